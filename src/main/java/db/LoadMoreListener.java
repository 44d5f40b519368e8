/*
 * A one-method callback that passes the search word whose next page of results is wanted.
 */
package db;

/**
 * Asked for the next page of results of the search for word.
 */
public interface LoadMoreListener {
    void onLoadMore(String word);
}
