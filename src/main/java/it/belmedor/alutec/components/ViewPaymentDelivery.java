/*
 * Checkout step where the customer picks payment and delivery methods for a cart and then confirms
 * the order. Each apply action saves the cart's editing context, clears cached cart data and
 * redirects to the confirmCart direct action with the name of the next step. confirmCartAction
 * checks the terms flag, the chosen methods, the customer's profile and the stock. It then saves
 * the cart and detaches it from the session, and either redirects to PayPal or finalizes the order
 * in a new editing context and shows ReviewOrder. The cart must be set through setTheCart before
 * the actions run, since they dereference it.
 */
package it.belmedor.alutec.components;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSNumberFormatter;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.appserver.ERXResponse;
import er.extensions.eof.ERXEC;

import it.belmedor.alutec.app.Application;
import it.belmedor.alutec.app.DirectAction;
import it.belmedor.server.admin.tools.PasswordService;
import it.belmedor.utilities.XPWOUtilities;
import it.belmedor.xtro.XTDeliveryMethod;
import it.belmedor.xtro.XTOrder;
import it.belmedor.xtro.XTOrderLine;
import it.belmedor.xtro.XTPaymentMethod;
import it.belmedor.xtro.appserver.XtroSession;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.extensions.XTLocalizedString;
import it.weltelix.alutec.paypal.EMPayPalDelegate;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ViewPaymentDelivery extends ViewCart {



	/**
	 * Filled lazily from the cart by paymentMethods(); stays null while no cart is set.
	 */
	private NSArray<XTPaymentMethod> paymentMethods;
	private NSArray<XTDeliveryMethod> deliveryMethods;
	public XTPaymentMethod currentPaymentMethod;
	public XTDeliveryMethod currentDeliveryMethod;
	/**
	 * Taken from the request's error form value, which confirmCartAction's redirects put into the
	 * confirmCart query string.
	 */
	public String error = null;
	
	private XTOrder theCart;
	/**
	 * Must be true for confirmCartAction to go on; otherwise the current page is shown again with
	 * an error.
	 */
	public boolean flagAcceptCommerceCondition;
	
	public ViewPaymentDelivery(WOContext context) {
		super(context);
		error = context.request().stringFormValueForKey("error");
	}

	public XTOrder theCart() {
		return theCart;
	}

	public void setTheCart(XTOrder theCart) {
		this.theCart = theCart;
	}
	@Override
	public XtroSession xtSession() {
		return session().xtro();
	}
	
	/**
	 * Adds the message to errorStrings and returns the page of the current context, so the user
	 * stays on the same step and sees the error.
	 */
	protected WOActionResults failWithError(final String error) {
		errorStrings().add(error);
		return context().page();
	}
	
	@Override
	public WOActionResults confirmCartAction() {
		if (!flagAcceptCommerceCondition) {
			return failWithError("Non hai fornito il consenso per le condizioni di vendita");
		}
		System.out.println("updatePaymentDeliveryAction");
		// A missing method redirects to confirmCart with the localized, URL-encoded message as the
		// error parameter. If encoding fails, the stack trace is printed and the checks simply
		// continue.
		if (theCart().deliveryMethod() == null) {
			try {
				String msg = URLEncoder.encode(XTLocalizedString.localized(this,"Non hai indicato il metodo di spedizione"),"UTF-8");
				return redirectToDirectAction("confirmCart?error="+msg, true, "delivery");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		if (theCart().paymentMethod() == null) {
			try {
				String msg = URLEncoder.encode(XTLocalizedString.localized(this, "Non hai indicato la forma di pagamento"),"UTF-8");
				return redirectToDirectAction("confirmCart?error="+msg, true, "payment");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// A missing customer, email, name, surname, main address, state, town or zip code switches
		// the container to the site and opens EditUser with an error.
		if (theCart().customer() == null || 
				theCart().customer().theEmail() == null || 
				theCart().customer().theName()== null || 
				theCart().customer().theSurname() == null ||
				theCart().customer().mainAddress() == null ||
				theCart()
				.customer()
				.mainAddress()
				.theState() == null ||
				theCart()
				.customer()
				.mainAddress()
				.theTown() == null||
				theCart().customer().mainAddress().theZipCode() == null) {
			/* FIXME: language */
			setContainer(site());
			EditUser page = pageWithName(EditUser.class);
			EOEditingContext ec = ERXEC.newEditingContext();
			// The user is placed in a new editing context, so edits made in EditUser are saved
			// apart from the cart's context.
			page.setSelectedRecord(user().localInstanceIn(ec));
			page.errorStrings().add("devi completare la registrazione");
		
			return page;
		} else {
			/* final check */
			NSArray<XTOrderLine> lines = theCart().orderLines();
			// A line fails only when quantity, product and stock are all present and quantity
			// exceeds stock. For example, 5 ordered against 3 in stock fails with the formatted
			// available quantity, while a null stock skips the check.
			for (XTOrderLine l : lines) {
				if (l.theQuantity() != null && l.product() != null && l.product().theQuantityInStock()!=null) {
					if (l.theQuantity().doubleValue() > l.product().theQuantityInStock().doubleValue()) {
						return failWithErrorAction("L'articolo "  + l.theDescription() + " non è disponibile nella quantità indicata " 
								+ "(quantità disponibile "+(((Application)application()).ecommerceQuantityFormatter().format(l.product().theQuantityInStock())) + " )" );
					}
				}
			}
			/* now set order to be not current */
			theCart().clearCaches();
			// Saving before clearing the session's current cart stores the chosen methods;
			// afterwards the session no longer holds this order as its cart.
			theCart().editingContext().saveChanges();
			xtSession().setCurrentCart(null);

			// PayPal branch: builds the cancel, return and notify URLs on the request's host, then
			// a cart-upload URL with one item for the order total, and answers with a redirect.
			if (theCart().paymentMethod().isPaypal()) {
				System.out.println("Confirm cart paypal");
				final String thePayPalUID = theCart().paymentMethod().thePayPalUser();
				// The order id formatted by the application's code formatter; it goes into the pk
				// parameter of the cancel and return URLs.
				final String oid = ((Application)application()).support().codeFormatter().format(theCart().idXTOrder());
				
				
				final String cancel_return = "http://" + XPWOUtilities.GetHost(request()) + "/Apps/WebObjects/" + AppSupport.application().name() + 
						".woa/wa/" + DirectAction.class.getSimpleName() + "/cancel?pk=" + 
						e(oid) + 
						"&wosid=" + e(session().sessionID());
				final String return_url = "http://" + XPWOUtilities.GetHost(request()) + "/Apps/WebObjects/" + AppSupport.application().name() + 
						".woa/wa/" + DirectAction.class.getSimpleName() + "/return?pk=" + 
						e(oid) + 
						"&wosid=" + e(session().sessionID());
				final String notify_url = "http://" + XPWOUtilities.GetHost(request()) + "/Apps/WebObjects/" + AppSupport.application().name() + 
						".woa/wa/PayPalAction/ipn";
				// Test applications send the customer to the sandbox host.
				final String paypalDomain = AppSupport.TestApplication() ? "www.sandbox.paypal.com":"www.paypal.com";
				
				theCart().orderLines();

				int index = 1;
				NSNumberFormatter f = ((Application)application()).support().twoDecimals();
				((Application)application()).support().ecommerceQuantityFormatter();
				// Sets a dot as decimal separator before the total is formatted as the item
				// amount.
				f.setDecimalSeparator(".");
				String cart = "";
				String d = f.format(theCart().theTotalWithVat());
				// Only one item is built, named after the order code, with the whole VAT-inclusive
				// total as its amount. cart is still empty here, so no leading ampersand is added.
				cart += (cart.length()>0 ? "&":"") + 
						"item_name_"+index+"=" + e("Ordine "+((Application)Application.application()).support().codeFormatter().format(theCart().idXTOrder()))
						+ "&amount_"+index+"="+e(d);
				index ++;
				
				// custom carries the plain order id, while pk in the return URLs uses the
				// formatted code.
				final String url = "https://"+paypalDomain+"/cgi-bin/webscr" + "?cmd=_cart&upload=1&business="+
						e(thePayPalUID)+
				"&currency_code=EUR&custom="+ e(theCart().idXTOrder().toString()) + "&" + cart +
				"&notify_url="+ e(notify_url) 
				+ "&cancel_return="+e(cancel_return)
				+ "&return="+ e(return_url);
				
				/* in debug mode */
				if (AppSupport.TestApplication() && theCart() != null && !theCart().flagPaymentNotificationReceived()) {
					// In a test application, when no payment notification has been received, the
					// order's payment status and status are set, its transaction is closed and the
					// changes are saved before redirecting.
					theCart().setTheStatusPayment(10);
					theCart().setDateModification(new NSTimestamp());
					theCart().setTheStatus(20);
					EMPayPalDelegate.CloseOrderTransaction(theCart(), context());
					theCart().editingContext().saveChanges();
				}


				
				// Answers with status 301 and the PayPal URL in the Location header.
				ERXResponse r = new ERXResponse("redirect to paypal", 301);
				r.setHeader(url, "Location");
				return r;
			} 
			
			
			// Non-PayPal branch: saves again, then marks a copy of the order in a new editing
			// context as finalized. It saves that copy, closes its transaction through
			// EMPayPalDelegate and saves once more before showing ReviewOrder with the original
			// cart.
			theCart().editingContext().saveChanges();
			/* creo un nuovo editingcontext */
			
			XTOrder order = theCart().localInstanceIn(ERXEC.newEditingContext());
			order.setFlagFinalized(true);
			order.editingContext().saveChanges();
			EMPayPalDelegate.CloseOrderTransaction(order, context());
			
			order.editingContext().saveChanges();
			ReviewOrder page = pageWithName(ReviewOrder.class);
			page.setCurrentCart(theCart());
			return page;
			
		}
	}

	/**
	 * URL-encodes as UTF-8 and returns the value unchanged on any exception; a null value
	 * therefore comes back as null and is concatenated as the text null.
	 */
	private String e(String v) {
		try {
			return URLEncoder.encode(v,"UTF-8");
		} catch (Exception e) {
			return v;
		}
	}

	/**
	 * Going back shows a ViewCart that shares this page's editing context, so the same cart
	 * objects and their unsaved changes stay in view.
	 */
	@Override
	public WOActionResults mainPage() {
		ViewCart page = pageWithName(ViewCart.class);
		page.setEditingContext(editingContext());
		return page;
	}

	
	
	/**
	 * Clears the cart's cached values only when a session exists and a cart is set.
	 */
	public void flushLocalCaches() {
		if (hasSession() && theCart() != null)
			theCart().clearCaches();
		
		
	}

	
	/**
	 * Random string created on the first call to token() and reused for the rest of the page's
	 * life.
	 */
	private String token;
	
	/**
	 * Computed from the cart once and cached; while no cart is set it returns null, and later
	 * calls try again.
	 */
	public NSArray<XTPaymentMethod> paymentMethods() {
		if (paymentMethods == null && theCart()!= null)
			paymentMethods = theCart().availablePaymentMethods();
		return paymentMethods; 
	}
	
	public NSArray<XTDeliveryMethod> deliveryMethods() {
		if (deliveryMethods == null && theCart() != null)
			deliveryMethods = theCart().availableDeliveryMethods();
		return deliveryMethods;
	}

	public String token() {
		if (token == null) {
			token = PasswordService.almostUniqueAndRandomString();
		}
		return token;
	}
	
	

	/**
	 * The three apply actions differ only in the step passed to confirmCart: delivery after the
	 * address, payment after delivery, and order after payment.
	 */
	public WOActionResults applyAddressAction() {
		theCart().editingContext().saveChanges();
		flushLocalCaches();
		return redirectToDirectAction("confirmCart", true, "delivery");
	}

	public WOActionResults applyPaymentAction() {
		theCart().editingContext().saveChanges();
		flushLocalCaches();
		return redirectToDirectAction("confirmCart", true, "order");
	}

	public WOActionResults applyDeliveryAction() {
		theCart().editingContext().saveChanges();
		System.out.println(theCart().deliveryMethod());
		System.out.println(theCart().theDeliveryExpensesWithVat());
		
		flushLocalCaches();
		return redirectToDirectAction("confirmCart", true, "payment");
	}
	
	

	/**
	 * Clears cart caches and returns null, so the current page is rendered again with fresh cart
	 * values.
	 */
	public WOActionResults recalculateAction() {
		flushLocalCaches();
		return null;
	}
}
