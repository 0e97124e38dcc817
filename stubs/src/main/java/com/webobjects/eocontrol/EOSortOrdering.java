/* Stand-in for WebObjects' EOSortOrdering: orders objects by a key path. */
package com.webobjects.eocontrol;

import java.util.Comparator;
import java.util.List;

import com.webobjects.foundation.NSKeyValueCodingAdditions;

public class EOSortOrdering {
	/**
	 * Selectors are plain ints here, unlike WebObjects, where CompareAscending and the others are
	 * NSSelector objects.
	 */
	public static final int CompareAscending = 1, CompareDescending = 2, CompareCaseInsensitiveAscending = 3, CompareCaseInsensitiveDescending = 4;
	private final String key;
	private final int selector;

	public EOSortOrdering(String key, int selector) {
		this.key = key;
		this.selector = selector;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	int compare(Object a, Object b) {
		Object va = NSKeyValueCodingAdditions.Utility.valueForKeyPath(a, key);
		Object vb = NSKeyValueCodingAdditions.Utility.valueForKeyPath(b, key);
		boolean insensitive = selector == CompareCaseInsensitiveAscending || selector == CompareCaseInsensitiveDescending;
		int result;
		if (va == null || vb == null) result = va == vb ? 0 : va == null ? -1 : 1;
		else if (insensitive) result = va.toString().compareToIgnoreCase(vb.toString());
		else if (va instanceof Number && vb instanceof Number) result = Double.compare(((Number) va).doubleValue(), ((Number) vb).doubleValue());
		else result = ((Comparable) va).compareTo(vb);
		return selector == CompareDescending || selector == CompareCaseInsensitiveDescending ? -result : result;
	}

	public static <T> void sort(List<T> objects, List<EOSortOrdering> orderings) {
		Comparator<T> comparator = (a, b) -> {
			for (EOSortOrdering o : orderings) {
				int c = o.compare(a, b);
				if (c != 0) return c;
			}
			return 0;
		};
		objects.sort(comparator);
	}

	public String toString() {
		return "(" + key + " " + selector + ")";
	}
}
