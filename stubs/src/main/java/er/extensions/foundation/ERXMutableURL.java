/* Stand-in for Project Wonder's ERXMutableURL: builds a URL from protocol, host, path and query parameters. */
package er.extensions.foundation;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ERXMutableURL {
	private String protocol, host, path = "";
	private final List<String[]> query = new ArrayList<>();

	public ERXMutableURL() {
	}

	/**
	 * A string without "://" is taken as path and query with no host, and no MalformedURLException
	 * is declared as it is in Wonder's constructor.
	 */
	public ERXMutableURL(String url) {
		int scheme = url.indexOf("://");
		if (scheme > 0) {
			protocol = url.substring(0, scheme);
			url = url.substring(scheme + 3);
			int slash = url.indexOf('/');
			// A port stays inside host, for example example.org:8080, because the stub keeps no
			// separate port as Wonder's class does.
			host = slash < 0 ? url : url.substring(0, slash);
			url = slash < 0 ? "" : url.substring(slash);
		}
		int q = url.indexOf('?');
		path = q < 0 ? url : url.substring(0, q);
		if (q >= 0) {
			for (String pair : url.substring(q + 1).split("&")) {
				if (pair.isEmpty()) continue;
				int eq = pair.indexOf('=');
				query.add(new String[] { decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? null : decode(pair.substring(eq + 1)) });
			}
		}
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setQueryParameter(String key, String value) {
		query.removeIf(p -> p[0].equals(key));
		addQueryParameter(key, value);
	}

	public void addQueryParameter(String key, String value) {
		query.add(new String[] { key, value });
	}

	public String toExternalForm() {
		StringBuilder b = new StringBuilder();
		if (host != null) b.append(protocol == null ? "http" : protocol).append("://").append(host);
		b.append(path);
		for (int i = 0; i < query.size(); i++) {
			String[] p = query.get(i);
			b.append(i == 0 ? '?' : '&').append(URLEncoder.encode(p[0], StandardCharsets.UTF_8));
			if (p[1] != null) b.append('=').append(URLEncoder.encode(p[1], StandardCharsets.UTF_8));
		}
		return b.toString();
	}

	private static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	public String toString() {
		return toExternalForm();
	}
}
