/*
 * Runs the reading-settings toolbar of an EPUB viewer. It binds the footer controls, sets their
 * selected states from a shared ReaderSettings object, and turns taps and drags into changes to
 * font size, line spacing, background colour, night mode, brightness and page position. Each
 * change is written into settings, shown in the views by a refresh method, passed to the host
 * through EpubSettingListener and, in most cases, saved through ReaderPrefs. onCreate must run
 * before onCreateView, because settings and padWidth are read while the views are set up.
 * onCreateView registers a brightness ContentObserver and an EventBus subscription, and
 * onDestroyView removes both.
 */
package app.meltetor.setting;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.domainname.ajvCPO3.R;
import com.bravano.vvportal.meltetor.activity.MelteTorActivity2;
import com.bravano.vvportal.meltetor.menu.EpubMenuFragment;
import com.bravano.vvportal.meltetor.search.MelteTorSearchFragment;
import com.bravano.vvportal.meltetor.toolbar.FontPageFragment;
import com.bravano.vvportal.meltetor.util.EpubSettingsUtil;

import app.worker.DialogHelper;
import app.course.ChapterItem;
import app.course.EpubPageData;
import app.bookview.FontFileManager;
import org.greenrobot.eventbus.EventBus;
import app.prefs.ReaderPrefs;
import reader.ReaderSettings;
import app.device.DeviceUtil;
import app.util.ClickGuard;
import app.util.TextFormatUtils;
import app.model3.LabeledCount;
import app.model3.ToggleHolder;
import app.viewer.ViewerToolBarFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Locale;

public class EpubSettingFragment extends ViewerToolBarFragment {

    /**
     * Slide-in settings panel; whether it is showing is tracked in settings.footerVisible, not
     * read from the view.
     */
    private ScrollView footerScrollView;
    private Button prevSectionButton;
    private Button nextSectionButton;

    private SeekBar progressSeekBar;
    private TextView progressTextInfo;
    private SeekBar brightnessSeekBar;

    private RelativeLayout systemBrightnessLayout;
    private ImageView systemBrightnessIcon;
    private TextView zoomOutText;
    private TextView zoomInText;
    private ImageView lineSpaceCompactView;
    private ImageView lineSpaceModerateView;
    private ImageView lineSpaceLooseView;
    private TextView lineSpaceDefaultText;
    private ImageView colorAView;
    private ImageView colorBView;
    private ImageView colorCView;
    private ImageView colorDView;
    private ImageView colorEView;
    private ImageView colorFView;
    private ImageButton nightModeButton;
    private ImageButton fontSettingButton;

    private View progressControlView;
    private View fontMoreView;
    private TextView fontDisplayText;

    /**
     * The hosting activity, cast once on attach and used for page counts and section data; it is
     * null after onDetach, and only prepareMenuData checks for that.
     */
    MelteTorActivity2 epubActivity;

    /**
     * Shared reader state from ReaderSettings.create(); onCreate also hands it to the base class
     * as toolBarState, so both classes read and write the same flags.
     */
    private ReaderSettings settings;
    /**
     * Panel width applied only on pads in initViews.
     */
    private int padWidth;

