/*
 * Serves the direct actions of a WebObjects/Wonder web site: page navigation, a zip download of a
 * container's files, password recovery and reset, quick registration, cart and checkout steps, a
 * login redirect, and a contact form plus three configurator forms. Page actions that need a
 * particular container call setContainer before getPage, so the page is built for that container.
 * Account actions read form values, fetch or create XTUser records and save them through an
 * editing context, while cart actions work on the session's current cart. The form actions first
 * pass validFormPost (a POST with an accepted reCAPTCHA result), then mail an HTML summary to the
 * sender and another to the admin addresses, and answer with a JSON success flag and message.
 */
package it.belmedor.alutec.app;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOMessage;
import com.webobjects.appserver.WORequest;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.appserver.ERXApplication;
import er.extensions.appserver.ERXResponse;
import er.extensions.eof.ERXEC;
import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXQ;
import er.extensions.foundation.ERXMutableURL;
import er.extensions.localization.ERXLocalizer;
import er.javamail.ERJavaMail;
import er.javamail.ERMailDeliveryHTML;
import er.javamail.ERMailFileAttachment;

import it.belmedor.alutec.components.EditUser;
import it.belmedor.alutec.components.EmailPasswordLost;
import it.belmedor.alutec.components.EmailUserRegistration;
import it.belmedor.alutec.components.Main;
import it.belmedor.alutec.components.ResetPassword;
import it.belmedor.alutec.components.ReviewOrder;
import it.belmedor.alutec.components.UserAccount;
import it.belmedor.alutec.components.UserRegistration;
import it.belmedor.alutec.components.ViewArticle;
import it.belmedor.alutec.components.ViewBlogArticle;
import it.belmedor.alutec.components.ViewBlogArticleList;
import it.belmedor.alutec.components.ViewBlogList;
import it.belmedor.alutec.components.ViewCart;
import it.belmedor.alutec.components.ViewCategory;
import it.belmedor.alutec.components.ViewConfigAluflex;
import it.belmedor.alutec.components.ViewConfigBanchi;
import it.belmedor.alutec.components.ViewConfigNastri;
import it.belmedor.alutec.components.ViewContact;
import it.belmedor.alutec.components.ViewDownload;
import it.belmedor.alutec.components.ViewMessagePage;
import it.belmedor.alutec.components.ViewPaymentDelivery;
import it.belmedor.alutec.components.ViewProduct;
import it.belmedor.alutec.components.ViewProducts;
import it.belmedor.alutec.components.ViewProject;
import it.belmedor.alutec.components.ViewProjects;
import it.belmedor.alutec.components.ViewRFID;
import it.belmedor.alutec.components.ViewRFIDLanguage;
import it.belmedor.alutec.components.ViewSearch;
import it.belmedor.alutec.components.ViewSection;
import it.belmedor.alutec.components.ViewTechDownload;
import it.belmedor.alutec.email.EmailHelper;
import it.belmedor.appserver.JSONResponse;
import it.belmedor.plupload.extensions.PLUpload;
import it.belmedor.utilities.dto.ReCAPTCHAResponse;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTOrder;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.XTDirectAction;
import it.belmedor.xtro.appserver.interfaces.XTDirectActionAnnotation;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.helper.XTContainerHelper;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.utilities.ZipUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.mail.MessagingException;
import javax.mail.internet.AddressException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.RandomStringUtils;
import org.apache.log4j.Logger;

/**
 * Direct actions for page navigation, user accounts, the cart and the
 * contact and configurator forms.
 */
public class DirectAction extends XTDirectAction {
    /**
     * Hands the request to the superclass; every action below reads its form values through
     * request() or stringFormValueForKey, and the session, user and container helpers it calls
     * come from XTDirectAction.
     */
    public DirectAction(WORequest request) {
        super(request);
    }

    private static final Logger log = Logger.getLogger(DirectAction.class);

    /**
     * Packs the FILE-class children of the current container into one zip and streams it as an
     * attachment. Each child is written into a folder inside a fresh temporary directory, the
     * folder is zipped next to itself, and the zip is set as the response body. Any exception
     * prints its stack trace and the action falls through to a bare 404 response, so callers never
     * see an error page, only the status.
     */
    public WOActionResults zipAction() throws IOException {
        try {
            XTContainer container = container();
            // Three conditions are combined with AND: the object's class is FILE, it passes the
            // base qualifier built for the current user (which may be null for anonymous
            // visitors), and it is a child of the current container.
            EOQualifier qualifier = ERXQ.and(XTClass.FILE.qualifier(),
                    XTQ.baseQualifier(user()),
                    XTQ.children(container));
            // No sort orderings are passed, so the files come back in the order the fetch yields
            // them. An empty result still goes on to create the folder and the archive.
            NSArray<XTContainer> containers = XTContainer.fetchXTContainers(editingContext(), qualifier, null);
            // The temporary directory is created with the prefix "dl". Its absolute path is saved
            // in tmpDirPath because tmpDir is reassigned to the subfolder below, and both the zip
            // location and the final deletion need the outer directory.
            File tmpDir = Files.createTempDirectory("dl").toFile();
            String tmpDirPath = tmpDir.getAbsolutePath();

            // Declared outside the try so the zip file reference exists before the streaming code
            // runs; it stays null if an IOException occurs before the zip is made.
            File tmp = null;
            try {

                // The archive name is the current time in yyyyMMddHHmm form, a hyphen and the
                // container's primary key; for a container whose key is 42 the folder is named
                // "<twelve-digit stamp>-42" and the zip "<same stamp>-42.zip".
                String fileName = new SimpleDateFormat("yyyyMMddHHmm").format(new Date()) + "-" + container.primaryKey();
                // The subfolder lives inside the temporary directory and carries the same name as
                // the zip, so unzipping yields one folder named after the container and the minute
                // of the download.
                tmpDir = new File(tmpDir.getAbsolutePath() + File.separator + fileName);
                // The boolean result of mkdirs is not checked; if creation fails, the writes below
                // raise the IOException handled at the end of this block.
                tmpDir.mkdirs();

                for (XTContainer c : containers) {
                    // Each fetched container is written into the subfolder with the site's main
                    // language code; the null second argument is passed through unchanged to
                    // XTContainerHelper.toFile.
                    XTContainerHelper.toFile(c, null, tmpDir, AppSupport.MAIN_LANGUAGE_CODE);
                }

                // The zip is placed beside the subfolder, directly in the temporary directory, so
                // the single deletion in the finally block removes the folder and the archive
                // together.
                tmp = new File(tmpDirPath + File.separator + fileName + ".zip");
                // ZipUtils.zip compresses the whole subfolder into the target file; its length is
                // read later to set the Content-Length of the stream.
                ZipUtils.zip(tmpDir, tmp);

                // The Content-Type value used for the archive; it is set as a header below rather
                // than through a content-type setter.
                String mimeType = "multipart/x-zip";
                // Leading part of the Content-Disposition header; the filename parameter is
                // appended when the header is set.
                String disp = "attachment;";
                ERXResponse resp = new ERXResponse();
                // Set the status of the response
                resp.setStatus(200);
                // Open the zip file for streaming
                FileInputStream inStream = new FileInputStream(tmp);
                // Tell the response not to use the current cache.
                resp.disableClientCaching();
                // Remove the cache headers
                resp.removeHeadersForKey("Cache-Control");
                // Both spellings of the cache header key are removed so that neither survives the
                // earlier disableClientCaching call whichever case it was stored under.
                resp.removeHeadersForKey("cache-control");
                resp.removeHeadersForKey("pragma");
                // Set the Content-Type header to be a zip
                resp.setHeader(mimeType, "Content-Type");
                // Set the content disposition header to be an attachment
                resp.setHeader(disp + " filename=\"" + tmp.getName() + "\"", "content-disposition");
                // The file is streamed in 1024-byte chunks rather than loaded into memory, and
                // tmp.length() supplies the exact byte count the response announces.
                resp.setContentStream(inStream, 1024, tmp.length());
                // The finally block below still runs after this return, before the response is
                // handed back to the framework.
                return resp;
            } catch (IOException e) {
                // An I/O failure while writing, zipping or opening the archive is printed and
                // control continues past the inner try to the 404 at the end.
                e.printStackTrace();
            } finally {
                // Runs on every exit from the inner try, including the successful return, and
                // removes the whole temporary directory tree; deleteQuietly swallows any failure
                // instead of throwing.
                FileUtils.deleteQuietly(new File(tmpDirPath));
            }
        } catch (Exception e) {
            // Catches failures raised before the inner try, such as the fetch or the creation of
            // the temporary directory, and prints them.
            e.printStackTrace();
        }
        // Reached only when something failed; a successful run returns from inside the inner try.
        return new ERXResponse(404);
    }

    /**
     * Unlike most page actions, this one looks up a container by the name "search", passing the
     * current user to the lookup, and makes it current before building the search page.
     */
    public WOActionResults viewSearchAction() {
        setContainer(XTContainer.fetchXTContainerWithName(editingContext(), "search", user()));
        return getPage(ViewSearch.class);
    }

    /**
     * Default action which in this
     * case will just call the home page.
     *
     * @return default page
     */
    public WOActionResults defaultAction() {

        // The site container becomes current so the home page is rendered for the root of the
        // site.
        setContainer(site());
        // Uses the overload that takes the component's class name as a string; the other actions
        // pass the Class object itself.
        return getPage(Main.class.getName());

    }

    /**
     * Gets the view product page as a <i>directAction</i>.
     *
     * @return the view product page
     */
    public WOActionResults viewProductAction() {
        // No container is set here, so the product page works with whatever container() already
        // holds for this request.
        return getPage(ViewProduct.class);
    }

    /**
     * Like the other plain page actions down to viewDownloadAction, this returns the component for
     * the current container without changing it.
     */
    public WOActionResults viewRFIDAction() {
        return getPage(ViewRFID.class);
    }

    public WOActionResults viewRFIDLanguageAction() {
        return getPage(ViewRFIDLanguage.class);
    }

    public WOActionResults viewSectionAction() {
        return getPage(ViewSection.class);
    }

    public WOActionResults viewProductsAction() {
        return getPage(ViewProducts.class);
    }

    public WOActionResults viewBlogListAction() {
        return getPage(ViewBlogList.class);
    }

    public WOActionResults viewBlogArticleListAction() {
        return getPage(ViewBlogArticleList.class);
    }

    public WOActionResults viewProjectAction() {
        return getPage(ViewProject.class);
    }

    public WOActionResults viewArticleAction() {
        return getPage(ViewArticle.class);
    }

    public WOActionResults viewBlogArticleAction() {
        return getPage(ViewBlogArticle.class);
    }


    /**
     * The annotation names CATEGORY as the valid container class for this action; it is the only
     * page action here that declares such a restriction.
     */
    @XTDirectActionAnnotation(validClasses = "CATEGORY")
    public WOActionResults viewCategoryAction() {
        return getPage(ViewCategory.class);
    }

    public WOActionResults viewProjectsAction() {
        return getPage(ViewProjects.class);
    }

    public WOActionResults viewTechDownloadAction() {
        return getPage(ViewTechDownload.class);
    }

    public WOActionResults viewContactAction() {
        return getPage(ViewContact.class);
    }
    /**
     * The three configurator pages are returned like the other plain page actions; the forms they
     * carry are handled by the configContact actions further down.
     */
    public WOActionResults viewConfigAluflexAction() {
        return getPage(ViewConfigAluflex.class);
    }
    public WOActionResults viewConfigNastriAction() {
        return getPage(ViewConfigNastri.class);
    }
    public WOActionResults viewConfigBanchiAction() {
        return getPage(ViewConfigBanchi.class);
    }


    public WOActionResults viewDownloadAction() {
        return getPage(ViewDownload.class);
    }

    /**
     * Looks up the container named "shop" without passing a user, unlike the search lookup, so the
     * result does not depend on who is signed in.
     */
    private XTContainer shopContainer() {
        return XTContainer.fetchXTContainerWithName(editingContext(), "shop");
    }

    /**
     * Both branches make the shop current first. A signed-in user gets a session ensured before
     * the account page is built; an anonymous visitor lands on the shop's main page instead.
     */
    public WOActionResults userAccountAction() {
        setContainer(shopContainer());
        if (user() != null) {
            // Called before getPage so the account page is created with a session in place.
            useSession();
            return getPage(UserAccount.class);
        } else {
            return defaultShopAction();
        }
    }

    /**
     * Shows the message page on the site container with only its info text set, prompting the
     * visitor for an email address.
     */
    public WOActionResults forgotPasswordAction() {
        setContainer(site());
        ViewMessagePage page = getPage(ViewMessagePage.class);
        page.info = "Indica il tuo indirizzo email";
        return page;
    }

    /**
     * Returns the message page with none of its texts set here; it is rendered for the site
     * container.
     */
    public WOActionResults viewMessageAction() {
        setContainer(site());
        return getPage(ViewMessagePage.class);
    }

    /**
     * Sends a password-recovery mail to every account whose username or email equals the address
     * typed by the visitor, and reports the outcome on the message page.
     */
    public WOActionResults retrieveAccountDataAction() {
        setContainer(site());
        // The address is looked up under four parameter names in turn: "email", "username",
        // XTUser.THE_EMAIL_KEY and XTUser.THE_USERNAME_KEY; the first non-null value wins, so
        // forms using any of these names reach the same code.
        String email = stringFormValueForKey("email");
        //serve per avere entrambi i nomi dei parametri
        if (email == null) {
            email = stringFormValueForKey("username");
        }
        if (email == null) {
            email = stringFormValueForKey(XTUser.THE_EMAIL_KEY);
        }
        if (email == null) {
            email = stringFormValueForKey(XTUser.THE_USERNAME_KEY);
        }

        // The page is created before the lookup so both the success and the error texts can be set
        // on it; when no address was sent at all, it comes back with neither text set.
        ViewMessagePage page = getPage(ViewMessagePage.class);
        if (email != null) {
            // The qualifier matches on username OR email, so one address can match several
            // accounts, for example one account using it as username and another as email; each
            // match gets its own mail.
            NSArray<XTUser> users = XTUser.fetchXTUsers(editingContext(), XTUser.THE_USERNAME.is(email).or(XTUser.THE_EMAIL.is(email)), null);
            if (users.count() > 0) {
                for (XTUser user : users) {
                    // A fresh delivery object per account keeps the component, recipient and
                    // subject of one mail from carrying over to the next.
                    ERMailDeliveryHTML mail = new ERMailDeliveryHTML();
                    try {
                        // The mail body is the EmailPasswordLost component rendered for this
                        // specific user.
                        EmailPasswordLost mailcomponent = pageWithName(EmailPasswordLost.class);
                        mailcomponent.user = user;
                        mail.setComponent(mailcomponent);
                        // Sender address, sender name and the language-specific subject all come
                        // from EmailHelper; the subject follows the language code of the current
                        // request.
                        mail.setFromAddress(EmailHelper.mailFrom(), EmailHelper.mailFromName());
                        mail.setSubject(EmailHelper.passwordRecoverSubject(languageCode()));
                        // The recipient is the address exactly as typed, paired with the account's
                        // display string as the recipient name.
                        mail.setToAddress(email, user.displayString());
                        mail.sendMail();
                        // Texts are set per account inside the loop, so with two matches where the
                        // first mail fails and the second succeeds, the page ends up carrying both
                        // the error and the success text.
                        page.success = "Ti abbiamo reinviato la password all'indirizzo email specificato";
                    } catch (Exception e) {
                        e.printStackTrace();
                        page.error = "Siamo spiacenti, non è stato possibile inviarti l'email";
                    }
                }
            } else {
                // Shown when the address matched neither a username nor an email.
                page.error = "Siamo spiacenti non abbiamo trovato la tua registrazione";
            }

        }
        return page;
    }

