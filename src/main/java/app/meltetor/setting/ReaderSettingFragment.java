/*
 * Drives the reader's footer toolbar: it inflates the bar, binds its views, fills them from the
 * shared ReaderSettings singleton, and sends each tap through onClick, either to a panel toggle
 * (menu, annotation, settings) or to a reading-setting change (font size, line spacing, background
 * color, brightness). Each setting change is written to ReaderSettings first and then saved
 * through ReaderPrefs. For font size, line spacing and theme, both steps happen only when a
 * SettingListener is set, and the listener is told about the change. The panels share one
 * visibility scheme: opening one closes the others, hides the chapter progress row and shows a
 * dimming mask, and tapping the mask closes them all. EventBus subscriptions registered in
 * onCreateView and removed in onDestroy refresh the font-type labels and the chapter buttons'
 * colors. Dragging the chapter seek bar previews a chapter title and a percentage, and releasing
 * it reports the position to the listener.
 */
package app.meltetor.setting;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.domainname.ajvCPO3.R;
import com.bravano.vvportal.meltetor.activity.MelteTorActivity2;
import com.bravano.vvportal.meltetor.menu.AnnotationFragment;
import com.bravano.vvportal.meltetor.menu.EpubSimpleMenuFragment;
import com.bravano.vvportal.meltetor.search.MelteTorSearchFragment;
import com.bravano.vvportal.meltetor.toolbar.FontPageFragment;
import com.bravano.vvportal.meltetor.util.EpubSettingsUtil;

import util.ColorUtil;
import app.course.ChapterItem;
import app.course.EpubPageData;
import app.device.DeviceUtil;
import app.model3.LabeledCount;
import app.model3.PositionBox;
import app.prefs.ReaderPrefs;
import reader.ReaderSettings;
import app.util.ClickGuard;
import app.viewer.ViewerToolBarFragment;
import app.worker.DialogHelper;
import app.bookview.FontFileManager;

import java.text.DecimalFormat;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 阅读器主菜单栏
 */
public class ReaderSettingFragment extends ViewerToolBarFragment {


    /**
     * These flags are static, so every instance of this class shares them and they outlive a
     * single fragment view. Only setMenuVisible writes this one, and onFooterMenuClick reads it to
     * decide whether a tap opens or closes the menu panel.
     */
    private static boolean menuVisible;
    /**
     * Only setAnnotationBarVisible writes this flag; showAnnotationFragment reads it to toggle the
     * annotation panel, and hideAllPanels reads it to close that panel.
     */
    private static boolean annotationVisible;

    //布局相关
    private FrameLayout menuBar;
    private FrameLayout annotationBar;

    private TextView menuText;//目录
    private TextView settingText; //设置
    private TextView annotationText;//注释

    private ImageButton fontSettingButton; //字体按钮
    private ImageButton nightModeButton;// 夜间模式 注释

    /**
     * Dimming layer shown while a panel is open; a tap on it goes through onClick to
     * hideAllPanels, which closes every open panel.
     */
    private View maskView; //蒙层

    private TextView zoomOutText;     //字体放大缩小
    private TextView zoomInText;
    private TextView fontSizeText;//字体大小
    private ImageView lineSpaceCompactView;//字体紧凑
    private ImageView lineSpaceModerateView;//字体中间
    private ImageView lineSpaceLooseView;//字体松散
    private TextView lineSpaceDefText;//字体默认

    private SeekBar brightnessSeekBar;//亮度seekBar
    private RelativeLayout brightnessSystemLayout;//亮度跟随
    private TextView sysBrightnessText;//亮度跟随switch

    private ImageView themeColorAView;  //主题颜色
    private ImageView themeColorBView;
    private ImageView themeColorCView;
    private ImageView themeColorDView;
    private ImageView themeColorEView;
    private ImageView themeColorFView;

    private ImageView themeColorASelected;  //选中主题颜色 对勾
    private ImageView themeColorBSelected;
    private ImageView themeColorCSelected;
    private ImageView themeColorDSelected;
    private ImageView themeColorESelected;
    private ImageView themeColorFSelected;


    private TextView fontMoreText;//更多字体按钮
    private TextView fontDisplayText; //字体按钮2

    //滑动相关
    private ScrollView settingScrollView;//设置排版界面
    /**
     * Row holding the chapter seek bar and the section buttons; it is hidden while the menu,
     * annotation or setting panel is open and shown again when that panel closes.
     */
    private LinearLayout progressControlView;//阅读进度控制界面
    private LinearLayout progressTextInfoView;//进度显示
    private SeekBar chapterSeekBar;//拖动进度
    private Button prevSectionButton;//上一章
    private Button nextSectionButton;//下一章
    private TextView progressTitleText;//章节名
    private TextView progressPercentText;//章节进度

    /**
     * Width in pixels, read from a dimension resource in onCreate and applied to the setting panel
     * only on tablets, in initViewState.
     */
    private int settingWidth;//设置宽度

    /**
     * The live reading state; setting changes made here are written to this object before they are
     * saved through ReaderPrefs or passed to the listener.
     */
    private ReaderSettings readerSettings;

    //菜单相关
    com.bravano.vvportal.meltetor.activity.MelteTorActivity2 activity2;
    private EpubSimpleMenuFragment menuFragment;

