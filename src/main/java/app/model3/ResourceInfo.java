/*
 * Immutable description of one resource: id, name, url, cover, type, size and description, set by
 * one constructor and read through getters.
 */
package app.model3;

public class ResourceInfo {
    private int id;
    private String name;
    private String url;
    private String cover;
    private int type;
    private int size;
    private String description;

    // the seventh argument is not stored
    public ResourceInfo(int id, String name, String url, String cover, int type, int size, int unused, String description) {
        // type and size are adjacent ints in the argument list, so swapping them compiles but
        // stores each in the other's field.
        this.id = id;
        this.name = name;
        this.url = url;
        this.cover = cover;
        this.type = type;
        this.size = size;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getSize() {
        return size;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getCover() {
        return cover;
    }
}
