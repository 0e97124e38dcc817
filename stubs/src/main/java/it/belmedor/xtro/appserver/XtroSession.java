/* Stand-in for the CMS framework's per-session shop state: the signed-in user and the cart. */
package it.belmedor.xtro.appserver;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;

import er.extensions.eof.ERXKey;
import er.extensions.eof.ERXQ;
import it.belmedor.xtro.XTOrder;
import it.belmedor.xtro.XTUser;

public class XtroSession {
	private final EOEditingContext editingContext;
	private XTUser endUser;
	private XTOrder currentCart;
	private boolean cartChosen;

	public XtroSession(EOEditingContext editingContext) {
		this.editingContext = editingContext;
	}

	public XTUser endUser() {
		return endUser;
	}

	public void setEndUser(XTUser endUser) {
		this.endUser = endUser;
		cartChosen = false;
	}

	/** Once set (even to null) the session's cart; before that, the signed-in user's order that is not finalized. */
	public XTOrder currentCart() {
		if (!cartChosen && currentCart == null && endUser != null) {
			NSArray<XTOrder> open = editingContext.objectsWithQualifier("XTOrder",
					ERXQ.and(ERXQ.is("customer", endUser), new ERXKey<Boolean>("flagFinalized").isFalse()), new ERXKey<Integer>("idXTOrder").descs());
			currentCart = open.isEmpty() ? null : open.objectAtIndex(0);
		}
		return currentCart;
	}

	public void setCurrentCart(XTOrder currentCart) {
		this.currentCart = currentCart;
		cartChosen = true;
	}
}
