/* Stand-in for the belmedor extensions' XPCountry entity: a country with its ISO codes and name. */
package it.belmedor.extensions;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;

import er.extensions.eof.ERXKey;
import it.belmedor.xtro.XTRecord;

public class XPCountry extends XTRecord {
	public static final ERXKey<String> COUNTRY_I_D_2 = new ERXKey<String>("countryID2");
	public static final ERXKey<String> COUNTRY_NAME = new ERXKey<String>("countryName");

	/** ISO 3166 alpha-2, e.g. IT. */
	public String countryID2() { return str("countryID2"); }
	public String countryName() { return str("countryName"); }

	public static NSArray<XPCountry> fetchXPCountries(EOEditingContext ec, EOQualifier q, NSArray<EOSortOrdering> orderings) {
		return fetch(ec, "XPCountry", q, orderings);
	}
}
