/* Stand-in for WebObjects' NSTimestamp: a point in time. */
package com.webobjects.foundation;

import java.sql.Timestamp;

public class NSTimestamp extends Timestamp {
	private static final long serialVersionUID = 1L;

	public NSTimestamp() {
		super(System.currentTimeMillis());
	}

	public NSTimestamp(long millis) {
		super(millis);
	}
}
