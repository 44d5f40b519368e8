/*
 * Hosts one CourseCardFragment under a bar with back, previous, next, turn and favourite controls.
 * The card list comes from the inherited view model through onCourseListChanged. showCard is the
 * single place that moves pageIndex, updates the counter and favourite label, and asks the view
 * model for the card's HTML and favourite state. The card fragment hears about page and turn
 * changes only through EventBus events posted here. Favourite changes go to the server on an IO
 * thread, and their results come back as SaveCollectEvent or DelCollectEvent, which are handled on
 * the main thread.
 */
package com.bravano.vvportal.course.ui.card;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.widget.TextView;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.course.BaseCourseActivity;
import com.bravano.vvportal.database.CourseCardDatabase;
import com.domainname.ajvCPO3.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import app.bookmeta.Book;
import app.log.AppLogger;
import app.parse.ResponseParser;
import carddata.CourseCardItem;
import courseevent.CardChangedEvent;
import courseevent.DelCollectEvent;
import courseevent.PageSelectEvent;
import courseevent.SaveCollectEvent;
import courseevent.ShowErrToastEvent;
import courseevent.TurnClickEvent;
import menu.LessonItem;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import network.UserApi;

/**
 * A course lesson's cards: BaseCourseActivity's view model reads the card list and each card's
 * HTML from the downloaded (encrypted) card zips; the page (CourseCardFragment) shows the card and
 * turns it over. The bar under it moves between cards and keeps the card among the favourites.
 */
public class CourseCardActivity extends BaseCourseActivity {

