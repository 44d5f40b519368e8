/*
 * Describes one resource of a book: its type, title, update time, remote URL, local path, download
 * progress and state.
 */
package app.bookmeta;

import java.io.Serializable;

public class ResourceInfo implements Serializable {
    public int bookId;
    public int type;
    public String title;
    public long updatedAt;
    public String url;
    public String localPath;
    public int progress;
    public int state;

    /**
     * All eight arguments are stored as given, with no checks.
     */
    public ResourceInfo(int bookId, int type, String title, long updatedAt, String url, String localPath, int progress, int state) {
        this.bookId = bookId;
        this.type = type;
        this.title = title;
        this.updatedAt = updatedAt;
        this.url = url;
        this.localPath = localPath;
        this.progress = progress;
        this.state = state;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ResourceInfo that = (ResourceInfo) o;

        // bookId and state are not compared, so resources with the same type, time, progress,
        // title, URL and path are equal even when they belong to different books. hashCode skips
        // the same two fields.
        if (type != that.type) return false;
        if (updatedAt != that.updatedAt) return false;
        if (progress != that.progress) return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (url != null ? !url.equals(that.url) : that.url != null) return false;
        return localPath != null ? localPath.equals(that.localPath) : that.localPath == null;

    }

    @Override
    public int hashCode() {
        int result = type;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        // updatedAt is folded into 32 bits by XORing its high half into its low half.
        result = 31 * result + (int) (updatedAt ^ (updatedAt >>> 32));
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (localPath != null ? localPath.hashCode() : 0);
        result = 31 * result + progress;
        return result;
    }
}
