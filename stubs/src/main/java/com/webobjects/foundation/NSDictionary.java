/* Stand-in for WebObjects' NSDictionary: an insertion-ordered map with key-value coding. */
package com.webobjects.foundation;

import java.util.LinkedHashMap;

/**
 * Mutable through the LinkedHashMap methods, unlike the WebObjects NSDictionary, which is
 * immutable.
 */
public class NSDictionary<K, V> extends LinkedHashMap<K, V> implements NSKeyValueCodingAdditions {
	private static final long serialVersionUID = 1L;

	public NSDictionary() {
	}

	public NSDictionary(NSArray<V> values, NSArray<K> keys) {
		for (int i = 0; i < keys.count(); i++) {
			put(keys.objectAtIndex(i), values.objectAtIndex(i));
		}
	}

	public V objectForKey(Object key) {
		return get(key);
	}

	public int count() {
		return size();
	}

	public Object valueForKey(String key) {
		return get(key);
	}

	@SuppressWarnings("unchecked")
	public void takeValueForKey(Object value, String key) {
		if (value == null) remove(key); else put((K) key, (V) value);
	}

	public Object valueForKeyPath(String keyPath) {
		return NSKeyValueCodingAdditions.Utility.valueForKeyPath(this, keyPath);
	}

	public void takeValueForKeyPath(Object value, String keyPath) {
		NSKeyValueCodingAdditions.Utility.takeValueForKeyPath(this, value, keyPath);
	}
}
