/*
 * Keeps lesson items and their list rows in step: status and download progress are written to the
 * LessonItem model, and then only the matching row is refreshed in a MultimediaPlaylistFragment or
 * SpecialDetailAdapter. Lookups by lesson id go through TimeFormatUtil, and a negative index means
 * there is no row to refresh. The rest formats millisecond times as mm:ss, scales sizes, and adds
 * or finds the toolbar fragment under FRAG_VIDEO_TOOLBAR.
 */
package app.worker;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.domainname.ajvCPO3.R;
import com.bravano.vvportal.multimedia.TimeFormatUtil;
import com.bravano.vvportal.multimedia.video.VideoToolbarFragment;

import app.bookmeta.Book;
import app.multimedia.playlist.MultimediaPlaylistFragment;
import app.ui.adapter.SpecialDetailAdapter;
import menu.Course;
import menu.LessonItem;

import java.util.List;

public class VideoHelper {
    /**
     * 显示视频工具栏 Fragment
     */
    public static void showVideoToolbar(FragmentTransaction ft, Fragment f) {
        // Commits right away, so the caller must not commit this transaction again. The tag is the
        // one findVideoToolbar looks up.
        ft.add(R.id.frag_container_video_toolbar, f, "FRAG_VIDEO_TOOLBAR");
        ft.commit();
    }

    /**
     * 根据lesson的id更新列表中item的状态
     */
    public static void updateItemState(int lessonId, int state, Course book, MultimediaPlaylistFragment fragment) {

        LessonItem item = TimeFormatUtil.findLessonItemInCourse(book, lessonId);
        if (item != null) {
            item.status = state;
        }

        // The row refresh runs even when the model item was not found, because the fragment's list
        // is searched separately.
        if (fragment != null) {
            int index = TimeFormatUtil.indexOfLessonItem(fragment.getLessonList(), lessonId);
            if (index >= 0) {
                fragment.refreshItem(index);
            }
        }
    }

    /**
     * 根据lesson的id更新item的状态
     */
    public static void updateItemStateById(int lessonId, int state, Book book, SpecialDetailAdapter adapter) {
        LessonItem item = TimeFormatUtil.findLessonItemInList(book.lessonList, lessonId);

        // Unlike updateItemState, the adapter is notified only when the model item was found.
        if (item != null) {
            item.status = state;
            if (adapter != null) {
                int position = TimeFormatUtil.indexOfItemInList(adapter.getItems(), lessonId);
                if (position >= 0) {
                    adapter.notifyItemChanged(position);
                }
            }
        }
    }

    /**
     * 计算比例
     *
     * @param current  当前值
     * @param oldWidth 原宽
     * @param newWidth 预设值
     * @return 新值
     */
    public static int scaleProportion(int current, int oldWidth, int newWidth) {
        // Computed in float: 200 of 400 scaled to 1080 gives 0.5 × 1080 = 540. An oldWidth of 0
        // does not throw; the division yields infinity or NaN, which Math.round turns into an int
        // extreme or 0.
        return Math.round(current * 1.0f / oldWidth * newWidth);
    }

    public static VideoToolbarFragment findVideoToolbar(FragmentManager fm) {
        return (VideoToolbarFragment) fm.findFragmentByTag("FRAG_VIDEO_TOOLBAR");
    }

    public static void startPlayback(int courseIndex, Book book, LessonItem item, Course course, boolean checkPermission) {
        BookLauncher.getInstance().dispatchBookInfo(courseIndex, book, item, course, checkPermission);
    }

    public static void setTimeText(TextView tvTime, int ms) {
        // A negative time makes the view INVISIBLE, so it keeps its space.
        setTimeTextOrHide(tvTime, ms, false);
    }

    public static void setTimeTextOrHide(TextView tvTime, int ms, boolean disappear) {
        if (ms < 0) {
            tvTime.setVisibility(disappear ? View.GONE : View.INVISIBLE);
        } else {
            tvTime.setVisibility(View.VISIBLE);
            // Integer division drops leftover milliseconds: 125300 ms gives 125 s, shown as 02:05.
            // Minutes are not wrapped into hours, so 3,700,000 ms shows as 61:40.
            int seconds = ms / 1000;
            int min = seconds / 60;
            int sec = seconds % 60;
            tvTime.setText(String.format("%s:%s", min < 10 ? "0" + min : "" + min, sec < 10 ? "0" + sec : "" + sec));
        }
    }

    public static void resetItemStates(List<LessonItem> list, RecyclerView.Adapter adapter, boolean resetAll) {
        if (list != null) {
            for (LessonItem item : list) {
                // 非全部重置时跳过状态为 3 和 0 的项
                if (resetAll || (item.status != 3 && item.status != 0)) {
                    item.status = 2;
                }
            }
        }
        // The adapter is notified even when the list is null.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public static void updateDownloadProgress(int lessonId, int percent, Book book, Course course, MultimediaPlaylistFragment f) {
        LessonItem item = TimeFormatUtil.findLessonItemInCourse(course, lessonId);
        if (item != null) {
            // An item is readable when the book grants access, when the lesson id is within the
            // course's free limit, or when book.itemIds contains the id as a string.
            boolean canRead = BookshelfWorker.canReadItem(book) || (lessonId <= course.freeLimit) || book.itemIds.contains(String.valueOf(item.lessonId));

            // Items in status 2 or 5 ignore progress. Below 100 the status becomes 1; at 100 the
            // progress is stored, but the status is left unchanged.
            if (canRead && item.status != 2 && item.status != 5) {
                item.progress = percent;
                if (percent < 100 && item.status != 1) {
                    item.status = 1;
                }
                if (f != null) {
                    int index = TimeFormatUtil.indexOfLessonItem(f.getLessonList(), lessonId);
                    if (index >= 0) {
                        f.refreshItem(index);
                    }
                }
            }
        }
    }

    public static void updateDownloadProgressById(int lessonId, int percent, Book book, SpecialDetailAdapter adapter) {
        // The access test here uses book.trialPage, has no itemIds check, and runs before the item
        // lookup.
        if (BookshelfWorker.canReadItem(book) || (lessonId <= book.trialPage)) {
            LessonItem item = TimeFormatUtil.findLessonItemInList(book.lessonList, lessonId);

            if (item != null && item.status != 2 && item.status != 5) {
                item.progress = percent;
                if (percent < 100 && item.status != 1) {
                    item.status = 1;
                }
                if (adapter != null) {
                    int index = TimeFormatUtil.indexOfItemInList(adapter.getItems(), lessonId);
                    if (index >= 0) {
                        adapter.notifyItemChanged(index);
                    }
                }
            }
        }
    }
}
