/*
 * Backs the shopping cart page. Every action works on the session's current cart, reached through
 * the application Session's xtro() object. The template walks the order lines through
 * setCurrentOrderLine, which also drops the cached product traversal so each row builds its own.
 * Actions that return null redisplay the page. Removing the last line, or deleting the order, also
 * deletes the cart and clears it from the session.
 */
package it.belmedor.alutec.components;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;

import it.belmedor.alutec.app.Session;
import it.belmedor.xtro.XTOrderLine;
import it.belmedor.xtro.appserver.XtroSession;
import it.belmedor.xtro.steam.appserver.SteamBaseComponent;
import it.belmedor.xtro.steam.traversing.Traversing;

import org.apache.log4j.Logger;

public class ViewCart extends SteamBaseComponent {

	public ViewCart(WOContext context) {
		super(context);
	}
	
	public XtroSession xtSession() {
		return session().xtro();
	}
	
	/**
	 * The coupon row is always rendered. It gets the hidden class unless the current cart has a
	 * discount coupon.
	 */
	public String discountCouponRowClass() {
		if (xtSession() != null &&
				xtSession().currentCart() != null &&
				xtSession().currentCart().discountCoupon() != null)
			return "discount-coupon-row";
		else
			return "discount-coupon-row hidden";
	}
	
	// Nested page, generate a Traversing instance for the Order Line currents Product  
	private Traversing olc;
	
	/**
	 * Built on first use from the current line's product container. currentOrderLine must be set,
	 * and a line without a product returns null.
	 */
	public Traversing olc() {
		if (olc == null && currentOrderLine.product() != null) {
			olc = traversing(currentOrderLine.product().container());
		}
		return olc;
	}

	private XTOrderLine currentOrderLine;
	
	public XTOrderLine getCurrentOrderLine() {
		return currentOrderLine;
	}
	public void setCurrentOrderLine(XTOrderLine currentOrderLine) {
		this.currentOrderLine = currentOrderLine;
		olc = null; 
	}


	Logger log = Logger.getLogger(ViewCart.class);
	
	public WOActionResults confirmOrder() {
		xtSession().currentCart().clearCaches();
		return null;
	}
	
	public WOActionResults deleteOrder() {
		editingContext().deleteObject(xtSession().currentCart());
		editingContext().saveChanges();
		xtSession().setCurrentCart(null);
		return null;
	}
	
	/**
	 * The line is brought into the cart's editing context so that the delete and the save happen
	 * in one context. A cart left empty is deleted as well.
	 */
	public WOActionResults deleteLine() {
		EOEditingContext ec = xtSession().currentCart().editingContext();
		XTOrderLine l = currentOrderLine.localInstanceIn(ec);
		xtSession().currentCart().deleteOrderLinesRelationship(l);
		ec.deleteObject(l);
		ec.saveChanges();
		xtSession().currentCart().clearCaches();
		if ( xtSession().currentCart().orderLines().count() == 0) {
			ec.deleteObject(xtSession().currentCart());
			ec.saveChanges();
			xtSession().setCurrentCart(null);
		}
		return null;
	}
	
	public WOActionResults updateOrder() {
		xtSession().currentCart().clearCaches();
		return null;
	}
	/**
	 * Narrows the return type to the application Session so that xtro() can be reached.
	 */
	@Override
	public Session session() {
		return (Session) super.session();
	}

	public WOActionResults mainPage() {
		return pageWithName(Main.class);
	}

	
	/**
	 * Gives each row its own element id. For example, index 3 gives quantity-3.
	 */
	public String currentQuantityID() {
		return "quantity-"+index;
	}
	
	/**
	 * Saves pending quantity changes in the cart's context before redirecting to the confirmCart
	 * direct action.
	 */
	public WOActionResults confirmCartAction() {
		xtSession().currentCart().editingContext().saveChanges();
		xtSession().currentCart().clearCaches();
		return redirectToDirectAction("confirmCart");
	}
}
