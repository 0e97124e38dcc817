/* Stand-in for the belmedor utilities' XPWOUtilities: the host (and port) the client used, from the
 * X-Forwarded-Host or Host header, else localhost and the WOPort property. */
package it.belmedor.utilities;

import com.webobjects.appserver.WORequest;

public final class XPWOUtilities {
	private XPWOUtilities() {}

	public static String GetHost(WORequest request) {
		for (String header : new String[] { "x-forwarded-host", "host" }) {
			String v = request == null ? null : request.headerForKey(header);
			if (v != null && !v.isBlank()) return v.split(",")[0].trim();
		}
		String port = XPProperties.get("WOPort");
		return "localhost" + (port == null ? "" : ":" + port.trim());
	}
}
