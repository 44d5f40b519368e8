/*
 * Supplies the fragments of the textbook detail pager. The titles array alone sets the page count
 * and the tab names. getItem chooses each page's fragment from its position and the synced flag,
 * using the book, course, detail and template config stored by the constructor. The constructor
 * keeps only the values that the pages read.
 */
package adapter;

import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.course.ui.ClassHourMenuFragment;
import com.bravano.vvportal.course.ui.CourseDetailIntroFragment;
import com.bravano.vvportal.evaluate.EvaluateFragment;

import app.bookmeta.Book;
import app.bookmeta.BookDetail;
import base.BaseFragmentPagerAdapter;
import lesson.ActionCallback;
import lesson.ContentCallback;
import lesson.NavigationCallback;
import menu.Course;
import template.TemplateConfig;

/**
 * Pager of the electronic textbook detail: the intro page (intr2Array text), then for a synced
 * book the course menu and, when there is a third title, the discussion page. One page per title.
 * The host's callbacks and handler are taken as given; none of these pages needs them.
 */
public class DetailPagerAdapter extends BaseFragmentPagerAdapter {
    private final boolean isSynced;
    private final BookDetail detail;
    private final Course course;
    private final Book book;
    private final TemplateConfig templateConfig;
    private final String[] titles;

    public DetailPagerAdapter(FragmentManager fm, boolean isSynced, BookDetail detail, Course course, Book book,
                              TemplateConfig templateConfig, NavigationCallback navigationCallback, Handler handler,
                              ContentCallback contentCallback, ActionCallback actionCallback, String[] titles) {
        super(fm);
        this.isSynced = isSynced;
        this.detail = detail;
        this.course = course;
        this.book = book;
        this.templateConfig = templateConfig;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Position 1 is the course menu only for a synced book. Otherwise it falls through, and
        // because it is not 2 it gets the intro page below.
        if (position == 1 && isSynced) {
            return ClassHourMenuFragment.newInstance(book, course, templateConfig, -1, false,
                    BaseApplication.instance.categoryId);
        }
        // Position 2 is the discussion page whether or not the book is synced. It needs at least
        // three titles before the pager ever asks for it.
        if (position == 2) {
            return EvaluateFragment.newInstance(detail.discussUrl, book.type, detail.discussApproveStatus);
        }
        // The intro text is the second element of intr2Array when detail accepts that array as a
        // valid pair; otherwise it is bookIntr2.
        String intro = detail.isValidPair(detail.intr2Array) ? detail.intr2Array[1] : detail.bookIntr2;
        return CourseDetailIntroFragment.newInstance(intro, book.isFreeContent(), book.id, true, book);
    }

    @Override
    public int getCount() {
        // If titles has one entry, only the intro page is shown even for a synced book.
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
