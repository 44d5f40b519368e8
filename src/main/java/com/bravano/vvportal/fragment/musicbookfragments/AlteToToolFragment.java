/*
 * Runs the tool bar of a score viewer: for the pages on screen it finds the covering catalog
 * entries, and from them builds the gist buttons, the audio bar and play list, a tempo carousel
 * with metronome, time-signature and subdivision pickers, the bookshelf toggle and the annotation
 * board. refreshPage rebuilds all of this after each page turn, in an order where later steps read
 * audio lists that earlier steps fill. Playback goes through the static AlteToPlayer, whose page
 * id and token record which page's item is playing, and its callback advances that page's list.
 * Picker choices and annotation exit arrive as EventBus events.
 */
package com.bravano.vvportal.fragment.musicbookfragments;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.toolbox.NetworkImageView;
import com.bumptech.glide.Glide;
import com.domainname.ajvCPO3.R;
import com.pader.myboardlib.utils.OperationUtils;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.BookActivity;
import com.bravano.vvportal.view.HorizontalScrollCenterPositioningView;
import com.bravano.vvportal.view.StaffWritingTextView;

import app.bookmeta.Book;
import util.ColorUtil;
import app.bookmanager.BookShelfDao;
import app.model2.AppDatabase;
import app.model2.AppSession;
import app.device.DeviceUtil;
import org.greenrobot.eventbus.EventBus;
import app.image.ImageLoaderUtils;
import app.log.AppLogger;
import app.book.BookInfo;
import app.alteto.ItemSelection;
import app.alteto.MetronomeCarouselAdapter;
import app.alteto.MetronomeData;
import app.alteto.AlteToMenuAdapter;
import app.alteto.AlteToMenuItem;
import app.alteto.MusicMenuAdapter;
import app.alteto.NamedToggle;
import app.alteto.PositionEvent;
import app.alteto.SharedIntViewModel;
import app.musicplayer.AnnotationQuitEvent;
import app.musicplayer.AnnotationUtils;
import app.musicplayer.BoolValue;
import app.musicplayer.MetronomePlayer;
import app.musicplayer.AlteToPlayer;
import app.viewer.ViewerToolBarFragment;
import app.util.ClickGuard;
import app.util.TextFormatUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 乐谱阅读工具栏
 * 根据当前书籍的播放状态，切换不同的页面和UI
 */
public class AlteToToolFragment extends ViewerToolBarFragment implements MusicMenuAdapter.OnItemClickListener {

    private static final String TAG = "AlteTo_tool_fragment";

    // 节拍器和再分割类型
    private static int metronomeResType, myMetronomeResType, metronomeType, myMetronomeType = -1;

    // 播放器位置: 居中/左Pad/右Pad
    private static int defaultPlayerPos;
    /**
     * Left and right match cases 1 and 2 of setPlayerPosition. defaultPlayerPos is never assigned
     * in this class, so as a static int it stays 0 and falls to the centred default case there.
     */
    private static int padLeftPos = 1;
    private static int padRightPos = 2;

    /**
     * Static, so the adapter built by the latest initTempoView is the one every instance sees; the
     * carousel listener reads tempos back from its data by position.
     */
    private static MetronomeCarouselAdapter tempoAdapter;

    // 音频播放管理器
    public static AlteToPlayer musicManager;

    /**
     * Book and page state shared with BookActivity. refreshPage reads leftPageNo and rightPageNo
     * from it, and toPlayableUrl, initBookInfo and the gist URL builders read book fields from it,
     * so book must be non-null before those run.
     */
    private BookInfo bookState;
    /**
     * Catalog and audio tree of the book, searched by updateMenuPages for the entries whose page
     * range covers each shown page, and handed whole to the book menu adapter.
     */
    private List<AlteToMenuItem> menuPages;
    private Unbinder unbinder;
    private SharedIntViewModel viewModel;

    // 底部控制工具栏
    private ImageButton controlBarButton;
    private ImageButton moreButton, menuButton2;

    private ConstraintLayout metronomeBarLayout;
    private ConstraintLayout musicLayout; // 左音频
    private ConstraintLayout gistLayout;   // 左要领
    private ConstraintLayout annotationLayout; // 左画笔
    private LinearLayout alteToIcon, landDoubleIcon;

    private ConstraintLayout gistPanel;
    private ConstraintLayout bookMenuLayout;
    private RecyclerView bookMenuRecycler;

    // 节拍器面板
    private ConstraintLayout metronomePanel;
    private HorizontalScrollCenterPositioningView tempoScrollView;
    /**
     * Null until initMetronomeList fills it during setupViews; getTempoIndex loops over it, so
     * showMetronome only works after setupViews.
     */
    private List<MetronomeData> tempoItems = null;

    private View maskView;
    private StaffWritingTextView timeSignatureText; // 拍号文字

    private TextView metronomeText;  // 节拍器
    private TextView musicText;
    private TextView gistText;
    private TextView totalTimeText, currentTimeText; // 音频时长

    private ImageView controlImage;
    private ImageView coverImage;
    private TextView padMetronomeText;
    private TextView beginText;
    private TextView musicNameText;
    private TextView tempoAdagio, tempoLargo, tempoLarghetto, tempoModerato, tempoAndante, tempoAllegro, tempoPresto, tempoPrestissimo;

    private ImageButton metronomeButton, musicButton, gistButton, annotationButton, padMetronomeButton,
            padLeftMusicButton, padRightMusicButton, padLeftGistButton, padRightGistButton;

    private ImageView resegmentImage, menuButtonImage;
    private SeekBar seekBar;
    private TextView menuTitle;
    private View timeSignatureMask;

    // 播放列表布局组件
    private RecyclerView menuRecycler;

    private ConstraintLayout moreLayout;    // 更多布局

    // Pad 横屏左右布局
    private ConstraintLayout padLeftMusicLayout, padRightMusicLayout;
    private ConstraintLayout padLeftGistLayout, padRightGistLayout;
    private View playerLayout;  // 音频控制条
    private RelativeLayout addBookshelfLayout;
    private ImageView bookshelfImage;
    private TextView bookshelfText;
    private NetworkImageView gistImage;
    private TextView menuBookName;
    private TextView menuBookAuthor;

    /**
     * Taken from BookActivity.isTablet, not from the current orientation; the pad branches treat
     * it as the two-page landscape case.
     */
    private boolean isLandscape;
    private boolean isInBookshelf = false;
    private boolean isBookMenuShown = false;
    /**
     * These flags mirror panel visibility so a mask tap can close exactly the panels whose flag is
     * set; each show and hide method sets its own flag together with the mask.
     */
    private boolean isMoreShown = false;
    private boolean isPlayerShown = false;
    private boolean isGistShown = false;
    private boolean isMetronomeShown = false;

    private ConstraintLayout menuLayout; // 播放列表布局
    private boolean isMenuListShown = false;

    // 播放列表适配器
    private MusicMenuAdapter playListAdapter;
    /**
     * Book catalog list; updatePageAndView highlights in it the catalog entry of the page on
     * screen.
     */
    private AlteToMenuAdapter bookMenuAdapter = null;

    /**
     * Tempo bands read by selectTempoTab, on the carousel's grid of 44 to 212 in steps of 4. Each
     * Value field is a carousel position, not a tempo: position p holds tempo 44 + 4p, so
     * adagioValue 7 centres 72, the top of the 68 to 72 band, and prestissimoValue 40 centres 204.
     */
    private int largoMax = 56;
    private int largoValue = 1;
    private int larghettoMin = 60;
    private int larghettoMax = 64;
    private int larghettoValue = 5;
    private int adagioMin = 68;
    private int adagioMax = 72;
    private int adagioValue = 7;
    private int andanteMin = 76;
    private int andanteMax = 104;
    private int andanteValue = 12;
    private int moderatoMin = 108;
    private int moderatoMax = 116;
    private int moderatoValue = 18;
    private int allegroMin = 120;
    private int allegroMax = 164;
    private int allegroValue = 24;
    private int prestoMin = 168;
    private int prestoMax = 196;
    private int prestoValue = 35;
    private int prestissimoMin = 200;
    private int prestissimoMax = 212;
    private int prestissimoValue = 40;

    private ArrayList<String> annotationTitles;
    private ArrayList<String> annotationPaths;

    /**
     * Set true by togglePlayback before any play or pause, and by onPlaying after its first
     * highlight; it decides which play list row onPlaying marks.
     */
    private boolean isPlayingFlag = false;

    /**
     * Bound to the looper of the thread that constructs the fragment; the progress loop reposts
     * itself on it once a second.
     */
    private Handler handler2 = new Handler();
    /**
     * Holds only the newest progress loop, so stopProgressUpdates can remove just that one; this
     * is why every start in this class is preceded by a stop.
     */
    private Runnable progressRunnable;

    // 当前播放的音频及索引，左右分别记录
    private AlteToMenuItem.AlteToAudio currentAudio = null;
    /**
     * Index of currentAudio in leftAudioList, -1 until a page sets it; rightIndex plays the same
     * role for rightAudio. Each is passed to startPlayback as the token and read back from
     * getToken while that page is playing.
     */
    private int leftIndex = -1;
    private AlteToMenuItem.AlteToAudio rightAudio = null;
    private int rightIndex = -1;

    // 左右两侧音频列表
    private List<AlteToMenuItem.AlteToAudio> leftAudioList = new ArrayList<>();
    /**
     * Both lists are nulled by refreshPage and refilled only as side effects of hasLeftMusic and
     * hasRightMusic, so they mirror the audio lists of leftMenuPage and rightMenuPage only after
     * updateMusicView has run.
     */
    private List<AlteToMenuItem.AlteToAudio> rightAudioList = new ArrayList<>();

    /**
     * Catalog entries covering the shown pages, set only by updateMenuPages; a right entry equal
     * by id to the left one is cleared there, so a non-null right entry always means a second,
     * different source.
     */
    private AlteToMenuItem leftMenuPage = null;
    private AlteToMenuItem rightMenuPage = null;

    /**
     * Its isRunning flag decides whether tempo and subdivision changes restart the timer, whether
     * starting audio stops it, and which label refreshPage shows.
     */
    private MetronomePlayer metronomeController = new MetronomePlayer();
    // 当前选中的播放器位置
    private int pendingPadMode = -1;

    public AlteToToolFragment() {
        new ArrayList<>();
    }

