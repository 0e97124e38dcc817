/*
 * Email component that renders an order and its lines, with labels in the language given by
 * languageCode, which starts as the application's main language. Its editing context is the
 * order's own, and null until theOrder is set.
 */
package it.belmedor.alutec.components;

import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;

import er.extensions.localization.ERXLocalizer;

import it.belmedor.alutec.email.SmartEmailComponent;
import it.belmedor.xtro.XTOrder;
import it.belmedor.xtro.XTOrderLine;
import it.belmedor.xtro.appserver.tools.AppSupport;

public class EmailOrder extends SmartEmailComponent {
	public String languageCode = AppSupport.MainLanguageCode();
	public XTOrder theOrder;
	public XTOrderLine currentOrderLine;
	public EmailOrder(WOContext context) {
		super(context);
	}
	public EOEditingContext editingContext(){
		return (theOrder!=null) ? theOrder.editingContext():null;
	}
	public ERXLocalizer localizer;
	/**
	 * To render the labels in the required language
	 * @return the localizer
	 */
	public ERXLocalizer localizer() {
		// Built once and cached, so changing languageCode after the first call has no effect; a
		// call before theOrder is set passes a null editing context.
		if(localizer == null)localizer = ERXLocalizer.localizerForLanguage(AppSupport.extendedLanguageLabel(editingContext(), languageCode));
		return localizer;
	}
}
