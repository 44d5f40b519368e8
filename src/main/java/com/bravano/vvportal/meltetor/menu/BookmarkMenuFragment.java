/*
 * Shows the reader's bookmarks in a RecyclerView and lets a long press delete one. The list comes
 * from the ReaderSettings singleton when the view is created, and is rebuilt whenever a LessonList
 * event arrives on the main thread. Both paths drop the marker bookmarks, and then the adapter
 * prunes entries past maxPageId and sorts the rest by addTime. The adapter and the delete dialog
 * share one ArrayList, so removing from it and then notifying the adapter keeps rows and data in
 * step. Row clicks go to the host activity's listener, and each confirmed deletion is announced by
 * posting a LessonHolder on the default EventBus.
 */
package com.bravano.vvportal.meltetor.menu;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.domainname.ajvCPO3.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.meltetor.activity.MelteTorActivity2;
import com.bravano.vvportal.meltetor.activity.view.ClearNoteDialog;

import app.course.EpubBookmarkData;
import app.model3.LessonHolder;
import app.model3.LessonList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import reader.ReaderSettings;

import base.BaseFragment;

public class BookmarkMenuFragment extends BaseFragment {

    /**
     * Set in onAttachContext and cleared in onDetach; setupList, each holder's bind and the
     * LessonList handler read activity while the fragment is attached.
     */
    private Context context;
    private MelteTorActivity2 activity;
    /**
     * ReaderSettings singleton, loaded in onCreateView; the adapter constructor also reads its
     * maxPageId through this enclosing field.
     */
    private ReaderSettings bookData;

    private RecyclerView recyclerView;

    public BookmarkMenuFragment() {
    }

    private void bindViews(View v) {
        recyclerView = (RecyclerView) v.findViewById(R.id.rv_menu_bookmark);
    }

