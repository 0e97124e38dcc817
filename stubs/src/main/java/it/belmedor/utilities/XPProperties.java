/* Stand-in for the application's Properties reader (WebObjects reads the `Properties` resource at start):
 * values come from the classpath resource `Properties` (java.util.Properties format); a System property
 * with the same key (-Dkey=value) wins. */
package it.belmedor.utilities;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public final class XPProperties {
	private static final Properties FILE = new Properties();
	static {
		try (InputStream in = XPProperties.class.getClassLoader().getResourceAsStream("Properties")) {
			if (in != null) FILE.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException("cannot read the Properties resource", e);
		}
	}

	private XPProperties() {}

	/** The value for key, or null when neither a System property nor the Properties file defines it. */
	public static String get(String key) {
		String v = System.getProperty(key);
		return v != null ? v : FILE.getProperty(key);
	}

	/** The trimmed value for key, or defaultValue when it is undefined or blank. */
	public static String get(String key, String defaultValue) {
		String v = get(key);
		return v == null || v.isBlank() ? defaultValue : v.trim();
	}
}
