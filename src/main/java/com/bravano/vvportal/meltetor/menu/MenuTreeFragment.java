/*
 * Shows the book's table of contents as an expandable tree in a RecyclerView and forwards chosen
 * entries to the host activity. setupList copies the tree from the ReaderSettings singleton and
 * collapses each entry in the copy; after a post it attaches the adapter and expands the current
 * chapter. The adapter draws levels 0 to 2 with one row layout and growing left padding, and level
 * 3 with a child layout; only top-level rows are highlighted as the current chapter. When
 * settings.restricted is set, chapters past freeChapterId are greyed out, their rows disabled, and
 * both opening and expanding them are ignored.
 */
package com.bravano.vvportal.meltetor.menu;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.domainname.ajvCPO3.R;
import com.bravano.vvportal.meltetor.activity.MelteTorActivity2;
import com.bravano.vvportal.meltetor.activity.view.SelectorCL;

import app.course.ChapterItem;
import app.course.ExpandableItem;

import util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import reader.ReaderSettings;

import base.BaseFragment;

public class MenuTreeFragment extends BaseFragment {
    private Context context;
    private MelteTorActivity2 activity;
    private ReaderSettings bookData;

    private RecyclerView recyclerView;

    private OnMenuItemSelectedListener itemListener;

    public MenuTreeFragment() {
    }

    static class MenuTreeAdapter extends BaseMultiItemQuickAdapter<ExpandableItem, BaseViewHolder> {
        private final int selectedColor;
        private final int normalColor;
        private final int disabledColor;
        private ReaderSettings settings = ReaderSettings.getInstance();

        public MenuTreeAdapter(List<ExpandableItem> data) {
            super(data);
            // View types map to tree depth: types 0 to 2 share one layout and differ only by the
            // padding set in convert, while type 3 uses the child layout.
            addItemType(0, R.layout.viewer_item_menu_menu_tree);
            addItemType(1, R.layout.viewer_item_menu_menu_tree);
            addItemType(2, R.layout.viewer_item_menu_menu_tree);
            addItemType(3, R.layout.viewer_item_menu_menu_tree_child);

            selectedColor = Color.parseColor("#08b7a8");
            normalColor = Color.parseColor("#666666");
            disabledColor = Color.parseColor("#dcdddd");
        }

