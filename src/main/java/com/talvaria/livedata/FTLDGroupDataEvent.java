package com.talvaria.livedata;

import java.util.EventObject;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * data of a group's items, from a data change or a completed read
 * 
 */
public class FTLDGroupDataEvent extends EventObject {
	FTLDTransaction	tran;
	Map				data = new LinkedHashMap();	// FTLDItem to TagData, in the order added

	FTLDGroupDataEvent(FTLDGroup group, FTLDTransaction tran) {
		super(group);
		this.tran = tran;
	}

	void addData(FTLDItem item, TagData value) {
		data.put(item, value);
	}

	/**
	 * @return the transaction, or null for a subscription
	 */
	public FTLDTransaction getTransaction() {
		return tran;
	}

	/**
	 * @return a Map from each FTLDItem to its TagData
	 */
	public Map getData() {
		return data;
	}
}
