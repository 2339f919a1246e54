package com.talvaria.livedata;

import com.allevia.core.eventlog.EventLog;

import java.util.EventListener;

import javax.swing.event.EventListenerList;

/**
 * the FTLDGroup represents a logical grouping of data items
 * 
 */
public class FTLDGroup {
	// native handles
	long	nativeObject = 0;				// handle to the native group object
	int		nativeCallbackCookie = 0;		// group callback cookie
	long	nativeServerHandle = 0;			// native server handle
	long	nativeClientHandle = 0;			// native client handle

	// members
	String			name;					// the name of the group
	FTLDServer	server;					// parent server
	FTLDItems		items;					// collection of items
	EventListenerList listeners;			// listeners for group notifications

	// native methods
	native boolean nativeIsPublic() ;
	native FTLDGroupState nativeGetState() throws FTException ;
	native void nativeSetState(FTLDGroupState n) throws FTException ;
	native FTLDItem nativeAddItem(String itemName, String requestedType) throws FTException ;
	native void nativeRemoveItem(FTLDItem theItem) throws FTException ;
    native TagData[] nativeSyncRead(int source, FTLDItem[] items) throws FTException;
    native FTException[] nativeSyncWrite(FTLDItem items[], Object[] values) throws FTException;
    native void nativeAsyncRead(FTLDItem[] items, FTLDTransaction tran) throws FTException;
    native void nativeAsyncWrite(FTLDItem items[], Object[] values, FTLDTransaction tran) throws FTException;
    native void nativeAsyncRefresh(int source, FTLDTransaction tran) throws FTException;
    native void nativeAsyncCancel(FTLDTransaction tran) throws FTException;
    native void nativeStartListening() throws FTException;
    native void nativeStopListening() throws FTException;
    native void nativeSetItemActive(FTLDItem item, boolean state) throws FTException;
    native void nativeRequestType(FTLDItem item, String type) throws FTException;

	/**
	 * Private, so no other Java class can build a group; FTLDGroups obtains them from
	 * server.nativeCreateGroup. The item collection and listener list exist from construction.
	 */
	private FTLDGroup() {
		super() ;

		items = new FTLDItems(this) ;
		listeners = new EventListenerList() ;
	}

	protected Object clone() throws CloneNotSupportedException {
		// A copy would share the native handles and item collection with the original.
		throw new CloneNotSupportedException();
	}

    /*
     * compares a group with another group
     * @param  o  the group to compare with
     */
	public boolean equals(Object o) {
		if (!(o instanceof FTLDGroup)) {
			return false;
		}
		FTLDGroup g = (FTLDGroup) o;
		// Groups are equal only when they belong to the same server instance and have equal names.
		if (this.server != g.server) {
			return false;
		}
		return this.name.equals(g.name);
	}

	protected void finalize() throws Throwable {
		// Make sure the native methods aren't active
		if (listeners.getListenerCount() > 0) {
			// Stops native callbacks that still target this object before it goes away.
			nativeStopListening();
		}
		if (server != null) {
			// FTLDGroups.remove matches this group by equals and also deletes the native group.
			server.getGroups().remove(this);
		}

		super.finalize();
	}

    /*
     * @return the group name
     */
	public String toString() {
		return name;
	}

    /**
     * @return the name of this group
     */
    public String getName() {
		return name;
	}

    /**
     * @return the parent server of this group
     */
    public FTLDServer getParent() {
		return server;
	}

	/**
	 * @return returns true if this is a public group
	 */
	public boolean getPublic() throws FTException {
		return nativeIsPublic();
	}

	/**
     * @return the group subscription status
     */
    public boolean getSubscribed() {
		// Subscribed means at least one listener is registered, which is also exactly when native
		// listening runs.
		return hasListeners();
	}

	/**
     * @return the group active state
     */
    public boolean getActive() throws FTException {
		return nativeGetState().active;
	}

	/*
     * Sets the group to the specified active state
     * @param b  the new active state of the group
     */
    public void setActive(boolean b) throws FTException {
    	// Read-modify-write of the whole state, so time bias, deadband and update rate keep their
    	// current values.
    	FTLDGroupState state = nativeGetState();
		state.active = b;
		nativeSetState(state);
	}

