/*
 * Shared toolbar logic for book viewer screens: it binds header, footer and info views, wires
 * click listeners from the book and the static flags, and slides bars in and out with translationY
 * animations. Timed hides run through one Handler whose ToolBarHandler callback reads the message
 * code: 1 hides the audio download strip after 3 s, 2 hides the switch button after 5 s, 3 hides
 * the whole toolbar after 5.5 s. Whether the bars are up is kept in toolBarState.toolBarShown, so
 * toolBarState must be non-null before any show, hide or listener setup runs. bindViews must run
 * before the view methods, and onAttachContext must run before anything posts to the handler.
 */
package app.viewer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.domainname.app.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.BaseBookActivity;
import com.bravano.vvportal.activity.BookActivity;
import com.bravano.vvportal.meltetor.activity.MelteTorActivity;

import app.bookview.AppTypes;
import app.util.ClickGuard;
import app.worker.BookItemLoader;
import app.session.UserSession;
import app.device.DeviceUtil;
import app.book.BookInfo;
import app.reader.BookState;
import base.BaseFragment;

public abstract class ViewerToolBarFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {


    /**
     * Tag for this fragment's network requests; restoreVolleyTag sets it and onSaveInstanceState
     * writes it out, so a recreated fragment keeps the same tag.
     */
    public String volleyTag;

    /**
     * Bundle key used both to save and to restore volleyTag.
     */
    public static final String KEY_FRAG_VOLLEY_TAG = "KEY_FRAG_VOLLEY_TAG";

    // 工具栏：上方显示内容
    protected TextView pageNumberText;
    protected TextView pageNumberRightText;

    protected TextView bookNameText;
    protected TextView bookNameRightText;

    // 工具栏：音频信息条
    protected RelativeLayout audioDownloadInfo;

    // 工具栏：标题条
    protected RelativeLayout headerBar;
    protected ImageButton quitButton;
    protected ImageButton loginButton;
    protected ImageButton buyButton;
    protected ImageButton searchButton;
    protected ImageButton switchToolButton;

    // 工具栏：底部条
    protected RelativeLayout footerBar;
    protected ImageButton menuButton;

    protected ImageButton shareButton;
    protected ImageButton bookmarkButton;

    /**
     * Created in onAttachContext and set to null in onDetach; every timed hide is posted to it as
     * an empty message, told apart by its what code.
     */
    protected Handler handler;
    /**
     * Cast from getActivity, so a host that is not a BaseBookActivity throws ClassCastException on
     * attach.
     */
    protected BaseBookActivity activity;

    /**
     * Holds toolBarShown, keepToolBar, book and loginEnabled, read by the show, hide, scheduling
     * and listener setup methods.
     */
    protected BookState toolBarState;

    /**
     * Gets the bookmark and quit clicks; each call is skipped while this is null.
     */
    protected ToolBarListener listener;
    /**
     * Static, so a value set by one instance is seen by every instance of every subclass. When
     * true, the switch button is never selected or given a listener, and hideToolBar does not
     * bring it back.
     */
    private static boolean isEpubView = false;
    /**
     * Static like isEpubView; when true, showToolBar posts no auto-hide and setupClickListeners
     * wires only the quit button.
     */
    private static boolean isToolBarPinned;//共用


    /**
     * Host callbacks; this class calls onBookmarkClick and onQuitClick only.
     */
    public interface ToolBarListener {
        void onBookmarkClick();

        void onQuitClick();

        void onMediaControlButtonClicked(View v);
    }

    @Override
    protected void onAttachContext(Context context) {
        activity = (BaseBookActivity) getActivity();
        // A Handler built this way uses the Looper of the thread running onAttach, so its delayed
        // hides run on that thread.
        handler = new Handler(new ToolBarHandler());
    }

