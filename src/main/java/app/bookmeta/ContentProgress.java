/*
 * Records a reading or playback position for one content item, with a timestamp, private flags and
 * a finished state.
 */
package app.bookmeta;

import java.io.Serializable;

public class ContentProgress implements Serializable {
    public int position;
    public long timestamp;
    private int flags;
    public ContentItem content;
    public boolean finished;

    public ContentProgress(int position, long timestamp, int flags, ContentItem content, boolean finished) {
        this.position = position;
        this.timestamp = timestamp;
        this.flags = flags;
        this.content = content;
        this.finished = finished;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ContentProgress that = (ContentProgress) o;

        // finished is neither compared nor hashed, so two records that differ only in finished are
        // equal and hash alike. The content comparison relies on the content item's own equals.
        if (position != that.position) return false;
        if (timestamp != that.timestamp) return false;
        if (flags != that.flags) return false;
        return content != null ? content.equals(that.content) : that.content == null;

    }

    @Override
    public int hashCode() {
        int result = content != null ? content.hashCode() : 0;
        result = 31 * result + position;
        // The 64-bit timestamp is folded into 32 bits by XORing its upper half into its lower
        // half, the same scheme Long.hashCode uses.
        result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
        result = 31 * result + flags;
        return result;
    }
}
