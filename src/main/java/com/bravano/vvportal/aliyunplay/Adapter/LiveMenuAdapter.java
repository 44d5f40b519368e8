/*
 * Binds a two-type tree menu of live lessons through BaseMultiItemQuickAdapter, and convert picks
 * the binding by view type. Folder rows style the name by level and show an expand arrow only on
 * top-level folders that have children. Lesson rows collapse to zero height when hidden; otherwise
 * they get a top margin decided by their parent, plus an icon, a duration and a title from the
 * node's lesson.
 */
package com.bravano.vvportal.aliyunplay.Adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.domainname.ajvCPO3.R;

import menu.MenuNode;
import com.blankj.utilcode.util.SizeUtils;
import app.device.DeviceUtil;
import app.multimedia.playlist.MenuParent;
import app.worker.VideoHelper;
import app.util.TextFormatUtils;

public class LiveMenuAdapter extends BaseMultiItemQuickAdapter<MenuNode, BaseViewHolder> {
    /**
     * All three colours are the same opaque dark grey. They apply to level 0 folders, level 1
     * folders and deeper folders respectively.
     */
    private int folderTextColor = 0xFF333333;
    private int level1TextColor = 0xFF333333;
    private int lessonTextColor = 0xFF333333;

    private void bindFolder(BaseViewHolder holder, MenuNode treeNode) {
        // Rows are recycled, so visibility and height are reset on every bind to undo values left
        // by an earlier node.
        holder.itemView.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        TextView name = holder.getView(R.id.tv_course_menu_folder);
        ImageView icon = holder.getView(R.id.iv_course_menu_folder);

        TextFormatUtils.setText(name, treeNode.name);

        // 设置折叠文件夹字体颜色、大小，判断等级
        if (treeNode.level == 0) {
            name.setTextColor(folderTextColor);
            name.setTextSize(17);
        } else {
            name.setTextColor(treeNode.level == 1 ? level1TextColor : lessonTextColor);
            name.setTextSize(15);
        }

        // 设置折叠文件夹箭头
        if (treeNode.hasChildren()) {
            // A folder with children gets zero padding. A leaf folder gets
            // DeviceUtil.smallGap instead.
            int p = 0;
            // 只有 level==0 的文件夹才设置ic
            if (treeNode.level == 0) {
                icon.setVisibility(View.VISIBLE);
                icon.setImageResource(treeNode.expanded ? R.mipmap.ic_course_menu_muke_arrow_up : R.mipmap.ic_course_menu_muke_arrow_down);
            } else {
                icon.setVisibility(View.GONE);
            }

            name.setPadding(p, p, p, p);

        } else {
            icon.setVisibility(View.GONE);
            int p = DeviceUtil.smallGap;
            name.setPadding(p, p, p, p);
        }
    }

    private void bindLessonName(MenuNode treeNode, int position, TextView name, TextView duration) {
        // A custom title comes from the node's own name; otherwise the lesson's name is used. The
        // position and duration arguments are not used here.
        String t = null;
        // 设置课程名称
        if (treeNode.lesson.hasCustomTitle()) {
            t = treeNode.name;
        } else {
            t = treeNode.lesson.name;
        }

        TextFormatUtils.setText(name, t);
    }

    private void bindLessonIcon(MenuNode treeNode, ImageView type) {
        // Every lesson row gets the same live icon, whatever the node.
        type.setImageResource(R.mipmap.icon_live);
    }

    private void bindLesson(BaseViewHolder holder, MenuNode treeNode) {
        // The cast relies on RecyclerView row params, which extend MarginLayoutParams.
        ViewGroup.MarginLayoutParams vmp = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
        if (treeNode.isVisible()) {
            vmp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            // 根据父菜单决定是否留出上边距
            MenuParent parent = treeNode.parent;
            // Only a MenuNode parent changes the margins; any other parent type leaves whatever
            // margins the recycled view already had. Checks run in order: a parent that is not
            // last in its group gives 0, and a last parent that is enabled and visible also gives
            // 0.
            if (parent instanceof MenuNode) {
                MenuNode parentMenuNode = (MenuNode) parent;
                if (!parentMenuNode.isLastInGroup()) {
                    vmp.setMargins(0, 0, 0, 0);
                } else if (parentMenuNode.isEnabled() && parentMenuNode.isVisible()) {
                    vmp.setMargins(0, 0, 0, 0);
                } else if (MenuNode.isSameGroup(parentMenuNode, treeNode)) {
                    // A 10 dp top margin is added only when isSameGroup allows it. The dp value
                    // is converted to pixels, for example 10 dp at density 3.0 gives 30 px.
                    int h = SizeUtils.dp2px(10.0F);
                    vmp.setMargins(0, h, 0, 0);
                } else {
                    vmp.setMargins(0, 0, 0, 0);
                }
            }

            // Name, icon and duration are set only when a lesson exists; otherwise the row keeps
            // the texts from its previous bind.
            if (treeNode.lesson != null) {
                int position = holder.getAdapterPosition();
                TextView name = holder.getView(R.id.tv_course_menu_lesson_name);
                TextView duration = holder.getView(R.id.tv_course_menu_lesson_duration);
                ImageView type = holder.getView(R.id.ic_course_menu_lesson_type);

                bindLessonIcon(treeNode, type);
                bindDuration(treeNode, duration);
                bindLessonName(treeNode, position, name, duration);
            }
        } else {
            // Hidden lessons are collapsed to zero height instead of being removed, so adapter
            // positions stay fixed.
            vmp.height = 0;
            vmp.setMargins(0, 0, 0, 0);
        }
    }

    private void bindDuration(MenuNode treeNode, TextView duration) {
        // Reads lesson.duration, so it relies on the lesson null check made in bindLesson.
        VideoHelper.setTimeTextOrHide(duration, treeNode.lesson.duration, true);
    }

    @Override
    protected void convert(BaseViewHolder helper, MenuNode item) {
        // Only view type 1 is bound as a folder; every other type value is bound as a lesson.
        if (helper.getItemViewType() == 1) {
            bindFolder(helper, item);
        } else {
            bindLesson(helper, item);
        }
    }

    protected LiveMenuAdapter() {
        super(null);
    }
}
