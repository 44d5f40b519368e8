/*
 * Immutable record of one list item's id, type, title, count, position, status, url, description
 * and enabled flag, all set by one constructor call.
 */
package app.model3;

public class ItemInfo {
    private int id;
    private int type;
    private String title;
    private int count;
    private int position;
    private int status;
    private String url;
    private String description;
    /**
     * Starts false, but the constructor sets it true, so every instance made with new reports
     * isInitialized() true.
     */
    private boolean initialized = false;
    private boolean enabled = false;

    /**
     * id and type, then count, position and status, are ints in a row; swapping same-typed
     * arguments compiles but fills the wrong fields.
     */
    public ItemInfo(int id, int type, String title, int count, int position, int status, String url, String description, boolean enabled) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.count = count;
        this.position = position;
        this.status = status;
        this.url = url;
        this.initialized = true;
        this.description = description;
        this.enabled = enabled;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public int getPosition() {
        return position;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public int getCount() {
        return count;
    }

    public String getTitle() {
        return title;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