    /**
     * The activity's own copy of the card list. Only onCourseListChanged fills it, and the bar's
     * buttons read it.
     */
    private final List<CourseCardItem> cards = new ArrayList<>();
    /**
     * Holds the pending favourite requests so onDestroy can dispose them together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private TextView titleView;
    private TextView pageView;
    private TextView favView;

    /**
     * Extras as BaseCourseActivity reads them (as CoursePPTActivity.start, in card mode): title,
     * course (book) id and type, lesson id, cover; the view model's course id ("a6"), lesson
     * ("a7") and company ("a9").
     */
    public static void start(Context context, Book book, LessonItem lesson) {
        Intent intent = new Intent(context, CourseCardActivity.class);
        intent.putExtra("a1", lesson.title);
        intent.putExtra("a16", book.id);
        // The book id is put under two keys.
        intent.putExtra("a6", book.id);
        // The lesson object itself is put in as an extra, so LessonItem has to be Serializable or
        // Parcelable for this putExtra to compile.
        intent.putExtra("a7", lesson);
        // The company id travels as a string, not a number.
        intent.putExtra("a9", String.valueOf(book.companyId));
        intent.putExtra("a17", false);
        intent.putExtra("a13", book.type);
        intent.putExtra("a8", lesson.lessonId);
        intent.putExtra("a11", book.coverUrl);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_card);
        titleView = findViewById(R.id.tv_card_title);
        pageView = findViewById(R.id.tv_card_page);
        favView = findViewById(R.id.tv_card_fav);
        titleView.setText(title);
        findViewById(R.id.iv_card_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_card_prev).setOnClickListener(v -> showCard(pageIndex - 1));
        findViewById(R.id.tv_card_next).setOnClickListener(v -> showCard(pageIndex + 1));
        findViewById(R.id.tv_card_turn).setOnClickListener(v -> EventBus.getDefault().post(new TurnClickEvent()));
        favView.setOnClickListener(v -> toggleFavorite());
        // On re-creation the fragment manager restores the card fragment by itself, so adding it
        // again would stack a second one. commitNow adds it before onCreate goes on.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.card_container, CourseCardFragment.newInstance()).commitNow();
        }
        EventBus.getDefault().register(this);
        viewModel.initSettingsAsync();
        viewModel.loadCardGroup(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Enter and exit are logged in onStart and onStop, so they pair up each time the page
        // becomes visible and hidden.
        logCourseEnter();
    }

    @Override
    protected void onStop() {
        logCourseExit();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Disposing drops the callbacks of requests still running, so no favourite result is
        // posted and no local row is deleted after the activity is gone.
        disposables.dispose();
        super.onDestroy();
    }

    /** The card list arrived (or was reloaded with its favourites): show the card at pageIndex. */
    @Override
    protected void onCourseListChanged(List<CourseCardItem> items) {
        cards.clear();
        if (items != null) cards.addAll(items);
        // pageIndex is kept across reloads, so a reload stays on the same card, and showCard
        // clamps it if the list got shorter.
        pageCount = cards.size();
        showCard(pageIndex);
    }

    private void showCard(int position) {
        if (cards.isEmpty()) {
            // With no cards the counter shows 0/0 and nothing is posted or loaded; pageIndex keeps
            // its old value.
            pageView.setText("0/0");
            return;
        }
        // Clamps into range, so previous on the first card and next on the last card reload the
        // same card. Example: with 5 cards and pageIndex 4, next asks for 5, and min(5, 4) gives
        // 4.
        pageIndex = Math.max(0, Math.min(position, cards.size() - 1));
        CourseCardItem item = cards.get(pageIndex);
        // The counter is one-based: index 0 of 5 shows 1/5.
        pageView.setText((pageIndex + 1) + "/" + cards.size());
        // The label is drawn from what the item holds now, before the view model's favourite
        // lookup has answered.
        showFavorite(item);
        EventBus.getDefault().post(new PageSelectEvent(pageIndex));
        viewModel.loadCardHtmlAsync(item, pageIndex);
        viewModel.fetchCardFavorite(item);
    }

    private CourseCardItem currentCard() {
        // Returns null when the list is empty or pageIndex is out of range; toggleFavorite then
        // does nothing, and event handlers compare against null.
        return pageIndex >= 0 && pageIndex < cards.size() ? cards.get(pageIndex) : null;
    }

    private void showFavorite(CourseCardItem item) {
        // A card counts as a favourite exactly when its favorite field is non-null.
        favView.setText(item.favorite != null ? R.string.course_card_fav_remove : R.string.course_card_fav_add);
    }

    /** Saves the shown card as a favourite on the server, or removes it when it is one. */
    private void toggleFavorite() {
        CourseCardItem item = currentCard();
        if (item == null) return;
        // Without a signed-in member or a network connection no request is made. The failure toast
        // goes through the event bus, which shows it on the main thread.
        if (BaseApplication.instance.getMember() == null || !UserApi.isNetworkConnected()) {
            EventBus.getDefault().post(new ShowErrToastEvent(getString(R.string.course_card_fav_failed)));
            return;
        }
        try {
            if (item.favorite == null) {
                // The handler runs on the IO thread, so it only posts an event. A failed Single
                // delivers a null response, which isSuccess treats as failure. The card's favorite
                // field is not set here.
                disposables.add(UserApi.requestSaveCardCollect(item.itemId, courseId, pageIndex, courseType, item.name)
                        .subscribeOn(Schedulers.io())
                        .subscribe((response, error) -> EventBus.getDefault().post(new SaveCollectEvent(item, isSuccess(response)))));
            } else {
                disposables.add(UserApi.requestDelCardCollect(item.itemId, courseId)
                        .subscribeOn(Schedulers.io())
                        .subscribe((response, error) -> onFavoriteDeleted(item, response)));
            }
        } catch (Exception e) {
            // A request that throws while being built is logged and shown as the same failure
            // toast.
            AppLogger.logException(e);
            EventBus.getDefault().post(new ShowErrToastEvent(getString(R.string.course_card_fav_failed)));
        }
    }

    private static boolean isSuccess(Pair response) {
        try {
            // Only status code 1 counts as success. A null response, or one the parser throws on,
            // counts as failure.
            return response != null && ResponseParser.parseStatusCode(response) == 1;
        } catch (Exception e) {
            return false;
        }
    }

    /** Runs on the request's thread: a removed favourite leaves the local table too. */
    private static void onFavoriteDeleted(CourseCardItem item, Pair response) {
        boolean ok = isSuccess(response);
        if (ok && item.favorite != null) {
            // The local row is deleted only after the server confirmed; the item's own favorite
            // field is cleared later on the main thread in onDelCollectEvent.
            CourseCardDatabase.getInstance(BaseApplication.instance).favDao().deleteCard(item.itemId, item.favorite.collectId);
        }
        EventBus.getDefault().post(new DelCollectEvent(item, ok));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckFavStatus(CardChangedEvent event) {
        // Compared by identity with the card shown now, so an update for a card the user has
        // already left does not touch the label.
        if (event.item != null && event.item == currentCard()) showFavorite(event.item);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowErrToast(ShowErrToastEvent event) {
        showToast(event.message);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDelCollectEvent(DelCollectEvent event) {
        if (event.ok) {
            // The field is cleared on the main thread, where showFavorite reads it. The toast is
            // shown even if the user has moved on to another card.
            event.item.favorite = null;
            if (event.item == currentCard()) showFavorite(event.item);
            showToast(R.string.course_card_fav_removed);
        } else {
            onShowErrToast(new ShowErrToastEvent(getString(R.string.course_card_fav_failed)));
        }
    }

    /** A saved favourite: the course's favourites are read again from the server into the table. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSaveCollectEvent(SaveCollectEvent event) {
        if (event.ok) {
            showToast(R.string.course_card_fav_saved);
            viewModel.fetchFavList();
        } else {
            // Failures on both paths call the toast handler directly instead of posting another
            // event.
            onShowErrToast(new ShowErrToastEvent(getString(R.string.course_card_fav_failed)));
        }
    }
}
