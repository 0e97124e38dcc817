/* Stand-in for the xtro library's XTDAUtils: the site language of a request, from the `lang` form value
 * (ita, eng, deu), else the it.belmedor.xtro.MainLanguageCode property (ita when unset). */
package it.belmedor.xtro.utilities;

import com.webobjects.appserver.WORequest;
import it.belmedor.xtro.appserver.tools.AppSupport;
import java.util.Set;

public final class XTDAUtils {
	private static final Set<String> CODES = Set.of("ita", "eng", "deu");

	private XTDAUtils() {}

	public static String GetLanguageCodeFromRequest(WORequest request) {
		String lang = request == null ? null : request.stringFormValueForKey("lang");
		if (lang != null && CODES.contains(lang.trim().toLowerCase())) return lang.trim().toLowerCase();
		String main = AppSupport.MainLanguageCode();
		return CODES.contains(main) ? main : "ita";
	}

	public static String languageCode(WORequest request) {
		return GetLanguageCodeFromRequest(request);
	}
}
