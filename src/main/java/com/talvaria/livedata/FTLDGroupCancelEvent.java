package com.talvaria.livedata;

import java.util.EventObject;

/**
 * tells that a transaction was cancelled
 * 
 */
public class FTLDGroupCancelEvent extends EventObject {
	FTLDTransaction	tran;

	FTLDGroupCancelEvent(FTLDGroup group, FTLDTransaction tran) {
		super(group);
		this.tran = tran;
	}

	/**
	 * @return the cancelled transaction
	 */
	public FTLDTransaction getTransaction() {
		return tran;
	}
}