    private void bindAdapter(final BookmarkAdapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    private void bindAdapterLater(final BookmarkAdapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public static BookmarkMenuFragment newInstance() {
        BookmarkMenuFragment f = new BookmarkMenuFragment();
        Bundle b = new Bundle();
        f.setArguments(b);
        return f;
    }

    /**
     * bs must be the same list object the adapter holds, and bsPosition an index into it; both
     * come from the long-click listener built alongside the adapter.
     */
    private void showDeleteDialog(final BookmarkAdapter adapter,
                                  final ArrayList<EpubBookmarkData> bs,
                                  final int bsPosition) {
        final ClearNoteDialog dialog = new ClearNoteDialog(getContext());
        dialog.setTitle("删除选中书签");
        dialog.setListener(new ClearNoteDialog.ClearNoteDialogListener() {
            @Override
            public void onConfirm() {
                Log.v("书签Fragment", " <确定删除书签> ");
                Log.v("书签Fragment", " <Data> " + bs.get(bsPosition).toString());
                // Posted before the removal, while bs.get(bsPosition) still returns the chosen
                // bookmark.
                org.greenrobot.eventbus.EventBus.getDefault().post(new LessonHolder(bs.get(bsPosition)));
                // Removing from bs also removes the row's data from the adapter, because the
                // adapter keeps this very list and not a copy of it.
                bs.remove(bsPosition);
                adapter.notifyItemRemoved(bsPosition);
                // The row that slides into bsPosition is rebound so bind recomputes its
                // same-section test against its new predecessor. For example, with sections
                // [2,5,5] and row 1 deleted, the second 5 now follows 2 and its title must show
                // again. If the last row was removed, nothing sits at bsPosition and the call is
                // skipped.
                if (bsPosition < bs.size()) {
                    adapter.notifyItemChanged(bsPosition);
                }
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                Log.v("书签Fragment", " <取消删除书签> ");
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Needs bookData, context, activity and recyclerView already set; onCreateView calls it after
     * loading bookData and finding the RecyclerView.
     */
    private void setupList() {
        // Tells RecyclerView that item changes do not alter its own size, so inserts and removals
        // skip relaying out the list view itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        // Bookmarks whose text is exactly "meltetor_book_mark" are kept out of the list. A bookmark
        // with null text throws here.
        ArrayList<EpubBookmarkData> realBookData = new ArrayList<>();
        for (int i = 0; i < bookData.bookmarks.size(); i++) {
            EpubBookmarkData epubBookmarkData = bookData.bookmarks.get(i);
            if (!epubBookmarkData.text.equals("meltetor_book_mark")) {
                realBookData.add(epubBookmarkData);
            }
        }

        final ArrayList<EpubBookmarkData> bookmarks = realBookData;

        // The adapter prunes and sorts bookmarks in place, so the list the dialog edits later has
        // the same order as the rows on screen.
        final BookmarkAdapter adapter = new BookmarkAdapter(context, activity.getBookmarkClickListener(), bookmarks);
        // Long-click listeners must be set before the RecyclerView creates holders, because
        // onCreateViewHolder copies the adapter's current listener into each new holder.
        adapter.setLongClickListener(new OnBookmarkLongClickListener() {
            @Override
            public void onLongClick2(int pageId, float scrollRatio, int chapterId, int position) {
                Log.v("书签Fragment", " <长按事件> " + position);
                showDeleteDialog(adapter, bookmarks, position);
            }
        });
        // The adapter keeps a single long-click listener, so this one replaces the logging
        // listener set just above.
        adapter.setLongClickListener(new OnBookmarkLongClickListener() {
            @Override
            public void onLongClick2(int pageId, float scrollRatio, int chapterId, int position) {
                showDeleteDialog(adapter, bookmarks, position);
            }
        });

        // Posted, so the adapter is attached on a later main-thread pass instead of during
        // onCreateView.
        recyclerView.post(() -> bindAdapterLater(adapter));
    }

    /** method from fragment */

    @Override
    protected void onAttachContext(Context context) {
        this.context = context;
        // The activity is assumed to be MelteTorActivity2; any other host throws ClassCastException
        // here.
        this.activity = (MelteTorActivity2) getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole lifetime rather than just its view's, and paired
        // with the unregister in onDestroy.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.viewer_fragement_menu_bookmark, container, false);
        getArguments();
        // Must be set before setupList, which reads bookmarks here and maxPageId through the
        // adapter.
        bookData = ReaderSettings.getInstance();
        bindViews(v);
        setupList();
        return v;
    }

    @Override
    public void onDestroy() {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // onDestroy has already unregistered from EventBus by the time the fragment detaches, so
        // no LessonList event reaches these cleared fields through this fragment's subscription.
        context = null;
        activity = null;
        super.onDetach();
    }

    /**
     * 用于处理点击事件的接口
     */
    public interface OnBookmarkClickListener {
        void onClick2(int pageId, float scrollRatio, int chapterId);
    }

    /**
     * 用于处理长按事件的接口
     */
    public interface OnBookmarkLongClickListener {
        void onLongClick2(int pageId, float scrollRatio, int chapterId, int position);
    }

    /**
     * Caches one row's views and the position data of the bookmark last bound to it, and forwards
     * taps and long presses to the listeners the adapter handed in at creation.
     */
    class BookmarkViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private final boolean isCompactLayout;

        private View titleLine;
        private View textLine;

        private TextView titleView;
        private TextView textView;
        private ImageView imageView;

        private TextView timeView;
        private TextView contentView;

        /**
         * Copied from the bookmark in bind and reported on click, so a recycled holder reports the
         * row it was last bound to.
         */
        private int pageId;
        private float scrollRatio;
        private int chapterId;

        private OnBookmarkClickListener clickListener;
        private OnBookmarkLongClickListener longClickListener;

        BookmarkViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            isCompactLayout = true;
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            if (isCompactLayout) {
                this.titleLine = itemView.findViewById(R.id.line_bookmark_title);
                this.textLine = itemView.findViewById(R.id.line_bookmark_text);

                this.titleView = (TextView) itemView.findViewById(R.id.tv_viewer_bookmark_title);
                this.textView = (TextView) itemView.findViewById(R.id.tv_viewer_bookmark_text);
                this.imageView = (ImageView) itemView.findViewById(R.id.iv_viewer_bookmark_text);
            } else {
                this.timeView = (TextView) itemView.findViewById(R.id.tv_viewer_bookmark_time);
                TextView pageView = (TextView) itemView.findViewById(R.id.tv_viewer_bookmark_page);
                this.contentView = (TextView) itemView.findViewById(R.id.tv_viewer_bookmark_text);
            }

        }

        /**
         * isSamePage is true when the row before it in the list has the same sectionNo. The section
         * title and separator are then hidden, so consecutive bookmarks of one section share a
         * header.
         */
        public void bind(EpubBookmarkData data, int position, boolean isSamePage) {
            if (data == null) {
                return;
            }
            // A null bookmark returns early, leaving the holder's earlier values and views
            // unchanged.
            this.pageId = data.sectionNo;
            this.scrollRatio = data.percent;
            // chapterId takes the bookmark's isLand value and is only passed on to the listeners.
            this.chapterId = data.isLand;

            if (isCompactLayout) {

                // The title is looked up by section number through the activity, so binding needs
                // the fragment to be attached.
                String titleText = activity.getBookHelper().getSectionTitle(pageId);
                if (!TextUtils.isEmpty(titleText)) {
                    titleView.setText(titleText);
                    this.titleView.setVisibility(View.VISIBLE);
                    // With sections [4,4,7] and non-empty titles: row 0 shows its title with no
                    // lines, row 1 hides its title and both lines, and row 2 shows its title and
                    // titleLine. textLine is hidden in every branch.
                    if (position != 0) {
                        if (isSamePage) {
                            this.titleLine.setVisibility(View.GONE);
                            this.textLine.setVisibility(View.GONE);
                            this.titleView.setVisibility(View.GONE);
                        } else {
                            this.titleLine.setVisibility(View.VISIBLE);
                            this.textLine.setVisibility(View.GONE);
                        }
                    } else {
                        this.titleLine.setVisibility(View.GONE);
                        this.textLine.setVisibility(View.GONE);
                    }
                } else {
                    this.titleView.setVisibility(View.GONE);
                    this.titleLine.setVisibility(View.GONE);
                    this.textLine.setVisibility(View.GONE);
                }

                this.textView.setText(data.text);
                this.textView.setVisibility(View.VISIBLE);
                this.imageView.setVisibility(View.VISIBLE);
            } else {

                Resources res = BaseApplication.instance.getResources();
                long ms = System.currentTimeMillis();
                long ds = ms / 1000;
                long lper = ds - data.addTime;

                if (lper < 60) {
                    timeView.setText(res.getString(R.string.s0029));
                } else if (lper < 3600) {
                    timeView.setText(String.format(res.getString(R.string.s0005), (int) (lper / 60)));
                } else if (lper < 86400) {
                    timeView.setText(String.format(res.getString(R.string.s0007), (int) (lper / 3600)));
                } else {
                    SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.sts_19032), Locale.getDefault());
                    timeView.setText(sdf.format(new Date(ms)));
                }
                this.contentView.setText(data.text);
            }
        }

        public void setClickListener(OnBookmarkClickListener listener) {
            this.clickListener = listener;
        }

        public void setLongClickListener(OnBookmarkLongClickListener listener) {
            this.longClickListener = listener;
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onClick2(pageId, scrollRatio, chapterId);
            }
        }

        /**
         * The live adapter position at press time is the index into the shared list that
         * showDeleteDialog removes. Returning true consumes the press, so onClick does not also
         * fire.
         */
        @Override
        public boolean onLongClick(View v) {
            if (longClickListener != null) {
                int position = getAdapterPosition();
                longClickListener.onLongClick2(pageId, scrollRatio, chapterId, position);
            }
            return true;
        }
    }


    /**
     * Builds one holder type over a list it edits in place; the listeners it holds are copied into
     * holders only when they are created.
     */
    class BookmarkAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private OnBookmarkClickListener clickListener;
        private OnBookmarkLongClickListener longClickListener;
        private ArrayList<EpubBookmarkData> bookmarks;

        /**
         * lastPageId follows bind order, not list order. The same-page test compares against the
         * previous row in the list instead.
         */
        private int lastPageId = -1;
        private boolean isCompactLayout = true;

        BookmarkAdapter(Context context, OnBookmarkClickListener listener, ArrayList<EpubBookmarkData> bookmarks) {
            this.inflater = LayoutInflater.from(context);
            this.bookmarks = bookmarks;
            this.clickListener = listener;

            // A null list is replaced by an empty one, so getItemCount and binding need no null
            // checks.
            if (this.bookmarks == null) {
                this.bookmarks = new ArrayList<>();
            } else {
                // Walks from the end so that each removal leaves the indices still to be visited
                // unchanged; bookmarks whose sectionNo exceeds the book's maxPageId are dropped.
                for (int i = this.bookmarks.size() - 1; i > -1; i--) {
                    EpubBookmarkData tempData = this.bookmarks.get(i);
                    if (tempData.sectionNo > bookData.maxPageId) {
                        this.bookmarks.remove(tempData);
                    }
                }
                // Sorted oldest first; Collections.sort is stable, so bookmarks with equal addTime
                // keep their filtered order.
                Collections.sort(this.bookmarks, (o1, o2) -> {
                    return compareByTime(o1, o2);
                });
            }
        }

        /**
         * Negative when o1 was added earlier: addTime 100 against 250 gives -150, placing 100
         * first.
         */
        private static int compareByTime(EpubBookmarkData o1, EpubBookmarkData o2) {
            return o1.addTime - o2.addTime;
        }

        @Override
        public int getItemCount() {
            return bookmarks.size();
        }

        public void setLongClickListener(OnBookmarkLongClickListener listener) {
            this.longClickListener = listener;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof BookmarkViewHolder) {
                // The same-section test reads the list neighbour at position - 1, so its result
                // does not depend on which rows were bound before.
                EpubBookmarkData data = bookmarks.get(position);
                ((BookmarkViewHolder) holder).bind(data, position,
                        position > 0 && data.sectionNo == bookmarks.get(position - 1).sectionNo);
                lastPageId = data.sectionNo;
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            int layoutResId;
            if (isCompactLayout) {
                layoutResId = R.layout.viewer_item_meltetor_menu_bookmark_v_two;
            } else {
                layoutResId = R.layout.viewer_item_meltetor_menu_bookmark;
            }
            View v = inflater.inflate(layoutResId, parent, false);
            // Each holder takes the listeners current at creation; later setter calls on the
            // adapter do not reach existing holders.
            BookmarkViewHolder holder = new BookmarkViewHolder(v);
            holder.setClickListener(clickListener);
            holder.setLongClickListener(longClickListener);
            return holder;
        }
    }

