package it.belmedor.alutec.app;

import com.webobjects.foundation.NSNumberFormatter;

import er.extensions.appserver.ERXApplication;

import it.belmedor.xtro.XT;
import it.belmedor.xtro.appserver.interfaces.XtroApplication;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.weltelix.alutec.paypal.EMPayPalDelegate;
import it.weltelix.wopaypal.IPNListener;

/**
 * The application: loads the site's data, hands the PayPal notifications to EMPayPalDelegate and
 * serves the site on the WOPort property.
 */
public class Application extends ERXApplication implements XtroApplication {

	private final AppSupport support = new AppSupport();

	public static void main(String[] argv) {
		XT.loadSeed();
		IPNListener.setDelegate(new EMPayPalDelegate());
		ERXApplication.main(argv, Application.class);
	}

	public AppSupport support() {
		return support;
	}

	public NSNumberFormatter ecommerceQuantityFormatter() {
		return support.ecommerceQuantityFormatter();
	}
}
