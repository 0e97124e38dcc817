/*
 * Blog teaser component that formats the current container's front-end date as a zero-padded day,
 * month and four-digit year.
 */
package it.belmedor.alutec.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

import java.text.SimpleDateFormat;

public class HomeBlog extends SteamBaseComponent {
	public HomeBlog(WOContext context) {
        super(context);
    }
	/**
	 * SimpleDateFormat is not thread-safe, so each thread gets and reuses its own instance.
	 */
	private static final ThreadLocal<SimpleDateFormat> DATE_FORMATTER = ThreadLocal.withInitial(() -> new SimpleDateFormat("dd/MM/yyyy"));
	public String pubdate(){
		return DATE_FORMATTER.get().format(currentContainer().dateFrontend());	
	}
}
