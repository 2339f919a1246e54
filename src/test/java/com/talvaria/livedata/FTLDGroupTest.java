/*
 * Exercises FTLDServer's group and item collections, group state, and synchronous and asynchronous
 * reads and writes, backed by LiveDataStandIn, which keeps one value per tag name for all groups
 * and runs asynchronous completions on a timer thread. Recorder listeners push label and event
 * pairs onto the shared events queue from that thread; next and newestFirst take them off in
 * arrival order, each with a five-second wait, so tests check both which callbacks ran and their
 * order. group sets a 10 ms update rate so asynchronous work completes quickly, and each test uses
 * its own tag names because tags outlive the server object.
 */
package com.talvaria.livedata;

import static org.junit.Assert.*;

import java.awt.Point;
import java.awt.Rectangle;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The LiveData client jobs, through FTLDServer and the stand-in native library. Tags are shared
 * by every group, so each test names its own.
 */
public class FTLDGroupTest {
	/**
	 * A new server per test instance, but tag values are kept in a static map across tests.
	 */
	FTLDServer server = new FTLDServer();
	/**
	 * LinkedBlockingQueue lets callbacks on the timer thread add events while the test thread
	 * waits on poll.
	 */
	LinkedBlockingQueue<Object[]> events = new LinkedBlockingQueue<>();	// {"listener kind", event}
	Recorder first = new Recorder("first");
	Recorder second = new Recorder("second");

	class Recorder implements FTLDGroupListener {
		String name;
		Recorder(String name) { this.name = name; }
		public void dataChange(FTLDGroupDataEvent evt) { events.add(new Object[] {name + " dataChange", evt}); }
		public void readComplete(FTLDGroupDataEvent evt) { events.add(new Object[] {name + " readComplete", evt}); }
		public void writeComplete(FTLDGroupWriteEvent evt) { events.add(new Object[] {name + " writeComplete", evt}); }
		public void cancelComplete(FTLDGroupCancelEvent evt) { events.add(new Object[] {name + " cancelComplete", evt}); }
	}

	/**
	 * Waits up to five seconds; fails with "no" plus the label if nothing came, and fails if a
	 * different callback arrived first.
	 */
	EventObject next(String expected) throws InterruptedException {
		Object[] evt = events.poll(5, TimeUnit.SECONDS);
		assertNotNull("no " + expected, evt);
		assertEquals(expected, evt[0]);
		return (EventObject) evt[1];
	}

	/** the event of one kind, as the second listener, then the first, receive it */
	EventObject newestFirst(String kind) throws InterruptedException {
		// The listener added last is told first, and both receive the same event object.
		EventObject evt = next("second " + kind);
		assertSame(evt, next("first " + kind));
		return evt;
	}

	FTLDGroup group(String name) throws FTException {
		FTLDGroup group = server.getGroups().createGroup(name);
		// Completions are scheduled one update period ahead, so 10 ms instead of the default 1000
		// keeps tests fast.
		group.setUpdateRate(10);
		return group;
	}

	@Test
	public void groupsOnAServer() throws Exception {
		FTLDGroups groups = server.getGroups();
		FTLDGroup a = groups.createGroup("a"), b = groups.createGroup("b"), c = groups.createGroup("c");
		// A second group with an existing name isn't created; null is returned.
		assertNull(groups.createGroup("a"));
		assertEquals(3, groups.size());
		// contains accepts a name or a group; any other object is false.
		assertTrue(groups.contains("a") && groups.contains(b) && !groups.contains("z") && !groups.contains(Integer.valueOf(1)));
		Set<String> names = new HashSet<>();
		for (FTLDGroup group : groups) {
			names.add(group.getName());
		}
		assertEquals(new HashSet<>(Arrays.asList("a", "b", "c")), names);

		assertTrue(groups.remove(a));
		assertFalse(groups.remove(a));
		// Removing a group deletes its native group, so later calls on it fail with an
		// unknown-group error.
		assertThrows(FTException.class, () -> a.getActive());	// the native group is deleted too
		assertTrue(groups.removeAll(Arrays.asList("b")));
		assertFalse(groups.contains(b));
		groups.createGroup("d");
		// retainAll by group object drops d and keeps c.
		assertTrue(groups.retainAll(Arrays.asList(c)));
		assertEquals(1, groups.size());
		assertTrue(groups.contains(c));
		groups.clear();
		assertTrue(groups.isEmpty());
		assertThrows(FTException.class, () -> c.getActive());
		// Groups can only come from createGroup, so add and addAll are refused.
		assertThrows(UnsupportedOperationException.class, () -> groups.add(c));
		assertThrows(UnsupportedOperationException.class, () -> groups.addAll(Arrays.asList(c)));
	}

