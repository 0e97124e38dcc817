/*
 * Products listing component that counts the product containers among the children of the current
 * container. The count is limited by the base qualifier for the current user.
 */
package it.belmedor.alutec.components;

import com.webobjects.appserver.WOContext;

import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXQ;

import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.steam.appserver.SteamBaseComponent;
import it.belmedor.xtro.utilities.XTQ;

public class ViewProducts extends SteamBaseComponent {

	Integer count;
	
	public ViewProducts(WOContext context) {
		super(context);
	}
	
	public int getCount() {
		// The count is queried once per component instance and then cached; flushing container
		// caches does not reset it.
		if (count == null) {
			count = ERXEOControlUtilities.objectCountWithQualifier(editingContext(), "XTContainer", 
						ERXQ.and(
								XTQ.children(container()),
								XTClass.PRODUCT.qualifier(),
								XTQ.baseQualifier(user())
								)
						);
		}
		return count;
	}
	
}
