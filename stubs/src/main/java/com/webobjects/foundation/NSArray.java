/* Stand-in for WebObjects' NSArray: an ordered list with key-value coding over its elements. */
package com.webobjects.foundation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;

/**
 * Mutable through the ArrayList methods, unlike WebObjects, whose NSArray rejects add and remove.
 */
public class NSArray<E> extends ArrayList<E> implements NSKeyValueCodingAdditions {
	private static final long serialVersionUID = 1L;

	public NSArray() {
	}

	public NSArray(E object) {
		if (object != null) add(object);
	}

	public NSArray(E first, E[] rest) {
		if (first != null) add(first);
		if (rest != null) addAll(Arrays.asList(rest));
	}

	public NSArray(E[] objects) {
		if (objects != null) addAll(Arrays.asList(objects));
	}

	public NSArray(Collection<? extends E> objects) {
		if (objects != null) addAll(objects);
	}

	public int count() {
		return size();
	}

	public E objectAtIndex(int index) {
		return get(index);
	}

	public NSArray<E> immutableClone() {
		return new NSArray<E>(this);
	}

	public NSMutableArray<E> mutableClone() {
		return new NSMutableArray<E>(this);
	}

	public Enumeration<E> objectEnumerator() {
		return Collections.enumeration(this);
	}

	public Object valueForKey(String key) {
		if (key.startsWith("@")) {
			if ("@count".equals(key)) return count();
			// Only @count works here; WebObjects also has @sum, @avg, @min and @max.
			throw new IllegalArgumentException("Unknown array operator " + key);
		}
		NSMutableArray<Object> values = new NSMutableArray<Object>();
		for (E e : this) {
			values.add(NSKeyValueCoding.Utility.valueForKey(e, key));
		}
		return values;
	}

	public void takeValueForKey(Object value, String key) {
		for (E e : this) {
			NSKeyValueCoding.Utility.takeValueForKey(e, value, key);
		}
	}

	public Object valueForKeyPath(String keyPath) {
		if (keyPath.startsWith("@")) return valueForKey(keyPath);
		return NSKeyValueCodingAdditions.Utility.valueForKeyPath(this, keyPath);
	}

	public void takeValueForKeyPath(Object value, String keyPath) {
		NSKeyValueCodingAdditions.Utility.takeValueForKeyPath(this, value, keyPath);
	}
}
