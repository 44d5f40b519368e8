/*
 * Two callbacks from the bookshelf sync: its outcome and a request to stop loading.
 */
package lesson;

/**
 * Told by the bookshelf sync about its result, and asked to stop loading.
 */
public interface OnBookShelfListener {
    void onSyncResult(boolean synced, int bookIdentifier, boolean hasAnswer);

    void stopLoading();
}
