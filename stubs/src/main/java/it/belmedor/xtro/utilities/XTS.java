/* Stand-in for the CMS framework's XTS: the common container sort orderings. */
package it.belmedor.xtro.utilities;

import er.extensions.eof.ERXSortOrdering.ERXSortOrderings;
import it.belmedor.xtro.XTContainer;

public class XTS {
	public static ERXSortOrderings posAscs() {
		return XTContainer.THE_POSITION.ascs().then(XTContainer.ID_XT_CONTAINER.asc());
	}

	/** Newest first, then by position. */
	public static ERXSortOrderings dateDescs() {
		return XTContainer.DATE_FRONTEND.descs().then(XTContainer.THE_POSITION.asc()).then(XTContainer.ID_XT_CONTAINER.asc());
	}
}
