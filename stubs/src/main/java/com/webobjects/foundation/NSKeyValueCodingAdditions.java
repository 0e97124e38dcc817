/* Stand-in for WebObjects' NSKeyValueCodingAdditions: dotted key paths over key-value coding. */
package com.webobjects.foundation;

public interface NSKeyValueCodingAdditions extends NSKeyValueCoding {
	Object valueForKeyPath(String keyPath);

	void takeValueForKeyPath(Object value, String keyPath);

	class Utility {
		public static Object valueForKeyPath(Object object, String keyPath) {
			Object value = object;
			String rest = keyPath;
			while (value != null && rest != null) {
				int dot = rest.indexOf('.');
				String key = dot < 0 ? rest : rest.substring(0, dot);
				rest = dot < 0 ? null : rest.substring(dot + 1);
				if (key.startsWith("@") && value instanceof NSArray) {
					return ((NSArray<?>) value).valueForKey(rest == null ? key : key + "." + rest);
				}
				if (value instanceof NSKeyValueCodingAdditions && !(value instanceof NSArray) && !(value instanceof NSDictionary) && value != object) {
					return ((NSKeyValueCodingAdditions) value).valueForKeyPath(rest == null ? key : key + "." + rest);
				}
				value = NSKeyValueCoding.Utility.valueForKey(value, key);
			}
			return value;
		}

		public static void takeValueForKeyPath(Object object, Object value, String keyPath) {
			int dot = keyPath.lastIndexOf('.');
			Object target = dot < 0 ? object : valueForKeyPath(object, keyPath.substring(0, dot));
			NSKeyValueCoding.Utility.takeValueForKey(target, value, keyPath.substring(dot + 1));
		}
	}
}
