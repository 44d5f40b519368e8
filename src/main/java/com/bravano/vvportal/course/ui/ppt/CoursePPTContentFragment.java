/*
 * Shows one PPT page's content and relays saved handwriting to the hosting CoursePPTActivity. It
 * listens on the EventBus only between onStart and onStop. PptPageLoadedEvent sets the page number
 * and the text, and PageDrawingEvent records a drawing meant for this page and hands every drawing
 * on to the activity. The toolbar events the activity posts update the fragment's own painting
 * flag and its strokes and undone lists.
 */
package com.bravano.vvportal.course.ui.ppt;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import base.BaseFragment;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;
import com.domainname.portal.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import courseevent.CleanEvent;
import courseevent.PageDrawingEvent;
import courseevent.PaintClickEvent;
import courseevent.PptPageLoadedEvent;
import courseevent.RedoEvent;
import courseevent.UndoEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * One PPT page of a course: its content and the drawing over it, with paint, undo, redo and clean.
 */
public class CoursePPTContentFragment extends BaseFragment {
    @BindView(R.id.tv_ppt_content_title)
    protected TextView titleView;
    @BindView(R.id.tv_ppt_content_content)
    protected TextView contentView;
    /**
     * Holds the ButterKnife binding made in onCreateView. onDestroyView unbinds it, which sets
     * titleView and contentView back to null.
     */
    private Unbinder unbinder;
    /**
     * Page number from the last PptPageLoadedEvent; it is 0 before any event arrives.
     */
    protected int page;
    /**
     * The last drawing whose event position matched page.
     */
    protected Object drawing;
    protected boolean painting;
    protected final List<Object> strokes = new ArrayList<>();
    protected final List<Object> undone = new ArrayList<>();

    public static CoursePPTContentFragment newInstance() {
        return new CoursePPTContentFragment();
    }

    @Override
    protected void onAttachContext(Context context) {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_ppt_content, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound views. The binding forgets its target, so calling unbind a
        // second time would throw.
        unbinder.unbind();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered check avoids the exception EventBus throws when the same subscriber
        // registers twice.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /** Shows the page's HTML, as text, in the page's content area. */
    protected void showContent(String text) {
        // contentView is null after onDestroyView, so content arriving then is dropped, and null
        // text clears the view. Html.FROM_HTML_MODE_COMPACT needs API level 24 or higher.
        if (contentView != null) contentView.setText(text != null ? Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT) : null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDrawingReady(PageDrawingEvent event) {
        if (event.position == page) drawing = event.drawing;
        // The activity is called even for drawings of other pages, because its showDrawing
        // compares the position with the page on screen.
        if (getActivity() instanceof CoursePPTActivity) ((CoursePPTActivity) getActivity()).showDrawing(event.drawing);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContentReady(PptPageLoadedEvent event) {
        page = event.page;
        showContent(event.html);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaintClick(PaintClickEvent event) {
        painting = !painting;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUndo(UndoEvent event) {
        // Undo moves the newest stroke onto the undone stack, and redo puts back the most recently
        // undone stroke first.
        if (!strokes.isEmpty()) undone.add(strokes.remove(strokes.size() - 1));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRedo(RedoEvent event) {
        if (!undone.isEmpty()) strokes.add(undone.remove(undone.size() - 1));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClean(CleanEvent event) {
        // Clearing undone too means nothing can be redone after a clean.
        strokes.clear();
        undone.clear();
    }
}
