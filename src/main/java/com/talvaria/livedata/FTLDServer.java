package com.talvaria.livedata;

/**
 * a connection to a LiveData server
 * 
 */
public class FTLDServer {
	static {
		System.loadLibrary("livedata");
	}

	FTLDGroups		groups;					// the groups of this server

	// native methods
	native FTLDGroup nativeCreateGroup(String groupName) throws FTException ;
	native void nativeDeleteGroup(FTLDGroup group) throws FTException ;

	public FTLDServer() {
		groups = new FTLDGroups(this);
	}

	/**
	 * @return the collection of groups on this server
	 */
	public FTLDGroups getGroups() {
		return groups;
	}
}
