/* Stand-in for WebObjects' WORequest: method, URI, headers, cookies and form values (query string,
 * urlencoded and multipart bodies; uploaded files are saved to temporary files). */
package com.webobjects.appserver;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;

import it.belmedor.plupload.extensions.PLUpload;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WORequest extends WOMessage {
	private final String _method, _uri;
	private final Map<String, List<Object>> _form = new LinkedHashMap<>();
	WOContext _context;

	public WORequest(String method, String uri, Map<String, List<String>> headers, byte[] content) {
		_method = method;
		_uri = uri;
		if (headers != null) headers.forEach((k, v) -> _headers.put(k, new ArrayList<>(v)));
		if (content != null) _content.writeBytes(content);
		int q = uri.indexOf('?');
		if (q >= 0) parseUrlEncoded(uri.substring(q + 1));
		String type = headerForKey("content-type");
		if (type == null || content == null) return;
		if (type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
			parseUrlEncoded(new String(content, StandardCharsets.UTF_8));
		} else if (type.toLowerCase().startsWith("multipart/form-data")) {
			Matcher m = Pattern.compile("boundary=(?:\"([^\"]+)\"|([^;\\s]+))").matcher(type);
			if (m.find()) parseMultipart(content, m.group(1) != null ? m.group(1) : m.group(2));
		}
	}

	public String method() {
		return _method;
	}

	public String uri() {
		return _uri;
	}

	public NSDictionary<String, NSArray<Object>> formValues() {
		NSDictionary<String, NSArray<Object>> d = new NSDictionary<>();
		_form.forEach((k, v) -> d.put(k, new NSArray<>(v)));
		return d;
	}

	public Object formValueForKey(String key) {
		List<Object> values = _form.get(key);
		return values == null || values.isEmpty() ? null : values.get(0);
	}

	public String stringFormValueForKey(String key) {
		Object v = formValueForKey(key);
		return v == null ? null : v.toString();
	}

	public String cookieValueForKey(String key) {
		List<String> cookies = _headers.get("cookie");
		if (cookies == null) return null;
		for (String line : cookies) {
			for (String pair : line.split(";")) {
				int eq = pair.indexOf('=');
				if (eq > 0 && pair.substring(0, eq).trim().equals(key)) return pair.substring(eq + 1).trim();
			}
		}
		return null;
	}

	private void add(String key, Object value) {
		_form.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
	}

	private void parseUrlEncoded(String s) {
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			add(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private void parseMultipart(byte[] body, String boundary) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length + 2; // skip the delimiter and its CRLF (or the closing "--")
			int next = indexOf(body, delimiter, start);
			int dataStart = indexOf(body, headEnd, start);
			if (next < 0 || dataStart < 0 || dataStart > next) return;
			String head = new String(body, start, dataStart - start, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(body, dataStart + 4, Math.max(dataStart + 4, next - 2));
			String name = headerParam(head, "name"), file = headerParam(head, "filename");
			if (name != null && file == null) {
				add(name, new String(data, StandardCharsets.UTF_8));
			} else if (name != null && !file.isEmpty()) {
				file = file.substring(Math.max(file.lastIndexOf('/'), file.lastIndexOf('\\')) + 1);
				try {
					int dot = file.lastIndexOf('.');
					Path tmp = Files.createTempFile("upload", dot >= 0 ? file.substring(dot) : "");
					Files.write(tmp, data);
					// WebObjects' WORequest keeps an uploaded file's bytes as that field's form
					// value. This stub puts none of them under the field name. It stores only the
					// temporary file's path and the client's file name, under PLUpload-prefixed
					// keys.
					add(PLUpload.filePathPrefix + name, tmp.toString());
					add(PLUpload.fileNamePrefix + name, file);
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			}
			pos = next;
		}
	}

	private static String headerParam(String head, String key) {
		Matcher m = Pattern.compile(";\\s*" + key + "=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer: for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) continue outer;
			}
			return i;
		}
		return -1;
	}
}