    /**
     * Returning false lets the Handler go on to its own handleMessage, which a plain Handler
     * leaves empty.
     */
    class ToolBarHandler implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    hideAudioDownloadInfo();
                    break;
                case 2:
                    hideSwitchButton();
                    break;
                case 3:
                    // A queued hide can arrive after a toggle has already hidden the bar; the
                    // check stops the hide animation and the switch button from being replayed.
                    if (toolBarState.toolBarShown) {
                        hideToolBar();
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    }

    private void hideAudioDownloadInfo() {
        // Slides the strip up by its own height over 500 ms; animateTranslationY then sets it
        // GONE.
        if (audioDownloadInfo.getVisibility() == View.VISIBLE)
            animateTranslationY(audioDownloadInfo, 0f, -audioDownloadInfo.getHeight(), 500, true);
    }

    private void hideKeyboard() {
        ClickGuard.hideKeyboard(activity);
    }

    private void showAudioDownloadInfo() {
        // Drops any pending hide so a repeated show restarts the 3-second timer instead of hiding
        // early.
        handler.removeMessages(1);
        audioDownloadInfo.setVisibility(View.VISIBLE);
        animateTranslationY(audioDownloadInfo, -audioDownloadInfo.getHeight(), 0f, 500, false);
        handler.sendEmptyMessageDelayed(1, 3000);
    }

    /**
     * Sends nothing unless a member is logged in and bookInfo.book is set. The call matches
     * removeFromBookshelf except for the last argument, true here and false there.
     */
    public void addToBookshelf(BookInfo bookInfo, String deviceID) {
        if (BaseApplication.instance.getMember() != null && bookInfo.book != null) {
            Log.d("tag_frag_music_book_tool", " addBookshelfClick " + " name==" + bookInfo.book.name);
            int userId = BaseApplication.instance.getMember().id;
            BookItemLoader.queryItemAsync(deviceID, 22, userId, bookInfo.book.id, 1, bookInfo.book.companyId, bookInfo.book.companyIdentifier, bookInfo.book.identifier, true);
        }
    }

    /**
     * Returns true when the id matched one of the toolbar buttons and false otherwise, so a caller
     * can handle other views itself. Search and menu cancel the pending auto-hide so the bar stays
     * up while their UI is open.
     */
    protected boolean handleToolBarClick(View v) {
        boolean shouldHandledIn = true;
        switch (v.getId()) {
            case R.id.btn_switch_tool:
                // 点击功能栏开关按钮
                toggleToolBar();
                break;

            case R.id.btn_search:
                // 点击功能栏搜索按钮
                onSearchClick();

                cancelHideToolBar();
                break;

            case R.id.btn_footer_menu:
                // 点击功能栏目录按钮
                Log.i("功能栏", " <目录> ");
                onFooterMenuClick();
                cancelHideToolBar();
                break;

            case R.id.btn_buy:
                // 点击购买按钮
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                activity.startPurchase(toolBarState);
                break;

            case R.id.btn_login:
                // 点击登录按钮
                activity.startLogin();
                break;

            case R.id.btn_book_mark:
                // 点击书签按钮
                Log.i("功能栏", " <书签> ");
                if (listener != null) {
                    Log.v("功能栏", " <书签被点击> ");
                    listener.onBookmarkClick();
                }
                break;

            case R.id.btn_quit:
                if (listener != null)
                    listener.onQuitClick();
                break;

            case R.id.btn_share:
                onShare();
                break;

            default:
                shouldHandledIn = false;
        }
        return shouldHandledIn;
    }

    protected void onShare() {
    }

    protected void removeFromBookshelf(BookInfo bookInfo, String deviceID) {
        if (BaseApplication.instance.getMember() != null && bookInfo.book != null) {
            Log.d("tag_frag_music_book_tool", "delBookshelfClick " + " name==" + bookInfo.book.name);
            int userId = BaseApplication.instance.getMember().id;
            BookItemLoader.queryItemAsync(deviceID, 22, userId, bookInfo.book.id, 1, bookInfo.book.companyId, bookInfo.book.companyIdentifier, bookInfo.book.identifier, false);
        }
    }

