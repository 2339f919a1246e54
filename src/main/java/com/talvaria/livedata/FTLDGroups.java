package com.talvaria.livedata;

import com.allevia.core.eventlog.EventLog;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * holds a collection of LiveData groups
 * 
 */
public class FTLDGroups implements Set<FTLDGroup> {
	FTLDServer 		server;
    Set<FTLDGroup>	groups;
    	
	FTLDGroups(FTLDServer server) {
		this.server = server;
		// The set itself is synchronized but its iterators are not. Methods here that iterate or
		// check-then-act hold the groups lock.
		groups = Collections.synchronizedSet(new HashSet<FTLDGroup>());
	}

	/* (non-Javadoc)
	 * @see java.util.Collection#size()
	 */
	public int size() {
		return groups.size();
	}

	/* (non-Javadoc)
	 * @see java.util.Collection#isEmpty()
	 */
	public boolean isEmpty() {
		return groups.isEmpty();
	}

	/* (non-Javadoc)
	 * @see java.util.Collection#contains(java.lang.Object)
	 */
	public boolean contains(Object o) {
		// A String is matched by group name and an FTLDGroup by set membership; anything else is
		// absent.
		if (o instanceof String) {
			return contains((String)o);
		}
		else if (o instanceof FTLDGroup) {
			return contains((FTLDGroup)o);
		} else {
			return false;
		}
	}

	/**
	 * @param groupName the group name to check
	 * <br/>Test if a group with the given name exists in this collection.
	 * @return boolean
	 */
	public boolean contains(String groupName) {
		synchronized(groups) {
			if (groupName == null) {
				return false;
			}
			Iterator iter = groups.iterator();
			while (iter.hasNext()) {
				FTLDGroup grp = (FTLDGroup) iter.next();
				if (grp == null) {
					continue;
				}
				if (groupName.equals(grp.getName())) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * @param group the group to check
	 * <br/>Test if the given group object exists in this collection.
	 * @return boolean
	 */
	public boolean contains(FTLDGroup group) {
		return groups.contains(group);
	}

	/* (non-Javadoc)
	 * @see java.util.Collection#iterator()
	 */
	public Iterator<FTLDGroup> iterator() {
		return groups.iterator();
	}

	/* (non-Javadoc)
	 * @see java.util.Collection#toArray()
	 */
	public Object[] toArray() {
		return groups.toArray();
	}

	/* (non-Javadoc)
	 * @see java.util.Collection#toArray(T[])
	 */
	public <T> T[] toArray(T[] a) {
                return groups.toArray(a);
	}

	/* (non-Javadoc)
	 * @see java.util.Collection#add(java.lang.Object)
	 */
	public boolean add(FTLDGroup o) {
		// Groups enter only through createGroup, so each element has a native group behind it.
		throw new UnsupportedOperationException();
	}

	/**
	 * @param groupName
     * Creates the group in the server, then adds to the collection.
	 * @return FTLDGroup, or null if a group with this name already exists
     * @throws FTException if the call fails
	 */
	public FTLDGroup createGroup(String groupName) throws FTException {
		// The lock makes the name check and the creation one step; contains(String) takes the same
		// reentrant lock again. A duplicate name returns null and creates nothing.
		synchronized(groups) {
			if (contains(groupName)) {
				return null;
			}
			FTLDGroup group = server.nativeCreateGroup(groupName);
			groups.add(group);
			return group;
		}
	}

	/* (non-Javadoc)
	 * @see java.util.Collection#remove(java.lang.Object)
	 */
	public boolean remove(Object o) {
		synchronized(groups) {
			if (groups.remove(o)) {
				FTLDGroup group = (FTLDGroup)o;
				try {
					// Only reached when the group was in the set. A native failure is logged and
					// the removal still counts.
					server.nativeDeleteGroup(group);
				} catch (FTException e) {
                                    EventLog.logException(e, this, "remove");
				}
				return true;
			}
			return false;
		}
	}

	/* (non-Javadoc)
	 * @see java.util.Collection#containsAll(java.util.Collection)
	 */
	public boolean containsAll(Collection<?> c) {
		return groups.containsAll(c);
	}

	/* (non-Javadoc)
	 * @see java.util.Collection#addAll(java.util.Collection)
	 */
	public boolean addAll(Collection<? extends FTLDGroup> c) {
		throw new UnsupportedOperationException();
	}

	/* (non-Javadoc)
	 * @see java.util.Collection#retainAll(java.util.Collection)
	 */
	public boolean retainAll(Collection<?> c) {
		synchronized(groups) {
			boolean modified = false;
			Iterator<FTLDGroup> iter = iterator();
			while (iter.hasNext()) {
				FTLDGroup element = iter.next();
				// A group is kept if c holds either the object or its name. Removing through the
				// iterator bypasses remove(Object), so the native delete is done here. Iteration
				// then restarts from the beginning.
				if (!c.contains(element) && !c.contains(element.getName())) {
					iter.remove();
					iter = iterator();
					modified = true;
					try {
						server.nativeDeleteGroup(element);
					} catch (FTException ex) {
                                            EventLog.logException(ex, this, "retainAll");
					}
				}
			}
			return modified;
		}
	}

	/* (non-Javadoc)
	 * @see java.util.Collection#removeAll(java.util.Collection)
	 */
	public boolean removeAll(Collection<?> c) {
		synchronized(groups) {
			boolean modified = false;
			Iterator<FTLDGroup> iter = iterator();
			while (iter.hasNext()) {
				FTLDGroup element = iter.next();
				// Same matching and restart as retainAll, with the test reversed.
				if (c.contains(element) || c.contains(element.getName())) {
					iter.remove();
					iter = iterator();
					modified = true;
					try {
						server.nativeDeleteGroup(element);
					} catch (FTException ex) {
                                            EventLog.logException(ex, this, "removeAll");
					}
				}
			}
			return modified;
		}
	}

	/* (non-Javadoc)
	 * @see java.util.Collection#clear()
	 */
	public void clear() {
		synchronized(groups) {
			// Takes a snapshot first, since remove changes the set. Each remove also deletes the
			// native group.
			Object[] arr = groups.toArray();
			for (int i=0; i<arr.length; i++) {
				remove(arr[i]);
			}
		}
	}

	/**
	 * @return the server whose groups are stored in this collection
	 */
	public FTLDServer getServer() {
		return server;
	}
}
