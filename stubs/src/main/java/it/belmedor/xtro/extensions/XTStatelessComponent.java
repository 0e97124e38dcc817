/* Stand-in for the CMS framework's stateless part component: a SteamBaseComponent that is reset after each use. */
package it.belmedor.xtro.extensions;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class XTStatelessComponent extends SteamBaseComponent {
	private static final long serialVersionUID = 1L;

	public XTStatelessComponent(WOContext context) {
		super(context);
	}

	@Override
	public boolean isStateless() {
		return true;
	}
}
