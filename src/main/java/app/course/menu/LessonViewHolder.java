/*
 * Shows one lesson row of a course menu and turns taps on it into calls on a LessonActionListener.
 * bind fills the title and duration, then updateStatus works out whether the lesson is locked and
 * which action the row offers, recording the result in state and purchasable. Each state method
 * called from updateStatus ends in applyTextStyle, which recolours the text and, for live lessons,
 * hides the action views again. onClick reads state later, so a row's taps only act as intended
 * after a full bind.
 */
package app.course.menu;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.domainname.ajvCPO3.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravano.vvportal.BaseApplication;

import app.log.AppLogger;
import app.worker.VideoHelper;
import app.bookview.BookItemHelper;
import app.bookview.TypeChecks;
import app.bookmeta.Book;
import app.util.TextFormatUtils;

import util.DensityUtils;
import common.ResourceUtil;

import lesson.LessonActionListener;
import menu.Course;
import menu.LessonItem;
import menu.MenuNode;
import app.multimedia.playlist.MenuParent;

import event.LessonClickEvent;

import java.util.HashMap;

public class LessonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * liveMode comes from the isLive constructor argument and makes unlocked taps open the lesson
     * instead of selecting it or acting on downloads.
     */
    private final boolean liveMode;
    private final int leftPadding;
    private final int topPadding;
    private final int rightPadding;

    private final int titleColor = R.color.text_news_title;
    private final int priceColor = R.color.text_ori_price;

    private View rootView;
    private ImageView typeIcon;
    private TextView nameText;
    private TextView durationText;
    private View lessonLayout;
    private ImageView actionIcon;
    private TextView actionText;
    private Book book;
    /**
     * status holds the purchase type from BookItemHelper.resolvePurchaseType, forced to 0 for
     * lessons listed in book.itemIds; only values 1 and 2 can lead to a lock.
     */
    private int status;
    /**
     * state drives onClick: 5 calls playLesson, 6 calls openLive, 2 resumes and 3 starts a
     * download. State 1 makes an action icon tap do nothing outside live mode.
     */
    private int state;
    /**
     * Set only by showLockedState, and read only with state 5, which only that method sets; true
     * when the lock can be lifted by buying part of the book.
     */
    private boolean purchasable;
    private LessonItem lesson;
    private final LessonActionListener listener;

    public LessonViewHolder(View itemView,
                            boolean isLive,
                            boolean showActionLabel,
                            LessonActionListener listener,
                            int paddingLeft,
                            int paddingTop,
                            int paddingRight) {
        super(itemView);
        this.liveMode = isLive;
        this.leftPadding = paddingLeft;
        this.topPadding = paddingTop;
        this.rightPadding = paddingRight;
        this.listener = listener;

        // A View keeps a single click listener, so if R.id.root_course_menu_lesson is this
        // itemView itself, setClickListeners below replaces this listener with onClick.
        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onItemClicked(getAdapterPosition());
            }
        });
        bindViews(itemView);
        setClickListeners();
    }

    private void bindViews(View itemView) {
        rootView = itemView.findViewById(R.id.root_course_menu_lesson);
        typeIcon = itemView.findViewById(R.id.ic_course_menu_lesson_type);
        nameText = itemView.findViewById(R.id.tv_course_menu_lesson_name);
        durationText = itemView.findViewById(R.id.tv_course_menu_lesson_duration);
        lessonLayout = itemView.findViewById(R.id.bl_course_menu_lesson);
        actionIcon = itemView.findViewById(R.id.ic_course_menu_lesson_action);
        actionText = itemView.findViewById(R.id.tv_course_menu_lesson_action);
    }


    /*
    章节
     */
    private void onItemClicked(int adapterPosition) {
        // The adapter position is only logged; the lesson acted on is the one stored by the last
        // bind. Besides selecting it, the tap is posted on the default EventBus as a
        // LessonClickEvent carrying the lesson and its book.
        Log.d("模拟点击", "Clicked position: " + adapterPosition);
        if (listener != null) {
            Log.d("模拟点击", "listener != null ");
            if (lesson != null) {
                Log.d("模拟点击", "lesson != null >> " + lesson.name);
                listener.selectLesson(lesson);
                org.greenrobot.eventbus.EventBus.getDefault().post(new LessonClickEvent(lesson, book));
            }
        }
    }

    private void showLockedState() {
        // Only statuses 1 and 2 reach this method, so status 1 gives state 6 and status 2 gives
        // state 5.
        state = status == 1 ? 6 : 5;

        // Only a state 5 lesson can show the part-buy icon, and only when the book has period
        // goods with part sale switched on; every other lock shows the plain lock icon.
        if (state == 5 &&
                book.periodGoods != null &&
                book.periodGoods.isSalePartOn()) {
            purchasable = true;
            actionIcon.setImageResource(R.mipmap.ic_part_buy);
        } else {
            purchasable = false;
            actionIcon.setImageResource(R.mipmap.btn_multimedia_list_lock);
        }

        actionIcon.setVisibility(View.VISIBLE);
        actionText.setVisibility(View.INVISIBLE);
        // Locked rows use the price colour for the name instead of the title colour.
        applyTextStyle(priceColor);
    }

    private void showPausedState(Resources resources) {
        // Completed lessons get state 1, so tapping the icon does nothing; others get state 2, so
        // tapping the pause icon resumes them.
        state = lesson.isCompleted() ? 1 : 2;
        actionIcon.setVisibility(View.VISIBLE);
        actionText.setVisibility(View.VISIBLE);
        actionIcon.setImageResource(R.mipmap.btn_multimedia_list_pause);

        String progress = String.format(resources.getString(R.string.sts_20000), lesson.progress);
        TextFormatUtils.setTextIfValid(actionText, progress);
        applyTextStyle(titleColor);
    }

    private void showDownloadState(Resources resources) {
        if (this.lesson.isCompleted()) {
            state = 1;
            actionIcon.setVisibility(View.INVISIBLE);
            actionText.setVisibility(View.INVISIBLE);
        } else {
            // downloadMode 0 hides the action views, and mode 1 shows the download icon with the
            // sts_18007 label and state 3. Any other mode leaves state and visibility as the
            // previous bind left them.
            switch (BaseApplication.instance.appConfig.downloadMode) {
                case 0:
                    state = 1;
                    actionIcon.setVisibility(View.INVISIBLE);
                    actionText.setVisibility(View.INVISIBLE);
                    break;

                case 1:
                    state = 3;
                    actionIcon.setVisibility(View.VISIBLE);
                    actionText.setVisibility(View.VISIBLE);
                    TextFormatUtils.setTextIfValid(actionText, resources.getString(R.string.sts_18007));
                    break;
            }
        }
        actionIcon.setImageResource(R.mipmap.btn_multimedia_list_download);
        applyTextStyle(titleColor);
    }

    private void applyTextStyle(int colorRes) {
        // This is the last call of every state method, so for a live lesson its hiding of the
        // action views overrides whatever the caller made visible.
        if (lesson.isLive()) {
            setTextColorRes(nameText, R.color.live_menu_green);
            setTextColorRes(durationText, R.color.live_menu_green);
            showLiveState();
        } else {
            setTextColorRes(durationText, R.color.tv_course_menu_duration);
            setTextColorRes(nameText, colorRes);
            resetLiveIcon();
        }
    }

    private void resetLiveIcon() {
        typeIcon.setImageResource(R.mipmap.icon_live);
    }

    private void showLiveState() {
        actionIcon.setVisibility(View.INVISIBLE);
        actionText.setVisibility(View.INVISIBLE);
        typeIcon.setImageResource(R.mipmap.icon_live);
    }

    private void showDefaultState() {
        // No download is offered when the lesson is completed, already downloaded, or downloads
        // are off (mode 0); otherwise the icon is shown and a tap starts a download through state
        // 3.
        if (lesson.isCompleted() || lesson.isDownloaded() ||
                BaseApplication.instance.appConfig.downloadMode == 0) {
            state = 1;
            actionIcon.setVisibility(View.INVISIBLE);
        } else {
            state = 3;
            actionIcon.setVisibility(View.VISIBLE);
        }
        actionText.setVisibility(View.INVISIBLE);
        actionIcon.setImageResource(R.mipmap.btn_multimedia_list_download);
        applyTextStyle(titleColor);
    }

    private void showPartialState() {
        state = 1;
        actionIcon.setVisibility(View.INVISIBLE);
        // The cast requires actionText to sit in a ConstraintLayout; any other parent throws
        // ClassCastException here.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) actionText.getLayoutParams();

        // The label needs both a purchasable lesson and downloadMode 1. state stays 1 either way,
        // so the label adds no tap action.
        if (lesson.isPurchasable() &&
                BaseApplication.instance.appConfig.downloadMode == 1) {
            actionText.setVisibility(View.VISIBLE);
            TextFormatUtils.setTextIfValid(actionText, ResourceUtil.getString(R.string.sts_14011));
            // The label's vertical bias is set to 0.5 (centred, the icon being hidden) when it is
            // shown and 1 when it is hidden.
            layoutParams.verticalBias = 0.5f;
        } else {
            actionText.setVisibility(View.INVISIBLE);
            layoutParams.verticalBias = 1f;
        }

        actionIcon.setImageResource(R.mipmap.btn_multimedia_list_download);
        applyTextStyle(titleColor);
    }

    private void showLimitedState(Resources resources) {
        if (this.lesson.isCompleted()) {
            state = 1;
            actionIcon.setVisibility(View.INVISIBLE);
            actionText.setVisibility(View.INVISIBLE);
        } else {
            // Same decision as showDownloadState: a completed lesson or mode 0 hides the action
            // views, mode 1 shows the sts_14010 label with state 3, and other modes leave the
            // earlier state.
            switch (BaseApplication.instance.appConfig.downloadMode) {
                case 0:
                    state = 1;
                    actionIcon.setVisibility(View.INVISIBLE);
                    actionText.setVisibility(View.INVISIBLE);
                    break;

                case 1:
                    state = 3;
                    actionIcon.setVisibility(View.VISIBLE);
                    actionText.setVisibility(View.VISIBLE);
                    TextFormatUtils.setTextIfValid(actionText, resources.getString(R.string.sts_14010));
                    break;
            }
        }

        actionIcon.setImageResource(R.mipmap.btn_multimedia_list_download);
        applyTextStyle(titleColor);
    }

    private void showPurchaseState(Resources resources) {
        // state ends as 1 for a completed lesson or mode 0 and as 2 for mode 1. The two visibility
        // calls after the switch then hide both action views on every path before applyTextStyle
        // runs.
        if (this.lesson.isCompleted()) {
            state = 1;
            actionIcon.setVisibility(View.INVISIBLE);
            actionText.setVisibility(View.INVISIBLE);
        } else {
            switch (BaseApplication.instance.appConfig.downloadMode) {
                case 0:
                    state = 1;
                    actionIcon.setVisibility(View.INVISIBLE);
                    actionText.setVisibility(View.INVISIBLE);
                    break;

                case 1:
                    state = 2;
                    actionIcon.setVisibility(View.VISIBLE);
                    actionText.setVisibility(View.VISIBLE);
                    TextFormatUtils.setTextIfValid(actionText, resources.getString(R.string.sts_18001));
                    break;
            }
        }
        actionIcon.setImageResource(R.mipmap.btn_multimedia_list_download);
        actionIcon.setVisibility(View.INVISIBLE);
        actionText.setVisibility(View.INVISIBLE);
        applyTextStyle(titleColor);
    }

    private void setTextColorRes(TextView textView, int colorRes) {
        textView.setTextColor(BaseApplication.instance.getResources().getColor(colorRes));
    }

    private void updateStatus(Book book, Course course) {
        // For books of type CAlt or W, a lesson whose id, compared as a string, is in itemIds gets
        // status 0 and so is never locked.
        status = BookItemHelper.resolvePurchaseType(book, book.chargeType, book.isPurchased());

        if ((book.isTypeCAlt() || book.isTypeW()) &&
                book.itemIds.contains(String.valueOf(lesson.lessonId))) {
            status = 0;
        }

        int isNew = book.readingMode;
        boolean showLock = status == 2 ||
                status == 1;

        if (showLock) {
            AppLogger.debug("Book_section_try_status", "book_is_new==" + isNew);
            // With readingMode 1 and a non-empty sectionPath, the lock comes from a JSON object
            // that maps lesson ids to try statuses: 1 locks the lesson and any other value unlocks
            // it. Example: sectionPath {"42":1} locks lesson 42.
            if (isNew == 1) {
                String sectionPath = book.sectionPath;
                if (!TextUtils.isEmpty(sectionPath)) {
                    Gson gson = new Gson();
                    HashMap<String, Integer> map = gson.fromJson(sectionPath, new TypeToken<HashMap<String, Integer>>() {
                    }.getType());
                    int id = lesson.lessonId;
                    int tryStatus = map.get(String.valueOf(id));
                    AppLogger.debug("Book_section_try_status", "lessonId==" + id);
                    AppLogger.debug("Book_section_try_status", "lessonName==" + lesson.name);
                    AppLogger.debug("Book_section_try_status", "tryStatus== " + tryStatus);
                    showLock = tryStatus == 1;
                } else {
                    int freePages = TypeChecks.isItemType11(book) ? lesson.groupId : lesson.indexInGroup;
                    // Example: trialPage 5 locks lesson number 6 and leaves number 5
                    // unlocked.
                    showLock = freePages > book.trialPage;
                }
            } else {
                // Type-11 books count lessons by groupId and all others by indexInGroup; the
                // lesson stays free while that number is at most trialPage.
                int freePages = TypeChecks.isItemType11(book) ? lesson.groupId : lesson.indexInGroup;
                showLock = freePages > book.trialPage;
            }
        }

        if (showLock) {
            showLockedState();
        } else {
            // A downloaded lesson skips the type checks and goes straight to the default state, as
            // does a lesson whose type is none of 1 to 5.
            if (!lesson.isDownloaded()) {
                Resources resources = BaseApplication.instance.getResources();

                // Types map to states: 1 pause with progress, 4 purchase, 2 limited, 3 partial, 5
                // download.
                if (lesson.type == 1) {
                    showPausedState(resources);
                    return;
                }
                if (lesson.type == 4) {
                    showPurchaseState(resources);
                    return;
                }
                if (lesson.type == 2) {
                    showLimitedState(resources);
                    return;
                }
                if (lesson.type == 3) {
                    showPartialState();
                    return;
                }
                if (lesson.type == 5) {
                    showDownloadState(resources);
                    return;
                }
            }
            showDefaultState();
        }
    }


    private void setClickListeners() {
        rootView.setOnClickListener(this);
        actionIcon.setOnClickListener(this);
    }

    public void bind(MenuNode folder, Book book, Course course, boolean showHide) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();

        // A hidden node collapses the row to zero height with no margins and returns before book
        // and lesson are replaced, so both keep the previous bind's values.
        if (!folder.isVisible()) {
            params.height = 0;
            params.setMargins(0, 0, 0, 0);
            return;
        }

        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        MenuParent parent = folder.parent;
        // A 10 dp top margin is added when the parent ends its group, is disabled or hidden, and
        // is in the same group as this node. When the parent is not a MenuNode, the margins stay
        // as the recycled row had them.
        if (parent instanceof MenuNode) {
            MenuNode parentNode = (MenuNode) parent;

            if (parentNode.isLastInGroup() &&
                    (!parentNode.isEnabled() || !parentNode.isVisible()) &&
                    MenuNode.isSameGroup(parentNode, folder)) {
                params.setMargins(0, DensityUtils.dpToPx(10.0F), 0, 0);
            } else {
                params.setMargins(0, 0, 0, 0);
            }
        }

        this.book = book;
        // GONE also removes the layout's space, which INVISIBLE would keep.
        if (showHide) {
            lessonLayout.setVisibility(View.GONE);
        } else {
            lessonLayout.setVisibility(View.VISIBLE);
        }
        this.lesson = folder.lesson;
        BookItemHelper.applyPadding(folder, leftPadding, topPadding, rightPadding, rootView);
        // If setting the title or duration throws, bind stops before updateStatus, leaving state
        // and the action views as the previous lesson left them.
        try {
            TextFormatUtils.setTextIfValid(nameText, this.lesson.title);
            VideoHelper.setTimeTextOrHide(durationText, this.lesson.duration, true);
        } catch (Exception e) {
            return;
        }
        updateStatus(book, course);
    }

    @Override
    public void onClick(View v) {
        /*
          视频列表点击事件
         */
        Log.i("LiveList", ",.,.,.,.");
        if (listener == null) {
            return;
        }

        // The row and the action icon share this handler and are told apart by view id; in both,
        // the locked states 5 and 6 take priority over everything else.
        switch (v.getId()) {
            case R.id.root_course_menu_lesson:
                Log.i("LiveList", "点击列表 切换下个资源");
                if (state == 5) {
                    Log.i("LiveList", "001");
                    listener.playLesson(purchasable, lesson);
                    return;
                } else if (state == 6) {
                    Log.i("LiveList", "002");
                    listener.openLive();
                    return;
                } else {
                    // Outside live mode, a row tap selects non-live lessons and always asks the
                    // listener to switch resource without opening the lesson; only live mode falls
                    // through to openLesson.
                    if (!liveMode) {
                        if (!lesson.isLive()) {
                            Log.i("LiveList", "004");
                            listener.selectLesson(lesson);
                        }
                        Log.i("LiveList", "0015");
                        listener.onSwitchResource();
                        return;
                    }
                    Log.i("LiveList", "003");
                }
                listener.openLesson(book, lesson);
                return;


            case R.id.ic_course_menu_lesson_action:
                if (state == 5) {
                    listener.playLesson(purchasable, lesson);
                    return;
                }

                if (state == 6) {
                    listener.openLive();
                    return;
                }

                // Outside live mode the icon resumes on state 2, downloads on state 3 and does
                // nothing on any other state; in live mode every unlocked state opens the lesson.
                if (!liveMode) {
                    if (state == 2) {
                        listener.resumeLesson(lesson);
                    } else if (state == 3) {
                        listener.startDownload(lesson);
                    }
                    return;
                }

                listener.openLesson(book, lesson);
                return;
        }
    }
}
