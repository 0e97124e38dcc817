/* Stand-in for the belmedor extensions' XPState entity: a province (state) with its code, main town and country
 * (idCountry in lower case, e.g. it). */
package it.belmedor.extensions;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;

import er.extensions.eof.ERXKey;
import it.belmedor.xtro.XTRecord;

public class XPState extends XTRecord {
	public static final ERXKey<String> ID_COUNTRY = new ERXKey<String>("idCountry");
	public static final ERXKey<String> MAIN_TOWN = new ERXKey<String>("mainTown");

	/** The province code, e.g. MI. */
	public String idState() { return str("idState"); }
	public String mainTown() { return str("mainTown"); }
	public String idCountry() { return str("idCountry"); }

	public static NSArray<XPState> fetchXPStates(EOEditingContext ec, EOQualifier q, NSArray<EOSortOrdering> orderings) {
		return fetch(ec, "XPState", q, orderings);
	}
}
