/* Stand-in for the belmedor utilities' XPWOUtilities: the host (and port) the client used, from the
 * Host header, else localhost and the WOPort property. */
package it.belmedor.utilities;

import com.webobjects.appserver.WORequest;

public final class XPWOUtilities {
	private XPWOUtilities() {}

	public static String GetHost(WORequest request) {
		String v = request == null ? null : request.headerForKey("host");
		if (v != null && !v.isBlank()) return v.trim();
		String port = XPProperties.get("WOPort");
		return "localhost" + (port == null ? "" : ":" + port.trim());
	}
}
