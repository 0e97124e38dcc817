/* Stand-in for WebObjects' WOContext: one request's state (request, page, session) and the URLs the elements generate. */
package com.webobjects.appserver;

import it.belmedor.utilities.XPProperties;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class WOContext {
	private final WORequest _request;
	WOComponent _page;
	WOSession _session;
	String _sessionID; // from a component action URL
	private boolean _sessionLookedUp;
	// component action state: the form/link addressed by the URL, the element to invoke, and the outcome
	String _target, _sender;
	boolean _inForm, _invoked;
	WOActionResults _result;

	public WOContext(WORequest request) {
		_request = request;
		if (request._context == null) request._context = this;
	}

	public WORequest request() {
		return _request;
	}

	public WOComponent page() {
		return _page;
	}

	public boolean hasSession() {
		return existingSession() != null;
	}

	public WOSession existingSession() {
		if (_session == null && !_sessionLookedUp && WOApplication.application() != null) {
			_sessionLookedUp = true;
			for (String id : new String[] { _sessionID, _request.stringFormValueForKey("wosid"), _request.cookieValueForKey("wosid") }) {
				if (_session == null && id != null) _session = WOApplication.application().restoreSession(id);
			}
		}
		return _session;
	}

	public WOSession session() {
		if (existingSession() == null) {
			if (WOApplication.application() == null) throw new IllegalStateException("no application: cannot create a session");
			_session = WOApplication.application().createSession();
		}
		return _session;
	}

	public String directActionURLForActionNamed(String actionName, Map<String, ?> queryDictionary) {
		return withQuery(applicationURL() + "/wa/" + actionName, queryDictionary);
	}

	static String withQuery(String url, Map<String, ?> query) {
		StringBuilder b = new StringBuilder(url);
		char sep = url.indexOf('?') < 0 ? '?' : '&';
		for (Map.Entry<String, ?> e : query.entrySet()) {
			if (e.getValue() == null) continue;
			b.append(sep).append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)).append('=')
					.append(URLEncoder.encode(e.getValue().toString(), StandardCharsets.UTF_8));
			sep = '&';
		}
		return b.toString();
	}

	/** URL that runs the element elementID of the page that holds component c; the page is kept in the session. */
	String componentActionURL(WOComponent c, String elementID) {
		WOComponent page = c;
		while (page.parent() != null) page = page.parent();
		WOSession s = session();
		return applicationURL() + "/wo/" + s.sessionID() + "/" + s.savePage(page) + "." + elementID;
	}

	static String applicationURL() {
		WOApplication app = WOApplication.application();
		String name = app != null ? app.name() : XPProperties.get("WOApplicationName");
		return "/Apps/WebObjects/" + name + ".woa";
	}
}