	@Test
	public void itemsInAGroup() throws Exception {
		FTLDGroup group = group("items");
		FTLDItem x = group.addItem("items.x"), y = group.addItem("items.y", "java.lang.Integer");
		FTLDItem z = group.addItem("items.z"), w = group.addItem("items.w");
		// An item added without a type has a null requested type, so its values aren't coerced.
		assertNull(x.getRequestedType());
		assertEquals("java.lang.Integer", y.getRequestedType());
		FTLDItems items = group.getItems();
		assertTrue(items.contains("items.x") && items.contains(y) && !items.contains("items.q"));

		assertTrue(group.removeItem(x));
		assertFalse(items.contains(x));
		// Reading a removed item reports an error in its TagData instead of throwing.
		assertNotNull(group.syncRead(0, x).getError());	// removed from the native group too
		// retainAll takes names and items mixed.
		assertTrue(items.retainAll(Arrays.asList("items.y", z)));
		assertFalse(items.contains(w));
		assertTrue(items.removeAll(Arrays.asList("items.y")));
		assertEquals(1, items.size());
		items.clear();
		assertTrue(items.isEmpty());
		assertThrows(UnsupportedOperationException.class, () -> items.add(x));
	}

	@Test
	public void groupState() throws Exception {
		// Made without group() so the defaults show: active, 1000 ms, no bias, no deadband.
		FTLDGroup group = server.getGroups().createGroup("state");
		assertTrue(group.getActive());
		assertEquals(1000, group.getUpdateRate());
		assertEquals(0, group.getTimeBias());
		assertEquals(0.0, group.getDeadBand(), 0);

		group.setActive(false);
		group.setTimeBias(60);
		group.setDeadBand(2.5);
		// setUpdateRate returns the rate that was applied.
		assertEquals(250, group.setUpdateRate(250));
		assertFalse(group.getActive());
		assertEquals(60, group.getTimeBias());
		assertEquals(2.5, group.getDeadBand(), 0);
		assertEquals(250, group.getUpdateRate());

		assertFalse(group.getPublic());
		assertFalse(group.getSubscribed());
		group.addEventListener(first);
		// Adding the first listener subscribes the group.
		assertTrue(group.getSubscribed());
	}

	@Test
	public void syncReadCoercesToTheRequestedType() throws Exception {
		FTLDGroup group = group("read");
		FTLDItem plain = group.addItem("read.plain"), integer = group.addItem("read.int", "java.lang.Integer");
		TagData unwritten = group.syncRead(0, plain);
		assertNull(unwritten.getValue());
		// A tag never written reads as no value with quality 0.
		assertEquals(0, unwritten.quality);

		group.syncWrite(new FTLDItem[] {plain, integer}, new Object[] {"text", Double.valueOf(7.9)});
		TagData[] data = group.syncRead(0, new FTLDItem[] {plain, integer});
		assertEquals("text", data[0].getValue());
		assertEquals(192, data[0].quality);
		// The Double 7.9 becomes Integer 7 for the item asking for Integer; the plain item keeps
		// the value as written.
		assertEquals(Integer.valueOf(7), data[1].getValue());
		assertEquals(Integer.valueOf(7), group.syncRead(0, integer).getValue());
		// A null or empty item array is refused before any read.
		assertThrows(IllegalArgumentException.class, () -> group.syncRead(0, (FTLDItem[]) null));
		assertThrows(IllegalArgumentException.class, () -> group.syncRead(0, new FTLDItem[0]));
	}

