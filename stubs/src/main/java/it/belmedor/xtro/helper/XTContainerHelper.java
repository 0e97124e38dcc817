/* Stand-in for the CMS framework's XTContainerHelper: a container's texts as strings, and its file copied out. */
package it.belmedor.xtro.helper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import it.belmedor.xtro.LocalizedMultimediaContent;
import it.belmedor.xtro.XT;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.appserver.tools.AppSupport;

public class XTContainerHelper {
	private static String value(String text, boolean plain) {
		if (text == null) return null;
		String t = plain ? XT.plainText(text) : text;
		return t.isBlank() ? null : t;
	}

	/** The title in lang (else the main language), or null. */
	public static String title(XTContainer c, String lang) {
		return title(c, lang, false);
	}

	/** As title(c, lang); plain strips the markup. */
	public static String title(XTContainer c, String lang, boolean plain) {
		return c == null ? null : value(c.title(lang, AppSupport.MainLanguageCode()).theContent(), plain);
	}

	public static String subtitle(XTContainer c, String lang) {
		return subtitle(c, lang, false);
	}

	public static String subtitle(XTContainer c, String lang, boolean plain) {
		return c == null ? null : value(c.subtitle(lang, AppSupport.MainLanguageCode()).theContent(), plain);
	}

	/** Copies the container's file in lang (else the main language) into dir, named fileName or as the file is;
	 * null when the container has no file. */
	public static File toFile(XTContainer c, String fileName, File dir, String lang) throws IOException {
		LocalizedMultimediaContent mc = c.multimediaContent(lang);
		if (mc == null) mc = c.mainLanguageMultimediaContent();
		if (mc == null) return null;
		File target = new File(dir, fileName != null ? fileName : mc.theFileName());
		try (InputStream in = XT.class.getClassLoader().getResourceAsStream(mc.theResourcePath())) {
			if (in == null) throw new IOException("missing resource " + mc.theResourcePath());
			Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return target;
	}
}
