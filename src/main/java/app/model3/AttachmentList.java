/*
 * Wraps a list of TocEntry objects and hands back the same list reference.
 */
package app.model3;

import java.util.List;

import app.course.TocEntry;

public class AttachmentList {
    List<TocEntry> entries;

    public AttachmentList(List<TocEntry> entries) {
        this.entries = entries;
    }

    public List<TocEntry> getEntries() {
        return entries;
    }
}
