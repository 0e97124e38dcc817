/* Stand-in for WebObjects' NSMutableArray. */
package com.webobjects.foundation;

import java.util.Collection;

public class NSMutableArray<E> extends NSArray<E> {
	private static final long serialVersionUID = 1L;

	public NSMutableArray() {
	}

	public NSMutableArray(E object) {
		super(object);
	}

	public NSMutableArray(Collection<? extends E> objects) {
		super(objects);
	}

	public void addObjectsFromArray(Collection<? extends E> objects) {
		if (objects != null) addAll(objects);
	}

	public E removeObjectAtIndex(int index) {
		return remove(index);
	}

	public void insertObjectAtIndex(E object, int index) {
		add(index, object);
	}
}
