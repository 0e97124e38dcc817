/*
 * Handles PayPal payment notifications. Each process method looks up the order named in the form
 * values and, if no conclusive notification has been recorded yet, sets its payment and order
 * status. It then closes the order by emailing the customer and saving. getOrder copies the
 * transaction and payer ids onto the fetched order, and those edits reach the database only
 * through the save in CloseOrderTransaction. Valid notifications are first checked against the
 * order's receiver, amount and currency, and a mismatch is handled as Denied.
 */
package it.weltelix.alutec.paypal;

import com.webobjects.appserver.WOApplication;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WORequest;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSLog;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.appserver.ERXWOContext;
import er.extensions.eof.ERXEC;
import er.extensions.localization.ERXLocalizer;
import er.javamail.ERJavaMail;
import er.javamail.ERMailDeliveryHTML;

import it.belmedor.alutec.components.EmailOrder;
import it.belmedor.xtro.XT;
import it.belmedor.xtro.XTOrder;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.utilities.XTDAUtils;
import it.weltelix.wopaypal.IPNListener;

import java.math.BigDecimal;

public class EMPayPalDelegate implements IPNListener.XDelegate {

    protected WOContext context (WORequest aRequest) {
        WOContext ctx = new WOContext (aRequest);
        return ctx;
    }

    /**
     * Denied sets payment status -40 and order status -100. Failed (-30), Invalid (-20) and
     * Pending (0, order status 0) follow the same steps with their own codes.
     */
    public void processDeniedPaypalTransaction(NSDictionary<String, NSArray<Object>> formValues) {
        NSLog.out.appendln("Denied");

        XTOrder order = getOrder(formValues);
        // Orders whose notification flag is already set are skipped, so repeated notifications do
        // not close or email them again. A null order, from an unknown or unreadable id, is
        // skipped here and by the debug email too.
        if (order != null && !order.flagPaymentNotificationReceived()) {
            order.setTheStatusPayment(-40);
            order.setDateModification(new NSTimestamp());
            order.setTheStatus(-100);
            CloseOrderTransaction(order, ERXWOContext.currentContext());
        }
        
        if (AppSupport.XPDebugEmail() && order != null) {
            XT.debugEmail("[paypal] notifica pagamento Denied", "ID pagamento: " + order.thePaymentID() + "\nOrdine: " + order.idXTOrder()).sendMail();
        }

    }

    public void processFailedPaypalTransaction(NSDictionary<String, NSArray<Object>> formValues) {
        NSLog.out.appendln("Failed");

        XTOrder order = getOrder(formValues);
        if (order != null && !order.flagPaymentNotificationReceived()) {
            order.setTheStatusPayment(-30);
            order.setDateModification(new NSTimestamp());
            order.setTheStatus(-100);
            CloseOrderTransaction(order, ERXWOContext.currentContext());
        }

        if (AppSupport.XPDebugEmail() && order != null) {
            XT.debugEmail("[paypal] notifica pagamento Failed", "ID pagamento: " + order.thePaymentID() + "\nOrdine: " + order.idXTOrder()).sendMail();
        }
    }

    public void processInvalidPaypalTransaction(NSDictionary<String, NSArray<Object>> formValues) {
        NSLog.out.appendln("Invalid");

        XTOrder order = getOrder(formValues);
        if (order != null && !order.flagPaymentNotificationReceived()) {
            order.setTheStatusPayment(-20);
            order.setDateModification(new NSTimestamp());
            order.setTheStatus(-100);
            CloseOrderTransaction(order, ERXWOContext.currentContext());
        }

        if (AppSupport.XPDebugEmail() && order != null) {
            XT.debugEmail("[paypal] notifica pagamento Invalid", "ID pagamento: " + order.thePaymentID() + "\nOrdine: " + order.idXTOrder()).sendMail();
        }
    }

    public void processPendingPaypalTransaction(NSDictionary<String, NSArray<Object>> formValues) {
        NSLog.out.appendln("Pending");
        
        XTOrder order = getOrder(formValues);
        // CloseOrderTransaction treats payment status 0 as not final and leaves the notification
        // flag unset, so a later Valid or Denied notification for the same order still passes this
        // guard.
        if (order != null && !order.flagPaymentNotificationReceived()) {
            order.setTheStatusPayment(0);
            order.setDateModification(new NSTimestamp());
            order.setTheStatus(0);
            CloseOrderTransaction(order, ERXWOContext.currentContext());
        }
        
        if (AppSupport.XPDebugEmail() && order != null) {
            XT.debugEmail("[paypal] notifica pagamento Pending", "ID pagamento: " + order.thePaymentID() + "\nOrdine: " + order.idXTOrder()).sendMail();
        }
    }

