/* Stand-in for the CMS framework's Traversing: a container with its children and first children for a user, for templates. */
package it.belmedor.xtro.steam.traversing;

import it.belmedor.alutec.app.QueryChildren;
import it.belmedor.alutec.app.QueryFirst;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;

public class Traversing {
	private final XTContainer container;
	private final QueryChildren children;
	private final QueryFirst first;

	Traversing(XTContainer container, XTUser user) {
		this.container = container;
		this.children = new QueryChildren(container, user);
		this.first = new QueryFirst(container, user);
	}

	public XTContainer container() {
		return container;
	}

	public QueryChildren children() {
		return children;
	}

	public QueryFirst first() {
		return first;
	}
}
