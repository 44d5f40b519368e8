/*
 * Holds one service article as public fields filled by a single constructor. key and tag come from
 * the caller, the rest describes the article, and createDate is a long.
 */
package bookinfo;

/** A service article: the caller's keys, its type and id, title, contents and date. */
public class BookInfoResult {
    public String key;
    public String tag;
    public int type;
    public int id;
    public String title;
    public String contents;
    public long createDate;

    public BookInfoResult(String key, String tag, int type, int id, String title, String contents, long createDate) {
        this.key = key;
        this.tag = tag;
        this.type = type;
        this.id = id;
        this.title = title;
        this.contents = contents;
        this.createDate = createDate;
    }
}
