/* Stand-in for the belmedor appserver library's JSONResponse: a response whose body is the JSON object
 * built from a dictionary (org.json), with content type application/json. */
package it.belmedor.appserver;

import er.extensions.appserver.ERXResponse;
import java.util.Map;
import org.json.JSONObject;

public class JSONResponse extends ERXResponse {
	public JSONResponse(Map<String, ?> dictionary) {
		super(new JSONObject(dictionary).toString());
		setHeader("application/json; charset=UTF-8", "Content-Type");
	}
}
