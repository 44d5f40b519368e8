package wallet;

/**
 * Tells the screens that show the coin balance to read it again from the signed-in member.
 */
public class WalletUpdateEvent {
}
