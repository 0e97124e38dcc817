/* Stand-in for the CMS entity XTDeliveryMethod: a shipping option with its price and VAT rate. */
package it.belmedor.xtro;

import java.math.BigDecimal;

public class XTDeliveryMethod extends XTRecord {
	public String theName() { return str("theName"); }
	public String theDescription() { return str("theDescription"); }
	/** The expenses without VAT. */
	public BigDecimal thePrice() { return decimal("thePrice"); }
	public BigDecimal theVatRate() { return decimal("theVatRate"); }
	public Integer thePosition() { return integer("thePosition"); }
	public boolean flagEnabled() { return flag("flagEnabled"); }
}
