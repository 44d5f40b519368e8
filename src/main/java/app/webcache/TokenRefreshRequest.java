package app.webcache;

/**
 * Asks the web shell to fetch a new user token; it carries no data.
 */
public class TokenRefreshRequest {
}