	/**
     * @return the group time bias
     */
    public int getTimeBias() throws FTException {
		return nativeGetState().timeBias;
	}

	/**
     * sets the time bias of the group
     * @param s  the new time bias of the group
     */
    public void setTimeBias(int s) throws FTException {
    	// Same read-modify-write as setActive, so only the time bias changes.
    	FTLDGroupState state = nativeGetState();
		state.timeBias = s;
		nativeSetState(state);
	}

	/**
     * @return the group percent deadband
     */
    public double getDeadBand() throws FTException {
		return nativeGetState().percentDeadband;
	}

	/**
     * sets the % deadband of the group
     * @param d  the new % deadband of the group
     */
    public void setDeadBand(double d) throws FTException {
    	// Same read-modify-write as setActive, so only the deadband changes.
    	FTLDGroupState state = nativeGetState();
		state.percentDeadband = d;
		nativeSetState(state);
	}

     /**
     * @return the group update rate
     */
    public int getUpdateRate() throws FTException {
		return nativeGetState().updateRate;
	}

	/**
     * sets the update rate of the group
     * @param r  the new update rate of the group
     * @return the update rate held in the group state after the update
     */
    public int setUpdateRate(int r) throws FTException {
    	FTLDGroupState state = nativeGetState();
		state.updateRate = r;
		nativeSetState(state);
		// Returns the field of the state object handed to nativeSetState. Any change that call
		// makes to the object is reported instead of r.
		return state.updateRate;
	}

	/**
	 * @return returns the collection of items in this group
	 */
	public FTLDItems getItems() {
		return items;
	}

	/**
	 * @param name the fully qualified item definition
	 * adds a new item to a group
	 */
	public FTLDItem addItem(String name) throws FTException {
		// The native add runs first; if it throws, the Java collection is unchanged. No requested
		// type is passed here or set on the item.
		FTLDItem item = nativeAddItem(name, null);
		items.addItem(item);
		return item;
	}

	/**
	 * @param name the fully qualified item definition
	 * @param requestedType the class name to which each value is coerced before being returned,
	 * eg java.lang.Integer
	 * adds a new item to a group
	 */
	public FTLDItem addItem(String name, String requestedType) throws FTException {
		FTLDItem item = nativeAddItem(name, requestedType);
		// Also stored on the Java item, because coerceTypes reads the requested type from the
		// item.
		item.setRequestedType(requestedType);
		items.addItem(item);
		return item;
	}

	/**
	 * @param item the FTLDItem to remove from this group
	 * removes an existing item from a group
	 */
	public boolean removeItem(FTLDItem item) {
		// Also removes the item from the native group. A native failure is only logged, and true
		// is still returned.
		return items.remove(item);
	}

    /**
     * Reads the given items synchronously and coerces each value
     * to the requested type of its item.
     * @param source specifies the source of values.
     * @param items the items to read
     * @return the read data, one entry per item
     */
    public TagData[] syncRead(int source, FTLDItem[] items) throws FTException
    {
        if ((items == null) || (items.length == 0))
        {
            throw new IllegalArgumentException("Null or empty items is not allowed");
        }

        TagData[] results = nativeSyncRead(source,items);
        // Coercion rewrites the returned entries in place before they reach the caller.
        coerceTypes(items, results);
        return results;
    }

