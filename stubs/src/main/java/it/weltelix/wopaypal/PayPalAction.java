/* Stand-in for the wopaypal framework's direct action class: .../wa/PayPalAction/ipn receives PayPal's
 * notification and hands it to IPNListener (200 when handled, 503 while no delegate is installed). */
package it.weltelix.wopaypal;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WODirectAction;
import com.webobjects.appserver.WORequest;
import com.webobjects.appserver.WOResponse;

public class PayPalAction extends WODirectAction {
	public PayPalAction(WORequest request) {
		super(request);
	}

	public WOActionResults ipnAction() {
		WOResponse response = new WOResponse();
		response.setStatus(IPNListener.process(request().formValues()) ? 200 : 503);
		return response;
	}
}
