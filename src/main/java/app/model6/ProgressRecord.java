/*
 * Groups a user's version counters: three long version values, an int user data version, the user
 * id and an int apitime. All of these are public fields.
 */
package app.model6;

public class ProgressRecord {
    public long ver;
    public long last_ver;
    public long media_ver;
    public int user_data_ver;
    public int user_id;
    /**
     * Has no getter or setter, so it is read and written only through the public field.
     */
    public int apitime;

    /**
     * Stores the arguments in declaration order without any checks.
     */
    public ProgressRecord(long ver, long last_ver, long media_ver, int user_data_ver, int user_id, int apitime) {
        this.ver = ver;
        this.last_ver = last_ver;
        this.media_ver = media_ver;
        this.user_data_ver = user_data_ver;
        this.user_id = user_id;
        this.apitime = apitime;
    }

    public long getLast_ver() {
        return last_ver;
    }

    public long getMedia_ver() {
        return media_ver;
    }

    public int getUser_data_ver() {
        return user_data_ver;
    }

    public int getUser_id() {
        return user_id;
    }

    public long getVer() {
        return ver;
    }

    public void setLast_ver(long last_ver) {
        this.last_ver = last_ver;
    }

    public void setMedia_ver(long media_ver) {
        this.media_ver = media_ver;
    }

    public void setUser_data_ver(int user_data_ver) {
        this.user_data_ver = user_data_ver;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setVer(long ver) {
        this.ver = ver;
    }
}
