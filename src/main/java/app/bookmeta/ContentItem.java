package app.bookmeta;

import app.bookview.TypeChecks;

import com.bravano.vvportal.BaseApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Set;

/**
 * unlocked is set only through setUnlocked, and its result depends on category, the current user
 * and the book's fields at the time of the call.
 */
public class ContentItem implements Serializable {
    private boolean unlocked;
    public int id;
    public String title;
    public int category;
    public int pageCount;
    public String isbn;
    public String edition;
    public String description;
    public double price;
    public double rating;
    public int status;
    public int sales;
    public int downloads;
    public long timestamp;
    public ArrayList<PeriodGoods> chapters;
    public PeriodGoods currentChapter;
    public OpenResult provider;
    public Set<String> categories;
    public String cover;
    public String name;
    public String subtitle;

    protected ContentItem(int contentType, int category) {
        this.id = contentType;
        this.category = category;
    }

    public ContentItem(int contentType, String title, int pageCount, String isbn, String edition, String description, double price, double rating, int sales, int downloads, long timestamp, ArrayList<PeriodGoods> chapters, int category, boolean collected, String name, String cover) {
        this.name = name;
        this.cover = cover;
        this.id = contentType;
        this.category = category;
        this.title = title;
        this.pageCount = pageCount;
        this.isbn = isbn;
        this.edition = edition;
        this.description = description;
        this.price = price;
        this.rating = rating;
        this.sales = sales;
        this.downloads = downloads;
        this.timestamp = timestamp;
        this.chapters = chapters;
        // Runs inside the constructor, so for a Book only fields already set at this point are
        // seen by isReadable and ordinaryVip.
        setUnlocked(collected);
    }

    public void setSubtitle(String subtitle){
        this.subtitle = subtitle;
    }

    // a book that is not collected is still unlocked for VIP users when it opens its free sections
    public void setUnlocked(boolean collected) {
        if (!collected && TypeChecks.isBookType(category)) {
            Book book = (Book) this;
            if (book.isReadable()) {
                if (BaseApplication.instance.getUser().isVip() && book.ordinaryVip == 1) {
                    this.unlocked = true;
                } else {
                    this.unlocked = false;
                }
            } else {
                this.unlocked = false;
            }
        } else {
            this.unlocked = collected;
        }

    }

    public boolean isUnlocked() {
        return unlocked;
    }
}
