/* Stand-in for the CMS framework's XTQM: qualifiers on a container's metadata in one language. */
package it.belmedor.xtro.utilities;

import com.webobjects.eocontrol.EOKeyValueQualifier;
import com.webobjects.eocontrol.EOQualifier;

public class XTQM {
	private static String path(String key, String lang) {
		return "metadatas." + lang + "." + key;
	}

	/** The metadata value matches the pattern (* and ? wildcards), ignoring case. */
	public static EOQualifier like(String key, String value, String lang) {
		return new EOKeyValueQualifier(path(key, lang), "caseInsensitiveLike", value);
	}

	public static EOQualifier isNull(String key, String lang) {
		return new EOKeyValueQualifier(path(key, lang), "=", null);
	}
}
