/*
 * Supplies localized contact-form labels by passing fixed key texts to
 * XTLocalizedString.localized; the class holds no state.
 */
package it.belmedor.alutec.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.extensions.XTLocalizedString;
import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class ConfigCompany extends SteamBaseComponent {

	public ConfigCompany(WOContext context) {
		super(context);
	}

	public String nameLocalized() {
		return XTLocalizedString.localized(this,"Nome");
	}
	
	public String addressLocalized() {
		return XTLocalizedString.localized(this,"Indirizzo");
	}
	
	public String provinceLocalized() {
		return XTLocalizedString.localized(this,"Provincia");
	}
	
	public String surnameLocalized() {
		return XTLocalizedString.localized(this,"Cognome");
	}
	
	public String companyLocalized() {
		return XTLocalizedString.localized(this,"Azienda");
	}
	
	public String phoneLocalized() {
		return XTLocalizedString.localized(this,"Telefono");
	}
	
	/**
	 * The email label uses the key "Email" as is, while the other fields use Italian key texts.
	 */
	public String emailLocalized() {
		return XTLocalizedString.localized(this,"Email");
	}
	
}
