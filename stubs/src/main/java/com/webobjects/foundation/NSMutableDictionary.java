/* Stand-in for WebObjects' NSMutableDictionary. */
package com.webobjects.foundation;

public class NSMutableDictionary<K, V> extends NSDictionary<K, V> {
	private static final long serialVersionUID = 1L;

	public void setObjectForKey(V value, K key) {
		// Null keys and values are stored here; WebObjects rejects them.
		put(key, value);
	}
}
