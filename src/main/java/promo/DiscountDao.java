/*
 * Inserts a channel discount and finds it again by app id and server URL.
 */
package promo;

/**
 * The channel discount last scanned, keyed by app id and index server.
 */
public interface DiscountDao {

    void insert(DiscountInfo discountInfo);

    DiscountInfo find(int appId, String serverUrl);
}
