/*
 * Decides the link class for category menu entries by comparing the entry with activeContainerl1
 * through primary keys. currentSubContainerLinkClassL1 looks at currentSubContainer() and
 * currentContainerLinkClass looks at currentContainer(). A match gives "selected", and presence in
 * activeContainerl1.thePathClean() gives "in-path". No relation, or a null on either side, gives
 * null.
 */
package it.belmedor.alutec.components;

import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;

import er.extensions.foundation.ERXArrayUtilities;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class ProjectCategoryMenu extends SteamBaseComponent {


	public ProjectCategoryMenu(WOContext context) {
		super(context);
	}
	
	public XTContainer activeContainerl1;

	public String currentSubContainerLinkClassL1() {
		if (currentSubContainer() != null && activeContainerl1 != null) {
			if (currentSubContainer().primaryKey().equals(activeContainerl1.primaryKey())) {
				return "selected";
			} else {
				// Any position in the path counts, so reversing first changes nothing; with path
				// keys 3 and 6, an entry with key 3 returns "in-path".
				NSArray<XTContainer> path = ERXArrayUtilities.reverse(activeContainerl1.thePathClean());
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
		if (currentContainer() != null && activeContainerl1 != null) {
			if (currentContainer().primaryKey().equals(activeContainerl1.primaryKey())) {
				return "selected";
			} else {
				NSArray<XTContainer> path = ERXArrayUtilities.reverse(activeContainerl1.thePathClean());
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