    /**
     * The arguments bundle stays empty; all state comes from the ReaderSettings singleton in
     * onCreate.
     */
    public static ReaderSettingFragment newInstance() {
        ReaderSettingFragment fragment = new ReaderSettingFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The base class's toolBarState is pointed at the same singleton, so flags such as
        // toolBarVisible and footerVisible are one state shared by this class and its base.
        readerSettings = ReaderSettings.getInstance();
        toolBarState = readerSettings;

        settingWidth = getResources().getDimensionPixelSize(R.dimen.viewer_meltetor_setting_layout_pad_width);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order matters: bindViews2 must fill the view fields before initViewState reads them,
        // and setupClickListeners attaches the handlers last.
        View view = inflater.inflate(R.layout.viewer_fragment_meltetor_tool_bar_v_two, container, false);

        restoreVolleyTag(savedInstanceState);
        bindViews2(view);
        initViewState();
        updateToolBarVisibility(true);
        setToolBarFlags(true, false);
        setupClickListeners();

        //设置 页码
        activity2 = (com.bravano.vvportal.meltetor.activity.MelteTorActivity2) getActivity();
        // The cast requires the host activity to be MelteTorActivity2; otherwise it throws
        // ClassCastException.
        int sum = activity2.getPageController().getPageSum();
        // With no pages yet the seek bar keeps the invisible state set in initViewState. Otherwise
        // its max is the last 0-based step: for 100 pages, single-page mode gives 99 and
        // double-page mode gives 98, and updateProgressText adds 1 to turn a step into a page
        // index.
        if (sum != 0) {
            int count = readerSettings.doublePage ? (sum - 2) : (sum - 1);
            setProgressRange(count, 0);
        }
        // onCreateView can run again on the same instance when the view is rebuilt, and EventBus
        // rejects a second registration of one subscriber, so the check keeps the registration
        // single until onDestroy removes it.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }

        return view;
    }

    @Override
    protected void onShare() {
        // Opens the share dialog with the book, course type and course id held in ReaderSettings.
        FragmentManager manager = activity.getSupportFragmentManager();
        DialogHelper.showCourseShareDialog(manager, readerSettings.book, readerSettings.courseType, readerSettings.courseId);
    }

    @Override
    protected boolean shouldKeepToolBar() {
        return false;
    }

    @Override
    protected void onSearchClick() {
        // The flag is set before the fragment is shown. The search fragment is created and added
        // into rl_tool_bar only when no fragment carries its tag; on later taps the existing one
        // is shown again.
        readerSettings.searchOpen = true;
        MelteTorSearchFragment fragment = (MelteTorSearchFragment) activity.getSupportFragmentManager().findFragmentByTag("tag_frag_epub_search");

        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        if (fragment == null) {
            fragment = MelteTorSearchFragment.newInstance(readerSettings);
            ft.add(R.id.rl_tool_bar, fragment, "tag_frag_epub_search");
        }
        ft.show(fragment).commit();
    }

    /**
     * Clears the search flag even when no search fragment exists; otherwise the existing fragment
     * closes itself.
     */
    public void closeSearch() {
        readerSettings.searchOpen = false;
        MelteTorSearchFragment fragment = (MelteTorSearchFragment) getActivity().getSupportFragmentManager().findFragmentByTag("tag_frag_epub_search");
        if (fragment != null) {
            fragment.closeSearch();
        }
    }

    //点击导航效果
    @Override
    protected void onFooterMenuClick() {
        // Toggles the menu panel by the static menuVisible flag. Closing restores the progress row
        // and clears the mask. Opening hides the progress row, shows the menu fragment and turns
        // the mask on.
        Log.v("功能栏", " <showMenuFragment> " + progressControlView.getVisibility() + " " + menuVisible);
        if (menuVisible) {
            progressControlView.setVisibility(View.VISIBLE); //滚动栏
            setMenuVisible(false);
            setMaskVisible(false);
        } else {
            progressControlView.setVisibility(View.GONE);

            FragmentManager fm = activity.getSupportFragmentManager();
            // The menu fragment is looked up by tag, so it is added into rl_footer_menu_bar only
            // once and is only shown on later openings; the field is refreshed on every opening.
            menuFragment = (EpubSimpleMenuFragment) fm.findFragmentByTag("tag_frag_epub_menu_v_2");
            FragmentTransaction ft = fm.beginTransaction();
            if (menuFragment == null) {
                menuFragment = EpubSimpleMenuFragment.newInstance();
                ft.add(R.id.rl_footer_menu_bar, menuFragment, "tag_frag_epub_menu_v_2");
                ft.show(menuFragment);
            } else {
                ft.show(menuFragment);
            }
            ft.commit();
            setMenuVisible(true);
            setMaskVisible(true);

        }
    }

    /** Closes the menu panel, as a second tap on 目录 does. */
    public void closeMenuPanel() {
        // The guard is needed because onFooterMenuClick toggles: calling it while the menu is
        // closed would open the menu.
        if (menuVisible) {
            onFooterMenuClick();
        }
    }

    //显示 蒙层
    public void setMaskVisible(boolean isvis) {
        // Only toggles the mask; callers restore the progress row themselves.
        maskView.setVisibility(isvis ? View.VISIBLE : View.GONE);
    }

    //改变目录icon  颜色
    private void setMenuVisible(boolean isVis) {
        // Opening the menu marks the menu button, tints its label with the highlight color, closes
        // the setting panel without animation if it is open, and closes the annotation bar, so at
        // most one of these panels stays open.
        Log.i("功能栏", "<controlMenuViews> settingBarVisible= " + readerSettings.footerVisible + " menuViewVisible=" + menuVisible + " isvis=" + isVis);
        if (isVis) {
            menuBar.setVisibility(View.VISIBLE);
            menuButton.setSelected(true);
            menuText.setTextColor(Color.parseColor("#ff3293d6"));
            menuVisible = true;
            if (readerSettings.footerVisible) {
                hideSettingBar(false);
            }
            setAnnotationBarVisible(false);
        } else {
            // Closing only hides the container and resets the label to the normal color; the menu
            // fragment stays in the fragment manager and is reused on the next opening.
            menuBar.setVisibility(View.GONE);
            menuButton.setSelected(false);
            menuText.setTextColor(Color.parseColor("#cc000000"));
            menuVisible = false;
        }
    }

    /**
     * Sets only the selected state of bookmarkButton.
     */
    public void setNightModeSelected(boolean isSelect) {
        bookmarkButton.setSelected(isSelect);
    }

    /**
     * nightModeButton's selected state and the annotation label's color track the annotation bar
     * here; the result is stored in the static annotationVisible flag.
     */
    private void setAnnotationBarVisible(boolean isVis) {

        boolean enable;
        if (isVis) {
            annotationBar.setVisibility(View.VISIBLE);
            nightModeButton.setSelected(true);
            annotationText.setTextColor(Color.parseColor("#ff3293d6"));
            enable = true;
        } else {
            annotationBar.setVisibility(View.GONE);
            nightModeButton.setSelected(false);
            annotationText.setTextColor(Color.parseColor("#cc000000"));
            enable = false;
        }
        annotationVisible = enable;
    }

