/*
 * Shows one enlarged book cover per ViewPager page, with an action button beneath it. Binding
 * sizes the cover from ResourceResolver dimensions according to the book type. It loads the
 * preview image and tags both views with the book. Clicks on the action button go to
 * BookItemHelper.dispatchAction with the stored button type. Clicks on the cover call openBook.
 */
package app.home.pager;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.toolbox.NetworkImageView;
import com.domainname.ajvCPO3.R;

import java.util.ArrayList;

import app.bookview.AppTypes;
import app.bookview.BookItemHelper;
import app.bookview.TypeChecks;

import app.image.ImageLoaderUtils;

import app.util.ClickGuard;

import app.bookmeta.Book;

import resource.ResourceResolver;

import lesson.BookSetView;

public class BigCoverPagerAdapter extends androidx.viewpager.widget.PagerAdapter implements View.OnClickListener {

    private final ArrayList<Book> items;
    private final LayoutInflater inflater;
    private BookSetView listener;
    private final ResourceResolver layoutConfig;
    private boolean actionHidden;
    private boolean freeTypeEnabled;

    /**
     * Both visibility flags are read once here and apply to every later bind. A non-null list is
     * stored as the same object, so setItems clears and refills the caller's list.
     */
    public BigCoverPagerAdapter(Activity activity, ResourceResolver dims, ArrayList<Book> items, BookSetView listener) {
        inflater = LayoutInflater.from(activity);
        this.layoutConfig = dims;
        this.listener = listener;
        this.actionHidden = AppTypes.isGroupTwo();
        this.freeTypeEnabled = AppTypes.isTypeOneOrFour();
        if (items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items = items;
        }
    }

    private void bindItem(View view, Book book) {
        ImageView btnAction = (ImageView) view.findViewById(R.id.btn_big_cover_action);
        NetworkImageView cover = (NetworkImageView) view.findViewById(R.id.iv_big_cover);
        layoutCover(book, cover, view.findViewById(R.id.rl_big_cover_card), view);
        ImageLoaderUtils.loadNetworkImageByType(cover, ImageLoaderUtils.getPreviewCoverUrl(book), book.type);
        // The book is stored under a view-tag key on both views, and onClick reads it back.
        btnAction.setTag(R.id.book_set_goods_obj, book);
        cover.setTag(R.id.book_set_goods_obj, book);

        btnAction.setVisibility(actionHidden ? View.INVISIBLE : View.VISIBLE);
        // The button type chosen by BookItemHelper is saved on the cover's tag and later passed to
        // dispatchAction.
        int btnType = BookItemHelper.bindActionButton(freeTypeEnabled, book, btnAction, actionHidden);
        cover.setTag(R.id.book_set_action_free_type, btnType);

        btnAction.setOnClickListener(this);
        cover.setOnClickListener(this);
    }


    /**
     * Changes the layout params in place. This runs before the view is added to the container, so
     * the new sizes apply on its first layout.
     */
    private void layoutCover(Book book, NetworkImageView bookView, View card, View bg) {
        // 书籍汇集放大比例下的视图
        ResourceResolver config = this.layoutConfig;
        int bigWidth = config.bigCoverWidth;
        int bookHeight = config.bigCoverHeight;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) card.getLayoutParams();
        ViewGroup.LayoutParams bgParams = bg.getLayoutParams();
        ViewGroup.LayoutParams bookParams = bookView.getLayoutParams();
        // The outer page height comes from the configured card height, truncated to int.
        bgParams.height = (int) this.layoutConfig.bigCoverCardHeight;

        boolean groupA = TypeChecks.isTypeGroupA(book.type);
        // Group-A types get a square cover, bigWidth by bigWidth, and are centered vertically in
        // the card. Other types use bigWidth by bigCoverHeight. The centering rule is added or
        // removed explicitly in each case.
        bookParams.height = groupA ? bigWidth : bookHeight;
        bookParams.width = bigWidth;
        if (groupA) {
            params.addRule(RelativeLayout.CENTER_VERTICAL);
        } else {
            params.removeRule(RelativeLayout.CENTER_VERTICAL);
        }
    }

    public void setItems(ArrayList<Book> books) {
        items.clear();
        // A null or empty argument leaves the adapter empty.
        if (books != null && !books.isEmpty())
            items.addAll(books);
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager destroy and recreate every page after
        // notifyDataSetChanged, so setItems refreshes the pages already on screen.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Book book = items.get(position);
        View view = inflater.inflate(R.layout.layout_big_cover, container, false);
        bindItem(view, book);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void onClick(View v) {
        // Returns without action while ClickGuard reports an active cooldown.
        if (ClickGuard.isCooldownActive()) {
            return;
        }
        Book book = (Book) v.getTag(R.id.book_set_goods_obj);
        int btnType = (int) v.getTag(R.id.book_set_action_free_type);
        // Views without a book tag are ignored. The view id decides between the action dispatch
        // and opening the book.
        if (book != null) {
            int vid = v.getId();
            if (vid == R.id.btn_big_cover_action) {
                BookItemHelper.dispatchAction(listener, book, btnType);
            } else if (vid == R.id.iv_big_cover) {
                listener.openBook(book);
            }
        }
    }
}
