/* Stand-in for the CMS entity XTOrderLine: a line of an order: product, description, quantity, unit price without
 * VAT, VAT rate and discount percent; prices are computed from them (2 decimals, half up). */
package it.belmedor.xtro;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class XTOrderLine extends XTRecord {
	static final BigDecimal HUNDRED = new BigDecimal(100);

	public XTOrder order() { return (XTOrder) storedValueForKey("order"); }
	public XTProduct product() { return (XTProduct) storedValueForKey("product"); }
	public String theDescription() { return str("theDescription"); }
	public BigDecimal theQuantity() { return decimal("theQuantity"); }
	public void setTheQuantity(BigDecimal v) { set("theQuantity", v); }
	/** The unit price without VAT, before the discount. */
	public BigDecimal theStandardPrice() { return decimal("theStandardPrice"); }
	public BigDecimal theVatRate() { return decimal("theVatRate"); }
	/** The discount in percent. */
	public BigDecimal theDiscount() { return decimal("theDiscount"); }

	static BigDecimal nz(BigDecimal v) {
		return v == null ? BigDecimal.ZERO : v;
	}

	static BigDecimal money(BigDecimal v) {
		return v.setScale(2, RoundingMode.HALF_UP);
	}

	static BigDecimal withVat(BigDecimal amount, BigDecimal rate) {
		return money(amount.add(amount.multiply(nz(rate)).divide(HUNDRED)));
	}

	public boolean hasDiscountValue() {
		return nz(theDiscount()).signum() > 0;
	}

	public BigDecimal theStandardPriceWithVat() {
		return withVat(nz(theStandardPrice()), theVatRate());
	}

	/** The unit price without VAT after the discount. */
	public BigDecimal theDiscountedPrice() {
		BigDecimal p = nz(theStandardPrice());
		return money(p.subtract(p.multiply(nz(theDiscount())).divide(HUNDRED)));
	}

	public BigDecimal theDiscountedPriceWithVat() {
		return withVat(theDiscountedPrice(), theVatRate());
	}

	/** Quantity x discounted unit price, without VAT. */
	public BigDecimal theTotal() {
		return money(theDiscountedPrice().multiply(nz(theQuantity())));
	}

	public BigDecimal theTotalWithVat() {
		return withVat(theTotal(), theVatRate());
	}
}
