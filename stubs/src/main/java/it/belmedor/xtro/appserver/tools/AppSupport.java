/* Stand-in for the CMS framework's AppSupport: the site's settings from the Properties resource, and the shop's number formatters. */
package it.belmedor.xtro.appserver.tools;

import com.webobjects.appserver.WOApplication;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSNumberFormatter;

import it.belmedor.extensions.XPLanguageServices;
import it.belmedor.utilities.XPProperties;

public class AppSupport {
	public static final String MAIN_LANGUAGE_CODE = MainLanguageCode();

	public static String MainLanguageCode() {
		return XPProperties.get("it.belmedor.xtro.MainLanguageCode", "ita");
	}

	public static String AdminEmail() {
		return XPProperties.get("it.belmedor.xtro.AdminEmail", null);
	}

	/** The comma separated it.belmedor.xtro.AdminEmails, or the admin address alone. */
	public static NSArray<String> AdminEmails() {
		String emails = XPProperties.get("it.belmedor.xtro.AdminEmails", AdminEmail());
		return new NSArray<String>(emails.trim().split("\\s*,\\s*"));
	}

	public static String EmailPersonalName() {
		return XPProperties.get("it.belmedor.xtro.EmailPersonalName", null);
	}

	public static String EmailSubjectPrefix() {
		return XPProperties.get("it.belmedor.xtro.EmailSubjectPrefix", "");
	}

	public static boolean TestApplication() {
		return Boolean.parseBoolean(XPProperties.get("it.belmedor.xtro.TestApplication", "false"));
	}

	public static boolean XPDebugEmail() {
		return Boolean.parseBoolean(XPProperties.get("it.belmedor.xtro.XPDebugEmail", "false"));
	}

	public static WOApplication application() {
		return WOApplication.application();
	}

	public static String extendedLanguageLabel(EOEditingContext ec, String languageCode) {
		return XPLanguageServices.labelForCode(languageCode == null ? MainLanguageCode() : languageCode);
	}

	public NSNumberFormatter codeFormatter() {
		return new NSNumberFormatter("000000");
	}

	public NSNumberFormatter twoDecimals() {
		return new NSNumberFormatter("0.00");
	}

	public NSNumberFormatter ecommerceQuantityFormatter() {
		return new NSNumberFormatter("0.##");
	}
}
