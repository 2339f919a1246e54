/*
 * Four callbacks a group makes: data changes and completed reads carry data events, writes and
 * cancels their own event types.
 */
package com.talvaria.livedata;

import java.util.EventListener;

/**
 * receives the notifications of a group
 * 
 */
public interface FTLDGroupListener extends EventListener {
	void dataChange(FTLDGroupDataEvent evt);
	void readComplete(FTLDGroupDataEvent evt);
	void writeComplete(FTLDGroupWriteEvent evt);
	void cancelComplete(FTLDGroupCancelEvent evt);
}
