/*
 * Renders this component once and then returns the same cached response on every later call, so
 * repeated requests reuse the first rendering. It also exposes the admin address for payment text
 * and mailto links.
 */
package it.belmedor.alutec.email;

import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOResponse;

import er.extensions.appserver.ERXResponse;
import er.extensions.components.ERXComponent;

import it.belmedor.xtro.appserver.tools.AppSupport;

public class SmartEmailComponent extends ERXComponent {
    public SmartEmailComponent(WOContext context) {
        super(context);
    }
    
    private WOResponse _resp = null;
    public void set_resp (WOResponse r) {
        _resp = r;
    }
    
    public String textAlt = null;
    
    @Override
    public WOResponse generateResponse() {
        // Renders only on the first call. A response passed in through set_resp beforehand is
        // returned as is, and nothing is rendered.
        if (_resp == null) {
            WOResponse r = super.generateResponse();
            
            // cache a copy of the rendered content with its headers
            String html = r.contentString();
            _resp = new ERXResponse(html);
            _resp.setHeaders(r.headers());
        }
        return _resp;
    }
    
    public String emailForPayment() {
        return AppSupport.AdminEmail();
    }
    
    public String emailForPaymentMailto() {
        return "mailto:" + AppSupport.AdminEmail();
    }
    
}
