/*
 * Two public, mutable ints; ChannelBookDao builds one with zeros when nothing is stored.
 */
package dao;

/** A book's place in a rank channel: its rank and how the rank moved since the last list. */
public class ChannelBookInfo {
    public int rank;
    public int rankChange;

    public ChannelBookInfo(int rank, int rankChange) {
        this.rank = rank;
        this.rankChange = rankChange;
    }
}
