/*
 * Immutable: both values are set once in the constructor and only read back by the getters, so one
 * request can be shared across a search.
 */
package model;

/**
 * How a dictionary search runs: a normal search, or by searchType 1 phrase (习语) / 2 example
 * sentence (例句).
 */
public class SearchRequest {
    private final boolean normalSearch;
    private final int searchType;

    public SearchRequest(boolean normalSearch, int searchType) {
        this.normalSearch = normalSearch;
        this.searchType = searchType;
    }

    public boolean isNormalSearch() {
        return normalSearch;
    }

    public int getSearchType() {
        return searchType;
    }
}
