/* Stand-in for the CMS entity XTUser: a site user (customer) with account data, addresses and groups. Passwords
 * are kept as given. */
package it.belmedor.xtro;

import java.util.UUID;

import org.apache.commons.lang3.RandomStringUtils;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.eof.ERXKey;

public class XTUser extends XTRecord {
	public static final String ENTITY_NAME = "XTUser";
	public static final String THE_USERNAME_KEY = "theUsername";
	public static final String THE_EMAIL_KEY = "theEmail";
	public static final ERXKey<String> THE_USERNAME = new ERXKey<String>(THE_USERNAME_KEY);
	public static final ERXKey<String> THE_EMAIL = new ERXKey<String>(THE_EMAIL_KEY);
	public static final ERXKey<String> THE_UID = new ERXKey<String>("theUID");

	public Integer idXTUser() { return rawPrimaryKey(); }
	public String theUsername() { return str("theUsername"); }
	public void setTheUsername(String v) { set("theUsername", v); }
	public String theEmail() { return str("theEmail"); }
	public void setTheEmail(String v) { set("theEmail", v); }
	public String theName() { return str("theName"); }
	public void setTheName(String v) { set("theName", v); }
	public String theSurname() { return str("theSurname"); }
	public void setTheSurname(String v) { set("theSurname", v); }
	public void setTheCompany(String v) { set("theCompany", v); }
	public String theCompanyName() { return str("theCompanyName"); }
	public void setTheCompanyName(String v) { set("theCompanyName", v); }
	public String thePhone() { return str("thePhone"); }
	public void setThePhone(String v) { set("thePhone", v); }
	public String theFax() { return str("theFax"); }
	public void setTheFax(String v) { set("theFax", v); }
	public String theMobile() { return str("theMobile"); }
	public void setTheMobile(String v) { set("theMobile", v); }
	public String theVAT() { return str("theVAT"); }
	public void setTheVAT(String v) { set("theVAT", v); }
	public String theFiscalCode() { return str("theFiscalCode"); }
	public void setTheFiscalCode(String v) { set("theFiscalCode", v); }
	public void setTheFECodiceDestinatario(String v) { set("theFECodiceDestinatario", v); }
	public void setTheFEPEC(String v) { set("theFEPEC", v); }
	public String theNotes() { return str("theNotes"); }
	public void setTheNotes(String v) { set("theNotes", v); }
	public String theConfirmationCode() { return str("theConfirmationCode"); }
	public void setTheConfirmationCode(String v) { set("theConfirmationCode", v); }
	public String theUID() { return str("theUID"); }
	public void setTheDateRegistration(NSTimestamp v) { set("theDateRegistration", v); }
	public void setTheDateConfirmation(NSTimestamp v) { set("theDateConfirmation", v); }
	public void setTheModificationDate(NSTimestamp v) { set("theModificationDate", v); }
	public void setFlagCompany(boolean v) { set("flagCompany", v); }
	public boolean flagSubscribeNewsletter() { return flag("flagSubscribeNewsletter"); }
	public void setFlagSubscribeNewsletter(boolean v) { set("flagSubscribeNewsletter", v); }
	public void setFlagHidden(boolean v) { set("flagHidden", v); }
	public void setFlagPrivacy(Integer v) { set("flagPrivacy", v); }
	public boolean allowPrivacy() { return flag("flagPrivacy"); }
	public void setAllowPrivacy(boolean v) { set("flagPrivacy", v ? 1 : 0); }
	public boolean flagConfirmed() { return flag("flagConfirmed"); }
	public void setFlagConfirmed(boolean v) { set("flagConfirmed", v); }
	public boolean isConfirmed() { return flagConfirmed(); }
	public void setIsConfirmed(boolean v) { setFlagConfirmed(v); }
	public void setFlagEnabled(Integer v) { set("flagEnabled", v); }
	public boolean isEnabled() { return flag("flagEnabled"); }

	public String thePassword() { return str("thePassword"); }
	public void setThePassword(String v) { set("thePassword", v); }

	/** True when the account is enabled and the password is the stored one. */
	public boolean checkPassword(String password) {
		return password != null && isEnabled() && password.equals(thePassword());
	}

	public String displayString() {
		String name = ((theName() == null ? "" : theName()) + " " + (theSurname() == null ? "" : theSurname())).trim();
		if (!name.isEmpty()) return name;
		if (theCompanyName() != null) return theCompanyName();
		return theUsername() != null ? theUsername() : theEmail();
	}

	// --- addresses and groups ---

	public XTAddress mainAddress() {
		return (XTAddress) storedValueForKey("mainAddress");
	}

	public void setMainAddress(XTAddress a) {
		set("mainAddress", a);
	}

	/** Every address of the user: the additional (shipping) addresses first, the main address last. */
	public NSArray<XTAddress> addresses() {
		NSMutableArray<XTAddress> all = new NSMutableArray<XTAddress>(this.<XTAddress>toMany("addresses"));
		if (all.remove(mainAddress())) all.add(mainAddress());
		return all;
	}

