package it.belmedor.alutec.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

import java.text.SimpleDateFormat;

public class HomeBlog extends SteamBaseComponent {
	public HomeBlog(WOContext context) {
        super(context);
    }
	private static final SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat( "dd/MM/yyyy" );
	public String pubdate(){
		return DATE_FORMATTER.format(currentContainer().dateFrontend());	
	}
}
