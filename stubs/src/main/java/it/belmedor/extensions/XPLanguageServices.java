/* Stand-in for the belmedor extensions' XPLanguageServices: ISO 639-2 language codes and their English names. */
package it.belmedor.extensions;

import com.webobjects.foundation.NSArray;

public class XPLanguageServices {
	private static final NSArray<String> CODES = new NSArray<String>(new String[] { "ita", "eng", "deu" });
	private static final NSArray<String> LABELS = new NSArray<String>(new String[] { "Italian", "English", "German" });

	/** "ita" -> "Italian", "eng" -> "English", "deu" -> "German"; null for another code. */
	public static String labelForCode(String code) {
		int i = code == null ? -1 : CODES.indexOf(code.toLowerCase());
		return i < 0 ? null : LABELS.get(i);
	}

	/** The code for a label in any case ("italian" -> "ita"); null for another label. */
	public static String codeForLabel(String label) {
		for (int i = 0; i < LABELS.size(); i++) {
			if (LABELS.get(i).equalsIgnoreCase(label)) return CODES.get(i);
		}
		return null;
	}
}
