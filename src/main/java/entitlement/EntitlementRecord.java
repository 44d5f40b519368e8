/*
 * Holds one purchase's data in public mutable fields filled by a single constructor. The
 * constructor also derives lessonIds from the comma-separated lessonId, and coversAllLessons reads
 * partWholeStatus to tell a whole purchase from a partial one.
 */
package entitlement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One purchase of period goods (a buy_list entry or a buy_record row): its time window, whether it
 * is still valid, the lessons it covers and its team-buy data.
 */
public class EntitlementRecord {
    public long time;
    public long startTime;
    public long expirationTime;
    /** 1: the whole item was bought; 2: only the lessons in lessonId. */
    public int partWholeStatus;
    /**
     * Changing lessonId later does not update lessonIds, which the constructor derived once.
     */
    public String lessonId;
    public List<String> lessonIds;
    public boolean active;
    public int teamBuyStatus;
    public int teamStatus;
    public double teamBuyPrice;
    public int teamBuyTimes;
    public int teamBuyTotal;
    public long teamBuyEnd;
    public int teamBuyId;
    public int teamBuyCount;
    public double itemBuyPrice;
    public int appId;
    public int buyOrgId;
    public int buyOrgType;

    public EntitlementRecord(long time, long startTime, long expirationTime, int partWholeStatus, String lessonId,
                             boolean active, int teamBuyStatus, int teamStatus, double teamBuyPrice, int teamBuyTimes,
                             int teamBuyTotal, long teamBuyEnd, int teamBuyId, int teamBuyCount, double itemBuyPrice,
                             int appId, int buyOrgId, int buyOrgType) {
        this.time = time;
        this.startTime = startTime;
        this.expirationTime = expirationTime;
        this.partWholeStatus = partWholeStatus;
        this.lessonId = lessonId;
        // The list is always created, so it is empty rather than null when lessonId is null or
        // empty.
        this.lessonIds = new ArrayList<>();
        if (lessonId != null && !lessonId.isEmpty()) {
            // split keeps spaces and drops only trailing empty strings: "3,7" and "3,7," both give
            // [3, 7], ",3" gives ["", 3], and "3, 7" gives [3, " 7"].
            Collections.addAll(this.lessonIds, lessonId.split(","));
        }
        this.active = active;
        this.teamBuyStatus = teamBuyStatus;
        this.teamStatus = teamStatus;
        this.teamBuyPrice = teamBuyPrice;
        this.teamBuyTimes = teamBuyTimes;
        this.teamBuyTotal = teamBuyTotal;
        this.teamBuyEnd = teamBuyEnd;
        this.teamBuyId = teamBuyId;
        this.teamBuyCount = teamBuyCount;
        this.itemBuyPrice = itemBuyPrice;
        this.appId = appId;
        this.buyOrgId = buyOrgId;
        this.buyOrgType = buyOrgType;
    }

    public boolean coversAllLessons() {
        // Only the value 1 counts; 2, 0 or any other value returns false.
        return partWholeStatus == 1;
    }
}