    /**
     * The three settings URIs are watched by settingsObserver; onChange compares the reported uri
     * against them to decide which brightness refresh to run.
     */
    private final Uri brightnessModeUri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE);
    private final Uri brightnessUri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
    private final Uri autoBrightnessAdjUri = Settings.System.getUriFor("screen_auto_brightness_adj");

    /**
     * Guards the observer so it is registered and unregistered at most once per view lifetime.
     */
    private boolean observing = false;

    @Override
    protected void onAttachContext(Context context) {
        super.onAttachContext(context);

        // Throws ClassCastException if the fragment is hosted by any other activity type.
        epubActivity = (MelteTorActivity2) getActivity();
    }

    /**
     * 清除阅读页码
     */
    public void clearPageText() {
        pageNumberText.setText("");
    }

    /**
     * 隐藏进度条
     */
    public void hideProgressBar() {
        progressSeekBar.setVisibility(View.INVISIBLE);
    }

    /**
     * 关闭搜索
     */
    public void closeSearch() {
        // The flag is cleared before the lookup, so it ends up false even when the search fragment
        // was never added.
        settings.searchOpen = false;

        // Uses the same tag under which onSearchClick adds the fragment.
        MelteTorSearchFragment f = (MelteTorSearchFragment) activity.getSupportFragmentManager().findFragmentByTag("tag_frag_epub_search");
        if (f != null) {
            f.closeSearch();
        }
    }

    /**
     * Fills pageCount on each section record from the page manager, keyed by its sectionNo, so the
     * menu can show per-section counts; does nothing while detached.
     */
    public void prepareMenuData() {
        if (epubActivity != null) {
            for (int i = 0; i < settings.sectionRecords.size(); i++) {
                int sectionNo = settings.sectionRecords.get(i).sectionNo;
                settings.sectionRecords.get(i).pageCount = epubActivity.getPageManager().getSectionPageCount(sectionNo);
            }
        }
    }

    @Override
    protected void bindViews(View v) {
        // The base class binds its own shared views first; the casts below must match the view
        // types in the inflated layout or they throw.
        super.bindViews(v);

        nightModeButton = (ImageButton) v.findViewById(R.id.btn_footer_night_mode);
        fontSettingButton = (ImageButton) v.findViewById(R.id.btn_footer_font_setting);
        footerScrollView = (ScrollView) v.findViewById(R.id.ll_footer_setting_bar);
        prevSectionButton = (Button) v.findViewById(R.id.btn_prev_section);
        nextSectionButton = (Button) v.findViewById(R.id.btn_next_section);
        progressSeekBar = (SeekBar) v.findViewById(R.id.progress_seek_bar);
        progressTextInfo = (TextView) v.findViewById(R.id.progress_text_info);
        brightnessSeekBar = (SeekBar) v.findViewById(R.id.brightness_seek_bar);
        systemBrightnessLayout = (RelativeLayout) v.findViewById(R.id.btn_brightness_system);
        systemBrightnessIcon = (ImageView) v.findViewById(R.id.iv_meltetor_sys_brightness);
        zoomOutText = (TextView) v.findViewById(R.id.tv_font_zoom_out);
        zoomInText = (TextView) v.findViewById(R.id.tv_font_zoom_in);
        lineSpaceCompactView = (ImageView) v.findViewById(R.id.font_line_space_compact);
        lineSpaceModerateView = (ImageView) v.findViewById(R.id.font_line_space_moderate);
        lineSpaceLooseView = (ImageView) v.findViewById(R.id.font_line_space_loose);
        lineSpaceDefaultText = (TextView) v.findViewById(R.id.font_line_space_def);
        colorAView = (ImageView) v.findViewById(R.id.color_a);
        colorBView = (ImageView) v.findViewById(R.id.color_b);
        colorCView = (ImageView) v.findViewById(R.id.color_c);
        colorDView = (ImageView) v.findViewById(R.id.color_d);
        colorEView = (ImageView) v.findViewById(R.id.color_e);
        colorFView = (ImageView) v.findViewById(R.id.color_f);

        fontMoreView = v.findViewById(R.id.tv_font_more);
        fontDisplayText = (TextView) v.findViewById(R.id.tv_font_display);

        progressControlView = v.findViewById(R.id.ll_progress_control_view);
    }

    @Override
    protected void onShare() {
        FragmentManager fm = activity.getSupportFragmentManager();
        // Share dialog gets the book, the current page and the book id from the shared settings.
        DialogHelper.showCourseShareDialog(fm, settings.book, settings.currentPage, settings.bookId);
    }

    @Override
    protected void onFooterMenuClick() {
        FragmentManager fm = activity.getSupportFragmentManager();
        // Reuses an existing menu fragment found by tag; prepareMenuData runs only when a new one
        // is created, so a reused menu keeps the page counts it had.
        DialogFragment menu = (EpubMenuFragment) fm.findFragmentByTag("tag_frag_epub_menu");
        if (menu == null) {
            prepareMenuData();
            menu = EpubMenuFragment.newInstance();
        }
        menu.show(fm, "tag_frag_epub_menu");
        menuButton.setSelected(true);
        // Closes the settings panel so the menu and the panel are not open together.
        hideSettingBar();
    }

    /**
     * 更新阅读页码
     */
    public void updatePageNumber(int currentPage, int totalPages) {
        // Paid books ignore both arguments and show the counters held in settings.
        if (settings.isPaid) {
            pageNumberText.setText(String.format(Locale.getDefault(), "%d/%d", settings.currentPage, settings.totalPages));
        } else if (!settings.doublePage) {
            pageNumberText.setText(String.format(Locale.getDefault(), "%d/%d", currentPage, totalPages));
        } else {
            // In double-page mode the pair ends at currentPage; for example currentPage 5 of 20
            // shows "4-5/20", and currentPage 21 shows "20/20".
            int startPage = currentPage - 1;

            if (settings.coverPage) {
                if (currentPage <= totalPages) {
                    pageNumberText.setText(String.format(Locale.getDefault(), "%d-%d/%d", startPage, currentPage, totalPages));
                } else {
                    pageNumberText.setText(String.format(Locale.getDefault(), "%d/%d", startPage, totalPages));
                }
            } else {
                // Without a cover page, the first spread has no left page: currentPage 1 gives
                // startPage 0 and shows "1/20".
                if (startPage <= 0) {
                    pageNumberText.setText(String.format(Locale.getDefault(), "%d/%d", currentPage, totalPages));
                } else {
                    if (currentPage <= totalPages) {
                        pageNumberText.setText(String.format(Locale.getDefault(), "%d-%d/%d", startPage, currentPage, totalPages));
                    } else {
                        pageNumberText.setText(String.format(Locale.getDefault(), "%d/%d", startPage, totalPages));
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getArguments();

        // Must happen before onCreateView, since initViews and every handler read settings.
        settings = ReaderSettings.create();
        toolBarState = settings;

        // Read here and used only by the pad layout rules in initViews.
        padWidth = getResources().getDimensionPixelSize(R.dimen.viewer_meltetor_setting_layout_pad_width);
    }

    public void setProgressValue(int progressValue) {
        progressSeekBar.setProgress(progressValue);
    }

    @Override
    protected void onSearchClick() {
        // Marked open before the transaction, matching closeSearch, which clears the same flag.
        settings.searchOpen = true;
        MelteTorSearchFragment f = (MelteTorSearchFragment) activity.getSupportFragmentManager().findFragmentByTag("tag_frag_epub_search");
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();

        // The search fragment is created once and added into the toolbar container; later clicks
        // only show the existing instance.
        if (f == null) {
            f = MelteTorSearchFragment.newInstance(settings);
            transaction.add(R.id.rl_tool_bar, f, "tag_frag_epub_search");
        }

        // commitAllowingStateLoss does not throw if state has already been saved, but the
        // transaction may be lost if the activity is recreated.
        transaction.show(f).commitAllowingStateLoss();

        hideSettingBar();
    }

    public void setListener(EpubSettingListener listener) {
        // Stored in the base class field; every call site casts it to EpubSettingListener, so the
        // object passed must implement that interface.
        this.listener = listener;
    }

    @Override
    public void showSwitchButtonDelayed() {
        // On phones the switch-button animation is skipped while the settings panel is open,
        // because the footer bar is hidden then.
        if (DeviceUtil.isPad() || !settings.footerVisible) {
            //因为在显示设置栏的时候，底部bar是隐藏的，所以这个动画不需要
            super.showSwitchButtonDelayed();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.viewer_fragment_meltetor_tool_bar, container, false);

        // Order matters: views are bound before initViews reads them, and listeners are attached
        // only after the initial state is set.
        bindViews(v);
        initViews();
        restoreVolleyTag(savedInstanceState);
        updateToolBarVisibility(false);
        setToolBarFlags(false, false);
        setupClickListeners();

        // Restores the panel from settings.footerVisible without a visible animation.
        restoreSettingBar();

        showSwitchButtonDelayed();

        TextFormatUtils.setFallbackText(bookNameText, settings.book);

        // Needs epubActivity to be attached; with no pages yet the progress bar stays hidden as
        // initViews left it.
        int totalPages = epubActivity.getPageManager().getPageCount();
        if (totalPages != 0) {
            // Max is the last zero-based position; for example 10 pages gives 0..9 in single mode
            // and 0..8 in double mode, since a spread shows two pages.
            setProgressRange(settings.doublePage ? totalPages - 2 : totalPages - 1, 0);
        }

        // Both registrations are undone in onDestroyView.
        registerBrightnessObserver();
        EventBus.getDefault().register(this);

        return v;
    }

    public void setProgressRange(int pages, int currentPage) {
        // Also makes the bar visible, undoing the INVISIBLE set in initViews.
        progressSeekBar.setMax(pages);
        progressSeekBar.setProgress(currentPage);
        progressSeekBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        // Unregisters before super so the observer and bus do not call back into views being torn
        // down.
        unregisterBrightnessObserver();
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Cleared so the fragment keeps no reference to the activity after detach.
        epubActivity = null;
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; ClickGuard can then drop repeated taps, and
        // handleToolBarClick returns true when the base toolbar already consumed the click.
        super.onClick(v);
        if (ClickGuard.isBlocked()) return;
        if (handleToolBarClick(v)) return;

        switch (v.getId()) {
            case R.id.tv_font_more:
                showFontPage(settings);
                break;
            case R.id.tv_font_zoom_out:
                zoomOut();
                break;
            case R.id.tv_font_zoom_in:
                zoomIn();
                break;
            case R.id.font_line_space_compact:
                // Line-space indexes: 1 compact, 2 moderate, 3 loose; 4 falls to the default
                // branch in changeLineSpace.
                changeLineSpace(1);
                break;
            case R.id.font_line_space_moderate:
                changeLineSpace(2);
                break;
            case R.id.font_line_space_loose:
                changeLineSpace(3);
                break;
            case R.id.font_line_space_def:
                changeLineSpace(4);
                break;
            case R.id.btn_footer_night_mode:
            case R.id.color_a:
            case R.id.color_b:
            case R.id.color_c:
            case R.id.color_d:
            case R.id.color_e:
            case R.id.color_f:
                handleFooterClick(v);
                break;
            case R.id.btn_footer_font_setting:
                toggleSettingBar();
                break;
            case R.id.btn_brightness_system:
                // The system button toggles: if brightness already follows the system, the seek
                // bar value is applied as manual mode 2; otherwise useSystemBrightness switches to
                // mode 1.
                if (systemBrightnessIcon.isSelected()) {
                    onBrightnessChanged(brightnessSeekBar);
                } else {
                    useSystemBrightness();
                }
                break;
            case R.id.btn_prev_section:
                // Section navigation is handed to the host; nothing happens without a listener.
                if (listener != null) ((EpubSettingListener) listener).prevSection();
                break;
            case R.id.btn_next_section:
                if (listener != null) ((EpubSettingListener) listener).nextSection();
                break;
        }
    }

    private void applyFontSize(boolean notify, boolean scrollToEnd) {
        // Toasts are shown when the level sits at the top limit 36 or the bottom limit 14.
        if (settings.fontSizeLevel == 36) {
            activity.showToast(R.string.s0038);
        } else if (settings.fontSizeLevel == 14) {
            activity.showToast(R.string.s0039);
        }

        refreshFontSizeState();

        // The new size is sent and saved only when notify is true, which zoomIn and zoomOut set
        // only when the level changed.
        if (notify && listener != null) {
            ((EpubSettingListener) listener).setFontSize(settings.fontSizeLevel);
            ReaderPrefs.saveFontSize(settings.fontSizeLevel);
        }
    }

    /**
     * Maps index 1, 2 and 3 to 1.5, 2.0 and 2.5, and any other index to 0.0. If the value is
     * already set, nothing is refreshed or sent; for example, tapping moderate while lineSpace is
     * 2.0 does nothing.
     */
    private void changeLineSpace(int index) {
        boolean shouldNotify = true;

        switch (index) {
            case 1:
                if (settings.lineSpace != 1.5f) {
                    settings.lineSpace = 1.5f;
                } else {
                    shouldNotify = false;
                }
                break;
            case 2:
                if (settings.lineSpace != 2.0f) {
                    settings.lineSpace = 2.0f;
                } else {
                    shouldNotify = false;
                }
                break;
            case 3:
                if (settings.lineSpace != 2.5f) {
                    settings.lineSpace = 2.5f;
                } else {
                    shouldNotify = false;
                }
                break;
            default:
                if (settings.lineSpace != 0.0f) {
                    settings.lineSpace = 0.0f;
                } else {
                    shouldNotify = false;
                }
                break;
        }

        if (shouldNotify) {
            refreshLineSpaceState();
            notifyLineSpace();
        }
    }

    /**
     * 背景切换
     */
    private void handleFooterClick(View view) {
        // Without a listener nothing changes, not even the swatch selection.
        if (listener == null) return;

        if (view.getId() == R.id.btn_footer_night_mode) {
            hideSettingBar();
            String theme;
            // Leaving night mode restores the saved background colour; entering it uses black. The
            // host receives level 1 for the night-mode button.
            if (settings.nightMode) {
                theme = settings.backgroundColor;
                settings.textColor = "#333333";
                activity.setNightMode(false);
            } else {
                theme = "#000000";
                settings.textColor = "#666666";
                activity.setNightMode(true);
            }
            ((EpubSettingListener) listener).setBackground(theme, 1);
        } else {
            // Starts from the current colour, so an unmatched view id leaves the background as it
            // was.
            String theme = settings.backgroundColor;
            switch (view.getId()) {
                case R.id.color_a:
                    theme = "#f6f5f1";
                    break;
                case R.id.color_b:
                    theme = "#f1ece1";
                    break;
                case R.id.color_c:
                    theme = "#f0e2cd";
                    break;
                case R.id.color_d:
                    theme = "#c6dfc8";
                    break;
                case R.id.color_e:
                    theme = "#cadeef";
                    break;
                case R.id.color_f:
                    theme = "#a4a4a4";
                    break;
            }

            // Reapplies even an unchanged colour while in night mode, so picking the current
            // swatch still leaves night mode. Swatch changes reach the host with level 2 and are
            // saved.
            if (!theme.equals(settings.backgroundColor) || settings.nightMode) {
                settings.backgroundColor = theme;
                settings.textColor = "#333333";
                ((EpubSettingListener) listener).setBackground(theme, 2);
                ReaderPrefs.saveBackground(settings.backgroundColor);
            }

            // Any swatch tap turns night mode off, whether or not the colour changed.
            activity.setNightMode(false);
        }

        refreshColorSelection();
    }

    private void zoomOut() {
        boolean notify;

        // Steps down by 2 from 36 to 14; at 14 nothing changes and notify stays false. Any level
        // off this ladder, such as 17, resets to 18.
        switch (settings.fontSizeLevel) {
            case 36:
                settings.fontSizeLevel = 34;
                notify = true;
                break;
            case 34:
                settings.fontSizeLevel = 32;
                notify = true;
                break;
            case 32:
                settings.fontSizeLevel = 30;
                notify = true;
                break;
            case 30:
                settings.fontSizeLevel = 28;
                notify = true;
                break;
            case 28:
                settings.fontSizeLevel = 26;
                notify = true;
                break;
            case 26:
                settings.fontSizeLevel = 24;
                notify = true;
                break;
            case 24:
                settings.fontSizeLevel = 22;
                notify = true;
                break;
            case 22:
                settings.fontSizeLevel = 20;
                notify = true;
                break;
            case 20:
                settings.fontSizeLevel = 18;
                notify = true;
                break;
            case 18:
                settings.fontSizeLevel = 16;
                notify = true;
                break;
            case 16:
                notify = true;
                settings.fontSizeLevel = 14;
                break;
            case 14:
                notify = false;
                break;
            default:
                notify = true;
                settings.fontSizeLevel = 18;
        }

        // The second argument is true for zoom out and false for zoom in; notify decides whether
        // the change is sent and saved.
        applyFontSize(notify, true);
    }

    private void zoomIn() {
        boolean notify;

        // Mirror of zoomOut: steps up by 2 from 14 to 36, stops at 36, and resets any off-ladder
        // level to 18.
        switch (settings.fontSizeLevel) {
            case 14:
                settings.fontSizeLevel = 16;
                notify = true;
                break;
            case 16:
                settings.fontSizeLevel = 18;
                notify = true;
                break;
            case 18:
                settings.fontSizeLevel = 20;
                notify = true;
                break;
            case 20:
                settings.fontSizeLevel = 22;
                notify = true;
                break;
            case 22:
                settings.fontSizeLevel = 24;
                notify = true;
                break;
            case 24:
                settings.fontSizeLevel = 26;
                notify = true;
                break;
            case 26:
                settings.fontSizeLevel = 28;
                notify = true;
                break;
            case 28:
                settings.fontSizeLevel = 30;
                notify = true;
                break;
            case 30:
                settings.fontSizeLevel = 32;
                notify = true;
                break;
            case 32:
                settings.fontSizeLevel = 34;
                notify = true;
                break;
            case 34:
                settings.fontSizeLevel = 36;
                notify = true;
                break;
            case 36:
                notify = false;
                break;
            default:
                notify = true;
                settings.fontSizeLevel = 18;
        }

        applyFontSize(notify, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchMenuStatusEvent(ToggleHolder toggleHolder) {
        // Called on the main thread by EventBus; a checked event clears the menu button's selected
        // state.
        if (toggleHolder.isChecked()) {
            deselectMenuButton();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void setupClickListeners() {
        super.setupClickListeners();

        // Touches on the panel go to this fragment's touch handler, which the base class provides.
        footerScrollView.setOnTouchListener(this);

        setupProgressListener();

        setupBrightnessListener();

        systemBrightnessLayout.setOnClickListener(this);
        prevSectionButton.setOnClickListener(this);
        nextSectionButton.setOnClickListener(this);
        nightModeButton.setOnClickListener(this);
        fontSettingButton.setOnClickListener(this);
        zoomOutText.setOnClickListener(this);
        zoomInText.setOnClickListener(this);
        lineSpaceCompactView.setOnClickListener(this);
        lineSpaceModerateView.setOnClickListener(this);
        lineSpaceLooseView.setOnClickListener(this);
        lineSpaceDefaultText.setOnClickListener(this);
        colorAView.setOnClickListener(this);
        colorBView.setOnClickListener(this);
        colorCView.setOnClickListener(this);
        colorDView.setOnClickListener(this);
        colorEView.setOnClickListener(this);
        colorFView.setOnClickListener(this);
        fontMoreView.setOnClickListener(this);
    }

    private void setupProgressListener() {
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Refreshes the chapter title for every progress change, whether from the user or
                // from code.
                updateProgressText();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Closes the settings panel so the chapter label is visible while dragging.
                hideSettingBar();
                updateProgressText();
                progressTextInfo.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar mSeekBar) {
                progressTextInfo.setVisibility(View.GONE);
                //跳页
                int progress = progressSeekBar.getProgress();
                if (listener != null) ((EpubSettingListener) listener).jumpToProgress(progress);
            }
        });
    }

    private void updateProgressText() {
        // Does nothing until the document is ready, since page data would not exist yet.
        if (epubActivity.isDocumentReady()) {
            // Seek positions are zero-based, so 1 is added before asking the page manager;
            // position 0 looks up page 1.
            int pageIndex = progressSeekBar.getProgress() + 1;
            EpubPageData currentPage = epubActivity.getPageManager().getPageAt(pageIndex);

            int size = settings.chapters.size();
            String chapterTitle = "";
            // Takes the first chapter whose sectionNo matches the page's section; if none matches,
            // the label is cleared to an empty string.
            for (int i = 0; i < size; i++) {
                ChapterItem it = settings.chapters.get(i);
                if (it.sectionNo == currentPage.getSectionNo()) {
                    chapterTitle = it.title;
                    break;
                }
            }

            progressTextInfo.setText(chapterTitle);
        }
    }

    private void setupBrightnessListener() {
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Only user drags change brightness live; setProgress calls from code, such as
                // syncBrightnessProgress, do not.
                if (fromUser) {
                    EpubSettingsUtil.setSystemBrightness(activity, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Touch start and release both switch to manual mode 2 and save the seek value.
                onBrightnessChanged(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                onBrightnessChanged(seekBar);
            }
        });
    }

    @Override
    protected boolean shouldKeepToolBar() {
        // Tells the base class not to keep the toolbar showing.
        return false;
    }

    @Override
    protected void showToolBar() {
        super.showToolBar();
    }

    private void showFontPage(ReaderSettings parcel) {
        // Opens the font page once: if a fragment with the tag exists, nothing is added. Adding to
        // the back stack lets Back remove it.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FontPageFragment f = (FontPageFragment) fm.findFragmentByTag("tag_font_page");

        if (f == null) {
            f = FontPageFragment.newInstance(parcel);
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.root_epub_x2, f, "tag_font_page");
            transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
        }
    }

    private void toggleSettingBar() {
        if (settings.footerVisible) {
            hideSettingBar();
        } else {
            // Opens with a 200 ms slide; restoreSettingBar uses 1 ms instead.
            showSettingBar(200);
        }
    }

    private void showSettingBar(long duration) {
        footerScrollView.setVisibility(View.VISIBLE);
        // Slides the panel up from one panel height below its place to its resting position.
        animateTranslationY(footerScrollView, footerScrollView.getHeight(), 0f, duration, false);
        settings.footerVisible = true;
        fontSettingButton.setSelected(true);

        // On phones the panel covers the footer, so the footer bar and switch button are hidden.
        // On pads the panel sits above the footer, as set in initViews.
        if (!DeviceUtil.isPad()) {
            footerBar.setVisibility(View.INVISIBLE);
            switchToolButton.setVisibility(View.INVISIBLE);
        }
    }

    public void updateViews() {
    }

    public void deselectMenuButton() {
        menuButton.setSelected(false);
    }

    @Override
    public void hideToolBar() {
        // Hiding the toolbar also closes the panel, hides the switch button and clears the menu
        // selection.
        super.hideToolBar();
        hideSettingBar();
        hideFontBar();
        deselectMenuButton();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    public void updateToolBarVisibility(boolean visible) {
        // Used as the bookmark button's selected state; onCreateView starts it unselected.
        bookmarkButton.setSelected(visible);
    }

    private void hideSettingBar() {
        hideSettingBarAnimated(200);
    }

    private void hideSettingBarAnimated(long duration) {
        // Animates only when the panel is showing; the flag and button state are reset either way.
        if (settings.footerVisible) {
            animateTranslationY(footerScrollView, 0f, footerScrollView.getHeight(), duration, true);
        }
        fontSettingButton.setSelected(false);
        settings.footerVisible = false;
    }

    private void hideFontBar() {
        switchToolButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void toggleSystemBrightness() {
        // Re-applies the saved mode at startup. In mode 2 the saved manual level is written only
        // if the system value differs; otherwise the current system value is re-applied and the
        // system icon is selected.
        if (settings.brightnessMode == 2) {
            int sysBrightness = EpubSettingsUtil.getSystemBrightness(activity);
            if (sysBrightness != settings.brightness) {
                EpubSettingsUtil.setSystemBrightness(activity, settings.brightness);
            }
            systemBrightnessIcon.setSelected(false);
        } else {
            int brightness = EpubSettingsUtil.getSystemBrightness(activity);
            EpubSettingsUtil.setSystemBrightness(activity, brightness);
            systemBrightnessIcon.setSelected(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchFontEvent(LabeledCount c) {
        // Receives the font index on the main thread from EventBus.
        showFontName(c.getCount());
    }

    private void showFontName(int mFontType) {
        // Indexes 0 to 3 pick a font label; any other value keeps the old text but still marks the
        // label selected.
        switch (mFontType) {
            case 0:
                fontDisplayText.setText(R.string.system);
                break;
            case 1:
                fontDisplayText.setText(R.string.simyou);
                break;
            case 2:
                fontDisplayText.setText(R.string.simsun);
                break;
            case 3:
                fontDisplayText.setText(R.string.simkai);
                break;
        }

        fontDisplayText.setSelected(true);
    }

    private void restoreSettingBar() {
        // A 1 ms duration restores the panel's position almost at once when the view is recreated.
        if (settings.footerVisible) {
            footerScrollView.setVisibility(View.VISIBLE);
            showSettingBar(1);
        } else {
            footerScrollView.setVisibility(View.INVISIBLE);
            hideSettingBarAnimated(1);
        }
    }

    public static EpubSettingFragment newInstance() {
        // Arguments are an empty bundle; all state comes from ReaderSettings.create() in onCreate.
        EpubSettingFragment f = new EpubSettingFragment();
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

    private void unregisterBrightnessObserver() {
        try {
            // Skipped when not registered or when detached; any exception from the resolver is
            // ignored.
            if (settingsObserver != null && observing && getActivity() != null) {
                ContentResolver resolver = getActivity().getContentResolver();
                resolver.unregisterContentObserver(settingsObserver);
                observing = false;
            }
        } catch (Throwable ignored) {
        }
    }

    private void registerBrightnessObserver() {
        try {
            if (settingsObserver != null && !observing && getActivity() != null) {
                ContentResolver resolver = getActivity().getContentResolver();
                // Unregisters first so the observer is never attached twice. It watches the
                // brightness mode, the brightness level and the auto-adjust key, each including
                // descendant URIs.
                resolver.unregisterContentObserver(settingsObserver);
                resolver.registerContentObserver(brightnessModeUri, true, settingsObserver);
                resolver.registerContentObserver(brightnessUri, true, settingsObserver);
                resolver.registerContentObserver(autoBrightnessAdjUri, true, settingsObserver);
                observing = true;
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * new Handler() binds to the looper of the thread that constructs the fragment, so callbacks
     * run on that thread.
     */
    private ContentObserver settingsObserver = new ContentObserver(new Handler()) {

        @Override
        public boolean deliverSelfNotifications() {
            return super.deliverSelfNotifications();
        }

        @Override
        public void onChange(boolean selfChange) {
            // The older callback forwards with a null uri. It matches none of the three URIs, so
            // no refresh runs, but onSystemBrightnessChanged still does.
            onChange(selfChange, null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // 系统亮度变化
            if (selfChange)
                return;
            // A mode change skips the refresh. A brightness-level change calls refreshBrightness
            // once. An auto-adjust change calls it through the inner check. In every case except a
            // self change, onSystemBrightnessChanged follows.
            if (!brightnessModeUri.equals(uri)) {
                if (!brightnessUri.equals(uri) || EpubSettingsUtil.refreshBrightness(getActivity())) {
                    if (autoBrightnessAdjUri.equals(uri)) {
                        EpubSettingsUtil.refreshBrightness(getActivity());
                    }
                }
            }
            onSystemBrightnessChanged();
        }
    };

    private void onSystemBrightnessChanged() {
        // Only follows system changes while in system mode; in manual mode the saved level stays.
        if (systemBrightnessIcon.isSelected()) {
            useSystemBrightness();

        }
    }

    private void notifyLineSpace() {
        // Both sending and saving depend on a listener being set.
        if (listener != null) {
            ((EpubSettingListener) listener).setLineSpacing(settings.lineSpace);
            ReaderPrefs.saveLineSpace(settings.lineSpace);
        }
    }

    private void refreshFontSizeState() {
        // At a limit, the button that cannot go further is selected and made unclickable.
        // Clickability is restored only when the level is strictly between 14 and 36.
        if (settings.fontSizeLevel == 36) {
            zoomInText.setSelected(true);
            zoomInText.setClickable(false);

            zoomOutText.setSelected(false);
        } else if (settings.fontSizeLevel == 14) {
            zoomOutText.setSelected(true);
            zoomOutText.setClickable(false);

            zoomInText.setSelected(false);
        } else {
            zoomInText.setSelected(false);
            zoomOutText.setSelected(false);

            zoomInText.setClickable(true);
            zoomOutText.setClickable(true);
        }
    }

    private void refreshLineSpaceState() {
        lineSpaceCompactView.setSelected(false);
        lineSpaceModerateView.setSelected(false);
        lineSpaceLooseView.setSelected(false);
        lineSpaceDefaultText.setSelected(false);

        // Exact float comparison works because lineSpace is only ever set from these same literals
        // in changeLineSpace; any other value leaves all four unselected.
        if (settings.lineSpace == 2.5f) {
            lineSpaceLooseView.setSelected(true);
        } else if (settings.lineSpace == 2.0f) {
            lineSpaceModerateView.setSelected(true);
        } else if (settings.lineSpace == 1.5f) {
            lineSpaceCompactView.setSelected(true);
        } else if (settings.lineSpace == 0.0f) {
            lineSpaceDefaultText.setSelected(true);
        }
    }

    private void refreshColorSelection() {
        colorAView.setSelected(false);
        colorBView.setSelected(false);
        colorCView.setSelected(false);
        colorDView.setSelected(false);
        colorEView.setSelected(false);
        colorFView.setSelected(false);
        nightModeButton.setSelected(false);

        // In night mode only the night button is selected. A background colour outside the six
        // swatches leaves every swatch unselected.
        if (settings.nightMode) {
            nightModeButton.setSelected(true);
        } else {
            switch (settings.backgroundColor) {
                case "#f1ece1":
                    colorBView.setSelected(true);
                    break;
                case "#f0e2cd":
                    colorCView.setSelected(true);
                    break;
                case "#c6dfc8":
                    colorDView.setSelected(true);
                    break;
                case "#cadeef":
                    colorEView.setSelected(true);
                    break;
                case "#a4a4a4":
                    colorFView.setSelected(true);
                    break;
                case "#f6f5f1":
                    colorAView.setSelected(true);
                    break;
            }
        }
    }

    private void useSystemBrightness() {
        // Re-applies the current system level and saves mode 1, which toggleSystemBrightness
        // treats as following the system.
        int brightness = EpubSettingsUtil.getSystemBrightness(activity);
        EpubSettingsUtil.setSystemBrightness(activity, brightness);
        systemBrightnessIcon.setSelected(true);
        ReaderPrefs.saveBrightnessMode(1);
        settings.brightnessMode = 1;
    }

    private void onBrightnessChanged(SeekBar seekBar) {
        // The seek value, 0 to 255, is applied, saved as the manual brightness and stored with
        // mode 2.
        int brightness = seekBar.getProgress();
        EpubSettingsUtil.setSystemBrightness(activity, brightness);
        systemBrightnessIcon.setSelected(false);
        ReaderPrefs.saveBrightnessMode(2);
        settings.brightnessMode = 2;
        settings.brightness = brightness;
        ReaderPrefs.saveBrightness(settings.brightness);
    }

    private void syncBrightnessProgress() {
        brightnessSeekBar.setProgress(settings.brightness);
    }

    private void initViews() {
        // Hidden until onCreateView calls setProgressRange with a nonzero page count.
        progressSeekBar.setVisibility(View.INVISIBLE);
        // The range 0 to 255 matches the values saved and applied by onBrightnessChanged.
        brightnessSeekBar.setMax(255);
        syncBrightnessProgress();
        refreshColorSelection();
        refreshLineSpaceState();
        // Runs after the seek bar is synced, so the icon state and seek position agree with the
        // saved mode.
        toggleSystemBrightness();
        refreshFontSizeState();
        showFontName(FontFileManager.getFontWeight(settings.fontName));

        // On pads the panel is anchored above the footer bar at the right edge with a fixed width,
        // instead of at the bottom.
        if (DeviceUtil.isPad()) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) footerScrollView.getLayoutParams();
            lp.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.addRule(RelativeLayout.ABOVE, R.id.rl_footer_bar);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.width = padWidth;
        }

        // Paid books hide bookmark, search, progress, night mode and the settings-panel button;
        // updatePageNumber also uses this flag.
        if (settings.isPaid) {
            bookmarkButton.setVisibility(View.GONE);
            searchButton.setVisibility(View.GONE);
            progressControlView.setVisibility(View.GONE);
            nightModeButton.setVisibility(View.GONE);
            fontSettingButton.setVisibility(View.GONE);
        } else {
            fontSettingButton.setVisibility(View.VISIBLE);
            nightModeButton.setVisibility(View.VISIBLE);
            bookmarkButton.setVisibility(View.VISIBLE);
            searchButton.setVisibility(View.VISIBLE);
            progressControlView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Host callbacks; each call site casts the base listener to this type. setBackground receives
     * level 1 from the night-mode button and level 2 from a colour swatch.
     */
    public interface EpubSettingListener extends ViewerToolBarFragment.ToolBarListener {
        void setFontSize(int fontSize);

        void setLineSpacing(float lineSpace);

        void jumpToProgress(int progress);

        void setBackground(String backgroundColor, int triggeredLevel);

        void nextSection();

        void prevSection();
    }

}
