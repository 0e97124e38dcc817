/* Stand-in for the CMS entity XTProduct: the shop data (brand, code, price, VAT, stock, related products) of a
 * PRODUCT container. */
package it.belmedor.xtro;

import java.math.BigDecimal;

import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;

import er.extensions.eof.ERXKey;

public class XTProduct extends XTRecord {
	public static final ERXKey<XTContainer> CONTAINER = new ERXKey<XTContainer>("container");
	public static final ERXKey<String> THE_BRAND = new ERXKey<String>("theBrand");

	public XTContainer container() { return (XTContainer) storedValueForKey("container"); }
	public String theBrand() { return str("theBrand"); }
	public String theCode() { return str("theCode"); }
	/** The unit price without VAT. */
	public BigDecimal thePrice() { return decimal("thePrice"); }
	/** The VAT rate in percent. */
	public BigDecimal theVatRate() { return decimal("theVatRate"); }
	/** The quantity available; null when not tracked. */
	public BigDecimal theQuantityInStock() { return decimal("theQuantityInStock"); }

	public NSArray<XTProduct> relatedProductsArray() {
		return toMany("relatedProducts");
	}

	/** The related products matching the qualifier (all for null). */
	public NSArray<XTProduct> relatedProducts(EOQualifier qualifier) {
		return EOQualifier.filteredArrayWithQualifier(relatedProductsArray(), qualifier);
	}
}
