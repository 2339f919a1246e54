package com.talvaria.livedata;

/**
 * an error reported by the LiveData server or client, identified by its code
 * 
 */
public class FTException extends Exception {
	public FTException(int code) {
		super("LiveData error " + code);
	}
}
