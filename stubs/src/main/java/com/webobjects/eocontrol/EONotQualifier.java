/* Stand-in for WebObjects' EONotQualifier. */
package com.webobjects.eocontrol;

public class EONotQualifier extends EOQualifier {
	private final EOQualifier qualifier;

	public EONotQualifier(EOQualifier qualifier) {
		this.qualifier = qualifier;
	}

	public boolean evaluateWithObject(Object object) {
		return !qualifier.evaluateWithObject(object);
	}

	public String toString() {
		return "not " + qualifier;
	}
}
