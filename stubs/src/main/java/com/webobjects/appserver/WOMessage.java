/* Stand-in for WebObjects' WOMessage: headers (case-insensitive, multi-valued) and a byte content, shared by requests and responses. */
package com.webobjects.appserver;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class WOMessage {
	final Map<String, List<String>> _headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	ByteArrayOutputStream _content = new ByteArrayOutputStream();

	public static String stringByEscapingHTMLString(String s) {
		if (s == null) return null;
		StringBuilder b = new StringBuilder(s.length() + 16);
		for (char ch : s.toCharArray()) {
			switch (ch) {
			case '&': b.append("&amp;"); break;
			case '<': b.append("&lt;"); break;
			case '>': b.append("&gt;"); break;
			case '"': b.append("&quot;"); break;
			default: b.append(ch);
			}
		}
		return b.toString();
	}

	public String headerForKey(String key) {
		List<String> values = _headers.get(key);
		return values == null || values.isEmpty() ? null : values.get(0);
	}

	public NSDictionary<String, NSArray<String>> headers() {
		NSDictionary<String, NSArray<String>> d = new NSDictionary<>();
		_headers.forEach((k, v) -> d.put(k, new NSArray<>(v)));
		return d;
	}

	public void setHeader(String value, String key) {
		List<String> values = new ArrayList<>();
		values.add(value);
		_headers.put(key, values);
	}

	void appendHeader(String value, String key) {
		_headers.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
	}

	public void setHeaders(Map<String, ? extends List<String>> headers) {
		_headers.clear();
		headers.forEach((k, v) -> _headers.put(k, new ArrayList<>(v)));
	}

	public void removeHeadersForKey(String key) {
		_headers.remove(key);
	}

	/**
	 * Content is always decoded and encoded as UTF-8 here. This stub has no contentEncoding
	 * setting like the one WebObjects' WOMessage offers.
	 */
	public String contentString() {
		return new String(_content.toByteArray(), StandardCharsets.UTF_8);
	}

	public void setContent(String s) {
		_content.reset();
		appendContentString(s);
	}

	public void appendContentString(String s) {
		if (s != null) _content.writeBytes(s.getBytes(StandardCharsets.UTF_8));
	}
}
