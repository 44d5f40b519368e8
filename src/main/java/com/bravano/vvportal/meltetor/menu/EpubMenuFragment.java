/*
 * Runs a full-screen dialog with three tab buttons for menu, bookmark and note above a ViewPager,
 * and keeps the selected tab and the shown page in step. A tap on a tab selects it and jumps the
 * pager with a zero scroll duration. However the page changes, onPageSelected then restores the
 * 400 duration, records currentPage, restyles the tabs and stores the page in AppPreferences. The
 * starting page comes from those preferences and, after a restore, from the saved state. Closing
 * the dialog posts a ToggleHolder(true) on the EventBus and tells the MelteTorActivity2 host that
 * the menu was dismissed.
 */
package com.bravano.vvportal.meltetor.menu;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.domainname.app.R;
import com.ruffian.library.widget.RTextView;

import util.DensityUtils;

import app.model3.ToggleHolder;

import app.util.DialogSizer;

import app.prefs.AppPreferences;

import app.viewer.PagerDialogFragment;

import com.bravano.vvportal.meltetor.activity.MelteTorActivity2;

import com.ruffian.library.widget.helper.ShapeHelper;

import reader.ReaderSettings;

import org.greenrobot.eventbus.EventBus;

public class EpubMenuFragment extends PagerDialogFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private View returnButton;

    private RTextView bookmarkButton;

    private RTextView menuButton;

    private RTextView noteButton;

    /**
     * Set when attached, and cleared in onDismiss right after it is told of the dismissal.
     */
    private MelteTorActivity2 hostActivity;

    private MenuPagerAdapter pagerAdapter;

    /**
     * Index of the shown page: 0 menu, 1 bookmark, 2 note; it is set in onCreateView,
     * onPageSelected and on state restore.
     */
    private int currentPage;

    public EpubMenuFragment() {
    }


    public static EpubMenuFragment newInstance() {
        Bundle args = new Bundle();
        EpubMenuFragment fragment = new EpubMenuFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onAttachContext(Context context) {
        // Throws ClassCastException if hosted by any activity other than MelteTorActivity2.
        hostActivity = (MelteTorActivity2) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(1, R.style.left_dialog_fragment_theme_full_screen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DialogSizer.setFragmentDialogCancelable(this, true);

        View v = inflater.inflate(R.layout.viewer_fragment_meltetor_menu, container, false);

        // Read before the views are set up, since initViews uses it to pick the first selected tab
        // and the pager's first page.
        currentPage = AppPreferences.getViewerEpubMenuPage();

        bindViews(v);

        bindListeners();

        initViews();

        return v;
    }

    private void bindViews(View v) {
        returnButton = v.findViewById(R.id.btn_menu_return);

        bookmarkButton = (RTextView) v.findViewById(R.id.btn_menu_bookmark);
        menuButton = (RTextView) v.findViewById(R.id.btn_menu_menu);
        noteButton = (RTextView) v.findViewById(R.id.btn_menu_note);

        // viewPager is not declared here, so it comes from PagerDialogFragment; setupPager and
        // switchToPage rely on it too.
        viewPager = (ViewPager) v.findViewById(R.id.pager_menu);
    }

    private void bindListeners() {
        returnButton.setOnClickListener(this);

        menuButton.setOnClickListener(this);
        bookmarkButton.setOnClickListener(this);
        noteButton.setOnClickListener(this);

        viewPager.addOnPageChangeListener(this);
    }

    private void initViews() {
        styleTabs();

        selectTab(currentPage);

        setupPager();
    }

    private void selectTab(int position) {
        // Leaves exactly one of the three buttons selected; any position outside 0 to 2 changes
        // nothing.
        switch (position) {
            case 0:
                setMenuSelected(true);
                setBookmarkSelected(false);
                setNoteSelected(false);
                break;

            case 1:
                setBookmarkSelected(true);
                setMenuSelected(false);
                setNoteSelected(false);
                break;

            case 2:
                setNoteSelected(true);
                setMenuSelected(false);
                setBookmarkSelected(false);
                break;
        }
    }

    /**
     * Gives the three tabs the same two colors, swapped between states: normally dark text and
     * border on a light background, and when selected light text on a dark background. The 1 dp
     * border and 5 dp radius are turned into pixels first.
     */
    private void styleTabs() {
        int currentStrokeColor = Color.parseColor("#666666");
        int currentBgColor = Color.parseColor("#fcfaf6");
        int strokeWidth = DensityUtils.dp2px(1);
        int r = DensityUtils.dp2px(5);


        ShapeHelper h1 = menuButton.getHelper();
        ShapeHelper h2 = bookmarkButton.getHelper();
        ShapeHelper h3 = noteButton.getHelper();

        h1.setTextColorNormal(currentStrokeColor);
        h1.setTextColorSelected(currentBgColor);
        h1.setBackgroundColorNormal(currentBgColor);
        h1.setBackgroundColorSelected(currentStrokeColor);
        h1.setBorderWidthNormal(strokeWidth);
        h1.setBorderColorNormal(currentStrokeColor);


        h2.setTextColorNormal(currentStrokeColor);
        h2.setTextColorSelected(currentBgColor);
        h2.setBackgroundColorNormal(currentBgColor);
        h2.setBackgroundColorSelected(currentStrokeColor);
        h2.setBorderWidthNormal(strokeWidth);
        h2.setBorderColorNormal(currentStrokeColor);


        h3.setTextColorNormal(currentStrokeColor);
        h3.setTextColorSelected(currentBgColor);
        h3.setBackgroundColorNormal(currentBgColor);
        h3.setBackgroundColorSelected(currentStrokeColor);
        h3.setBorderWidthNormal(strokeWidth);
        h3.setBorderColorNormal(currentStrokeColor);


        // Only the outer corners are rounded, the left ones of the menu tab here and the right
        // ones of the note tab below, so the row reads as one bar.
        h1.setCornerRadius(r, 0, 0, r);
        // In rendition mode the bookmark tab is relabelled with the epub_page string and the note
        // tab's visibility is left as the layout sets it; otherwise the note tab is shown and the
        // middle tab gets square corners.
        if (ReaderSettings.getInstance().renditionMode) {
            bookmarkButton.setText(R.string.epub_page);
        } else {
            noteButton.setVisibility(View.VISIBLE);
            h2.setCornerRadius(0, 0, 0, 0);
            bookmarkButton.setText(R.string.sts_11023);
        }
        h3.setCornerRadius(0, r, r, 0);
    }

    private void setupPager() {
        // The scroller is replaced before the adapter is attached; switchToPage and onPageSelected
        // set its duration field.
        replaceScroller();

        pagerAdapter = new MenuPagerAdapter(getChildFragmentManager());
        super.setupPager(pagerAdapter, currentPage);
    }

    private void setMenuSelected(boolean isSelected) {
        menuButton.setSelected(isSelected);
    }

    private void setBookmarkSelected(boolean isSelected) {
        bookmarkButton.setSelected(isSelected);
    }

    private void setNoteSelected(boolean isSelected) {
        noteButton.setSelected(isSelected);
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
        // The button stays unclickable for clickable_time milliseconds, so quick repeated taps are
        // dropped.
        v.setClickable(false);
        switch (v.getId()) {
            case R.id.btn_menu_return:
                EventBus.getDefault().post(new ToggleHolder(true));

                dismiss();
                break;

            case R.id.btn_menu_menu:
                // A tap on the tab already shown does nothing. currentPage is not changed here but
                // in onPageSelected, which the pager calls when setCurrentItem moves to a new
                // page.
                if (currentPage != 0) {
                    selectTab(0);
                    switchToPage(0);
                }
                break;

            case R.id.btn_menu_bookmark:
                if (currentPage != 1) {
                    selectTab(1);
                    switchToPage(1);
                }
                break;

            case R.id.btn_menu_note:
                if (currentPage != 2) {
                    selectTab(2);
                    switchToPage(2);
                }
                break;
        }
        v.postDelayed(() -> enableClick(v), getResources().getInteger(R.integer.clickable_time));
    }

    private static void enableClick(View v) {
        v.setClickable(true);
    }

    /**
     * A zero duration makes a tab tap jump straight to the page; onPageSelected sets it back to
     * 400 so swipes scroll smoothly.
     */
    private void switchToPage(int pageNumber) {
        scroller.duration = 0;
        viewPager.setCurrentItem(pageNumber);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        EventBus.getDefault().post(new ToggleHolder(true));

        // The host is told before the reference is dropped, and super runs last.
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
        switch (position) {
            case 0:
                currentPage = 0;
                selectTab(0);
                break;

            case 1:
                currentPage = 1;
                selectTab(1);
                break;

            case 2:
                currentPage = 2;
                selectTab(2);
                break;
        }

        // Stored so that the next opening of the menu starts on this page.
        AppPreferences.setViewerEpubMenuPage(currentPage);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("KEY_EPUB_MENU_CURRENT_PAGE", currentPage);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The dialog is resized each time it starts.
        DialogSizer.setMenuDialogSize(getDialog(), getResources());
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // A missing key gives 0; if the page differs, setCurrentItem makes onPageSelected
            // restyle the tabs and store it.
            currentPage = savedInstanceState.getInt("KEY_EPUB_MENU_CURRENT_PAGE");
            viewPager.setCurrentItem(currentPage);
        }
    }
}
