/* Stand-in for the CMS entity XTAddress: a postal address of a user (main or shipping). */
package it.belmedor.xtro;

public class XTAddress extends XTRecord {
	public XTUser user() { return (XTUser) storedValueForKey("user"); }
	public void setUser(XTUser v) { set("user", v); }
	public String theCompanyName() { return str("theCompanyName"); }
	public void setTheCompanyName(String v) { set("theCompanyName", v); }
	public String theStreet() { return str("theStreet"); }
	public void setTheStreet(String v) { set("theStreet", v); }
	public String theZipCode() { return str("theZipCode"); }
	public void setTheZipCode(String v) { set("theZipCode", v); }
	public String theTown() { return str("theTown"); }
	public void setTheTown(String v) { set("theTown", v); }
	/** The province (state) code, e.g. MI. */
	public String theState() { return str("theState"); }
	public void setTheState(String v) { set("theState", v); }
	/** The ISO 3166 two-letter country code, e.g. IT. */
	public String idCountry() { return str("idCountry"); }
	public void setIdCountry(String v) { set("idCountry", v); }
	public String theEmail() { return str("theEmail"); }
	public void setTheEmail(String v) { set("theEmail", v); }
	public String thePhone() { return str("thePhone"); }
	public void setThePhone(String v) { set("thePhone", v); }
	public String theFax() { return str("theFax"); }
	public void setTheFax(String v) { set("theFax", v); }
	public void setTheWebSite(String v) { set("theWebSite", v); }
}
