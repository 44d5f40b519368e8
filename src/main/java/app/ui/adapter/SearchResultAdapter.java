/*
 * Shows mixed search results, BookInfo news entries and Book entries, and provides static span
 * helpers that color keyword matches. The view type is 51 for BookInfo and the Book's own type
 * field otherwise: types 10, 21, 37 and 42 get course rows, 51 gets a news row, and anything else
 * gets a book row sized by the inherited bookWidth and bookHeight. Binding the last row broadcasts
 * a load-more request built from the public searchTag, scope and keyword fields, so these should
 * be set before results are bound.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.domainname.ajvCPO3.R;
import com.bravano.vvportal.datasource.bean.BookInfo;
import com.bravano.vvportal.recyclerview.viewholder.BannerCourseItemHolder;
import com.bravano.vvportal.recyclerview.viewholder.BookViewHolder;
import com.bravano.vvportal.recyclerview.viewholder.SearchNewsItemHolder;

import java.util.ArrayList;

import app.adapter.BaseBookAdapter;
import app.bookmeta.Book;
import app.log.AppLogger;
import app.util.BroadcastSender;
import resource.ResourceResolver;
import lesson.NewsClickListener;
import lesson.SearchCallback;

public class SearchResultAdapter extends BaseBookAdapter {

    private final LayoutInflater inflater;
    private final SearchCallback listener;

    /**
     * Raw list holding BookInfo and Book objects. The constructor keeps the caller's list by
     * reference, so clear and setList change that caller's list too.
     */
    private ArrayList items;
    protected NewsClickListener newsListener;

    //search
    public String keyword;
    /**
     * Null until assigned. String concatenation then puts "null" into the broadcast action name.
     */
    public String searchTag;
    public String scope;

    public SearchResultAdapter(Context context, ArrayList list, SearchCallback listener, NewsClickListener newsListener) {
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.newsListener = newsListener;

        if (list == null) {
            this.items = new ArrayList();
        } else {
            this.items = list;
        }

        new ResourceResolver(context.getResources());
        this.keyword = "";
        this.scope = "";
    }

    /**
     * Color.WHITE is -1, which fails the black >= 0 check below, so this variant adds no base
     * color span, only the match spans.
     */
    public static SpannableStringBuilder highlight(String text, String keyword) {
        return highlightWithColor(text, keyword, Color.WHITE);
    }

    public static SpannableStringBuilder highlightWithColor(String text, String keyword, int black) {
        return buildHighlightedText(text, keyword, black, 0xff50A0FF);
    }

    /**
     * Returns null when text or keyword is null or empty. A base color of zero or more colors the
     * whole text first. Matches are found left to right, case-sensitively, each search starting at
     * the end of the previous match, so matches never overlap. For text "aaa" and keyword "aa",
     * only 0 to 2 is colored, because the next search starts at index 2 and finds nothing.
     */
    public static SpannableStringBuilder buildHighlightedText(String text, String keyword, int black, int highColor) {
        if (text == null || text.length() <= 0) return null;
        if (keyword == null || keyword.length() <= 0) return null;

        SpannableStringBuilder spannableString = new SpannableStringBuilder(text);

        if (black >= 0) {
            spannableString.setSpan(new ForegroundColorSpan(black), 0, text.length(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        int sPos = 0;
        int ePos = 0;
        sPos = text.indexOf(keyword);
        ePos = sPos + keyword.length();

        while (sPos >= 0) {
            if (sPos >= 0 && ePos <= text.length()) {
                spannableString.setSpan(new ForegroundColorSpan(highColor), sPos, ePos,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }

            // Stops once a match ends at the end of the text, since no further match can start
            // there.
            if (ePos >= text.length()) {
                break;
            }

            sPos = text.indexOf(keyword, ePos);
            ePos = sPos + keyword.length();
        }

        return spannableString;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Any element that is neither BookInfo nor Book makes the cast throw.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof BookInfo){
            return 51;
        } else {
            return ((Book)(items.get(position))).type;
        }
    }

    /**
     * The old rows are cleared before the copy, so passing the adapter's own list here leaves it
     * empty.
     */
    public void setList(ArrayList array) {
        items.clear();
        if (array != null) {
            items.addAll(array);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Fires every time the last row is bound, including rebinds after scrolling, so the
        // receiver can get repeated requests. With a single result, binding position 0 already
        // triggers it.
        if (position == this.getItemCount() - 1) {
            //search more
            AppLogger.logVvp("【组件检索】加载更多 Scope=[" + this.scope + "]");
            Intent intent = new Intent();
            intent.setAction("search_add_more" + this.searchTag);
            intent.putExtra("broad_tag_scope", this.scope);
            intent.putExtra("broad_tag_keyword", this.keyword);
            intent.putExtra("broad_tag_volleytag", this.searchTag);
            BroadcastSender.sendBroadcast(intent);

        }
        Object mItemEntity = items.get(position);

        // The holder types here match the view types chosen in onCreateViewHolder: book rows get
        // the keyword twice, once for later use and once for this bind.
        if (holder instanceof BookViewHolder) {
            ((BookViewHolder) holder).setKeyword(this.keyword);
            ((BookViewHolder) holder).bind(position, (Book) mItemEntity, this.keyword);
        } else if (holder instanceof BannerCourseItemHolder) {
            ((BannerCourseItemHolder) holder).bindWithKeyword((Book) mItemEntity, position, items.size(), this.keyword);
        } else if (holder instanceof SearchNewsItemHolder) {
            ((SearchNewsItemHolder) holder).bind((BookInfo)mItemEntity, position, this.keyword);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // The course types share one layout through fall-through. Any other Book type, including
        // unknown ones, falls to the book row.
        switch (viewType){
            case 10:
            case 21:
            case 37:
            case 42:{
                View itemView = inflater.inflate(R.layout.item_course, parent, false);
                holder = new BannerCourseItemHolder(itemView);
                break;
            }
            case 51: {
                holder = createLeftHolder(parent, BookInfo.NewsItemType.LEFT);
                break;
            }
            default:{
                View itemView = inflater.inflate(R.layout.holder_more_book, parent, false);
                BookViewHolder dlgHolder = new BookViewHolder(itemView, bookWidth, bookHeight);
                dlgHolder.setSearchCallback(listener);
                holder = dlgHolder;
            }
        }

        return holder;
    }

    /**
     * LEFT and default share one branch, so every news type gets the left-aligned layout.
     */
    private RecyclerView.ViewHolder createLeftHolder(@NonNull ViewGroup parent, BookInfo.NewsItemType type) {
        View itemView;
        switch(type){
            case LEFT:
            default: {
                itemView = inflater.inflate(R.layout.holder_news_search_left, parent, false);
                break;
            }
        }
        return new SearchNewsItemHolder(itemView, newsListener);
    }
}
