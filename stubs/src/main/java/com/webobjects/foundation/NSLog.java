/* Stand-in for WebObjects' NSLog: lines written to standard output. */
package com.webobjects.foundation;

public class NSLog {
	public static final Logger out = new Logger();

	public static class Logger {
		public void appendln(Object message) {
			System.out.println(message);
		}
	}
}