	/** A new address of this user, in its editing context. */
	public XTAddress createAddressesRelationship() {
		XTAddress a = create(editingContext(), new XTAddress());
		a.setUser(this);
		toMany("addresses").add(a);
		return a;
	}

	public NSArray<XTUsersGroup> usersGroups() {
		return toMany("usersGroups");
	}

	public void addToUsersGroupsRelationship(XTUsersGroup group) {
		if (group == null || usersGroups().contains(group)) return;
		toMany("usersGroups").add(group);
		group.addToUsers(this);
	}

	// --- creation and fetches ---

	/** A new enabled, not yet confirmed user with its UID, confirmation code, registration date and main address. */
	public static XTUser createActiveUser(EOEditingContext ec) {
		XTUser u = create(ec, new XTUser());
		u.set("theUID", UUID.randomUUID().toString());
		u.setTheConfirmationCode(RandomStringUtils.secure().nextAlphanumeric(48));
		u.setFlagEnabled(1);
		u.setFlagConfirmed(false);
		u.setAllowPrivacy(false);
		u.setTheNotes("");
		u.setTheDateRegistration(new NSTimestamp());
		u.setMainAddress(u.createAddressesRelationship());
		return u;
	}

	/** As createActiveUser(ec), with that username; IllegalStateException when the username is taken. */
	public static XTUser createActiveUser(EOEditingContext ec, String username) {
		if (!UsernameIsValid(ec, username)) throw new IllegalStateException("username not available: " + username);
		XTUser u = createActiveUser(ec);
		u.setTheUsername(username);
		return u;
	}

	public static NSArray<XTUser> fetchXTUsers(EOEditingContext ec, EOQualifier q, NSArray<EOSortOrdering> orderings) {
		return fetch(ec, ENTITY_NAME, q, orderings);
	}

	private static NSArray<XTUser> withLogin(EOEditingContext ec, String login) {
		EOQualifier q = new EOQualifier() {
			public boolean evaluateWithObject(Object o) {
				XTUser u = (XTUser) o;
				return login != null && (login.equalsIgnoreCase(u.theUsername()) || login.equalsIgnoreCase(u.theEmail()));
			}
		};
		return fetchXTUsers(ec, q, new ERXKey<Integer>("idXTUser").ascs());
	}

	/** The user whose username or e-mail is this address (ignoring case), or null. */
	public static XTUser fetchXTUser(EOEditingContext ec, String email) {
		NSArray<XTUser> users = withLogin(ec, email);
		return users.isEmpty() ? null : users.objectAtIndex(0);
	}

	public static XTUser fetchUserForUID(EOEditingContext ec, String uid) {
		return uid == null ? null : fetchOne(ec, ENTITY_NAME, THE_UID.is(uid));
	}

	/** Not blank and not the username or e-mail of another user. */
	public static boolean UsernameIsValid(EOEditingContext ec, String username) {
		return username != null && !username.isBlank() && withLogin(ec, username.trim()).isEmpty();
	}

	/** At least 8 characters, and the confirmation is the same. */
	public static boolean PasswordIsValid(String password, String confirmation) {
		return password != null && password.length() >= 8 && password.equals(confirmation);
	}

	/** Italian partita IVA: 11 digits (optionally after "IT"), the last one the Luhn-style check digit. */
	public static boolean ValidItalianVat(String vat) {
		String v = vat == null ? "" : vat.replaceAll("\\s", "").toUpperCase();
		if (v.startsWith("IT")) v = v.substring(2);
		if (!v.matches("\\d{11}")) return false;
		int sum = 0;
		for (int i = 0; i < 10; i++) {
			int d = v.charAt(i) - '0';
			if (i % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
			sum += d;
		}
		return (10 - sum % 10) % 10 == v.charAt(10) - '0';
	}

	private static final int[] ODD = { 1, 0, 5, 7, 9, 13, 15, 17, 19, 21, 2, 4, 18, 20, 11, 3, 6, 8, 12, 14, 16, 10, 22, 25, 24, 23 };

	/** Italian codice fiscale: 16 characters whose last is the check letter (odd/even position tables, sum mod 26);
	 * a company's 11-digit code follows the partita IVA rule. */
	public static boolean ValidFiscalCode(String code) {
		String c = code == null ? "" : code.replaceAll("\\s", "").toUpperCase();
		if (c.matches("\\d{11}")) return ValidItalianVat(c);
		if (!c.matches("[A-Z0-9]{15}[A-Z]")) return false;
		int sum = 0;
		for (int i = 0; i < 15; i++) {
			char ch = c.charAt(i);
			int n = Character.isDigit(ch) ? ch - '0' : ch - 'A';
			sum += i % 2 == 0 ? ODD[n] : n;
		}
		return c.charAt(15) == 'A' + sum % 26;
	}
}
