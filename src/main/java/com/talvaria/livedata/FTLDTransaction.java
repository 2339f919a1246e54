package com.talvaria.livedata;

/**
 * identifies an asynchronous operation of a group
 * 
 */
public class FTLDTransaction {
	long	nativeObject = 0;		// handle to the native transaction, 0 once released

	public FTLDTransaction() {
	}

	/**
	 * releases the native handle; a released transaction can't be cancelled
	 */
	void cleanup() {
		nativeObject = 0;
	}
}
