/* Stand-in for the CMS entity XTDeliveryMethod: a shipping option with its price, VAT rate, free-shipping threshold
 * and the countries it serves (none listed: all). */
package it.belmedor.xtro;

import java.math.BigDecimal;

import com.webobjects.foundation.NSArray;

public class XTDeliveryMethod extends XTRecord {
	public String theName() { return str("theName"); }
	public String theDescription() { return str("theDescription"); }
	/** The expenses without VAT. */
	public BigDecimal thePrice() { return decimal("thePrice"); }
	public BigDecimal theVatRate() { return decimal("theVatRate"); }
	/** Shipping is free when the goods with VAT cost at least this; null: never free. */
	public BigDecimal theFreeAbove() { return decimal("theFreeAbove"); }
	public Integer thePosition() { return integer("thePosition"); }
	public boolean flagEnabled() { return flag("flagEnabled"); }

	/** The ISO two-letter codes of the countries served; empty for all. */
	public NSArray<String> idCountries() {
		return toMany("idCountries");
	}

	public boolean servesCountry(String idCountry) {
		return idCountries().isEmpty() || idCountries().stream().anyMatch(c -> c.equalsIgnoreCase(idCountry));
	}

	/** The expenses without VAT for goods costing goodsWithVat. */
	public BigDecimal expensesFor(BigDecimal goodsWithVat) {
		boolean free = theFreeAbove() != null && goodsWithVat.compareTo(theFreeAbove()) >= 0;
		return free ? BigDecimal.ZERO.setScale(2) : XTOrderLine.money(XTOrderLine.nz(thePrice()));
	}
}
