/* Stand-in for WebObjects' EOAndQualifier: true when every qualifier is. */
package com.webobjects.eocontrol;

import java.util.List;

public class EOAndQualifier extends EOQualifier {
	private final List<EOQualifier> qualifiers;

	public EOAndQualifier(List<EOQualifier> qualifiers) {
		this.qualifiers = nonNull(qualifiers);
	}

	public boolean evaluateWithObject(Object object) {
		for (EOQualifier q : qualifiers) {
			if (!q.evaluateWithObject(object)) return false;
		}
		return true;
	}

	public boolean _isEmpty() {
		return qualifiers.isEmpty();
	}

	public String toString() {
		return "(" + String.join(" and ", qualifiers.stream().map(String::valueOf).toList()) + ")";
	}
}
