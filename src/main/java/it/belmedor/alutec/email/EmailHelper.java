package it.belmedor.alutec.email;

import it.belmedor.xtro.appserver.tools.AppSupport;

public class EmailHelper {
    
    public static String passwordRecoverSubject (String languageCode) {
        String res = AppSupport.EmailSubjectPrefix() + " Recupero della password";
        return res;
    }
    
    public static String mailFrom () {
        return AppSupport.AdminEmail();
    }
    
    public static String mailFromName () {
        return AppSupport.EmailPersonalName();
    }
    
    public static String newRegistrationSubject (String languageCode) {
        String res = AppSupport.EmailSubjectPrefix() + " Registrazione al sito";
        return res;
    }
}
