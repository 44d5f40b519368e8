/*
 * Binds a two-level course menu of folders and lessons into a RecyclerView list and decides, on
 * each bind, which rows show, which are locked and which lesson is highlighted. convert recomputes
 * the purchase type from the shared course for every row. It then runs the matching state update,
 * followed by the matching bind routine. The highlighted lesson comes from the constructor or
 * setSelectedLesson, but the application-wide selected lesson id replaces it when that id is not
 * -1. The row that last matched is remembered so refreshSelection can rebind it. Hidden rows stay
 * in the list with their height set to 0 instead of being removed.
 */
package com.bravano.vvportal.course.ui;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.domainname.portal.R;
import com.bravano.vvportal.BaseApplication;

import app.bookmeta.Book;
import app.bookview.BookItemHelper;
import app.util.TextFormatUtils;

import util.DensityUtils;

import app.device.DeviceUtil;

import java.util.ArrayList;

import menu.MenuNode;

import track.BookTrackUtil;
import app.material.PreviousMaterialRecord;

public class CourseMenuUnitAdapterMuke extends BaseMultiItemQuickAdapter<MenuNode, BaseViewHolder> {

    private final int colorTextDark = Color.parseColor("#333333");
    private final int colorTextMid = Color.parseColor("#555555");
    private final int colorTextLight = Color.parseColor("#666666");
    private final int colorSelected = Color.parseColor("#2951a3");
    private final int colorBlack = Color.parseColor("#000000");
    /**
     * Book whose charge type, purchase flag and trial page govern every row; all nodes share it.
     */
    private final Book course;
    /**
     * Lesson record to highlight. bindLessonName overwrites its lessonId with the application-wide
     * selection, so the object passed in is changed in place.
     */
    private PreviousMaterialRecord selectedLesson;

    /**
     * Adapter position of the last lesson row bound as selected. It stays 0 until such a row is
     * bound, so before that refreshSelection rebinds row 0.
     */
    private int selectedPosition;
    /**
     * When true, folder rows hide their arrow whatever their level or expansion; it is read only
     * when a folder row is bound.
     */
    private boolean hideIcon = false;