    /*
     * Coerces the types of the item according to the requestedType specified in the item handles
     */
    void coerceTypes (FTLDItem[] items, TagData[] data) throws FTException
    {
        // make sure it's not null
        if (data == null)
        {
            // Nothing came back from the native read, so there is nothing to convert. Otherwise
            // items and data must match in length and order, because items[i] supplies the
            // requested type for data[i]. Entries with an error, a null value, or a value already
            // of the requested class are left untouched.
            return;
        }

        // go through each and coerce the types
        for (int i=0; i<data.length; i++)
        {
            // no errors and valid data
            if ((data[i].getError() == null) && (data[i].getValue() != null))
            {
                // if the item handle has a request type, and it differs from this current object
                if ((items[i].getRequestedType() != null) && !items[i].getRequestedType().equals(data[i].getValue().getClass().getName()))
                {
                    // coerce the type
                    boolean converted = false;

                    // first try and see if we can convert to a java primitive
                    if (converted == false)
                    {
                        // First attempt applies only to java.lang types. Any failure here is
                        // logged and the constructor attempts follow.
                        try
                        {
                            if (items[i].getRequestedType().startsWith("java.lang."))
                            {
                                // "java.lang." is 10 characters long, so this leaves the
                                // lower-cased simple name. For example, "java.lang.Long" gives
                                // "long".
                                String propName = items[i].getRequestedType().substring(10).toLowerCase();
                                if ("integer".equalsIgnoreCase(propName))
                                {
                                    // The Number accessor is intValue, not integerValue.
                                    propName = "int";
                                }
                                // ok, it's in the java package
                                String methodName = propName + "Value";
                                // Calls the no-argument <primitive>Value accessor on the current
                                // value. For example, requested java.lang.Integer on a Double
                                // value calls intValue(), and reflection returns the result boxed
                                // as an Integer; requested java.lang.Double calls doubleValue().
                                Object result = data[i].getValue().getClass().getMethod(methodName, new Class[0]).invoke(data[i].getValue(), new Object[0]);
                                // The TagData is changed in place, so the array passed in carries
                                // the converted values.
                                data[i].value = result;
                                converted = true;
                            }
                        }
                        catch(Throwable ex)
                        {
                                	EventLog.logException(ex, this, "coerceTypes");
                        }
                    }

                    // try a construction with the existing class
                    if (converted == false)
                    {
                        try
                        {
                            // Second attempt uses a public constructor of the requested class
                            // whose parameter type is exactly the value's runtime class. A
                            // constructor declared with a superclass or interface parameter is not
                            // found.
                            Object result = Class.forName(items[i].getRequestedType()).getConstructor(new Class[] {data[i].getValue().getClass()}).newInstance(new Object[] {data[i].getValue()});
                            data[i].value = result;
                            converted = true;
                        }
                        catch(Throwable ex)
                        {
                                	EventLog.logException(ex, this, "coerceTypes");
                        }
                    }

                    // try a construction with the string class
                    if (converted == false)
                    {
                        try
                        {
                            // Last attempt is a constructor taking the value's toString(). For
                            // example, java.lang.String requested for an Integer value fails the
                            // accessor step, since there is no stringValue method. It then fails
                            // the Integer-argument constructor and succeeds here, after two
                            // exceptions have been logged.
                            Object result = Class.forName(items[i].getRequestedType()).getConstructor(new Class[] {String.class}).newInstance(new Object[] {data[i].getValue().toString()});
                            data[i].value = result;
                            converted = true;
                        }
                        catch(Throwable ex)
                        {
                                	EventLog.logException(ex, this, "coerceTypes");
                        }
                    }

                    if (converted == false)
                    {
                        // No attempt worked, so the value is dropped and quality set to 0 while
                        // the error stays null. Callers see an empty value rather than the
                        // unconverted one.
                        data[i].value = null;
                        data[i].quality = 0;
                    }
                }
            }
        }
        
    }

    /**
     * Reads a single item synchronously and coerces its value
     * to the requested type of the item.
     * @param source specifies the source of values.
     * @param item the item to read
     * @return the read data, or null if nothing was returned
     */
    public TagData syncRead(int source, FTLDItem item) throws FTException
    {

        // A null item still passes the empty-array check, since the wrapping array has one
        // element.
        TagData[] results = syncRead(source,new FTLDItem[] {item});

        // Guards against a null or empty native result; otherwise only the first entry is
        // returned.
        if ((results == null) || (results.length <= 0))
        {
            return null;
        }

        return results[0];
    }

