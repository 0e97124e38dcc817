/* Stand-in for WebObjects' EOOrQualifier: true when any qualifier is; an empty one is true for nothing. */
package com.webobjects.eocontrol;

import java.util.List;

public class EOOrQualifier extends EOQualifier {
	private final List<EOQualifier> qualifiers;

	public EOOrQualifier(List<EOQualifier> qualifiers) {
		this.qualifiers = nonNull(qualifiers);
	}

	public boolean evaluateWithObject(Object object) {
		for (EOQualifier q : qualifiers) {
			if (q.evaluateWithObject(object)) return true;
		}
		return false;
	}

	public boolean _isEmpty() {
		return qualifiers.isEmpty();
	}

	public String toString() {
		return "(" + String.join(" or ", qualifiers.stream().map(String::valueOf).toList()) + ")";
	}
}
