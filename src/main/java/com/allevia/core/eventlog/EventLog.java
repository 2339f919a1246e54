package com.allevia.core.eventlog;

/**
 * the event log of the client libraries
 * 
 */
public class EventLog {
	/**
	 * writes one line to standard error naming the source's class, the method and the exception
	 */
	public static void logException(Throwable ex, Object source, String method) {
		String name = (source == null) ? "null" : source.getClass().getName();
		System.err.println(name + "." + method + ": " + ex);
	}
}