    //点击设置按钮效果
    private void showSettingBar() {
        // Toggles the setting panel by footerVisible. Closing slides it out and restores the
        // progress row. Opening makes it visible, slides it up from its own height to 0 over 200
        // ms, hides the progress row and shows the mask.
        Log.i("功能栏", "<controlSettingViews> settingBarVisible= " + readerSettings.footerVisible + " menuViewVisible=" + menuVisible);
        if (readerSettings.footerVisible) {
            hideSettingBar(true);
            progressControlView.setVisibility(View.VISIBLE);
            setMaskVisible(false);
        } else {
            settingScrollView.setVisibility(View.VISIBLE);
            animateTranslationY(settingScrollView, settingScrollView.getHeight(), 0, 200, false);
            readerSettings.footerVisible = true;
            fontSettingButton.setSelected(true);
            settingText.setTextColor(Color.parseColor("#ff3293d6"));
            progressControlView.setVisibility(View.GONE);
            setMaskVisible(true);
        }
        // In both directions the menu and annotation panels end up closed.
        if (menuVisible) {
            setMenuVisible(false);
        }
        setAnnotationBarVisible(false);
    }

    /**
     * Clears footerVisible first, so later toggles see the panel as closed even while the
     * slide-out runs. Without animation the panel is hidden at once; with animation its visibility
     * is left to animateTranslationY.
     */
    private void hideSettingBar(boolean isAnim) {
        readerSettings.footerVisible = false;
        if (isAnim) {
            animateTranslationY(settingScrollView, 0, settingScrollView.getHeight(), 200, true);
        } else {
            settingScrollView.setVisibility(View.GONE);
        }
        fontSettingButton.setSelected(false);
        settingText.setTextColor(Color.parseColor("#cc000000"));
    }

    //点击设置背景效果
    private void onThemeClick(View v) {
        // With no listener the whole method does nothing, so neither ReaderSettings nor the saved
        // preferences change.
        if (listener != null) {

            String colorStr = readerSettings.backgroundColor;


            // onClick in this class sends only the six color views here, so this night-mode branch
            // runs only for a caller that passes that button. It tells the listener mode 1 with
            // black or the stored background color.
            if (v.getId() == R.id.btn_footer_night_mode) {//夜晚模式
                if (readerSettings.nightMode) {
                    colorStr = readerSettings.backgroundColor;
                    readerSettings.textColor = "#333333";
                    activity.setNightMode(false);
                } else { // 夜晚-------------------------
                    colorStr = "#000000";
                    readerSettings.textColor = "#666666";
                    activity.setNightMode(true);
                }
                ((SettingListener) listener).onThemeChanged(colorStr, 1);
            } else { //切换到白天模式 背景色
                // An id other than the six color views leaves colorStr at the current background.
                switch (v.getId()) {//背景色选择
                    case R.id.color_a:
                        colorStr = "#f6f5f1";
                        break;
                    case R.id.color_b:
                        colorStr = "#f1ece1";
                        break;
                    case R.id.color_c:
                        colorStr = "#f0e2cd";
                        break;
                    case R.id.color_d:
                        colorStr = "#c6dfc8";
                        break;
                    case R.id.color_e:
                        colorStr = "#cadeef";
                        break;
                    case R.id.color_f:
                        colorStr = "#a4a4a4";
                        break;
                }

                // The listener is told (mode 2) and the color is saved when it differs from the
                // stored one, or when night mode is on even if it is the same color. Example:
                // background "#f1ece1" with night mode off, then tapping color_b again, changes
                // nothing; with night mode on, the same tap notifies and saves.
                if (!colorStr.equals(readerSettings.backgroundColor) || readerSettings.nightMode) {
                    readerSettings.backgroundColor = colorStr;
                    readerSettings.textColor = "#333333";
                    ((SettingListener) listener).onThemeChanged(colorStr, 2);
                    ReaderPrefs.saveBackground(readerSettings.backgroundColor);
                }
                // Any day-color tap ends night mode, whether or not the color changed, and then
                // the check marks are redrawn from ReaderSettings.
                activity.setNightMode(false);
            }

            updateThemeSelection();
        }
    }

    //修改行距效果
    private void changeLineSpace(int spaceMode) {
        // Mode 1, 2 and 3 map to line spacing 1.5, 2 and 2.5; any other mode (onClick passes 4)
        // maps to 0, the default spacing. Exact float comparison works because each value is
        // assigned from the same literals that updateLineSpaceState tests.
        boolean lineSpaceChanged = false;
        switch (spaceMode) {
            case 1:
                if (readerSettings.lineSpace != 1.5f) {
                    readerSettings.lineSpace = 1.5f;
                    lineSpaceChanged = true;
                }
                break;
            case 2:
                if (readerSettings.lineSpace != 2f) {
                    readerSettings.lineSpace = 2f;
                    lineSpaceChanged = true;
                }
                break;
            case 3:
                if (readerSettings.lineSpace != 2.5f) {
                    readerSettings.lineSpace = 2.5f;
                    lineSpaceChanged = true;
                }
                break;
            default:
                if (readerSettings.lineSpace != 0f) {
                    readerSettings.lineSpace = 0f;
                    lineSpaceChanged = true;
                }
                break;
        }
        // Nothing is redrawn, notified or saved when the chosen spacing is already active.
        if (lineSpaceChanged) {
            updateLineSpaceState();
            notifyLineSpaceChanged();
        }
    }

