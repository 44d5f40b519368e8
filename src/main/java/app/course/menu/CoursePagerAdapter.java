/*
 * Builds the tabs of a course screen for a fragment pager. Each entry of pages becomes one tab,
 * and an optional extra tab at the end shows the course playlist. An entry whose title matches the
 * localized discuss string gets an evaluation page instead of an intro page. When hasExtraTab is
 * set, getCount, getItem and getPageTitle each treat the position after the last entry as the
 * playlist tab.
 */
package app.course.menu;

import androidx.fragment.app.Fragment;

import com.domainname.ajvCPO3.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.course.ui.CourseDetailIntroFragment;
import com.bravano.vvportal.evaluate.EvaluateFragment;

import app.bookmeta.BookDetail;
import app.multimedia.playlist.MultimediaPlaylistFragment;
import lesson.LessonActionListener;
import base.BaseFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CoursePagerAdapter extends BaseFragmentPagerAdapter {
    private final BookDetail courseInfo;
    private final String lastTitle;
    private final int courseId;
    private final boolean isFree;
    private final boolean hasExtraTab;
    private final String discussLabel;
    /**
     * Each entry is read as {title, content}: index 0 is the tab title and index 1 is handed to
     * the intro fragment. The caller's list is stored, not copied, so later changes to it alter
     * getCount and the titles.
     */
    private final List<String[]> pages;
    private LessonActionListener listener;

    public CoursePagerAdapter(androidx.fragment.app.FragmentManager fm,
                              List<String[]> pages,
                              String lastTitle,
                              boolean isFree,
                              BookDetail courseInfo,
                              int courseId,
                              int innerType,
                              boolean hasExtraTab,
                              LessonActionListener listener) {
        super(fm);
        this.courseId = courseId;
        this.pages = pages == null ? new ArrayList<>() : pages;
        this.lastTitle = lastTitle;
        this.isFree = isFree;
        this.courseInfo = courseInfo;
        discussLabel = BaseApplication.instance.getString(R.string.discuss);
        this.hasExtraTab = hasExtraTab;
        this.listener = listener;
    }

    // ========== Helpers ==========

    private Fragment createPageFragment(int position) {
        String[] page = pages.get(position);
        // Tabs are told apart by their displayed text, so this only matches a title built from the
        // same localized string resolved in the constructor.
        if (page[0].equals(discussLabel)) {
            return EvaluateFragment.newInstance(courseInfo != null ? courseInfo.discussUrl : null, 1, courseInfo.discussApproveStatus);
        }
        return CourseDetailIntroFragment.newInstance(page[1], isFree, courseId, true, courseInfo.book);
    }

    private Fragment createLastFragment() {
        MultimediaPlaylistFragment fragment = MultimediaPlaylistFragment.newInstance(
                courseInfo.course, courseInfo.book, -1, true, false);
        // Lesson actions from the playlist go to the same listener that was given to the adapter.
        fragment.setCallback(listener);
        return fragment;
    }

    // ========== PagerAdapter overrides ==========

    @Override
    public Fragment getItem(int position) {
        if (hasExtraTab) {
            // Example: three pages with the extra tab give a count of four; positions 0 to 2 build
            // page fragments and position 3 builds the playlist. With no pages the count is one,
            // and position 0 is the playlist titled lastTitle.
            return (pages.isEmpty() || position == pages.size())
                    ? createLastFragment()
                    : createPageFragment(position);
        }
        return createPageFragment(position);
    }

    @Override
    public int getCount() {
        return hasExtraTab ? pages.size() + 1 : pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return (!hasExtraTab || position != pages.size())
                ? pages.get(position)[0]
                : lastTitle;
    }
}
