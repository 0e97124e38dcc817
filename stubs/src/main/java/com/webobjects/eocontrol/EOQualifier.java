/* Stand-in for WebObjects' EOQualifier: a condition evaluated on objects through key-value coding. */
package com.webobjects.eocontrol;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

public abstract class EOQualifier {
	public abstract boolean evaluateWithObject(Object object);

	public EOQualifier or(EOQualifier... others) {
		NSMutableArray<EOQualifier> all = new NSMutableArray<>(this);
		all.addAll(Arrays.asList(others));
		return new EOOrQualifier(all);
	}

	public boolean _isEmpty() {
		return false;
	}

	public static <T> NSArray<T> filteredArrayWithQualifier(Collection<T> objects, EOQualifier qualifier) {
		NSMutableArray<T> result = new NSMutableArray<>();
		for (T o : objects) {
			if (qualifier == null || qualifier.evaluateWithObject(o)) result.add(o);
		}
		return result;
	}

	/** Evaluates a qualifier on the value found at a key path; on a to-many path, on any of its objects. */
	public static EOQualifier onKeyPath(String keyPath, EOQualifier qualifier) {
		return new EOQualifier() {
			public boolean evaluateWithObject(Object object) {
				Object value = com.webobjects.foundation.NSKeyValueCodingAdditions.Utility.valueForKeyPath(object, keyPath);
				if (value instanceof Collection) return ((Collection<?>) value).stream().anyMatch(qualifier::evaluateWithObject);
				return value != null && qualifier.evaluateWithObject(value);
			}

			public String toString() {
				return keyPath + "." + qualifier;
			}
		};
	}

	static List<EOQualifier> nonNull(List<EOQualifier> qualifiers) {
		NSMutableArray<EOQualifier> result = new NSMutableArray<>();
		for (EOQualifier q : qualifiers) {
			if (q != null) result.add(q);
		}
		return result;
	}
}