    /**
     * Initiates an asynchronous device read
     * @param items FTLDItem array
     * @param tran FTLDTransaction
     * @return FTLDTransaction for this operation
     */
    protected FTLDTransaction asyncRead(FTLDItem[] items, FTLDTransaction tran) throws FTException
    {
        // validate the parameters
        if ((items == null) || (items.length == 0))
        {
            throw new IllegalArgumentException("Null or empty items is not allowed");
        }
        
        // async actions require at least one listener
        if (hasListeners() == false)
        {
            // Completions reach callers only through the listener callbacks, and native listening
            // runs only while at least one listener is registered. An async call with no listeners
            // therefore fails before any native call.
            throw new FTException(1);
        }

        // Create a transaction if needed
        if (tran == null)
        {
            // A caller-supplied transaction is reused; otherwise a new one is created. Either way
            // it is returned so completions and asyncCancel can refer to it.
            tran = new FTLDTransaction();
        }

        // start the native read
        nativeAsyncRead(items, tran);

        return tran;
    }

    /**
     * Initiates an asynchronous device read
     * @param items FTLDItem array
     * @return FTLDTransaction for this operation
     */
    public FTLDTransaction asyncRead(FTLDItem[] items) throws FTException
    {
        return asyncRead(items, null);
    }

    /**
     * Initiates an asynchronous device read
     * @param item FTLDItem
     * @param tran FTLDTransaction
     * @return FTLDTransaction for this operation
     */
    protected FTLDTransaction asyncRead(FTLDItem item, FTLDTransaction tran) throws FTException
    {
        return asyncRead(new FTLDItem[] {item}, tran);
    }

    /**
     * Initiates an asynchronous device read
     * @param item FTLDItem
     * @return FTLDTransaction for this operation
     */
    public FTLDTransaction asyncRead(FTLDItem item) throws FTException
    {
        return asyncRead(new FTLDItem[] {item}, null);
    }

    /**
     * Writes the given values to the given items synchronously.
     * @param items FTLDItem array
     * @param values Object array
     * @return FTExceptions array indicating the results for each item
     */
    public FTException[] syncWrite(FTLDItem items[], Object[] values) throws FTException, IllegalArgumentException
    {
        // validate the parameters
        if ((items == null) || (items.length == 0))
        {
            throw new IllegalArgumentException("Null or empty items is not allowed");
        }
        if ((values == null) || (values.length == 0))
        {
            throw new IllegalArgumentException("Null or empty values is not allowed");
        }
        // Values are matched to items by index. Extra values beyond items.length are accepted;
        // fewer are rejected.
        if (items.length > values.length)
        {
            throw new IllegalArgumentException("Array size mismatch between items[" + items.length + "] and values[" + values.length + "]");
        }

        // go ahead and invoke the native method
        return nativeSyncWrite(items, values);
    }

    /**
     * Writes the given value to the given item synchronously.
     * @param item FTLDItem
     * @param value Object 
     * @throws FTException error detail is in the FTException
     */
    public void syncWrite(FTLDItem item, Object value) throws FTException
    {
        FTException[] exceptions = syncWrite(new FTLDItem[] {item}, new Object[] {value});
        if ((exceptions != null) && (exceptions.length > 0) && (exceptions[0] != null))
        {
            // Entry 0 is this item's outcome; a non-null entry is thrown rather than returned.
            throw exceptions[0];
        }
    }

    /**
     * Initiates an asynchronous device write
     * @param items FTLDItem array
     * @param values Object array
     * @param tran FTLDTransaction
     * @return FTLDTransaction for this operation
     */
    protected FTLDTransaction asyncWrite(FTLDItem items[], Object[] values, FTLDTransaction tran) throws FTException, IllegalArgumentException
    {
        // validate the parameters
        if ((items == null) || (items.length == 0))
        {
            throw new IllegalArgumentException("Null or empty items is not allowed");
        }
        if ((values == null) || (values.length == 0))
        {
            throw new IllegalArgumentException("Null or empty values is not allowed");
        }
        if (items.length > values.length)
        {
            // Same size rules as syncWrite.
            throw new IllegalArgumentException("Array size mismatch between items[" + items.length + "] and values[" + values.length + "]");
        }

        // async actions require at least one listener
        if (hasListeners() == false)
        {
            // Same listener requirement as asyncRead.
            throw new FTException(1);
        }

        // Create a transaction if needed
        if (tran == null)
        {
            tran = new FTLDTransaction();
        }

        // start the native write
        nativeAsyncWrite(items, values, tran);

        return tran;
    }

