/*
 * Account-editing page component: it holds form values for a user record, checks email and
 * password on submit, saves the record, then emails a summary of the account data to the user with
 * a blind copy to the mail admin address. The email value is read lazily from the selected record
 * until the form sets it, so selectedRecord must be bound before theEmail is read. When
 * goToCheckout is true, a successful update also attaches the user to the session's current cart
 * and redirects to the cart confirmation action. The delete action instead disables and renames
 * the account and ends the session.
 */
package it.belmedor.alutec.components;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOMessage;
import com.webobjects.foundation.NSArray;

import er.extensions.eof.ERXEOControlUtilities;
import er.javamail.ERJavaMail;
import er.javamail.ERMailDeliveryHTML;

import it.belmedor.alutec.app.Session;
import it.belmedor.xtro.XTAddress;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.XtroSession;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.mail.MessagingException;
import javax.mail.internet.AddressException;

public class EditUser extends SteamBaseComponent {
	public EditUser(WOContext context) {
		super(context);
	}
	/**
	 * When false, updateAccountAction skips every email and password check and change and goes
	 * straight to saving and mailing.
	 */
	public boolean editAccountData = true;
	public boolean editCustomerData = true;
	/**
	 * Plain-text form values; updateAccountAction clears both after checking a non-null password,
	 * whether the check passes or fails, so they do not survive into the next round trip.
	 */
	public String thePassword;
	public String thePasswordConfirmation;
	public String warning;
	/**
	 * When true, a successful update links the user to the current cart and redirects to cart
	 * confirmation instead of redisplaying this page.
	 */
	public boolean goToCheckout;
	private String theEmail;
	private XTUser selectedRecord;
	
	/**
	 * Falls back to the selected record's email on first read and keeps it, so later edits to the
	 * field stick; stays null while no record is set.
	 */
	public String theEmail(){
		if(theEmail == null && selectedRecord()!=null){
			theEmail = selectedRecord().theEmail();
		}
		return theEmail;
	}

	public void setTheEmail(String theEmail) {
		this.theEmail = theEmail;
	}

	public XTUser selectedRecord() {
		return selectedRecord;
	}
	
	public XTAddress additionalAddress;

	/**
	 * Expects a non-null record because it reads its addresses at once. With two or more addresses
	 * the first one becomes additionalAddress and the layout switches to two columns; with zero or
	 * one, additionalAddress keeps whatever value it had.
	 */
	public void setSelectedRecord(XTUser selectedRecord) {
		this.selectedRecord = selectedRecord;
		if (selectedRecord().addresses().count()>1) {
			additionalAddress = selectedRecord().addresses().objectAtIndex(0);
		}
	}
	public boolean showAdditionalAddress(){
		return (additionalAddress != null);
	}
	/**
	 * Creates a new address through the record's addresses relationship and shows it; returning
	 * null redisplays the same page.
	 */
	public WOActionResults addAdditionalAddressAction(){
		additionalAddress = selectedRecord().createAddressesRelationship();
		return null;		
	}
	
