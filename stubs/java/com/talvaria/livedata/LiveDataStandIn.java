package com.talvaria.livedata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * STAND-IN, not the LiveData server: the stand-in native library (stubs/native/livedata.c) hands
 * each native call of FTLDServer and FTLDGroup to this class, which does the server's work in
 * memory. One value per item name (a tag) is shared by every group; asynchronous work completes
 * on a daemon callback thread one update period of the group later.
 */
class LiveDataStandIn {
	static final int	UNKNOWN_GROUP = 2;			// error codes of the stand-in
	static final int	UNKNOWN_ITEM = 3;
	static final int	UNKNOWN_TRANSACTION = 4;
	static final int	GOOD = 192;					// quality of a written value

	static Map		tags = new HashMap();			// item name to its TagData
	static Map		groups = new HashMap();			// group handle to its GroupData
	static Map		pending = new HashMap();		// transaction handle to its TimerTask
	static long		lastHandle = 0;
	static Timer	callbacks = new Timer("LiveData stand-in callbacks", true);

	static class GroupData {
		FTLDGroup		group;
		FTLDGroupState	state = new FTLDGroupState();
		Set				items = new LinkedHashSet();	// the FTLDItems the group holds
		boolean			listening;
	}

	static synchronized void createGroup(FTLDServer server, FTLDGroup group, String name) {
		GroupData data = new GroupData();
		data.group = group;
		data.state.active = true;
		data.state.updateRate = 1000;
		group.name = name;
		group.server = server;
		group.nativeObject = ++lastHandle;
		groups.put(Long.valueOf(group.nativeObject), data);
	}

	static synchronized void deleteGroup(FTLDGroup group) throws FTException {
		find(group);
		groups.remove(Long.valueOf(group.nativeObject));
		group.nativeObject = 0;
	}

	static GroupData find(FTLDGroup group) throws FTException {
		GroupData data = (GroupData) groups.get(Long.valueOf(group.nativeObject));
		if (data == null) {
			throw new FTException(UNKNOWN_GROUP);
		}
		return data;
	}

	static boolean isPublic(FTLDGroup group) {
		return false;
	}

	static synchronized FTLDGroupState getState(FTLDGroup group) throws FTException {
		return copy(find(group).state);
	}

	static synchronized void setState(FTLDGroup group, FTLDGroupState state) throws FTException {
		find(group).state = copy(state);
	}

	static FTLDGroupState copy(FTLDGroupState state) {
		FTLDGroupState result = new FTLDGroupState();
		result.active = state.active;
		result.timeBias = state.timeBias;
		result.percentDeadband = state.percentDeadband;
		result.updateRate = state.updateRate;
		return result;
	}

	static synchronized FTLDItem addItem(FTLDGroup group, String name, String requestedType) throws FTException {
		FTLDItem item = new FTLDItem(name);
		find(group).items.add(item);
		return item;
	}

	static synchronized void removeItem(FTLDGroup group, FTLDItem item) throws FTException {
		find(group).items.remove(item);
	}

	static synchronized TagData[] syncRead(FTLDGroup group, int source, FTLDItem[] items) throws FTException {
		return read(find(group), items);
	}

	static synchronized FTException[] syncWrite(FTLDGroup group, FTLDItem[] items, Object[] values) throws FTException {
		return write(find(group), items, values);
	}

	/**
	 * one TagData per item: the tag's value and quality, or the item's error if the group doesn't
	 * hold it. A tag never written has no value and quality 0.
	 */
	static synchronized TagData[] read(GroupData data, FTLDItem[] items) {
		TagData[] result = new TagData[items.length];
		for (int i = 0; i < items.length; i++) {
			TagData tag = (items[i] == null) ? null : (TagData) tags.get(items[i].name);
			if (!data.items.contains(items[i])) {
				result[i] = new TagData(null, 0, new FTException(UNKNOWN_ITEM));
			} else if (tag == null) {
				result[i] = new TagData(null, 0, null);
			} else {
				result[i] = new TagData(tag.value, tag.quality, null);
			}
		}
		return result;
	}