    /**
     * Shows the reset form only when four values from the link agree with one account: uid
     * resolves a user, cc equals its confirmation code, mm equals its stored email, and id equals
     * its numeric id as text (id "17" matches idXTUser 17). Any mismatch or missing value returns
     * a plain 403 response.
     */
    public WOActionResults resetPasswordAction() {
        String uid = request().stringFormValueForKey("uid");
        XTUser user = XTUser.fetchUserForUID(editingContext(), uid);

        String cc = request().stringFormValueForKey("cc");
        String mm = request().stringFormValueForKey("mm");
        String id = request().stringFormValueForKey("id");

        if (user != null && cc != null && cc.equals(user.theConfirmationCode()) && mm != null && mm.equals(user.theEmail()) && String.valueOf(user.idXTUser()).equals(id)) {
            // The page is created through the application with the current context rather than
            // through getPage, so no container is set for it.
            ResetPassword page = ERXApplication.erxApplication().pageWithName(ResetPassword.class, context());
            page.user = user;
            return page;
        }
        return new ERXResponse("Accesso negato", 403);
    }

    /**
     * Saves a new password when the same four link values as in resetPasswordAction match the
     * account and the two password fields pp and pp2 are present and equal; otherwise it returns
     * the same 403 response.
     */
    public WOActionResults updatePasswordAction() {
        String uid = request().stringFormValueForKey("uid");
        XTUser user = XTUser.fetchUserForUID(editingContext(), uid);

        String pp = request().stringFormValueForKey("pp");
        String pp2 = request().stringFormValueForKey("pp2");
        String cc = request().stringFormValueForKey("cc");
        String mm = request().stringFormValueForKey("mm");
        String id = request().stringFormValueForKey("id");

        // The checks run left to right and stop at the first failure; pp != null also guards the
        // equals call, while pp2 may be null and simply fails the comparison.
        if (user != null && cc != null && cc.equals(user.theConfirmationCode()) && mm != null && mm.equals(user.theEmail()) && String.valueOf(user.idXTUser()).equals(id) && pp != null && pp.equals(pp2)) {
            // A new 48-character alphanumeric confirmation code replaces the old one, so the cc
            // value in the link just used no longer matches and a second submit of the same link
            // gets the 403 response.
            user.setTheConfirmationCode(RandomStringUtils.randomAlphanumeric(48));
            user.setThePassword(pp);
            // The modification date records when the password was changed.
            user.setTheModificationDate(new NSTimestamp());
            // Saved through the user's own editing context, which is the one the user was fetched
            // into at the top of this action.
            user.editingContext().saveChanges();

            // The reset page is shown again with success set instead of a user, so it can display
            // a confirmation.
            ResetPassword page = ERXApplication.erxApplication().pageWithName(ResetPassword.class, context());
            page.success = true;
            return page;
        }
        return new ERXResponse("Accesso negato", 403);
    }

    /**
     * Ensures a session and returns the registration page on the site container, bound to this
     * action's editing context so the new record is created there.
     */
    public WOActionResults newRegistrationAction() {
        setContainer(site());
        useSession();
        UserRegistration page = pageWithName(UserRegistration.class);
        page.setEditingContext(editingContext());
        return page;
    }

    /**
     * Returns true when the user still has to complete the profile before checkout. The checks run
     * in order and the first missing item decides: no user, no name, no surname, no main address,
     * then missing street, zip code, state or country on that address, and finally privacy consent
     * not given. A user with everything but the state filled in returns true.
     */
    public static boolean userMustCompleteRegistration(XTUser user) {
        if (user == null) return true;
        if (user.theName() == null) return true;
        if (user.theSurname() == null) return true;
        // The main address is checked for null before any of its fields are read, which keeps the
        // following lines from dereferencing a missing address.
        if (user.mainAddress() == null) return true;
        if (user.mainAddress().theStreet() == null) return true;
        if (user.mainAddress().theZipCode() == null) return true;
        if (user.mainAddress().theState() == null) return true;
        if (user.mainAddress().idCountry() == null) return true;

        // Consent is checked last, so a user with a complete address who has not allowed privacy
        // still has to finish registration.
        if (!user.allowPrivacy()) return true;
        return false;
    }

    /**
     * The shop becomes current before the cart page is built. existingSession() is checked first
     * so that viewing the cart never creates a session; only an existing cart has its caches
     * cleared so the page recomputes its totals and lines.
     */
    public WOActionResults viewCartAction() {
        setContainer(shopContainer());
        if (existingSession() != null && xtroSession().currentCart() != null) {
            xtroSession().currentCart().clearCaches();
        }
        return getPage(ViewCart.class);
    }

    /**
     * Returns the session's cart only when a session already exists; without one it returns null
     * rather than creating a session just to find it empty.
     */
    public XTOrder currentCart() {
        if (existingSession() != null) {
            return xtroSession().currentCart();
        }
        return null;
    }


    /**
     * Opens the profile editor for a signed-in user with an existing session; any other visitor is
     * sent to the registration page instead.
     */
    public WOActionResults editAccountAction() {
        setContainer(site());
        if (existingSession() != null) {
            if (user() != null) {
                EditUser page = getPage(EditUser.class);
                // Keeps the editor in its non-account-data mode; confirmCartAction reuses this
                // page and only adds a warning and the checkout flag.
                page.editAccountData = false;
                // A new editing context isolates the edits, so unsaved changes on the form do not
                // touch the user object held in the session's context.
                EOEditingContext ec = ERXEC.newEditingContext();
                // The user is copied into the new context with localInstanceIn; the page edits
                // that local copy.
                page.setSelectedRecord(user().localInstanceIn(ec));
                return page;
            }
        }
        // Reached when there is no session or no signed-in user.
        return newRegistrationAction();
    }

