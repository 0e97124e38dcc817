package it.belmedor.alutec.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

import java.text.SimpleDateFormat;

public class ViewArticle extends SteamBaseComponent {

	public ViewArticle(WOContext context) {
		super(context);
	}


	private final static ThreadLocal<SimpleDateFormat> DATE_FORMATTER = ThreadLocal.withInitial(() -> new SimpleDateFormat("dd/MM/yyyy"));

	/**
	 * Return the date string representation in a convenient format (dd/MM/yyyy)
	 * 
	 * @return String formatted date
	 */
	public String pubdate() {
		return DATE_FORMATTER.get().format(container().dateFrontend());
	}

}
