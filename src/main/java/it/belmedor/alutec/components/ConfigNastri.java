/*
 * Supplies localized field labels to the belt configurator form. Each accessor passes a fixed
 * Italian key text, together with this component, to XTLocalizedString.localized, and the class
 * holds no state.
 */
package it.belmedor.alutec.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.extensions.XTLocalizedString;
import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class ConfigNastri extends SteamBaseComponent {

	public ConfigNastri(WOContext context) {
		super(context);
	}

	// labels
	
	public String noteLocalized() {
		return XTLocalizedString.localized(this,"Note");
	}
	
	/**
	 * The belt length and width use belt-specific keys. prodlenghtLocalized, prodwidthLocalized
	 * and prodheightLocalized use the bare Lunghezza, Larghezza and Altezza keys for the
	 * transported product's sizes.
	 */
	public String lenghtLocalized() {
		return XTLocalizedString.localized(this,"Lunghezza tappeto");
	}
	
	/**
	 * dimension2Localized ("Dimensioni") is separate from dimensionLocalized below, which uses the
	 * longer transported-product key.
	 */
	public String dimension2Localized() {
		return XTLocalizedString.localized(this,"Dimensioni");
	}
	
	public String widthLocalized() {
		return XTLocalizedString.localized(this,"Larghezza tappeto");
	}
	
	public String weighttransLocalized() {
		return XTLocalizedString.localized(this,"Peso prodotto");
	}
	
	public String typeLocalized() {
		return XTLocalizedString.localized(this,"Tipologia di prodotto trasportato");
	}
	
	public String materialLocalized() {
		return XTLocalizedString.localized(this,"Materiale trasportato");
	}
	
	public String numberLocalized() {
		return XTLocalizedString.localized(this,"Numero");
	}
	
	public String prodlenghtLocalized() {
		return XTLocalizedString.localized(this,"Lunghezza");
	}
	
	public String prodwidthLocalized() {
		return XTLocalizedString.localized(this,"Larghezza");
	}
	
	public String prodheightLocalized() {
		return XTLocalizedString.localized(this,"Altezza");
	}
	
	public String singleWeightLocalized() {
		return XTLocalizedString.localized(this,"Peso per pezzo");
	}
	
	public String dimensionLocalized() {
		return XTLocalizedString.localized(this,"Dimensioni prodotto trasportato");
	}
	
	/**
	 * The dimension and height min/max accessors share the keys "Minimo" and "Massimo", so each
	 * pair resolves from the same entry.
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
	 * This form's otherLocalized uses "Specificare altro", not the "Altro" key of the other
	 * configurators, so editing one key does not affect the other.
	 */
	public String otherLocalized() {
		return XTLocalizedString.localized(this,"Specificare altro");
	}
	
	public String speedLocalized() {
		return XTLocalizedString.localized(this,"Velocità di trasporto");
	}
	
	/**
	 * The speed range labels use the short keys "Da" and "A", which are distinct from the min/max
	 * keys.
	 */
	public String speedDaLocalized() {
		return XTLocalizedString.localized(this,"Da");
	}
	
	public String speedALocalized() {
		return XTLocalizedString.localized(this,"A");
	}
	
}