    public void processValidPaypalTransaction(NSDictionary<String, NSArray<Object>> formValues) {
        NSLog.out.appendln("Valid");

        XTOrder order = getOrder(formValues);
        
        if (order != null && !order.flagPaymentNotificationReceived()) {

            // A true result sends the notification down the Denied path. That path calls getOrder
            // again and so works on a fresh copy of the order in another editing context, while
            // the copy fetched here is never saved.
            boolean paymentRequestError = processOrder(order, formValues);

            if (paymentRequestError) {
                processDeniedPaypalTransaction(formValues);
            } else {

                NSLog.out.appendln("[processValidPaypalTransaction] - Closing order transaction: " + order.idXTOrder());
                // Because its payment status is non-zero, a matched payment is flagged as notified
                // when the order is closed.
                order.setTheStatusPayment(10);
                order.setDateModification(new NSTimestamp());
                order.setTheStatus(20);
                CloseOrderTransaction(order, ERXWOContext.currentContext());
                
            }
        }
        
        // In the mismatch case this sends a Valid debug email after the Denied one from
        // processDeniedPaypalTransaction.
        if (AppSupport.XPDebugEmail() && order != null) {
            XT.debugEmail("[paypal] notifica pagamento Valid", "ID pagamento: " + order.thePaymentID() + "\nOrdine: " + order.idXTOrder()).sendMail();
        }
    }


    /**
     * Returns the first value sent for the key as a string, or null when the key is absent or has
     * no values; any later values for the key are ignored.
     */
    private String stringFormValueForKey (NSDictionary<String,NSArray<Object>> formValues, String key) {
        NSArray<Object> res = (NSArray)formValues.get(key);
        if (res != null && res.size() != 0) {
            return res.get(0).toString();
        }
        return null;
    }
    

    /**
     * Takes the order id from the custom field, falling back to item_number1, parses it as an
     * Integer and fetches the matching order. A missing id, a non-numeric id (for example "A12"
     * throws NumberFormatException) or an unmatched order yields null.
     */
    protected XTOrder getOrder(NSDictionary<String, NSArray<Object>> formValues) {
        NSLog.out.appendln("paypal request: " + formValues);
        if (formValues != null) {
            // Each call gets its own new editing context, so the returned order is not shared with
            // other handler calls and its edits stay pending until saveChanges.
            EOEditingContext editingContext = ERXEC.newEditingContext();
            try {
                String id = stringFormValueForKey(formValues, "custom");
                String txn_id = stringFormValueForKey(formValues, "txn_id");
                String payer_id = stringFormValueForKey(formValues, "payer_id");

                NSLog.out.appendln("Received notification for txn_id: " + txn_id);
                if (id == null) {
                    id = stringFormValueForKey(formValues, "item_number1");
                }

                if (id == null) {
                    return null;
                }

                try {
                    Integer item_number = new Integer(id);
                    XTOrder o = XTOrder.fetchXTOrder(editingContext, XTOrder.ID_XT_ORDER_KEY, item_number);

                    if (o == null) {
                        return null;
                    }
                    // txn_id becomes the order's payment id, and CloseOrderTransaction sets the
                    // notification flag only when that id is non-null.
                    if (txn_id != null) {
                        o.setThePaymentID(txn_id);
                    } else {
                        NSLog.out.appendln("Order: " + o.idXTOrder() + " no txn_id found");
                    }

                    if (payer_id != null) {
                        o.setTheTransactionID(payer_id);
                    } else {
                        NSLog.out.appendln("Order: " + o.idXTOrder() + " no payer_id found");
                    }

                    return o;

                } catch (Exception e) {
                    NSLog.out.appendln("-------------------------------------------------------\n"
                    + "cannot read: id for order"
                    + "-------------------------------------------------------\n");

                    e.printStackTrace();
                    NSLog.out.appendln("-------------------------------------------------------");
                    return null;
                }
            } catch (Exception e) {
                return null;
            }
        }

        return null;
    }
    
