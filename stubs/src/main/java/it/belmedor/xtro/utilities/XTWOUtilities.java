/* Stand-in for the xtro library's XTWOUtilities: protocol and host of the request as the client saw them. */
package it.belmedor.xtro.utilities;

import com.webobjects.appserver.WORequest;
import it.belmedor.utilities.XPWOUtilities;

public final class XTWOUtilities {
	private XTWOUtilities() {}

	/** The stand-in server speaks plain HTTP: "http://". */
	public static String protocol(WORequest request) {
		return "http://";
	}

	public static String host(WORequest request) {
		return XPWOUtilities.GetHost(request);
	}
}