    /**
     * Prepares the payment and delivery step of checkout. Without a session it answers with
     * pageNotFoundAction. With a session it returns the payment page, except when a signed-in user
     * has an incomplete profile, who is sent to the profile editor with a warning. A missing cart
     * or user still yields the payment page, just without a cart set.
     */
    public WOActionResults confirmCartAction() {
        setContainer(site());
        if (existingSession() != null) {
            // The page is created before the cart checks so it can be returned even when no cart
            // or user is present.
            ViewPaymentDelivery page = getPage(ViewPaymentDelivery.class);
            if (currentCart() != null) {
                if (user() != null) {
                    // Uses the static completeness check above on the signed-in user.
                    if (userMustCompleteRegistration(user())) {

                        // The cast holds here: a session exists and user() is non-null, which are
                        // exactly the conditions under which editAccountAction returns an EditUser
                        // rather than the registration page.
                        EditUser editUserPage = (EditUser) editAccountAction();
                        editUserPage.warning = "Devi completare la tua registrazione";
                        // Marks the editor so that, once the profile is complete, the flow can
                        // continue to checkout.
                        editUserPage.goToCheckout = true;
                        return editUserPage;
                    }
                    try {
                        // The cart is moved into the payment page's editing context so the page
                        // works on its own instance; any failure is printed and the page is
                        // returned without a cart.
                        page.setTheCart(currentCart().localInstanceIn(page.editingContext()));
                    } catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }
            return page;
        }
        // Without a session there is no cart to confirm.
        return pageNotFoundAction();
    }

    /** PayPal's return: the order it was paid for. */
    public WOActionResults returnAction() {
        // Returns null unless a signed-in user owns the order named by pk, so anonymous visitors
        // and other customers get pageNotFoundAction.
        XTOrder order = payPalOrder();
        if (order == null) {
            return pageNotFoundAction();
        }
        ReviewOrder page = getPage(ReviewOrder.class);
        // The paid order is shown on the review page as its current cart.
        page.setCurrentCart(order);
        return page;
    }

    /** PayPal's cancel_return: back to the cart, the order that is still open. */
    public WOActionResults cancelAction() {
        // Uses the same ownership check as the return action.
        XTOrder order = payPalOrder();
        if (order == null) {
            return pageNotFoundAction();
        }
        // The order is made the session's current cart before viewCartAction runs, so that action
        // finds it, clears its caches and shows it.
        xtroSession().setCurrentCart(order);
        return viewCartAction();
    }

    /** The signed-in customer's order whose code PayPal hands back as pk. */
    private XTOrder payPalOrder() {
        // pk carries the order's primary key as decimal text.
        String pk = stringFormValueForKey("pk");
        // Both checks come before the fetch, so an anonymous request or a missing pk never reaches
        // the database.
        if (user() == null || pk == null) {
            return null;
        }
        // The order is fetched into the session's default editing context, which is also where the
        // current cart is kept. Integer.valueOf throws NumberFormatException for a pk that is not
        // a decimal integer, and nothing in this method catches it.
        XTOrder order = XTOrder.fetchXTOrder(session().defaultEditingContext(), XTOrder.ID_XT_ORDER_KEY, Integer.valueOf(pk));
        // eoEquals compares the order's customer with the signed-in user as the same record, so an
        // existing order of another customer also yields null.
        return order != null && ERXEOControlUtilities.eoEquals(order.customer(), user()) ? order : null;
    }

    /**
     * Redirects to the direct action named in "da" after a sign-in attempt, adding the container,
     * the language and either an error message or the session id to the URL. For da "viewCart" on
     * an application named App, the target is
     * /Apps/WebObjects/App.woa/wa/viewCart?id=<key>&lang=<code>, plus wosid for a signed-in user.
     * Any exception, such as a missing "da" parameter, yields pageNotFoundAction.
     */
    public WOActionResults loginAction() {
        // The session is ensured first so a sign-in done by the framework during this request has
        // a session to attach to, and its id can go into the URL.
        useSession();
        try {
            XTContainer container = container();
            String da = request().stringFormValueForKey("da");
            // A missing "da" makes this call throw, which the catch below turns into a not-found
            // page. "login" is replaced by "default", so the redirect never targets this action
            // again.
            if (da.equals("login")) {
                da = "default";
            }
            // The URL is built as an application-relative path from the application's name and the
            // target action.
            ERXMutableURL murl = new ERXMutableURL("/Apps/WebObjects/" + ERXApplication.application().name() + ".woa/wa/" + da);
            // The container key is read before the failure branch below switches to the site, so
            // the URL carries the container the request came from.
            murl.setQueryParameter("id", container.primaryKey());
            murl.setQueryParameter("lang", languageCode());
            // A username in the request with no signed-in user afterwards means the credentials
            // were rejected.
            if (request().stringFormValueForKey("username") != null && user() == null) {
                setContainer(site());
                // addQueryParameter appends the localized failure message as an "error" parameter
                // for the target page to show.
                murl.addQueryParameter("error", session().localizer().localizedStringForKeyWithDefault("Siamo spiacenti, ma il tuo accesso è fallito, verifica che i dati inseriti siano corretti"));
            } else if (user() != null) {
                // The session id travels in the URL so the redirected request joins the session
                // that holds the signed-in user.
                murl.setQueryParameter("wosid", session().sessionID());
            }
            // A 301 response whose Location header is the external form of the URL; setHeader
            // takes the value first and the header name second.
            ERXResponse redirect = new ERXResponse(301);
            redirect.setHeader(murl.toExternalForm(), "Location");
            return redirect;
        } catch (Exception e) {
            return pageNotFoundAction();
        }

    }

    /**
     * The shop's main page: the shop container becomes current and Main is rendered for it.
     */
    public WOActionResults defaultShopAction() {
        setContainer(shopContainer());
        return getPage(Main.class);
    }

    /**
     * Creates an active account from the quick registration form, signs it in and mails a welcome
     * message. The request must first pass the reCAPTCHA check for the action "fastRegistration",
     * otherwise a plain text response is returned. Validation stops at the first problem: missing
     * email, malformed email, missing password, password under 8 characters, or confirmation not
     * equal; "abc12345" passes the length test, "abc1234" does not.
     */
    public WOActionResults fastRegistrationAction() {
        if (!validFormPost("fastRegistration")) {
            return new ERXResponse("non hai superato il recaptcha");
        }
        setContainer(site());
        // Form fields use hyphenated names ("reg-email", "reg-password",
        // "reg-password-confirmation"), read directly from the request.
        String regEmail = request().stringFormValueForKey("reg-email");
        String regPassword = request().stringFormValueForKey("reg-password");
        String regPasswordConfirmation = request().stringFormValueForKey("reg-password-confirmation");
        String regNewsletter = request().stringFormValueForKey("newsletter");

        // The newsletter box counts as ticked for "checked", "on" or "true" in any letter case; an
        // absent field or any other value leaves it false.
        boolean allowNewsletter = regNewsletter != null && (
                regNewsletter.equalsIgnoreCase("checked") ||
                        regNewsletter.equalsIgnoreCase("on")
                        || regNewsletter.equalsIgnoreCase("true")
        );
        // The mail object is created up front but only used after the account is saved; the early
        // returns leave it unused.
        ERMailDeliveryHTML mail = new ERMailDeliveryHTML();
        // Every outcome, success or error, is reported on this one message page.
        ViewMessagePage page = getPage(ViewMessagePage.class);
        //effettuo controlli di correttezza dei dati
        if (regEmail == null) {
            page.error = "Non hai indicato l'indirizzo email";
            return page;
        }
        // Address syntax is checked with the mail framework's validator before anything touches
        // the database.
        if (!ERJavaMail.sharedInstance().isValidEmail(regEmail)) {
            page.error = "Non hai indicato l'indirizzo email correttamente";
            return page;
        }
        if (regPassword == null) {
            page.error = "Non hai indicato la password";
            return page;
        }
        if (regPassword.length() < 8) {
            page.error = "Non hai indicato la password correttamente, deve essere di 8 caratteri";
            return page;
        }

        // equals also fails when the confirmation field is absent, since the password is known to
        // be non-null here.
        if (!regPassword.equals(regPasswordConfirmation)) {
            page.error = "Non hai indicato la password correttamente";
            return page;
        }

        //dovrebbe essere tutto corretto
        try {
            // The email is used as the username as well. Any IllegalStateException raised inside
            // this try is answered by the catch at the end as an already registered address.
            XTUser user = XTUser.createActiveUser(editingContext(), regEmail); //also username is email
            user.setThePassword(regPassword);
            user.setTheEmail(regEmail);

            // The flag is only ever set to true here; an unticked box leaves the new user's
            // default untouched.
            if (allowNewsletter) {
                user.setFlagSubscribeNewsletter(true);
            }

            // The account is saved before the session and the mail, so it exists even when the
            // mail later fails; the mail-failure messages therefore ask the visitor to make
            // contact rather than retry.
            editingContext().saveChanges();
            // A session is ensured only after a successful save, so failed attempts do not create
            // one.
            useSession();
            page.success = "Complimenti, la tua registrazione è completata!";
            // The session keeps its own instance of the new user in its default editing context,
            // which signs the visitor in.
            xtroSession().setEndUser(user.localInstanceIn(session().defaultEditingContext()));

            // *****************************************************************************************
            // EMAIL REGISTRAZIONE UTENTE
            // *****************************************************************************************
            EmailUserRegistration regMailPage = pageWithName(EmailUserRegistration.class);
            mail.setComponent(regMailPage);
            // The user is set on the same component object already attached to the mail, before
            // sendMail runs.
            regMailPage.setUser(user);
            try {
                // The welcome mail comes from the application's admin address and is addressed to
                // the registered email.
                mail.setFromAddress(AppSupport.AdminEmail());
                mail.setToAddress(regEmail);

                // The shared admin address of the mail framework receives a blind copy of each
                // welcome mail.
                mail.setBCCAddresses(new NSArray(ERJavaMail.sharedInstance().adminEmail()));
                mail.setSubject("Registrazione Utente");

                mail.sendMail();
            } catch (AddressException e) {
                // Address and messaging failures are printed and reported, but the account created
                // above stays saved and signed in.
                e.printStackTrace();
                page.error = "Si sono verificati degli errori, contattaci per completare la registrazione";
                return page;
            } catch (MessagingException e) {
                e.printStackTrace();
                page.error = "Si sono verificati degli errori, contattaci per completare la registrazione";
                return page;
            }
        } catch (IllegalStateException e) {
            // This message covers every IllegalStateException from the try block above, not only
            // those raised when the account is created.
            page.error = "L'indirizzo email specificato corrisponde ad un account già registrato!";
            return page;
        }
        return page;
    }

        /**
         * Handles the general contact form and answers with JSON. After the reCAPTCHA check for
         * "contact" (a plain 500 text response on failure), it requires an email and the privacy
         * consent, mails the submitter a summary in Italian or English, mails the admins an
         * Italian summary, then creates or updates an XTUser with the submitted details. Any
         * exception after the consent check turns the reply into success false with the not-sent
         * message, even if the mails already went out.
         */
        public WOActionResults contactAction() {
        if (!validFormPost("contact")) {
            return new ERXResponse("Verifica del captcha fallita", 500);
        }

        // Collects the JSON reply; the keys are "success" (a boolean) and "message" (a text).
        NSMutableDictionary<String,Object> respdict = new NSMutableDictionary<String, Object>();

        // The subject arrives under the parameter name "object".
        String subject = request().stringFormValueForKey("object");
        String name = request().stringFormValueForKey("name");
        String surname = request().stringFormValueForKey("surname");
        String email = request().stringFormValueForKey("email");
        String nation = request().stringFormValueForKey("nation");
        String province = request().stringFormValueForKey("province");
        String town = request().stringFormValueForKey("town");
        String address = request().stringFormValueForKey("address");
        String cap = request().stringFormValueForKey("cap");
        String phone = request().stringFormValueForKey("phone");
        String fax = request().stringFormValueForKey("fax");
        String promocode = request().stringFormValueForKey("promocode");
        String site = request().stringFormValueForKey("site");
        String company = request().stringFormValueForKey("company");
        String note = request().stringFormValueForKey("note");
        String attachment = request().stringFormValueForKey("attachment");
        // Consent field, read with the same accepted values as the newsletter box in
        // fastRegistrationAction.
        String privacy = request().stringFormValueForKey("privacy");


        NSTimestamp requestDate = new NSTimestamp();
        // The request day in dd/MM/yyyy form is stamped into the user's notes further down.
        String requestDay = new SimpleDateFormat("dd/MM/yyyy").format(requestDate);

        // Despite its name, this flag only records whether the privacy box was ticked with
        // "checked", "on" or "true" in any letter case.
        boolean subscribe = privacy != null && (privacy.equalsIgnoreCase("checked") || privacy.equalsIgnoreCase("on") || privacy.equalsIgnoreCase("true"));

        // Both the email and the consent are needed before anything is sent or saved; otherwise
        // the else branch replies with a fill-in-all-fields error.
        if (email != null && subscribe) {
            try{
                // Each submitted value is HTML-escaped as it is concatenated, and a line is added
                // only when its value is present. A province sent as the literal text "null", in
                // any case, is treated as absent.
                String html = null;
                // "ita" gets the Italian summary; any other language code gets the English one.
                if (languageCode().equals("ita"))
                    html = "<div style=\"font-family:Arial\"><p>Gentile utente, grazie per la tua richiesta al sito Ferrolux.</p>" +
                        "<p>Di seguito trovi il riepilogo dei dati della tua richiesta:</p><p><hr /></p>" +
                        (name != null ? "<strong>Nome: </strong>" + WOMessage.stringByEscapingHTMLString(name) + "<br />" : "") +
                        (surname != null ? "<strong>Cognome: </strong>" + WOMessage.stringByEscapingHTMLString(surname) + "<br />" : "") +
                        (company != null ? "<strong>Ragione sociale: </strong>" + WOMessage.stringByEscapingHTMLString(company) + "<br />" : "") +
                        (email != null ? "<strong>Email: </strong>" + WOMessage.stringByEscapingHTMLString(email)  : "") +
                        "<p><hr /></p>" +
                        (subject != null ? "<strong>Oggetto: </strong>" + WOMessage.stringByEscapingHTMLString(subject) : "Oggetto non specificato") +
                        "<p><hr /></p>" +
                        (attachment != null ? "<strong><a href=\"http://"+WOMessage.stringByEscapingHTMLString(attachment)+"\">Link per il download</a></strong><br />" : "")+
                        (nation != null ? "<strong>Nazione: </strong>" + WOMessage.stringByEscapingHTMLString(nation) + "<br />" : "") +
                        (province != null && !province.equalsIgnoreCase("null") ? "<strong>Provincia: </strong>" + WOMessage.stringByEscapingHTMLString(province) + "<br />" : "") +
                        (town != null ? "<strong>Città: </strong>" + WOMessage.stringByEscapingHTMLString(town) + "<br />" : "") +
                        (address != null ? "<strong>Indirizzo: </strong>" + WOMessage.stringByEscapingHTMLString(address) + "<br />" : "") +
                        (cap != null ? "<strong>Cap/Zip: </strong>" + WOMessage.stringByEscapingHTMLString(cap) + "<br />" : "") +
                        (phone != null ? "<strong>Telefono: </strong>" + WOMessage.stringByEscapingHTMLString(phone) + "<br />" : "") +
                        (fax != null ? "<strong>Fax: </strong>" + WOMessage.stringByEscapingHTMLString(fax) + "<br />" : "") +
                        (promocode != null ? "<strong>Codice promo: </strong>" + WOMessage.stringByEscapingHTMLString(promocode) + "<br />" : "") +
                        (site != null ? "<strong>Website: </strong>" + WOMessage.stringByEscapingHTMLString(site) + "<br />" : "") +
                        (note != null ? "<strong>Messaggio: </strong>" + WOMessage.stringByEscapingHTMLString(note) : "") +
                        "</div>";
                else html = "<div style=\"font-family:Arial\"><p>Dear user, thank you for your request to the Ferrolux website.</p>" +
                        "<p>Below you will find the summary of your request:</p><p><hr /></p>" +
                        (name != null ? "<strong>Name: </strong>" + WOMessage.stringByEscapingHTMLString(name) + "<br />" : "") +
                        (surname != null ? "<strong>Surname: </strong>" + WOMessage.stringByEscapingHTMLString(surname) + "<br />" : "") +
                        (company != null ? "<strong>Company: </strong>" + WOMessage.stringByEscapingHTMLString(company) + "<br />" : "") +
                        (email != null ? "<strong>Email: </strong>" + WOMessage.stringByEscapingHTMLString(email)  : "") +
                        "<p><hr /></p>" +
                        (subject != null ? "<strong>Object: </strong>" + WOMessage.stringByEscapingHTMLString(subject) : "Undefined object") +
                        "<p><hr /></p>" +
                        (attachment != null ? "<strong><a href=\"http://"+WOMessage.stringByEscapingHTMLString(attachment)+"\">Download link</a></strong><br />" : "") +
                        (nation != null ? "<strong>Country: </strong>" + WOMessage.stringByEscapingHTMLString(nation) + "<br />" : "") +
                        (province != null && !province.equalsIgnoreCase("null") ? "<strong>Province: </strong>" + WOMessage.stringByEscapingHTMLString(province) + "<br />" : "") +
                        (town != null ? "<strong>Town: </strong>" + WOMessage.stringByEscapingHTMLString(town) + "<br />" : "") +
                        (address != null ? "<strong>Address: </strong>" + WOMessage.stringByEscapingHTMLString(address) + "<br />" : "") +
                        (cap != null ? "<strong>Cap/Zip: </strong>" + WOMessage.stringByEscapingHTMLString(cap) + "<br />" : "") +
                        (phone != null ? "<strong>Phone: </strong>" + WOMessage.stringByEscapingHTMLString(phone) + "<br />" : "") +
                        (fax != null ? "<strong>Fax: </strong>" + WOMessage.stringByEscapingHTMLString(fax) + "<br />" : "") +
                        (promocode != null ? "<strong>Promo code: </strong>" + WOMessage.stringByEscapingHTMLString(promocode) + "<br />" : "") +
                        (site != null ? "<strong>Website: </strong>" + WOMessage.stringByEscapingHTMLString(site) + "<br />" : "") +
                        (note != null ? "<strong>Request: </strong>" + WOMessage.stringByEscapingHTMLString(note) : "") +
                        "</div>";

                // The admin summary is in Italian whatever the visitor's language, and puts the
                // company line near the end, just before the message.
                String html4admin  = "<div style=\"font-family:Arial\"><p>Richiesta informazioni dal sito internet.</p>"
                    + "<p>Di seguito trovi il riepilogo dei dati della richiesta:</p><p><hr /></p>"
                    + (name != null ? "<strong>Nome: </strong>" + WOMessage.stringByEscapingHTMLString(name) + "<br />" : "")
                    + (surname != null ? "<strong>Cognome: </strong>" + WOMessage.stringByEscapingHTMLString(surname) + "<br />" : "")
                    + (email != null ? "<strong>Email: </strong>" + WOMessage.stringByEscapingHTMLString(email) : "")
                    + "<p><hr /></p>"
                    + (subject != null ? "<strong>Oggetto: </strong>" + WOMessage.stringByEscapingHTMLString(subject) : "")
                    + "<p><hr /></p>"
                    + (attachment != null ? "<strong><a href=\"http://"+WOMessage.stringByEscapingHTMLString(attachment)+"\">Link per il download</a></strong><br />" : "")
                    + (nation != null ? "<strong>Nazione: </strong>" + WOMessage.stringByEscapingHTMLString(nation) + "<br />" : "")
                    + (province != null && !province.equalsIgnoreCase("null") ? "<strong>Provincia: </strong>" + WOMessage.stringByEscapingHTMLString(province) + "<br />" : "")
                    + (town != null ? "<strong>Città: </strong>" + WOMessage.stringByEscapingHTMLString(town) + "<br />" : "")
                    + (address != null ? "<strong>Indirizzo: </strong>" + WOMessage.stringByEscapingHTMLString(address) + "<br />" : "")
                    + (cap != null ? "<strong>Cap/Zip: </strong>" + WOMessage.stringByEscapingHTMLString(cap) + "<br />" : "")
                    + (phone != null ? "<strong>Telefono: </strong>" + WOMessage.stringByEscapingHTMLString(phone) + "<br />" : "")
                    + (fax != null ? "<strong>Fax: </strong>" + WOMessage.stringByEscapingHTMLString(fax) + "<br />" : "")
                    + (promocode != null ? "<strong>Codice promo: </strong>" + WOMessage.stringByEscapingHTMLString(promocode) + "<br />" : "")
                    + (site != null ? "<strong>Website: </strong>" + WOMessage.stringByEscapingHTMLString(site) + "<br />" : "")
                    + (company != null ? "<strong>Ragione sociale: </strong>" + WOMessage.stringByEscapingHTMLString(company) + "<br />" : "")
                    + (note != null ? "<strong>Messaggio: </strong>" + WOMessage.stringByEscapingHTMLString(note) : "") + "</div>";

                // The confirmation to the submitter uses a fixed sender and reply-to address; its
                // subject includes the raw subject text, or a not-specified wording when it is
                // absent.
                ERMailDeliveryHTML newmail = new ERMailDeliveryHTML();
                newmail.setFromAddress("info@ferrolux.example");
                if (languageCode().equals("ita")) newmail.setSubject("Richiesta inviata a Ferrolux - " + (subject != null ? "Oggetto: " + subject : "Oggetto non specificato"));
                else  newmail.setSubject("Request sent to Ferrolux - " + (subject != null ? "Subject: " + subject : "Undefined Subject"));
                newmail.setReplyToAddress("info@ferrolux.example");
                newmail.setToAddress(email);
                newmail.setHTMLContent(html);
                newmail.sendMail();

                ERMailDeliveryHTML adminmail = new ERMailDeliveryHTML();
                adminmail.setFromAddress("info@ferrolux.example");
                // The admin mail's reply-to is the submitter, so answering it from the admin
                // mailbox reaches the person who wrote.
                adminmail.setReplyToAddress(email);
                adminmail.setSubject("Richiesta dal sito Ferrolux - " + (subject != null ? "Oggetto: " + subject : "Oggetto non specificato"));
                // Sent to every address in the application's admin list.
                adminmail.setToAddresses(AppSupport.AdminEmails());
                adminmail.setHTMLContent(html4admin);
                adminmail.sendMail();

                // Success is recorded only after both mails were sent; a failure in the user
                // update below still replaces it with false.
                respdict.setObjectForKey(true,"success");
                String msg = null;
                // The success text goes through the current language's localizer, keyed by the
                // Italian or the English wording.
                if (languageCode().equals("ita")) msg = currentLanguageLocalizer().localizedStringForKeyWithDefault("Richiesta inviata con successo");
                else msg = currentLanguageLocalizer().localizedStringForKeyWithDefault("Request sent");
                respdict.setObjectForKey(msg,"message");

                // A separate editing context keeps the user update apart from this action's
                // context; only its own saveChanges below commits it.
                EOEditingContext ec = ERXEC.newEditingContext();
                // The user is looked up by the submitted email; when none is found, a new active
                // user is created with that email as username and email, and the newsletter flag
                // set to false.
                XTUser user = XTUser.fetchXTUser(ec, email);
                if (user == null) {
                    user = XTUser.createActiveUser(ec);
                    user.setTheUsername(email);
                    user.setTheEmail(email);
                    user.setFlagSubscribeNewsletter(false);
                }
                // Each submitted value, null included, replaces the stored one, both on the user
                // and on its main address.
                user.setTheName(name);
                user.setTheSurname(surname);
                user.setTheCompany(company);
                user.mainAddress().setTheCompanyName(company);
                user.mainAddress().setIdCountry(nation);
                // The state is the one field left untouched when the province is absent or the
                // literal text "null".
                if(province!=null && !province.equalsIgnoreCase("null"))
                    user.mainAddress().setTheState(province);
                user.mainAddress().setTheEmail(email);
                user.mainAddress().setTheStreet(address);
                user.mainAddress().setThePhone(phone);
                user.mainAddress().setTheFax(fax);
                user.mainAddress().setTheTown(town);
                user.mainAddress().setThePhone(phone);
                user.mainAddress().setTheWebSite(site);
                user.mainAddress().setTheZipCode(cap);
                // A dated line is appended to any existing notes on a new line; existing notes "A"
                // and subject "Info" give "A\n<dd/MM/yyyy>: contatto da form richiesta
                // informazioni Info".
                user.setTheNotes((user.theNotes() != null ? user.theNotes() + "\n" : "") + requestDay + ": contatto da form richiesta informazioni " + subject);
                // A user created or updated through the contact form is marked as confirmed.
                user.setIsConfirmed(true);

                ec.saveChanges();
            }catch (Exception e){
                // Any failure from building the mails to saving the user lands here; the reply
                // keeps only the not-sent message.
                e.printStackTrace();
                respdict.setObjectForKey(false, "success");
                respdict.setObjectForKey(requestNotSentMessage(), "message");
            }

        } else {
            // The error text is localized with the default localizer rather than the current
            // language's localizer, choosing the Italian key for "ita" and the English key
            // otherwise.
            String error = null;
            if (languageCode().equals("ita"))
                error = ERXLocalizer.defaultLocalizer().localizedStringForKeyWithDefault("Assicurati di aver compilato correttamente tutti i campi");
            else
                error = ERXLocalizer.defaultLocalizer().localizedStringForKeyWithDefault("Make sure you have filled in all fields correctly");

            respdict.setObjectForKey(false,"success");
            respdict.setObjectForKey(error,"message");

        }

        // Every request that passes the reCAPTCHA check gets a JSON reply, whether it succeeded or
        // failed.
        return new JSONResponse(respdict);
    }

    /**
     * Handles the ALUFLEX configurator form: after the reCAPTCHA check for "configContactAluflex"
     * and the email and consent checks, it mails the submitter and the admins a summary of the
     * chosen options and attaches an uploaded file to the admin mail when one is present. Unlike
     * the contact form, it stores no user record.
     */
    public WOActionResults configContactAluflexAction() {
        LOG.debug(request());
        System.out.println("lang "+languageCode());
        // A failed check answers with plain text and status 500, never with JSON.
        if (!validFormPost("configContactAluflex")) {
            return new ERXResponse("Verifica del captcha fallita", 500);
        }

        // Same reply shape as the contact form: "success" plus "message".
        NSMutableDictionary<String,Object> respdict = new NSMutableDictionary<String, Object>();

        //configuratore
        String aluflex_lenght = WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("aluflex_lenght"));
        // The option values are HTML-escaped once here as they are read, so the summaries below
        // concatenate them without escaping again.
        String aluflex_width= WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("aluflex_width"));
        String aluflex_engine = WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("aluflex_engine"));
        //form dati trasporto
        String aluflex_material= WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("aluflex_material"));
        String aluflex_single_weight= WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("aluflex_single_weight"));
        String aluflex_dimension= WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("aluflex_dimension"));
        String aluflex_dimension_go_min= WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("aluflex_dimension_go_min"));
        String aluflex_dimension_go_max= WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("aluflex_dimension_go_max"));
        String aluflex_weight= WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("aluflex_weight"));
        String aluflex_temperature= WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("aluflex_temperature"));
        //caratteristiche nastro
        String aluflex_hi= WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("aluflex_hi"));
        String aluflex_hu= WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("aluflex_hu"));
        String aluflex_legs= WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("aluflex_legs"));
        String aluflex_dimension_height_min= WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("aluflex_dimension_height_min"));
        String aluflex_dimension_height_max= WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("aluflex_dimension_height_max"));
        String aluflex_guide= WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("aluflex_guide"));
        String aluflex_wheel= WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("aluflex_wheel"));
        String aluflex_foot= WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("aluflex_foot"));
        //motoriduttore
        String aluflex_gearmotor= WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("aluflex_gearmotor"));
        String aluflex_gearmotor_altro= WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("aluflex_gearmotor_altro"));
        String aluflex_speed= WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("aluflex_speed"));
        String aluflex_speed_da= WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("aluflex_speed_da"));
        String aluflex_speed_a= WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("aluflex_speed_a"));
        //altro
        String note = WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("note"));
        //dati utente
        String name = WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("name"));
        String surname = WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("surname"));
        String company = WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("company"));
        String phone = WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("phone"));
        // The email is read without escaping because it is used as a mail address; it is escaped
        // only where it is printed inside the summaries.
        String email = request().stringFormValueForKey("email");
        // Consent field, tested with the same accepted values as in the other forms.
        String privacy = request().stringFormValueForKey("privacy");
        
        boolean subscribe = privacy != null && (privacy.equalsIgnoreCase("checked") || privacy.equalsIgnoreCase("on") || privacy.equalsIgnoreCase("true"));

        // Without an email or consent, nothing is mailed and the else branch replies with the
        // fill-in-all-fields error.
        if (email != null && subscribe) {
            try {
                String html = null;
                // Both branches build the same summary with Italian labels, so the language code
                // only changes the subject and the reply message. Sections are separated by
                // horizontal rules: contact data, straight length, chain width and drive,
                // transported material, structure, gearmotor and speed, then the message.
                if (languageCode().equals("ita"))
                    html = "<div style=\"font-family:Arial\"><p>Gentile utente, grazie per la tua richiesta al sito Ferrolux.</p>" +
                            "<p>Di seguito trovi il riepilogo dei dati della tua richiesta:</p><p><hr /></p>" +
                            (name != null ? "<strong>Nome: </strong>" + name + "<br />" : "") +
                            (surname != null ? "<strong>Cognome: </strong>" + surname + "<br />" : "") +
                            (company != null ? "<strong>Azienda: </strong>" + company + "<br />" : "") +
                            (phone != null ? "<strong>Telefono: </strong>" + phone + "<br />" : "") +
                            (email != null ? "<strong>Email: </strong>" + WOMessage.stringByEscapingHTMLString(email)  : "") +
                            "<p><hr /></p>" +
                            (aluflex_lenght != null ? "<strong>Lunghezza tratto rettilineo (mm): </strong>" + aluflex_lenght : "") +
                            "<p><hr /></p>" +
                            (aluflex_width != null ? "<strong>Larghezza catena: </strong>" + aluflex_width + "<br />"  : "") +
                            (aluflex_engine != null ? "<strong>Motorizzazione: </strong>" + aluflex_engine : "") +

                            "<p><hr /></p>" +
                            (aluflex_material != null ? "<strong>Materiale trasportato: </strong>" + aluflex_material + "<br />" : "") +
                            (aluflex_single_weight != null ? "<strong>Peso per pezzo (kg): </strong>" + aluflex_single_weight + "<br />" : "") +
                            (aluflex_dimension != null ? "<strong>Dimensione prodotto trasportato: </strong>" + aluflex_dimension + "<br />" : "") +
                            (aluflex_dimension_go_min != null ? "<strong>Dimensione prodotto nel senso di avanzamento (mm) min: </strong>" + aluflex_dimension_go_min + "<br />" : "") +
                            (aluflex_dimension_go_max != null ? "<strong>Dimensione prodotto nel senso di avanzamento (mm) max: </strong>" + aluflex_dimension_go_max + "<br />" : "") +
                            (aluflex_weight != null ? "<strong>Carico complessivo sul trasporto (kg): </strong>" + aluflex_weight + "<br />"  : "") +
                            (aluflex_temperature != null ? "<strong>Temperatura materiale (°C): </strong>" + aluflex_temperature : "") +

                            "<p><hr /></p>" +
                            (aluflex_hi != null ? "<strong>Altezza ingresso Hi (mm): </strong>" + aluflex_hi + "<br />" : "") +
                            (aluflex_hu != null ? "<strong>Altezza ingresso Hu (mm): </strong>" + aluflex_hu + "<br />" : "") +
                            (aluflex_legs != null ? "<strong>Numero gambe di sostegno: </strong>" + aluflex_legs + "<br />" : "") +
                            (aluflex_dimension_height_min != null ? "<strong>Regolazione in altezza (mm) da: </strong>" + aluflex_dimension_height_min + "<br />" : "") +
                            (aluflex_dimension_height_max != null ? "<strong>Regolazione in altezza (mm) a: </strong>" + aluflex_dimension_height_max + "<br />" : "") +
                            (aluflex_guide != null ? "<strong>Guida laterale di contenimento: </strong>" + aluflex_guide + "<br />" : "") +
                            (aluflex_wheel != null ? "<strong>Ruote: </strong>" + aluflex_wheel + "<br />"  : "") +
                            (aluflex_foot != null ? "<strong>Piedi di appoggio: </strong>" + aluflex_foot : "") +

                            "<p><hr /></p>" +
                            (aluflex_gearmotor != null ? "<strong>Tipo di motore: </strong>" + aluflex_gearmotor + "<br />" : "") +
                            (aluflex_gearmotor_altro != null ? "<strong>Tipo di motore: </strong>" + aluflex_gearmotor_altro + "<br />" : "") +
                            (aluflex_speed != null ? "<strong>Velocità di trasporto (m/min): </strong>" + aluflex_speed + "<br />" : "") +
                            (aluflex_speed_da != null ? "<strong>Velocità regolabile (m/min) da: </strong>" + aluflex_speed_da + "<br />" : "") +
                            (aluflex_speed_a != null ? "<strong>Velocità regolabile (m/min) d: </strong>" + aluflex_speed_a : "") +
                            "<p><hr /></p>" +

                            (note != null ? "<strong>Messaggio: </strong>" + note : "") +
                            "</div>";
                else html = "<div style=\"font-family:Arial\"><p>Gentile utente, grazie per la tua richiesta al sito Ferrolux.</p>" +
                        "<p>Di seguito trovi il riepilogo dei dati della tua richiesta:</p><p><hr /></p>" +
                        (name != null ? "<strong>Nome: </strong>" + name + "<br />" : "") +
                        (surname != null ? "<strong>Cognome: </strong>" + surname + "<br />" : "") +
                        (company != null ? "<strong>Azienda: </strong>" + company + "<br />" : "") +
                        (phone != null ? "<strong>Telefono: </strong>" + phone + "<br />" : "") +
                        (email != null ? "<strong>Email: </strong>" + WOMessage.stringByEscapingHTMLString(email)  : "") +
                        "<p><hr /></p>" +
                        (aluflex_lenght != null ? "<strong>Lunghezza tratto rettilineo (mm): </strong>" + aluflex_lenght : "") +
                        "<p><hr /></p>" +
                        (aluflex_width != null ? "<strong>Larghezza catena: </strong>" + aluflex_width + "<br />"  : "") +
                        (aluflex_engine != null ? "<strong>Motorizzazione: </strong>" + aluflex_engine : "") +

                        "<p><hr /></p>" +
                        (aluflex_material != null ? "<strong>Materiale trasportato: </strong>" + aluflex_material + "<br />" : "") +
                        (aluflex_single_weight != null ? "<strong>Peso per pezzo (kg): </strong>" + aluflex_single_weight + "<br />" : "") +
                        (aluflex_dimension != null ? "<strong>Dimensione prodotto trasportato: </strong>" + aluflex_dimension + "<br />" : "") +
                        (aluflex_dimension_go_min != null ? "<strong>Dimensione prodotto nel senso di avanzamento (mm) min: </strong>" + aluflex_dimension_go_min + "<br />" : "") +
                        (aluflex_dimension_go_max != null ? "<strong>Dimensione prodotto nel senso di avanzamento (mm) max: </strong>" + aluflex_dimension_go_max + "<br />" : "") +
                        (aluflex_weight != null ? "<strong>Carico complessivo sul trasporto (kg): </strong>" + aluflex_weight + "<br />"  : "") +
                        (aluflex_temperature != null ? "<strong>Temperatura materiale (°C): </strong>" + aluflex_temperature : "") +

                        "<p><hr /></p>" +
                        (aluflex_hi != null ? "<strong>Altezza ingresso Hi (mm): </strong>" + aluflex_hi + "<br />" : "") +
                        (aluflex_hu != null ? "<strong>Altezza ingresso Hu (mm): </strong>" + aluflex_hu + "<br />" : "") +
                        (aluflex_legs != null ? "<strong>Numero gambe di sostegno: </strong>" + aluflex_legs + "<br />" : "") +
                        (aluflex_dimension_height_min != null ? "<strong>Regolazione in altezza (mm) da: </strong>" + aluflex_dimension_height_min + "<br />" : "") +
                        (aluflex_dimension_height_max != null ? "<strong>Regolazione in altezza (mm) a: </strong>" + aluflex_dimension_height_max + "<br />" : "") +
                        (aluflex_guide != null ? "<strong>Guida laterale di contenimento: </strong>" + aluflex_guide + "<br />" : "") +
                        (aluflex_wheel != null ? "<strong>Ruote: </strong>" + aluflex_wheel + "<br />"  : "") +
                        (aluflex_foot != null ? "<strong>Piedi di appoggio: </strong>" + aluflex_foot : "") +

                        "<p><hr /></p>" +
                        (aluflex_gearmotor != null ? "<strong>Tipo di motore: </strong>" + aluflex_gearmotor + "<br />" : "") +
                        (aluflex_gearmotor_altro != null ? "<strong>Tipo di motore: </strong>" + aluflex_gearmotor_altro + "<br />" : "") +
                        (aluflex_speed != null ? "<strong>Velocità di trasporto (m/min): </strong>" + aluflex_speed + "<br />" : "") +
                        (aluflex_speed_da != null ? "<strong>Velocità regolabile (m/min) da: </strong>" + aluflex_speed_da + "<br />" : "") +
                        (aluflex_speed_a != null ? "<strong>Velocità regolabile (m/min) d: </strong>" + aluflex_speed_a : "") +
                        "<p><hr /></p>" +

                        (note != null ? "<strong>Messaggio: </strong>" + note : "") +
                        "</div>";

                // The admin summary has the same fields as the user's, with an intro line naming
                // the ALUFLEX configurator.
                String html4admin  = "<div style=\"font-family:Arial\"><p>Richiesta al sito Ferrolux per configuratore ALUFLEX.</p>"
                        + "<p>Di seguito trovi il riepilogo dei dati:</p><p><hr /></p>"
                        + (name != null ? "<strong>Nome: </strong>" + name + "<br />" : "")
                        + (surname != null ? "<strong>Cognome: </strong>" + surname + "<br />" : "")
                        + (company != null ? "<strong>Azienda: </strong>" + company + "<br />" : "")
                        + (phone != null ? "<strong>Telefono: </strong>" + phone + "<br />" : "")
                        + (email != null ? "<strong>Email: </strong>" + WOMessage.stringByEscapingHTMLString(email)  : "")
                        + "<p><hr /></p>"
                        + (aluflex_lenght != null ? "<strong>Lunghezza tratto rettilineo (mm): </strong>" + aluflex_lenght : "")
                        + "<p><hr /></p>"
                        + (aluflex_width != null ? "<strong>Larghezza catena: </strong>" + aluflex_width + "<br />"  : "")
                        + (aluflex_engine != null ? "<strong>Motorizzazione: </strong>" + aluflex_engine : "")

                        + "<p><hr /></p>"
                        + (aluflex_material != null ? "<strong>Materiale trasportato: </strong>" + aluflex_material + "<br />" : "")
                        + (aluflex_single_weight != null ? "<strong>Peso per pezzo (kg): </strong>" + aluflex_single_weight + "<br />" : "")
                        + (aluflex_dimension != null ? "<strong>Dimensione prodotto trasportato: </strong>" + aluflex_dimension + "<br />" : "")
                        + (aluflex_dimension_go_min != null ? "<strong>Dimensione prodotto nel senso di avanzamento (mm) min: </strong>" + aluflex_dimension_go_min + "<br />" : "")
                        + (aluflex_dimension_go_max != null ? "<strong>Dimensione prodotto nel senso di avanzamento (mm) max: </strong>" + aluflex_dimension_go_max + "<br />" : "")
                        + (aluflex_weight != null ? "<strong>Carico complessivo sul trasporto (kg): </strong>" + aluflex_weight + "<br />"  : "")
                        + (aluflex_temperature != null ? "<strong>Temperatura materiale (°C): </strong>" + aluflex_temperature : "")

                        + "<p><hr /></p>" +
                        (aluflex_hi != null ? "<strong>Altezza ingresso Hi (mm): </strong>" + aluflex_hi + "<br />" : "") +
                        (aluflex_hu != null ? "<strong>Altezza ingresso Hu (mm): </strong>" + aluflex_hu + "<br />" : "") +
                        (aluflex_legs != null ? "<strong>Numero gambe di sostegno: </strong>" + aluflex_legs + "<br />" : "") +
                        (aluflex_dimension_height_min != null ? "<strong>Regolazione in altezza (mm) da: </strong>" + aluflex_dimension_height_min + "<br />" : "") +
                        (aluflex_dimension_height_max != null ? "<strong>Regolazione in altezza (mm) a: </strong>" + aluflex_dimension_height_max + "<br />" : "") +
                        (aluflex_guide != null ? "<strong>Guida laterale di contenimento: </strong>" + aluflex_guide + "<br />" : "") +
                        (aluflex_wheel != null ? "<strong>Ruote: </strong>" + aluflex_wheel + "<br />"  : "") +
                        (aluflex_foot != null ? "<strong>Piedi di appoggio: </strong>" + aluflex_foot : "") +

                        "<p><hr /></p>" +
                        (aluflex_gearmotor != null ? "<strong>Tipo di motore: </strong>" + aluflex_gearmotor + "<br />" : "") +
                        (aluflex_gearmotor_altro != null ? "<strong>Tipo di motore: </strong>" + aluflex_gearmotor_altro + "<br />" : "") +
                        (aluflex_speed != null ? "<strong>Velocità di trasporto (m/min): </strong>" + aluflex_speed + "<br />" : "") +
                        (aluflex_speed_da != null ? "<strong>Velocità regolabile (m/min) da: </strong>" + aluflex_speed_da + "<br />" : "") +
                        (aluflex_speed_a != null ? "<strong>Velocità regolabile (m/min) d: </strong>" + aluflex_speed_a : "") +
                        "<p><hr /></p>"

                        + (note != null ? "<strong>Messaggio: </strong>" + note : "") + "</div>";

                // The user's mail has a fixed sender and reply-to; its subject is Italian for
                // "ita" and English for any other code.
                ERMailDeliveryHTML newmail = new ERMailDeliveryHTML();
                newmail.setFromAddress("office@colorworks.example");
                if (languageCode().equals("ita")) newmail.setSubject("Richiesta inviata a Ferrolux - Configuratore ALUFLEX");
                else  newmail.setSubject("Request sent to Ferrolux - ALUFLEX configurator");
                newmail.setReplyToAddress("office@colorworks.example");
                newmail.setToAddress(email);
                newmail.setHTMLContent(html);
                newmail.sendMail();

                ERMailDeliveryHTML adminmail = new ERMailDeliveryHTML();
                // The admin mail's sender and reply-to are both the submitter's address.
                adminmail.setFromAddress(email);
                adminmail.setReplyToAddress(email);
                adminmail.setSubject("Richiesta dal sito Ferrolux - Configuratore ALUFLEX");
                adminmail.setToAddresses(AppSupport.AdminEmails());
                adminmail.setHTMLContent(html4admin);
                // The upload arrives as two form values whose names are the PLUpload prefixes
                // followed by "allegato": one holds the saved file's path, the other its original
                // name.
                String filepath = request().stringFormValueForKey(PLUpload.filePathPrefix + "allegato");
                if (filepath != null) {
                    // The original upload name, not the temporary file's name, is what the
                    // attachment carries.
                    String filename = request().stringFormValueForKey(PLUpload.fileNamePrefix + "allegato");
                    File f = new File(filepath);
                    // The file is attached only if it exists and sits directly in the JVM
                    // temporary directory; a path in a subfolder of that directory is skipped.
                    if (f.exists() && isUploadedFile(f)) {
                        ERMailFileAttachment attachment = new ERMailFileAttachment(filename, "001", f);
                        adminmail.addAttachment(attachment);
                    }
                }
                // Sent after the optional attachment has been added, so an upload that fails the
                // checks just leaves the mail without it.
                adminmail.sendMail();

                // Set only after both mails went out; a failure in either one leads to the catch
                // below.
                respdict.setObjectForKey(true, "success");
                String msg = null;
                if (languageCode().equals("ita"))
                    msg = currentLanguageLocalizer().localizedStringForKeyWithDefault("Richiesta inviata con successo");
                else msg = currentLanguageLocalizer().localizedStringForKeyWithDefault("Request sent");
                respdict.setObjectForKey(msg, "message");

            } catch (Exception e) {
                // Any failure while building or sending the mails, including an IOException from
                // the upload check, is reported as success false.
                e.printStackTrace();
                respdict.setObjectForKey(false, "success");
                respdict.setObjectForKey(requestNotSentMessage(), "message");
            }

        } else {
            // Same localized error as the contact form, chosen by "ita" or any other code.
            String error = null;
            if (languageCode().equals("ita"))
                error = ERXLocalizer.defaultLocalizer().localizedStringForKeyWithDefault("Assicurati di aver compilato correttamente tutti i campi");
            else
                error = ERXLocalizer.defaultLocalizer().localizedStringForKeyWithDefault("Make sure you have filled in all fields correctly");

            respdict.setObjectForKey(false, "success");
            respdict.setObjectForKey(error, "message");

        }

        // Only a failed reCAPTCHA check returns something other than this JSON reply.
        return new JSONResponse(respdict);
    }
    
    /**
     * Handles the workbench configurator form: the same flow as the ALUFLEX action, with the
     * reCAPTCHA action "configContactBanchi", address and province added to the contact data, and
     * user summaries built in Italian, English or German.
     */
    public WOActionResults configContactBanchiAction() {
        LOG.debug(request());
        System.out.println("lang "+languageCode());
        // A failed check answers with plain text and status 500.
        if (!validFormPost("configContactBanchi")) {
            return new ERXResponse("Verifica del captcha fallita", 500);
        }

        NSMutableDictionary<String,Object> respdict = new NSMutableDictionary<String, Object>();
        
        //banchi
        String banchi_width= WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("banchi_width"));
        // Values are HTML-escaped once as they are read; the counts of the optional accessories
        // are printed only when their yes/no field reads "SI".
        String banchi_height= WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("banchi_height"));
        String banchi_depth= WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("banchi_depth"));
        String banchi_portate= WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("banchi_portate"));
        String banchi_ruote= WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("banchi_ruote"));
        String banchi_drawers= WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("banchi_drawers"));
        String banchi_drawers_numero= WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("banchi_drawers_numero"));
        String banchi_rip= WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("banchi_rip"));
        String banchi_rip_numero= WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("banchi_rip_numero"));
        String banchi_rip_portate= WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("banchi_rip_portate"));
        String banchi_sup= WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("banchi_sup"));
        //struttura superiore
        String banchi_height_struttura= WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("banchi_height_struttura"));
        String banchi_led= WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("banchi_led"));
        String banchi_led_numero= WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("banchi_led_numero"));
        String banchi_air= WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("banchi_air"));
        String banchi_air_numero= WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("banchi_air_numero"));
        String banchi_shelves= WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("banchi_shelves"));
        String banchi_shelves_numero= WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("banchi_shelves_numero"));
        String banchi_mosc= WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("banchi_mosc"));
        String banchi_mosc_numero= WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("banchi_mosc_numero"));
        //altro
        String note = WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("note"));
        //dati utente
        String name = WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("name"));
        String surname = WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("surname"));
        String company = WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("company"));
        String phone = WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("phone"));
        // The email is kept unescaped for use as a mail address.
        String email = request().stringFormValueForKey("email");
        // Province and address appear in all the summaries of this form.
        String province = WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("province"));
        String address = WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("address"));
        String privacy = request().stringFormValueForKey("privacy");

        // Consent is tested with the same accepted values as the other forms.
        boolean subscribe = privacy != null && (privacy.equalsIgnoreCase("checked") || privacy.equalsIgnoreCase("on") || privacy.equalsIgnoreCase("true"));

        // The email and the consent are both required; without them the else branch replies with
        // the fill-in-all-fields error.
        if (email != null && subscribe) {
            try {
                // Each summary is built in two parts, an intro and a body, joined just before
                // sending.
                String intro_for_user = null;
                String intro_for_admin = null;
                String html = null;
                String html_for_admin = null;
                // Only the codes ita, eng and deu fill intro_for_user and html; any other code
                // leaves both null.
                if (languageCode().equals("ita")) {
                    intro_for_user = "<div style=\"font-family:Arial\"><p>Gentile utente, grazie per la tua richiesta al sito Ferrolux.</p>" +
                            "<p>Di seguito trovi il riepilogo dei dati della tua richiesta:</p><p><hr /></p>";
                    // A yes/no accessory with "SI" in any letter case gets its count appended:
                    // drawers "si" with count "3" prints "Cassetti: si - numero:3". The lower
                    // shelf also gets the per-shelf load, so "SI", "2" and "50" print "...: SI -
                    // numero:2 - portata ogni ripiano: 50"; any other answer prints only the
                    // answer.
                    html = (name != null ? "<strong>Nome: </strong>" + name + "<br />" : "") +
                            (surname != null ? "<strong>Cognome: </strong>" + surname + "<br />" : "") +
                            (company != null ? "<strong>Azienda: </strong>" + company + "<br />" : "") +
                            (address != null ? "<strong>Indirizzo: </strong>" + address + "<br />" : "") +
                            (province != null ? "<strong>Provincia: </strong>" + province + "<br />" : "") +
                            (phone != null ? "<strong>Telefono: </strong>" + phone + "<br />" : "") +
                            (email != null ? "<strong>Email: </strong>" + WOMessage.stringByEscapingHTMLString(email)  : "") +
                            "<p><hr /></p>" +
                            (banchi_width != null ? "<strong>Larghezza banco (mm): </strong>" + banchi_width + "<br />" : "") +
                            (banchi_height != null ? "<strong>Altezza piano di lavoro (mm): </strong>" + banchi_height + "<br />" : "") +
                            (banchi_depth != null ? "<strong>Profondità banco (mm): </strong>" + banchi_depth + "<br />"  : "") +
                            (banchi_portate != null ? "<strong>Portata del piano di lavoro (kg): </strong>" + banchi_portate + "<br />" : "") +
                            (banchi_ruote != null ? "<strong>Appoggio a pavimento: </strong>" + banchi_ruote + "<br />" : "") +
                            (banchi_drawers != null ? (banchi_drawers.equalsIgnoreCase("SI") ? "<strong>Cassetti: </strong>" + banchi_drawers + " - numero:" + banchi_drawers_numero + "<br />" : "<strong>Cassetti: </strong>" + banchi_drawers + "<br />") : "" ) + 
                            (banchi_rip != null ? (banchi_rip.equalsIgnoreCase("SI") ? "<strong>Ripiano d'appoggio inferiore: </strong>" + banchi_rip + " - numero:" + banchi_rip_numero + " - portata ogni ripiano: " + banchi_rip_portate + "<br />" : "<strong>Ripiano d'appoggio inferiore: </strong>" + banchi_rip + "<br />") : "") + 
                            (banchi_sup != null ? "<strong>Struttura superiore portante: </strong>" + banchi_sup + "<br />" : "") +
                            "<p><hr /></p>"+
                            (banchi_height_struttura != null ? "<strong>Altezza struttura portante (mm): </strong>" + banchi_height_struttura + "<br />"  : "") +

                            (banchi_led != null ? (banchi_led.equalsIgnoreCase("SI") ? "<strong>Plafoniera LED: </strong>" + banchi_led + " - numero: " + banchi_led_numero + "<br />" : "<strong>Plafoniera LED: </strong>" + banchi_led + "<br />"  ) : "") +
                            (banchi_air != null ? (banchi_air.equalsIgnoreCase("SI") ? "<strong>Distributore aria compressa: </strong>" + banchi_air + " - numero:" + banchi_air_numero + "<br />"  : "<strong>Distributore aria compressa: </strong>" + banchi_air + "<br />") : "") +
                            (banchi_shelves != null ? (banchi_shelves.equalsIgnoreCase("SI") ? "<strong>Mensole porta oggetti: </strong>" + banchi_shelves + " - numero: " + banchi_shelves_numero + "<br />" : "<strong>Mensole porta oggetti: </strong>" + banchi_shelves + "<br />") : "")  +
                            (banchi_mosc != null ? (banchi_mosc.equalsIgnoreCase("SI") ? "<strong>Sistema di scorrimento con moschettone: </strong>" + banchi_mosc + " - numero:" + banchi_mosc_numero + "<br />" : "<strong>Sistema di scorrimento con moschettone: </strong>" + banchi_mosc + "<br />") : "") +
                            "<p><hr /></p>" +
                            (note != null ? "<strong>Messaggio: </strong>" + note : "") +
                            "</div>";
                } else if (languageCode().equals("eng")) {
                    // The English body repeats the Italian layout field for field, with English
                    // labels.
                    intro_for_user = "<div style=\"font-family:Arial\"><p>Dear user, thank you for your request to the Ferrolux site.</p>" +
                            "<p>Below you will find a summary of your request data:</p><p><hr /></p>";
                    html = (name != null ? "<strong>Name: </strong>" + name + "<br />" : "") +
                            (surname != null ? "<strong>Surname: </strong>" + surname + "<br />" : "") +
                            (company != null ? "<strong>Company: </strong>" + company + "<br />" : "") +
                            (address != null ? "<strong>Address: </strong>" + address + "<br />" : "") +
                            (province != null ? "<strong>Province: </strong>" + province + "<br />" : "") +
                            (phone != null ? "<strong>Telephone: </strong>" + phone + "<br />" : "") +
                            (email != null ? "<strong>Email: </strong>" + WOMessage.stringByEscapingHTMLString(email)  : "") +
                            "<p><hr /></p>" +
                            (banchi_width != null ? "<strong>Bench width (mm): </strong>" + banchi_width + "<br />" : "") +
                            (banchi_height != null ? "<strong>Working table height (mm): </strong>" + banchi_height + "<br />" : "") +
                            (banchi_depth != null ? "<strong>Bench depth (mm): </strong>" + banchi_depth + "<br />"  : "") +
                            (banchi_portate != null ? "<strong>Worktop load capacity (kg): </strong>" + banchi_portate + "<br />" : "") +
                            (banchi_ruote != null ? "<strong>Floor support: </strong>" + banchi_ruote + "<br />" : "") +
                            (banchi_drawers != null ? (banchi_drawers.equalsIgnoreCase("SI") ? "<strong>Drawers: </strong>" + banchi_drawers + " - number:" + banchi_drawers_numero + "<br />" : "<strong>Drawers: </strong>" + banchi_drawers + "<br />") : "" ) + 
                            (banchi_rip != null ? (banchi_rip.equalsIgnoreCase("SI") ? "<strong>Lower shelf: </strong>" + banchi_rip + " - number:" + banchi_rip_numero + " - load capacity per shelf: " + banchi_rip_portate + "<br />" : "<strong> Lower shelf: </strong>" + banchi_rip + "<br />") : "") + 
                            (banchi_sup != null ? "<strong>Upper supporting structure: </strong>" + banchi_sup + "<br />" : "") +
                            "<p><hr /></p>"+
                            (banchi_height_struttura != null ? "<strong>Supporting structure height (mm): </strong>" + banchi_height_struttura + "<br />"  : "") +

                            (banchi_led != null ? (banchi_led.equalsIgnoreCase("SI") ? "<strong>LED ceiling light: </strong>" + banchi_led + " - number: " + banchi_led_numero + "<br />" : "<strong>LED ceiling light: </strong>" + banchi_led + "<br />"  ) : "") +
                            (banchi_air != null ? (banchi_air.equalsIgnoreCase("SI") ? "<strong>Compressed air distributor: </strong>" + banchi_air + " - number:" + banchi_air_numero + "<br />"  : "<strong>Compressed air distributor: </strong>" + banchi_air + "<br />") : "") +
                            (banchi_shelves != null ? (banchi_shelves.equalsIgnoreCase("SI") ? "<strong>Storage shelves: </strong>" + banchi_shelves + " - number: " + banchi_shelves_numero + "<br />" : "<strong>Storage shelves: </strong>" + banchi_shelves + "<br />") : "")  +
                            (banchi_mosc != null ? (banchi_mosc.equalsIgnoreCase("SI") ? "<strong>Sliding system with snap hook: </strong>" + banchi_mosc + " - number:" + banchi_mosc_numero + "<br />" : "<strong>Sliding system with snap hook: </strong>" + banchi_mosc + "<br />") : "") +
                            "<p><hr /></p>" +
                            (note != null ? "<strong>Message: </strong>" + note : "") +
                            "</div>";
                } else if (languageCode().equals("deu")) {
                    // The German branch has a German intro; its body reuses the English field
                    // labels.
                    intro_for_user = "<div style=\"font-family:Arial\"><p>Sehr geehrter Benutzer, vielen Dank für Ihre Anfrage an die Ferrolux-Website..</p>" +
                            "<p>Nachfolgend finden Sie eine Zusammenfassung Ihrer Anfragedaten:</p><p><hr /></p>";
                    html = (name != null ? "<strong>Name: </strong>" + name + "<br />" : "") +
                            (surname != null ? "<strong>Surname: </strong>" + surname + "<br />" : "") +
                            (company != null ? "<strong>Company: </strong>" + company + "<br />" : "") +
                            (address != null ? "<strong>Address: </strong>" + address + "<br />" : "") +
                            (province != null ? "<strong>Province: </strong>" + province + "<br />" : "") +
                            (phone != null ? "<strong>Telephone: </strong>" + phone + "<br />" : "") +
                            (email != null ? "<strong>Email: </strong>" + WOMessage.stringByEscapingHTMLString(email)  : "") +
                            "<p><hr /></p>" +
                            (banchi_width != null ? "<strong>Bench width (mm): </strong>" + banchi_width + "<br />" : "") +
                            (banchi_height != null ? "<strong>Working table height (mm): </strong>" + banchi_height + "<br />" : "") +
                            (banchi_depth != null ? "<strong>Bench depth (mm): </strong>" + banchi_depth + "<br />"  : "") +
                            (banchi_portate != null ? "<strong>Worktop load capacity (kg): </strong>" + banchi_portate + "<br />" : "") +
                            (banchi_ruote != null ? "<strong>Floor support: </strong>" + banchi_ruote + "<br />" : "") +
                            (banchi_drawers != null ? (banchi_drawers.equalsIgnoreCase("SI") ? "<strong>Drawers: </strong>" + banchi_drawers + " - number:" + banchi_drawers_numero + "<br />" : "<strong>Drawers: </strong>" + banchi_drawers + "<br />") : "" ) + 
                            (banchi_rip != null ? (banchi_rip.equalsIgnoreCase("SI") ? "<strong>Lower shelf: </strong>" + banchi_rip + " - number:" + banchi_rip_numero + " - load capacity per shelf: " + banchi_rip_portate + "<br />" : "<strong> Lower shelf: </strong>" + banchi_rip + "<br />") : "") + 
                            (banchi_sup != null ? "<strong>Upper supporting structure: </strong>" + banchi_sup + "<br />" : "") +
                            "<p><hr /></p>"+
                            (banchi_height_struttura != null ? "<strong>Supporting structure height (mm): </strong>" + banchi_height_struttura + "<br />"  : "") +

                            (banchi_led != null ? (banchi_led.equalsIgnoreCase("SI") ? "<strong>LED ceiling light: </strong>" + banchi_led + " - number: " + banchi_led_numero + "<br />" : "<strong>LED ceiling light: </strong>" + banchi_led + "<br />"  ) : "") +

                            (banchi_air != null ? (banchi_air.equalsIgnoreCase("SI") ? "<strong>Compressed air distributor: </strong>" + banchi_air + " - number:" + banchi_air_numero + "<br />"  : "<strong>Compressed air distributor: </strong>" + banchi_air + "<br />") : "") +
                            (banchi_shelves != null ? (banchi_shelves.equalsIgnoreCase("SI") ? "<strong>Storage shelves: </strong>" + banchi_shelves + " - number: " + banchi_shelves_numero + "<br />" : "<strong>Storage shelves: </strong>" + banchi_shelves + "<br />") : "")  +
                            (banchi_mosc != null ? (banchi_mosc.equalsIgnoreCase("SI") ? "<strong>Sliding system with snap hook: </strong>" + banchi_mosc + " - number:" + banchi_mosc_numero + "<br />" : "<strong>Sliding system with snap hook: </strong>" + banchi_mosc + "<br />") : "") +
                            "<p><hr /></p>" +
                            (note != null ? "<strong>Message: </strong>" + note : "") +
                            "</div>";
                }
                
                // The admin intro greets the technician in Italian and names the workbench
                // product, whatever the visitor's language.
                intro_for_admin = "<div style=\"font-family:Arial\"><p>Buongiorno Tecnico Ferrolux,</p>" +
                        "<p>hai ricevuto una richiesta dal configuratore del sito per il prodotto \"Banchi di Lavoro\", di seguito il riepilogo dei dati della richiesta:</p><p><hr /></p>";
                // The admin body is built in Italian with the same fields and "SI" rules as the
                // Italian user summary.
                html_for_admin  = (name != null ? "<strong>Nome: </strong>" + name + "<br />" : "") +
                        (surname != null ? "<strong>Cognome: </strong>" + surname + "<br />" : "") +
                        (company != null ? "<strong>Azienda: </strong>" + company + "<br />" : "") +
                        (address != null ? "<strong>Indirizzo: </strong>" + address + "<br />" : "") +
                        (province != null ? "<strong>Provincia: </strong>" + province + "<br />" : "") +
                        (phone != null ? "<strong>Telefono: </strong>" + phone + "<br />" : "") +
                        (email != null ? "<strong>Email: </strong>" + WOMessage.stringByEscapingHTMLString(email)  : "") +
                        "<p><hr /></p>" +
                        (banchi_width != null ? "<strong>Larghezza banco (mm): </strong>" + banchi_width + "<br />" : "") +
                        (banchi_height != null ? "<strong>Altezza piano di lavoro (mm): </strong>" + banchi_height + "<br />" : "") +
                        (banchi_depth != null ? "<strong>Profondità banco (mm): </strong>" + banchi_depth + "<br />"  : "") +
                        (banchi_portate != null ? "<strong>Portata del piano di lavoro (kg): </strong>" + banchi_portate + "<br />" : "") +
                        (banchi_ruote != null ? "<strong>Appoggio a pavimento: </strong>" + banchi_ruote + "<br />" : "") +
                        (banchi_drawers != null ? (banchi_drawers.equalsIgnoreCase("SI") ? "<strong>Cassetti: </strong>" + banchi_drawers + " - numero:" + banchi_drawers_numero + "<br />" : "<strong>Cassetti: </strong>" + banchi_drawers + "<br />") : "" ) +
                        (banchi_rip != null ? (banchi_rip.equalsIgnoreCase("SI") ? "<strong>Ripiano d'appoggio inferiore: </strong>" + banchi_rip + " - numero:" + banchi_rip_numero + " - portata ogni ripiano: " + banchi_rip_portate + "<br />" : "<strong>Ripiano d'appoggio inferiore: </strong>" + banchi_rip + "<br />") : "") +
                        (banchi_sup != null ? "<strong>Struttura superiore portante: </strong>" + banchi_sup + "<br />" : "") +
                        "<p><hr /></p>"+
                        (banchi_height_struttura != null ? "<strong>Altezza struttura portante (mm): </strong>" + banchi_height_struttura + "<br />"  : "") +

                        (banchi_led != null ? (banchi_led.equalsIgnoreCase("SI") ? "<strong>Plafoniera LED: </strong>" + banchi_led + " - numero: " + banchi_led_numero + "<br />" : "<strong>Plafoniera LED: </strong>" + banchi_led + "<br />"  ) : "") +
                        (banchi_air != null ? (banchi_air.equalsIgnoreCase("SI") ? "<strong>Distributore aria compressa: </strong>" + banchi_air + " - numero:" + banchi_air_numero + "<br />"  : "<strong>Distributore aria compressa: </strong>" + banchi_air + "<br />") : "") +
                        (banchi_shelves != null ? (banchi_shelves.equalsIgnoreCase("SI") ? "<strong>Mensole porta oggetti: </strong>" + banchi_shelves + " - numero: " + banchi_shelves_numero + "<br />" : "<strong>Mensole porta oggetti: </strong>" + banchi_shelves + "<br />") : "")  +
                        (banchi_mosc != null ? (banchi_mosc.equalsIgnoreCase("SI") ? "<strong>Sistema di scorrimento con moschettone: </strong>" + banchi_mosc + " - numero:" + banchi_mosc_numero + "<br />" : "<strong>Sistema di scorrimento con moschettone: </strong>" + banchi_mosc + "<br />") : "") +
                        "<p><hr /></p>" +
                        (note != null ? "<strong>Messaggio: </strong>" + note : "") +
                        "</div>";



                // The intro and the body are joined into each mail's full HTML.
                String html4admin = intro_for_admin + html_for_admin;
                String html4user = intro_for_user + html;
                
                ERMailDeliveryHTML newmail = new ERMailDeliveryHTML();
                // The user's mail uses a fixed technical sender and reply-to; the subject is
                // chosen for ita, eng or deu.
                newmail.setFromAddress("tecnico@ferrolux.example");
                if (languageCode().equals("ita")) newmail.setSubject("Richiesta inviata a Ferrolux - Configuratore BANCHI");
                else if (languageCode().equals("eng")) newmail.setSubject("Request sent to Ferrolux - BENCH Configurator");
                else if (languageCode().equals("deu")) newmail.setSubject("Anfrage an Ferrolux - BENCH Configurator gesendet");
                newmail.setReplyToAddress("tecnico@ferrolux.example");
                newmail.setToAddress(email);
                newmail.setHTMLContent(html4user);
                newmail.sendMail();

                ERMailDeliveryHTML adminmail = new ERMailDeliveryHTML();
                adminmail.setFromAddress("tecnico@ferrolux.example");
                // Unlike the ALUFLEX admin mail, the sender here is the fixed technical address,
                // while the reply-to is the submitter.
                adminmail.setReplyToAddress(email);
                adminmail.setSubject("Richiesta dal sito Ferrolux - Configuratore BANCHI");
                adminmail.setToAddresses(AppSupport.AdminEmails());
                adminmail.setHTMLContent(html4admin);
                // Same upload handling as the ALUFLEX form: the path and original name come from
                // the PLUpload-prefixed "allegato" fields.
                String filepath = request().stringFormValueForKey(PLUpload.filePathPrefix + "allegato");
                if (filepath != null) {
                    String filename = request().stringFormValueForKey(PLUpload.fileNamePrefix + "allegato");
                    File f = new File(filepath);
                    // Attached only when the file exists and lies directly in the JVM temporary
                    // directory.
                    if (f.exists() && isUploadedFile(f)) {
                        ERMailFileAttachment attachment = new ERMailFileAttachment(filename, "001", f);
                        adminmail.addAttachment(attachment);
                    }
                }
                // The admin mail goes out after the user's, so a failure here is reported as not
                // sent even though the user already has a confirmation.
                adminmail.sendMail();

                respdict.setObjectForKey(true, "success");
                String msg = null;
                // The success text is localized for ita, eng or deu; for any other code msg stays
                // null.
                if (languageCode().equals("ita"))
                    msg = currentLanguageLocalizer().localizedStringForKeyWithDefault("Richiesta inviata con successo");
                else if (languageCode().equals("eng")) msg = currentLanguageLocalizer().localizedStringForKeyWithDefault("Request sent successfully");
                else if (languageCode().equals("deu")) msg = currentLanguageLocalizer().localizedStringForKeyWithDefault("Anfrage erfolgreich gesendet");
                respdict.setObjectForKey(msg, "message");

            } catch (Exception e) {
                // The catch covers the mail building, the upload check and both sends.
                e.printStackTrace();
                respdict.setObjectForKey(false, "success");
                respdict.setObjectForKey(requestNotSentMessage(), "message");
            }

        } else {
            // Language choice for the error is "ita" or anything else, unlike the three-way choice
            // used for the success text.
            String error = null;
            if (languageCode().equals("ita"))
                error = ERXLocalizer.defaultLocalizer().localizedStringForKeyWithDefault("Assicurati di aver compilato correttamente tutti i campi");
            else
                error = ERXLocalizer.defaultLocalizer().localizedStringForKeyWithDefault("Make sure you have filled in all fields correctly");

            respdict.setObjectForKey(false, "success");
            respdict.setObjectForKey(error, "message");

        }

        // The JSON reply ends every path past the reCAPTCHA check.
        return new JSONResponse(respdict);
    }

    /**
     * Accepts a form post only if it came as POST, the reCAPTCHA verification reported success
     * with a score of at least 0.5, and, when an action name is given, the verified action equals
     * it. A score of 0.49 fails and 0.5 passes; scores run from 0.0 to 1.0.
     */
    private boolean validFormPost(String actionToVerify) {
        String method = request().method();
        // The method check runs first, so a GET request is rejected without contacting the
        // verification service.
        if (!"POST".equalsIgnoreCase(method)) {
            return false;
        }
        // The verification result comes from the inherited reCAPTCHAResponse helper, which reads
        // the token from the request; a null result counts as a failure.
        ReCAPTCHAResponse recaptchaResponse = reCAPTCHAResponse(request());
        if(recaptchaResponse==null || !recaptchaResponse.success()){
            return false;
        }
        // A missing score is rejected as well, so a response that reports success without a score
        // does not pass.
        Double score = recaptchaResponse.score();
        if (score==null || score < 0.5) {
            return false;
        }
        // A null action name skips this last check; every caller in this class passes its own
        // action name.
        if (actionToVerify != null) {
            // The action name must match exactly, so a token issued for "contact" does not pass a
            // check for "configContactAluflex".
            if (!actionToVerify.equals(recaptchaResponse.action())) {
                return false;
            }
        }

        return true;
    }

    /** The reply's message when a request's mails could not be sent or its user saved. */
    private String requestNotSentMessage() {
        // Italian for the "ita" language code, English for any other code.
        return languageCode().equals("ita") ? "Non è stato possibile inviare la richiesta" : "The request could not be sent";
    }

    /** Whether f lies in the temporary folder, where the uploads of a form are saved. */
    private static boolean isUploadedFile(File f) throws IOException {
        // Both sides are made canonical before comparing, so "..", "." and symbolic links are
        // resolved: with a temporary directory /tmp, /tmp/a.pdf passes, /tmp/x/a.pdf fails because
        // its parent is /tmp/x, and /tmp/../a.pdf fails because its parent becomes /.
        // getCanonicalFile may throw IOException, which the calling actions catch as a send
        // failure.
        return new File(System.getProperty("java.io.tmpdir")).getCanonicalFile().equals(f.getCanonicalFile().getParentFile());
    }
    
    /**
     * Handles the conveyor belt configurator form: the same flow as the workbench action, with the
     * reCAPTCHA action "configContactNastri", product, belt, gearmotor, component and structure
     * sections, user summaries in Italian, English or German, and an Italian admin summary with
     * the optional upload attached.
     */
    public WOActionResults configContactNastriAction() {
        LOG.debug(request());
        System.out.println("lang "+languageCode());
        // A failed check answers with plain text and status 500.
        if (!validFormPost("configContactNastri")) {
            return new ERXResponse("Verifica del captcha fallita", 500);
        }

        NSMutableDictionary<String,Object> respdict = new NSMutableDictionary<String, Object>();
        
        //nastri
        String nastri_type= WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("nastri_type"));
        // Values are HTML-escaped once as they are read, so the summaries concatenate them
        // directly.
        String nastri_prod_lenght= WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("nastri_prod_lenght"));
        String nastri_prod_width= WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("nastri_prod_width"));
        String nastri_prod_height= WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("nastri_prod_height"));
        String nastri_prod_direction= WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("nastri_prod_direction"));
        String nastri_weight_trans= WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("nastri_weight_trans"));
        String nastri_prod_number= WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("nastri_prod_number"));
        //tipologia nastro
        String nastri_direction= WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("nastri_direction"));
        String nastri_direction_mono_sub= WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("nastri_direction_mono_sub"));
        String nastri_lenght= WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("nastri_lenght"));
        String nastri_width= WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("nastri_width"));
        String motoriduttore_option= WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("motoriduttore_option"));
        String nastri_speed= WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("nastri_speed"));
        //serie motoriduttore
        String nastri_engine= WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("nastri_engine"));
        String nastri_rinvio= WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("nastri_rinvio"));
        String nastri_lamiera= WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("nastri_lamiera"));
        String nastri_acc_prod= WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("nastri_acc_prod"));
        String nastri_acc_prod_numero= WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("nastri_acc_prod_numero"));
        String nastri_uso_alim= WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("nastri_uso_alim"));
        //tipologia di tappeto
        String nastri_tip_tap= WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("nastri_tip_tap"));
        String input_altro= WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("input_altro"));
        //struttura di sostegno
        String nastri_sost= WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("nastri_sost"));
        String nastri_hi= WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("nastri_hi"));
        String nastri_hu= WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("nastri_hu"));
        String nastri_terminali= WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("nastri_terminali"));
        String nastri_guida_lat= WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("nastri_guida_lat"));
        //altro
        String note = WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("note"));
        //dati utente
        String name = WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("name"));
        String surname = WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("surname"));
        String company = WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("company"));
        String address = WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("address"));
        String province = WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("province"));
        String phone = WOMessage.stringByEscapingHTMLString(request().stringFormValueForKey("phone"));
        // The email is read without escaping for use as a mail address.
        String email = request().stringFormValueForKey("email");
        
        String privacy = request().stringFormValueForKey("privacy");

        // Consent is tested with the same accepted values as the other forms.
        boolean subscribe = privacy != null && (privacy.equalsIgnoreCase("checked") || privacy.equalsIgnoreCase("on") || privacy.equalsIgnoreCase("true"));

        // The email and the consent are both required; otherwise the else branch replies with the
        // fill-in-all-fields error.
        if (email != null && subscribe) {
            try {
                String intro_for_user = null;
                String intro_for_admin = null;
                String html = null;
                String html_for_admin = null;
                // Only ita, eng and deu fill intro_for_user and html; any other code leaves both
                // null.
                if (languageCode().equals("ita")) {
                    intro_for_user = "<div style=\"font-family:Arial\"><p>Gentile utente, grazie per la tua richiesta al sito Ferrolux.</p>" +
                            "<p>Di seguito trovi il riepilogo dei dati della tua richiesta:</p><p><hr /></p>";
                    // The Italian summary lists the number of transported products in the product
                    // section; the English, German and admin summaries list it among the
                    // components.
                    html = (name != null ? "<strong>Nome: </strong>" + name + "<br />" : "") +
                            (surname != null ? "<strong>Cognome: </strong>" + surname + "<br />" : "") +
                            (company != null ? "<strong>Azienda: </strong>" + company + "<br />" : "") +
                            (address != null ? "<strong>Indirizzo: </strong>" + address + "<br />" : "") +
                            (province != null ? "<strong>Provincia: </strong>" + province + "<br />" : "") +
                            (phone != null ? "<strong>Telefono: </strong>" + phone + "<br />" : "") +
                            (email != null ? "<strong>Email: </strong>" + WOMessage.stringByEscapingHTMLString(email)  : "") +
                            "<p><hr /></p>" +
                            //prodotto
                            (nastri_type != null ? "<strong>Tipologia di prodotto trasportato: </strong>" + nastri_type + "<br />" : "") +
                            (nastri_prod_lenght != null ? "<strong>Lunghezza prodotto trasportato (mm): </strong>" + nastri_prod_lenght + "<br />" : "") +
                            (nastri_prod_width != null ? "<strong>Larghezza prodotto trasportato (mm): </strong>" + nastri_prod_width + "<br />" : "") +
                            (nastri_prod_height != null ? "<strong>Altezza prodotto trasportato (mm): </strong>" + nastri_prod_height + "<br />" : "") +
                            (nastri_prod_direction != null ? "<strong>Direzione prodotto trasportato (mm): </strong>" + nastri_prod_direction + "<br />" : "") +
                            (nastri_weight_trans != null ? "<strong>Peso prodotto trasportato (kg): </strong>" + nastri_weight_trans + "<br />" : "") +
                            (nastri_prod_number != null ? "<strong>Numero prodotti trasportati: </strong>" + nastri_prod_number + "<br />" : "") +
                            //nastro
                            "<p><hr /></p>" +
                            (nastri_direction != null ? "<strong>Direzione di avanzamento: </strong>" + nastri_direction + "<br />" : "") +
                            (nastri_direction_mono_sub != null ? "<strong>Tiro/Spinta: </strong>" + nastri_direction_mono_sub + "<br />"  : "") +
                            (nastri_lenght != null ? "<strong>Lunghezza nastro (mm): </strong>" + nastri_lenght + "<br />" : "") +
                            (nastri_width != null ? "<strong>Larghezza nastro (mm): </strong>" + nastri_width + "<br />" : "") +
                            (motoriduttore_option != null ? "<strong>Completo di motoriduttore: </strong>" + motoriduttore_option + "<br />" : "") +
                            
                            (nastri_speed != null ? "<strong>Velocità di trasporto (m/min): </strong>" + nastri_speed + "<br />" : "") +
                            //motoriduttore
                            "<p><hr /></p>" +
                            (nastri_engine != null ? "<strong>Motorizzazione: </strong>" + nastri_engine + "<br />" : "") +
                            (nastri_rinvio != null ? "<strong>Rinvio a penna: </strong>" + nastri_rinvio + "<br />" : "") +
                            //componenti
                            "<p><hr /></p>" +
                            (nastri_lamiera != null ? "<strong>Lamiera di scorrimento: </strong>" + nastri_lamiera + "<br />" : "") +
                            (nastri_acc_prod != null ? "<strong>Accumulo prodotti: </strong>" + nastri_acc_prod + "<br />" : "") +
                            (nastri_acc_prod_numero != null ? "<strong>Accumulo prodotti (numero): </strong>" + nastri_acc_prod_numero + "<br />" : "") +
                            
                            (nastri_uso_alim != null ? "<strong>Uso alimentare: </strong>" + nastri_uso_alim + "<br />" : "") +
                            (nastri_tip_tap != null ? "<strong>Tipologia di tappeto: </strong>" + nastri_tip_tap + "<br />" : "") +
                            (input_altro != null ? "<strong>Tipologia di tappeto (ALTRO): </strong>" + input_altro + "<br />" : "") +
                            //struttura
                            "<p><hr /></p>" +
                            (nastri_sost != null ? "<strong>Struttura di sostegno: </strong>" + nastri_sost + "<br />"  : "") +
                            (nastri_hi != null ? "<strong>Altezza in ingresso: </strong>" + nastri_hi + "<br />"  : "") +
                            (nastri_hu != null ? "<strong>Altezza in uscita: </strong>" + nastri_hu + "<br />" : "") +
                            (nastri_terminali != null ? "<strong>Appoggio gambe di sostegno: </strong>" + nastri_terminali + "<br />" : "") +
                            (nastri_guida_lat != null ? "<strong>Guida laterale di contenimento: </strong>" + nastri_guida_lat + "<br />" : "") +
                            
                            "<p><hr /></p>" +
                            (note != null ? "<strong>Messaggio: </strong>" + note : "") +
                            "</div>";
                } else if (languageCode().equals("eng")) {
                    // English labels over the same fields, grouped in the same sections as the
                    // Italian summary.
                    intro_for_user = "<div style=\"font-family:Arial\"><p>Dear user, thank you for your request to the Ferrolux site.</p>" +
                            "<p>Below you will find a summary of your request data:</p><p><hr /></p>";
                    html = (name != null ? "<strong>Name: </strong>" + name + "<br />" : "") +
                            (surname != null ? "<strong>Surname: </strong>" + surname + "<br />" : "") +
                            (company != null ? "<strong>Company: </strong>" + company + "<br />" : "") +
                            (address != null ? "<strong>Address: </strong>" + address + "<br />" : "") +
                            (province != null ? "<strong>Province: </strong>" + province + "<br />" : "") +
                            (phone != null ? "<strong>Telephone: </strong>" + phone + "<br />" : "") +
                            (email != null ? "<strong>Email: </strong>" + WOMessage.stringByEscapingHTMLString(email)  : "") +
                            
                            //prodotto
                            "<p><hr /></p>" +
                            (nastri_type != null ? "<strong>Type of product transported: </strong>" + nastri_type + "<br />" : "") +
                            (nastri_prod_lenght != null ? "<strong>Length of transported product (mm): </strong>" + nastri_prod_lenght + "<br />" : "") +
                            (nastri_prod_width != null ? "<strong>Width of transported product (mm): </strong>" + nastri_prod_width + "<br />" : "") +
                            (nastri_prod_height != null ? "<strong>Height of transported product (mm): </strong>" + nastri_prod_height + "<br />" : "") +
                            (nastri_prod_direction != null ? "<strong>Direction of transported product (mm): </strong>" + nastri_prod_direction + "<br />" : "") +
                            (nastri_weight_trans != null ? "<strong>Product weight transported (kg): </strong>" + nastri_weight_trans + "<br />" : "") +
                            //nastro
                            "<p><hr /></p>" +
                            (nastri_direction != null ? "<strong>Direction of advance: </strong>" + nastri_direction + "<br />" : "") +
                            (nastri_direction_mono_sub != null ? "<strong>Shot/Push: </strong>" + nastri_direction_mono_sub + "<br />"  : "") +
                            (nastri_lenght != null ? "<strong>Ribbon length (mm): </strong>" + nastri_lenght + "<br />" : "") +
                            (nastri_width != null ? "<strong>Ribbon width (mm): </strong>" + nastri_width + "<br />" : "") +
                            (motoriduttore_option != null ? "<strong>Complete with gearmotor: </strong>" + motoriduttore_option + "<br />" : "") +
                            (nastri_speed != null ? "<strong>Transport speed (m/min): </strong>" + nastri_speed + "<br />" : "") +
                            //motoriduttore
                            "<p><hr /></p>" +
                            (nastri_engine != null ? "<strong>Motorisation: </strong>" + nastri_engine + "<br />" : "") +
                            (nastri_rinvio != null ? "<strong>Pen reference: </strong>" + nastri_rinvio + "<br />" : "") +
                            //componenti
                            "<p><hr /></p>" +
                            (nastri_lamiera != null ? "<strong>Sliding plate: </strong>" + nastri_lamiera + "<br />" : "") +
                            (nastri_prod_number != null ? "<strong>Number of products transported: </strong>" + nastri_prod_number + "<br />" : "") +
                            (nastri_acc_prod != null ? "<strong>Product accumulation: </strong>" + nastri_acc_prod + "<br />" : "") +
                            (nastri_acc_prod_numero != null ? "<strong>Product accumulation (number): </strong>" + nastri_acc_prod_numero + "<br />" : "") +
                            
                            (nastri_uso_alim != null ? "<strong>Food use: </strong>" + nastri_uso_alim + "<br />" : "") +
                            (nastri_tip_tap != null ? "<strong>Type of carpet: </strong>" + nastri_tip_tap + "<br />" : "") +
                            (input_altro != null ? "<strong>Type of carpet (OTHER): </strong>" + input_altro + "<br />" : "") +
                            //struttura
                            "<p><hr /></p>" +
                            (nastri_sost != null ? "<strong>Support structure: </strong>" + nastri_sost + "<br />"  : "") +
                            (nastri_hi != null ? "<strong>Entrance height: </strong>" + nastri_hi + "<br />"  : "") +
                            (nastri_hu != null ? "<strong>Output height: </strong>" + nastri_hu + "<br />" : "") +
                            (nastri_terminali != null ? "<strong>Support leg rest: </strong>" + nastri_terminali + "<br />" : "") +
                            (nastri_guida_lat != null ? "<strong>Side containment guide: </strong>" + nastri_guida_lat + "<br />" : "") +
                            
                            "<p><hr /></p>" +
                            (note != null ? "<strong>Messaggio: </strong>" + note : "") +
                            "</div>";
                } else if (languageCode().equals("deu")) {
                    // The German branch has a German intro and mostly German labels for the same
                    // fields.
                    intro_for_user = "<div style=\"font-family:Arial\"><p>Sehr geehrter Benutzer, vielen Dank für Ihre Anfrage an die Ferrolux-Website..</p>" +
                            "<p>Nachfolgend finden Sie eine Zusammenfassung Ihrer Anfragedaten:</p><p><hr /></p>";
                    html = (name != null ? "<strong>Name: </strong>" + name + "<br />" : "") +
                            (surname != null ? "<strong>Surname: </strong>" + surname + "<br />" : "") +
                            (company != null ? "<strong>Company: </strong>" + company + "<br />" : "") +
                            (address != null ? "<strong>Address: </strong>" + address + "<br />" : "") +
                            (province != null ? "<strong>Province: </strong>" + province + "<br />" : "") +
                            (phone != null ? "<strong>Telephone: </strong>" + phone + "<br />" : "") +
                            (email != null ? "<strong>Email: </strong>" + WOMessage.stringByEscapingHTMLString(email)  : "") +
                            //prodotto
                            "<p><hr /></p>" +
                            (nastri_type != null ? "<strong>Art des transportierten Produkts: </strong>" + nastri_type + "<br />" : "") +
                            (nastri_prod_lenght != null ? "<strong>Länge des transportierten Produkts (mm): </strong>" + nastri_prod_lenght + "<br />" : "") +
                            (nastri_prod_width != null ? "<strong>Larghezza prodotto trasportato (mm): </strong>" + nastri_prod_width + "<br />" : "") +
                            (nastri_prod_height != null ? "<strong>Altezza prodotto trasportato (mm): </strong>" + nastri_prod_height + "<br />" : "") +
                            (nastri_prod_direction != null ? "<strong>Richtung des transportierten Produkts (mm): </strong>" + nastri_prod_direction + "<br />" : "") +
                            (nastri_weight_trans != null ? "<strong>Gewicht des transportierten Produkts (kg): </strong>" + nastri_weight_trans + "<br />" : "") +
                            //nastro
                            "<p><hr /></p>" +
                            (nastri_direction != null ? "<strong>Vorwärtsrichtung: </strong>" + nastri_direction + "<br />" : "") +
                            (nastri_direction_mono_sub != null ? "<strong>Schuss/Stoß: </strong>" + nastri_direction_mono_sub + "<br />"  : "") +
                            (nastri_lenght != null ? "<strong>Bandlänge (mm): </strong>" + nastri_lenght + "<br />" : "") +
                            (nastri_width != null ? "<strong>Bandbreite (mm): </strong>" + nastri_width + "<br />" : "") +
                            (motoriduttore_option != null ? "<strong>Komplett mit Getriebemotor: </strong>" + motoriduttore_option + "<br />" : "") +
                            (nastri_speed != null ? "<strong>Transportgeschwindigkeit (m/min): </strong>" + nastri_speed + "<br />" : "") +

                            "<p><hr /></p>" +
                            (nastri_engine != null ? "<strong>Motorisierung: </strong>" + nastri_engine + "<br />" : "") +
                            (nastri_rinvio != null ? "<strong>Stiftreferenz: </strong>" + nastri_rinvio + "<br />" : "") +
                            //componenti
                            "<p><hr /></p>" +
                            (nastri_lamiera != null ? "<strong>Gleitplatte: </strong>" + nastri_lamiera + "<br />" : "") +
                            (nastri_prod_number != null ? "<strong>Anzahl der transportierten Produkte: </strong>" + nastri_prod_number + "<br />" : "") +
                            (nastri_acc_prod != null ? "<strong>Produktakkumulation: </strong>" + nastri_acc_prod + "<br />" : "") +
                            (nastri_acc_prod_numero != null ? "<strong>Produktakkumulation (Anzahl): </strong>" + nastri_acc_prod_numero + "<br />" : "") +

                            (nastri_uso_alim != null ? "<strong>Lebensmittelverwendung: </strong>" + nastri_uso_alim + "<br />" : "") +
                            (nastri_tip_tap != null ? "<strong>Art des Teppichs: </strong>" + nastri_tip_tap + "<br />" : "") +
                            (input_altro != null ? "<strong>Teppichart (ANDERE): </strong>" + input_altro + "<br />" : "") +
                            //struttura
                            "<p><hr /></p>" +
                            (nastri_sost != null ? "<strong>Stützstruktur: </strong>" + nastri_sost + "<br />"  : "") +
                            (nastri_hi != null ? "<strong>Eingangshöhe: </strong>" + nastri_hi + "<br />"  : "") +
                            (nastri_hu != null ? "<strong>Ausgabehöhe: </strong>" + nastri_hu + "<br />" : "") +
                            (nastri_terminali != null ? "<strong>Stützbeinstütze: </strong>" + nastri_terminali + "<br />" : "") +
                            (nastri_guida_lat != null ? "<strong>Guida laterale di contenimento: </strong>" + nastri_guida_lat + "<br />" : "") +

                            "<p><hr /></p>" +
                            (note != null ? "<strong>Nachricht: </strong>" + note : "") +
                            "</div>";
                }
                
                // The admin intro greets the technician in Italian and names the conveyor belt
                // product, whatever the visitor's language.
                intro_for_admin = "<div style=\"font-family:Arial\"><p>Buongiorno Tecnico Ferrolux,</p>" +
                        "<p>hai ricevuto una richiesta dal configuratore del sito per il prodotto \"Nastri di trasporto\", di seguito il riepilogo dei dati della richiesta:</p><p><hr /></p>";
                // The admin body is in Italian and groups its fields like the English summary.
                html_for_admin  = (name != null ? "<strong>Nome: </strong>" + name + "<br />" : "") +
                        (surname != null ? "<strong>Cognome: </strong>" + surname + "<br />" : "") +
                        (company != null ? "<strong>Azienda: </strong>" + company + "<br />" : "") +
                        (address != null ? "<strong>Indirizzo: </strong>" + address + "<br />" : "") +
                        (province != null ? "<strong>Provincia: </strong>" + province + "<br />" : "") +
                        (phone != null ? "<strong>Telefono: </strong>" + phone + "<br />" : "") +
                        (email != null ? "<strong>Email: </strong>" + WOMessage.stringByEscapingHTMLString(email)  : "") +
                        //prodotto
                        "<p><hr /></p>" +
                        (nastri_type != null ? "<strong>Tipologia di prodotto trasportato: </strong>" + nastri_type + "<br />" : "") +
                        (nastri_prod_lenght != null ? "<strong>Lunghezza prodotto trasportato (mm): </strong>" + nastri_prod_lenght + "<br />" : "") +
                        (nastri_prod_width != null ? "<strong>Larghezza prodotto trasportato (mm): </strong>" + nastri_prod_width + "<br />" : "") +
                        (nastri_prod_height != null ? "<strong>Altezza prodotto trasportato (mm): </strong>" + nastri_prod_height + "<br />" : "") +
                        (nastri_prod_direction != null ? "<strong>Direzione prodotto trasportato (mm): </strong>" + nastri_prod_direction + "<br />" : "") +
                        (nastri_weight_trans != null ? "<strong>Peso prodotto trasportato (kg): </strong>" + nastri_weight_trans + "<br />" : "") +
                        //nastro
                        "<p><hr /></p>" +
                        (nastri_direction != null ? "<strong>Direzione di avanzamento: </strong>" + nastri_direction + "<br />" : "") +
                        (nastri_direction_mono_sub != null ? "<strong>Tiro/Spinta: </strong>" + nastri_direction_mono_sub + "<br />"  : "") +
                        (nastri_lenght != null ? "<strong>Lunghezza nastro (mm): </strong>" + nastri_lenght + "<br />" : "") +
                        (nastri_width != null ? "<strong>Larghezza nastro (mm): </strong>" + nastri_width + "<br />" : "") +
                        (nastri_speed != null ? "<strong>Velocità di trasporto (m/min): </strong>" + nastri_speed + "<br />" : "") +
                        //motoriduttore
                        "<p><hr /></p>" +
                        (nastri_engine != null ? "<strong>Motorizzazione: </strong>" + nastri_engine + "<br />" : "") +
                        (nastri_rinvio != null ? "<strong>Rinvio a penna: </strong>" + nastri_rinvio + "<br />" : "") +
                        //componenti
                        "<p><hr /></p>" +
                        (nastri_lamiera != null ? "<strong>Lamiera di scorrimento: </strong>" + nastri_lamiera + "<br />" : "") +
                        (nastri_prod_number != null ? "<strong>Numero prodotti trasportati: </strong>" + nastri_prod_number + "<br />" : "") +
                        (nastri_acc_prod != null ? "<strong>Accumulo prodotti: </strong>" + nastri_acc_prod + "<br />" : "") +
                        (nastri_acc_prod_numero != null ? "<strong>Accumulo prodotti (numero): </strong>" + nastri_acc_prod_numero + "<br />" : "") +
                        
                        (nastri_uso_alim != null ? "<strong>Uso alimentare: </strong>" + nastri_uso_alim + "<br />" : "") +
                        (nastri_tip_tap != null ? "<strong>Tipologia di tappeto: </strong>" + nastri_tip_tap + "<br />" : "") +
                        (input_altro != null ? "<strong>Tipologia di tappeto (ALTRO): </strong>" + input_altro + "<br />" : "") +
                        //struttura
                        "<p><hr /></p>" +
                        (nastri_sost != null ? "<strong>Struttura di sostegno: </strong>" + nastri_sost + "<br />"  : "") +
                        (nastri_hi != null ? "<strong>Altezza in ingresso: </strong>" + nastri_hi + "<br />"  : "") +
                        (nastri_hu != null ? "<strong>Altezza in uscita: </strong>" + nastri_hu + "<br />" : "") +
                        (nastri_terminali != null ? "<strong>Appoggio gambe di sostegno: </strong>" + nastri_terminali + "<br />" : "") +
                        (nastri_guida_lat != null ? "<strong>Guida laterale di contenimento: </strong>" + nastri_guida_lat + "<br />" : "") +

                        "<p><hr /></p>" +
                        (note != null ? "<strong>Messaggio: </strong>" + note : "") +
                        "</div>";
                
                // The intro and the body are joined into each mail's full HTML.
                String html4admin = intro_for_admin + html_for_admin;
                String html4user = intro_for_user + html;
                ERMailDeliveryHTML newmail = new ERMailDeliveryHTML();

                // Fixed technical sender and reply-to for the user's mail; the subject is chosen
                // for ita, eng or deu.
                newmail.setFromAddress("tecnico@ferrolux.example");
                if (languageCode().equals("ita")) newmail.setSubject("Richiesta inviata a Ferrolux - Configuratore NASTRI DI TRASPORTO");
                else if (languageCode().equals("eng")) newmail.setSubject("Request sent to Ferrolux - CONVEYOR BELTS Configurator");
                else if (languageCode().equals("deu")) newmail.setSubject("Anfrage an Ferrolux - TRANSPORTGÜRTEL Configurator gesendet");
                newmail.setReplyToAddress("tecnico@ferrolux.example");
                newmail.setToAddress(email);
                newmail.setHTMLContent(html4user);
                newmail.sendMail();
                
                ERMailDeliveryHTML adminmail = new ERMailDeliveryHTML();
                adminmail.setFromAddress("tecnico@ferrolux.example");
                // Replies to the admin mail go to the submitter, while its sender is the fixed
                // technical address.
                adminmail.setReplyToAddress(email);
                adminmail.setSubject("Richiesta dal sito Ferrolux - Configuratore NASTRI DI TRASPORTO");
                adminmail.setToAddresses(AppSupport.AdminEmails());
                adminmail.setHTMLContent(html4admin);
                // Same upload handling as the other configurator forms, keyed by the PLUpload
                // prefixes and "allegato".
                String filepath = request().stringFormValueForKey(PLUpload.filePathPrefix + "allegato");
                if (filepath != null) {
                    String filename = request().stringFormValueForKey(PLUpload.fileNamePrefix + "allegato");
                    File f = new File(filepath);
                    if (f.exists() && isUploadedFile(f)) {
                        ERMailFileAttachment attachment = new ERMailFileAttachment(filename, "001", f);
                        adminmail.addAttachment(attachment);
                    }
                }
                // The admin mail is sent after the user's confirmation; a failure here still makes
                // the reply report that the request was not sent.
                adminmail.sendMail();

                // Set only after both mails went out.
                respdict.setObjectForKey(true, "success");
                String msg = null;
                // The success text is localized for ita, eng or deu; for any other code msg stays
                // null.
                if (languageCode().equals("ita"))
                    msg = currentLanguageLocalizer().localizedStringForKeyWithDefault("Richiesta inviata con successo");
                else if (languageCode().equals("eng")) msg = currentLanguageLocalizer().localizedStringForKeyWithDefault("Request sent successfully");
                else if (languageCode().equals("deu")) msg = currentLanguageLocalizer().localizedStringForKeyWithDefault("Anfrage erfolgreich gesendet");
                respdict.setObjectForKey(msg, "message");

            } catch (Exception e) {
                // Any failure while building or sending the mails, including an IOException from
                // the upload check, is reported as success false.
                e.printStackTrace();
                respdict.setObjectForKey(false, "success");
                respdict.setObjectForKey(requestNotSentMessage(), "message");
            }

        } else {
            // The error is chosen by "ita" or any other code, using the default localizer.
            String error = null;
            if (languageCode().equals("ita"))
                error = ERXLocalizer.defaultLocalizer().localizedStringForKeyWithDefault("Assicurati di aver compilato correttamente tutti i campi");
            else
                error = ERXLocalizer.defaultLocalizer().localizedStringForKeyWithDefault("Make sure you have filled in all fields correctly");

            respdict.setObjectForKey(false, "success");
            respdict.setObjectForKey(error, "message");

        }

        // The JSON reply ends every path past the reCAPTCHA check.
        return new JSONResponse(respdict);
    }

}
