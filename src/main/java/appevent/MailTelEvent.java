/*
 * Carries a mail address and a phone number together as one event for the activation screen.
 */
package appevent;

/**
 * Event handled by QRActivateFragment.setMailAndTel (per app.eventindex.SubscriberIndex).
 */
public class MailTelEvent {
    public String mail;
    public String tel;

    public MailTelEvent(String mail, String tel) {
        this.mail = mail;
        this.tel = tel;
    }
}
