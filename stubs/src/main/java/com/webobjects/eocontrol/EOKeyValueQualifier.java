/* Stand-in for WebObjects' EOKeyValueQualifier: compares the value at a key path with a value. */
package com.webobjects.eocontrol;

import java.util.Collection;
import java.util.regex.Pattern;

import com.webobjects.foundation.NSKeyValueCodingAdditions;

public class EOKeyValueQualifier extends EOQualifier {
	private final String keyPath, operator;
	private final Object value;

	/** Operators: = &lt;&gt; caseInsensitiveLike in. */
	public EOKeyValueQualifier(String keyPath, String operator, Object value) {
		this.keyPath = keyPath;
		this.operator = operator;
		this.value = value;
	}

	public boolean evaluateWithObject(Object object) {
		Object v = NSKeyValueCodingAdditions.Utility.valueForKeyPath(object, keyPath);
		if (v instanceof Collection && !(value instanceof Collection)) {
			if ("<>".equals(operator)) return ((Collection<?>) v).stream().noneMatch(e -> same(e, value));
			return ((Collection<?>) v).stream().anyMatch(this::test);
		}
		return test(v);
	}

	private boolean test(Object v) {
		switch (operator) {
		case "=": return same(v, value);
		case "<>": return !same(v, value);
		case "in": return value instanceof Collection && ((Collection<?>) value).stream().anyMatch(e -> same(v, e));
		case "caseInsensitiveLike": return v != null && Pattern.compile(regex(value), Pattern.CASE_INSENSITIVE | Pattern.DOTALL | Pattern.UNICODE_CASE).matcher(v.toString()).matches();
		// Operators are plain strings here, so an unknown one fails only at evaluation; WebObjects
		// takes an NSSelector instead.
		default: throw new IllegalArgumentException("Unknown operator " + operator);
		}
	}

	private static String regex(Object pattern) {
		StringBuilder b = new StringBuilder();
		for (char ch : String.valueOf(pattern).toCharArray()) {
			b.append(ch == '*' ? ".*" : ch == '?' ? "." : Pattern.quote(String.valueOf(ch)));
		}
		return b.toString();
	}

	/** Equality that lets a Boolean flag match its 0/1 number and numbers of different types match. */
	static boolean same(Object a, Object b) {
		if (a == null || b == null) return a == b;
		if (a instanceof Boolean) a = ((Boolean) a) ? 1 : 0;
		if (b instanceof Boolean) b = ((Boolean) b) ? 1 : 0;
		if (a instanceof Number && b instanceof Number) return ((Number) a).doubleValue() == ((Number) b).doubleValue();
		return a.equals(b);
	}

	public String toString() {
		return "(" + keyPath + " " + operator + " " + value + ")";
	}
}
