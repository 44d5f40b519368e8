/*
 * Holds one cached token record with its issue and expiry times, a status code and message, and an
 * item list that is attached later through setItems rather than the constructor.
 */
package app.bookmeta;

import java.util.List;

public class CacheEntry2 {
    public int version;
    public String token;
    public String refreshToken;
    public int userId;
    public int count;
    public long issuedAt;
    public long expiresAt;
    public int status;
    public String message;
    public final long createdAt;
    public List<CacheItem> items;

    public CacheEntry2(int version, String token, String refreshToken, int userId, int count, long issuedAt, long expiresAt, int status, String message, long createdAt) {
        this.createdAt = createdAt;
        this.version = version;
        this.token = token;
        this.refreshToken = refreshToken;
        this.userId = userId;
        this.count = count;
        this.issuedAt = issuedAt;
        this.expiresAt = expiresAt;
        this.status = status;
        this.message = message;
    }

    // expiresAt is in seconds
    public boolean isExpired(){
        // The millisecond clock is divided down to whole seconds before comparing, so an entry
        // still counts as unexpired during the second equal to expiresAt.
        return System.currentTimeMillis() / 1000 > expiresAt;
    }

    /**
     * The given list reference is stored as is; items stays null until this is called.
     */
    public void setItems(List<CacheItem> list){
        this.items = list;
    }
}
