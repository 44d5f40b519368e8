/*
 * One dated growth measurement of a baby. Its natural order sorts records newest first.
 */
package baby;

/**
 * One growth record of the member's baby (table growth_record, server /BabyData records):
 * weight, height and head circumference at a time (ms).
 */
public class BabyRecord implements Comparable<BabyRecord> {
    public int id;
    public int userId;
    public double weight;
    public double height;
    public double headCir;
    public long createTime;

    public BabyRecord(int id, int userId, double weight, double height, double headCir, long createTime) {
        this.id = id;
        this.userId = userId;
        this.weight = weight;
        this.height = height;
        this.headCir = headCir;
        this.createTime = createTime;
    }

    /** Latest first: ResponseParser.parseBabyInfo takes the first record after sorting as the latest. */
    @Override
    public int compareTo(BabyRecord other) {
        // The arguments are swapped so larger times come first. A record at 200 compared with one
        // at 100 gives a negative result and sorts ahead; equal times give 0.
        return Long.compare(other.createTime, createTime);
    }
}
