/* Stand-in for the CMS framework's XTQ: the common container qualifiers. */
package it.belmedor.xtro.utilities;

import com.webobjects.eocontrol.EOOrQualifier;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.eof.ERXQ;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;

public class XTQ {
	/** Published and not deleted; reserved containers only for a signed-in user. */
	public static EOQualifier BaseQualifier(XTUser user) {
		EOQualifier q = ERXQ.and(XTContainer.FLAG_PUBLISHED.isTrue(), XTContainer.FLAG_DELETED.isFalse());
		return user == null ? ERXQ.and(q, XTContainer.FLAG_RESERVED.isFalse()) : q;
	}

	/** BaseQualifier(user) and not a draft. */
	public static EOQualifier baseQualifier(XTUser user) {
		return ERXQ.and(BaseQualifier(user), XTContainer.FLAG_DRAFT.isFalse());
	}

	/** baseQualifier for nobody signed in. */
	public static EOQualifier baseQualifier() {
		return baseQualifier(null);
	}

	public static EOQualifier children(XTContainer container) {
		return XTContainer.CONTAINER.is(container);
	}

	public static EOQualifier defaultLayoutPosition() {
		return XTContainer.FLAG_LAYOUT_POSITION.is(XTContainer.DefaultLayoutPosition);
	}

	/** The containers related to this one; an empty qualifier when it has no related containers. */
	public static EOQualifier RelatedContainerQualifier(XTContainer container) {
		NSMutableArray<EOQualifier> q = new NSMutableArray<EOQualifier>();
		if (container != null) {
			for (XTContainer c : container.relatedContainersArray()) q.add(XTContainer.ID_XT_CONTAINER.is(c.idXTContainer()));
		}
		return new EOOrQualifier(q);
	}

	/** Matches nothing. */
	public static EOQualifier NoResultQualifier() {
		return new EOOrQualifier(new NSMutableArray<EOQualifier>());
	}
}
