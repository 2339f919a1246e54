package com.talvaria.livedata;

import com.allevia.core.eventlog.EventLog;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * holds a collection of LiveData items
 * 
 */
public class FTLDItems implements Set {
	FTLDGroup	group;
    HashSet		items;

	FTLDItems(FTLDGroup group) {
		this.group = group;
		// Plain HashSet with no locking.
		items = new HashSet();
	}

	/* (non-Javadoc)
	 * @see java.util.Collection#size()
	 */
	public int size() {
		return items.size();
	}

	/* (non-Javadoc)
	 * @see java.util.Collection#isEmpty()
	 */
	public boolean isEmpty() {
		return items.isEmpty();
	}

	/* (non-Javadoc)
	 * @see java.util.Collection#contains(java.lang.Object)
	 */
	public boolean contains(Object o) {
		if (o instanceof String) {
			return contains((String)o);
		}
		else if (o instanceof FTLDItem) {
			return contains((FTLDItem)o);
		} else {
			return false;
		}

	}

	/**
	 * @param itemName the item name to check
	 * <br/>Test if an item with the given name exists in this collection.
	 * @return boolean
	 */
	public boolean contains(String itemName) {
		if (itemName != null) {
			// A null name matches nothing.
			for (Iterator iter = iterator(); iter.hasNext(); ) {
				FTLDItem element = (FTLDItem) iter.next();
				if (itemName.equals(element.getName())) {
					return true;
				}
			}
		} 
		return false;
	}

	/**
	 * @param item the item to check
	 * <br/>Test if the given item object exists in this collection.
	 * @return boolean
	 */
	public boolean contains(FTLDItem item) {
		return items.contains(item);
	}

	/* (non-Javadoc)
	 * @see java.util.Collection#iterator()
	 */
	public Iterator iterator() {
		return items.iterator();
	}

	/* (non-Javadoc)
	 * @see java.util.Collection#toArray()
	 */
	public Object[] toArray() {
		return items.toArray();
	}

	/* (non-Javadoc)
	 * @see java.util.Collection#toArray(T[])
	 */
	public Object[] toArray(Object[] a) {
		return items.toArray(a);
	}

	/* (non-Javadoc)
	 * @see java.util.Collection#add(java.lang.Object)
	 */
	public boolean add(Object o) {
		// Items enter only through FTLDGroup.addItem, after the native add succeeds.
		throw new UnsupportedOperationException();
	}
	
	/**
	 * @param item
	 * <br/>Adds the item to the collection.
	 * @return boolean 
	 */
	boolean addItem(FTLDItem item) {
		return items.add(item);
	}

	/* (non-Javadoc)
	 * @see java.util.Collection#remove(java.lang.Object)
	 */
	public boolean remove(Object o) {
		// Native removal runs only if the item was in the set. A failure is logged and true is
		// still returned.
		if (items.remove(o)) {
			FTLDItem item = (FTLDItem)o;
			try {
				group.nativeRemoveItem(item);
			} catch (FTException e) {
				EventLog.logException(e, this, "remove");
			}
			return true;
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see java.util.Collection#containsAll(java.util.Collection)
	 */
	public boolean containsAll(Collection c) {
		return items.containsAll(c);
	}

	/* (non-Javadoc)
	 * @see java.util.Collection#addAll(java.util.Collection)
	 */
	public boolean addAll(Collection c) {
		throw new UnsupportedOperationException();
	}

	/* (non-Javadoc)
	 * @see java.util.Collection#retainAll(java.util.Collection)
	 */
	public boolean retainAll(Collection c) {
        boolean modified = false;
        Iterator iter = iterator();
        while (iter.hasNext()) {
            FTLDItem element = (FTLDItem) iter.next();
            // Kept if c holds the item or its name. Iterator removal bypasses remove(Object), so
            // the native removal is done here.
            if (!c.contains(element) && !c.contains(element.getName())) {
                iter.remove();
				modified = true;
				try {
					group.nativeRemoveItem(element);
				} catch (FTException e) {
					EventLog.logException(e, this, "retainAll");
				}
            }
        }
        return modified;
	}

	/* (non-Javadoc)
	 * @see java.util.Collection#removeAll(java.util.Collection)
	 */
	public boolean removeAll(Collection c) {
        boolean modified = false;
        Iterator iter = iterator();
        while (iter.hasNext()) {
            FTLDItem element = (FTLDItem) iter.next();
            // Same matching as retainAll, with the test reversed.
            if (c.contains(element) || c.contains(element.getName())) {
                 iter.remove();
				 modified = true;
				 try {
					 group.nativeRemoveItem(element);
				 } catch (FTException e) {
						EventLog.logException(e, this, "removeAll");
				 }
			}
		}
        return modified;
	}

	/* (non-Javadoc)
	 * @see java.util.Collection#clear()
	 */
	public void clear() {
		// Takes a snapshot first, because remove changes the set and would break a direct
		// iteration over it.
		Object[] arr = items.toArray();
		for (int i=0; i<arr.length; i++) {
			remove(arr[i]);
		}
	}	   
}
