package com.talvaria.livedata;

/**
 * a data item of a group, made by the native side
 * 
 */
public class FTLDItem {
	String	name;					// the fully qualified item definition
	String	requestedType;			// class name that values are coerced to, or null

	FTLDItem(String name) {
		this.name = name;
	}

	/**
	 * @return the name of this item
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the class name to which values of this item are coerced, or null
	 */
	public String getRequestedType() {
		return requestedType;
	}

	/**
	 * @param requestedType the class name to which values of this item are coerced
	 */
	public void setRequestedType(String requestedType) {
		this.requestedType = requestedType;
	}
}