    /**
     * Finalizes the order, records whether a conclusive notification arrived, emails the customer
     * and then saves. Email errors are caught inside the sender, so the save still runs.
     */
    public static void CloseOrderTransaction (XTOrder order, WOContext context) {
        order.setFlagFinalized(true);
        
        String lang = XTDAUtils.GetLanguageCodeFromRequest (context.request());
        // For example, a Denied notification with a txn_id (status -40) sets the flag. A Pending
        // one (status 0), or one without a txn_id, leaves the flag false so the order can be
        // processed again.
        if (order.thePaymentID() != null && !Integer.valueOf(0).equals(order.theStatusPayment())) { // a pending payment is notified again
            order.setFlagPaymentNotificationReceived(true);
        }
        
        sendPaypalOrderConfirmationEmail(context, 
                ERXLocalizer.localizerForLanguage(AppSupport.extendedLanguageLabel(order.editingContext(), lang)),
                order);
        order.editingContext().saveChanges();
    }
    
    /**
     * Renders the EmailOrder page for the order and sends it as HTML to the order's email address,
     * with the admin address as sender and blind copy. Any exception is printed and dropped, so
     * callers never see a send failure.
     */
    protected static void sendPaypalOrderConfirmationEmail (WOContext context, ERXLocalizer localizer, XTOrder order) {
        ERMailDeliveryHTML mail = new ERMailDeliveryHTML();
        try {
            
            EmailOrder customerMailPage = (EmailOrder) WOApplication.application().pageWithName(EmailOrder.class.getName(), context);
            // The subject reads prefix - localized order subject - localized payment status. The
            // status text is looked up under the XTOrder class name, a dot and
            // theStatusPaymentString().
            String orderEmailSubjectForUser = localizer.localizedStringForKey("OrderEmailSubjectForUser") + " - " + localizer.localizedStringForKey(XTOrder.class.getName()+"."+order.theStatusPaymentString());
            String userRegistrationPrefix = AppSupport.EmailSubjectPrefix();
            String subjectForUser = userRegistrationPrefix + " - " + orderEmailSubjectForUser;
            
            customerMailPage.theOrder = order;
            
            mail.setComponent(customerMailPage);
            mail.setFromAddress(ERJavaMail.sharedInstance().adminEmail());
            mail.setToAddress(order.theEmail());
            mail.setBCCAddresses (new NSArray(ERJavaMail.sharedInstance().adminEmail()));
            
            mail.setSubject(subjectForUser);
            mail.sendMail();
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    
    // Returns true when the notification does not match the order.
    protected boolean processOrder(XTOrder o, NSDictionary<String, NSArray<Object>> formValues) {

        // Only orders paid by PayPal can pass; any other payment method counts as a mismatch.
        if (o.paymentMethod().isPaypal()) {
            String receiver_mail = stringFormValueForKey(formValues, "receiver_email");
            String receiver_id = stringFormValueForKey(formValues, "receiver_id");
            // The configured PayPal user may match either receiver_email or receiver_id, compared
            // ignoring case; a missing form value just fails that comparison.
            if (o.paymentMethod().thePayPalUser().equalsIgnoreCase(receiver_mail) || o.paymentMethod().thePayPalUser().equalsIgnoreCase(receiver_id)) {



            } else {
                NSLog.out.appendln("Order: " + o.idXTOrder() + " payment not valid, receiver_email differ");
                
                return true;
            }

            String mc_gross = stringFormValueForKey(formValues, "mc_gross");
            
            BigDecimal total = null;
            
            try{
                // A missing or malformed mc_gross makes the BigDecimal constructor throw, and the
                // catch below turns that into a mismatch.
                total = new BigDecimal(mc_gross);

                // The amount must be in EUR and at least the order total, compared as doubles.
                // With a total of 49.90, mc_gross "50.00" passes and "49.89" fails.
                if (total != null && "EUR".equals(stringFormValueForKey(formValues, "mc_currency")) && total.doubleValue() >= o.theTotal().doubleValue()) {
                    NSLog.out.appendln("Order: " + o.idXTOrder() + " valid");
                    return false;
                }

                NSLog.out.appendln("Order: " + o.idXTOrder() + " payment not valid, amount or currency differ");
                return true;
            }
            catch(Exception e){
                NSLog.out.appendln("Order: "+o.idXTOrder()+" cannot read total");
                return true;
            }

        } else {
            NSLog.out.appendln("Order: " + o.idXTOrder() + " payment not paypal");
            return true;
        }

    }
}