    public static AlteToToolFragment newInstance() {
        return new AlteToToolFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to this fragment. In this class the first value receives metronomeResType and the
        // second receives metronomeType; every read of it catches exceptions and falls back to a
        // default, since it is created only after onCreateView.
        viewModel = new ViewModelProvider(this).get(SharedIntViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // ButterKnife binds annotated members to the inflated root; the returned Unbinder is
        // released in onDestroyView.
        View viewRoot = inflater.inflate(R.layout.views_fragment_music_book_tool, container, false);
        unbinder = ButterKnife.bind(this, viewRoot);

        isLandscape = ((BookActivity) activity).isTablet;
        boolean isSinglePageMode = ((BookActivity) activity).isSinglePageMode;

        bookState = ((BookActivity) activity).bookState;             // 当前书籍状态
        menuPages = ((BookActivity) activity).alteToToolDataList; // 当前书籍目录数据
        // A new player replaces the static musicManager each time the view is built;
        // playerCallback is attached to it later in setupViews.
        musicManager = new AlteToPlayer();             // 当前书籍音频控制器
        playListAdapter = new MusicMenuAdapter(getContext());   // 播放列表适配器
        bookMenuAdapter = new AlteToMenuAdapter(getContext());

        // The base class keeps its own reference to the same state object; the control-bar click
        // reads isControlBarShown from it.
        toolBarState = bookState;

        // bindViews must run before setupViews, which installs listeners on and writes to the
        // views found here.
        bindViews(viewRoot);

        setupViews(savedInstanceState);

        return viewRoot;
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        // Each lookup stores a view this fragment later shows, hides or fills; the pad left and
        // right layouts serve the two-source landscape layout on tablets.
        controlBarButton = view.findViewById(R.id.btn_music_book_control_bar);
        metronomeBarLayout = view.findViewById(R.id.viewer_music_metronome);
        metronomeButton = view.findViewById(R.id.btn_footer_metronome);
        metronomeText = view.findViewById(R.id.tv_metronome);
        musicLayout = view.findViewById(R.id.viewer_music_music);
        musicButton = view.findViewById(R.id.btn_footer_music);
        musicText = view.findViewById(R.id.tv_music);
        gistLayout = view.findViewById(R.id.viewer_music_gist);
        gistButton = view.findViewById(R.id.btn_footer_gist);
        gistText = view.findViewById(R.id.tv_gist);
        annotationLayout = view.findViewById(R.id.viewer_music_annotation);
        annotationButton = view.findViewById(R.id.btn_footer_annotation);
        TextView annotationText = view.findViewById(R.id.tv_annotation);
        moreButton = view.findViewById(R.id.btn_toolbar_music_more);
        menuButton2 = view.findViewById(R.id.btn_toolbar_music_menu);
        maskView = view.findViewById(R.id.mask_view);   // 全屏遮罩
        moreLayout = view.findViewById(R.id.layout_music_book_more);
        bookshelfImage = view.findViewById(R.id.img_music_bookshelf);
        bookshelfText = view.findViewById(R.id.tv_music_bookshelf);
        addBookshelfLayout = view.findViewById(R.id.layout_music_book_add_bookshelf);  // 添加到书架按钮布局
        metronomePanel = view.findViewById(R.id.fl_music_book_metronome);
        tempoScrollView = view.findViewById(R.id.scrollview);  // 节拍器转盘
        tempoLargo = view.findViewById(R.id.tv_lar);
        tempoLarghetto = view.findViewById(R.id.tv_lart);
        tempoAdagio = view.findViewById(R.id.tv_ada);
        tempoAndante = view.findViewById(R.id.tv_and);
        tempoModerato = view.findViewById(R.id.tv_mod);
        tempoAllegro = view.findViewById(R.id.tv_all);
        tempoPresto = view.findViewById(R.id.tv_pre);
        tempoPrestissimo = view.findViewById(R.id.tv_pres);
        timeSignatureText = view.findViewById(R.id.tv_num_sig); // 拍号文本
        resegmentImage = view.findViewById(R.id.music_res_select);
        timeSignatureMask = view.findViewById(R.id.mask_view_2);
        beginText = view.findViewById(R.id.tv_begin);   // 节拍器开始/暂停文字
        gistPanel = view.findViewById(R.id.view_gist); // 要领图片布局
        gistImage = view.findViewById(R.id.webview);    // 要领图片
        playerLayout = view.findViewById(R.id.view_player);
        seekBar = view.findViewById(R.id.music_seekbar);
        currentTimeText = view.findViewById(R.id.tv_music_curtiem);
        totalTimeText = view.findViewById(R.id.tv_music_toltime);
        musicNameText = view.findViewById(R.id.music_name);
        controlImage = view.findViewById(R.id.bt_music_control);
        coverImage = view.findViewById(R.id.music_cover);
        menuButtonImage = view.findViewById(R.id.bt_music_menu);
        menuLayout = view.findViewById(R.id.view_music_menu);
        menuTitle = view.findViewById(R.id.tv_music_menu_title);
        menuRecycler = view.findViewById(R.id.rv_music_menu);
        bookMenuLayout = view.findViewById(R.id.view_music_book_menu);
        menuBookName = view.findViewById(R.id.tv_music_book_menu_book_name);
        menuBookAuthor = view.findViewById(R.id.tv_music_book_menu_book_author);
        bookMenuRecycler = view.findViewById(R.id.rv_music_book_menu_book_menulist);
        alteToIcon = view.findViewById(R.id.icon_music_book);
        landDoubleIcon = view.findViewById(R.id.icon_land_double);
        ConstraintLayout metronomePadLayout = view.findViewById(R.id.viewer_music_metronome_pad);
        padLeftMusicLayout = view.findViewById(R.id.viewer_music_music_pad_left);
        padLeftGistLayout = view.findViewById(R.id.viewer_music_gist_pad_left);
        padRightMusicLayout = view.findViewById(R.id.viewer_music_music_pad_right);
        padRightGistLayout = view.findViewById(R.id.viewer_music_gist_pad_right);
        padLeftGistButton = view.findViewById(R.id.btn_footer_gist_pad_left);
        padRightGistButton = view.findViewById(R.id.btn_footer_gist_pad_right);
        padLeftMusicButton = view.findViewById(R.id.btn_footer_music_pad_left);
        padRightMusicButton = view.findViewById(R.id.btn_footer_music_pad_right);
        padMetronomeButton = view.findViewById(R.id.btn_footer_metronome_pad);
        padMetronomeText = view.findViewById(R.id.tv_metronome_pad);
    }

    @Override
    protected void setupClickListeners() {
        super.setupClickListeners();
        // Every control below is routed to onClick, which first lets the base class handle its own
        // ids and then switches on the view id.
        controlBarButton.setOnClickListener(this);
        metronomeBarLayout.setOnClickListener(this);
        musicLayout.setOnClickListener(this);
        gistLayout.setOnClickListener(this);
        annotationLayout.setOnClickListener(this);
        metronomeButton.setOnClickListener(this);
        musicButton.setOnClickListener(this);
        gistButton.setOnClickListener(this);
        annotationButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        menuButton2.setOnClickListener(this);
        // The activity is stored as the inherited ToolBarListener; the cast requires the hosting
        // activity to be a BookActivity.
        setViewerCallback((BookActivity) activity);
        maskView.setOnClickListener(this);
        addBookshelfLayout.setOnClickListener(this);
        tempoLargo.setOnClickListener(this);
        tempoLarghetto.setOnClickListener(this);
        tempoAdagio.setOnClickListener(this);
        tempoAndante.setOnClickListener(this);
        tempoModerato.setOnClickListener(this);
        tempoAllegro.setOnClickListener(this);
        tempoPresto.setOnClickListener(this);
        tempoPrestissimo.setOnClickListener(this);
        timeSignatureText.setOnClickListener(this);
        resegmentImage.setOnClickListener(this);
        beginText.setOnClickListener(this);
        controlImage.setOnClickListener(this);
        menuButtonImage.setOnClickListener(this);
        menuLayout.setOnClickListener(this);
        padLeftGistLayout.setOnClickListener(this);
        padLeftGistButton.setOnClickListener(this);
        padRightGistLayout.setOnClickListener(this);
        padRightGistButton.setOnClickListener(this);
        padLeftMusicLayout.setOnClickListener(this);
        padLeftMusicButton.setOnClickListener(this);
        padRightMusicLayout.setOnClickListener(this);
        padRightMusicButton.setOnClickListener(this);
        padMetronomeButton.setOnClickListener(this);
        padMetronomeText.setOnClickListener(this);
        timeSignatureMask.setOnClickListener(this);
    }

    private void readArguments(Bundle savedInstanceState) {
        // UI属性默认值
        float toolBarHeight = getResources().getDimension(R.dimen.viewer_header_bar_height);
        float animRotation = 0;

        // 获取存储数据
        if (savedInstanceState != null) {
            animRotation = savedInstanceState.getFloat("key_anim_rotation", animRotation);
        }
    }

    /**
     * Reads shelf membership from the local database for the current member and sets the icon,
     * label and isInBookshelf to match; without a book the flag stays false and the default layout
     * stays. It ends by closing the more panel and the mask so both start hidden.
     */
    private void initBookshelfState() {
        // 是否加入书架
        if (bookState.book != null) {
            AppSession session = AppDatabase.getInstance().getSession();
            int exist = BookShelfDao.getInstance()
                    .hasShelfItem(session, bookState.book.id, 1, BaseApplication.instance.getMember().id);

            // Only a result of exactly 1 counts as on the shelf; any other value shows the add
            // state.
            if (exist == 1) {
                bookshelfImage.setImageResource(R.mipmap.icon_music_bookshelf_sel);
                bookshelfText.setText("已加入我的书架");
                bookshelfText.setTextColor(ColorUtil.parseColor("#ffaaaaaa"));

                // 设置标志
                isInBookshelf = true;
            } else {
                bookshelfImage.setImageResource(R.mipmap.icon_music_bookshelf);
                bookshelfText.setText("添加到我的书架");
                bookshelfText.setTextColor(ColorUtil.parseColor("#ff333333"));

                // 设置标志
                isInBookshelf = false;
            }
        }
        hideMore();
    }

    /**
     * Reuses the picker fragment found by its tag and adds one only on first use, so repeated taps
     * never stack copies in the container. The mask shown first stays until the picker's
     * NamedToggle event hides it.
     */
    private void showTimeSignatureSelect() {

        timeSignatureMask.setVisibility(View.VISIBLE);
        FragmentManager fm = activity.getSupportFragmentManager();
        TimeSignatureFragment tf = (TimeSignatureFragment) fm.findFragmentByTag("tag_fragment_time_sig_select");
        FragmentTransaction ft = fm.beginTransaction();

        if (tf == null) {
            tf = TimeSignatureFragment.newInstance();
            ft.add(R.id.fragment_time_signature_select, tf, "tag_fragment_time_sig_select");
        }

        ft.show(tf).commit();
    }

    /**
     * Picker result: the mask always goes away, but the label changes only for a selected event
     * with a non-empty name. Only the label changes here; the metronome timer is not touched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void TimeSignaTureSelectFragmentEvent(NamedToggle event) {
        timeSignatureMask.setVisibility(View.GONE);
        if (event.selected) {
            String message = event.name;
            if (!TextUtils.isEmpty(message)) {
                timeSignatureText.setText(message);
            }
        }
    }

    /**
     * Same find-or-add pattern as the signature picker; the current subdivision type is pushed
     * into an existing fragment too, so it opens on the active choice.
     */
    private void showTimeSignatureMore() {
        timeSignatureMask.setVisibility(View.VISIBLE);
        FragmentManager fm = activity.getSupportFragmentManager();
        MeterResegmentationFragment rf = (MeterResegmentationFragment) fm.findFragmentByTag("tag_fragment_time_sig_more");
        FragmentTransaction ft = fm.beginTransaction();
        if (rf != null) {
            rf.setResegType(metronomeResType);
        } else {
            rf = MeterResegmentationFragment.newInstance(metronomeResType);
            rf.setResegType(metronomeResType);
            ft.add(R.id.fragment_time_signature_more_select, rf, "tag_fragment_time_sig_more");
        }

        ft.show(rf).commit();
    }

    /**
     * Subdivision result: on confirm the icon follows the value (2, 3, 31, 4 or 0; any other value
     * keeps the old icon), the value goes into both the static metronomeResType and the view
     * model's first value, and a running metronome is stopped and restarted so the new subdivision
     * applies at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void mesResFragmentEvent(ItemSelection event) {
        timeSignatureMask.setVisibility(View.GONE);
        if (event.confirmed) {

            if (event.value == 2) {
                resegmentImage.setImageResource(R.mipmap.icon_music_rese_1_select);
            }

            if (event.value == 3) {
                resegmentImage.setImageResource(R.mipmap.icon_music_rese_3_2_select);
            }

            if (event.value == 31) {
                resegmentImage.setImageResource(R.mipmap.icon_music_rese_3_nor_select);
            }

            if (event.value == 4) {
                resegmentImage.setImageResource(R.mipmap.icon_music_rese_4_select);
            }

            if (event.value == 0) {
                resegmentImage.setImageResource(R.mipmap.icon_music_rese_1_unselect);
                resegmentImage.setImageResource(R.mipmap.icon_music_rese_3_2_unselect);
            }

            metronomeResType = event.value;

            viewModel.getFirstValue().setValue(metronomeResType);

            AppLogger.error(TAG, " 节拍再分割类型 == " + metronomeResType);

            if (metronomeController.isRunning && null != metronomeController) {
                metronomeController.stopTimer();
                updateMetronomeInterval();
            }
        }
    }

    // 音频播放器状态回调
    public interface AlteToPlayerCallback {
        // 音频播放暂停回调
        void onPaused();

        // 完成回调
        void onCompletion();

        // 音频播放回调
        void onPlaying();
    }

    // AlteToPlayer 使用的回调
    private AlteToPlayerCallback playerCallback = new AlteToPlayerCallback() {

        // Posts its work through runOnUiThread, so it holds whatever thread the player calls from;
        // it shows the pause icon, restarts the one-second progress loop and marks the playing row
        // in the play list.
        @Override
        public void onPlaying() {
            com.blankj.utilcode.util.ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    controlImage.setImageResource(R.mipmap.icon_music_pause);
                    stopProgressUpdates();
                    startProgressUpdates();

                    // 更新播放列表中的选中项
                    if (musicManager != null && playListAdapter != null) {

                        AppLogger.error(TAG, " <onPlayCallBack>  alteToMusicManager——index==" + musicManager.getToken());
                        AppLogger.error(TAG, " <onPlayCallBack>  leftCur——index==" + leftIndex);
                        AppLogger.error(TAG, " <onPlayCallBack>  rightCur——index==" + rightIndex);

                        if (isPlayingFlag) {
                            playListAdapter.setSelectedPosition(musicManager.getToken());
                        } else {
                            playListAdapter.setSelectedPosition(musicManager.getToken() + 1);

                            isPlayingFlag = true;
                        }
                    }
                }
            });
        }

        // The progress loop is stopped directly because removing Handler callbacks is allowed from
        // any thread; only the icon change is posted to the UI thread.
        @Override
        public void onPaused() {
            // 停止进度更新
            stopProgressUpdates();
            com.blankj.utilcode.util.ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    controlImage.setImageResource(R.mipmap.icon_music_play);
                }
            });
        }

        // The list of the page whose item is playing is advanced; the next item is index + 1, taken
        // from the player's token. When that index reaches the end of the list, or the list is
        // empty, playback stops instead of wrapping around.
        @Override
        public void onCompletion() {
            // The right page counts as playing only when a right entry exists and the player's id
            // matches it; in every other case the left list is advanced.
            boolean isRight = rightMenuPage != null && musicManager.isPlayingId(rightMenuPage.getId());
            List<AlteToMenuItem.AlteToAudio> audioList = isRight ? rightAudioList : leftAudioList;
            if (audioList != null && audioList.size() > 0) {
                int audioListSize = audioList.size();// 音频待播清单总个数

                // The token is the index given at the last startPlayback, e.g. 1 for the second
                // row; it is copied into the side's index field before advancing.
                int index = musicManager.getToken(); // 音频播放列表的当前索引
                if (isRight) rightIndex = index; else leftIndex = index;

                // On the last item, get(index + 1) throws, and so does a null current audio.
                // The catch keeps this diagnostic block from cutting off the advance-or-stop logic
                // below.
                try {
                    AppLogger.info(TAG, " =============================== ");
                    AppLogger.info(TAG, " AudioList.size== " + audioListSize);
                    AppLogger.info(TAG, " 当前播放索引== " + index);
                    AppLogger.info(TAG, " 当前播放音频名称== " + (isRight ? rightAudio : currentAudio).getAudioFile());
                    AppLogger.info(TAG, " 下一首播放索引== " + (index + 1));
                    AppLogger.info(TAG, " 下一首播放的音频名称== " + audioList.get(index + 1).getAudioFile());
                    AppLogger.info(TAG, " =============================== ");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Example: with three items and token 1, index 2 plays next; with token 2, 3 is
                // not below 3, so control drops to musicManager.stop() at the end.
                if (index + 1 < audioListSize) {
                    AppLogger.debug(TAG, " >> 有效索引,更换音频源 << ");

                    // 更换音频源，并重新播放
                    AlteToMenuItem.AlteToAudio nextAudio = audioList.get(index + 1);

                    if (isRight) rightAudio = nextAudio; else currentAudio = nextAudio;

                    // Starting the next track stops a running metronome and resets its label to
                    // 开始, keeping audio and metronome from sounding together.
                    if (metronomeController.isRunning && null != metronomeController) {
                        metronomeController.stopTimer();

                        com.blankj.utilcode.util.ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                beginText.setText("开始");
                            }
                        });
                    }

                    musicManager.play(toPlayableUrl(audioList.get(index + 1).getAudioName()));

                    if (!TextUtils.isEmpty(audioList.get(index + 1).getAudioFile())) {
                        musicNameText.setText(audioList.get(index + 1).getAudioFile());
                    }

                    // When the next track is prepared, the player's own duration replaces the
                    // total-time label: 125000 ms gives 2 minutes and 125 - 120 = 5 seconds, shown
                    // as 02:05. The progress loop is then stopped and restarted.
                    musicManager.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            // Duration in milliseconds
                            int totalDuration = mediaPlayer.getDuration();

                            // Convert the duration to minutes and seconds
                            TimeUnit timeUnit = TimeUnit.MILLISECONDS;
                            int minutes = (int) timeUnit.toMinutes(mediaPlayer.getDuration());
                            int seconds = (int) (timeUnit.toSeconds(mediaPlayer.getDuration()) - TimeUnit.MINUTES.toSeconds(minutes));

                            // Format the time as mm:ss
                            String formattedTime = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);

                            AppLogger.debug(TAG, "  音频的最大时长 " + totalDuration + " 转化后 >>> " + formattedTime);
                            AppLogger.debug(TAG, "  是否正在播放 " + mediaPlayer.isPlaying());

                            totalTimeText.setText(formattedTime);

                            // 1.停止进度条更新
                            stopProgressUpdates();
                            // 2.重启进度条更新
                            startProgressUpdates();
                        }
                    });
                    // Returning here skips the stop below, which is reached only when there is no
                    // next item or no list at all.
                    return;
                }
                AppLogger.debug(TAG, " >> 无效索引,暂停播放 << ");
                AppLogger.debug(TAG, " =========== stopMusic ccc ============== ");
            } else {
                AppLogger.debug(TAG, " >> 无音频数据,暂停播放 << ");
                AppLogger.debug(TAG, " =========== stopMusic ddd ============== ");
            }
            musicManager.stop();
        }
    };

    // 加载书籍封面，如果可用
    private void loadBookCover() {
        // Glide ties the load to this fragment's lifecycle; nothing is loaded when there is no
        // book.
        if (bookState != null && bookState.book != null) {
            String coverUrl = ImageLoaderUtils.getCoverUrlOf(bookState.book);
            AppLogger.error(TAG, "setBookCover: url==" + coverUrl);
            Glide.with(this).load(coverUrl).into(coverImage);
        }
    }

    /**
     * Tempos 44, 48, ... 212 in steps of 4 give 43 entries with positions 0 to 42, so tempo t sits
     * at position (t - 44) / 4, e.g. 92 at 12.
     */
    private void initMetronomeList() {
        tempoItems = new ArrayList<>();
        int pos = tempoItems.size();
        for (int i = 44; i <= 212; i += 4) {
            tempoItems.add(new MetronomeData(pos++, String.valueOf(i), i));
        }
    }

    private void initTempoView() {

        // Horizontal carousel over tempoItems, starting at position 0; initMetronomeList must run
        // first because the adapter is built on that list.
        tempoScrollView.setHasFixedSize(false);
        tempoScrollView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        tempoAdapter = new MetronomeCarouselAdapter(getContext(), tempoItems, 1);

        tempoScrollView.setInitPos(0);
        tempoScrollView.setAdapter(tempoAdapter);

        tempoScrollView.setOnSelectedPositionChangedListener(new HorizontalScrollCenterPositioningView.OnSelectedPositionChangedListener() {
            // When the centred item changes, the tab row, the static metronomeType and the view
            // model's second value all follow the new tempo, and a running metronome is stopped
            // and restarted so the change takes effect at once.
            @Override
            public void onPositionSelected(int position) {
                if (tempoAdapter.getData().size() > 0) {

                    AppLogger.error(TAG, "====================================");
                    AppLogger.debug(TAG, "selectedPositionChanged: position==" + position);
                    AppLogger.debug(TAG, "selectedPositionChanged: data==" + tempoAdapter.getData().get(position).getTempo());
                    AppLogger.debug(TAG, "selectedPositionChanged: data==" + tempoAdapter.getData().get(position).toString());
                    AppLogger.error(TAG, "====================================");
                    AppLogger.error(TAG, "\n");
                    selectTempoTab(tempoAdapter.getData().get(position).getTempo());

                    metronomeType = tempoAdapter.getData().get(position).getTempo();

                    // If the stored value is null, unboxing it into the int throws, and the catch
                    // falls back to 0.
                    try {
                        myMetronomeResType = viewModel.getFirstValue().getValue();
                    } catch (Exception ex) {
                        myMetronomeResType = 0;
                        ex.printStackTrace();
                    }

                    viewModel.getSecondValue().setValue(metronomeType);

                    if (metronomeController.isRunning && null != metronomeController) {
                        metronomeController.stopTimer();

                        updateMetronomeInterval();
                    }
                }
            }
        });
    }

    /**
     * The player is handed the seek bar; the progress loop in this class also sets its max and
     * progress each second.
     */
    private void initSeekBar() {
        musicManager.setSeekBar(seekBar);
    }

    /**
     * The label starts at 1/4 until the signature picker returns another name.
     */
    private void initTimeSignatureText() {
        timeSignatureText.setText("1/4");
        timeSignatureText.setLineRatios(3f, 5f);
    }

    /**
     * Reads book name and author without a null check on book, so bookState.book must be set. An
     * empty author hides its line rather than leaving a blank row; the method ends by filling the
     * book menu.
     */
    private void initBookInfo() {
        if (!TextUtils.isEmpty(bookState.book.name)) {
            TextFormatUtils.setFallbackText(menuBookName, bookState.book);
        }

        if (!TextUtils.isEmpty(bookState.book.author)) {
            menuBookAuthor.setText(bookState.book.author);
            menuBookAuthor.setVisibility(View.VISIBLE);
        } else {
            menuBookAuthor.setVisibility(View.GONE);
        }

        refreshBookMenu();
    }

    /**
     * The argument is the state before the tap: true removes the book, false adds it. Icon, label
     * and flag change at once, before the request tagged with volleyTag completes.
     */
    private void toggleBookshelf(boolean isInBookshelf) {
        // 已在书架中则移出，否则加入
        if (isInBookshelf) {
            bookshelfImage.setImageResource(R.mipmap.icon_music_bookshelf);
            bookshelfText.setText("添加到我的书架");
            bookshelfText.setTextColor(ColorUtil.parseColor("#ff333333"));

            removeFromBookshelf(bookState, volleyTag);
            this.isInBookshelf = false;
        } else {
            bookshelfImage.setImageResource(R.mipmap.icon_music_bookshelf_sel);
            bookshelfText.setText("已加入我的书架");
            bookshelfText.setTextColor(ColorUtil.parseColor("#ffaaaaaa"));

            addToBookshelf(bookState, volleyTag);
            this.isInBookshelf = true;
        }
    }

    private void setViewerCallback(ToolBarListener listener) {
        this.listener = listener;
    }

    /**
     * Each show and hide pair switches the shared mask together with its own panel, button state,
     * text colour and flag; the mask click reads those flags to decide what to close.
     */
    private void showGist() {
        maskView.setVisibility(View.VISIBLE);
        gistPanel.setVisibility(View.VISIBLE);

        gistButton.setSelected(true);

        gistText.setTextColor(Color.parseColor("#FF4B5CC4"));

        isGistShown = true;
    }

    private void showBookMenu() {
        maskView.setVisibility(View.VISIBLE);
        isBookMenuShown = true;
        bookMenuLayout.setVisibility(View.VISIBLE);
    }

    public void hideBookMenu() {
        maskView.setVisibility(View.GONE);
        isBookMenuShown = false;
        bookMenuLayout.setVisibility(View.GONE);
    }

    private void hideGist() {
        maskView.setVisibility(View.GONE);
        gistPanel.setVisibility(View.GONE);

        gistButton.setSelected(false);
        gistText.setTextColor(Color.parseColor("#FF333333"));

        isGistShown = false;
    }

    /**
     * Order matters: listeners need the bound views, the carousel needs tempoItems, initBookInfo
     * needs the book, and the player listener goes onto the player created in onCreateView.
     */
    private void setupViews(Bundle savedInstanceState) {
        // 1.基础UI
        readArguments(savedInstanceState);      // 动画参数
        restoreVolleyTag(savedInstanceState);

        setToolBarFlags(false, true);
        setToolBarPinned(true);
        setupClickListeners();              // 添加点击事件监听

        initBookshelfState();       // 书籍添加到书架状态
        initMetronomeList();        // 节拍器数据
        initTempoView();            // 节拍器转盘
        hideMetronome();
        initBookInfo();
        initTimeSignatureText();    // 拍号初始化
        loadBookCover();
        initSeekBar();              // 进度初始化

        // From here playerCallback receives play, pause and completion from the new player.
        musicManager.setListener(playerCallback);

        // When DeviceUtil reports landscape an existing annotation board is hidden; otherwise the
        // board is shown out of edit mode, created on first use.
        if (DeviceUtil.isLandscape()) {
            hideMusicBoard();
        } else {
            showMusicBoard();
        }
    }

    public void onBookLoaded() {
    }

    private void showMenuList() {
        menuLayout.setVisibility(View.VISIBLE);
        isMenuListShown = true;
    }

    private void hideMenuList() {
        menuLayout.setVisibility(View.GONE);
        isMenuListShown = false;
    }

    private void showPlayer() {
        maskView.setVisibility(View.VISIBLE);
        playerLayout.setVisibility(View.VISIBLE);

        musicButton.setSelected(true);
        musicText.setTextColor(Color.parseColor("#FF4B5CC4"));

        isPlayerShown = true;
    }

    private void hidePlayer() {
        maskView.setVisibility(View.GONE);
        playerLayout.setVisibility(View.GONE);
        musicButton.setSelected(false);
        musicText.setTextColor(Color.parseColor("#ff333333"));
        isPlayerShown = false;
    }

    private void showMetronome() {
        isMetronomeShown = true;

        maskView.setVisibility(View.VISIBLE);

        metronomePanel.setVisibility(View.VISIBLE);

        metronomeButton.setSelected(true);

        metronomeText.setTextColor(Color.parseColor("#FF4B5CC4"));

        AppLogger.error(TAG, "showMetronomeFragment: " + getTempoIndex());

        AppLogger.error(TAG, " mesResType: " + metronomeResType);
        AppLogger.error(TAG, " myMesResType: " + myMetronomeResType);
        AppLogger.error(TAG, " mesType: " + metronomeType);
        AppLogger.error(TAG, " myMesType: " + myMetronomeType);

        // The carousel is centred 200 ms later, after the panel above has been made visible;
        // getTempoIndex falls back to position 0 when the stored tempo is missing or off the grid.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tempoScrollView.scrollToCenter(getTempoIndex());
            }
        }, 200);
    }

    private void hideMetronome() {
        isMetronomeShown = false;

        maskView.setVisibility(View.GONE);

        metronomePanel.setVisibility(View.GONE);

        metronomeButton.setSelected(false);
        metronomeText.setTextColor(Color.parseColor("#ff333333"));
    }

    private void showMore() {
        maskView.setVisibility(View.VISIBLE);
        moreLayout.setVisibility(View.VISIBLE);
        isMoreShown = true;
    }

    private void hideMore() {
        maskView.setVisibility(View.GONE);
        moreLayout.setVisibility(View.GONE);
        isMoreShown = false;
    }

    /**
     * Find-or-add on the board tag: an existing board leaves edit mode, a new one is added to the
     * annotation container, and either is then shown.
     */
    private void showMusicBoard() {
        FragmentManager fm = activity.getSupportFragmentManager();

        AlteToBoardFragment aptf = (AlteToBoardFragment) fm.findFragmentByTag("tag_fragment_board");
        FragmentTransaction ft = fm.beginTransaction();

        if (aptf != null) {
            aptf.setEditMode(false);
        } else {
            aptf = AlteToBoardFragment.newInstance();
            ft.add(R.id.fragment_annotation, aptf, "tag_fragment_board");
        }

        ft.show(aptf).commit();
    }

    /**
     * Only hides a board that already exists; nothing is created here.
     */
    private void hideMusicBoard() {
        FragmentManager fm = activity.getSupportFragmentManager();
        AlteToBoardFragment aptf = (AlteToBoardFragment) fm.findFragmentByTag("tag_fragment_board");
        FragmentTransaction ft = fm.beginTransaction();

        if (aptf != null) {
            ft.hide(aptf).commit();
        }
    }

    private void logAudioItem(AlteToMenuItem.AlteToAudio audio) {
        String name = audio.getAudioName();
        String duration = audio.getAudioUrl();
        String origName = audio.getAudioFile();
        int size = audio.getAudioId();

        AppLogger.error(TAG, " ======================== ");
        AppLogger.debug(TAG, "name == " + name);
        AppLogger.debug(TAG, "duration == " + duration);
        AppLogger.debug(TAG, "orig_name == " + origName);
        AppLogger.debug(TAG, "size == " + size);
        AppLogger.error(TAG, " ======================== ");
    }

    // 初始化左侧音频信息
    private void initLeftMusic() {
        // Callers reach here after hasLeftMusic has filled leftAudioList, so this guard only
        // catches other calls. The method picks currentAudio and leftIndex and, outside the
        // two-source pad layout, fills the player bar labels.
        if (leftAudioList == null || leftAudioList.isEmpty()) {
            AppLogger.debug(TAG, "leftAudioList is null or empty.");
            return;
        }

        // Two different sources on a landscape pad: the left side goes to its first item unless it
        // is the one playing, and playback is stopped only when the right page has no audio, so a
        // right track is not cut off. hasRightMusic also refills rightAudioList.
        if (DeviceUtil.isPad() && isLandscape && !isSameSource()) {
            AppLogger.debug(TAG, "============ BBBBBBB =================== ");

            if (leftMenuPage == null || musicManager == null) {
                return;
            } else {
                if (!musicManager.isPlayingId(leftMenuPage.getId())) {
                    leftIndex = 0;

                    if (!hasRightMusic()) {
                        AppLogger.debug(TAG, " =========== stopMusic aaa ============== ");
                        musicManager.pause();
                        musicManager.stop();
                    }
                } else {
                    // The token is used directly as an index into leftAudioList, so it must be
                    // below that list's size.
                    leftIndex = musicManager.getToken();
                }

                currentAudio = leftAudioList.get(leftIndex);
                logAudioItem(currentAudio);
            }
        } else {
            AppLogger.debug(TAG, "============ AAAAA =================== ");

            if (leftMenuPage == null || musicManager == null) {
                return;
            } else {

                // 当前页的音频未在播放: 选中第一首并重置进度
                if (!musicManager.isPlayingId(leftMenuPage.getId())) {
                    currentAudio = leftAudioList.get(0);
                    leftIndex = 0;
                    logAudioItem(currentAudio);

                    AppLogger.debug(TAG, " =========== stopMusic HHH ============== " + musicManager.isPlaying());

                    musicManager.pause();
                    musicManager.stop();

                    if (!TextUtils.isEmpty(currentAudio.getAudioFile())) {
                        musicNameText.setText(currentAudio.getAudioFile());
                    }

                    if (!TextUtils.isEmpty(currentAudio.getAudioUrl())) {
                        // getAudioUrl is read as a whole number of seconds here, so a non-numeric
                        // value makes parseInt throw NumberFormatException; 125 is shown as 02:05.
                        int totalDuration = Integer.parseInt(currentAudio.getAudioUrl());

                        // Format the time as mm:ss
                        String formattedTime = formatSeconds(totalDuration);

                        AppLogger.debug(TAG, "  音频的最大时长 " + totalDuration + " 转化后 >>> " + formattedTime);
                        totalTimeText.setText(formattedTime);
                    }

                    currentTimeText.setText("00:00");
                    seekBar.setProgress(0);
                } else {
                    // 当前页的音频正在播放: 恢复UI
                    if (musicManager != null) {
                        // The left page is playing: its item is restored from the token, and
                        // playback is left untouched.
                        leftIndex = musicManager.getToken();
                        currentAudio = leftAudioList.get(leftIndex);
                    }

                    if (!TextUtils.isEmpty(currentAudio.getAudioFile())) {
                        musicNameText.setText(currentAudio.getAudioFile());
                    }

                    if (!TextUtils.isEmpty(currentAudio.getAudioUrl())) {
                        int totalDuration = Integer.parseInt(currentAudio.getAudioUrl());

                        // Format the time as mm:ss
                        String formattedTime = formatSeconds(totalDuration);
                        AppLogger.debug(TAG, "  音频的最大时长 " + totalDuration + " 转化后 >>> " + formattedTime);
                        totalTimeText.setText(formattedTime);
                    }
                }
            }
        }
    }

    // 根据右侧音频播放Token，初始化右侧音频信息
    private void initRightMusic() {
        // Mirror of the pad branch of initLeftMusic: it picks rightAudio and rightIndex and stops
        // playback only when the left page has no audio; hasLeftMusic also refills leftAudioList.
        AppLogger.debug(TAG, " initRightMusicSeekBar ");
        if (rightAudioList == null || rightAudioList.isEmpty()) {
            AppLogger.debug(TAG, "rightAudioList is null or empty.");
            return;
        }
        if (rightMenuPage == null || musicManager == null) {
            return;
        } else {
            if (!musicManager.isPlayingId(rightMenuPage.getId())) {
                rightIndex = 0;
                if (!hasLeftMusic()) {
                    AppLogger.debug(TAG, " =========== stopMusic ============== ");
                    musicManager.pause();
                    musicManager.stop();
                }
            } else {
                rightIndex = musicManager.getToken();
            }
            rightAudio = rightAudioList.get(rightIndex);
        }
    }

    // 更新要领相关UI组件
    private void updateGistView() {
        // Any gist panel still open from the previous page is closed before the buttons are
        // rebuilt.
        hideGist();
        if (DeviceUtil.isPad()) {
            if (isLandscape) {
                // Each side's button stores its gist URL as its view tag, which onClick reads back
                // to load the image only when that side is tapped.
                if (!isSameSource()) {
                    // Pad横屏两页不同资源
                    if (hasLeftGist()) {
                        padLeftGistLayout.setVisibility(View.VISIBLE);
                        padLeftGistLayout.setClickable(true);
                        String url = buildLeftGistUrl();
                        padLeftGistLayout.setTag(url);
                    } else {
                        padLeftGistLayout.setVisibility(View.GONE);
                        padLeftGistLayout.setClickable(false);
                    }
                    if (hasRightGist()) {
                        padRightGistLayout.setVisibility(View.VISIBLE); // 设置按钮可见
                        padRightGistLayout.setClickable(true); // 设置按钮为可点击
                        String url = buildRightGistUrl();
                        padRightGistLayout.setTag(url);
                    } else {
                        padRightGistLayout.setVisibility(View.GONE);
                        padRightGistLayout.setClickable(false);
                    }
                } else {
                    // Pad横屏两页同一资源
                    if (hasLeftGist()) {
                        gistLayout.setVisibility(View.VISIBLE); // 设置按钮可见
                        String url = buildLeftGistUrl();
                        // Single-source layouts load the image now, since one gist button serves
                        // the whole view.
                        gistImage.setImageUrl(url, BaseApplication.instance.imageLoader);
                    } else {
                        gistLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                // Pad竖屏
                if (hasLeftGist()) {
                    gistLayout.setVisibility(View.VISIBLE); // 设置按钮可见
                    String url = buildLeftGistUrl();
                    gistImage.setImageUrl(url, BaseApplication.instance.imageLoader);
                } else {
                    gistLayout.setVisibility(View.GONE);
                }
            }
        } else {
            // 手机
            if (hasLeftGist()) {
                gistLayout.setVisibility(View.VISIBLE); // 设置按钮可见
                String url = buildLeftGistUrl();
                gistImage.setImageUrl(url, BaseApplication.instance.imageLoader);
            } else {
                gistLayout.setVisibility(View.GONE);
            }
        }
    }

    // 更新音频控制条
    private void updateMusicView() {
        // The player bar is closed on every page turn; if audio is still playing, the progress
        // loop and the pause icon are restored.
        hidePlayer();

        if (musicManager != null) {
            if (musicManager.isPlaying()) {
                stopProgressUpdates();
                startProgressUpdates();
                controlImage.setImageResource(R.mipmap.icon_music_pause);
            }
        }

        if (DeviceUtil.isPad()) {
            if (isLandscape) {
                if (isSameSource()) {
                    // Pad横屏两页同一资源
                    if (hasLeftMusic()) {
                        musicLayout.setVisibility(View.VISIBLE);
                        initLeftMusic();
                    } else {
                        musicLayout.setVisibility(View.GONE);
                    }
                } else {

                    // INVISIBLE rather than GONE keeps the empty side's layout space on two-source
                    // pads.
                    if (hasLeftMusic()) {
                        padLeftMusicLayout.setVisibility(View.VISIBLE);
                        padLeftMusicLayout.setClickable(true);
                        initLeftMusic();
                    } else {
                        padLeftMusicLayout.setVisibility(View.INVISIBLE);
                        padLeftMusicLayout.setClickable(false);
                    }
                    if (hasRightMusic()) {
                        padRightMusicLayout.setVisibility(View.VISIBLE);
                        padRightMusicLayout.setClickable(true);
                        initRightMusic();
                    } else {
                        padRightMusicLayout.setVisibility(View.INVISIBLE);
                        padRightMusicLayout.setClickable(false);
                    }
                }
            } else {
                // Pad竖屏
                if (hasLeftMusic()) {
                    musicLayout.setVisibility(View.VISIBLE);
                    initLeftMusic();
                } else {
                    musicLayout.setVisibility(View.GONE);
                    // On single-source layouts a page without audio stops any playback still
                    // running from an earlier page.
                    if (musicManager != null) {
                        if (musicManager.isPlaying()) {
                            // 当前页无音频，停止播放
                            AppLogger.debug(TAG, " =========== stopMusic ggg  ============== ");
                            musicManager.stop();
                        }
                    }
                }
            }
        } else {
            // 手机
            if (hasLeftMusic()) {
                musicLayout.setVisibility(View.VISIBLE);
                initLeftMusic();
            } else {
                musicLayout.setVisibility(View.GONE);
                if (musicManager != null) {
                    if (musicManager.isPlaying()) {
                        // 当前页无音频，停止播放
                        AppLogger.debug(TAG, " =========== stopMusic xxx ============== ");
                        musicManager.stop();
                    }
                }
            }
        }
    }

    private void toggleMenuList() {
        if (isMenuListShown) {
            hideMenuList();
        } else {
            showMenuList();
        }
    }

    // 播放/暂停音频
    private void togglePlayback() {
        // Pauses when playing. Otherwise starts the item of the side chosen by the last music
        // button: right only when pendingPadMode equals padRightPos, left for every other value
        // including the initial -1, with that page's id and index passed as the token.
        isPlayingFlag = true;
        if (musicManager != null) {
            if (musicManager.isPlaying()) {
                musicManager.pause();
            } else {
                // 右Pad控制条（右音频）
                if (pendingPadMode == padRightPos) {
                    if (rightAudio != null && !TextUtils.isEmpty(rightAudio.getAudioName())) {
                        // Starting audio stops a running metronome and resets its label, matching
                        // toggleMetronomeButton, which stops audio when the metronome starts.
                        if (metronomeController.isRunning && null != metronomeController) {
                            metronomeController.stopTimer();
                            com.blankj.utilcode.util.ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    beginText.setText("开始");
                                }
                            });
                        }

                        musicManager.startPlayback(toPlayableUrl(rightAudio.getAudioName()), rightMenuPage.getId(), rightIndex);
                        // Once prepared, the total-time label takes the player's own duration,
                        // e.g. 65000 ms shown as 01:05, and the progress loop is restarted.
                        musicManager.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mediaPlayer) {
                                // Duration in milliseconds
                                int totalDuration = mediaPlayer.getDuration();

                                // Convert the duration to minutes and seconds
                                TimeUnit timeUnit = TimeUnit.MILLISECONDS;
                                int minutes = (int) timeUnit.toMinutes(mediaPlayer.getDuration());
                                int seconds = (int) (timeUnit.toSeconds(mediaPlayer.getDuration()) - TimeUnit.MINUTES.toSeconds(minutes));

                                // Format the time as mm:ss
                                String formattedTime = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);

                                AppLogger.debug(TAG, "  音频的最大时长 " + totalDuration + " 转化后 >>> " + formattedTime);
                                AppLogger.debug(TAG, "  是否正在播放 " + mediaPlayer.isPlaying());

                                totalTimeText.setText(formattedTime);

                                // 1.停止进度条更新
                                stopProgressUpdates();
                                // 2.重启进度条更新
                                startProgressUpdates();
                            }
                        });

                    } else {
                        AppLogger.debug(TAG, " 音频资源异常 ");
                    }
                } else {
                    if (currentAudio != null && !TextUtils.isEmpty(currentAudio.getAudioName())) {
                        if (metronomeController.isRunning && null != metronomeController) {
                            metronomeController.stopTimer();
                            com.blankj.utilcode.util.ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    beginText.setText("开始");
                                }
                            });
                        }
                        // leftMenuPage is read here without a check, so the left side needs a
                        // catalog entry whenever currentAudio is set.
                        musicManager.startPlayback(toPlayableUrl(currentAudio.getAudioName()), leftMenuPage.getId(), leftIndex);
                        musicManager.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mediaPlayer) {
                                // Duration in milliseconds
                                int totalDuration = mediaPlayer.getDuration();
                                // Convert the duration to minutes and seconds
                                TimeUnit timeUnit = TimeUnit.MILLISECONDS;
                                int minutes = (int) timeUnit.toMinutes(mediaPlayer.getDuration());

                                int seconds = (int) (timeUnit.toSeconds(mediaPlayer.getDuration()) - TimeUnit.MINUTES.toSeconds(minutes));
                                // Format the time as mm:ss
                                String formattedTime = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);

                                AppLogger.debug(TAG, "  音频的最大时长 " + totalDuration + " 转化后 >>> " + formattedTime);
                                AppLogger.debug(TAG, "  是否正在播放 " + mediaPlayer.isPlaying());

                                totalTimeText.setText(formattedTime);

                                // 1.停止进度条更新
                                stopProgressUpdates();
                                // 2.重启进度条更新
                                startProgressUpdates();
                            }

                        });

                    } else {
                        AppLogger.debug(TAG, " 音频资源异常 ");
                    }
                }
            }
        } else {
            AppLogger.debug(TAG, " 音频管理器为空 ");
        }
    }

    /**
     * Annotation exit: hides the board, gives the tool bar back, rescans the book's annotation
     * folder and, 100 ms later, loads the first saved drawing or starts a blank one before showing
     * the board again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void annotationFragmentQuitEvent(AnnotationQuitEvent event) {
        FragmentManager fm = activity.getSupportFragmentManager();
        AlteToBoardFragment aptf = (AlteToBoardFragment) fm.findFragmentByTag("tag_fragment_board");
        FragmentTransaction ft = fm.beginTransaction();

        if (aptf != null) {
            ft.hide(aptf).commit();
        }
        // Left unsaved, the board gives back the tool bar it took the place of, as 保存 does.
        showToolBar();

        loadAnnotationFiles();

        // 延迟后重新显示Fragment
        new Handler().postDelayed(this::reloadDrawing, 100);

        Log.e(TAG, " 重新显示Fragmnet ");
    }

    /**
     * Creates the per-book folder when missing. listFiles gives null on an I/O error or when the
     * path is not a directory, and that is handled like an empty folder; titles and paths are
     * parallel lists in listFiles order, which is unspecified.
     */
    private void loadAnnotationFiles() {
        File directory = new File(AnnotationUtils.getAnnotationDir(bookState.book.id));
        Log.e(TAG, "loadData: path==" + AnnotationUtils.getAnnotationDir(bookState.book.id));

        if (!directory.exists()) {
            directory.mkdirs();
        }

        File[] files = directory.listFiles();
        if (files == null || files.length <= 0) {
            System.out.println("================================");
            System.out.println("No files found in the directory or unable to access the directory.");
            System.out.println("================================");
        } else {
            annotationTitles = new ArrayList<>();
            annotationPaths = new ArrayList<>();

            for (File file : files) {
                annotationTitles.add(BookActivity.getFileNameWithoutExtension(file));
                annotationPaths.add(file.getAbsolutePath());
            }
        }
    }

    /**
     * Only the first path is loaded; with no scan result a new empty point list is set up instead.
     */
    private void reloadDrawing() {
        if (annotationPaths == null || annotationPaths.get(0) == null) {
            OperationUtils.getInstance().initDrawPointList();

            Log.e("AlteTo", "  创建新的画板 ");
        } else {
            AnnotationUtils.loadAnnotation(annotationPaths.get(0));
            Log.e("AlteTo", "  读取画笔数据 ");
        }

        showMusicBoard();
    }

    // 处理点击事件
    @Override
    public void onClick(View v) {
        // super.onClick runs before the fast-click guard, so the base class sees every tap and
        // only this class's handling is throttled.
        super.onClick(v);
        if (ClickGuard.isFastClick()) return;

        // handleToolBarClick reports whether the base class took the id; when it did, the switch
        // below is skipped.
        boolean isClickEventHandled = handleToolBarClick(v);

        AppLogger.debug(TAG, " =========>>> onClick <<<============== ");
        AppLogger.info(TAG, " isClicked ==" + isClickEventHandled);

        if (!isClickEventHandled) {
            switch (v.getId()) {
                case R.id.btn_toolbar_music_menu:
                    AppLogger.info(TAG, " >>> Menu Bar Click <<<  ");
                    // BoolValue(false) is posted when a panel opens from here and BoolValue(true)
                    // when the mask closes panels.
                    EventBus.getDefault().post(new BoolValue(false));
                    showBookMenu();
                    break;
                // 添加到我的书架
                case R.id.layout_music_book_add_bookshelf:
                    AppLogger.info(TAG, " >>> Add Bookshelf Cilck <<<  ");
                    AppLogger.info(TAG, " isInBookShelf ==" + isInBookshelf);
                    toggleBookshelf(isInBookshelf);
                    break;
                // 底部工具条
                case R.id.btn_footer_metronome_pad:
                case R.id.btn_footer_metronome:
                case R.id.tv_metronome_pad:
                case R.id.viewer_music_metronome:
                    AppLogger.info(TAG, " >>> Metronome Bar Click <<<  ");
                    showMetronome();
                    EventBus.getDefault().post(new BoolValue(false));
                    break;
                case R.id.btn_footer_gist_pad_left:
                case R.id.viewer_music_gist_pad_left:
                    // The URL is the tag that updateGistView set for this side; the image is
                    // loaded into the shared gist view only now.
                    String url = padLeftGistLayout.getTag().toString();
                    AppLogger.info(TAG, " >>> Gist<Left> Bar Click <<<  " + "url== " + url);
                    gistImage.setImageUrl(url, BaseApplication.instance.imageLoader);
                    showGist();
                    break;
                case R.id.btn_footer_gist_pad_right:
                case R.id.viewer_music_gist_pad_right:
                    String url2 = padRightGistLayout.getTag().toString();
                    AppLogger.info(TAG, " >>> Gist<Right> Bar Click <<<  " + "url==" + url2);
                    gistImage.setImageUrl(url2, BaseApplication.instance.imageLoader);
                    showGist();
                    break;
                case R.id.btn_footer_music_pad_left:
                case R.id.viewer_music_music_pad_left:
                    AppLogger.info(TAG, ">>> Pad 左听谱  Click <<<  ");

                    if (playListAdapter == null) {
                        playListAdapter = new MusicMenuAdapter(getContext());
                    }

                    // 正在播放其他音频时停止
                    if (musicManager.isPlaying()) {
                        // A track from another source is stopped and the shown progress is zeroed;
                        // when the current left track is already the one playing, it keeps
                        // playing.
                        String playurl = toPlayableUrl(currentAudio.getAudioName());
                        if (!musicManager.isPlayingPath(playurl)) {
                            AppLogger.debug(TAG, " =========== stopMusic left click  ============== ");
                            musicManager.stop();
                            currentTimeText.setText("00:00");
                            seekBar.setProgress(0);
                        }
                    }

                    // The play list switches to the left items, and the title shows their count,
                    // e.g. 播放列表(3) for three tracks.
                    if (leftAudioList != null && !leftAudioList.isEmpty()) {
                        playListAdapter.setItems(leftAudioList);
                        menuTitle.setText("播放列表(" + leftAudioList.size() + ")");
                    }

                    if (!TextUtils.isEmpty(currentAudio.getAudioFile())) {
                        musicNameText.setText(currentAudio.getAudioFile());
                    }

                    if (!TextUtils.isEmpty(currentAudio.getAudioUrl())) {
                        int totalDuration = Integer.parseInt(currentAudio.getAudioUrl());
                        // Format the time as mm:ss
                        String formattedTime = formatSeconds(totalDuration);
                        AppLogger.debug(TAG, "  音频的最大时长 " + totalDuration + " 转化后 >>> " + formattedTime);
                        totalTimeText.setText(formattedTime);
                    }

                    // pendingPadMode tells togglePlayback and onMusicItemClick which side's list,
                    // page and index to use.
                    pendingPadMode = padLeftPos;
                    setPlayerPosition(padLeftPos);
                    break;
                case R.id.btn_footer_music_pad_right:
                case R.id.viewer_music_music_pad_right:
                    AppLogger.info(TAG, ">>> Pad 右听谱  Click <<<  ");

                    if (playListAdapter == null) {
                        playListAdapter = new MusicMenuAdapter(getContext());
                    }

                    // 正在播放其他音频时停止
                    if (musicManager.isPlaying()) {
                        // Same check for the right side; rightAudio must be set whenever the right
                        // button is tapped, as its fields are read without a null check.
                        String playurl = toPlayableUrl(rightAudio.getAudioName());
                        if (!musicManager.isPlayingPath(playurl)) {
                            AppLogger.debug(TAG, " =========== stopMusic  right click  ============== ");
                            musicManager.stop();
                            currentTimeText.setText("00:00");
                            seekBar.setProgress(0);
                        }
                    }

                    if (rightAudioList != null && !rightAudioList.isEmpty()) {
                        playListAdapter.setItems(rightAudioList);
                        menuTitle.setText("播放列表(" + rightAudioList.size() + ")");
                    }

                    if (!TextUtils.isEmpty(rightAudio.getAudioFile())) {
                        musicNameText.setText(rightAudio.getAudioFile());
                    }

                    if (!TextUtils.isEmpty(rightAudio.getAudioUrl())) {
                        int totalDuration = Integer.parseInt(rightAudio.getAudioUrl());
                        // Format the time as mm:ss
                        String formattedTime = formatSeconds(totalDuration);
                        AppLogger.debug(TAG, "  音频的最大时长 " + totalDuration + " 转化后 >>> " + formattedTime);
                        totalTimeText.setText(formattedTime);
                    }

                    // From here play and list taps act on the right page until another music
                    // button is tapped.
                    pendingPadMode = padRightPos;
                    setPlayerPosition(padRightPos);
                    break;
                case R.id.tv_num_sig:
                    AppLogger.info(TAG, " >>> Time SignaTure Bar Click <<<  ");
                    showTimeSignatureSelect();
                    break;
                case R.id.tv_begin:
                    AppLogger.info(TAG, " >>> Meter Music Control Bar Click <<<  ");
                    toggleMetronomeButton();
                    break;          // 节拍器开始/暂停
                case R.id.btn_footer_music:
                case R.id.viewer_music_music:
                    AppLogger.info(TAG, " >>> Music Bar Click <<<  ");
                    // Centred player bar; defaultPlayerPos is not padRightPos, so the left list
                    // and page are used.
                    pendingPadMode = defaultPlayerPos;
                    setPlayerPosition(defaultPlayerPos);
                    EventBus.getDefault().post(new BoolValue(false));
                    break;
                case R.id.btn_footer_gist:
                case R.id.viewer_music_gist:
                    AppLogger.info(TAG, " >>> Gist Bar Click <<<  ");
                    showGist();
                    EventBus.getDefault().post(new BoolValue(false));
                    break;
                case R.id.btn_footer_annotation:
                case R.id.viewer_music_annotation:
                    AppLogger.info(TAG, " >>> Annotation Bar Click <<<  ");
                    // The board's own header and footer take the tool bar's place while editing.
                    hideToolBar();

                    FragmentManager fm = activity.getSupportFragmentManager();
                    AlteToBoardFragment aptf = (AlteToBoardFragment) fm.findFragmentByTag("tag_fragment_board");
                    FragmentTransaction ft = fm.beginTransaction();

                    // Same find-or-add as showMusicBoard, but the board enters edit mode.
                    if (aptf != null) {
                        aptf.setEditMode(true);
                    } else {
                        aptf = AlteToBoardFragment.newInstance();
                        aptf.setEditMode(true);
                        ft.add(R.id.fragment_annotation, aptf, "tag_fragment_board");
                    }

                    ft.show(aptf).commit();
                    break;
                case R.id.mask_view:
                    AppLogger.info(TAG, " >>> Mask View Click <<<  ");
                    AppLogger.info(TAG, " isMoreViewShow==  " + isMoreShown);
                    // Every panel whose flag is set is closed, and the hide methods also clear the
                    // mask.
                    EventBus.getDefault().post(new BoolValue(true));
                    if (isMoreShown) {
                        hideMore();
                    }

                    if (isMetronomeShown) {
                        hideMetronome();
                    }

                    if (isGistShown) {
                        hideGist();
                    }

                    if (isPlayerShown) {
                        hidePlayer();
                    }

                    if (isBookMenuShown) {
                        hideBookMenu();
                    }
                    break;
                case R.id.btn_toolbar_music_more:
                    AppLogger.info(TAG, " >>> More Bar Click <<< ");
                    AppLogger.info(TAG, "bookName== " + bookState.book.name);
                    AppLogger.info(TAG, "bookId== " + bookState.book.id);
                    showMore();
                    break;
                case R.id.tv_ada:
                    AppLogger.info(TAG, " >>> Adagio Bar Click <<<  ");
                    // Each tempo tab marks itself, clears the others and centres a carousel
                    // position inside its own band: adagioValue 7 centres tempo 72.
                    if (tempoScrollView != null) {
                        tempoAdagio.setSelected(true);
                        tempoLargo.setSelected(false);
                        tempoLarghetto.setSelected(false);
                        tempoAndante.setSelected(false);
                        tempoModerato.setSelected(false);
                        tempoAllegro.setSelected(false);
                        tempoPresto.setSelected(false);
                        tempoPrestissimo.setSelected(false);
                        tempoScrollView.scrollToCenter(adagioValue);
                    }
                    break;
                case R.id.tv_lar:
                    // largoValue 1 centres tempo 48, which is inside the band up to 56.
                    AppLogger.info(TAG, " >>> Larg Bar Click <<<  ");
                    if (tempoScrollView != null) {
                        tempoLargo.setSelected(true);
                        tempoLarghetto.setSelected(false);
                        tempoAdagio.setSelected(false);
                        tempoAndante.setSelected(false);
                        tempoModerato.setSelected(false);
                        tempoAllegro.setSelected(false);
                        tempoPresto.setSelected(false);
                        tempoPrestissimo.setSelected(false);
                        tempoScrollView.scrollToCenter(largoValue);
                    }
                    break;
                case R.id.tv_lart:
                    // larghettoValue 5 centres tempo 64, the top of the 60 to 64 band.
                    AppLogger.info(TAG, " >>> Largh Bar Click <<<  ");
                    if (tempoScrollView != null) {
                        tempoLarghetto.setSelected(true);
                        tempoLargo.setSelected(false);
                        tempoAdagio.setSelected(false);
                        tempoAndante.setSelected(false);
                        tempoModerato.setSelected(false);
                        tempoAllegro.setSelected(false);
                        tempoPresto.setSelected(false);
                        tempoPrestissimo.setSelected(false);
                        tempoScrollView.scrollToCenter(larghettoValue);
                    }
                    break;
                case R.id.tv_and:
                    // andanteValue 12 centres tempo 92, within 76 to 104.
                    AppLogger.info(TAG, " >>> Andate Bar Click <<<  ");
                    if (tempoScrollView != null) {
                        tempoAndante.setSelected(true);
                        tempoLargo.setSelected(false);
                        tempoLarghetto.setSelected(false);
                        tempoAdagio.setSelected(false);
                        tempoModerato.setSelected(false);
                        tempoAllegro.setSelected(false);
                        tempoPresto.setSelected(false);
                        tempoPrestissimo.setSelected(false);
                        tempoScrollView.scrollToCenter(andanteValue);
                    }
                    break;
                case R.id.tv_mod:
                    // moderatoValue 18 centres tempo 116, the top of 108 to 116.
                    AppLogger.info(TAG, " >>> Moderato Bar Click <<<  ");
                    if (tempoScrollView != null) {
                        tempoModerato.setSelected(true);
                        tempoLargo.setSelected(false);
                        tempoLarghetto.setSelected(false);
                        tempoAdagio.setSelected(false);
                        tempoAndante.setSelected(false);
                        tempoAllegro.setSelected(false);
                        tempoPresto.setSelected(false);
                        tempoPrestissimo.setSelected(false);
                        tempoScrollView.scrollToCenter(moderatoValue);
                    }
                    break;
                case R.id.tv_all:
                    // allegroValue 24 centres tempo 140, within 120 to 164.
                    AppLogger.info(TAG, " >>> Allegro Bar Click <<<  ");
                    if (tempoScrollView != null) {
                        tempoAllegro.setSelected(true);
                        tempoLargo.setSelected(false);
                        tempoLarghetto.setSelected(false);
                        tempoAdagio.setSelected(false);
                        tempoAndante.setSelected(false);
                        tempoModerato.setSelected(false);
                        tempoPresto.setSelected(false);
                        tempoPrestissimo.setSelected(false);
                        tempoScrollView.scrollToCenter(allegroValue);
                    }
                    break;
                case R.id.tv_pre:
                    // prestoValue 35 centres tempo 184, within 168 to 196.
                    AppLogger.info(TAG, " >>> Pre Bar Click <<<  ");
                    if (tempoScrollView != null) {
                        tempoPresto.setSelected(true);
                        tempoLargo.setSelected(false);
                        tempoLarghetto.setSelected(false);
                        tempoAdagio.setSelected(false);
                        tempoAndante.setSelected(false);
                        tempoModerato.setSelected(false);
                        tempoAllegro.setSelected(false);
                        tempoPrestissimo.setSelected(false);
                        tempoScrollView.scrollToCenter(prestoValue);
                    }
                    break;

                case R.id.tv_pres:
                    // prestissimoValue 40 centres tempo 204, within 200 to 212.
                    AppLogger.info(TAG, " >>> Pres Bar Click <<<  ");
                    if (tempoScrollView != null) {
                        tempoPrestissimo.setSelected(true);
                        tempoLargo.setSelected(false);
                        tempoLarghetto.setSelected(false);
                        tempoAdagio.setSelected(false);
                        tempoAndante.setSelected(false);
                        tempoModerato.setSelected(false);
                        tempoAllegro.setSelected(false);
                        tempoPresto.setSelected(false);
                        tempoScrollView.scrollToCenter(prestissimoValue);
                    }
                    break;
                case R.id.music_res_select:
                    AppLogger.info(TAG, " >>> Time SignaTure More Bar Click <<<  ");
                    showTimeSignatureMore();
                    break;
                case R.id.bt_music_control:
                    AppLogger.info(TAG, " >>> Music Control Bar Click <<<  ");
                    togglePlayback();
                    break;
                case R.id.bt_music_menu:
                    AppLogger.info(TAG, ">>> Seek Bar Menu Btn Click <<<  ");
                    toggleMenuList();
                    break;
                // The icon is chosen from isControlBarShown as it stands before toggleToolBar
                // runs.
                case R.id.btn_music_book_control_bar:
                    AppLogger.info(TAG, " >>> Control Bar Click <<<  " + toolBarState.isControlBarShown);
                    if (toolBarState.isControlBarShown) {
                        controlBarButton.setImageResource(R.mipmap.icon_control_mus_quit);
                    } else {
                        controlBarButton.setImageResource(R.mipmap.icon_control_mus);
                    }
                    toggleToolBar();
                    break;
                default:
                    break;
            }
        }
    }

    // 翻页后刷新工具栏
    public void refreshPage() {
        AppLogger.debug(TAG, " =================================== ");
        AppLogger.verbose(TAG, " 是否横屏== " + isLandscape);
        AppLogger.verbose(TAG, " 是否是Pad== " + DeviceUtil.isPad());
        AppLogger.verbose(TAG, " 左边页数== " + bookState.leftPageNo);
        AppLogger.verbose(TAG, " 右边页数== " + bookState.rightPageNo);
        AppLogger.verbose(TAG, " 总页数== " + bookState.pageCount);
        AppLogger.verbose(TAG, " 是否有封面== " + bookState.hasCover);
        AppLogger.debug(TAG, " =================================== ");
        // Per-page state is cleared first, so nothing from the previous spread survives when the
        // new pages have no catalog entry or audio.
        leftMenuPage = null;
        rightMenuPage = null;

        pageNumberRightText.setText("");
        bookNameRightText.setText("");
        pageNumberText.setText("");
        bookNameText.setText("");

        leftAudioList = null;
        rightAudioList = null;

        currentAudio = null;
        rightAudio = null;

        menuTitle.setText("播放列表");

        // Landscape hides the annotation entry and the board; portrait shows the entry and tells
        // an existing board the new left page unless OperationUtils reports DISABLE.
        if (isLandscape) {
            annotationLayout.setVisibility(View.GONE);

            // 隐藏画板
            hideMusicBoard();
        } else {
            annotationLayout.setVisibility(View.VISIBLE);

            if (!OperationUtils.getInstance().DISABLE) {
                AlteToBoardFragment aptf = (AlteToBoardFragment) activity.getSupportFragmentManager()
                        .findFragmentByTag("tag_fragment_board");
                if (aptf != null) {
                    aptf.onPageChanged(bookState.leftPageNo);
                }
            }
        }

        // The label follows the metronome, which keeps running across page turns.
        beginText.setText(metronomeController.isRunning ? "暂停" : "开始");
        restoreSegmentIcon();
        // The steps below depend on this order: updateMenuPages sets the two entries, hasLeftMusic
        // and hasRightMusic inside updateMusicView refill the audio lists, and refreshPlayList
        // then reads them.
        updateMenuPages();

        updateIconVisibility();
        updatePageInfo();

        updateGistView();
        updateMusicView();

        // 更新播放列表
        refreshPlayList();
        // 选择当前节拍器的速度标签
        selectTempoTab(metronomeType);
    }

    /**
     * Re-applies the subdivision icon from the view model's first value, using 0 when that value
     * is null or unreadable; same value mapping as the picker event.
     */
    private void restoreSegmentIcon() {
        int mesType = 0;
        try {
            mesType = viewModel.getFirstValue().getValue();
        } catch (Exception ex) {
        }

        AppLogger.error(TAG, " 恢复再分割UI >> " + mesType);

        if (mesType == 2) {
            resegmentImage.setImageResource(R.mipmap.icon_music_rese_1_select);
        }

        if (mesType == 3) {
            resegmentImage.setImageResource(R.mipmap.icon_music_rese_3_2_select);
        }

        if (mesType == 31) {
            resegmentImage.setImageResource(R.mipmap.icon_music_rese_3_nor_select);
        }

        if (mesType == 4) {
            resegmentImage.setImageResource(R.mipmap.icon_music_rese_4_select);
        }

        if (mesType == 0) {
            resegmentImage.setImageResource(R.mipmap.icon_music_rese_1_unselect);
            resegmentImage.setImageResource(R.mipmap.icon_music_rese_3_2_unselect);
        }
    }


    /**
     * Marks the one tab whose band holds the tempo and clears the rest. Since the carousel steps
     * by 4 from 44, every carousel tempo lands in exactly one band, e.g. 92 in 76 to 104 marks
     * andante; values above 212 clear every tab. The static metronomeType starts at 0, which marks
     * largo.
     */
    private void selectTempoTab(int metronomeType) {
        if (metronomeType <= largoMax) {

            tempoLargo.setSelected(true);
            tempoLarghetto.setSelected(false);
            tempoAdagio.setSelected(false);
            tempoAndante.setSelected(false);
            tempoModerato.setSelected(false);
            tempoAllegro.setSelected(false);
            tempoPresto.setSelected(false);
            tempoPrestissimo.setSelected(false);
        } else if (metronomeType <= larghettoMax && metronomeType >= larghettoMin) {
            tempoLarghetto.setSelected(true);
            tempoLargo.setSelected(false);
            tempoAdagio.setSelected(false);
            tempoAndante.setSelected(false);
            tempoModerato.setSelected(false);
            tempoAllegro.setSelected(false);
            tempoPresto.setSelected(false);
            tempoPrestissimo.setSelected(false);
        } else if (metronomeType <= adagioMax && metronomeType >= adagioMin) {
            tempoAdagio.setSelected(true);
            tempoLargo.setSelected(false);
            tempoLarghetto.setSelected(false);
            tempoAndante.setSelected(false);
            tempoModerato.setSelected(false);
            tempoAllegro.setSelected(false);
            tempoPresto.setSelected(false);
            tempoPrestissimo.setSelected(false);
        } else if (metronomeType <= andanteMax && metronomeType >= andanteMin) {
            tempoAndante.setSelected(true);
            tempoLargo.setSelected(false);
            tempoLarghetto.setSelected(false);
            tempoAdagio.setSelected(false);
            tempoModerato.setSelected(false);
            tempoAllegro.setSelected(false);
            tempoPresto.setSelected(false);
            tempoPrestissimo.setSelected(false);

        } else if (metronomeType <= moderatoMax && metronomeType >= moderatoMin) {
            tempoModerato.setSelected(true);
            tempoLargo.setSelected(false);
            tempoLarghetto.setSelected(false);
            tempoAdagio.setSelected(false);
            tempoAndante.setSelected(false);
            tempoAllegro.setSelected(false);
            tempoPresto.setSelected(false);
            tempoPrestissimo.setSelected(false);

        } else if (metronomeType <= allegroMax && metronomeType >= allegroMin) {
            tempoAllegro.setSelected(true);
            tempoLargo.setSelected(false);
            tempoLarghetto.setSelected(false);
            tempoAdagio.setSelected(false);
            tempoAndante.setSelected(false);
            tempoModerato.setSelected(false);
            tempoPresto.setSelected(false);
            tempoPrestissimo.setSelected(false);

        } else if (metronomeType <= prestoMax && metronomeType >= prestoMin) {
            tempoPresto.setSelected(true);
            tempoLargo.setSelected(false);
            tempoLarghetto.setSelected(false);
            tempoAdagio.setSelected(false);
            tempoAndante.setSelected(false);
            tempoModerato.setSelected(false);
            tempoAllegro.setSelected(false);
            tempoPrestissimo.setSelected(false);

        } else if (metronomeType <= prestissimoMax && metronomeType >= prestissimoMin) {
            tempoPrestissimo.setSelected(true);
            tempoLargo.setSelected(false);
            tempoLarghetto.setSelected(false);
            tempoAdagio.setSelected(false);
            tempoAndante.setSelected(false);
            tempoModerato.setSelected(false);
            tempoAllegro.setSelected(false);
            tempoPresto.setSelected(false);

        } else {
            tempoLargo.setSelected(false);
            tempoLarghetto.setSelected(false);
            tempoAdagio.setSelected(false);
            tempoAndante.setSelected(false);
            tempoModerato.setSelected(false);
            tempoAllegro.setSelected(false);
            tempoPresto.setSelected(false);
            tempoPrestissimo.setSelected(false);
        }
    }

    /**
     * Binds the shared adapter to the play list. Two-source pad layouts set no items here, since
     * each side's items are set when its music button is tapped. On phones items are replaced only
     * when the left page is not the one playing; a non-null leftAudioList implies leftMenuPage was
     * set.
     */
    private void refreshPlayList() {
        if (DeviceUtil.isPad()) {
            if (isLandscape) {
                if (isSameSource()) {
                    // 初始化Left的播放列表
                    if (leftAudioList == null) return;
                    if (playListAdapter == null) {
                        playListAdapter = new MusicMenuAdapter(getContext());

                    }
                    playListAdapter.setItems(leftAudioList);
                    playListAdapter.setListener(this);
                    menuRecycler.setAdapter(playListAdapter);
                    menuRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
                    menuTitle.setText("播放列表(" + leftAudioList.size() + ")");
                } else {
                    // Pad横屏两页不同资源
                    if (playListAdapter == null) {
                        playListAdapter = new MusicMenuAdapter(getContext());
                    }
                    playListAdapter.setListener(this);
                    menuRecycler.setAdapter(playListAdapter);
                    menuRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
                }
            } else {
                // 初始化Left的播放列表
                if (leftAudioList == null) return;
                if (playListAdapter == null) {
                    playListAdapter = new MusicMenuAdapter(getContext());
                }
                playListAdapter.setItems(leftAudioList);
                playListAdapter.setListener(this);
                menuRecycler.setAdapter(playListAdapter);
                menuRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
                menuTitle.setText("播放列表(" + leftAudioList.size() + ")");
            }
        } else {
            // 初始化Left的播放列表
            if (leftAudioList == null) return;
            if (playListAdapter == null) {
                playListAdapter = new MusicMenuAdapter(getContext());
            }

            if (!musicManager.isPlayingId(leftMenuPage.getId())) {
                playListAdapter.setItems(leftAudioList);
            }

            playListAdapter.setListener(this);
            menuRecycler.setAdapter(playListAdapter);
            menuRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
            menuTitle.setText("播放列表(" + leftAudioList.size() + ")");
        }
    }

    /**
     * For each shown page, takes the first catalog entry whose start-to-end range contains it,
     * e.g. page 12 matches an entry covering 10 to 14; non-catalog items are skipped. A right
     * match with the left match's id is dropped, so later code treats the spread as one source.
     */
    private void updateMenuPages() {
        AppLogger.verbose(TAG, " 左边页数== " + bookState.leftPageNo);
        AppLogger.verbose(TAG, " 右边页数== " + bookState.rightPageNo);

        if (menuPages != null) {
            // 查找左右页所在的目录项
            if (!menuPages.isEmpty()) {
                for (int i = 0; i < menuPages.size(); i++) {
                    AlteToMenuItem item = menuPages.get(i);
                    if (item.isCatalog() && item.getStartPage() <= bookState.leftPageNo && item.getEndPage() >= bookState.leftPageNo) {
                        leftMenuPage = item;
                        AppLogger.info(TAG, " 左边Bean== " + leftMenuPage.toString());
                        break;
                    }
                }

                for (int i = 0; i < menuPages.size(); i++) {
                    AlteToMenuItem item = menuPages.get(i);
                    if (item.isCatalog() && item.getStartPage() <= bookState.rightPageNo && item.getEndPage() >= bookState.rightPageNo) {
                        rightMenuPage = item;
                        AppLogger.info(TAG, " 右边Bean== " + rightMenuPage.toString());
                        break;
                    }
                }
            }

            if (leftMenuPage != null) {
                AppLogger.debug(TAG, " ------------------------------ ");
                AppLogger.debug(TAG, " leftTitle== " + leftMenuPage.getTitle());
                AppLogger.debug(TAG, " PageNub== " + leftMenuPage.getStartPage() + "--" + leftMenuPage.getEndPage());
            }

            if (rightMenuPage != null) {
                AppLogger.debug(TAG, " ------------------------------ ");
                AppLogger.debug(TAG, " rightTitle== " + rightMenuPage.getTitle());
                AppLogger.debug(TAG, " PageNub== " + rightMenuPage.getStartPage() + "--" + rightMenuPage.getEndPage());
            }

            // 如果左右页面数据相同，则将右页面数据清空
            if (leftMenuPage != null && rightMenuPage != null && leftMenuPage.getId() == rightMenuPage.getId()) {
                AppLogger.info(TAG, " 左右数据同源, 清空右边数据Bean ");
                rightMenuPage = null;
            }

            AppLogger.verbose(TAG, " ============================== ");
        } else {
            AppLogger.error(TAG, " 目录相关数据异常,List为空 ");
        }
    }

    private void updatePageInfo() {
        if (DeviceUtil.isPad()) {
            if (isLandscape) {
                updatePageAndView(leftMenuPage, rightMenuPage);
            } else {
                updatePageAndView(leftMenuPage, rightMenuPage);
            }
        } else {
            updatePageAndView(leftMenuPage, rightMenuPage);
        }
    }

    /**
     * Shows the position inside the entry as n/total: left page 12 in an entry spanning 10 to 14
     * gives 12 - 10 + 1 = 3 and 14 - 10 + 1 = 5, shown as 3/5. Out-of-range results clear the
     * texts instead; the right side is used only in landscape, and a catalog entry is also
     * highlighted in the book menu.
     */
    private void updatePageAndView(AlteToMenuItem leftMenuBean, AlteToMenuItem rightMenuBean) {
        AppLogger.error(TAG, " ============updatePageAndView =================");
        if (isLandscape && rightMenuBean != null) {
            int nowPageNum = bookState.rightPageNo - rightMenuBean.getStartPage() + 1;
            int nowTotalNum = rightMenuBean.getEndPage() - rightMenuBean.getStartPage() + 1;
            String nowPageTitle = rightMenuBean.getTitle();    // 当前目录标题

            AppLogger.error(TAG, " nowPageNum <Right>==" + nowPageNum);
            AppLogger.error(TAG, " nowTotalNum <Right>==" + nowTotalNum);
            AppLogger.error(TAG, " nowPageTitle <Right>==" + nowPageTitle);

            if (nowPageNum < 1 || nowTotalNum < 1 || bookState.rightPageNo > rightMenuBean.getEndPage()) {
                AppLogger.error(TAG, " ===================================== <Right>");
                if (bookState.rightPageNo > rightMenuBean.getEndPage()) {
                    AppLogger.error(TAG, "updatePageAndView: " + "页码超出范围！");
                } else {
                    AppLogger.error(TAG, "updatePageAndView: " + "页码计算错误！");
                }
                AppLogger.debug(TAG, "nowPageNum==" + nowPageNum + " nowTotalNum== " + nowTotalNum);
                AppLogger.debug(TAG, "bookState.leftPageNo==" + bookState.rightPageNo + " Menu_page== " + rightMenuBean.getStartPage());
                AppLogger.debug(TAG, "Menu_page_end()==" + rightMenuBean.getEndPage());
                AppLogger.error(TAG, " =====================================  <Right>");

                // 清空标题
                pageNumberRightText.setText("");
                bookNameRightText.setText("");
                return;
            }
            pageNumberRightText.setText(String.format("%d/%d", nowPageNum, nowTotalNum)); // 当前页面
            bookNameRightText.setText(nowPageTitle);// 当前目录标题

            if (rightMenuBean.isCatalog()) {
                if (bookMenuAdapter != null) {
                    bookMenuAdapter.setSelectedPosition(rightMenuBean.getPosition());
                }
            }
        }

        if (leftMenuBean == null) {
            return;
        }

        int nowPageNum = bookState.leftPageNo - leftMenuBean.getStartPage() + 1;
        int nowTotalNum = leftMenuBean.getEndPage() - leftMenuBean.getStartPage() + 1;
        String nowPageTitle = leftMenuBean.getTitle();  // 当前目录标题

        AppLogger.error(TAG, " nowPageNum <Left>==" + nowPageNum);
        AppLogger.error(TAG, " nowTotalNum <Left>==" + nowTotalNum);
        AppLogger.error(TAG, " nowPageTitle <Left>==" + nowPageTitle);

        if (nowPageNum < 1 || nowTotalNum < 1 || bookState.leftPageNo > leftMenuBean.getEndPage()) {
            AppLogger.error(TAG, " =====================================  <Left>");

            if (bookState.leftPageNo > leftMenuBean.getEndPage()) {
                AppLogger.error(TAG, "updatePageAndView: " + "页码超出范围！");
            } else {
                AppLogger.error(TAG, "updatePageAndView: " + "页码计算错误！");
            }

            AppLogger.debug(TAG, "nowPageNum==" + nowPageNum + " nowTotalNum== " + nowTotalNum);
            AppLogger.debug(TAG, "bookState.leftPageNo==" + bookState.leftPageNo + " Menu_page== " + leftMenuBean.getStartPage());
            AppLogger.debug(TAG, "Menu_page_end()==" + leftMenuBean.getEndPage());
            AppLogger.error(TAG, " =====================================  <Left>");
            // 清空标题
            pageNumberText.setText("");
            bookNameText.setText("");
        } else {
            // 当前页码
            pageNumberText.setText(String.format("%d/%d", nowPageNum, nowTotalNum));
            // 当前目录标题
            bookNameText.setText(nowPageTitle);

            if (leftMenuBean.isCatalog()) {
                if (bookMenuAdapter != null) {
                    bookMenuAdapter.setSelectedPosition(leftMenuBean.getPosition());
                }
            }
        }
    }

    /**
     * The two-page icon shows only for two different sources on a landscape pad; every other case
     * shows the single icon.
     */
    private void updateIconVisibility() {
        if (DeviceUtil.isPad()) {
            if (isLandscape) {
                if (isSameSource()) {
                    alteToIcon.setVisibility(View.VISIBLE);
                    landDoubleIcon.setVisibility(View.GONE);
                } else {
                    landDoubleIcon.setVisibility(View.VISIBLE);
                    alteToIcon.setVisibility(View.GONE);
                }
            } else {
                alteToIcon.setVisibility(View.VISIBLE);
                landDoubleIcon.setVisibility(View.GONE);
            }
        } else {
            alteToIcon.setVisibility(View.VISIBLE);
            landDoubleIcon.setVisibility(View.GONE);
        }
    }

    private void refreshBookMenu() {
        if (null != bookMenuAdapter) {
            bookMenuAdapter.setMenuItems(menuPages);
            bookMenuRecycler.setAdapter(bookMenuAdapter);
            bookMenuRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        }
    }

    /**
     * True when the left entry exists and the right one is absent or has the same id; false
     * whenever the left entry is missing. Since updateMenuPages clears an equal right entry, after
     * it this means left present and right null.
     */
    private boolean isSameSource() {
        boolean isSame = true;
        if (leftMenuPage != null && rightMenuPage != null) {
            if (leftMenuPage.getId() != rightMenuPage.getId()) {
                isSame = false;
            }
            AppLogger.debug(TAG, "是否左右同源 AA");
        } else if (leftMenuPage != null) {
            // 只有左页数据时视为同源
            AppLogger.debug(TAG, "是否左右同源 BB");
        } else {
            if (rightMenuPage != null) {
                AppLogger.debug(TAG, "是否左右同源 CC");
            }
            isSame = false;
        }
        AppLogger.debug(TAG, "是否左右同源== " + isSame);
        return isSame;
    }

    /**
     * A gist counts only when it has a non-empty name.
     */
    private boolean hasLeftGist() {
        if (leftMenuPage != null) {
            if (leftMenuPage.getGist() != null) {
                return !TextUtils.isEmpty(leftMenuPage.getGist().getName());
            }
        }
        return false;
    }

    private boolean hasRightGist() {
        if (rightMenuPage != null) {
            if (rightMenuPage.getGist() != null) {
                return !TextUtils.isEmpty(rightMenuPage.getGist().getName());
            }
        }
        return false;
    }

    /**
     * Besides answering, stores the entry's list in leftAudioList, even an empty one;
     * initLeftMusic and refreshPlayList read the list stored here.
     */
    private boolean hasLeftMusic() {
        if (leftMenuPage != null) {
            if (leftMenuPage.getAudioList() != null) {
                leftAudioList = leftMenuPage.getAudioList();
                if (!leftAudioList.isEmpty()) {
                    AppLogger.debug(TAG, "isLeftMusicDataEffect >>> leftAudioList有效 ");
                    return true;
                } else {
                    AppLogger.debug(TAG, "isLeftMusicDataEffect >>> leftAudioList为空 ");
                    return false;
                }
            } else {
                AppLogger.debug(TAG, "isLeftMusicDataEffect >>> getMenuPageaudioList为空 ");
                return false;
            }
        } else {
            AppLogger.debug(TAG, "isLeftMusicDataEffect >>> leftAlteToToolData为空 ");
            return false;
        }
    }

    /**
     * Same side effect for the right side: rightAudioList is set whenever the right entry has a
     * list.
     */
    private boolean hasRightMusic() {
        if (rightMenuPage != null) {
            if (rightMenuPage.getAudioList() != null) {
                rightAudioList = rightMenuPage.getAudioList();
                if (!rightAudioList.isEmpty()) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Turns a null name into an empty string, so the URL builder never receives null from here.
     */
    private String nonNullOrEmpty(String value) {
        if (value != null) {
            return value;
        } else {
            AppLogger.error(TAG, "getName() returned null.");
            return "";
        }
    }

    /**
     * Builds the URL from the book's company identifier, book identifier and gist name; the name
     * stays null when the left entry has no gist, and the result is null without a book.
     */
    private String buildLeftGistUrl() {
        String coverName = null;
        if (hasLeftGist()) {
            coverName = nonNullOrEmpty(leftMenuPage.getGist().getName());
        }
        String coverUrl = null;
        if (bookState != null && bookState.book != null) {
            coverUrl = ImageLoaderUtils.getGistUrl(bookState.book.companyIdentifier, bookState.book.identifier, coverName);
            AppLogger.error(TAG, " 当前Page的要领Url<Left>== " + coverUrl);
        } else {
            AppLogger.error(TAG, "Book info is null.");
        }
        return coverUrl;
    }

    /**
     * Right-side twin of buildLeftGistUrl, reading rightMenuPage's gist name.
     */
    private String buildRightGistUrl() {
        String coverName = null;
        if (hasRightGist()) {
            coverName = nonNullOrEmpty(rightMenuPage.getGist().getName());
        }
        String coverUrl = null;
        if (bookState != null && bookState.book != null) {
            coverUrl = ImageLoaderUtils.getGistUrl(bookState.book.companyIdentifier, bookState.book.identifier, coverName);
            AppLogger.error(TAG, " 当前Page的要领Url<Right>== " + coverUrl);
        } else {
            AppLogger.error(TAG, "Book info is null.");
        }
        return coverUrl;
    }

    /**
     * Centres the carousel on a position posted over EventBus, e.g. 12 for tempo 92.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PositionEvent event) {
        AppLogger.debug(TAG, " <MetronomeClickEvent> " + event.position);
        tempoScrollView.scrollToCenter(event.position);
    }

    // 每秒更新播放进度条
    private void startProgressUpdates() {
        // Each run reads the position and formats it, e.g. 83500 ms as 1 minute and 83 - 60 = 23
        // seconds, 01:23; it posts the UI update and reposts itself one second later. The loop
        // keeps going until stopProgressUpdates removes it, even while the player is null.
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                if (musicManager != null) {
                    int currentPosition = musicManager.getCurrentPosition();

                    TimeUnit timeUnit = TimeUnit.MILLISECONDS;
                    int minutes = (int) timeUnit.toMinutes(currentPosition);
                    int seconds = (int) (timeUnit.toSeconds(currentPosition) - TimeUnit.MINUTES.toSeconds(minutes));
                    String formattedTime = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);

                    AppLogger.verbose("", "  音频的当前播放时长 >> " + currentPosition + " 转化后 >>> " + formattedTime);
                    AppLogger.verbose("", "  音频的当前播放总时长 >> " + musicManager.getDuration());

                    com.blankj.utilcode.util.ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            seekBar.setMax(musicManager.getDuration());
                            seekBar.setProgress(currentPosition);

                            currentTimeText.setText(formattedTime);
                        }
                    });
                }
                handler2.postDelayed(this, 1000); // 更新间隔为1秒
            }
        };
        handler2.post(progressRunnable);
    }

    /**
     * Removes only the runnable now held in progressRunnable; a loop started earlier and then
     * replaced would no longer be reachable here.
     */
    private void stopProgressUpdates() {
        handler2.removeCallbacks(progressRunnable);
    }

    /**
     * Starting the metronome stops any playing audio, matching the audio paths that stop a running
     * metronome; the label shows the action the next tap will take.
     */
    private void toggleMetronomeButton() {
        if (metronomeController.isRunning) {
            // 正在播放->停止节拍器
            beginText.setText("开始");
            metronomeController.stopTimer();
        } else {
            beginText.setText("暂停");
            updateMetronomeInterval();

            if (musicManager != null && musicManager.isPlaying()) {
                musicManager.stop();
            }
        }
    }

    // 按速度和再分割类型重新设定节拍器
    private void updateMetronomeInterval() {
        // The timer gets the tempo from the carousel and the subdivision from the picker, both
        // static fields shared by every instance.
        AppLogger.error(TAG, " 计算节拍器的时间间隔 ");
        AppLogger.debug(TAG, " Num== " + metronomeType);
        AppLogger.debug(TAG, " Type== " + metronomeResType);

        metronomeController.setTimer(metronomeType, metronomeResType);
    }

    /**
     * Stops and drops the static player; only onCreateView creates a new one. A running metronome
     * is stopped as well.
     */
    public void releasePlayers() {
        if (musicManager != null) {
            musicManager.stop();
            musicManager = null;
        }
        if (metronomeController != null && metronomeController.isRunning) {
            metronomeController.stopTimer();
        }
    }

    @Override
    protected boolean shouldKeepToolBar() {
        return false;
    }

    @Override
    protected void onFooterMenuClick() {
    }

    /**
     * Saves tempo and subdivision under mesType and mesResType; onCreate reads them back into the
     * my-prefixed fields with defaults 44 and 0.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mesResType", metronomeResType);
        outState.putInt("mesType", metronomeType);
        AppLogger.error(TAG, "  ========================== ");
        AppLogger.debug(TAG, " onSaveInstanceState ");
        AppLogger.debug(TAG, " mesResType: " + metronomeResType);
        AppLogger.debug(TAG, " mesType: " + metronomeType);
        AppLogger.error(TAG, "  ========================== ");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // On a restore the saved values go into myMetronomeResType and myMetronomeType, with 0 and
        // 44 when a key is absent.
        super.onCreate(savedInstanceState);
        AppLogger.error(TAG, "  ========================== ");
        AppLogger.error(TAG, " onCreate ");
        if (savedInstanceState != null) {
            myMetronomeResType = savedInstanceState.getInt("mesResType", 0);
            myMetronomeType = savedInstanceState.getInt("mesType", 44);
            AppLogger.error(TAG, " mesResType: " + metronomeResType);
            AppLogger.error(TAG, " mesType: " + metronomeType);
            AppLogger.error(TAG, " myMesResType: " + myMetronomeResType);
            AppLogger.error(TAG, " myMesType: " + myMetronomeType);
        }
        AppLogger.error(TAG, "  ========================== ");
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus delivers to the @Subscribe methods only while started: registered here and
        // unregistered in onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Stops the one-second progress loop so it does not keep reposting on handler2 after the
        // fragment is destroyed.
        stopProgressUpdates();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Releases the ButterKnife binding made in onCreateView.
        unbinder.unbind();
        super.onDestroyView();
    }

    public String formatSeconds(int seconds) {
        // 计算分钟和秒
        int minutes = seconds / 60;
        // Integer division and remainder: 125 seconds gives 2 and 5, shown as 02:05; minutes are
        // not capped, so 3600 gives 60:00.
        int remainingSeconds = seconds % 60;

        return String.format("%02d:%02d", minutes, remainingSeconds);
    }

    /**
     * The incoming position is treated as 1-based: position 3 becomes token 2, and 0 is clamped to
     * 0. Only positions up to the size of the shown list (the right list after the right pad
     * button, otherwise the left list) are accepted; anything larger is logged and ignored.
     */
    @Override
    public void onMusicItemClick(int position, AlteToMenuItem.AlteToAudio song) {
        // The side follows pendingPadMode as in togglePlayback; the chosen side's list, page and
        // current audio are read without null checks, so that side must be set up.
        if (musicManager != null) {
            boolean isRight = pendingPadMode == padRightPos;
            List<AlteToMenuItem.AlteToAudio> audioList = isRight ? rightAudioList : leftAudioList;
            AlteToMenuItem menuPage = isRight ? rightMenuPage : leftMenuPage;
            AppLogger.info(TAG, " =============================== ");
            AppLogger.info(TAG, " AudioList.size== " + audioList.size());
            AppLogger.info(TAG, "  正在播放的音频索引==  " + (isRight ? rightIndex : leftIndex));
            AppLogger.info(TAG, "  正在播放的音频名字== " + (isRight ? rightAudio : currentAudio).getAudioFile());
            AppLogger.info(TAG, "  被选中的音频索引== " + position);
            AppLogger.info(TAG, "  被选中的音频名字== " + song.getAudioFile());
            AppLogger.info(TAG, " =============================== ");
            if (position <= audioList.size()) {
                // A playing track is reset before the chosen one starts, and a running metronome
                // is stopped with its label reset.
                if (musicManager.isPlaying()) {
                    musicManager.reset();
                }

                if (metronomeController.isRunning && null != metronomeController) {
                    metronomeController.stopTimer();
                    com.blankj.utilcode.util.ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            beginText.setText("开始");
                        }
                    });
                }

                // 校验索引,小于0时置为0
                int index = position - 1;
                if (index < 0) {
                    index = 0;
                }

                int playIndex = index <= audioList.size() ? index : 0;

                // The shown page's id and the index are passed with the URL, so later isPlayingId
                // and getToken calls can tell which page's item is playing.
                musicManager.startPlayback(toPlayableUrl(song.getAudioName()), menuPage.getId(), playIndex);

                if (!TextUtils.isEmpty(song.getAudioFile())) {
                    com.blankj.utilcode.util.ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            musicNameText.setText(song.getAudioFile());
                        }
                    });
                }
            } else {
                AppLogger.info(TAG, " =============================== ");
                AppLogger.info(TAG, " 无效数据 ");
            }
        }
    }

    /**
     * 设置音频控制条的位置并显示
     *
     * @param pos 1表示左边，2表示右边，其他居中
     */
    private void setPlayerPosition(int pos) {
        // The bar is repositioned by swapping one horizontal rule on its RelativeLayout params.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playerLayout.getLayoutParams();

        // 先清除所有规则
        params.addRule(RelativeLayout.ALIGN_PARENT_START, 0);
        // addRule with subject 0 clears a verb, so all three horizontal rules are wiped first;
        // otherwise an earlier left or right rule would remain alongside the new one.
        params.addRule(RelativeLayout.ALIGN_PARENT_END, 0);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);

        switch (pos) {
            case 1: // 左边
                params.addRule(RelativeLayout.ALIGN_PARENT_START);
                break;
            case 2: // 右边
                params.addRule(RelativeLayout.ALIGN_PARENT_END);
                break;
            default: // 居中
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                break;
        }

        // Setting the changed params back requests a new layout; the bar is then shown with the
        // mask.
        playerLayout.setLayoutParams(params);
        showPlayer();
    }

    /**
     * A null path gives null; otherwise the URL is built from the book's identifiers, so
     * bookState.book must be non-null.
     */
    private String toPlayableUrl(String path) {
        if (path == null) {
            return null;
        }

        Book book = bookState.book;
        return ImageLoaderUtils.getAudioUrl(book.companyIdentifier, book.identifier, path);
    }

    /**
     * Reads the tempo from the view model's second value, 44 when it is null or unreadable, and
     * returns the carousel position that holds it, e.g. 92 gives 12; a tempo not on the grid gives
     * position 0.
     */
    private int getTempoIndex() {
        int mesType = 44;
        try {
            mesType = viewModel.getSecondValue().getValue();
        } catch (Exception ex) {
        }

        for (MetronomeData item : tempoItems) {
            if (item.getTempo() == mesType) {
                return item.getPosition();
            }
        }

        return 0;
    }
}
