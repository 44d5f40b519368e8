/*
 * Builds the detail page's views. BookDetailBaseFragment restores or fetches the detail into
 * detailData and fills the views through the overridden callbacks. updateViewPager redraws
 * everything from detailData, while refreshPriceViews redraws only price and shelf state, so it
 * can also run alone after a purchase. The page listens on the default EventBus from onCreateView
 * to onDestroyView and shows the failure text when a false BoolField arrives.
 */
package com.bravano.vvportal.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.bravano.vvportal.customview.PopupFragmentTitle;
import com.domainname.portal.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import app.bookdetail.BookDetailBaseFragment;
import app.bookview.BookItemHelper;
import app.bookmeta.Book;
import app.bookmeta.OpenResult;
import app.model5.BoolField;
import menu.LessonItem;

/**
 * A book's detail page: its name, introduction and price, a button that opens the book, and its
 * lessons. The detail is fetched and delivered by BookDetailBaseFragment.
 */
public class BookDetailFragment extends BookDetailBaseFragment {

    protected PopupFragmentTitle pft;
    protected NetworkImageView cover;
    protected TextView introView;
    protected TextView priceView;
    protected Button shelfButton;
    protected Button buyChannelButton;
    /**
     * Starts empty; updateViewPager replaces its rows each time a detail is delivered.
     */
    protected ArrayAdapter<String> lessonAdapter;

    public static BookDetailFragment newInstance(int bookCode, int bookType, String shareCode, String freeToken,
                                                 long time, int from, OpenResult result) {
        BookDetailFragment fragment = new BookDetailFragment();
        // putDetailArgs sets the arguments Bundle, which is why getArguments() is not null on the
        // next line, where the from value is added under key "13".
        putDetailArgs(bookCode, bookType, shareCode, freeToken, time, fragment, result);
        fragment.getArguments().putInt("13", from);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        View root = inflater.inflate(R.layout.fragment_book_detail, container, false);

        pft = root.findViewById(R.id.book_detail_title);
        // The title bar's return button goes through handleBack.
        pft.setPTFReturnCallback(this::handleBack);

        cover = root.findViewById(R.id.book_detail_cover);
        introView = root.findViewById(R.id.book_detail_intro);
        priceView = root.findViewById(R.id.book_detail_price);

        // The open button runs onBuyClick2.
        root.findViewById(R.id.book_detail_open).setOnClickListener(v -> onBuyClick2());

        // Puts the book on the member's bookshelf (logBookVisit); the shelf's broadcast marks it.
        shelfButton = root.findViewById(R.id.book_detail_shelf);
        shelfButton.setOnClickListener(v -> logBookVisit());

        // The outside shops of the book's paper edition (the detail's buySettingList): the channel picker.
        buyChannelButton = root.findViewById(R.id.book_detail_buy_channels);
        // detailData.buySettingList is read at click time, not when the listener is set, and is
        // copied into a new ArrayList for the picker. updateViewPager hides this button while the
        // list is null or empty.
        buyChannelButton.setOnClickListener(v -> BookDetailBuySettingFragment.showBuySetting(
                requireActivity().getSupportFragmentManager(), new ArrayList<>(detailData.buySettingList)));

        ListView lessonList = root.findViewById(R.id.book_detail_lessons);
        lessonAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<>());
        lessonList.setAdapter(lessonAdapter);

        // The base onCreateView, the bus registration and restoreOrLoad come last, once every view
        // field is set, because the overridden callbacks below use those fields without null
        // checks.
        super.onCreateView(inflater, container, savedInstanceState);
        EventBus.getDefault().register(this);
        restoreOrLoad(savedInstanceState);
        return root;
    }

    @Override
    protected void updateViewPager(boolean newDataLoaded, int categoryId) {
        // Nothing is drawn until both the detail and its book exist, so a partial reply leaves the
        // previous contents in place.
        if (detailData == null || detailData.book == null) return;
        Book book = detailData.book;
        pft.setTitle(book.name);
        BookItemHelper.bindCover(detailData, cover, getResources());
        // intro2 is used whenever it is not null, even if empty; simpleIntro is used only when
        // intro2 is null.
        introView.setText(book.intro2 != null ? book.intro2 : book.simpleIntro);
        refreshPriceViews();
        List<String> names = new ArrayList<>();
        if (book.lessonList != null) {
            // Each lesson is listed by its title, or by its name when the title is null. For
            // example, a null title with the name "Unit 1" shows "Unit 1".
            for (LessonItem lesson : book.lessonList) names.add(lesson.title != null ? lesson.title : lesson.name);
        }
        buyChannelButton.setVisibility(detailData.buySettingList == null || detailData.buySettingList.isEmpty() ? View.GONE : View.VISIBLE);
        // Clearing before addAll replaces the rows rather than appending when a detail is
        // delivered again.
        lessonAdapter.clear();
        lessonAdapter.addAll(names);
    }

    @Override
    protected void refreshPriceViews() {
        if (detailData == null || detailData.book == null) return;
        // Any price above 0 is shown after the yuan sign, so 30 gives "¥30"; 0 or less shows the
        // fixed free label.
        priceView.setText(detailData.book.price > 0 ? "¥" + detailData.book.price : "免费");
        // A coll of 1 means the book is on the shelf: the button is disabled and relabelled. Any
        // other value leaves it clickable.
        shelfButton.setEnabled(detailData.coll != 1);
        shelfButton.setText(detailData.coll == 1 ? R.string.on_shelf : R.string.add_to_shelf);
    }

    @Override
    protected void onDataLoadFailed() {
        // post queues the text change on the UI thread, so this can be called from any thread.
        // Before the view exists the failure is dropped.
        if (introView != null) introView.post(() -> introView.setText("加载失败"));
    }

    @Override
    protected void refreshDownloadState() {
    }

    @Override
    protected void onPeriodGoodsPurchased(int categoryId) {
        // A purchase changes only price and shelf state, so only those views are redrawn.
        refreshPriceViews();
    }

    @Override
    protected void onServiceUnavailable() {
    }

    @Override
    protected ConfirmDialogHelper getDetailFragment() {
        // This page has no separate content page to pass refreshed details to.
        return null;
    }

    @Override
    public boolean shouldInterceptBack() {
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void CloseLoadingEvent(BoolField e) {
        // Only a false flag is handled, by showing the load-failure text; true is ignored.
        if (!e.flag) onDataLoadFailed();
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView, so no bus event reaches views that are
        // being destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
