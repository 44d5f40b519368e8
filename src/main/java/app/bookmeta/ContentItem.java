/*
 * Base content record shared by books and series. It holds identity, publisher, pricing, status
 * and download progress, plus an unlocked flag that is decided when the item is built. setUnlocked
 * derives that flag from the collected argument. For book categories it takes a special path that
 * consults the Book subclass and the current member's VIP state. The flag is private and is read
 * only through isUnlocked.
 */
package app.bookmeta;

import app.bookview.TypeChecks;

import com.bravano.vvportal.BaseApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Set;

public class ContentItem implements Serializable {
    private boolean unlocked;
    public int id;
    public String identifier;
    public int category;
    public int companyId;
    public String companyIdentifier;
    public String name;
    public String cover;
    public double price;
    public double originalPrice;
    public int status;
    public int downloadProgress;
    public long updateTime;
    public ArrayList<PeriodGoods> periodGoodsList;
    public PeriodGoods periodGoods;
    public OpenResult provider;
    public Set<String> categories;
    public String author;
    public String shortName;
    public String subtitle;
    public Set<String> authorizedLessonSet;

    /**
     * Sets only id and category; every other field keeps its default, and unlocked is false.
     * Series() calls it with -1 and 2.
     */
    protected ContentItem(int contentType, int category) {
        this.id = contentType;
        this.category = category;
    }

    /**
     * The contentType argument is stored as id. categories, provider, periodGoods, subtitle and
     * authorizedLessonSet are not set here.
     */
    public ContentItem(int contentType, String identifier, int companyId, String companyIdentifier, String name, String cover, double price, double originalPrice, int status, int downloadProgress, long updateTime, ArrayList<PeriodGoods> periodGoodsList, int category, boolean collected, String shortName, String author) {
        this.shortName = shortName;
        this.author = author;
        this.id = contentType;
        this.category = category;
        this.identifier = identifier;
        this.companyId = companyId;
        this.companyIdentifier = companyIdentifier;
        this.name = name;
        this.cover = cover;
        this.price = price;
        this.originalPrice = originalPrice;
        this.status = status;
        this.downloadProgress = downloadProgress;
        this.updateTime = updateTime;
        this.periodGoodsList = periodGoodsList;
        // Runs inside the constructor, so for a Book only fields already set at this point are
        // seen by isVipFree and ordinaryVip.
        setUnlocked(collected);
    }

    public void setSubtitle(String subtitle){
        this.subtitle = subtitle;
    }

    // a book that is not collected is still unlocked for VIP users when it opens its free sections
    public void setUnlocked(boolean collected) {
        // For a book category the object is cast to Book, so any ContentItem built with such a
        // category must really be a Book or the cast throws ClassCastException. Collected items,
        // and items of any other category, simply take collected as the flag.
        if (!collected && TypeChecks.isBook(category)) {
            Book book = (Book) this;
            if (book.isVipFree()) {
                // Unlocks only when the book is VIP-free, the current member is VIP and
                // ordinaryVip equals 1; any other combination leaves the book locked.
                // BaseApplication.instance must be available here.
                if (BaseApplication.instance.getMember().isVip() && book.ordinaryVip == 1) {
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
