/*
 * Supplies values for an order review page. The template sets the cart and walks its lines through
 * currentLine. The component computes each line's discount, formats quantities and reports whether
 * any line is discounted.
 */
package it.belmedor.alutec.components;

import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSNumberFormatter;

import er.extensions.appserver.ERXApplication;

import it.belmedor.xtro.XTOrder;
import it.belmedor.xtro.XTOrderLine;
import it.belmedor.xtro.appserver.interfaces.XtroApplication;
import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

import java.math.BigDecimal;

public class ReviewOrder extends SteamBaseComponent {

	public ReviewOrder(WOContext context) {
		super(context);
	}

	public XTOrderLine currentLine;
	private XTOrder currentCart;

	public XTOrder currentCart() {
		return currentCart;
	}

	public void setCurrentCart(XTOrder currentCart) {
		this.currentCart = currentCart;
	}


    
  private BigDecimal discount;
  
  /**
   * Returns the standard price minus the discounted price, both with VAT, for currentLine, which
   * must be set first. For example, 122.00 and 100.00 give 22.00. The value is recomputed on every
   * call.
   */
  public BigDecimal discount() {
		BigDecimal standardPrice = currentLine.theStandardPriceWithVat();
		BigDecimal discountedPrice = currentLine.theDiscountedPriceWithVat();
		discount = standardPrice.subtract(discountedPrice);
		return discount;
    }
    
  private NSNumberFormatter quantityFormatter;

  /**
   * Fetched once from the application's support object, then reused for the life of this
   * component.
   */
  public NSNumberFormatter quantityFormatter() {
      if (quantityFormatter == null)
         quantityFormatter = ((XtroApplication)ERXApplication.application()).support().ecommerceQuantityFormatter();
      return quantityFormatter;
  }
  
  /**
   * Stops at the first discounted line. A missing cart, missing lines or an empty list all give
   * false.
   */
  public boolean hasDiscount() {
	  if (currentCart() != null && currentCart().orderLines() != null)
		  for (XTOrderLine orderLine : currentCart().orderLines()) {
			  if (orderLine.hasDiscountValue())
				  return true;
		  }
	  return false;
  }

}
