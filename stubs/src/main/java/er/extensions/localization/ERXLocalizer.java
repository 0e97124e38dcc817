/* Stand-in for Project Wonder's ERXLocalizer: one localizer per language, reading the classpath resource
 * `<Language>.lproj/Localizable.strings` (old-style plist: "key" = "value"; with comments). */
package er.extensions.localization;

import it.belmedor.extensions.XPLanguageServices;
import it.belmedor.xtro.appserver.tools.AppSupport;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ERXLocalizer {
	private static final Map<String, ERXLocalizer> CACHE = new ConcurrentHashMap<>();
	private final String language;
	private final Map<String, String> strings;

	private ERXLocalizer(String language) {
		this.language = language;
		String resource = language + ".lproj/Localizable.strings";
		try (InputStream in = ERXLocalizer.class.getClassLoader().getResourceAsStream(resource)) {
			// A language with no such resource gets an empty table, so every lookup gives null;
			// Wonder's localizer also merges the strings of each framework's lproj folders.
			strings = in == null ? Map.of() : parse(new String(in.readAllBytes(), StandardCharsets.UTF_8), resource);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** language: a name (Italian, English, German) or a site code (ita, eng, deu); null gives the default. */
	public static ERXLocalizer localizerForLanguage(String language) {
		if (language == null || language.isBlank()) return defaultLocalizer();
		String label = XPLanguageServices.labelForCode(language.trim());
		String name = label != null ? label : language.trim();
		return CACHE.computeIfAbsent(name, ERXLocalizer::new);
	}

	/** The localizer of the site's main language. */
	public static ERXLocalizer defaultLocalizer() {
		return localizerForLanguage(AppSupport.MainLanguageCode());
	}

	public String language() {
		return language;
	}

	public String localizedStringForKey(String key) {
		return key == null ? null : strings.get(key);
	}

	public String localizedStringForKeyWithDefault(String key) {
		String s = localizedStringForKey(key);
		return s != null ? s : key;
	}

	private static Map<String, String> parse(String text, String resource) {
		Map<String, String> res = new HashMap<>();
		int[] pos = { 0 };
		while (true) {
			String key = token(text, pos, resource);
			if (key == null) return res;
			expect(text, pos, '=', resource);
			String value = token(text, pos, resource);
			if (value == null) throw new IllegalArgumentException(resource + ": missing value for " + key);
			expect(text, pos, ';', resource);
			res.put(key, value);
		}
	}

	private static void skip(String t, int[] pos) {
		int i = pos[0];
		while (i < t.length()) {
			if (Character.isWhitespace(t.charAt(i))) i++;
			else if (t.startsWith("//", i)) { int e = t.indexOf('\n', i); i = e < 0 ? t.length() : e + 1; }
			else if (t.startsWith("/*", i)) { int e = t.indexOf("*/", i + 2); i = e < 0 ? t.length() : e + 2; }
			else break;
		}
		pos[0] = i;
	}

	private static void expect(String t, int[] pos, char c, String resource) {
		skip(t, pos);
		if (pos[0] >= t.length() || t.charAt(pos[0]) != c) throw new IllegalArgumentException(resource + ": '" + c + "' expected at " + pos[0]);
		pos[0]++;
	}

	/** A quoted string (without escapes); null at the end of the text. */
	private static String token(String t, int[] pos, String resource) {
		skip(t, pos);
		int i = pos[0];
		if (i >= t.length()) return null;
		if (t.charAt(i) != '"') throw new IllegalArgumentException(resource + ": unexpected '" + t.charAt(i) + "' at " + i);
		// The string ends at the next quote, so a value holding \" is cut short; Wonder reads the
		// file as a property list, which honours backslash escapes.
		int end = t.indexOf('"', i + 1);
		if (end < 0) throw new IllegalArgumentException(resource + ": unterminated string");
		pos[0] = end + 1;
		return t.substring(i + 1, end);
	}
}
