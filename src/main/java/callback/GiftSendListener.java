/*
 * Two callbacks, one for each answer the confirmation can give.
 */
package callback;

/**
 * Answers of the coin gift confirmation (GiftSendFragment): edit the gift again, or go back to the
 * gift screen.
 */
public interface GiftSendListener {
    void onEdit();

    void onGiveCoinSave();
}
