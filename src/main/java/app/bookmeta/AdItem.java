/*
 * Plain holder of an ad's id, image url and show length; getTitle returns the url, as there is no
 * separate title field.
 */
package app.bookmeta;

/**
 * One ad of a resource: its id, image url and how long it shows.
 */
public class AdItem {
    public int id;
    public String url;
    public long length;

    public AdItem(int id, String url, long length) {
        this.id = id;
        this.url = url;
        this.length = length;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return url;
    }

    public long getLength() {
        return length;
    }
}
