/*
 * Shows a course menu tree as a flat RecyclerView list of MenuNode rows, folders and lessons, with
 * separate live layouts when TypeChecks.isType21 holds for the course type. MenuLoadTask builds
 * the flat list off the main thread. The first load, from the constructor or setData, prunes
 * menuData.nodes and replaces items outright, while a folder toggle reflattens the tree and
 * applies a DiffUtil diff. FolderViewHolder rows report toggles back through onFolderToggled, and
 * a node stays busy from the start of its task until the result is applied, so repeat taps on it
 * are ignored. Highlighting works on menuData.lessons and redraws every row.
 */
package app.ui.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.domainname.ajvCPO3.R;
import com.bravano.vvportal.BaseApplication;
import app.course.menu.FolderViewHolder;
import app.course.menu.LessonViewHolder;

import java.util.ArrayList;

import app.bookmeta.Book;
import app.bookview.TypeChecks;
import lesson.LessonActionListener;
import live.LiveFolderViewHolder;
import live.LiveLessonViewHolder;
import menu.Course;
import menu.LessonItem;
import menu.MenuNode;
import app.multimedia.playlist.MenuTreeUtils;

public class CourseMenuAdapter extends RecyclerView.Adapter implements FolderViewHolder.FolderListener {
    private final boolean allowLearn;
    private final boolean allowExpand;
    private final LayoutInflater inflater;
    private LessonActionListener lessonListener;

    private Book course;
    private Course menuData;
    /**
     * Rows currently shown, in display order. The list is replaced in onPostExecute and is read by
     * the diff callback while a diff is computed.
     */
    public ArrayList<MenuNode> items;

    private final int levelZeroMargin, levelOneMargin, levelTwoMargin;

    private MenuRefreshListener refreshListener;

    public CourseMenuAdapter(Context context, Book course, Course menuData, boolean allowExpand, boolean allowLearn, LessonActionListener lessonListener, MenuRefreshListener refreshListener) {
        this.inflater = LayoutInflater.from(context);
        this.items = new ArrayList<>();
        this.allowExpand = allowExpand;
        this.allowLearn = allowLearn;
        this.lessonListener = lessonListener;
        this.refreshListener = refreshListener;
        this.course = course;
        this.menuData = menuData;
        // Rows appear only once this task finishes; until then items is empty and getItemCount
        // reports 0.
        new MenuLoadTask().execute();
//        动态设定marginLeft
        levelZeroMargin = BaseApplication.instance.getResources().getDimensionPixelSize(R.dimen.course_menu_margin_level_0);
        levelOneMargin = BaseApplication.instance.getResources().getDimensionPixelSize(R.dimen.course_menu_margin_level_1);
        levelTwoMargin = BaseApplication.instance.getResources().getDimensionPixelSize(R.dimen.course_menu_margin_level_2);
    }

    /**
     * Runs in one of two modes. The no-argument form is a full load that prunes and flattens the
     * tree; the other reflattens after a folder toggle and remembers which row to rebind.
     */
    private class MenuLoadTask extends AsyncTask<Void, Void, Object[]> {
        private final MenuNode targetNode;
        private final boolean expandAfter;

        private boolean initialLoad;
        private int selectedIndex = -1;

        MenuLoadTask() {
            this.targetNode = null;
            this.expandAfter = false;
            this.initialLoad = true;
        }

        MenuLoadTask(MenuNode targetNode, boolean expandAfter) {
            this.targetNode = targetNode;
            this.expandAfter = expandAfter;
            this.initialLoad = false;
            // Marking the node busy here, on the caller's thread before the task starts, closes
            // the window in which a second tap could start another task for the same node.
            targetNode.busy = true;
        }