	/**
	 * stores each value, then tells every listening, active group that holds a written tag
	 */
	static synchronized FTException[] write(GroupData data, FTLDItem[] items, Object[] values) {
		FTException[] result = new FTException[items.length];
		Set written = new HashSet();
		for (int i = 0; i < items.length; i++) {
			if (data.items.contains(items[i])) {
				tags.put(items[i].name, new TagData(values[i], GOOD, null));
				written.add(items[i].name);
			} else {
				result[i] = new FTException(UNKNOWN_ITEM);
			}
		}
		for (Iterator iter = groups.values().iterator(); iter.hasNext(); ) {
			final GroupData listener = (GroupData) iter.next();
			if (!listener.listening || !listener.state.active) {
				continue;
			}
			List changed = new ArrayList();
			for (Iterator items2 = listener.items.iterator(); items2.hasNext(); ) {
				FTLDItem item = (FTLDItem) items2.next();
				if (written.contains(item.name)) {
					changed.add(item);
				}
			}
			if (!changed.isEmpty()) {
				final FTLDItem[] changedItems = (FTLDItem[]) changed.toArray(new FTLDItem[0]);
				final TagData[] changedData = read(listener, changedItems);
				callbacks.schedule(new TimerTask() {
					public void run() {
						listener.group.notifyDataChange(null, changedItems, changedData);
					}
				}, 0);
			}
		}
		return result;
	}

	static synchronized void asyncRead(final FTLDGroup group, final FTLDItem[] items, final FTLDTransaction tran) throws FTException {
		final GroupData data = find(group);
		start(data, tran, new Runnable() {
			public void run() {
				group.notifyReadComplete(tran, items, read(data, items));
			}
		});
	}

	static synchronized void asyncWrite(final FTLDGroup group, final FTLDItem[] items, final Object[] values, final FTLDTransaction tran) throws FTException {
		final GroupData data = find(group);
		start(data, tran, new Runnable() {
			public void run() {
				group.notifyWriteComplete(tran, items, write(data, items, values));
			}
		});
	}

	static synchronized void asyncRefresh(final FTLDGroup group, int source, final FTLDTransaction tran) throws FTException {
		final GroupData data = find(group);
		final FTLDItem[] items = (FTLDItem[]) data.items.toArray(new FTLDItem[0]);
		start(data, tran, new Runnable() {
			public void run() {
				group.notifyDataChange(tran, items, read(data, items));
			}
		});
	}

	/**
	 * gives the transaction a handle and runs the completion one update period later, unless the
	 * transaction is cancelled first
	 */
	static void start(GroupData data, FTLDTransaction tran, final Runnable completion) {
		final Long handle = Long.valueOf(++lastHandle);
		tran.nativeObject = handle.longValue();
		TimerTask task = new TimerTask() {
			public void run() {
				synchronized (LiveDataStandIn.class) {
					if (pending.remove(handle) == null) {
						return;
					}
				}
				completion.run();
			}
		};
		pending.put(handle, task);
		callbacks.schedule(task, data.state.updateRate);
	}

	/**
	 * stops a pending transaction; one that finished or was released has no handle here
	 */
	static void asyncCancel(FTLDGroup group, FTLDTransaction tran) throws FTException {
		TimerTask task;
		synchronized (LiveDataStandIn.class) {
			find(group);
			task = (TimerTask) pending.remove(Long.valueOf(tran.nativeObject));
		}
		if (task == null) {
			throw new FTException(UNKNOWN_TRANSACTION);
		}
		task.cancel();
		group.notifyCancelComplete(tran);
	}

	static synchronized void startListening(FTLDGroup group) throws FTException {
		find(group).listening = true;
	}

	static synchronized void stopListening(FTLDGroup group) throws FTException {
		find(group).listening = false;
	}
}