	@Test
	public void coerceTypesTriesAccessorThenConstructorsElseDropsTheValue() throws Exception {
		FTLDGroup group = group("coerce");
		FTLDItem[] items = {group.addItem("coerce.accessor", "java.lang.Long"), group.addItem("coerce.constructor", "java.awt.Rectangle"),
			group.addItem("coerce.string", "java.math.BigDecimal"), group.addItem("coerce.none", "no.such.Type"),
			group.addItem("coerce.error", "java.lang.Integer")};
		TagData[] data = {new TagData(Double.valueOf(2.7), 192, null), new TagData(new Point(3, 4), 192, null),
			new TagData(Double.valueOf(2.5), 192, null), new TagData("x", 192, null), new TagData("5", 192, new FTException(3))};
		group.coerceTypes(items, data);
		// Double 2.7 becomes Long 2 through its long accessor, the fraction dropped.
		assertEquals(Long.valueOf(2), data[0].getValue());
		// No accessor fits a Point, so Rectangle's Point constructor is used: origin (3, 4), size
		// zero.
		assertEquals(new Rectangle(3, 4, 0, 0), data[1].getValue());
		assertEquals(new BigDecimal("2.5"), data[2].getValue());
		// An unknown type name drops the value and resets quality to 0.
		assertNull(data[3].getValue());
		assertEquals(0, data[3].quality);
		// An item that already carries an error is left as it is.
		assertEquals("5", data[4].getValue());
		assertEquals(192, data[4].quality);
	}

	@Test
	public void syncWriteStoresSharedTagsAndReportsEachItem() throws Exception {
		FTLDGroup group = group("write"), other = group("write.other");
		FTLDItem a = group.addItem("write.a"), stranger = other.addItem("write.s");
		// Writing an item the group doesn't hold gives that item an error instead of throwing, and
		// the other item is still written.
		FTException[] result = group.syncWrite(new FTLDItem[] {a, stranger}, new Object[] {"v", "w"});
		assertNull(result[0]);
		assertNotNull(result[1]);
		// The other group reads "v" through its own item of the same name, since tags are shared
		// by name.
		assertEquals("v", other.syncRead(0, other.addItem("write.a")).getValue());

		group.syncWrite(a, "v2");
		assertEquals("v2", group.syncRead(0, a).getValue());
		FTException thrown = assertThrows(FTException.class, () -> group.syncWrite(stranger, "w"));
		// The single-item form throws that item's error, unknown item (3).
		assertEquals(new FTException(3).getMessage(), thrown.getMessage());
	}

	@Test
	public void writeSizeRules() throws Exception {
		FTLDGroup group = group("sizes");
		group.addEventListener(first);
		FTLDItem a = group.addItem("sizes.a");
		FTLDItem[] one = {a}, two = {a, a};
		Object[] value = {"v"};
		// Null or empty items, null values or fewer values than items are refused, both
		// synchronously and asynchronously.
		assertThrows(IllegalArgumentException.class, () -> group.syncWrite((FTLDItem[]) null, value));
		assertThrows(IllegalArgumentException.class, () -> group.syncWrite(new FTLDItem[0], value));
		assertThrows(IllegalArgumentException.class, () -> group.syncWrite(one, null));
		assertThrows(IllegalArgumentException.class, () -> group.syncWrite(one, new Object[0]));
		assertThrows(IllegalArgumentException.class, () -> group.syncWrite(two, value));
		assertThrows(IllegalArgumentException.class, () -> group.asyncWrite((FTLDItem[]) null, value));
		assertThrows(IllegalArgumentException.class, () -> group.asyncWrite(new FTLDItem[0], value));
		assertThrows(IllegalArgumentException.class, () -> group.asyncWrite(one, null));
		assertThrows(IllegalArgumentException.class, () -> group.asyncWrite(one, new Object[0]));
		assertThrows(IllegalArgumentException.class, () -> group.asyncWrite(two, value));
		// Values beyond the items' count are ignored.
		assertNull(group.syncWrite(one, new Object[] {"v", "extra"})[0]);
		assertNotNull(group.asyncWrite(one, new Object[] {"v", "extra"}));
	}

