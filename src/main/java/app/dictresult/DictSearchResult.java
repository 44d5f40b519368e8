/*
 * Plain holder with public fields and no behaviour; callers fill it from a query row and read the
 * location back.
 */
package app.dictresult;

/**
 * Where a word's entry is: the word's row of t_query_index joined with t_display_word and
 * t_html_offset (the entry's html lies in file_name at data_offset, data_size bytes long).
 */
public class DictSearchResult {
    public String itemId;
    public String wordId;
    public String displayWord;
    public long dataOffset;
    public long dataSize;
    public String fileName;
    public int id;
}
