/* Stand-in for the CMS model's metadata preset: the metadata keys that a category's articles are filtered by. */
package it.belmedor.xtro;

import com.webobjects.foundation.NSArray;

public class XTMetaDataPreset {
	private final String theName;
	private final NSArray<String> theModelKeys;

	public XTMetaDataPreset(String theName, NSArray<String> theModelKeys) {
		this.theName = theName;
		this.theModelKeys = theModelKeys;
	}

	public String theName() {
		return theName;
	}

	public NSArray<String> theModelKeys() {
		return theModelKeys;
	}
}
