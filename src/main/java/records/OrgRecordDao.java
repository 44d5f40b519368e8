/*
 * Contract for org_record: look up one CacheEntry by member and type, or store one.
 */
package records;

import app.bookmeta.CacheEntry;

/**
 * When a member's org list was last fetched: one CacheEntry per (type, member), stored with the
 * type as version and the member id as flag.
 */
public interface OrgRecordDao {

    CacheEntry query(int memberId, int type);

    void insert(CacheEntry entry);
}
