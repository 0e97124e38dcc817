/*
 * Supplies values for a blog list page. It gives the current container's publication date and
 * background images taken from multimedia content in the session language, with the main language
 * as fallback.
 */
package it.belmedor.alutec.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.LocalizedMultimediaContent;
import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

import java.text.SimpleDateFormat;

public class ViewBlogList extends SteamBaseComponent {

	public ViewBlogList(WOContext context) {
		super(context);
	}

	/**
	 * SimpleDateFormat is not thread-safe, so each thread gets its own instance from this
	 * ThreadLocal.
	 */
	private final static ThreadLocal<SimpleDateFormat> DATE_FORMATTER = ThreadLocal.withInitial(() -> new SimpleDateFormat("dd/MM/yyyy"));

	/**
	 * Return the date string representation in a convenient format (dd/MM/yyyy)
	 * 
	 * @return String formatted date
	 */
	public String pubdate() {
		return DATE_FORMATTER.get().format(currentContainer().dateFrontend());
	}

	/**
	 * Uses the current sub-container's image and a fixed 275px height. It returns null when that
	 * sub-container has no image in either language.
	 */
	public String currentDIVStyle() {
		LocalizedMultimediaContent mc = currentSubContainer().multimediaContent(languageCode());
		if (mc == null)
			mc = currentSubContainer().mainLanguageMultimediaContent();
		if (mc != null) {
			return "background:url("+mc.theFileURL()+")no-repeat center; background-size:cover;height:275px";
		}
		return null;
	}
	/**
	 * Returns only the URL of the current container's own image, not a style rule.
	 */
	public String currentDIVStyle2() {
		LocalizedMultimediaContent mc = currentContainer().multimediaContent(languageCode());
		if (mc == null)
			mc = currentContainer().mainLanguageMultimediaContent();
		if (mc != null) {
			return mc.theFileURL();
		}
		return null;
	}

}
