/* Stand-in for the CMS framework's XTMongoQ. MongoDB is not available: the query document is turned into a
 * qualifier evaluated on the containers. $text/$search is a quoted phrase matched
 * case-insensitively in the container's title, subtitle, introduction and content in the $language; other fields
 * are equalities or {$in: [...]}. */
package it.belmedor.xtro.mongodb;

import java.util.Collection;
import java.util.Locale;
import java.util.Map;

import org.bson.Document;
import org.json.JSONArray;

import com.webobjects.eocontrol.EOAndQualifier;
import com.webobjects.eocontrol.EOKeyValueQualifier;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSMutableArray;

import it.belmedor.extensions.XPLanguageServices;
import it.belmedor.xtro.XT;
import it.belmedor.xtro.XTContainer;

public class XTMongoQ {
	public static EOQualifier qualifier(Document query) {
		NSMutableArray<EOQualifier> all = new NSMutableArray<EOQualifier>();
		for (Map.Entry<String, Object> e : query.entrySet()) {
			Object v = e.getValue();
			if ("$text".equals(e.getKey())) {
				Map<?, ?> text = (Map<?, ?>) v;
				all.add(text(String.valueOf(text.get("$search")), (String) text.get("$language")));
			} else if (v instanceof Map && ((Map<?, ?>) v).containsKey("$in")) {
				Object in = ((Map<?, ?>) v).get("$in");
				all.add(new EOKeyValueQualifier(e.getKey(), "in", in instanceof JSONArray ? ((JSONArray) in).toList() : (Collection<?>) in));
			} else {
				all.add(new EOKeyValueQualifier(e.getKey(), "=", v));
			}
		}
		return new EOAndQualifier(all);
	}

	private static EOQualifier text(String search, String language) {
		String needle = XT.plainText(search.substring(1, search.length() - 1)).toLowerCase(Locale.ROOT);
		String lang = XPLanguageServices.codeForLabel(language);
		return new EOQualifier() {
			public boolean evaluateWithObject(Object o) {
				if (!(o instanceof XTContainer) || needle.isEmpty()) return false;
				String texts = XT.plainText(((XTContainer) o).plainTexts(lang)).toLowerCase(Locale.ROOT);
				return texts.contains(needle);
			}

			public String toString() {
				return "($text " + search + " in " + lang + ")";
			}
		};
	}
}
