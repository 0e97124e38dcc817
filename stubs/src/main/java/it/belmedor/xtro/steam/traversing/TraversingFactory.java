/* Stand-in for the CMS framework's TraversingFactory. */
package it.belmedor.xtro.steam.traversing;

import com.webobjects.appserver.WORequest;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;

public class TraversingFactory {
	/** No traversal for no container; the request is not needed by this stand-in's queries. */
	public static Traversing create(XTContainer container, XTUser user, WORequest request) {
		return container == null ? null : new Traversing(container, user);
	}
}
