package com.talvaria.livedata;

/**
 * the value of an item as read, with its quality, or the item's error
 * 
 */
public class TagData {
	Object		value;				// the value, or null
	int			quality;			// the quality, 192 being good
	FTException	error;				// the item's error, or null

	TagData(Object value, int quality, FTException error) {
		this.value = value;
		this.quality = quality;
		this.error = error;
	}

	/**
	 * @return the value
	 */
	public Object getValue() {
		return value;
	}

	/**
	 * @return the item's error, or null if it was read
	 */
	public FTException getError() {
		return error;
	}
}
