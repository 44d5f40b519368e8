/*
 * A plain holder for one key, its string value and a boolean flag, all public and set by the
 * constructor.
 */
package app.model6;

/**
 * One stored setting: its key (type), value and flag.
 */
public class SettingEntity {
    public String type;
    public String value;
    public boolean flag;

    public SettingEntity(String type, String value, boolean flag) {
        this.type = type;
        this.value = value;
        this.flag = flag;
    }
}