    /**
     * 工具栏: 是否切换功能栏的显示状态
     * 用户点击"切换功能条"按钮时, 功能条的显示状态应当切换
     */
    public void toggleToolBar() {
        // Hiding also clears keepToolBar, so the next scheduleHideToolBar can post the auto-hide
        // again.
        if (!toolBarState.toolBarShown)
            // 显示功能栏
            showToolBar();
        else {
            // 隐藏功能栏
            hideToolBar();
            toolBarState.keepToolBar = false;
        }
    }

    /**
     * Same as toggleToolBar, but the show path is showToolBarCompact, which may leave the footer
     * GONE.
     */
    public void toggleToolBarCompact() {
        if (!toolBarState.toolBarShown)
            showToolBarCompact();
        else {
            hideToolBar();
            toolBarState.keepToolBar = false;
        }
    }

    /**
     * Returns five ints in order: x and y from ClickGuard.getViewLocation, the search button's
     * width and height, then the footer height. Before layout the sizes are 0.
     */
    public int[] getSearchButtonLocation() {
        int[] location = new int[2];
        ClickGuard.getViewLocation(searchButton, location, getActivity());
        int x = location[0];
        int y = location[1];
        int height = searchButton.getHeight();
        int width = searchButton.getWidth();
        int footerHeight = footerBar.getHeight();
        return new int[]{
                x, y, width, height, footerHeight
        };
    }

