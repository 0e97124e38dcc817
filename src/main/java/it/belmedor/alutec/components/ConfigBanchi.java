/*
 * Supplies localized field labels to the bench configurator form. Each accessor passes a fixed
 * Italian key text, together with this component, to XTLocalizedString.localized, and the class
 * holds no state.
 */
package it.belmedor.alutec.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.extensions.XTLocalizedString;
import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class ConfigBanchi extends SteamBaseComponent {

	public ConfigBanchi(WOContext context) {
		super(context);
	}

	// labels
	
	public String noteLocalized() {
		return XTLocalizedString.localized(this,"Note");
	}
	
	/**
	 * The bench height, width and depth labels have their own keys. The transport-related
	 * accessors further down reuse the same key texts as the other configurator components, so
	 * their labels read alike.
	 */
	public String heightLocalized() {
		return XTLocalizedString.localized(this,"Altezza banco");
	}
	
	public String widthLocalized() {
		return XTLocalizedString.localized(this,"Larghezza banco");
	}
	
	public String depthLocalized() {
		return XTLocalizedString.localized(this,"Profondità banco");
	}
	
	public String numberLocalized() {
		return XTLocalizedString.localized(this,"Numero");
	}
	
	public String materialLocalized() {
		return XTLocalizedString.localized(this,"Materiale trasportato");
	}
	
	/**
	 * The Ripiani, Mensole and two Portata keys appear only in this form. portateRipLocalized is
	 * the per-shelf load label and portateLocalized the general one.
	 */
	public String ripianiLocalized() {
		return XTLocalizedString.localized(this,"Ripiani");
	}
	
	public String mensoleLocalized() {
		return XTLocalizedString.localized(this,"Mensole");
	}
	
	public String portateRipLocalized() {
		return XTLocalizedString.localized(this,"Portata ogni ripiano");
	}
	
	public String portateLocalized() {
		return XTLocalizedString.localized(this,"Portata");
	}
	
	public String implementWeightLocalized() {
		return XTLocalizedString.localized(this,"Peso attrezzo utilizzato");
	}
	
	public String singleWeightLocalized() {
		return XTLocalizedString.localized(this,"Peso per pezzo");
	}
	
	public String dimensionLocalized() {
		return XTLocalizedString.localized(this,"Dimensioni prodotto trasportato");
	}
	
	/**
	 * As in the other configurators, the dimension and height min/max accessors share the keys
	 * "Minimo" and "Massimo".
	 */
	public String dimensionGoMinLocalized() {
		return XTLocalizedString.localized(this,"Minimo");
	}
	
	public String dimensionGoMaxLocalized() {
		return XTLocalizedString.localized(this,"Massimo");
	}
	
	public String weightLocalized() {
		return XTLocalizedString.localized(this,"Carico complessivo sul trasporto");
	}
	
	public String temperatureLocalized() {
		return XTLocalizedString.localized(this,"Temperatura materiale");
	}
	
	public String hiLocalized() {
		return XTLocalizedString.localized(this,"Altezza in ingresso Hi");
	}
	
	public String huLocalized() {
		return XTLocalizedString.localized(this,"Altezza in uscita Hu");
	}
	
	public String legsLocalized() {
		return XTLocalizedString.localized(this,"Numero gambe di sostegno");
	}
	
	public String heightMinLocalized() {
		return XTLocalizedString.localized(this,"Minimo");
	}
	
	public String heightMaxLocalized() {
		return XTLocalizedString.localized(this,"Massimo");
	}
	
	/**
	 * Unlike ConfigNastri, otherLocalized here uses the key "Altro".
	 */
	public String otherLocalized() {
		return XTLocalizedString.localized(this,"Altro");
	}
	
	public String speedLocalized() {
		return XTLocalizedString.localized(this,"Velocità di trasporto");
	}
	
	public String speedDaLocalized() {
		return XTLocalizedString.localized(this,"Da");
	}
	
	public String speedALocalized() {
		return XTLocalizedString.localized(this,"A");
	}
	
		
}