    /************ 通知 ************/

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchMenuBookMarkEvent(LessonList lessonList) {
        // Rebuilds the whole list from the event. The same "meltetor_book_mark" filter and the
        // adapter's pruning and sorting apply.
        ArrayList<EpubBookmarkData> bs = lessonList.getItems();
        ArrayList<EpubBookmarkData> realBookData = new ArrayList<>();
        for (int i = 0; i < bs.size(); i++) {
            EpubBookmarkData epubBookmarkData = bs.get(i);
            if (!epubBookmarkData.text.equals("meltetor_book_mark")) {
                realBookData.add(epubBookmarkData);
            }
        }
        final ArrayList<EpubBookmarkData> bookmarks = realBookData;

        // The new adapter owns a new list, so later deletions index into this list and not the
        // previous one.
        final BookmarkAdapter adapter = new BookmarkAdapter(context, activity.getBookmarkClickListener(), bookmarks);
        adapter.setLongClickListener(new OnBookmarkLongClickListener() {
            @Override
            public void onLongClick2(int pageId, float scrollRatio, int chapterId, int position) {
                showDeleteDialog(adapter, bookmarks, position);
            }
        });

        // Needs recyclerView, which is set in onCreateView, and activity, read above for the click
        // listener.
        recyclerView.post(() -> bindAdapter(adapter));

    }


}
