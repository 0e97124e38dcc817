/* Stand-in for the CMS entity XTUsersGroup: a named group of users (e.g. Clienti). */
package it.belmedor.xtro;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;

import er.extensions.eof.ERXQ;

public class XTUsersGroup extends XTRecord {
	public static final String ENTITY_NAME = "XTUsersGroup";
	public static final String THE_NAME_KEY = "theName";

	public String theName() { return str("theName"); }
	public void setTheName(String v) { set("theName", v); }

	public NSArray<XTUser> users() {
		return toMany("users");
	}

	void addToUsers(XTUser user) {
		if (!users().contains(user)) toMany("users").add(user);
	}

	public static XTUsersGroup createXTUsersGroup(EOEditingContext ec) {
		return create(ec, new XTUsersGroup());
	}

	/** The group whose key has that value; null when none, IllegalStateException when several. */
	public static XTUsersGroup fetchXTUsersGroup(EOEditingContext ec, String key, Object value) {
		return fetchOne(ec, ENTITY_NAME, ERXQ.is(key, value));
	}
}
