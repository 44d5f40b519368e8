/*
 * An immutable holder. The three list references are final and fixed at construction, and each
 * getter returns its list itself, not a copy, so a change made through one getter is seen by every
 * holder of the bundle.
 */
package model;

import java.util.List;

/**
 * The three result lists of one search round: words, phrases (习语) and example sentences.
 */
public class ResultBundle {
    private final List<SearchItem> wordList;
    private final List<SearchItem> phraseList;
    private final List<SearchItem> sentenceList;

    public ResultBundle(List<SearchItem> wordList, List<SearchItem> phraseList, List<SearchItem> sentenceList) {
        this.wordList = wordList;
        this.phraseList = phraseList;
        this.sentenceList = sentenceList;
    }

    public List<SearchItem> getWordList() {
        return wordList;
    }

    public List<SearchItem> getPhraseList() {
        return phraseList;
    }

    public List<SearchItem> getSentenceList() {
        return sentenceList;
    }
}
