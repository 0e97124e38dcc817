/* Stand-in for the CMS entity XTOrder: an order (the cart until finalized) of a customer, with its lines, delivery
 * and payment methods, statuses and PayPal references. Totals are computed from the lines and the delivery
 * expenses and cached until clearCaches(). */
package it.belmedor.xtro;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.eof.ERXKey;
import er.extensions.eof.ERXQ;

public class XTOrder extends XTRecord {
	public static final String ENTITY_NAME = "XTOrder";
	public static final String ID_XT_ORDER_KEY = "idXTOrder";
	private final Map<String, BigDecimal> totals = new HashMap<String, BigDecimal>();

	public Integer idXTOrder() { return rawPrimaryKey(); }
	public XTUser customer() { return (XTUser) storedValueForKey("customer"); }
	public void setCustomerRelationship(XTUser v) { set("customer", v); clearCaches(); }
	public XTDeliveryMethod deliveryMethod() { return (XTDeliveryMethod) storedValueForKey("deliveryMethod"); }
	public void setDeliveryMethod(XTDeliveryMethod v) { set("deliveryMethod", v); clearCaches(); }
	public XTPaymentMethod paymentMethod() { return (XTPaymentMethod) storedValueForKey("paymentMethod"); }
	public void setPaymentMethod(XTPaymentMethod v) { set("paymentMethod", v); clearCaches(); }
	public boolean flagFinalized() { return flag("flagFinalized"); }
	public void setFlagFinalized(boolean v) { set("flagFinalized", v); }
	public boolean flagPaymentNotificationReceived() { return flag("flagPaymentNotificationReceived"); }
	public void setFlagPaymentNotificationReceived(boolean v) { set("flagPaymentNotificationReceived", v); }
	/** 0 open/pending, 20 paid and confirmed, -100 cancelled. */
	public Integer theStatus() { return integer("theStatus"); }
	public void setTheStatus(Integer v) { set("theStatus", v); }
	/** null not paid, 0 pending, 10 paid, -20 invalid, -30 failed, -40 denied. */
	public Integer theStatusPayment() { return integer("theStatusPayment"); }
	public void setTheStatusPayment(Integer v) { set("theStatusPayment", v); }
	public void setDateModification(NSTimestamp v) { set("dateModification", v); }
	public String thePaymentID() { return str("thePaymentID"); }
	public void setThePaymentID(String v) { set("thePaymentID", v); }
	public void setTheTransactionID(String v) { set("theTransactionID", v); }
	/** The discount coupon code noted on the order, or null. */
	public String discountCoupon() { return str("discountCoupon"); }

	/** The customer's e-mail, else the one noted on the order. */
	public String theEmail() {
		return customer() != null && customer().theEmail() != null ? customer().theEmail() : str("theEmail");
	}

	/** Paid, Pending, Invalid, Failed, Denied or NotPaid (the localized key is XTOrder's class name + "." + it). */
	public String theStatusPaymentString() {
		Integer s = theStatusPayment();
		switch (s == null ? 1 : s) {
		case 10: return "Paid";
		case 0: return "Pending";
		case -20: return "Invalid";
		case -30: return "Failed";
		case -40: return "Denied";
		default: return "NotPaid";
		}
	}

	// --- lines ---

	public NSArray<XTOrderLine> orderLines() {
		return toMany("orderLines");
	}

	public void deleteOrderLinesRelationship(XTOrderLine line) {
		toMany("orderLines").remove(line);
		clearCaches();
	}

	// --- totals ---

	public void clearCaches() {
		totals.clear();
	}

	private BigDecimal cached(String key, Supplier<BigDecimal> value) {
		BigDecimal v = totals.get(key);
		if (v == null) totals.put(key, v = value.get());
		return v;
	}

	private BigDecimal sum(java.util.function.Function<XTOrderLine, BigDecimal> f) {
		return orderLines().stream().map(f).reduce(BigDecimal.ZERO.setScale(2), BigDecimal::add);
	}

	/** The goods without VAT, after the line discounts. */
	public BigDecimal theLinesTotal() {
		return cached("lines", () -> sum(XTOrderLine::theTotal));
	}

	public BigDecimal theLinesTotalWithVat() {
		return cached("linesVat", () -> sum(XTOrderLine::theTotalWithVat));
	}

	/** What the line discounts save, VAT included. */
	public BigDecimal theDiscountWithVat() {
		return cached("discount", () -> sum(l -> XTOrderLine.money(l.theStandardPriceWithVat().subtract(l.theDiscountedPriceWithVat()).multiply(XTOrderLine.nz(l.theQuantity())))));
	}

	public BigDecimal theDeliveryExpenses() {
		return cached("delivery", () -> deliveryMethod() == null ? BigDecimal.ZERO.setScale(2) : XTOrderLine.money(XTOrderLine.nz(deliveryMethod().thePrice())));
	}

	public BigDecimal theDeliveryExpensesWithVat() {
		return cached("deliveryVat", () -> XTOrderLine.withVat(theDeliveryExpenses(), deliveryMethod() == null ? null : deliveryMethod().theVatRate()));
	}

	public BigDecimal theTotalWithoutVat() {
		return cached("total", () -> theLinesTotal().add(theDeliveryExpenses()));
	}

	public BigDecimal theTotalWithVat() {
		return cached("totalVat", () -> theLinesTotalWithVat().add(theDeliveryExpensesWithVat()));
	}

	public BigDecimal theTotalVat() {
		return theTotalWithVat().subtract(theTotalWithoutVat());
	}

	/** The amount to pay: the total with VAT. */
	public BigDecimal theTotal() {
		return theTotalWithVat();
	}

	// --- choices ---

	public NSArray<XTPaymentMethod> availablePaymentMethods() {
		return fetch(editingContext(), "XTPaymentMethod", new ERXKey<Boolean>("flagEnabled").isTrue(), new ERXKey<Integer>("thePosition").ascs());
	}

	public NSArray<XTDeliveryMethod> availableDeliveryMethods() {
		return fetch(editingContext(), "XTDeliveryMethod", new ERXKey<Boolean>("flagEnabled").isTrue(), new ERXKey<Integer>("thePosition").ascs());
	}

	// --- fetches ---

	/** The order whose key has that value; null when none, IllegalStateException when several. */
	public static XTOrder fetchXTOrder(EOEditingContext ec, String key, Object value) {
		return fetchOne(ec, ENTITY_NAME, ERXQ.is(key, value));
	}
}
