/*
 * Writes the command-line values, or "42.7" and "hello" when there are none, to the items of a new
 * group named "example". It then reads them back synchronously, and again through an asyncRead
 * whose readComplete callback is awaited for up to ten seconds. An argument that parses as a
 * double is written as a Double and any other as its string. Only the first item is added with a
 * requested type. The server's groups are cleared at the end.
 */
package com.talvaria.livedata.example;

import com.talvaria.livedata.FTLDGroup;
import com.talvaria.livedata.FTLDGroupCancelEvent;
import com.talvaria.livedata.FTLDGroupDataEvent;
import com.talvaria.livedata.FTLDGroupListener;
import com.talvaria.livedata.FTLDGroupWriteEvent;
import com.talvaria.livedata.FTLDItem;
import com.talvaria.livedata.FTLDServer;
import com.talvaria.livedata.TagData;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Example: writes the values given on the command line to items of a new group, reads them back,
 * then reads them asynchronously through a listener. The first item asks for java.lang.Integer.
 */
public class LiveDataExample {
	public static void main(String[] args) throws Exception {
		if (args.length == 0) {
			args = new String[] {"42.7", "hello"};
		}
		FTLDServer server = new FTLDServer();
		FTLDGroup group = server.getGroups().createGroup("example");
		FTLDItem[] items = new FTLDItem[args.length];
		Object[] values = new Object[args.length];
		for (int i = 0; i < args.length; i++) {
			// Only Tag0 asks for java.lang.Integer, so its syncRead line shows how a double such
			// as 42.7 comes back under that type.
			items[i] = (i == 0) ? group.addItem("Tag" + i, "java.lang.Integer") : group.addItem("Tag" + i);
			try {
				values[i] = Double.valueOf(args[i]);
			} catch (NumberFormatException e) {
				values[i] = args[i];
			}
		}
		group.syncWrite(items, values);
		TagData[] read = group.syncRead(0, items);
		for (int i = 0; i < items.length; i++) {
			System.out.println("syncRead " + items[i].getName() + " = " + read[i].getValue());
		}

		// A count of one lets main wait for the single readComplete, which counts down only after
		// printing every item.
		final CountDownLatch done = new CountDownLatch(1);
		group.addEventListener(new FTLDGroupListener() {
			public void readComplete(FTLDGroupDataEvent evt) {
				System.out.println("readComplete " + evt.getData().size() + " items:");
				for (Object item : evt.getData().keySet()) {
					System.out.println("  " + ((FTLDItem) item).getName() + " = " + ((TagData) evt.getData().get(item)).getValue());
				}
				done.countDown();
			}
			public void dataChange(FTLDGroupDataEvent evt) {
			}
			public void writeComplete(FTLDGroupWriteEvent evt) {
			}
			public void cancelComplete(FTLDGroupCancelEvent evt) {
			}
		});
		group.asyncRead(items);
		System.out.println("asyncRead started, update rate " + group.getUpdateRate() + " ms");
		// A timeout makes await return false, which is ignored, so the groups are cleared whether
		// or not the read completed.
		done.await(10, TimeUnit.SECONDS);
		server.getGroups().clear();
	}
}