        @Override
        protected void convert(BaseViewHolder helper, ExpandableItem item) {
            if (item == null) {
                return;
            }

            // Example: a level-1 entry with children, collapsed and unrestricted, gets 21 dp left
            // padding, the normal color and the collapse icon.
            int viewType = helper.getItemViewType();


            if (0 == viewType) {
                TextView titleView = helper.getView(R.id.tv_epub_menu_tree);
                ImageView icon = helper.getView(R.id.iv_epub_menu_tree);

                // Top level has no left indent; levels 1 and 2 use 21 and 42 dp.
                titleView.setPadding(0, 0, DensityUtils.dpToPx(5), 0);

                // INVISIBLE rather than GONE keeps the icon's space in the row.
                if (item.subItems.isEmpty()) {
                    icon.setVisibility(View.INVISIBLE);
                    titleView.setTextColor(normalColor);
                } else {
                    icon.setVisibility(View.VISIBLE);
                    if (!item.expanded) {
                        icon.setImageResource(R.mipmap.ic_epub_menu_collapse_v2_y);
                    } else {
                        icon.setImageResource(R.mipmap.ic_epub_menu_expand_v2_y);
                        titleView.setTextColor(normalColor);
                    }
                }
                // Overrides the colors set above: a restricted chapter gets the disabled color,
                // and otherwise the current chapter gets the selected color and the rest the
                // normal one. Example: restricted with freeChapterId 4, chapterId 6 is greyed;
                // unrestricted, chapterId 3 equal to currentChapterId is highlighted.
                if(!applyDisabledStyle(item, titleView)){
                    setTextColorForItem(item, titleView);
                }
                titleView.setText(item.title);
            } else if (1 == viewType) {
                TextView titleView = helper.getView(R.id.tv_epub_menu_tree);
                ImageView icon = helper.getView(R.id.iv_epub_menu_tree);

                titleView.setPadding(DensityUtils.dpToPx(21), 0, DensityUtils.dpToPx(5), 0);
                if(!applyDisabledStyle(item, titleView)) {
                    titleView.setTextColor(normalColor);
                }

                if (item.subItems.isEmpty()) {
                    icon.setVisibility(View.INVISIBLE);
                } else {
                    icon.setVisibility(View.VISIBLE);
                    icon.setImageResource(!item.expanded ? R.mipmap.ic_epub_menu_collapse_v2_y : R.mipmap.ic_epub_menu_expand_v2_y);
                }
                titleView.setText(item.title);
            } else if (2 == viewType) {
                TextView titleView = helper.getView(R.id.tv_epub_menu_tree);
                ImageView icon = helper.getView(R.id.iv_epub_menu_tree);

                titleView.setPadding(DensityUtils.dpToPx(42), 0, DensityUtils.dpToPx(5), 0);
                if (!applyDisabledStyle(item, titleView)){
                    titleView.setTextColor(normalColor);
                }

                if (item.subItems.isEmpty()) {
                    icon.setVisibility(View.INVISIBLE);
                } else {
                    icon.setVisibility(View.VISIBLE);
                    icon.setImageResource(!item.expanded ? R.mipmap.ic_epub_menu_collapse_v2_y : R.mipmap.ic_epub_menu_expand_v2_y);
                }
                titleView.setText(item.title);
            } else {
                TextView titleView = helper.getView(R.id.tv_epub_menu_tree);
                titleView.setText(item.title);
                if(!applyDisabledStyle(item, titleView)) {
                    titleView.setTextColor(normalColor);
                }
            }
            // Runs for every view type, so each row's root SelectorCL is enabled or disabled by
            // the same restriction test.
            updateEnabled(item, helper.getView(R.id.root_epub_menu_tree));
        }

        private void setTextColorForItem(ExpandableItem item, TextView titleView) {
            if (settings.currentChapterId == item.chapterId) {
                titleView.setTextColor(selectedColor);
            } else {
                titleView.setTextColor(normalColor);
            }
        }

        /**
         * Returns true when it applied the disabled color, so callers skip their own color; the
         * same chapterId > freeChapterId test also guards updateEnabled, toggleExpand and
         * openItem.
         */
        private boolean applyDisabledStyle(ExpandableItem item, TextView titleView) {
            if (settings.restricted && item.chapterId > settings.freeChapterId) {
                titleView.setTextColor(disabledColor);
                return true;
            }
            return false;
        }

        private void updateEnabled(ExpandableItem item, SelectorCL view) {
            if (settings.restricted && item.chapterId > settings.freeChapterId) {
                view.setEnable(false);
            } else {
                view.setEnable(true);
            }
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder baseViewHolder = super.onCreateViewHolder(parent, viewType);

            // Registers the expand icon as a child view, so tapping it goes to onItemChildClick
            // and toggles the entry instead of opening it.
            baseViewHolder.addOnClickListener(R.id.iv_epub_menu_tree);
            return baseViewHolder;
        }
    }

    /**
     * 展开当前项
     */
    private void expandCurrent(List<ExpandableItem> items, MenuTreeAdapter adapter) {
        // Index i serves as an adapter position; it matches because every entry starts collapsed
        // and the loop stops at the first expansion, which inserts rows after it. A chapter with
        // more than 50 sub-items stays collapsed, and false expands without animation.
        for (int i = 0; items != null && i < items.size(); i++) {
            ExpandableItem item = items.get(i);
            if (bookData.currentChapterId == item.chapterId && item.subItems.size() <= 50) {
                adapter.expand(i, false);
                break;
            }
        }
    }