    /**
     * Initiates an asynchronous device write
     * @param items FTLDItem array
     * @param values Object array
     * @return FTLDTransaction for this operation
     */
    public FTLDTransaction asyncWrite(FTLDItem[] items, Object[] values) throws FTException
    {
        return asyncWrite(items, values, null);
    }

    /**
     * Initiates an asynchronous device write
     * @param item FTLDItem
     * @param value Object
     * @param tran FTLDTransaction
     * @return FTLDTransaction for this operation
     */
    protected FTLDTransaction asyncWrite(FTLDItem item, Object value, FTLDTransaction tran) throws FTException
    {
        return asyncWrite(new FTLDItem[] {item}, new Object[] {value}, tran);
    }

    /**
     * Initiates an asynchronous device write
     * @param item FTLDItem
     * @param value Object 
     * @return FTLDTransaction for this operation
     */
    public FTLDTransaction asyncWrite(FTLDItem item, Object value) throws FTException
    {
        return asyncWrite(new FTLDItem[] {item}, new Object[] {value}, null);
    }

    /**
     * Requests a refresh of device data to be read
     * @param source specifies the source of values.
     * @return FTLDTransaction for this operation
     */
    public FTLDTransaction asyncRefresh(int source) throws FTException
    {
        return asyncRefresh(source, null);
    }

    /**
     * Requests a refresh of device data to be read
     * @param source specifies the source of values.
     * @param tran FTLDTransaction
     * @return FTLDTransaction for this operation
     */
    protected FTLDTransaction asyncRefresh(int source, FTLDTransaction tran) throws FTException
    {
        // async actions require at least one listener
        if (hasListeners() == false)
        {
            // Same listener requirement as asyncRead.
            throw new FTException(1);
        }

        // Create a transaction if needed
        if (tran == null)
        {
            tran = new FTLDTransaction();
        }

        // start the native refresh
        nativeAsyncRefresh(source, tran);

        return tran;
    }

    /**
     * Cancels a previous asynchronous transaction
     * @param tran FTLDTransaction from a previous operation
     */
    public void asyncCancel(FTLDTransaction tran) throws FTException
    {
        // async actions require at least one listener
        if (hasListeners() == false)
        {
            // Same listener requirement as asyncRead.
            throw new FTException(1);
        }

        // start the native cancel
        nativeAsyncCancel(tran);
    }

    /**
     * Checks to determine whether there are event listeners on this group
     * @return true if there are listeners
     */
    boolean hasListeners()
    {
        return (listeners.getListenerCount() == 0) ? false : true;
    }

    /**
     * Adds an FTLDGroupListener to this group and notifies native methods to
     *    start listening for events
     * @param   listener the FTLDGroupListener to add to this group
     */
    public void addEventListener(FTLDGroupListener listener) throws FTException
    {
        // Captured before adding, so native listening starts only on the change from no listeners
        // to one. If nativeStartListening throws, the listener stays registered.
        boolean startNativeListener = (hasListeners() == false);

        listeners.add(FTLDGroupListener.class, listener);

        if (startNativeListener)
        {
            nativeStartListening();
        }
    }

    /**
     * Removes an FTLDGroupListener from this group and notifies native methods to
     *    stop listening for events
     * @param   listener the FTLDGroupListener to remove from this group
     */
    public void removeEventListener(FTLDGroupListener listener) throws FTException
    {
        listeners.remove(FTLDGroupListener.class, listener);

        // Stops native listening whenever the list is left empty. This includes removing a
        // listener that was never registered while none were present.
        if (hasListeners() == false)
        {
            nativeStopListening();
        }
    }

