/*
 * Shows the lessons of a course book as a plain list and opens the book when a lesson is tapped. A
 * tap is blocked if the lesson lies past the trial pages and the book still needs sign-in or
 * purchase. The book, card index and test flag arrive in the arguments under keys "1", "2" and
 * "3". The list is rebuilt from the current book when payment finishes, fresh book info arrives or
 * remote data finishes. It only hears those events between onStart and onStop.
 */
package com.bravano.vvportal.course.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.activity.HostActivity;
import com.bravano.vvportal.customview.PopupFragmentTitle;
import com.domainname.portal.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import app.bookmeta.Book;
import app.bookview.BookItemHelper;
import app.model5.ItemList;
import appevent.GetBookInfoEvent;
import courseevent.RemoteDataFinishEvent;
import pay.flow.PayFinishEvent;
import base.BaseFragment;
import menu.LessonItem;

/**
 * A course's table of contents: the course book's lessons under its name; tapping a lesson opens
 * the course.
 */
public class CourseContentFragment extends BaseFragment {

    /**
     * Replaced by the newer copy from a matching GetBookInfoEvent, so lesson names and purchase
     * checks follow the latest detail.
     */
    protected Book book;
    /**
     * Set to the tapped position before either the lock or the course opens.
     */
    protected int cardIndex;
    protected boolean isTest;
    protected ListView listView;
    protected ItemList expandTemplates;

    public static CourseContentFragment newInstance(Book book, int cardIndex, boolean isTest) {
        CourseContentFragment fragment = new CourseContentFragment();
        fragment.setArguments(buildArgs(book, cardIndex, isTest));
        return fragment;
    }

    /**
     * Protected and static so subclasses build the same argument keys; onCreate reads them back
     * under those keys.
     */
    protected static Bundle buildArgs(Book book, int cardIndex, boolean isTest) {
        Bundle args = new Bundle();
        args.putSerializable("1", book);
        args.putInt("2", cardIndex);
        args.putBoolean("3", isTest);
        return args;
    }

    @Override
    protected void onAttachContext(Context context) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments the fields keep their defaults: a null book, index 0 and not a test.
        if (args != null) {
            book = (Book) args.getSerializable("1");
            cardIndex = args.getInt("2");
            isTest = args.getBoolean("3");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_course_content, container, false);
        PopupFragmentTitle pft = root.findViewById(R.id.pft_course_content);
        // The title bar's back button closes this page.
        pft.setPTFReturnCallback(this::closeFragment);

        if (book != null) pft.setTitle(book.name);
        listView = root.findViewById(R.id.lv_course_content);
        showLessons();
        listView.setOnItemClickListener((parent, view, position, id) -> {
            cardIndex = position;
            // A lesson past the trial page of an unbought course asks to sign in or to buy, as the menu's locks do.
            int purchaseType = BookItemHelper.resolvePurchaseType(book, book.chargeType, book.isPurchased());
            // purchaseType 1 leads to sign-in and 2 to the pay dialog; any other value opens
            // freely. With trialPage 3, positions 0 to 3 open and position 4 is locked.
            if ((purchaseType == 1 || purchaseType == 2) && position > book.trialPage) {
                if (purchaseType == 1) ((HostActivity) getActivity()).showLogin();
                else ((HostActivity) getActivity()).showPayDialog(book, "");
                // The course stays closed here; the tap has to be repeated after signing in or
                // paying.
                return;
            }
            openCourse();
        });
        return root;
    }

    /** Lists the course book's lessons. */
    protected void showLessons() {
        // Does nothing before the view exists; onCreateView calls this itself once the list is
        // found.
        if (listView == null) return;
        List<String> names = new ArrayList<>();
        if (book != null && book.lessonList != null) {
            // A lesson's title is preferred and its name is used when the title is null. A missing
            // book or lesson list gives an empty list.
            for (LessonItem lesson : book.lessonList) names.add(lesson.title != null ? lesson.title : lesson.name);
        }
        // Each call sets a new adapter, which replaces the whole list.
        listView.setAdapter(new ArrayAdapter<>(listView.getContext(), android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onViewerPay(PayFinishEvent e) {
        // Only a payment whose id matches this book refreshes the list.
        if (book != null && e.id == book.id) showLessons();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetBookInfo(GetBookInfoEvent e) {
        // Matched by book id, so info for another book is ignored. The newer book object then
        // replaces the held one.
        if (e.detail != null && e.detail.book != null && book != null && e.detail.book.id == book.id) {
            book = e.detail.book;
            showLessons();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetExpandTemplate(ItemList e) {
        expandTemplates = e;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoteDataFinish(RemoteDataFinishEvent e) {
        showLessons();
    }

    /**
     * Opens only when the book is known and the host is a BaseActivity; otherwise the tap does
     * nothing.
     */
    protected void openCourse() {
        if (book != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).openBook(book);
        }
    }
}