    /**
     * Clears all six swatches and check marks, then marks the one whose hex string equals
     * backgroundColor. The strings must match those written in onThemeClick; an unknown color, or
     * night mode, leaves no swatch selected.
     */
    private void updateThemeSelection() {
        themeColorAView.setSelected(false);
        themeColorBView.setSelected(false);
        themeColorCView.setSelected(false);
        themeColorDView.setSelected(false);
        themeColorEView.setSelected(false);
        themeColorFView.setSelected(false);
        themeColorASelected.setVisibility(View.GONE);
        themeColorBSelected.setVisibility(View.GONE);
        themeColorCSelected.setVisibility(View.GONE);
        themeColorDSelected.setVisibility(View.GONE);
        themeColorESelected.setVisibility(View.GONE);
        themeColorFSelected.setVisibility(View.GONE);

        if (readerSettings.nightMode) {
            Log.v("功能栏", "<setting> 夜间模式");
        } else {
            switch (readerSettings.backgroundColor) { //字体主题选择
                case "#f6f5f1":
                    themeColorAView.setSelected(true);
                    themeColorASelected.setVisibility(View.VISIBLE);
                    break;
                case "#f1ece1":
                    themeColorBView.setSelected(true);
                    themeColorBSelected.setVisibility(View.VISIBLE);
                    break;
                case "#f0e2cd":
                    themeColorCView.setSelected(true);
                    themeColorCSelected.setVisibility(View.VISIBLE);
                    break;
                case "#c6dfc8":
                    themeColorDView.setSelected(true);
                    themeColorDSelected.setVisibility(View.VISIBLE);
                    break;
                case "#cadeef":
                    themeColorEView.setSelected(true);
                    themeColorESelected.setVisibility(View.VISIBLE);
                    break;
                case "#a4a4a4":
                    themeColorFView.setSelected(true);
                    themeColorFSelected.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * A font weight of 0 shows the system-font label as the active choice. Any other value
     * highlights the "more fonts" entry and leaves the label's text unchanged.
     */
    private void updateFontTypeState(int fontWeight) {
        if (fontWeight == 0) {
            Log.v("功能栏", " 字体类型== 系统" + fontWeight);
            fontDisplayText.setText(R.string.system);
            fontDisplayText.setSelected(true);
            fontDisplayText.setTextColor(ColorUtil.parseColor("#ff3293d6"));
            fontMoreText.setSelected(false);
            fontMoreText.setTextColor(ColorUtil.parseColor("#a6000000"));
        } else {
            Log.v("功能栏", " 字体类型== " + fontWeight);
            fontDisplayText.setSelected(false);
            fontDisplayText.setTextColor(ColorUtil.parseColor("#a6000000"));

            fontMoreText.setSelected(true);
            fontMoreText.setTextColor(ColorUtil.parseColor("#ff3293d6"));
        }


    }

    //加大字体
    private void zoomInFont() {
        // Steps the size up by 2 through the sizes 14 to 36. At 36 it stays put and reports no
        // change, and any size not in the table resets to 18. Example: 20 becomes 22, and 15
        // becomes 18.
        boolean isChanged = false;
        switch (readerSettings.fontSizeLevel) {
            default:
                readerSettings.fontSizeLevel = 18;
                isChanged = true;
                break;

            case 14:
                readerSettings.fontSizeLevel = 16;
                isChanged = true;
                break;
            case 16:
                readerSettings.fontSizeLevel = 18;
                isChanged = true;
                break;
            case 18:
                readerSettings.fontSizeLevel = 20;
                isChanged = true;
                break;
            case 20:
                readerSettings.fontSizeLevel = 22;
                isChanged = true;
                break;
            case 22:
                readerSettings.fontSizeLevel = 24;
                isChanged = true;
                break;
            case 24:
                readerSettings.fontSizeLevel = 26;
                isChanged = true;
                break;
            case 26:
                readerSettings.fontSizeLevel = 28;
                isChanged = true;
                break;
            case 28:
                readerSettings.fontSizeLevel = 30;
                isChanged = true;
                break;
            case 30:
                readerSettings.fontSizeLevel = 32;
                isChanged = true;
                break;
            case 32:
                readerSettings.fontSizeLevel = 34;
                isChanged = true;
                break;
            case 34:
                readerSettings.fontSizeLevel = 36;
                isChanged = true;
                break;
            case 36:
                readerSettings.fontSizeLevel = 36;
                isChanged = false;
                break;
        }

        changeFontSize(isChanged, false);
    }

    //缩小字体
    private void zoomOutFont() {
        // Steps the size down by 2 to a floor of 14. At 14 it reports no change, and a size
        // outside the table also resets to 18, so zooming out from 15 gives 18.
        boolean isChanged = false;
        switch (readerSettings.fontSizeLevel) {
            default:
                readerSettings.fontSizeLevel = 18;
                isChanged = true;
                break;

            case 16:
                readerSettings.fontSizeLevel = 14;
                isChanged = true;
                break;
            case 18:
                readerSettings.fontSizeLevel = 16;
                isChanged = true;
                break;
            case 20:
                readerSettings.fontSizeLevel = 18;
                isChanged = true;
                break;
            case 22:
                readerSettings.fontSizeLevel = 20;
                isChanged = true;
                break;
            case 24:
                readerSettings.fontSizeLevel = 22;
                isChanged = true;
                break;
            case 26:
                readerSettings.fontSizeLevel = 24;
                isChanged = true;
                break;
            case 28:
                readerSettings.fontSizeLevel = 26;
                isChanged = true;
                break;
            case 30:
                readerSettings.fontSizeLevel = 28;
                isChanged = true;
                break;
            case 32:
                readerSettings.fontSizeLevel = 30;
                isChanged = true;
                break;
            case 34:
                readerSettings.fontSizeLevel = 32;
                isChanged = true;
                break;
            case 36:
                readerSettings.fontSizeLevel = 34;
                isChanged = true;
                break;
            case 14:
                readerSettings.fontSizeLevel = 14;
                isChanged = false;
                break;
        }
        changeFontSize(isChanged, true);
    }

    /**
     * The bound toast appears whenever the size sits at 36 or 14, both when a step reaches the
     * bound and when a tap is made at it. The buttons are redrawn each time, but the listener is
     * told and the size is saved only when the size changed and a listener is set.
     */
    private void changeFontSize(boolean isChanged, boolean isDecrease) {
        if (readerSettings.fontSizeLevel == 36) {
            int showToastText = R.string.s0038;
            activity.showToast(showToastText);
        } else if (readerSettings.fontSizeLevel == 14) {
            int showToastText = R.string.s0039;
            activity.showToast(showToastText);
        }

        updateFontSizeState();

        if (isChanged) {
            if (listener != null) {
                ((SettingListener) listener).onFontSizeChanged(readerSettings.fontSizeLevel);
                ReaderPrefs.saveFontSize(readerSettings.fontSizeLevel);
            }
        }
    }

    //跟随系统设置亮度
    private void enableSystemBrightness() {
        // Reads the current system brightness and applies it again, marks the follow-system toggle
        // as on with a filled background and white text, and stores mode 1 in both ReaderPrefs and
        // ReaderSettings.
        Log.v("功能栏", "setBrightnessFromSys:  开启亮度跟随系统");
        int sysBrightness = EpubSettingsUtil.getSystemBrightness(activity);
        EpubSettingsUtil.setSystemBrightness(activity, sysBrightness);
        sysBrightnessText.setSelected(true);
        sysBrightnessText.setBackgroundResource(R.drawable.bg_epub_text_v_two);
        sysBrightnessText.setTextColor(ColorUtil.parseColor("#ffffffff"));
        ReaderPrefs.saveBrightnessMode(1);
        readerSettings.brightnessMode = 1;
    }

    //关闭系统跟随设置亮度
    private void onBrightnessSeekChanged(SeekBar seekBar) {
        // Applies the seek bar's value as the brightness and switches to manual mode 2. Both the
        // mode and the value are saved, so syncSystemBrightness can restore them on the next view.
        int progress = seekBar.getProgress();

        EpubSettingsUtil.setSystemBrightness(activity, progress);
        Log.v("功能栏", "<setBrightnessFromSeekBar>  关闭亮度跟随系统");

        sysBrightnessText.setSelected(false);
        sysBrightnessText.setTextColor(ColorUtil.parseColor("#ff3293d6"));
        ReaderPrefs.saveBrightnessMode(2);
        readerSettings.brightnessMode = 2;
        readerSettings.brightness = progress;
        ReaderPrefs.saveBrightness(progress);
    }

    /**
     * At 36 the zoom-in control is greyed and made unclickable; at 14 the same happens to
     * zoom-out. Any size in between makes both clickable again. Because sizes move in steps of 2,
     * leaving a bound always passes through that middle branch.
     */
    private void updateFontSizeState() {
        if (readerSettings.fontSizeLevel == 36) {
            Log.v("功能栏", " <setting>  最大字号" + readerSettings.fontSizeLevel);
            zoomInText.setClickable(false);
            zoomInText.setSelected(true);

            zoomOutText.setSelected(false);

            zoomInText.setTextColor(ColorUtil.parseColor("#26000000"));
            zoomOutText.setTextColor(ColorUtil.parseColor("#a6000000"));
        } else if (readerSettings.fontSizeLevel == 14) {
            Log.v("功能栏", " <setting>  最小字号" + readerSettings.fontSizeLevel);
            zoomOutText.setClickable(false);
            zoomOutText.setSelected(true);

            zoomInText.setSelected(false);

            zoomOutText.setTextColor(ColorUtil.parseColor("#26000000"));
            zoomInText.setTextColor(ColorUtil.parseColor("#a6000000"));
        } else {
            Log.v("功能栏", " <setting>  其他字号" + readerSettings.fontSizeLevel);
            zoomOutText.setSelected(false);
            zoomInText.setSelected(false);

            zoomOutText.setClickable(true);
            zoomInText.setClickable(true);

            zoomOutText.setTextColor(ColorUtil.parseColor("#a6000000"));
            zoomInText.setTextColor(ColorUtil.parseColor("#a6000000"));
        }
        // The size label shows the raw level number, for example "18".
        fontSizeText.setText(String.valueOf(readerSettings.fontSizeLevel));
    }

    /**
     * Selects the one control whose value equals lineSpace; any other value leaves all four
     * unselected.
     */
    private void updateLineSpaceState() {
        lineSpaceCompactView.setSelected(false);
        lineSpaceModerateView.setSelected(false);
        lineSpaceLooseView.setSelected(false);
        lineSpaceDefText.setSelected(false);

        if (readerSettings.lineSpace == 1.5f) {
            lineSpaceCompactView.setSelected(true);
        } else if (readerSettings.lineSpace == 2f) {
            lineSpaceModerateView.setSelected(true);
        } else if (readerSettings.lineSpace == 2.5f) {
            lineSpaceLooseView.setSelected(true);
        } else if (readerSettings.lineSpace == 0f) {
            lineSpaceDefText.setSelected(true);
        }

    }

    /**
     * Relies on initViewState setting the max to 255 first, since SeekBar clamps progress to the
     * current max.
     */
    private void syncBrightnessProgress() {
        brightnessSeekBar.setProgress(readerSettings.brightness);
    }

    //显示进度 和标题
    private void updateProgressText() {
        // Does nothing until the activity reports the book as loaded, because page data is needed
        // for the lookup.
        Log.v("功能栏", "setProgressText: " + activity2.isLoaded());
        if (!activity2.isLoaded()) {
            return;
        }

        //拖动的位置(页标)
        int progress = chapterSeekBar.getProgress() + 1;
        // The seek position is 0-based, so 1 is added to get the page index passed to the page
        // controller.
        EpubPageData pageData = activity2.getPageController().getPageData(progress);

        //从目录中获取拖动的位置的章节名
        String info = "";
        // The title is the label of the first chapter whose sectionNo matches the page's section;
        // if none matches, the title stays empty.
        List<ChapterItem> list = readerSettings.chapters;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ChapterItem chapterItem = list.get(i);
            int sectionNo = chapterItem.sectionNo;
            if (sectionNo == pageData.getSectionNo()) {//当前显示界面章节号 == 拖动的位置的章节名
                info = chapterItem.label;
                break;
            }
        }

        //当前小节的百分比进度
        int maxValue = chapterSeekBar.getMax();
        // The page index is clamped to 0 through max before dividing. Example: max 99 and seek 49
        // give index 50 and 50 / 99 * 100, shown as "50.51%"; seek 99 gives index 100, which is
        // clamped to 99 and shown as "100.00%".
        float percentage = (float) Math.max(0, Math.min(progress, maxValue)) / maxValue * 100;
        String str = new DecimalFormat("0.00").format(percentage);
        progressPercentText.setText(str + "%");
        progressTitleText.setText(info);

        Log.v("功能栏", " text== " + info);
        Log.v("功能栏", " Percentage== " + str);

        Log.e("功能栏", " 当前章节号== " + activity2.getPageController().getCurrentSectionNo());
        Log.e("功能栏", " 当前书籍章节总数== " + activity2.getPageController().getSectionCount());
    }

    private void initViewState() {
        // The chapter bar stays invisible until setProgressRange supplies a range.
        chapterSeekBar.setVisibility(View.INVISIBLE);
        // The max of 255 must be set before syncBrightnessProgress, or a stored brightness above
        // the default max of 100 would be clamped.
        brightnessSeekBar.setMax(255);
        syncBrightnessProgress();
        updateThemeSelection();
        updateLineSpaceState();
        syncSystemBrightness();
        updateFontSizeState();
        updateFontTypeState(FontFileManager.getFontWeight(readerSettings.fontName));

        // On tablets the setting panel sits above the footer bar on the right at settingWidth,
        // instead of spanning the bottom edge.
        if (DeviceUtil.isTablet()) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams ) settingScrollView.getLayoutParams();
            params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.ABOVE, R.id.rl_footer_bar);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.width = settingWidth;
        }