        @Override
        protected Object[] doInBackground(Void... params) {
            if (!initialLoad) {
                // Only the new rows are built here. The diff against items is worked out in
                // onPostExecute, on the main thread, so it matches the items it is applied to.
                Object[] result = buildMenuSnapshot();

                // selectedIndex is the toggled node's position in the new list, which is also its
                // position in items once the diff is applied. It stays -1 if no row equals the
                // node.
                if (targetNode != null) {
                    ArrayList<MenuNode> newItems = (ArrayList<MenuNode>) result[0];
                    int size = newItems.size();
                    for (int i = 0; i < size; i++) {
                        MenuNode node = newItems.get(i);
                        if (node.equals(targetNode)) {
                            selectedIndex = i;
                            break;
                        }
                    }
                }
                return result;
            } else {
                // Only for courses where TypeChecks.isType21 holds are hidden lessons dropped.
                // Stepping i back after each removal keeps the next node, which slid into index i,
                // from being skipped, and normalize then runs on the shortened list.
                if (TypeChecks.isType21(course.type)) {
                    if (menuData.nodes != null) {
                        for (int i = 0; i < menuData.nodes.size(); i++) {
                            if (menuData.nodes.get(i).lesson != null && menuData.nodes.get(i).lesson.isHidden()) {
                                menuData.nodes.remove(i);
                                i--;
                            }
                        }
                        MenuTreeUtils.normalize(menuData.nodes);
                    }
                }

                // For every course, non-folder nodes with no lesson are removed, walking from the
                // end so that removals never shift nodes still to be visited. This edits
                // menuData.nodes itself, not a copy.
                if (menuData.nodes != null) {
                    for (int i = menuData.nodes.size() - 1; i >= 0; i--) {
                        MenuNode node = menuData.nodes.get(i);
                        if (node.nodeType != 1 && node.lesson == null) {
                            menuData.nodes.remove(i);
                        }
                    }
                }
                ArrayList<MenuNode> newItems = MenuTreeUtils.flatten(menuData.nodes);
                int size = newItems.size();
                for (int i = 0; i < size; i++) {
                    MenuNode node = newItems.get(i);
                    Log.e("展开状态", "doInBackground: " + node.expanded + " : " + node.name);
                }
                return new Object[]{newItems};
            }
        }

        @Override
        protected void onPostExecute(Object[] objects) {
            // Toggle results are diffed into items, and the node is freed for its next toggle.
            // refreshListener is told only when the toggle expanded what had been the last row.
            if (!initialLoad) {
                applyDiffResult(objects);
                targetNode.busy = false;

                if (selectedIndex != -1) {
                    // The toggled folder is rebound explicitly, whatever the diff decided about
                    // it, so its row shows the new expanded state.
                    notifyItemChanged(selectedIndex);
                }

                if (expandAfter && refreshListener != null) {
                    refreshListener.onRefresh();
                }
            } else {
                // A full load discards the old rows and redraws everything instead of diffing; a
                // null list leaves the menu empty.
                items.clear();
                if ((ArrayList<MenuNode>) objects[0] != null) {
                    items.addAll((ArrayList<MenuNode>) objects[0]);
                }
                notifyDataSetChanged();
            }
        }
    }

    private Object[] buildMenuSnapshot() {
        ArrayList<MenuNode> newItems = MenuTreeUtils.flatten(menuData.nodes);
        return new Object[]{newItems};
    }

    private void toggleNode(MenuNode node) {
        if (node == null || node.isBusy()) return;
        // needRefresh is set only when a collapsed folder is the last row, since expanding it can
        // add rows below the current end of the list. For example, with 6 rows and a collapsed
        // folder at index 5, expanding it sets needRefresh.
        boolean needRefresh = false;
        if (!node.expanded) {
            MenuNode target = items.get(items.size() - 1);
            if (target.equals(node)) {
                needRefresh = true;
            }
        }
        // The flag is flipped before the task starts so that the background flatten sees the new
        // state.
        node.setExpanded(!node.expanded);
        new MenuLoadTask(node, needRefresh).execute();
    }

    private void applyDiffResult(Object[] objects) {
        ArrayList<MenuNode> newItems = (ArrayList<MenuNode>) objects[0];
        // MenuDiffCallback holds items itself, so the diff must be computed and dispatched before
        // items is cleared and refilled.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new MenuDiffCallback(items, newItems));

        diffResult.dispatchUpdatesTo(this);
        items.clear();
        items.addAll(newItems);
    }

    @Override
    public void onFolderToggled(MenuNode node) {
        toggleNode(node);
    }

