/*
 * Holds the mutable state of one paged dictionary search, which the search code reads and advances
 * between pages through plain getters and setters. The keyword is fixed at construction. setup
 * then supplies the original and processed word forms and the search type, and must run before
 * isChinese can look at the original form. The position starts at step 0, index 1 and the original
 * form's turn. recordState snapshots that position after each page and zeroes the per-page count
 * that addResultCount builds up.
 */
package engine;

import db.LoadMoreListener;

/**
 * The state of one dictionary search: the word (original and processed form), the search type,
 * the current step (0 exact, 1 prefix, 2 contains, 3 done), the id window it has reached and how
 * many results the current page holds.
 */
public class SearchTask {
    private final LoadMoreListener listener;
    private final String keyword;

    private String originalWord;
    private String processedWord;
    private boolean skipPreSearch;
    private int searchType;

    private boolean skipProcessedWord;
    private boolean originalWordTurn = true;
    private int step;
    private int index = 1;
    private int maxIndex;
    private int resultCount;
    private int examplePass;
    private boolean rangeExhausted;
    private boolean finished;

    // State at the last completed page (recordState).
    private int savedIndex;
    private int savedStep;
    private boolean savedOriginalWordTurn;

    public SearchTask(LoadMoreListener listener, String keyword) {
        this.listener = listener;
        this.keyword = keyword;
    }

    public void setup(String originalWord, String processedWord, boolean skipPreSearch, int searchType) {
        this.originalWord = originalWord;
        this.processedWord = processedWord;
        this.skipPreSearch = skipPreSearch;
        this.searchType = searchType;
    }

    public String getKeyword() {
        return keyword;
    }

    public int getSearchType() {
        return searchType;
    }

    /** True when the word holds a CJK character: the search then runs over the translations. */
    public boolean isChinese() {
        // Before setup, or when setup passed null, the keyword is checked instead; with both null
        // the answer is false.
        String word = originalWord != null ? originalWord : keyword;
        if (word == null) return false;
        for (int i = 0; i < word.length(); i++) {
            // charAt walks UTF-16 units, so a character outside the Basic Multilingual Plane
            // appears as two surrogate halves and never matches these three blocks. One matching
            // character anywhere in the word is enough.
            Character.UnicodeBlock block = Character.UnicodeBlock.of(word.charAt(i));
            if (block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                    || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                    || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS) {
                return true;
            }
        }
        return false;
    }

    public boolean isSkipProcessedWord() {
        return skipProcessedWord;
    }

    public void setSkipProcessedWord(boolean skipProcessedWord) {
        this.skipProcessedWord = skipProcessedWord;
    }

    public boolean isOriginalWord() {
        return originalWordTurn;
    }

    public void setOriginalWord(boolean originalWordTurn) {
        this.originalWordTurn = originalWordTurn;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getMaxIndex() {
        return maxIndex;
    }

    public void setMaxIndex(int maxIndex) {
        this.maxIndex = maxIndex;
    }

    public int getResultCount() {
        return resultCount;
    }

    public void addResultCount(int count) {
        // The count only grows until recordState resets it; for example, calls with 20 and then 5
        // leave 25.
        resultCount += count;
    }

    public int getExamplePass() {
        return examplePass;
    }

    public void setExamplePass(int examplePass) {
        this.examplePass = examplePass;
    }

    public boolean isRangeExhausted() {
        return rangeExhausted;
    }

    public void setRangeExhausted(boolean rangeExhausted) {
        this.rangeExhausted = rangeExhausted;
    }

    public boolean isStopped() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    /**
     * Keeps where the search stands (window, step, which word form) and starts the count of the
     * next page at 0.
     */
    public void recordState() {
        savedIndex = index;
        savedStep = step;
        savedOriginalWordTurn = originalWordTurn;
        // Zeroing the count here means getResultCount covers only the results added after this
        // snapshot.
        resultCount = 0;
    }
}
