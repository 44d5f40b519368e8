/*
 * Runs a lighter two-tab dialog that shows the book name as its title, with menu and bookmark tabs
 * over a ViewPager. A tab tap jumps the pager with a zero scroll duration, and onPageSelected
 * restores 400, records currentPage, restyles the tabs and stores the page. The selected tab is
 * marked only by darker, larger text. The starting page is the AppPreferences value that
 * EpubMenuFragment also writes. Dismissal posts ToggleHolder(true) and notifies the
 * MelteTorActivity2 host.
 */
package com.bravano.vvportal.meltetor.menu;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.domainname.app.R;
import com.ruffian.library.widget.RTextView;

import app.model3.ToggleHolder;

import app.util.TextFormatUtils;

import app.prefs.AppPreferences;

import app.viewer.PagerDialogFragment;

import com.bravano.vvportal.meltetor.activity.MelteTorActivity2;

import reader.ReaderSettings;

import org.greenrobot.eventbus.EventBus;

public class EpubSimpleMenuFragment extends PagerDialogFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private TextView titleView;

    private RTextView bookmarkButton;

    private RTextView menuButton;

    /**
     * Kept from attachment so onDismiss can notify it, then cleared there.
     */
    private MelteTorActivity2 hostActivity;

    private MenuPagerAdapter pagerAdapter;

    private int currentPage;

    public EpubSimpleMenuFragment() {
    }


    public static EpubSimpleMenuFragment newInstance() {
        Bundle args = new Bundle();
        EpubSimpleMenuFragment fragment = new EpubSimpleMenuFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onAttachContext(Context context) {
        hostActivity = (MelteTorActivity2) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_fragment_epub_v_two_menu, container, false);

        // This preference is shared with EpubMenuFragment, so it can hold 2, that menu's note
        // page.
        currentPage = AppPreferences.getViewerEpubMenuPage();

        bindViews(v);

        bindListeners();

        initViews();

        return v;
    }

    private void bindViews(View v) {
        titleView = (TextView) v.findViewById(R.id.tv_menu_title);
        TextView annotationEmptyText = (TextView) v.findViewById(R.id.tv_annotation_empty);

        LinearLayout topBarLayout = (LinearLayout) v.findViewById(R.id.rl_menu_top_bar);

        bookmarkButton = (RTextView) v.findViewById(R.id.btn_menu_bookmark);
        menuButton = (RTextView) v.findViewById(R.id.btn_menu_menu);

        viewPager = (ViewPager) v.findViewById(R.id.pager_menu);
    }

    private void bindListeners() {

        menuButton.setOnClickListener(this);
        bookmarkButton.setOnClickListener(this);

        viewPager.addOnPageChangeListener(this);
    }

    private void initViews() {
        TextFormatUtils.setFallbackText(titleView, ReaderSettings.getInstance().bookName);
        selectTab(currentPage);

        setupPager();
    }

    /**
     * Position 2, which only the shared preference can bring here, leaves both tabs unselected.
     */
    private void selectTab(int position) {
        switch (position) {
            case 0:
                styleMenu(true);
                styleBookmark(false);
                break;

            case 1:
                styleBookmark(true);
                styleMenu(false);
                break;

            case 2:
                styleMenu(false);
                styleBookmark(false);
                break;
        }
    }

    private void setupPager() {
        replaceScroller();

        // The adapter always has two pages, so this pager only has positions 0 and 1.
        pagerAdapter = new MenuPagerAdapter(getChildFragmentManager());
        super.setupPager(pagerAdapter, currentPage);
    }

    /**
     * Selected text is black at cc alpha and 16 sp, against 80 alpha and 14 sp otherwise, so the
     * chosen tab is darker and larger.
     */
    private void styleMenu(boolean isSelected){
        if (isSelected) {
            menuButton.setTextColor(Color.parseColor("#cc000000"));
            menuButton.setTextSize(16);
        } else {
            menuButton.setTextColor(Color.parseColor("#80000000"));
            menuButton.setTextSize(14);
        }
    }

    private void styleBookmark(boolean isSelected){

        if (isSelected) {
            bookmarkButton.setTextColor(Color.parseColor("#cc000000"));
            bookmarkButton.setTextSize(16);
        } else {
            bookmarkButton.setTextColor(Color.parseColor("#80000000"));
            bookmarkButton.setTextSize(14);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        // Re-enabled after clickable_time milliseconds, so quick repeated taps are dropped.
        v.setClickable(false);
        Log.v("功能栏", "onClick ");
        switch (v.getId()) {
            case R.id.btn_menu_menu:
                Log.v("功能栏", " <目录> " + currentPage);
                // Nothing happens for the tab already shown; currentPage follows in onPageSelected
                // once the pager moves.
                if (currentPage != 0) {
                    selectTab(0);
                    switchToPage(0);
                }
                break;
            case R.id.btn_menu_bookmark:
                Log.v("功能栏", " <书签> " + currentPage);
                if (currentPage != 1) {
                    selectTab(1);
                    switchToPage(1);
                }
                break;
        }
        v.postDelayed(() -> enableClick(v), getResources().getInteger(R.integer.clickable_time));
    }

    private static void enableClick(View v) {
        v.setClickable(true);
    }

    private void switchToPage(int pageNumber) {
        // Zero duration jumps without scrolling; onPageSelected puts 400 back for swipes.
        scroller.duration = 0;
        viewPager.setCurrentItem(pageNumber);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        EventBus.getDefault().post(new ToggleHolder(true));

        // The host is told before the reference is dropped.
        hostActivity.onMenuDismissed();
        hostActivity = null;
        super.onDismiss(dialog);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        scroller.duration = 400;
        // With the two-page adapter only 0 and 1 arrive; any other position would store
        // currentPage unchanged.
        switch (position) {
            case 0:
                currentPage = 0;
                selectTab(0);
                break;

            case 1:
                currentPage = 1;
                selectTab(1);
                break;
        }

        // Stored so the next opening of either menu starts on this page.
        AppPreferences.setViewerEpubMenuPage(currentPage);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("KEY_EPUB_MENU_CURRENT_PAGE", currentPage);
    }

    @Override
    public void onStart() {
        // Unlike the three-tab menu, this dialog is not resized on start.
        super.onStart();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // A missing key gives 0; the restored page replaces the preference value read in
            // onCreateView.
            currentPage = savedInstanceState.getInt("KEY_EPUB_MENU_CURRENT_PAGE");
            viewPager.setCurrentItem(currentPage);
        }
    }
}
