/*
 * Picks the class for each menu link from how the drawn item relates to activeContainer, which
 * both methods compare by primary key. An identical key gives "selected", and a key found among
 * activeContainer.thePathClean() gives "in-path". Anything else gives null, as does a null
 * activeContainer or a null current item. currentSubContainerLinkClass tests currentSubContainer()
 * and currentContainerLinkClass tests currentContainer().
 */
package it.belmedor.alutec.components;

import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;

import er.extensions.foundation.ERXArrayUtilities;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class ProductDeepRightMenu extends SteamBaseComponent {

	public ProductDeepRightMenu(WOContext context) {
		super(context);
	}

	public XTContainer activeContainer;

	public String currentSubContainerLinkClass() {
		if (currentSubContainer() != null && activeContainer != null) {
			if (currentSubContainer().primaryKey().equals(activeContainer.primaryKey())) {
				return "selected";
			} else {
				// Only membership matters, so the reversed order is irrelevant; with path keys 4
				// and 9, key 9 returns "in-path".
				NSArray<XTContainer> path = ERXArrayUtilities.reverse(activeContainer.thePathClean());
				for (int i = 0; i < path.count(); i++) {
					XTContainer xtContainer = path.objectAtIndex(i);
					if (xtContainer.primaryKey().equals(currentSubContainer().primaryKey())) {
						return "in-path";
					}
				}
			}
		}
		return null;
	}
	
	
	public String currentContainerLinkClass() {
		if (currentContainer() != null && activeContainer != null) {
			if (currentContainer().primaryKey().equals(activeContainer.primaryKey())) {
				return "selected";
			} else {
				NSArray<XTContainer> path = ERXArrayUtilities.reverse(activeContainer.thePathClean());
				for (int i = 0; i < path.count(); i++) {
					XTContainer xtContainer = path.objectAtIndex(i);
					if (xtContainer.primaryKey().equals(currentContainer().primaryKey())) {
						return "in-path";
					}
				}
			}
		}
		return null;
	}


}
