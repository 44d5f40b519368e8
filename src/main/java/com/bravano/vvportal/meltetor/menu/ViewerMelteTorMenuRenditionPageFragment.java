/*
 * Shows a five-column grid of the page numbers 1 to renditionPageCount and marks the cell equal to
 * the current rendition page as selected. A tap posts an OffsetBox carrying the cell's zero-based
 * position on the EventBus, as long as that page is within availablePageCount. The RecyclerView is
 * bound with ButterKnife in onCreateView and unbound in onDestroyView.
 */
package com.bravano.vvportal.meltetor.menu;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.domainname.app.R;
import com.ruffian.library.widget.RTextView;

import java.util.ArrayList;

import app.model3.OffsetBox;

import reader.ReaderSettings;

import org.greenrobot.eventbus.EventBus;

import base.BaseFragment;

public class ViewerMelteTorMenuRenditionPageFragment extends BaseFragment {
    @BindView(R.id.rv_menu_bookmark)
    RecyclerView rv;

    private ReaderSettings readerSettings;

    private Unbinder unbinder;

    public ViewerMelteTorMenuRenditionPageFragment() {
    }

    public static ViewerMelteTorMenuRenditionPageFragment newInstance() {
        Bundle args = new Bundle();
        ViewerMelteTorMenuRenditionPageFragment fragment = new ViewerMelteTorMenuRenditionPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onAttachContext(Context context) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View flContent = inflater.inflate(R.layout.viewer_fragement_menu_bookmark, container, false);

        flContent.setOnTouchListener((v, event) -> consumeTouch(v, event));

        // Binding comes before initPageGrid, which uses rv.
        unbinder = ButterKnife.bind(this, flContent);

        readerSettings = ReaderSettings.getInstance();

        initPageGrid();

        return flContent;
    }

    // Swallows every touch so it does not reach the views below this fragment.
    private static boolean consumeTouch(View v, MotionEvent event) {
        return true;
    }

    private void initPageGrid() {
        rv.setLayoutManager(new GridLayoutManager(getContext(), 5));

        PageNumberAdapter adapter = new PageNumberAdapter();
        rv.setAdapter(adapter);

        ArrayList<Integer> pageNumberList = new ArrayList<>();
        // For example, a count of 3 gives cells 1, 2 and 3; a count of 0 or less leaves the grid
        // empty.
        for (int i = 0; i < readerSettings.renditionPageCount; i++) {
            pageNumberList.add(i + 1);
        }
        adapter.setNewData(pageNumberList);

        // The click goes to onPageNumberClick together with this adapter, read through its own
        // reference.
        adapter.setOnItemClickListener((adapter1, view, position) -> onPageNumberClick(adapter, adapter1, view, position));
    }

    private void onPageNumberClick(PageNumberAdapter adapter, BaseQuickAdapter adapter1, View view, int position) {
        Integer pageNumber = adapter.getItem(position);
        // Cell numbers run one ahead of positions, so with availablePageCount 4 the cells 1 to 4
        // (positions 0 to 3) respond and a tap on cell 5 is ignored.
        if (readerSettings.availablePageCount >= pageNumber) {
            // The position, not the page number, is sent, so cell 1 posts 0.
            EventBus.getDefault().post(new OffsetBox(position));
        }
    }

    @Override
    public void onDestroyView() {
        // Clears rv; a second unbind throws IllegalStateException.
        unbinder.unbind();
        super.onDestroyView();
    }

    static class PageNumberAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

        public PageNumberAdapter() {
            super(R.layout.layout_meltetor_rendition_page);
        }

        @Override
        protected void convert(BaseViewHolder helper, Integer item) {
            RTextView tv = (RTextView) helper.getView(R.id.tv_meltetor_redition_page_item);
            tv.getHelper();

            // Worked out on each bind, so the highlight follows currentRenditionPage only when
            // cells are bound again.
            boolean isSelected = ReaderSettings.getInstance().currentRenditionPage == item;

            tv.setSelected(isSelected);
            tv.setText(item.toString());
        }
    }
}
