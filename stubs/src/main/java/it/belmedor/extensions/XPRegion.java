/* Stand-in for the belmedor extensions' XPRegion entity: a region of a country (countryID2 in lower case, e.g. it). */
package it.belmedor.extensions;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;

import er.extensions.eof.ERXKey;
import it.belmedor.xtro.XTRecord;

public class XPRegion extends XTRecord {
	public static final ERXKey<String> COUNTRY_I_D_2 = new ERXKey<String>("countryID2");
	public static final ERXKey<String> REGION_NAME = new ERXKey<String>("regionName");

	public String regionName() { return str("regionName"); }
	public String countryID2() { return str("countryID2"); }

	public static NSArray<XPRegion> fetchXPRegions(EOEditingContext ec, EOQualifier q, NSArray<EOSortOrdering> orderings) {
		return fetch(ec, "XPRegion", q, orderings);
	}
}