    /**
     * Notifies group listeners of an onDataChange event
     * @param   tran the FTLDTransaction from this event (may be null if subscribing)
     * @param   items list of items that changed
     * @param   data TagData (data, quality, timestamp, and error)
     */
    void notifyDataChange(FTLDTransaction tran, FTLDItem[] items, TagData[] data)
    {
        // assume that the number of elements match up
        if (items.length != data.length)
        {
            // Mismatched arrays drop the event; no listener is told.
            return;
        }

        // get the event object
        FTLDGroupDataEvent evt = new FTLDGroupDataEvent(this, tran);
        for (int i=0; i<items.length; i++)
        {
            evt.addData(items[i], data[i]);
        }

        // notify the listeners in reverse order: getListeners gives them newest first
        EventListener[] listeners = this.listeners.getListeners(FTLDGroupListener.class);
        // Listeners are called newest first. Unlike read completions, values here are passed on
        // without coerceTypes.
        for (int i=0; i<listeners.length; i++)
        {
            ((FTLDGroupListener) listeners[i]).dataChange(evt);
        }
    }

    /**
     * Notifies group listeners of an onReadComplete event
     * @param   tran the FTLDTransaction from this event (may be null if subscribing)
     * @param   items list of items that returned
     * @param   data TagData (data, quality, timestamp, and error)
     */
    void notifyReadComplete(FTLDTransaction tran, FTLDItem[] items, TagData[] data)
    {
        // release the transaction
        if (tran != null)
        {
            // Released before the length check, so the transaction is cleaned up even when the
            // event is dropped.
            tran.cleanup();
        }

        // assume that the number of elements match up
        if (items.length != data.length)
        {
            return;
        }

        // perform the data coercion
        try
        {
            // A coercion failure is logged and the event is still delivered with whatever values
            // coerceTypes left.
            coerceTypes(items, data);
        }
        catch (FTException ex)
        {
                	EventLog.logException(ex, this, "notifyReadComplete");
        }

        // get the event object
        FTLDGroupDataEvent evt = new FTLDGroupDataEvent(this, tran);
        for (int i=0; i<items.length; i++)
        {
            evt.addData(items[i], data[i]);
        }

        // notify the listeners in reverse order
        EventListener[] listeners = this.listeners.getListeners(FTLDGroupListener.class);
        for (int i=0; i<listeners.length; i++)
        {
            ((FTLDGroupListener) listeners[i]).readComplete(evt);
        }
    }

    /**
     * Notifies group listeners of an onWriteComplete event
     * @param   tran the FTLDTransaction from this event (may be null if subscribing)
     * @param   items list of items that changed
     * @param   exceptions FTException (null if success)
     */
    void notifyWriteComplete(FTLDTransaction tran, FTLDItem[] items, FTException[] exceptions)
    {
        // release the transaction
        if (tran != null)
        {
            // As in notifyReadComplete, cleanup happens even if the event is then dropped.
            tran.cleanup();
        }

        // assume that the number of elements match up
        if (items.length != exceptions.length)
        {
            return;
        }

        // get the event object
        FTLDGroupWriteEvent evt = new FTLDGroupWriteEvent(this, tran);
        for (int i=0; i<items.length; i++)
        {
            evt.addData(items[i], exceptions[i]);
        }

        // notify the listeners in reverse order
        EventListener[] listeners = this.listeners.getListeners(FTLDGroupListener.class);
        for (int i=0; i<listeners.length; i++)
        {
            ((FTLDGroupListener) listeners[i]).writeComplete(evt);
        }
    }

    /**
     * Notifies group listeners of an onCancelComplete event
     * @param   tran the FTLDTransaction from this event
     */
    void notifyCancelComplete(FTLDTransaction tran)
    {
        // release the transaction
        if (tran != null)
        {
            // Listeners receive the cancel event even when tran is null.
            tran.cleanup();
        }

        // get the event object
        FTLDGroupCancelEvent evt = new FTLDGroupCancelEvent(this, tran);

        // notify the listeners in reverse order
        EventListener[] listeners = this.listeners.getListeners(FTLDGroupListener.class);
        for (int i=0; i<listeners.length; i++)
        {
            ((FTLDGroupListener) listeners[i]).cancelComplete(evt);
        }
    }
}
