package message;

/** Posted when the server gave the member coins. */
public class CoinGivenEvent {
}
