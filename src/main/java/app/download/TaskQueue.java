/*
 * One scan position; clear resets it to 0, the first page.
 */
package app.download;

/** Where a download thread is in the book's page list: the page its next scan starts from. */
public class TaskQueue {
    public int index;

    public void clear() {
        index = 0;
    }
}
