/* Stand-in for WebObjects' WOSession: a user's state across requests, found by the wosid cookie or form value.
 * It keeps the recently rendered pages that have component actions (least recently used ones are dropped). */
package com.webobjects.appserver;

import com.webobjects.eocontrol.EOEditingContext;

import er.extensions.eof.ERXEC;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

public class WOSession {
	private static final SecureRandom RANDOM = new SecureRandom();
	private static final int PAGE_CACHE_SIZE = 30;
	private final String _sessionID;
	private EOEditingContext _ec;
	private int _nextPageID;
	private final Map<String, WOComponent> _pages = new LinkedHashMap<>(16, 0.75f, true) {
		private static final long serialVersionUID = 1L;

		@Override
		protected boolean removeEldestEntry(Map.Entry<String, WOComponent> eldest) {
			return size() > PAGE_CACHE_SIZE;
		}
	};
	boolean _terminated;

	public WOSession() {
		byte[] bytes = new byte[16];
		RANDOM.nextBytes(bytes);
		_sessionID = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
	}

	public String sessionID() {
		return _sessionID;
	}

	public EOEditingContext defaultEditingContext() {
		if (_ec == null) _ec = ERXEC.newEditingContext();
		return _ec;
	}

	/**
	 * Here termination takes effect at once: the session leaves the application and its pages and
	 * editing context are released now. WebObjects' WOSession ends a terminated session only after
	 * the current request-response loop.
	 */
	public void terminate() {
		_terminated = true;
		if (WOApplication.application() != null) WOApplication.application().removeSession(this);
		if (_ec != null) _ec.dispose();
		synchronized (_pages) {
			_pages.clear();
		}
	}

	String savePage(WOComponent page) {
		synchronized (_pages) {
			if (page._pageID == null) page._pageID = String.valueOf(++_nextPageID);
			_pages.put(page._pageID, page);
			return page._pageID;
		}
	}

	WOComponent restorePage(String pageID) {
		synchronized (_pages) {
			return _pages.get(pageID);
		}
	}
}