	@Test
	public void subscriptionDeliversWritesNewestListenerFirst() throws Exception {
		FTLDGroup watcher = group("watch"), writer = group("watch.writer");
		FTLDItem watched = watcher.addItem("watch.tag"), written = writer.addItem("watch.tag");
		watcher.addEventListener(first);
		watcher.addEventListener(second);
		writer.syncWrite(written, "v");
		FTLDGroupDataEvent evt = (FTLDGroupDataEvent) newestFirst("dataChange");
		// Changes seen through subscription carry no transaction.
		assertNull(evt.getTransaction());
		assertSame(watcher, evt.getSource());
		assertEquals("v", ((TagData) evt.getData().get(watched)).getValue());

		watcher.removeEventListener(first);
		watcher.removeEventListener(second);
		writer.syncWrite(written, "v2");
		// With its listeners removed the watcher gets no change within 300 ms.
		assertNull(events.poll(300, TimeUnit.MILLISECONDS));
	}

	@Test
	public void asynchronousWorkCompletesThroughTheListeners() throws Exception {
		FTLDGroup group = group("async");
		FTLDItem number = group.addItem("async.n", "java.lang.Integer");
		group.addEventListener(first);
		group.addEventListener(second);

		FTLDTransaction write = group.asyncWrite(number, Double.valueOf(3.6));
		FTLDGroupWriteEvent written = (FTLDGroupWriteEvent) newestFirst("writeComplete");
		assertSame(write, written.getTransaction());
		assertTrue(written.getData().containsKey(number));
		// The data map has the item with a null error, meaning the write succeeded.
		assertNull(written.getData().get(number));
		// The group holds the written tag and is listening, so its own write also raises a
		// dataChange.
		assertNull(((FTLDGroupDataEvent) newestFirst("dataChange")).getTransaction());	// the group listens to its own tag

		FTLDTransaction read = group.asyncRead(number);
		FTLDGroupDataEvent readData = (FTLDGroupDataEvent) newestFirst("readComplete");
		assertSame(read, readData.getTransaction());
		// The read is coerced: 3.6 becomes Integer 3.
		assertEquals(Integer.valueOf(3), ((TagData) readData.getData().get(number)).getValue());

		FTLDTransaction refresh = group.asyncRefresh(0);
		FTLDGroupDataEvent refreshed = (FTLDGroupDataEvent) newestFirst("dataChange");
		assertSame(refresh, refreshed.getTransaction());
		// The refresh returns the stored Double 3.6 uncoerced.
		assertEquals(Double.valueOf(3.6), ((TagData) refreshed.getData().get(number)).getValue());

		// A one-minute update rate keeps the read pending, so it can still be cancelled.
		group.setUpdateRate(60000);
		FTLDTransaction pending = group.asyncRead(number);
		group.asyncCancel(pending);
		assertSame(pending, ((FTLDGroupCancelEvent) newestFirst("cancelComplete")).getTransaction());
	}

	@Test
	public void asynchronousCallsWithoutAListenerThrow() throws Exception {
		FTLDGroup group = group("nolistener");
		FTLDItem item = group.addItem("nolistener.i");
		assertThrows(FTException.class, () -> group.asyncRead(item));
		assertThrows(FTException.class, () -> group.asyncWrite(item, "v"));
		assertThrows(FTException.class, () -> group.asyncRefresh(0));
		// Each asynchronous call is refused while no listener is added, even for a new
		// transaction.
		assertThrows(FTException.class, () -> group.asyncCancel(new FTLDTransaction()));
	}

	@Test
	public void cancellingAFinishedTransactionThrows() throws Exception {
		FTLDGroup group = group("finished");
		FTLDItem item = group.addItem("finished.i");
		group.addEventListener(first);
		FTLDTransaction tran = group.asyncRead(item);
		next("first readComplete");
		// A completed transaction's handle is no longer pending, so cancelling it fails with an
		// unknown-transaction error.
		assertThrows(FTException.class, () -> group.asyncCancel(tran));
	}
}
