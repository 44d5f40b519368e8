/*
 * Pairs a Bouncy Castle CMS Recipient with the RecipientId used to select it.
 */
package app.crypto.cms;

import org.bouncycastle.cms.Recipient;
import org.bouncycastle.cms.RecipientId;

public interface RecipientHolder {
    Recipient getRecipient();
    RecipientId getRecipientId();
}
