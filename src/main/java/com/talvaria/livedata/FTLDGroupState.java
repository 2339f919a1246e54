package com.talvaria.livedata;

/**
 * the state of a group as the native side holds it
 * 
 */
public class FTLDGroupState {
	boolean	active;					// the group is active
	int		timeBias;				// time bias in minutes
	double	percentDeadband;		// % deadband
	int		updateRate;				// update rate in milliseconds
}
