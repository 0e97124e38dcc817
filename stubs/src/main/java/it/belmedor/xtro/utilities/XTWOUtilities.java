/* Stand-in for the xtro library's XTWOUtilities: protocol and host of the request as the client saw them. */
package it.belmedor.xtro.utilities;

import com.webobjects.appserver.WORequest;
import it.belmedor.utilities.XPWOUtilities;

public final class XTWOUtilities {
	private XTWOUtilities() {}

	/** "https://" when a proxy says so (X-Forwarded-Proto), else "http://". */
	public static String protocol(WORequest request) {
		String p = request == null ? null : request.headerForKey("x-forwarded-proto");
		return (p != null && p.trim().equalsIgnoreCase("https") ? "https" : "http") + "://";
	}

	public static String host(WORequest request) {
		return XPWOUtilities.GetHost(request);
	}
}