    private void bindViews(View v) {
        recyclerView = (RecyclerView) v.findViewById(R.id.rv_menu_menu);
    }

    /**
     * Dispatches by view id: the row root opens the entry and the expand icon toggles it.
     */
    private void onItemChildClick(MenuTreeAdapter adapter, BaseQuickAdapter ad, View view, int position) {
        int id = view.getId();
        if (id == R.id.root_epub_menu_tree) { // 点击的目录项
            openItem(adapter, position);
        } else if(id == R.id.iv_epub_menu_tree){ // 点击的展开符号
            toggleExpand(adapter, position);
        }
    }

    private void onItemClick(MenuTreeAdapter adapter, BaseQuickAdapter ad, View view, int position) {
        openItem(adapter, position);
    }

    private void bindAdapter(MenuTreeAdapter adapter, List<ExpandableItem> list) {
        recyclerView.setAdapter(adapter);
        // Expansion follows setAdapter, so the inserted rows go through the attached adapter.
        expandCurrent(list, adapter);
    }

    public static MenuTreeFragment newInstance() {
        MenuTreeFragment f = new MenuTreeFragment();
        Bundle b = new Bundle();
        f.setArguments(b);
        return f;
    }

    /**
     * position is an adapter position, so it counts the rows of any expanded entries above;
     * restricted chapters past freeChapterId neither expand nor collapse.
     */
    private void toggleExpand(MenuTreeAdapter ad, int position) {
        ExpandableItem item = ad.getItem(position);
        if (item != null) {
            if (!bookData.restricted || item.chapterId <= bookData.freeChapterId) {
                if (item.isExpanded()) {
                    ad.collapse(position);
                } else {
                    ad.expand(position);
                }
            }
        }
    }

    /**
     * Does nothing until setupList has set itemListener, or when the chapter is restricted.
     */
    private void openItem(MenuTreeAdapter adapter, int position) {
        if (itemListener != null) {
            ExpandableItem item = adapter.getItem(position);
            if (item != null) {
                if (!bookData.restricted || item.chapterId <= bookData.freeChapterId) {
                    itemListener.onItemSelected(item);
                }
            }
        }
    }

    /**
     * initialize and bind recyclerView
     */
    private void setupList() {
        // Stays null when showTree is false; expandCurrent then skips its loop.
        List<ExpandableItem> list = null;
        if (bookData.showTree) {
            // A new list, but the entries are the same objects as in treeItems, so the collapse
            // below also changes the settings' entries.
            list = new ArrayList<>(this.bookData.treeItems);

            for (ExpandableItem expandableItem : list) {
                if (expandableItem.expanded) {
                    expandableItem.setExpanded(false);
                }
            }
        }

        recyclerView.setHasFixedSize(true);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        final MenuTreeAdapter adapter = new MenuTreeAdapter(list);
        // Taken from the activity here; openItem ignores clicks while it is null.
        itemListener = activity.getMenuItemSelectedListener();
        adapter.setOnItemClickListener((ad, v, pos) -> onItemClick(adapter, ad, v, pos));
        adapter.setOnItemChildClickListener((ad, v, pos) -> onItemChildClick(adapter, ad, v, pos));

        List<ExpandableItem> finalList = list;
        recyclerView.post(() -> bindAdapter(adapter, finalList));
    }

    @Override
    protected void onAttachContext(Context context) {
        this.context = context;
        this.activity = (MelteTorActivity2) getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateView; it needs bookData and recyclerView from
        // onCreateView and activity from onAttachContext.
        setupList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.viewer_fragement_menu_menu, container, false);
        getArguments();
        bookData = ReaderSettings.getInstance();
        bindViews(v);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        context = null;
        activity = null;
        super.onDetach();
    }


    public interface OnMenuItemSelectedListener {
        /**
         * openItem passes an ExpandableItem here, so ExpandableItem must be assignable to
         * ChapterItem.
         */
        void onItemSelected(ChapterItem chapterItem);
    }
}