        // On a phone in landscape the footer bar slides out by its own height at start.
        if (DeviceUtil.isLandscape() && !DeviceUtil.isTablet()) {
            Log.v("功能栏", " 手机 横屏状态 ");
            animateTranslationY(footerBar, 0, footerBar.getHeight(), 200, true);
        }


        // For fixed-layout books the bookmark, search, progress row and font-setting controls are
        // hidden; they are shown for reflowable books.
        if (readerSettings.fixedLayout) { // true 固定排版
            Log.v("功能栏", " 版式 Epub ");

            bookmarkButton.setVisibility(View.GONE);
            searchButton.setVisibility(View.GONE);
            progressControlView.setVisibility(View.GONE);
            fontSettingButton.setVisibility(View.GONE);
            settingText.setVisibility(View.GONE);
        } else {
            Log.v("功能栏", " 流式 Epub ");

            bookmarkButton.setVisibility(View.VISIBLE);
            searchButton.setVisibility(View.VISIBLE);
            progressControlView.setVisibility(View.VISIBLE);
            fontSettingButton.setVisibility(View.VISIBLE);
            settingText.setVisibility(View.VISIBLE);
        }
    }

    private void syncSystemBrightness() {
        // Mode 2 is manual: the stored brightness is applied only when it differs from the system
        // reading, and the follow toggle is shown off. Any other mode re-applies the system
        // reading and shows the toggle on.
        int type = readerSettings.brightnessMode;
        if (type == 2) {

            int sysBrightness = EpubSettingsUtil.getSystemBrightness(activity);
            if (sysBrightness != readerSettings.brightness) {
                EpubSettingsUtil.setSystemBrightness(activity, readerSettings.brightness);
            }
            Log.v("功能栏", "<setting> 跟随系统 选中 ");
            sysBrightnessText.setSelected(false);
            sysBrightnessText.setTextColor(ColorUtil.parseColor("#ff3293d6"));
        } else {
            int sysBrightness = EpubSettingsUtil.getSystemBrightness(activity);
            EpubSettingsUtil.setSystemBrightness(activity, sysBrightness);
            Log.v("功能栏", "<setting> 跟随系统 取消 ");
            sysBrightnessText.setSelected(true);
            sysBrightnessText.setTextColor(ColorUtil.parseColor("#ffffffff"));
        }
    }

    private void initChapterSeekListener() {
        // Each progress change, including a programmatic one from setChapterProgress, refreshes
        // the preview text; the title and info views are visible only during a drag.
        chapterSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updateProgressText();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                updateProgressText();

                progressTitleText.setVisibility(View.VISIBLE);
                progressTextInfoView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release the preview is hidden and the raw 0-based position, without the +1
                // that updateProgressText adds, goes to the listener.
                progressTitleText.setVisibility(View.GONE);
                progressTextInfoView.setVisibility(View.GONE);

                int progress = chapterSeekBar.getProgress();
                if (listener != null) {
                    ((SettingListener) listener).onChapterProgressChanged(progress);
                }
            }
        });
    }

    //监听 亮度 拖动
    private void initBrightnessListener() {
        // Dragging applies brightness live, but only for user changes, so setProgress calls from
        // syncBrightnessProgress do not change the screen. Starting and ending a drag both switch
        // to manual mode and save the value.
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {//是否有用户触发
                    EpubSettingsUtil.setSystemBrightness(activity, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                onBrightnessSeekChanged(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                onBrightnessSeekChanged(seekBar);
            }
        });
    }

    // 修改行距
    private void notifyLineSpaceChanged() {
        // The line spacing is saved only when a listener is set, just as for font size and theme.
        if (listener != null) {
            ((SettingListener) listener).onLineSpaceChanged(readerSettings.lineSpace);
            ReaderPrefs.saveLineSpace(readerSettings.lineSpace);
        }
    }

    public void setProgressRange(int max, int index) {
        // The max is set before the progress so the new index is not clamped to the old max.
        chapterSeekBar.setMax(max);
        chapterSeekBar.setProgress(index);
        chapterSeekBar.setVisibility(View.VISIBLE);
    }

    public void hideChapterProgress() {
        chapterSeekBar.setVisibility(View.INVISIBLE);
    }

    public void showAnnotationFragment() {
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        // The annotation fragment is looked up by tag and added once; later calls only show it
        // again.
        AnnotationFragment fragment = (AnnotationFragment) activity.getSupportFragmentManager().findFragmentByTag("tag_frag_epub_annotation");
        if (fragment == null) {
            fragment = AnnotationFragment.newInstance();
            ft.add(R.id.rl_footer_annotation_bar, fragment, "tag_frag_epub_annotation");
        }
        ft.show(fragment).commit();

        // The fragment is shown on every call, but the bar itself toggles: an open bar closes and
        // restores the progress row, and a closed bar opens with the mask. The menu and setting
        // panels are then closed without animation.
        if (annotationVisible) {
            progressControlView.setVisibility(View.VISIBLE);
            setAnnotationBarVisible(false);
            setMaskVisible(false);
        } else {
            progressControlView.setVisibility(View.GONE);
            setAnnotationBarVisible(true);
            setMaskVisible(true);
        }
        if (menuVisible) {
            setMenuVisible(false);
        }
        if (readerSettings.footerVisible) {
            hideSettingBar(false);
        }
    }

    public void setChapterProgress(int index) {
        // setProgress fires onProgressChanged when the value changes, which refreshes the preview
        // text.
        Log.e("功能栏", "setProgressValue: " + index);
        chapterSeekBar.setProgress(index);
    }


    @Override
    protected void onAttachContext(Context context) {
        super.onAttachContext(context);
        // Caches the host activity again when the fragment is attached; onDestroyView clears the
        // field.
        activity2 = (com.bravano.vvportal.meltetor.activity.MelteTorActivity2) getActivity();
    }

    @Override
    protected void setupClickListeners() {
        // Seek bar listeners are installed separately because their changes do not go through
        // onClick.
        super.setupClickListeners();
        fontSettingButton.setOnClickListener(this);
        initChapterSeekListener();
        initBrightnessListener();
        brightnessSeekBar.setOnClickListener(this);
        brightnessSystemLayout.setOnClickListener(this);
        zoomInText.setOnClickListener(this);//放大缩小字体
        zoomOutText.setOnClickListener(this);

        fontMoreText.setOnClickListener(this);
        fontDisplayText.setOnClickListener(this);

        prevSectionButton.setOnClickListener(this);//上下章
        nextSectionButton.setOnClickListener(this);
        lineSpaceCompactView.setOnClickListener(this);//行间距
        lineSpaceModerateView.setOnClickListener(this);
        lineSpaceLooseView.setOnClickListener(this);
        lineSpaceDefText.setOnClickListener(this);

        //背景色选择
        themeColorAView.setOnClickListener(this);
        themeColorBView.setOnClickListener(this);
        themeColorCView.setOnClickListener(this);
        themeColorDView.setOnClickListener(this);
        themeColorEView.setOnClickListener(this);
        themeColorFView.setOnClickListener(this);
        nightModeButton.setOnClickListener(this);//夜间模式按钮
        annotationText.setOnClickListener(this);
        maskView.setOnClickListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchFontEvent(LabeledCount labeledCount) {
        // The event's count is used as the font weight, where 0 means the system font.
        updateFontTypeState(labeledCount.getCount());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setChapterStatus(PositionBox positionBox) {
        // Position 2 greys the next-section button, position 1 greys the previous-section button,
        // and any other value restores both to the normal color.
        switch (positionBox.position) {
            case 2:
                nextSectionButton.setTextColor(ColorUtil.parseColor("#59000000"));
                break;
            case 1:
                prevSectionButton.setTextColor(ColorUtil.parseColor("#59000000"));
                break;
            default:
                nextSectionButton.setTextColor(ColorUtil.parseColor("#cc000000"));
                prevSectionButton.setTextColor(ColorUtil.parseColor("#cc000000"));
                break;
        }

    }

    public void setSettingListener(SettingListener listener) {
        // Stored in the base class's listener field and cast to SettingListener wherever a setting
        // change is reported.
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Drops the activity reference with the view; onAttachContext and onCreateView set it
        // again.
        activity2 = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Unregisters once per fragment instance, matching the guarded registration in
        // onCreateView.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    protected void bindViews2(View v) {
        // The base class binds its own views first. Every field here must be filled before
        // initViewState or setupClickListeners touches it.
        super.bindViews(v);
        annotationBar = (FrameLayout) v.findViewById(R.id.rl_footer_annotation_bar);
        menuBar = (FrameLayout) v.findViewById(R.id.rl_footer_menu_bar);
        menuText = (TextView) v.findViewById(R.id.tv_menu);
        annotationText = (TextView) v.findViewById(R.id.tv_annotation);

        settingText = (TextView) v.findViewById(R.id.tv_setting);
        fontSettingButton = (ImageButton) v.findViewById(R.id.btn_footer_font_setting);

        settingScrollView = (ScrollView) v.findViewById(R.id.ll_footer_setting_bar);


        progressControlView = (LinearLayout) v.findViewById(R.id.ll_progress_control_view);
        chapterSeekBar = v.findViewById(R.id.progress_seek_bar);
        prevSectionButton = v.findViewById(R.id.btn_prev_section);
        nextSectionButton = v.findViewById(R.id.btn_next_section);

        progressTextInfoView = (LinearLayout) v.findViewById(R.id.progress_text_info_view);
        progressTitleText = (TextView) v.findViewById(R.id.progress_text_info_title);
        progressPercentText = (TextView) v.findViewById(R.id.progress_text_info_progess);


        brightnessSeekBar = (SeekBar) v.findViewById(R.id.brightness_seek_bar);
        brightnessSystemLayout = (RelativeLayout) v.findViewById(R.id.btn_brightness_system);
        sysBrightnessText = (TextView) v.findViewById(R.id.iv_meltetor_sys_brightness);

        zoomOutText = v.findViewById(R.id.tv_font_zoom_out);
        zoomInText = v.findViewById(R.id.tv_font_zoom_in);
        fontSizeText = v.findViewById(R.id.tv_font_size);

        lineSpaceCompactView = v.findViewById(R.id.font_line_space_compact);
        lineSpaceModerateView = v.findViewById(R.id.font_line_space_moderate);
        lineSpaceLooseView = v.findViewById(R.id.font_line_space_loose);
        lineSpaceDefText = v.findViewById(R.id.font_line_space_def);

        themeColorAView = v.findViewById(R.id.color_a);
        themeColorBView = v.findViewById(R.id.color_b);
        themeColorCView = v.findViewById(R.id.color_c);
        themeColorDView = v.findViewById(R.id.color_d);
        themeColorEView = v.findViewById(R.id.color_e);
        themeColorFView = v.findViewById(R.id.color_f);

        themeColorASelected = v.findViewById(R.id.color_a_selected);
        themeColorBSelected = v.findViewById(R.id.color_b_selected);
        themeColorCSelected = v.findViewById(R.id.color_c_selected);
        themeColorDSelected = v.findViewById(R.id.color_d_selected);
        themeColorESelected = v.findViewById(R.id.color_e_selected);
        themeColorFSelected = v.findViewById(R.id.color_f_selected);

        fontMoreText = v.findViewById(R.id.tv_font_more);
        fontDisplayText = v.findViewById(R.id.tv_font_display);
        nightModeButton = v.findViewById(R.id.btn_footer_night_mode);
        maskView = v.findViewById(R.id.mask_view);
    }

    @Override
    public void onClick(View v) {
        // The base handler runs before the rapid-click guard. The cases below run only when the
        // guard lets the tap through and handleToolBarClick returns false.
        super.onClick(v);

        if (ClickGuard.isRapidClick()) {
            return;
        }

        boolean isClicked = handleToolBarClick(v);
        Log.v("功能栏", "isClicked== " + isClicked);
        if (!isClicked) {
            switch (v.getId()) {
                case R.id.btn_brightness_system://跟随系统
                    // A selected toggle means brightness follows the system, so a tap switches to
                    // manual mode using the seek bar's current value; otherwise it turns following
                    // back on.
                    if (sysBrightnessText.isSelected()) {
                        onBrightnessSeekChanged(brightnessSeekBar);
                    } else {
                        enableSystemBrightness();
                    }
                    break;
                case R.id.btn_prev_section:
                    if (listener != null) {
                        ((SettingListener) listener).onPrevSection();
                    }
                    break;
                case R.id.btn_next_section:
                    if (listener != null) {
                        ((SettingListener) listener).onNextSection();
                    }
                    break;
                case R.id.tv_font_zoom_out://缩小
                    zoomOutFont();
                    break;
                case R.id.tv_font_zoom_in://加大字体
                    zoomInFont();
                    break;
                case R.id.tv_font_more://跳转更多字体
                    showFontPage(readerSettings);
                    break;

                case R.id.color_a: //主题颜色---------
                case R.id.color_b:
                case R.id.color_c:
                case R.id.color_d:
                case R.id.color_e:
                case R.id.color_f:
                    onThemeClick(v);
                    break;

                case R.id.tv_annotation://注释编辑
                // Both the annotation label and nightModeButton toggle the annotation panel.
                case R.id.btn_footer_night_mode:
                    showAnnotationFragment();
                    break;

                case R.id.font_line_space_compact: //行间距
                    changeLineSpace(1);
                    break;
                case R.id.font_line_space_moderate:
                    changeLineSpace(2);
                    break;
                case R.id.font_line_space_loose:
                    changeLineSpace(3);
                    break;
                case R.id.font_line_space_def:
                    // The default-spacing text passes 4, which changeLineSpace handles in its
                    // default branch as spacing 0.
                    changeLineSpace(4);
                    break;

                case R.id.btn_footer_font_setting://功能栏 设置按钮
                    Log.v("功能栏", "onClick:: 设置Button ");
                    showSettingBar();
                    break;
                case R.id.mask_view:
                    Log.e("功能栏", " <蒙层被点击> ");
                    // A tap on the mask closes every open panel.
                    hideAllPanels();
                    break;
            }
        }
    }

    /**
     * Each open panel is closed on its own, and each close restores the progress row and clears
     * the mask; the setting panel is the only one that slides out with animation.
     */
    private void hideAllPanels() {
        if (menuVisible) {
            Log.v("功能栏", " <隐藏目录View> ");
            progressControlView.setVisibility(View.VISIBLE);
            setMenuVisible(false);
            setMaskVisible(false);
        }

        if (annotationVisible) {
            Log.v("功能栏", " <隐藏注释View> ");
            progressControlView.setVisibility(View.VISIBLE);
            setAnnotationBarVisible(false);
            setMaskVisible(false);
        }

        if (readerSettings.footerVisible) {
            Log.v("功能栏", " <隐藏设置View> ");
            hideSettingBar(true);
            progressControlView.setVisibility(View.VISIBLE);
            setMaskVisible(false);
        }
    }

    @Override
    public void hideToolBar() {
        // The mask is cleared before the base class hides the bar so it cannot stay over the page.
        if (maskView.getVisibility() == View.VISIBLE) {
            maskView.setVisibility(View.GONE);
        }
        super.hideToolBar();
    }

    @Override
    public void toggleToolBar() {
        Log.i("SwitchToolClick", "toolBarVisible= " + readerSettings.toolBarVisible);

        // When the bar is visible, this call is about to hide it, so every panel is reset without
        // animation and the progress row is restored first.
        if (readerSettings.toolBarVisible) {
            progressControlView.setVisibility(View.VISIBLE);
            setMenuVisible(false);
            hideSettingBar(false);
            setAnnotationBarVisible(false);
        }

        super.toggleToolBarCompact();
    }

    private void showFontPage(ReaderSettings readerSettings) {
        // The font page is added into root_epub_x2 only when no fragment carries its tag; while
        // one is present, further taps do nothing.
        if (getActivity() != null) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FontPageFragment fragment = (FontPageFragment) fm.findFragmentByTag("tag_font_page");
            if (fragment == null) {
                fragment = FontPageFragment.newInstance(readerSettings);
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.add(R.id.root_epub_x2, fragment, "tag_font_page");
                // Adding to the back stack lets the back key remove the font page.
                transaction.addToBackStack(null);
                transaction.commit();
            }
        }
    }

    /**
     * Callbacks for the reading-setting changes made in this toolbar. Each is invoked only when a
     * listener has been set through setSettingListener.
     */
    public interface SettingListener extends ViewerToolBarFragment.ToolBarListener {
        void onLineSpaceChanged(float lineSpace);

        void onChapterProgressChanged(int progress);

        /**
         * Mode 1 comes from the night-mode toggle and mode 2 from a day background color.
         */
        void onThemeChanged(String color, int mode);

        void onNextSection();

        void onFontSizeChanged(int fontSize);

        void onPrevSection();
    }

}
