/*
 * Single callback fired with the BookInfo of a tapped news row.
 */
package lesson;

import com.bravano.vvportal.datasource.bean.BookInfo;

/**
 * Told when a news row of the search results is tapped.
 */
public interface NewsClickListener {
    void onNewsItemClick(BookInfo newsItem);
}
