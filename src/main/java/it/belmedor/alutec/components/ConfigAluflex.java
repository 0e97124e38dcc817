/*
 * Supplies localized field labels to a configurator form. Each accessor passes a fixed Italian key
 * text, together with this component, to XTLocalizedString.localized, and the class holds no
 * state.
 */
package it.belmedor.alutec.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.extensions.XTLocalizedString;
import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class ConfigAluflex extends SteamBaseComponent {

	public ConfigAluflex(WOContext context) {
		super(context);
	}

	// labels
	
		
	public String noteLocalized() {
		return XTLocalizedString.localized(this,"Note");
	}
	
	public String lenghtLocalized() {
		return XTLocalizedString.localized(this,"Lunghezza tratto rettilineo");
	}
	
	public String materialLocalized() {
		return XTLocalizedString.localized(this,"Materiale trasportato");
	}
	
	public String singleWeightLocalized() {
		return XTLocalizedString.localized(this,"Peso per pezzo");
	}
	
	public String dimensionLocalized() {
		return XTLocalizedString.localized(this,"Dimensioni prodotto trasportato");
	}
	
	/**
	 * dimensionGoMinLocalized and heightMinLocalized share the key "Minimo", and their Max
	 * counterparts share "Massimo". The paired labels therefore come from the same entries.
	 */
	public String dimensionGoMinLocalized() {
		return XTLocalizedString.localized(this,"Minimo");
	}
	
	public String dimensionGoMaxLocalized() {
		return XTLocalizedString.localized(this,"Massimo");
	}
	
	/**
	 * weightLocalized uses the total-load key, while singleWeightLocalized above uses the
	 * per-piece key.
	 */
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
	
	public String otherLocalized() {
		return XTLocalizedString.localized(this,"Altro");
	}
	
	public String speedLocalized() {
		return XTLocalizedString.localized(this,"Velocità di trasporto");
	}
	
	/**
	 * The speed range labels use the short keys "Da" and "A", which are separate from the min/max
	 * keys used for dimensions and heights.
	 */
	public String speedDaLocalized() {
		return XTLocalizedString.localized(this,"Da");
	}
	
	public String speedALocalized() {
		return XTLocalizedString.localized(this,"A");
	}
	
	
}
