/*
 * Carries one per-word learning record for a user: the word id as a string, a cycle id, a level
 * number and two day values stored as long. The fields are public and also have getters and
 * setters, so code can read or change them either way, and nothing checks the values.
 */
package app.model6;

public class LearnRecord {
    public int user_id;
    public String wid;
    public int cycle_id;
    public int eb_level;
    public long next_level_day;
    public long last_review_day;

    /**
     * Stores all six values as given, in parameter order, with no range check and no null check on
     * wid.
     */
    public LearnRecord(int user_id, String wid, int cycle_id, int eb_level, long next_level_day, long last_review_day) {
        this.user_id = user_id;
        this.wid = wid;
        this.cycle_id = cycle_id;
        this.eb_level = eb_level;
        this.next_level_day = next_level_day;
        this.last_review_day = last_review_day;

    }

    public int getCycle_id() {
        return cycle_id;
    }

    public int getEb_level() {
        return eb_level;
    }

    public long getLast_review_day() {
        return last_review_day;
    }

    public long getNext_level_day() {
        return next_level_day;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getWid() {
        return wid;
    }

    public void setCycle_id(int cycle_id) {
        this.cycle_id = cycle_id;
    }

    public void setEb_level(int eb_level) {
        this.eb_level = eb_level;
    }

    public void setLast_review_day(long last_review_day) {
        this.last_review_day = last_review_day;
    }

    public void setNext_level_day(long next_level_day) {
        this.next_level_day = next_level_day;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setWid(String wid) {
        this.wid = wid;
    }

    @Override
    public String toString() {
        // The text label is ReviewRecordTable, not the class name. wid is printed in single
        // quotes, so a null wid appears as 'null'.
        return "ReviewRecordTable{" +
                "user_id=" + user_id +
                ", wid='" + wid + '\'' +
                ", cycle_id=" + cycle_id +
                ", eb_level=" + eb_level +
                ", next_level_day=" + next_level_day +
                ", last_review_day=" + last_review_day +
                '}';
    }
}
