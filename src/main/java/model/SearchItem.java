/*
 * Fields are public and set directly by the search code; the class adds only the getId and getWord
 * accessors.
 */
package model;

/**
 * One row of a dictionary search (t_query_index joined with t_display_word and t_translation, or
 * a t_example sentence row); id is the row id the search windows move over.
 */
public class SearchItem {
    public String itemId;
    public int itemType;
    public String wordId;
    public String posId;
    public String content;
    public int displayId;
    public String displayWord;
    public String translation;
    public int translationId;
    public int id;
    public String infgDisplayWord;
    /** Set on example-sentence rows (t_example.index_word, the English sentence). */
    public String indexWord;

    public int getId() {
        return id;
    }

    /** The text rows are told apart by: the display word, or the sentence for example rows. */
    public String getWord() {
        // displayWord wins when both are set; a row with neither gives null.
        return displayWord != null ? displayWord : indexWord;
    }
}
