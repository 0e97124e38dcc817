/* Stand-in for the CMS framework's XTClass: the kinds of container (stored by name in flagContainerClass). */
package it.belmedor.xtro.extensions;

import com.webobjects.eocontrol.EOQualifier;

import it.belmedor.xtro.XTContainer;

public enum XTClass {
	SECTION, CONTENT, PRODUCT, PHOTO_GALLERY, MULTIMEDIA_CONTENT, FILE, EVENT, RESELLER, CATEGORY;

	/** The containers of this class. */
	public EOQualifier qualifier() {
		return XTContainer.FLAG_CONTAINER_CLASS.is(name());
	}
}