    /**
     * 工具栏: 是否隐藏切换功能栏的按钮
     */
    protected void hideSwitchButton() {
        // Acts only while the toolbar is hidden; INVISIBLE keeps the button's layout space.
        if (!toolBarState.toolBarShown) {
            switchToolButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Stores the pinned flag, resets the static isEpubView to false, then shows the bar; with
     * pinning on, showToolBar skips the switch selection and the auto-hide.
     */
    protected void setToolBarPinned(boolean isToolBarAlwaysPinned) {
        ViewerToolBarFragment.isToolBarPinned = isToolBarAlwaysPinned;
        isEpubView = false;
        showToolBar();
    }

    // 工具栏: 显示/隐藏 功能栏
    protected void updateToolBarVisibility(boolean isEpub) {
        // Writes the static field, so every instance sees the new value.
        this.isEpubView = isEpub;
        Log.v("功能栏", "<ViewerToolBarBaseFragment>标记是否Epub新View==  " + isEpubView);
        // Applies the current toolBarShown at once with no animation; only the shown branch
        // schedules an auto-hide.
        if (toolBarState.toolBarShown) {
            hideKeyboard();

            headerBar.setVisibility(View.VISIBLE);
            footerBar.setVisibility(View.VISIBLE);

            if (!isEpub) {
                switchToolButton.setSelected(true);//EPUBX无切换按钮
            }

            scheduleHideToolBar();
        } else {
            headerBar.setVisibility(View.INVISIBLE);
            footerBar.setVisibility(View.INVISIBLE);

            if (!isEpub) {
                switchToolButton.setSelected(false);//EPUBX无切换按钮
            }
        }
    }

    protected void restoreVolleyTag(Bundle savedInstanceState) {
        // First creation gets "tag_viewer_act" plus the current time in milliseconds; on
        // recreation the saved tag is reused, and a bundle without the key gives null.
        volleyTag = savedInstanceState == null ? "tag_viewer_act" + System.currentTimeMillis() : savedInstanceState.getString(KEY_FRAG_VOLLEY_TAG);
    }

    protected abstract boolean shouldKeepToolBar();

    public void showBuyButton() {
        loginButton.setVisibility(View.GONE);
        buyButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch on the header and footer, so it never reaches the
        // views beneath the bars.
        return true;
    }

    @SuppressLint("ClickableViewAccessibility")
    protected void setupClickListeners() {
        footerBar.setOnTouchListener(this);
        headerBar.setOnTouchListener(this);

        quitButton.setOnClickListener(this);

        // When pinned, only quit gets a listener; the other buttons are not wired and the
        // visibility of share, login and buy is left as it was.
        if (isToolBarPinned) {
            return;
        }

        searchButton.setOnClickListener(this);

        if (!isEpubView) {
            switchToolButton.setOnClickListener(this);
        }

        menuButton.setOnClickListener(this);
        bookmarkButton.setOnClickListener(this);

        // Share appears only in BookActivity or MelteTorActivity, when no lesson is current in UserSession
        // and the book may be shared.
        boolean canShowShare = (activity instanceof BookActivity || activity instanceof MelteTorActivity)
                && UserSession.currentLesson == null
                && toolBarState.book.isShareEnabled();

        // Share also needs none of AppTypes types 1, 2 or 4 to be active; otherwise it is removed
        // from the layout.
        if (canShowShare && !AppTypes.isType1() && !AppTypes.isType2() && !AppTypes.isType4()) {
            if (shareButton.getVisibility() != View.VISIBLE) {
                shareButton.setVisibility(View.VISIBLE);
            }
            shareButton.setOnClickListener(this);
        } else {
            shareButton.setVisibility(View.GONE);
        }

        // Login applies to charge type 2 and buy applies to charge type 3. Otherwise, or when login is
        // disabled, each button is removed from the layout.
        if (toolBarState.loginEnabled && toolBarState.book.chargeType == 2) {
            // Only wired for charge type 2 with login enabled; else GONE. Buy below follows the
            // same rule for charge type 3.
            loginButton.setOnClickListener(this);
        } else {
            loginButton.setVisibility(View.GONE);
        }

        if (toolBarState.loginEnabled && toolBarState.book.chargeType == 3) {
            buyButton.setOnClickListener(this);
        } else {
            buyButton.setVisibility(View.GONE);
        }
    }

    public void setToolBarFlags(boolean isEpubView, boolean isPinned) {
        ViewerToolBarFragment.isEpubView = isEpubView;
        ViewerToolBarFragment.isToolBarPinned = isPinned;
    }

    /**
     * Any id missing from the given layout leaves its field null, and later calls on that view
     * throw.
     */
    protected void bindViews(View v) {
        switchToolButton = (ImageButton) v.findViewById(R.id.btn_switch_tool);
        searchButton = (ImageButton) v.findViewById(R.id.btn_search);
        quitButton = (ImageButton) v.findViewById(R.id.btn_quit);
        loginButton = (ImageButton) v.findViewById(R.id.btn_login);
        buyButton = (ImageButton) v.findViewById(R.id.btn_buy);
        headerBar = (RelativeLayout) v.findViewById(R.id.rl_header_bar);
        footerBar = (RelativeLayout) v.findViewById(R.id.rl_footer_bar);
        menuButton = (ImageButton) v.findViewById(R.id.btn_footer_menu);
        bookmarkButton = (ImageButton) v.findViewById(R.id.btn_book_mark);
        shareButton = (ImageButton) v.findViewById(R.id.btn_share);
        audioDownloadInfo = (RelativeLayout) v.findViewById(R.id.rl_audio_download_info);
        pageNumberText = (TextView) v.findViewById(R.id.pageNumber);
        bookNameText = (TextView) v.findViewById(R.id.bookName);
        pageNumberRightText = (TextView) v.findViewById(R.id.pageNumber_right);
        bookNameRightText = (TextView) v.findViewById(R.id.bookName_right);
    }

    protected abstract void onFooterMenuClick();

    protected void onSearchClick() {
    }

    /**
     * 工具栏: 显示隐藏"切换功能栏"的按钮
     * 如果超过一定时间(5s)没有操作, 就隐藏该按钮
     */
    public void showSwitchButtonDelayed() {
        Log.v("功能栏", " <showSwitchBtnAndDelayHidden> 唤起功能栏");
        // Removing first means each call restarts the 5-second countdown, so repeated calls keep
        // the button up.
        handler.removeMessages(2);
        switchToolButton.setVisibility(View.VISIBLE);
        handler.sendEmptyMessageDelayed(2, 5000);
    }

    /**
     * 工具栏: 强制显示工具栏
     */
    protected void showToolBar() {
        // Views are made visible before animating so the slide shows: the header comes down from
        // above and the footer up from below, both over 200 ms.
        headerBar.setVisibility(View.VISIBLE);
        footerBar.setVisibility(View.VISIBLE);

        animateTranslationY(headerBar, -headerBar.getHeight(), 0f, 200, false);
        animateTranslationY(footerBar, footerBar.getHeight(), 0f, 200, false);

        toolBarState.toolBarShown = true;
        // Not pinned: selects the switch button unless EPUB, and starts the auto-hide countdown.
        if (!isToolBarPinned) {
            if (!isEpubView)
                switchToolButton.setSelected(true);
            scheduleHideToolBar();
        }
    }

    protected void showToolBarCompact() {
        // On a phone in portrait the footer is removed outright; else it slides in as in
        // showToolBar. Unlike showToolBar, this always schedules the auto-hide, even when pinned.
        if (DeviceUtil.isPhone() && !DeviceUtil.isLandscape()) {
            Log.v("功能栏", " 手机 横屏状态 ");
            footerBar.setVisibility(View.GONE);
        } else {
            Log.v("功能栏", " 非手机 横屏状态 ");
            footerBar.setVisibility(View.VISIBLE);
            animateTranslationY(footerBar, footerBar.getHeight(), 0f, 200, false);
        }

        headerBar.setVisibility(View.VISIBLE);
        animateTranslationY(headerBar, -headerBar.getHeight(), 0f, 200, false);

        toolBarState.toolBarShown = true;
        if (!isEpubView)
            switchToolButton.setSelected(true);
        scheduleHideToolBar();
    }

    protected void hideToolBar() {
        Log.e("控制台", "hideToolBar<BaseFragment> ");
        // Both bars slide out over 200 ms and become GONE when each animation ends.
        animateTranslationY(headerBar, 0f, -headerBar.getHeight(), 200, true);
        animateTranslationY(footerBar, 0f, footerBar.getHeight(), 200, true);

        hideKeyboard();

        toolBarState.toolBarShown = false;
        // Pinned or EPUB views show no switch button after hiding.
        if (isToolBarPinned || isEpubView) {
            return;
        }
        showSwitchButtonDelayed();
        switchToolButton.setSelected(false);
    }

    public void cancelHideToolBar() {
        handler.removeMessages(3);
    }

    /**
     * 工具栏: 显示/隐藏 音频下载信息条
     */

    public void setToolBarAudioVisible(boolean visibility) {
        if (visibility)
            showAudioDownloadInfo();
        else
            hideAudioDownloadInfo();
    }
    @Override
    public void onDetach() {
        // Cleared on detach; a later call that reads either field throws NullPointerException.
        activity =null;
        handler =null;
        super.onDetach();
    }
    @Override
    public void onDestroyView() {
        // Removes pending messages 1, 2 and 3 so no hide runs against views that are being
        // destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroyView();
    }

    public void scheduleHideToolBar() {
        // Removing first keeps at most one pending hide, so each call restarts the 5.5-second
        // countdown. Nothing is posted if keepToolBar or the subclass's shouldKeepToolBar is true.
        handler.removeMessages(3);
        if (!toolBarState.keepToolBar && !shouldKeepToolBar()) {
            handler.sendEmptyMessageDelayed(3, 5500);
        }
    }

    // 动画：平移View
    protected void animateTranslationY(final View view, float from, float to, long duration, final boolean hideOnEnd) {
        // The property is found by the name "translationY"; the listener's onAnimationEnd also
        // runs after a cancel, so hideOnEnd still sets GONE then.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", from, to);
        animator.setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (hideOnEnd) view.setVisibility(View.GONE);
            }
        });
        animator.start();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Paired with restoreVolleyTag, which reads this key back in the next instance.
        outState.putString(KEY_FRAG_VOLLEY_TAG, volleyTag);
    }

}
