/*
 * Runs a customer self-registration form whose inputs are bound to keys in dict. confirmAccount
 * checks the keys in a fixed order and stops at the first problem, leaving a message on the same
 * page. It then saves an active user with a main address, an optional shipping address and a
 * default group. Next it emails the user and the administrator and makes the new user the
 * session's end user and the cart's customer. Last it resets the form and raises
 * newRegistrationDone.
 */
package it.belmedor.alutec.components;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.eof.ERXEC;
import er.javamail.ERJavaMail;
import er.javamail.ERMailDeliveryHTML;

import it.belmedor.alutec.app.Session;
import it.belmedor.xtro.XTAddress;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.XTUsersGroup;
import it.belmedor.xtro.appserver.XtroSession;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class UserRegistration extends SteamBaseComponent {

	public UserRegistration(WOContext context) {
		super(context);
		// Field initializers, including dict = null, run before this constructor body. Calling
		// init here therefore leaves dict filled with defaults before the first render.
		init();
		setTheContainerName(this.getClass().getSimpleName());
	}
	
	public XtroSession xtSession() {
		return ((Session)this.session()).xtro();
	}
	
	/**
	 * Replaces dict with fresh defaults: country IT, a private customer and no shipping address.
	 * It is called again after a successful registration so the form comes back empty.
	 */
	public void init() {
		dict = new NSMutableDictionary<String, Object>();
		dict.setObjectForKey("IT", "idCountry");
		dict.setObjectForKey(false, "flagCompany");
		dict.setObjectForKey(false, "showAdditionalAddress");
	}
	
	/**
	 * Form state keyed by field name. Billing keys are plain, shipping keys carry the a_ prefix,
	 * and the flags are stored as Boolean values.
	 */
	public NSMutableDictionary<String, Object> dict = null;

	/**
	 * Form refresh action with no validation. When the shipping section is on and has no country
	 * yet, it defaults that country to IT, then redisplays the current page.
	 */
	public WOActionResults doNothing() {
		// A missing flag counts as false. A value that is present must be a Boolean, or the cast
		// throws.
		boolean additionalAddress = dict.objectForKey("showAdditionalAddress") != null && ((Boolean)dict.objectForKey("showAdditionalAddress")).booleanValue();
		if (additionalAddress && dict.objectForKey("a_idCountry") == null)
			dict.setObjectForKey("IT", "a_idCountry");
		
		return context().page();
	}
	/**
	 * Adds the message to errorStrings and re-renders the current page, so the typed values in
	 * dict are kept.
	 */
	protected WOActionResults failWithError(String error) {
		errorStrings().add(error);
		return context().page();
	}

	/**
	 * Each check returns early, so each submit reports only the first failing field. Phone, fax,
	 * mobile, PEC and the shipping name are read without checks and may be null.
	 */
	public WOActionResults confirmAccount() {
		
		// With no form state there is nothing to validate, so the page is simply shown again.
		if (dict == null)
			return this;		
		
		String username = (String)dict.objectForKey("theUsername");
		if (username == null)
			return failWithError("Devi specificare l'email");
		
		// A format check through JavaMail comes first. XTUser.UsernameIsValid is checked next
		// against the editing context.
		boolean valid = ERJavaMail.sharedInstance().isValidEmail(username);
		if (valid == false)
			return failWithError("Devi specificare un indirizzo email valido");
		
		valid = XTUser.UsernameIsValid(editingContext(), username);
		if (valid == false)
			return failWithError("L'email inserita non è valida o è in uso da un'altra registrazione");
		
		String thePassword = (String)dict.objectForKey("thePassword");
		String thePasswordConfirmation = (String)dict.objectForKey("thePasswordConfirmation");
		
		valid = XTUser.PasswordIsValid(thePassword, thePasswordConfirmation);
		if (valid == false)
			return failWithError("La password non è stata specificata correttamente");
		
		String theName = (String)dict.objectForKey("theName");
		if (theName == null)
			return failWithError("Devi specificare il nome");

		String theSurname = (String)dict.objectForKey("theSurname");
		if (theSurname == null)
			return failWithError("Devi specificare il cognome");

		String theVAT = null;
		String theCompanyName = null;
		String theSDI = null;
		
		// Company data is required and validated only when flagCompany is set. Otherwise VAT,
		// company name and SDI stay null and are stored as null.
		boolean flagCompany = dict.objectForKey("flagCompany") != null && ((Boolean)dict.objectForKey("flagCompany")).booleanValue();
		if (flagCompany) {
			theVAT = (String)dict.objectForKey("theVAT");
			if (theVAT == null)
				return failWithError("Devi specificare la partita iva");
			
			valid = XTUser.ValidItalianVat(theVAT);
			if (valid == false)
				return failWithError("Partita iva non corretta");
			
			theCompanyName = (String)dict.objectForKey("theCompanyName");
			if (theCompanyName == null)
				return failWithError("Devi specificare la ragione sociale");
			
			theSDI = (String)dict.objectForKey("theSDI");
			if (theSDI == null)
				return failWithError("Devi specificare il codice SDI");
		}
		
		String theFiscalCode = (String)dict.objectForKey("theFiscalCode");
		if (theFiscalCode == null)
			return failWithError("Devi specificare il codice fiscale");

		// The fiscal code is required and validated for every registrant, company or not.
		valid = XTUser.ValidFiscalCode(theFiscalCode);
		if (valid == false)
			return failWithError("Codice fiscale non corretto");
		
		String theStreet = (String)dict.objectForKey("theStreet");
		if (theStreet == null)
			return failWithError("Devi specificare la via");
		
		String theTown = (String)dict.objectForKey("theTown");
		if (theTown == null)
			return failWithError("Devi specificare la città");
		
		String theZipCode = (String)dict.objectForKey("theZipCode");
		if (theZipCode == null)
			return failWithError("Devi specificare il CAP");
		
		String theState = (String)dict.objectForKey("theState");
		if (theState == null)
			return failWithError("Devi specificare la provincia");
		
		String idCountry = (String)dict.objectForKey("idCountry");
		if (idCountry == null)
			return failWithError("Devi specificare il codice della nazione");
		

		String a_theName = (String)dict.objectForKey("a_theName");
		String a_theStreet = (String)dict.objectForKey("a_theStreet");
		String a_theTown = (String)dict.objectForKey("a_theTown");
		String a_theZipCode = (String)dict.objectForKey("a_theZipCode");
		String a_theState = (String)dict.objectForKey("a_theState");
		String a_idCountry = (String)dict.objectForKey("a_idCountry");
		String thePec = (String)dict.objectForKey("thePec");
		
		// The shipping street, town, ZIP code, province and country are required only when
		// showAdditionalAddress is set.
		boolean additionalAddress = dict.objectForKey("showAdditionalAddress") != null && ((Boolean)dict.objectForKey("showAdditionalAddress")).booleanValue();
		
		if (additionalAddress) {
			if (a_theStreet == null)
				return failWithError("Devi specificare la via dell'indirizzo di spedizione");

			if (a_theTown == null)
				return failWithError("Devi specificare la città dell'indirizzo di spedizione");
			
			if (a_theZipCode == null)
				return failWithError("Devi specificare il CAP dell'indirizzo di spedizione");
			
			if (a_theState == null)
				return failWithError("Devi specificare la provincia dell'indirizzo di spedizione");
			
			if (a_idCountry == null)
				return failWithError("Devi specificare il codice della nazione dell'indirizzo di spedizione");						
		}
		

		String thePhone = (String)dict.objectForKey("thePhone");
		String theFax = (String)dict.objectForKey("theFax");
		String theMobile = (String)dict.objectForKey("theMobile");
		
		boolean flagSubscribeNewsletter = dict.objectForKey("flagSubscribeNewsletter") != null && ((Boolean)dict.objectForKey("flagSubscribeNewsletter")).booleanValue();
		// Privacy consent is the last check and is mandatory. The newsletter flag is optional and
		// defaults to false.
		boolean flagPrivacy = dict.objectForKey("flagPrivacy") != null && ((Boolean)dict.objectForKey("flagPrivacy")).booleanValue();
		if (flagPrivacy == false)
			return failWithError("Non hai fornito il consenso per il trattamento dei dati personali");
		
		// The user is built in an editing context of its own, so saving it commits the
		// registration without the page's or the cart's pending changes.
		EOEditingContext ec = ERXEC.newEditingContext();
		XTUser newUser = XTUser.createActiveUser(ec);
		newUser.setTheName(theName);
		newUser.setTheSurname(theSurname);
		newUser.setTheCompanyName(theCompanyName);
		newUser.setThePhone(thePhone);
		newUser.setThePassword(thePassword);
		newUser.setTheEmail(username);
		newUser.setTheUsername(username);
		// Confirmation and registration dates both get the current time.
		newUser.setTheDateConfirmation(new NSTimestamp());
		newUser.setTheDateRegistration(new NSTimestamp());
		newUser.setTheFax(theFax);
		newUser.setTheMobile(theMobile);
		newUser.setTheVAT(theVAT);
		newUser.setTheFECodiceDestinatario(theSDI);
		newUser.setTheFEPEC(thePec);
		newUser.setTheFiscalCode(theFiscalCode);
		newUser.setFlagCompany(flagCompany);
		newUser.setAllowPrivacy(flagPrivacy);
		newUser.setFlagSubscribeNewsletter(flagSubscribeNewsletter);
		
		// The billing fields go on the address returned by mainAddress(). A requested shipping
		// address is added as a further address that takes a_theName as its company name.
		XTAddress address = newUser.mainAddress();
		address.setTheState(theState);
		address.setTheStreet(theStreet);
		address.setTheTown(theTown);
		address.setTheZipCode(theZipCode);
		address.setIdCountry(idCountry);
		
		if (additionalAddress) {
			address = newUser.createAddressesRelationship();
			address.setTheCompanyName(a_theName);
			address.setTheState(a_theState);
			address.setTheStreet(a_theStreet);
			address.setTheTown(a_theTown);
			address.setTheZipCode(a_theZipCode);
			address.setIdCountry(a_idCountry);
		}
		
		// The group name comes from the it.belmedor.xtro.DefaultGroup system property and falls
		// back to Clienti.
		String mainGroupName = System.getProperty("it.belmedor.xtro.DefaultGroup", "Clienti");	
		
		XTUsersGroup mainGroup = null; 
		// If the fetch throws, the group is created and saved in a separate context. It is then
		// brought into ec with localInstanceIn, because an EOF relationship can only join objects
		// in the same editing context.
		try {
			mainGroup = XTUsersGroup.fetchXTUsersGroup(ec, XTUsersGroup.THE_NAME_KEY, mainGroupName);
		} catch (Exception e) {
			e.printStackTrace();
			EOEditingContext ec2 = ERXEC.newEditingContext();
			mainGroup = XTUsersGroup.createXTUsersGroup(ec2);
			mainGroup.setTheName(mainGroupName);
			ec2.saveChanges();
			mainGroup = mainGroup.localInstanceIn(ec);
			ec2.dispose();
		}
		newUser.addToUsersGroupsRelationship(mainGroup);
		
		// One save commits the user, its addresses and its group membership together.
		ec.saveChanges();
		
		// Mail goes out after the save, so a failed delivery does not undo the registration.
		sendEmailConfirmation(newUser);
		// The user is moved into the cart's editing context, or the page's when there is no cart.
		// The session and the cart can then hold an instance from the context they use.
		EOEditingContext cartEC = xtSession().currentCart() != null ? xtSession().currentCart().editingContext() : editingContext();


		newUser = newUser.localInstanceIn(cartEC);
		xtSession().setEndUser(newUser);
		// An existing cart gets the new user as its customer and is saved in its own context.
		if (xtSession().currentCart() != null) {
			xtSession().currentCart().setCustomerRelationship(newUser);
			cartEC.saveChanges();
		}
		newUser = null;
		
		// The form is cleared and the flag lets the template show the completed state. Returning
		// this re-renders the same component.
		init();
		newRegistrationDone = true;
		return this;
		
	}
	
	public boolean newRegistrationDone() {
		return newRegistrationDone;
	}
	/**
	 * Set only after a successful registration. Nothing in this class sets it back to false.
	 */
	public boolean newRegistrationDone;
	
	/**
	 * Sends two messages from one rendered EmailUserRegistration page. The first goes to the user
	 * from the administrator address; the second goes to the administrator with the user as sender
	 * and reply-to. Any exception stops the sequence and returns false, so if the user's mail
	 * fails the administrator's is not sent.
	 */
	private boolean sendEmailConfirmation(XTUser user) {
		
		String administratorEmail = AppSupport.AdminEmail();

		ERMailDeliveryHTML mail = new ERMailDeliveryHTML();
		EmailUserRegistration mailPage = pageWithName(EmailUserRegistration.class);
		mailPage.setUser(user);

		mail.setComponent(mailPage);
	
		String userRegistrationSubject = localizer().localizedStringForKey("UserRegistrationSubject");
		String userRegistrationPrefix = AppSupport.EmailSubjectPrefix();
		// The subject has the form "<prefix> - <localized subject>".
		String subject = userRegistrationPrefix + " - " + userRegistrationSubject;
		try {

			mail.newMail();
			mail.setFromAddress(administratorEmail);
			mail.setReplyToAddress(administratorEmail);
			mail.setSubject(subject);
			mail.setToAddress(user.theEmail());
			mail.sendMail();
			
			String userRegistrationSubjectAdmin = localizer().localizedStringForKey("UserRegistrationSubjectAdmin");
			// The same rendered page is set again as the body of the administrator's copy before a
			// new message is started.
			mail.setComponent(mailPage);
			mail.newMail();
			mail.setFromAddress(user.theEmail());
			mail.setReplyToAddress(user.theEmail());
			mail.setSubject(userRegistrationSubjectAdmin);
			mail.setToAddress(administratorEmail);
			mail.sendMail();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}	
	}

}