    /**
     * Each node's item type picks the layout: type 1 uses the folder holder and type 2 the lesson
     * holder.
     */
    public CourseMenuUnitAdapterMuke(ArrayList<MenuNode> data, Book bookItem, PreviousMaterialRecord lesson) {
        super(data);
        course = bookItem;
        selectedLesson = lesson;

        addItemType(1, R.layout.holder_course_menu_unit_muke_folder);
        addItemType(2, R.layout.holder_course_menu_unit_muke_lesson);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    protected void convert(BaseViewHolder helper, MenuNode item) {
        int itemViewType = helper.getItemViewType();
        // The purchase type depends only on the course, so every row gets the same value. It is
        // stored on the node because the state updates below read it from there.
        item.purchaseType = BookItemHelper.resolvePurchaseType(course, course.chargeType, course.isPurchased());
        switch (itemViewType) {
            case 1:
                updateFolderState(item);
                bindFolder(helper, item);
                break;
            // Any view type other than 1, not just 2, is bound as a lesson.
            default:
                updateLessonState(item);
                bindLesson(helper, item);
                break;
        }
    }

    /**
     * With purchase type 1 or 2, a folder's children show only while it is expanded; other types
     * never show them. The row counts as shown for type 0 or when its children show. So a
     * collapsed type 1 folder ends with showItem false, and a type 3 folder ends with both flags
     * false.
     */
    private void updateFolderState(MenuNode item) {
        int folderType = item.purchaseType;
        if (folderType == 2 || folderType == 1) {
            item.showChildren = item.expanded;
        } else {
            item.showChildren = false;
        }
        if (folderType == 0 || item.showChildren) {
            item.showItem = true;
        } else {
            item.showItem = false;
        }
    }

    /**
     * For purchase type 1 or 2, lessons up to course.trialPage are open: with trialPage 2, index 2
     * gives showChildren true and index 3 gives false. Type 0 always sets showItem; other types
     * never do. showItem later decides whether the lock icon appears.
     */
    private void updateLessonState(MenuNode item) {
        int folderType = item.purchaseType;
        if (folderType == 2 || folderType == 1) {
            if (item.lesson.indexInGroup > course.trialPage) {
                item.showChildren = false;
            } else {
                item.showChildren = true;
            }
        } else {
            item.showChildren = false;
        }
        if (folderType == 0 || item.showChildren) {
            item.showItem = true;
        } else {
            item.showItem = false;
        }
    }

    private void bindFolder(BaseViewHolder helper, MenuNode item) {
        if (!item.isEnabled() || !item.isVisible()) {
            // Height 0 keeps the row in the adapter but takes no space, and the early return skips
            // all styling.
            helper.itemView.getLayoutParams().height = 0;
            return;
        }

        // Holders are recycled, so a row collapsed to 0 for an earlier node must get its
        // visibility and WRAP_CONTENT height back here.
        helper.itemView.setVisibility(View.VISIBLE);
        helper.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

        TextView nameView = helper.getView(R.id.tv_course_menu_muke_folder);
        ImageView ivArrow = helper.getView(R.id.iv_course_menu_muke_folder);
        Space spaceHalfBottom = helper.getView(R.id.space_course_menu_muke_folder_bot);
        Space spaceHalfTop = helper.getView(R.id.space_course_menu_muke_folder_top);
        View viewBg = helper.getView(R.id.bg_course_menu_muke_folder);

        TextFormatUtils.setTextIfValid(nameView, item.name);

        // While a folder is selected application-wide, the folder with the matching id is drawn
        // black, 17sp and bold. All other folders fall back to the level styling.
        if (BaseApplication.instance.folderSelected) {
            if (BaseApplication.instance.selectedFolderId == item.id) {
                nameView.setTextColor(colorBlack);
                nameView.setTextSize(17);
                nameView.setTypeface(nameView.getTypeface(), Typeface.BOLD);
            } else {
                // Level 0 gets the darkest 17sp text, level 1 a lighter 15sp, and level 2 or any
                // other level the lightest 15sp.
                switch (item.level) {
                    case 0:
                        nameView.setTextColor(colorTextDark);
                        nameView.setTextSize(17);
                        break;
                    case 1:
                        nameView.setTextColor(colorTextMid);
                        nameView.setTextSize(15);
                        break;
                    case 2:
                    default:
                        nameView.setTextColor(colorTextLight);
                        nameView.setTextSize(15);
                        break;
                }
            }
        } else {
            switch (item.level) {
                case 0:
                    nameView.setTextColor(colorTextDark);
                    nameView.setTextSize(17);
                    break;
                case 1:
                    nameView.setTextColor(colorTextMid);
                    nameView.setTextSize(15);
                    break;
                case 2:
                default:
                    nameView.setTextColor(colorTextLight);
                    nameView.setTextSize(15);
                    break;
            }
        }


        // A folder with children sits between two spacers with no background. Only top-level
        // folders show the expand arrow, pointing up when expanded.
        if (item.hasChildren()) {
            spaceHalfBottom.setVisibility(View.VISIBLE);
            spaceHalfTop.setVisibility(View.VISIBLE);
            viewBg.setVisibility(View.GONE);

            if (item.level == 0) {
                ivArrow.setVisibility(View.VISIBLE);
                ivArrow.setImageResource(item.expanded ? R.mipmap.ic_course_menu_muke_arrow_up : R.mipmap.ic_course_menu_muke_arrow_down);
            } else {
                ivArrow.setVisibility(View.GONE);
            }

            // Top-level parent folders get the large gap above and below, deeper ones the small
            // gap.
            int halfDp = item.level == 0 ? DeviceUtil.largeGap : DeviceUtil.smallGap;
            spaceHalfBottom.getLayoutParams().height = halfDp;
            spaceHalfTop.getLayoutParams().height = halfDp;

            nameView.setPadding(0, 0, 0, 0);
        } else {
            // A leaf folder is drawn as a padded box on its background, with a top spacer as tall
            // as the padding only at level 0.
            ivArrow.setVisibility(View.GONE);
            viewBg.setVisibility(View.VISIBLE);

            int padding = DeviceUtil.smallGap;
            nameView.setPadding(padding, padding, padding, padding);

            spaceHalfBottom.setVisibility(View.GONE);
            if (item.level == 0) {
                spaceHalfTop.setVisibility(View.VISIBLE);
                spaceHalfTop.getLayoutParams().height = padding;
            } else {
                spaceHalfTop.setVisibility(View.GONE);
            }
        }
        // Applied last so it overrides the arrow visibility chosen above for any folder.
        if (hideIcon) {
            ivArrow.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a lesson row when it has no lesson or a valid one and the node is visible. Otherwise
     * it collapses the row to zero height with no margin and stops. Visible rows with a lesson
     * then get lock, type icon, progress, name and padding.
     */
    private void bindLesson(BaseViewHolder helper, MenuNode item) {
        // RecyclerView.LayoutParams extends MarginLayoutParams, so this cast holds for rows in
        // this list.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) helper.itemView.getLayoutParams();

        if ((item.lesson == null || item.lesson.isValid()) && item.isVisible()) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // A 10dp top margin separates the lesson when its parent folder is hidden, last in its
            // group and in the lesson's group. Otherwise margins are reset so a recycled row loses
            // an earlier margin.
            if (item.parent instanceof MenuNode) {
                MenuNode parentFolder = (MenuNode) item.parent;
                if (parentFolder.isLastInGroup() && (!parentFolder.isEnabled() || !parentFolder.isVisible()) && MenuNode.isSameGroup(parentFolder, item)) {
                    params.setMargins(0, DensityUtils.dpToPx(10), 0, 0);
                } else {
                    params.setMargins(0, 0, 0, 0);
                }
            }
        } else {
            params.height = 0;
            params.setMargins(0, 0, 0, 0);
            return;
        }

        if (item.lesson != null) {
            // Captured so bindLessonName can record it as selectedPosition if this lesson is the
            // selected one.
            int pos = helper.getAdapterPosition();

            TextView tvLessonName = helper.getView(R.id.tv_course_menu_muke_lesson_name);
            View rootLayout = helper.getView(R.id.root_course_menu_muke_lesson);
            TextView tvLessonProgress = helper.getView(R.id.tv_course_menu_muke_lesson_progress);
            ImageView ivLessonLock = helper.getView(R.id.ic_course_menu_muke_lesson_lock);
            ImageView ivLessonLabel = helper.getView(R.id.ic_course_menu_muke_lesson_label);
            // showItem comes from updateLessonState, so a lesson beyond the trial range shows the
            // lock.
            if (item.showItem) {
                ivLessonLock.setVisibility(View.GONE);
            } else {
                ivLessonLock.setVisibility(View.VISIBLE);
            }
            // The progress text and the name's track style read the same download progress. The
            // selected lesson takes the selection color instead.
            setLessonIcon(item, ivLessonLabel);
            bindLessonProgress(item, tvLessonProgress);
            bindLessonName(item, pos, tvLessonName, tvLessonProgress);
            // The first lesson of a top-level folder gets a small top padding; every lesson row
            // gets the large gap left and right.
            if (item.level == 0 && item.lesson.isFirstInFolder()) {
                int smallPad = DeviceUtil.smallGap;
                int bigPad = DeviceUtil.largeGap;
                rootLayout.setPadding(bigPad, smallPad, bigPad, 0);
            } else {
                int bigPad = DeviceUtil.largeGap;
                rootLayout.setPadding(bigPad, 0, bigPad, 0);
            }

        }

    }

    private void bindLessonName(MenuNode item, int pos, TextView tvLessonName, TextView tvLessonProgress) {
        // Lessons with a custom title show the node name, others the lesson's own name.
        String name = item.lesson.hasCustomTitle() ? item.name : item.lesson.name;
        TextFormatUtils.setTextIfValid(tvLessonName, name);
        // An application-wide selection other than -1 replaces the stored lessonId, so it wins
        // over the record passed in. With no record set, nothing is highlighted.
        if (BaseApplication.instance.selectedLessonId != -1 && selectedLesson != null) {
            selectedLesson.lessonId = BaseApplication.instance.selectedLessonId;
        }
        // Only the matching row is colored and remembered. Every other row is styled from its
        // download progress, which is 0 when there is none.
        if (selectedLesson != null && item.lesson.lessonId == selectedLesson.lessonId) {
            tvLessonName.setTextColor(colorSelected);
            selectedPosition = pos;
        } else {
            int progress = 0;
            if (item.lesson.downloadProgress != null) {
                progress = item.lesson.downloadProgress.getProgress();
            }
            BookTrackUtil.setTrackStyle(tvLessonName, progress);
        }
    }

    /**
     * Picks the row icon from the lesson type. Types 16, 17 and 9999 share the exam icon, while
     * type 51 and every unlisted type fall back to the pdf icon.
     */
    private void setLessonIcon(MenuNode item, ImageView iv) {
        int resId;
        Log.i("打开课程", "设置Icon type==" + item.lesson.type);
        Log.i("打开课程", "设置Icon name==" + item.lesson.name);
        switch (item.lesson.type) {
            case 2:
                // music
                resId = R.mipmap.icon_classhour_music;
                break;
            case 3:
                // video
                resId = R.mipmap.icon_classhour_video_one;
                break;
            case 4:
                // pdf
                resId = R.mipmap.icon_classhour_file_pdf;
                break;
            case 5:
                // 额外资源
                resId = R.mipmap.icon_menu_extra;
                break;
            case 12:
                // 最新动态
                resId = R.mipmap.icon_menu_muke_news;
                break;
            case 16:
            case 17:
            case 9999:
                // 试卷
                resId = R.mipmap.icon_muke_exam;
                break;
            case 21:
                // 文件
                resId = R.mipmap.icon_classhour_file_txt;
                break;
            case 24:
                // epub
                resId = R.mipmap.icon_menu_epub;
                break;
            case 51:
                resId = R.mipmap.icon_classhour_file_pdf;
                break;
            default:
                resId = R.mipmap.icon_classhour_file_pdf;
        }
        iv.setImageResource(resId);
    }


    private void bindLessonProgress(MenuNode item, TextView tvLessonProgress) {
        // Missing download progress is shown as 0.
        int progress = 0;
        if (item.lesson.downloadProgress != null) {
            progress = item.lesson.downloadProgress.getProgress();
        }
        BookTrackUtil.setTrackProgress(tvLessonProgress, progress);
    }

    /**
     * Rebinds only the row stored in selectedPosition, the last one bound as selected. Rows whose
     * selection changed elsewhere need their own notify.
     */
    public void refreshSelection() {
        notifyItemChanged(selectedPosition);
    }

    /**
     * Only stores the record; nothing is redrawn until rows are rebound.
     */
    public void setSelectedLesson(PreviousMaterialRecord selectedLesson) {
        this.selectedLesson = selectedLesson;
    }

    /**
     * Takes effect the next time folder rows are bound.
     */
    public void setHideIcon(Boolean hideIcon) {
        this.hideIcon = hideIcon;
    }
}
