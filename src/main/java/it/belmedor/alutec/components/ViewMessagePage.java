/*
 * Message page that reads error, warning, success and info texts from the request's form values.
 * It renders them with an HTTP status that callers can change and that defaults to 200.
 */
package it.belmedor.alutec.components;

import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOResponse;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class ViewMessagePage extends SteamBaseComponent {

	
	public ViewMessagePage(WOContext context) {
		super(context);
	}

	public int httpStatus = 200;
	/**
	 * Field initializers run during construction, so these texts come from the request that is
	 * current when the page is created.
	 */
	public String error = request().stringFormValueForKey("error");
	public String warning = request().stringFormValueForKey("warning");
	public String success = request().stringFormValueForKey("success");
	public String info = request().stringFormValueForKey("info");
	
	@Override
	public void appendToResponse(WOResponse aResponse, WOContext aContext) {
		super.appendToResponse(aResponse, aContext);
		// The status is set after the superclass renders, so it replaces whatever status rendering
		// left on the response.
		aResponse.setStatus(httpStatus);
	}
}
