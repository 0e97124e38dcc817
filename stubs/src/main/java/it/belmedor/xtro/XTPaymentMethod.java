/* Stand-in for the CMS entity XTPaymentMethod: a way to pay an order (bank transfer, PayPal...). */
package it.belmedor.xtro;

public class XTPaymentMethod extends XTRecord {
	public String theName() { return str("theName"); }
	public String theDescription() { return str("theDescription"); }
	/** "paypal", "bank", ... */
	public String theType() { return str("theType"); }
	/** The PayPal account (business e-mail) that receives the payments. */
	public String thePayPalUser() { return str("thePayPalUser"); }
	public Integer thePosition() { return integer("thePosition"); }
	public boolean flagEnabled() { return flag("flagEnabled"); }

	public boolean isPaypal() {
		return "paypal".equalsIgnoreCase(theType());
	}
}
