/*
 * Backs an address or contact form by supplying lists for country, region and province choices and
 * the localized text for each field label. Each list is fetched from editingContext() on its first
 * call and then kept for the life of the component instance, so later calls on the same instance
 * do not see new rows. Countries are those with a non-null COUNTRY_I_D_2, while regions and
 * provinces are limited to the country code "it". The current* fields are public and are not
 * assigned anywhere in this class.
 */
package it.belmedor.alutec.components;

import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;

import it.belmedor.extensions.XPCountry;
import it.belmedor.extensions.XPRegion;
import it.belmedor.extensions.XPState;
import it.belmedor.xtro.extensions.XTLocalizedString;
import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class HomeForm extends SteamBaseComponent {

	public HomeForm(WOContext context) {
		super(context);
	}

	public XPCountry currentCountry;
	private NSArray<XPCountry> theCountries;
	public XPRegion currentRegion;
	private NSArray<XPRegion> theRegions;
	private NSArray<XPState> theProvinces;
	public XPState currentProvince;

	
	/**
	 * The result is kept after the first fetch, and an empty result is kept too, since only null
	 * triggers a new fetch.
	 */
	public NSArray<XPCountry> theCountries() {
		if (theCountries == null) {
			theCountries = XPCountry.fetchXPCountries(editingContext(), XPCountry.COUNTRY_I_D_2.isNotNull(), XPCountry.COUNTRY_NAME.ascInsensitives());
		}
		return theCountries;
	}

	public NSArray<XPRegion> theRegions() {
		if (theRegions == null) {
			theRegions = XPRegion.fetchXPRegions(editingContext(), XPRegion.COUNTRY_I_D_2.is("it"), XPRegion.REGION_NAME.ascInsensitives());
		}
		return theRegions;
	}
	
	public NSArray<XPState> theProvinces() {
		if (theProvinces == null) {
			// Provinces are ordered by MAIN_TOWN rather than by a name field.
			theProvinces = XPState.fetchXPStates(editingContext(), XPState.ID_COUNTRY.is("it"), XPState.MAIN_TOWN.ascInsensitives());
		}
		return theProvinces;
	}
	
	
	/**
	 * Each *Localized method passes a fixed key, some of them Italian words, to
	 * XTLocalizedString.localized together with this component, so changing the string changes the
	 * key that is looked up.
	 */
	public String nameLocalized() {
		return XTLocalizedString.localized(this, "Nome");
	}
	
	public String emailLocalized() {
		return XTLocalizedString.localized(this, "Email");
	}
	
	public String townLocalized() {
		return XTLocalizedString.localized(this, "Città");
	}
	
	public String provinceLocalized() {
		return XTLocalizedString.localized(this, "Provincia");
	}

	public String companyLocalized() {
		return XTLocalizedString.localized(this, "Salon");
	}

	public String surnameLocalized() {
		return XTLocalizedString.localized(this, "Cognome");
	}
	
	public String requestLocalized() {
		return XTLocalizedString.localized(this, "Request");
	}
	
	public String phoneLocalized() {
		return XTLocalizedString.localized(this, "Telefono");
	}
	
	public String faxLocalized() {
		return XTLocalizedString.localized(this, "Fax");
	}
	
	public String capLocalized() {
		return XTLocalizedString.localized(this, "Cap/Zip");
	}
	
	public String regionLocalized() {
		return XTLocalizedString.localized(this, "Regione");
	}
	
	public String nationLocalized() {
		return XTLocalizedString.localized(this, "Nazione");
	}
	
	public String noteLocalized() {
		return XTLocalizedString.localized(this, "Note");
	}
	
	public String siteLocalized() {
		return XTLocalizedString.localized(this, "Website");
	}
	
	public String addressLocalized() {
		return XTLocalizedString.localized(this, "Indirizzo");
	}
	
	public String promocodeLocalized() {
		return XTLocalizedString.localized(this, "Codice Promozione");
	}

	public String objectLocalized() {
		return XTLocalizedString.localized(this, "Oggetto");
	}
	
}
