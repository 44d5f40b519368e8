/*
 * Draws a two-level course menu from MenuNode items: unit folders with an optional expand arrow,
 * and pages with a lock icon. Selection is not stored per row. convert derives it by comparing
 * each node's unit and page indexes with the PreviousMaterialRecord held here, and remembers the
 * adapter position of the last selected row it drew. refreshSelection uses that position to redraw
 * the old highlight and the new one. setSelectedLesson only swaps the record, so nothing is
 * redrawn until the caller notifies or calls refreshSelection.
 */
package com.bravano.vvportal.course.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.domainname.portal.R;

import app.bookmeta.Book;
import app.bookview.BookItemHelper;
import app.material.PreviousMaterialRecord;
import app.util.TextFormatUtils;

import java.util.ArrayList;

import menu.MenuNode;

/**
 * Menu adapter of a card course (new style): unit folders (view type 1) and their pages (type 2).
 * The unit and page of the user's record are drawn selected; picking one moves the record there.
 */
public class CourseMenuUnitAdapter extends BaseMultiItemQuickAdapter<MenuNode, BaseViewHolder> {

    private final int colorText = Color.parseColor("#333333");
    private final int colorSelected = Color.parseColor("#2951a3");
    private final Book book;
    private final boolean showArrow;
    private PreviousMaterialRecord selectedLesson;
    /**
     * Stays -1 until a selected row has been bound; refreshSelection skips it while it is -1.
     */
    private int selectedPosition = -1;

    public CourseMenuUnitAdapter(ArrayList<MenuNode> data, Book book, boolean showArrow, PreviousMaterialRecord lesson) {
        super(data);
        this.book = book;
        this.showArrow = showArrow;
        this.selectedLesson = lesson;
        addItemType(1, R.layout.holder_course_menu_unit_muke_folder);
        addItemType(2, R.layout.holder_course_menu_unit_muke_lesson);
    }

    @Override
    protected void convert(BaseViewHolder helper, MenuNode item) {
        // This is the only place selectedPosition is set, and it is never reset when a row stops
        // being selected, so it always holds the last selected row that was bound.
        boolean selected = isSelected(item);
        if (selected) {
            selectedPosition = helper.getAdapterPosition();
        }
        if (helper.getItemViewType() == 1) {
            TextView nameView = helper.getView(R.id.tv_course_menu_muke_folder);
            ImageView ivArrow = helper.getView(R.id.iv_course_menu_muke_folder);
            TextFormatUtils.setTextIfValid(nameView, item.name);
            nameView.setTextColor(selected ? colorSelected : colorText);
            // The arrow shows only when arrows are enabled and the folder has children; its icon
            // still follows the node's expanded flag while hidden.
            ivArrow.setVisibility(showArrow && item.hasChildren() ? View.VISIBLE : View.GONE);
            ivArrow.setImageResource(item.expanded ? R.mipmap.ic_course_menu_muke_arrow_up : R.mipmap.ic_course_menu_muke_arrow_down);
        } else {
            TextView nameView = helper.getView(R.id.tv_course_menu_muke_lesson_name);
            // A lesson without a custom title shows its own title; a lesson with one, or a node
            // with no lesson, shows the node name.
            String name = item.lesson != null && !item.lesson.hasCustomTitle() ? item.lesson.title : item.name;
            TextFormatUtils.setTextIfValid(nameView, name);
            nameView.setTextColor(selected ? colorSelected : colorText);
            // A lesson past the trial page of an unbought course is locked, as in CourseMenuUnitAdapterMuke.
            item.purchaseType = BookItemHelper.resolvePurchaseType(book, book.chargeType, book.isPurchased());
            // Example: purchase type 1 with trial page 3 leaves indexInGroup 3 open and locks
            // indexInGroup 4. Any other purchase type, or a node without a lesson, is always open.
            item.showItem = (item.purchaseType != 1 && item.purchaseType != 2) || item.lesson == null
                    || item.lesson.indexInGroup <= book.trialPage;
            helper.setGone(R.id.ic_course_menu_muke_lesson_lock, !item.showItem);
            helper.setGone(R.id.tv_course_menu_muke_lesson_progress, false);
        }
    }

    private boolean isSelected(MenuNode item) {
        // A node with unitIndex -1 never matches, so such nodes can't be drawn selected even when
        // the record's unit is -1.
        return selectedLesson != null && item.unitIndex != -1 && item.unitIndex == selectedLesson.unitIndex
                && item.pageIndex == selectedLesson.pageIndex;
    }

    public void setSelectedLesson(PreviousMaterialRecord selectedLesson) {
        this.selectedLesson = selectedLesson;
    }

    /** Moves the record to the unit and page found by the menu's category lookup. */
    public void setSelectedPosition(int unitIndex, int pageIndex) {
        if (selectedLesson != null) {
            // This writes into the record object the owner passed in, so the owner sees the new
            // indexes too. With no record nothing moves, but every row is still redrawn.
            selectedLesson.unitIndex = unitIndex;
            selectedLesson.pageIndex = pageIndex;
        }
        notifyDataSetChanged();
    }

    /** Redraws the row drawn selected before and the newly selected one. */
    public void refreshSelection() {
        // Redrawing the old position first takes its highlight away. The loop then redraws every
        // row that now matches the record and does not stop at the first match.
        if (selectedPosition >= 0) {
            notifyItemChanged(selectedPosition);
        }
        for (int i = 0; i < mData.size(); i++) {
            if (isSelected(mData.get(i))) {
                notifyItemChanged(i);
            }
        }
    }
}