    @Override
    public int getItemCount() {
        // With no menu data the list reports no rows, even if items still holds some.
        return menuData != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).nodeType;
    }

    public void setData(Book course, Course data) {
        // Swapping data starts a full load, so the new tree gets the same pruning as the first one
        // and items is replaced wholesale when the load finishes.
        this.menuData = data;
        this.course = course;
        new MenuLoadTask().execute();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MenuNode node = items.get(position);
        boolean isLastItem = position == getItemCount() - 1;

        if (holder instanceof FolderViewHolder) {
            ((FolderViewHolder) holder).bind(node, course, menuData);
        } else if (holder instanceof LessonViewHolder) {
            ((LessonViewHolder) holder).bind(node, course, menuData, isLastItem);
        } else if (holder instanceof LiveFolderViewHolder) {
            ((LiveFolderViewHolder) holder).bind(node, course, menuData);
        } else if (holder instanceof LiveLessonViewHolder) {
            ((LiveLessonViewHolder) holder).bind(node, course, menuData, isLastItem);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        // view type 1 is a folder node, everything else a lesson
        if (viewType == 1) {
            // Folder holders receive this adapter as their FolderListener, which is how a tap
            // reaches toggleNode. Lesson holders get the LessonActionListener and allowLearn
            // instead.
            if (TypeChecks.isType21(course.type)) {
                View view = inflater.inflate(R.layout.holder_live_menu_folder, parent, false);
                holder = new LiveFolderViewHolder(view, allowExpand, this, levelZeroMargin, levelOneMargin, levelTwoMargin);
            } else {
                View view = inflater.inflate(R.layout.holder_course_menu_folder, parent, false);
                holder = new FolderViewHolder(view, allowExpand, this, levelZeroMargin, levelOneMargin, levelTwoMargin);

            }
        } else {
            if (TypeChecks.isType21(course.type)) {
                View view = inflater.inflate(R.layout.holder_live_menu_lesson, parent, false);
                holder = new LiveLessonViewHolder(view, allowExpand, allowLearn, lessonListener, levelZeroMargin, levelOneMargin, levelTwoMargin);
            } else {
                View view = inflater.inflate(R.layout.holder_course_menu_lesson, parent, false);
                holder = new LessonViewHolder(view, allowExpand, allowLearn, lessonListener, levelZeroMargin, levelOneMargin, levelTwoMargin);
            }
        }

        return holder;
    }

    public void logNodes(ArrayList<MenuNode> newItems) {
        try {
            // Any exception while logging, such as one from a null list, is caught and logged, so
            // this debug dump never throws.
            int size = newItems.size();
            Log.e("排序", " <size> " + size);
            for (int i = 0; i < size; i++) {
                int parentId = newItems.get(i).parentId;
                Log.e("排序", " =================== ");
                Log.v("排序", " <parentId> " + parentId);
                Log.v("排序", " <menuNodeName> " + newItems.get(i).name);
                Log.v("排序", " <nodeType> " + newItems.get(i).nodeType);
                Log.e("排序", " =================== ");

            }
        } catch (Exception e) {
            Log.e("排序", " 异常" + e.toString());

        }
    }

    public interface MenuRefreshListener {
        void onRefresh();
    }

    /**
     * Both checks use MenuNode.equals, so a row counts as unchanged exactly when it counts as the
     * same item. A null list counts as empty.
     */
    private class MenuDiffCallback extends DiffUtil.Callback {
        private final ArrayList<MenuNode> oldList;
        private final ArrayList<MenuNode> newList;

        public MenuDiffCallback(ArrayList<MenuNode> oldList, ArrayList<MenuNode> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public int getOldListSize() {
            return oldList == null ? 0 : oldList.size();
        }

        @Override
        public int getNewListSize() {
            return newList == null ? 0 : newList.size();
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            MenuNode oldNode = oldList.get(oldItemPosition);
            MenuNode newNode = newList.get(newItemPosition);
            return newNode.equals(oldNode);
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            MenuNode oldNode = oldList.get(oldItemPosition);
            MenuNode newNode = newList.get(newItemPosition);
            return newNode.equals(oldNode);
        }
    }

    public void clearSelection() {
        // The loop stops at the first lesson with highlighted set to 1 and resets it to 0, then
        // every row is redrawn.
        LessonItem lesson = null;
        for (int i = 0; i < menuData.lessons.size(); i++) {
            if (menuData.lessons.get(i).highlighted == 1) {
                lesson = menuData.lessons.get(i);
                lesson.highlighted = 0;
                break;
            }
        }
        notifyDataSetChanged();
    }

    public void selectItem(LessonItem n) {
        LessonItem lesson = null;
        // Every lesson is visited: those whose lessonId matches get highlighted 1 and all others
        // get 0, so lessons sharing that id are all highlighted.
        for (int i = 0; i < menuData.lessons.size(); i++) {
            if (menuData.lessons.get(i).lessonId == n.lessonId) {
                lesson = menuData.lessons.get(i);
                lesson.highlighted = 1;
            } else {
                lesson = menuData.lessons.get(i);
                lesson.highlighted = 0;
            }
        }
        notifyDataSetChanged();
    }

    public void selectPosition(int position) {
        // position indexes menuData.lessons, not the menu rows in items, and out-of-range values
        // do nothing; with 4 lessons, only 0 to 3 act. The first highlighted lesson is cleared
        // before the new one is set.
        if (position >= 0 && position < menuData.lessons.size()) {
            LessonItem lesson = null;
            for (int i = 0; i < menuData.lessons.size(); i++) {
                if (menuData.lessons.get(i).highlighted == 1) {
                    lesson = menuData.lessons.get(i);
                    lesson.highlighted = 0;
                    break;
                }
            }
            LessonItem n = menuData.lessons.get(position);
            n.highlighted = 1;
            notifyDataSetChanged();
        }
    }
}
