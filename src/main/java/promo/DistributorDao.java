/*
 * Inserts distributor info and finds it again by app id and server URL.
 */
package promo;

/**
 * The distributor (promotion) info last scanned, keyed by app id and index server.
 */
public interface DistributorDao {

    void insert(DistributorData distributorData);

    DistributorData find(int appId, String serverUrl);
}