	/**
	 * Checks run in order: email present, email well formed, email not owned by another user,
	 * then, only if a password was typed, a length of at least 8 and a matching confirmation. The
	 * first failure returns an error page and nothing is saved; for example a 7-character password
	 * fails before the confirmation is compared.
	 */
	public WOActionResults updateAccountAction() {
		if (editAccountData) {
			if(theEmail==null){
				return failWithErrorAction(localizer().localizedStringForKeyWithDefault("Non hai indicato l'indirizzo email"));
			} else if(!ERJavaMail.sharedInstance().isValidEmail(theEmail)){
				return failWithErrorAction(localizer().localizedStringForKeyWithDefault("Non hai indicato l'indirizzo email correttamente"));
			} else {
            	// The lookup may find the record being edited itself, which eoEquals lets through
            	// so a user can keep their own email.
            	XTUser existing = XTUser.fetchXTUser(editingContext(), theEmail);
            	if(existing != null && !ERXEOControlUtilities.eoEquals(existing, selectedRecord())) {
            		return failWithErrorAction(localizer().localizedStringForKeyWithDefault("L'indirizzo email specificato è utilizzato da un altro account"));
            	} else if(thePassword != null){
            		
            		if (thePassword.length() < 8){
    					thePassword = null;
    					thePasswordConfirmation = null;
    					return failWithErrorAction(localizer().localizedStringForKeyWithDefault("La password deve essere di almeno 8 caratteri"));
            		} else if (!thePassword.equals(thePasswordConfirmation)){
    					thePassword = null;
    					thePasswordConfirmation = null;
    					return failWithErrorAction(localizer().localizedStringForKeyWithDefault("La password non è stata specificata correttamente"));
            		}
            		else {
    					selectedRecord().setThePassword(thePassword);
    					thePassword = null;
    					thePasswordConfirmation = null;
            		}
            	}
			}
			// The email is set on the record only after all checks pass, whichever password branch
			// was taken.
			selectedRecord().setTheEmail(theEmail);
		}
		// Runs even when editAccountData is false, committing any other pending changes in the
		// record's editing context.
		selectedRecord().editingContext().saveChanges();
		
		//INVIA EMAIL
		String name = selectedRecord.theName();
		String surname = selectedRecord.theSurname();
		String company = selectedRecord.theCompanyName();
		String email = selectedRecord.theEmail();
		String pwd = thePassword;
		String cf = selectedRecord.theFiscalCode();
		String piva = selectedRecord.theVAT();
		String address = selectedRecord.mainAddress().theStreet()+" - "+selectedRecord.mainAddress().theZipCode() +" - "+ selectedRecord.mainAddress().theTown();
		
		// Each field line appears only when its value is non-null, and every value is HTML-escaped
		// before insertion.
		String html = "<div style=\"font-family:Arial\">"
				+ "<p>Gentile utente, grazie aver completato i tuoi dati sul sito Cantina Esempio.</p><p>Di seguito trovi il riepilogo dei dati del tuo account:</p>"
				+ "<p><hr /></p>" 
				+ (name !=null ? "<strong>Nome: </strong>"+WOMessage.stringByEscapingHTMLString(name)+"<br />" : "") 
				+ (surname !=null ? "<strong>Cognome: </strong>"+WOMessage.stringByEscapingHTMLString(surname)+"<br />" : "") 
				+ (company !=null ?"<strong>Azienda: </strong>"+WOMessage.stringByEscapingHTMLString(company)+"<br />" : "") 
				+ (cf !=null ? "<strong>Codice Fiscale: </strong>"+WOMessage.stringByEscapingHTMLString(cf)+"<br />" : "")
				+ (piva !=null ? "<strong>Partita IVA: </strong>"+WOMessage.stringByEscapingHTMLString(piva)+"<br />" : "")
				+ (address !=null ? "<strong>Indirizzo: </strong>"+WOMessage.stringByEscapingHTMLString(address)+"<br />" : "")
				+ (pwd !=null ? "<strong>Password: </strong>"+WOMessage.stringByEscapingHTMLString(pwd)+"<br />" : "");
				ERMailDeliveryHTML newmail = new ERMailDeliveryHTML();
		// An address error is printed and execution continues, so the content is still set and
		// sendMail is still called with whatever fields were set.
		try {
			newmail.setFromAddress(AppSupport.AdminEmail());
			newmail.setSubject("Riepilogo dati account [Cantina Esempio] - "+ email);
			newmail.setToAddress(email);
			newmail.setBCCAddresses(new NSArray<String>(ERJavaMail.sharedInstance().adminEmail()));
		} catch (AddressException e) {
			e.printStackTrace();
		} catch (MessagingException e) {
			e.printStackTrace();
		}
		newmail.setHTMLContent(html);
		newmail.sendMail();
		//Vai al Check out
		if(goToCheckout){
			//Assegna utente al cart
			XTUser user = selectedRecord().localInstanceIn(xtSession().currentCart().editingContext());
			System.out.println("Addresses: " + user.addresses().count());
			xtSession().currentCart().setCustomerRelationship(user);
			xtSession().currentCart().editingContext().saveChanges();
			return redirectToDirectAction("confirmCart", true);
		}
		return null;
	}
	public XtroSession xtSession(){
		return ((Session) session()).xtro();
	}
	
	public WOActionResults deleteAccountAction() throws UnsupportedEncodingException {
		selectedRecord().setFlagEnabled(0);
		selectedRecord().setFlagHidden(true);
		selectedRecord().setFlagSubscribeNewsletter(false);
		selectedRecord().setFlagPrivacy(0);
		selectedRecord().setFlagConfirmed(false);
		selectedRecord().setTheUsername(selectedRecord().theUsername()+"-"+selectedRecord().idXTUser()+"-deleted");
		selectedRecord().setTheEmail(selectedRecord().theEmail()+"-"+selectedRecord().idXTUser()+"-deleted");
		selectedRecord().editingContext().saveChanges();
		// The session is ended after saving, so the redirect is built outside the user's session;
		// the info text is URL-encoded as UTF-8 into the query string.
		session().terminate();
		return redirectToDirectAction("viewMessage?info=" + URLEncoder.encode("il tuo account è stato cancellato" ,"UTF-8"), false);
	}
	
	/**
	 * Returns null to redisplay the page with its current values.
	 */
	public WOActionResults reloadAction(){
		return null;
	}
	
	/**
	 * Two half-width columns when an additional address is shown, one full-width column otherwise.
	 */
	public String colClassesAddresses(){
		return (additionalAddress!= null) ? "col-sm-6" : "col-sm-12";
	}
}
