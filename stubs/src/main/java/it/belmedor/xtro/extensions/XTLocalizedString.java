/* Stand-in for the xtro library's XTLocalizedString: a label translated with the component's localizer
 * (its language), the key itself when the strings file has no entry. */
package it.belmedor.xtro.extensions;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public final class XTLocalizedString {
	private XTLocalizedString() {}

	public static String localized(SteamBaseComponent component, String key) {
		return component.localizer().localizedStringForKeyWithDefault(key);
	}
}
