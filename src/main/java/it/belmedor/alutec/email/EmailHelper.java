/*
 * Builds email subjects and sender details from the shared AppSupport settings; each subject is
 * the configured prefix followed by a fixed Italian phrase.
 */
package it.belmedor.alutec.email;

import it.belmedor.xtro.appserver.tools.AppSupport;

public class EmailHelper {
    
    public static String passwordRecoverSubject (String languageCode) {
        return AppSupport.EmailSubjectPrefix() + " Recupero della password";
    }
    
    public static String mailFrom () {
        return AppSupport.AdminEmail();
    }
    
    public static String mailFromName () {
        return AppSupport.EmailPersonalName();
    }
    
    public static String newRegistrationSubject (String languageCode) {
        return AppSupport.EmailSubjectPrefix() + " Registrazione al sito";
    }
}
