/*
 * Builds the tabs of a course detail pager from a list of {title, text} pairs plus one final menu
 * page. getCount is the pair count plus one, so the last position always maps to the lesson menu.
 * getItem and getPageTitle both compare the position with intros.size() to detect it. Each page is
 * built from detail, so the detail passed in must already hold its book, course and discussion
 * fields.
 */
package com.bravano.vvportal.course.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.evaluate.EvaluateFragment;

import java.util.List;

import app.bookmeta.BookDetail;
import base.BaseFragmentPagerAdapter;
import lesson.ContentCallback;

/**
 * Pager of a course detail header (CourseDetailUIModelCard / CourseDetailUIModelMuke): one page
 * per intro entry {title, text} (an entry without text is the discussion page), then the course
 * menu (ClassHourMenuFragment) titled menuTitle.
 */
public class CourseDetailPagerAdapter extends BaseFragmentPagerAdapter {
    private final List<String[]> intros;
    private final String menuTitle;
    private final boolean combineIntr;
    private final BookDetail detail;
    private final ContentCallback listener;
    private final int type;

    /**
     * combineIntr: the intro pages come from the intro pairs (true) or from the single intro 4
     * text (false). listener: the host's book-tap callback. type: the course type shown.
     */
    public CourseDetailPagerAdapter(FragmentManager fm, List<String[]> intros, String menuTitle, boolean combineIntr,
                                    BookDetail detail, ContentCallback listener, int type) {
        super(fm);
        this.intros = intros;
        this.menuTitle = menuTitle;
        this.combineIntr = combineIntr;
        this.detail = detail;
        this.listener = listener;
        this.type = type;
    }

    @Override
    public Fragment getItem(int position) {
        // With 3 intros, positions 0 to 2 are intro or discussion pages and position 3 is the
        // menu.
        if (position == intros.size()) {
            return ClassHourMenuFragment.newInstance(detail.book, detail.course, null, -1, false,
                    BaseApplication.instance.categoryId);
        }
        String[] intro = intros.get(position);
        // A pair with null text becomes the discussion page, built from the detail's discussion
        // URL and approval status.
        if (intro[1] == null) {
            return EvaluateFragment.newInstance(detail.discussUrl, type, detail.discussApproveStatus);
        }
        // Intro text is always passed as HTML, together with the book's charge flag and id.
        return CourseDetailIntroFragment.newInstance(intro[1], detail.book.isChargeFour(), detail.book.id, true, detail.book);
    }

    @Override
    public int getCount() {
        return intros.size() + 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position == intros.size() ? menuTitle : intros.get(position)[0];
    }
}
