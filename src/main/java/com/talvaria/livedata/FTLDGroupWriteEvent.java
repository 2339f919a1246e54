package com.talvaria.livedata;

import java.util.EventObject;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * the outcome of a completed write for each of its items
 * 
 */
public class FTLDGroupWriteEvent extends EventObject {
	FTLDTransaction	tran;
	Map				data = new LinkedHashMap();	// FTLDItem to FTException, null on success

	FTLDGroupWriteEvent(FTLDGroup group, FTLDTransaction tran) {
		super(group);
		this.tran = tran;
	}

	void addData(FTLDItem item, FTException error) {
		data.put(item, error);
	}

	/**
	 * @return the transaction of the write
	 */
	public FTLDTransaction getTransaction() {
		return tran;
	}

	/**
	 * @return a Map from each FTLDItem to its FTException, or to null where the write succeeded
	 */
	public Map getData() {
		return data;
	}
}
