/*
 * Renders a course detail screen as a ConstraintLayout: it inflates a fixed template, binds its
 * child views, and fills them from a BookDetail when setDetailData runs. That call sets, in turn,
 * the collapsing title bar, the cover image, the bottom buttons, the price and info text, and the
 * tabbed intro pager. Button, share, return, tab and classroom actions are forwarded to a
 * DetailCallback, so setCallback must come first. An app bar offset listener cross-fades two sets
 * of title bar buttons. The view registers with EventBus in its constructor and unregisters on
 * detach or when the bar is collapsed; on reattach it registers again only after a detach-time
 * release.
 */
package com.bravano.vvportal.course.ui;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewpager.widget.ViewPager;

import com.domainname.ajvCPO3.R;
import com.flyco.tablayout.SlidingScaleTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.customview.StickyHeaderLayout;
import com.bravano.vvportal.customview.commontitlebar.SuperTitleBar;
import com.bravano.vvportal.multimedia.video.TouchHelperView;
import com.bravano.vvportal.training.datasource.UserGradeTrainingWithLessons;

import com.blankj.utilcode.util.CollectionUtils;
import util.ColorUtil;
import util.DensityUtils;
import common.ResourceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.parse.ApiCallback;
import network.UserApi;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.bookview.AppTypes;
import app.bookview.BookItemHelper;
import app.bookview.TabLayoutHelper;

import app.image.ImageLoaderUtils;

import app.bookmeta.CustomField;
import app.bookmeta.BookDetail;
import app.bookmeta.OpenResult;

import app.util.TextFormatUtils;

import app.model5.FlagCtor;

import app.device.DeviceUtil;
import json.TrainingJsonParser;
import app.log.AppLogger;
import classroom.ClassroomItem;
import classroom.ClassroomTypeHolder;
import courseevent.TopBarHideEvent;
import lesson.ContentCallback;
import org.greenrobot.eventbus.EventBus;

/**
 * As a MukeDetailView it is driven from outside: setCallback supplies the click and pager hooks,
 * and setDetailData, setBottomButtons, setIntroPages and onClassroomConfirmed push data in.
 */
public class CourseDetailUIModelMuke extends ConstraintLayout implements MukeDetailView {
    private ImageView backgroundImage;
    private TextView readCountText;
    private TextView nameText;
    private TextView authorText;
    private ViewGroup customFieldsContainer;
    private SlidingScaleTabLayout tabLayout;
    private ViewPager pager;

    private View teacherView;
    private View teacherCloseButton;

    private TextView currentPriceText;
    private TextView originalPriceText;
    private TextView validUntilText;//有效期
    private TextView isbnText;

    private TouchHelperView touchHelperView;

    /**
     * Receives every user action. Most handlers check it for null, but setIntroPages and
     * submitClassroomName use it directly, so it must be set before data is bound or the classroom
     * switch is tapped.
     */
    private DetailCallback callback;

    //titleBar
    private View titleBarView;
    private TextView titleText;
    private View returnLightButton;
    private View returnDarkButton;
    private View shareLightButton;
    private View shareDarkButton;
    private Group shareGroup;
    private AppBarLayout appBarLayout;
    private View pagerContainerView;

    private View vipButton;
    private View leftButton;
    private TextView leftButtonText;
    private View leftButtonIcon;
    private TextView rightButton;
    private Guideline buttonGuideline;

    private RelativeLayout classroomContainer;
    private TextView classroomNewText;
    private TextView classroomText;

    private View recordView;
    private TextView recordNewText;
    private ImageView recordReturnImage;
    /**
     * Classroom status value that onClassroomConfirmed treats as hidden. With this status the
     * switch text is removed, but the classroom name stays visible.
     */
    private int classroomStateHidden = 2;//已隐藏

    /**
     * Evaluated once when the view is created, from AppTypes.isTypeThreeOrFive() and the config's
     * isVipEnabled(). It decides which bottom button layout setBottomButtons and bindContactButton
     * use.
     */
    public boolean isVipUser = AppTypes.isTypeThreeOrFive() && BaseApplication.instance.appConfig.isVipEnabled();
    /**
     * Set by setBottomButtons. When true, the left button opens teacher contact instead of its
     * generic left action.
     */
    private boolean isTeacherShown = false;

    private TextView vipTipText;

    private int trainingId;
    private int trainingType;
    /**
     * Records that onDetachedFromWindow did the unregistering, so onAttachedToWindow registers
     * again only in that case.
     */
    private boolean busReleasedOnDetach = false;

    /**
     * Registers on the bus before inflating, so setTopBarHideEvent can be delivered as soon as
     * construction ends. The training id is read once from the ClassroomTypeHolder singleton and
     * is later sent by loadTrainingDetail.
     */
    public CourseDetailUIModelMuke(Context context, int trainingType) {
        super(context);
        EventBus.getDefault().register(this);
        this.trainingType = trainingType;
        this.trainingId = ClassroomTypeHolder.getInstance().getTrainingId();
        initView(context);
    }

    /**
     * Looks up each child by id in the inflated template; the fields are later used without null
     * checks, so every id must exist there. The new-style classroom container and its return image
     * start hidden until onClassroomConfirmed decides.
     */
    private void bindViews(View view) {
        backgroundImage = view.findViewById(R.id.iv_muke_detail_bg);
        currentPriceText = view.findViewById(R.id.tv_muke_detail_cur_price);
        originalPriceText = view.findViewById(R.id.tv_muke_detail_ori_price);
        readCountText = view.findViewById(R.id.tv_muke_detail_read_count);
        nameText = view.findViewById(R.id.tv_muke_detail_name);
        authorText = view.findViewById(R.id.tv_muke_detail_author);
        customFieldsContainer = view.findViewById(R.id.container_muke_detail_custom_fields);
        classroomText=  view.findViewById(R.id.tv_muke_detail_classroom);//班级名字
        recordView=  view.findViewById(R.id.tv_muke_detail_record);//班级切换
        tabLayout = view.findViewById(R.id.stl_training_detail);
        pager = view.findViewById(R.id.pager_muke_detail);
        titleBarView = view.findViewById(R.id.title_bar_muke_detail);
        titleText = view.findViewById(R.id.tv_title_muke_detail);
        returnLightButton = view.findViewById(R.id.btn_return_light_muke_detail);
        returnDarkButton = view.findViewById(R.id.btn_return_dark_muke_detail);
        shareLightButton = view.findViewById(R.id.btn_share_light_muke_detail);
        shareDarkButton = view.findViewById(R.id.btn_share_dark_muke_detail);
        shareGroup = view.findViewById(R.id.cg_muke_detail_share);
        appBarLayout = view.findViewById(R.id.appbar_muke_detail);
        pagerContainerView = view.findViewById(R.id.bl_muke_detail_pager);
        vipButton = view.findViewById(R.id.btn_muke_detail_vip);
        leftButton = view.findViewById(R.id.btn_muke_detail_left);
        leftButtonText = view.findViewById(R.id.tv_muke_detail_left);
        leftButtonIcon = view.findViewById(R.id.iv_muke_detail_left);
        rightButton = view.findViewById(R.id.btn_muke_detail_right);
        buttonGuideline = view.findViewById(R.id.guide_muke_detail_btn);
        teacherView = view.findViewById(R.id.btn_muke_detail_teacher);
        teacherCloseButton = view.findViewById(R.id.btn_muke_detail_teacher_close);
        //班级新样式
        classroomNewText=  view.findViewById(R.id.tv_muke_detail_classroomnew);//新班级名字
        recordNewText=  view.findViewById(R.id.tv_muke_detail_recordnew);//新班级切换
        classroomContainer=view.findViewById(R.id.container_muke_detail_class);//班级容器
        recordReturnImage=view.findViewById(R.id.tv_muke_detail_recordnew_return);
        vipTipText=view.findViewById(R.id.tv_detail_vip);
        //隐藏班级
        classroomContainer.setVisibility(GONE);
        //隐藏切换按钮
        recordReturnImage.setVisibility(GONE);
        //有限期
        validUntilText=view.findViewById(R.id.tv_valid_until);
        isbnText=view.findViewById(R.id.tv_muke_detail_isbn_num);
        //玄浮层相关
        touchHelperView=view.findViewById(R.id.touch_layer_course_muke_detail);
    }

    private void initView(Context context) {
        // Passing this as root attaches the template's views under this layout, and the returned
        // view is this layout itself, so findViewById searches the inflated tree.
        View view = View.inflate(context, R.layout.layout_course_detail_type_muke_template, this);
        Log.e("12004", " >>> initView -- MuKe  <<<");
        bindViews(view);
    }

    /**
     * Cached on the first offset callback, when the app bar has already been measured; -1 means
     * not yet read.
     */
    private int appBarMeasuredHeight = -1;
    private int appBarScrollRange = -1;
    int transparentColor = ColorUtil.getColor(R.color.transparent);
    int whiteColor = ColorUtil.getColor(com.luck.picture.lib.R.color.white);
    /**
     * Height kept on screen once the bar is collapsed: 94 dp converted to pixels, which is 282 px
     * at a density of 3.
     */
    private final int toolbarHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 94, DeviceUtil.getDisplayMetrics());
    private final ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    /**
     * Kept in a field so the same listener instance is passed to addOnOffsetChangedListener each
     * time.
     */
    private AppBarLayout.OnOffsetChangedListener offsetListener = (layout, i) -> onAppBarOffsetChanged(layout, i);

    /**
     * Maps the collapse distance to a progress from 0 to 1 and applies it to the title bar.
     * Example: a measured height of 882 px and a toolbarHeight of 282 px give a range of 600. An
     * offset of -300 gives progress 0.5, so the bar is halfway from transparent to white and the
     * pager container, light buttons and dark buttons are all at alpha 0.5. An offset of -700
     * gives 1.17, which is clamped to 1.
     */
    private void onAppBarOffsetChanged(AppBarLayout layout, int verticalOffset) {
        int offset = Math.abs(verticalOffset);
        if (appBarMeasuredHeight == -1) {
            appBarMeasuredHeight = appBarLayout.getMeasuredHeight();
            appBarScrollRange = appBarMeasuredHeight - toolbarHeight;
        }
        if (appBarScrollRange != -1) {
            float progress = offset * 1.0f / appBarScrollRange;
            if (progress > 1.0f) progress = 1.0f;
            int color = (int) argbEvaluator.evaluate(progress, transparentColor, whiteColor);
            titleBarView.setBackgroundColor(color);
            pagerContainerView.setAlpha(progress);
            setTitleLightAlpha(1.0f - progress);
            setTitleDarkAlpha(progress);
        }
    }

    /**
     * For non-VIP users, setBottomButtons may set isTeacherShown, and then the left button acts as
     * contact teacher. Otherwise it runs the generic left action.
     */
    private void onLeftButtonClick(View v) {
        if (callback != null) {
            if (isTeacherShown) {
                callback.onContactTeacherClick();
            } else {
                callback.onLeftClick();
            }
        }
    }

    private void onRightButtonClick(View v) {
        if (callback != null) callback.onStudyClick();
    }

    /**
     * Handles the separate teacher view, which setBottomButtons shows only in the VIP layout.
     */
    private void onTeacherButtonClick(View v) {
        if (callback != null) callback.onContactTeacherClick();
    }

    /**
     * Only hides the teacher view. It comes back only when setBottomButtons runs again with the
     * teacher option allowed.
     */
    private void onTeacherCloseClick(View v) {
        teacherView.setVisibility(GONE);
    }

    private void onVipButtonClick(View v) {
        if (callback != null) {
            callback.onVipClick();
        }
    }

    private void onShareLightClick(View view) {
        onShareClick();
    }

    private void onShareDarkClick(View view) {
        onShareClick();
    }
    //班级切换
    private void onClassroomNameClick(View view) {
        submitClassroomName();
    }

    //点击提交班级切换信息
    private void submitClassroomName() {
        // Passes the label text currently shown, which is the formatted string set in
        // onClassroomConfirmed rather than the bare classroom name.
        String oldName = classroomNewText.getText().toString();
        callback.onClassroomSwitch(oldName);
    }
    private void onReturnClick() {
        if (callback != null) {
            callback.onReturnClick();
        }
    }

    private void onShareClick() {
        if (callback != null) {
            callback.onShareClick();
        }
    }
    /**
     * Requests training statistics for the current member, the organization and this view's
     * trainingId as a task on the shared executor. A successful response goes to
     * TrainingJsonParser.parseUserGradeTraining, after which the repository's training list is
     * read. Request errors are only logged, and exceptions thrown while issuing the request go to
     * AppLogger.
     */
    private void loadTrainingDetail(){
        // Member and organization ids are read on the calling thread before the task is queued.
        // They are turned into strings by concatenation.
        int userId=BaseApplication.instance.getMember().id;
        String  trainingIdText=trainingId+"";
        String   orgIdText=BaseApplication.instance.getOrgBean().getOrgId()+"";
        Log.i("进入任务详情页面","userId: "+userId+"   trainingId=="+trainingIdText+"   orgId=="+orgIdText);

        BaseApplication.instance.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    UserApi.requestTrainingStat(userId, orgIdText, trainingIdText, new ApiCallback() {
                        @Override
                        public void onResponse(String s, Map<String, String> headers) {
                            Log.i("进入任务详情页面","将请求回来的数据保存在获取UserGradeTrainingBean中"+ s);
                            TrainingJsonParser.parseUserGradeTraining(s);
                            List<UserGradeTrainingWithLessons> userGradeTrainingWithLessonsList =BaseApplication.instance.getTrainingRepository().getTrainingList();
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            Log.i("Account_system", " CallBack onError.");
                        }
                    });
                } catch (Exception e) {
                    AppLogger.logException(e);
                }
            }
        });
    }

    /**
     * Called from setBottomButtons each time the buttons are bound. Setting a click listener
     * replaces the previous one, so repeated calls do not stack handlers.
     */
    private void bindClickListeners() {
        leftButton.setOnClickListener(view -> onLeftButtonClick(view));
        rightButton.setOnClickListener(view -> onRightButtonClick(view));
        teacherView.setOnClickListener(view -> onTeacherButtonClick(view));
        teacherCloseButton.setOnClickListener(view -> onTeacherCloseClick(view));
        vipButton.setOnClickListener(view -> onVipButtonClick(view));
    }

    /**
     * For VIP users the left button is a bookshelf label built with the app's bookshelf name, and
     * its text and color depend on whether the book is already collected. For other users it reads
     * contact teacher in blue.
     */
    private void bindContactButton(BookDetail bookDetail, int readStatus) {
        if (isVipUser) {
            if (bookDetail.isCollected()) {
                TextFormatUtils.setTextIfValid(leftButtonText, ResourceUtil.format(R.string.sts_11025, BaseApplication.instance.bookshelfName));
                leftButtonText.setTextColor(getResources().getColor(R.color.book_detail_has_add_bookshelf_text));
            } else {
                TextFormatUtils.setTextIfValid(leftButtonText, ResourceUtil.format(R.string.s1001, BaseApplication.instance.bookshelfName));
                leftButtonText.setTextColor(getResources().getColor(R.color.course_blue));
            }
        } else {
            TextFormatUtils.setTextIfValid(leftButtonText, ResourceUtil.getString(R.string.contact_teacher));
            leftButtonText.setTextColor(getResources().getColor(R.color.course_blue));
        }
    }

    /**
     * Hides the VIP button first, and bindVipTips then decides whether to show it again.
     * readStatus 0, 1 and 2 choose the label and a blue or orange background; any other value
     * leaves the text and background as they were.
     */
    private void bindStudyButton(BookDetail bookDetail, int readStatus) {
        vipButton.setVisibility(GONE);
        switch (readStatus) {
            case 0:
                TextFormatUtils.setStringResource(rightButton, R.string.study_now);
                rightButton.setBackgroundResource(R.drawable.bg_muke_detail_btn_blue);
                break;
            case 1:
                TextFormatUtils.setStringResource(rightButton, R.string.sts_12006);
                rightButton.setBackgroundResource(R.drawable.bg_muke_detail_btn_blue);
                break;
            case 2:
                TextFormatUtils.setStringResource(rightButton, R.string.sts_12058);
                rightButton.setBackgroundResource(R.drawable.bg_muke_detail_btn_orange);
                break;
        }
        bindVipTips(bookDetail, readStatus);

    }
    //隐藏有限期

    private void hideValidUntil(BookDetail bookDetail,int readStatus){
        // Hides the validity row whatever arguments are passed; setDetailData calls this as its
        // last step.
        validUntilText.setVisibility(View.GONE);
    }

    /**
     * Example: a chargeType 3 book with readStatus 0 hides both prices. The same book with
     * readStatus 1 shows them and lets BookItemHelper fill the VIP and original prices and set
     * their visibility, which can override the VISIBLE set just before.
     */
    private void bindCourseInfo(BookDetail bookDetail, int readStatus, OpenResult openResult) {
        if (bookDetail.book.isChargeFour() || (readStatus == 0 && bookDetail.book.chargeType == 3)) {
            currentPriceText.setVisibility(GONE);
            originalPriceText.setVisibility(GONE);
        } else {
            currentPriceText.setVisibility(VISIBLE);
            originalPriceText.setVisibility(VISIBLE);
            BookItemHelper.bindVipPrice(bookDetail.book, originalPriceText, currentPriceText, openResult);
            BookItemHelper.bindActionVisibility(bookDetail.book, originalPriceText, currentPriceText);
        }


        TextFormatUtils.setTextIfValid(nameText, bookDetail.book.name);
        if (TextUtils.isEmpty(bookDetail.book.author)) {
            authorText.setVisibility(GONE);
        } else {
            TextFormatUtils.setTextIfValid(authorText, ResourceUtil.format(R.string.course_muke_author, bookDetail.book.author));
            authorText.setVisibility(VISIBLE);
        }
        // Status 0 shows the read count, and every other status shows the buy count.
        if (readStatus == 0) {
            TextFormatUtils.setTextIfValid(readCountText, ResourceUtil.format(R.string.sts_11001_2, bookDetail.readCount));
        } else {
            TextFormatUtils.setTextIfValid(readCountText, ResourceUtil.format(R.string.sts_11001, bookDetail.buyCount));
        }
        // isbn must not be null, since isEmpty is called on it directly. An empty value hides the
        // row; otherwise it is shown with an "ISBN:" prefix.
        if( bookDetail.isbn.isEmpty()){
            isbnText.setVisibility(View.GONE);
        }else{
            String isbn="ISBN:"+ bookDetail.isbn;
            TextFormatUtils.setTextIfValid(isbnText,isbn);
            isbnText.setVisibility(View.VISIBLE);
        }

        setCustomFields(bookDetail);
    }

    /**
     * Shows the VIP button only when the book supports VIP and the member is VIP or readStatus is
     * not 0; every path that does not return early ends by hiding it. Example: a VIP member,
     * ordinaryVip 2 and readStatus 0 set the price tip but fall through and hide the button, while
     * readStatus 1 shows it. For a VIP member, ordinaryVip 1 shows the button at any readStatus.
     * The tip text is not cleared on the hiding path.
     */
    private void bindVipTips(BookDetail bookDetail, int readStatus) {

        if (bookDetail.book.supportsVip()) {
            if (BaseApplication.instance.getMember().isVip() || readStatus != 0) {
                if (BaseApplication.instance.getMember().isVip()) {
                    if (bookDetail.book.ordinaryVip == 1) {
                        // languageMode 1 selects the _zh variant of each tip string, here and in
                        // the branches below.
                        String string = ResourceUtil.getString((BaseApplication.instance.appConfig.languageMode == 1) ? R.string.pay_vip_tips_5_zh :
                                R.string.pay_vip_tips_5);
                        vipTipText.setText(string);
                        vipButton.setVisibility(VISIBLE);
                        return;
                    } else if (bookDetail.book.ordinaryVip == 2) {
                        try {
                            // vipPrice is parsed only so that an unparsable value throws and skips
                            // the tip text. The displayed price comes from computeCurrentPrice.
                            double vipPrice = Double.valueOf(bookDetail.book.vipDiscount);
                            double price = BookItemHelper.computeCurrentPrice(bookDetail.book, false);
                            String string = ResourceUtil.getString((BaseApplication.instance.appConfig.languageMode == 1) ? R.string.pay_vip_tips_3_zh :
                                    R.string.pay_vip_tips_3);
                            vipTipText.setText(TextFormatUtils.appendPriceSpan(string, price));
                        } catch (Exception e) {
                            // A parse or price failure is swallowed: the tip keeps its previous
                            // text, but the button logic below still runs.
                            e.getMessage();
                        }
                        if (readStatus != 0) {
                            vipButton.setVisibility(VISIBLE);
                            return;
                        }
                    }
                } else {
                    // Reached only by non-VIP members, and so only when readStatus is not 0.
                    if (bookDetail.book.ordinaryVip == 1) {
                        String string = ResourceUtil.getString((BaseApplication.instance.appConfig.languageMode == 1) ? R.string.pay_vip_tips_zh :
                                R.string.pay_vip_tips);
                        vipTipText.setText(string);
                        if (readStatus != 0) {
                            vipButton.setVisibility(VISIBLE);
                            return;
                        }
                    } else if (bookDetail.book.ordinaryVip == 2) {
                        try {
                            double vipPrice = Double.valueOf(bookDetail.book.vipDiscount);
                            double price = BookItemHelper.computeCurrentPrice(bookDetail.book, false);
                            String string = BaseApplication.instance.appConfig.languageMode == 1 ?
                                    ResourceUtil.getString(R.string.pay_vip_tips_4_zh) :
                                    ResourceUtil.getString(R.string.pay_vip_tips_4);
                            // In language mode 1 the price is formatted into the string with a
                            // unit; otherwise a styled price span is appended.
                            vipTipText.setText(BaseApplication.instance.appConfig.languageMode == 1 ?
                                    TextFormatUtils.formatPriceWithUnit(string, price) :
                                    TextFormatUtils.appendPriceSpan(string, price));
                        } catch (Exception e) {
                            e.getMessage();
                        }
                        if (readStatus != 0) {
                            vipButton.setVisibility(VISIBLE);
                            return;
                        }
                    }
                }
            }
        }
        vipButton.setVisibility(GONE);
    }

    /**
     * Rebuilds the list from scratch, removing existing rows first so repeated binding does not
     * duplicate them. Fields with an empty value are skipped, and a null or empty list leaves the
     * container empty.
     */
    private void setCustomFields(BookDetail bookDetail) {
        List<CustomField> customFields = bookDetail.bookCustomFieldList;
        customFieldsContainer.removeAllViews();
        if (CollectionUtils.isNotEmpty(customFields)) {
            int color = ColorUtil.parseColor("#666666");
            int margin = DensityUtils.dpToPx(5);
            for (CustomField customField : customFields) {
                if (!TextUtils.isEmpty(customField.value)) {
                    TextView textView = new TextView(getContext());
                    textView.setTextSize(15);
                    textView.setTextColor(color);
                    textView.setMaxLines(2);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so each row fills the width.
                    // Each row also sits 5 dp below the previous one and is cut to two lines with
                    // an ending ellipsis.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
                    params.setMargins(0, margin, 0, 0);
                    // The separator is a full-width colon: a name Publisher with value X gives
                    // Publisher：X.
                    textView.setText(customField.name + "：" + customField.value);
                    customFieldsContainer.addView(textView, params);
                }
            }
        }
    }

    /**
     * Resets the title bar to its expanded look, matching progress 0 in onAppBarOffsetChanged: the
     * light buttons are opaque, and the dark buttons, title and pager container are transparent.
     * The share buttons appear only when the book allows sharing.
     */
    private void setTitleBar(BookDetail bookDetail) {
        if (bookDetail.book.isShareEnabled()) {
            shareGroup.setVisibility(VISIBLE);
        } else {
            shareGroup.setVisibility(GONE);
        }
        setTitleLightAlpha(1.0f);
        pagerContainerView.setAlpha(0.0f);
        setTitleDarkAlpha(0.0f);
        titleText.setText(bookDetail.book.name);
        returnLightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The global detailOpened flag is cleared before the callback runs, from either
                // return button.
                BaseApplication.instance.detailOpened = false;
                onReturnClick();
            }
        });
        returnDarkButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseApplication.instance.detailOpened = false;
                onReturnClick();
            }
        });
        shareLightButton.setOnClickListener(view -> onShareLightClick(view));
        shareDarkButton.setOnClickListener(view -> onShareDarkClick(view));
        // The same offsetListener instance is passed on every call.
        appBarLayout.addOnOffsetChangedListener(offsetListener);
        //班级提交
        recordNewText.setOnClickListener(view -> onClassroomNameClick(view));
        // Tapping the classroom container fetches training statistics, while tapping the switch
        // text starts the classroom switch.
        classroomContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTrainingDetail();
            }
        });
    }

    /**
     * The title text fades in with the dark buttons, so it is invisible while the app bar is
     * expanded.
     */
    private void setTitleDarkAlpha(float alpha) {
        shareDarkButton.setAlpha(alpha);
        returnDarkButton.setAlpha(alpha);
        titleText.setAlpha(alpha);
    }

    private void setTitleLightAlpha(float alpha) {
        shareLightButton.setAlpha(alpha);
        returnLightButton.setAlpha(alpha);
    }

    /**
     * Sets only the VIP tip text and never changes the button. For ordinaryVip 2 a non-numeric
     * vipDiscount throws out of this method, since there is no catch here.
     */
    private void setVipCardStatus(BookDetail bookDetail) {
        if (BaseApplication.instance.getMember().isVip()) {
            if (bookDetail.book.ordinaryVip == 1) {
                String string = ResourceUtil.getString((BaseApplication.instance.appConfig.languageMode == 1) ? R.string.pay_vip_tips_5_zh :
                        R.string.pay_vip_tips_5);
                vipTipText.setText(string);
            } else if (bookDetail.book.ordinaryVip == 2) {
                double vipPrice = Double.valueOf(bookDetail.book.vipDiscount);
                double price = BookItemHelper.computeCurrentPrice(bookDetail.book, false);

                String string = ResourceUtil.getString((BaseApplication.instance.appConfig.languageMode == 1) ? R.string.pay_vip_tips_3_zh :
                        R.string.pay_vip_tips_3);
                vipTipText.setText(TextFormatUtils.appendPriceSpan(string, price));
            }
        } else {
            if (bookDetail.book.ordinaryVip == 1) {
                String string = ResourceUtil.getString((BaseApplication.instance.appConfig.languageMode == 1) ? R.string.pay_vip_tips_zh :
                        R.string.pay_vip_tips);
                vipTipText.setText(string);
            } else if (bookDetail.book.ordinaryVip == 2) {
                double vipPrice = Double.valueOf(bookDetail.book.vipDiscount);
                double price = BookItemHelper.computeCurrentPrice(bookDetail.book, false);
                String string = BaseApplication.instance.appConfig.languageMode == 1 ? ResourceUtil.getString(R.string.pay_vip_tips_4_zh) :
                        ResourceUtil.getString(R.string.pay_vip_tips_4);
                vipTipText.setText(TextFormatUtils.appendPriceSpan(string, price));
                vipTipText.setText(String.format(BaseApplication.instance.getString(R.string.pay_vip_tips_4_zh), price));
            }
        }
    }

    //作者简介，章节信息，讨论
    @Override
    public void setIntroPages(BookDetail bookDetail, boolean isCourse) {
        // Builds the tab list of title and content pairs. Valid intro pairs 2, 3, 5 and 6 are
        // added in that order. Only if none is valid, bookIntr4 is used under the s0069 title, and
        // hasIntro stays false. A discussion tab with null content is appended when discussion is
        // open. Example: a valid intr2 and intr5 with discussion open give three entries and
        // hasIntro true.
        if (isCourse) {
            List<String[]> introList = new ArrayList<>();
            boolean hasIntro = false;
            if (bookDetail.isValidPair(bookDetail.intr2Array)) {
                introList.add(bookDetail.intr2Array);
            }
            if (bookDetail.isValidPair(bookDetail.intr3Array)) {
                introList.add(bookDetail.intr3Array);
            }
            if (bookDetail.isValidPair(bookDetail.intr5Array)) {
               introList.add(bookDetail.intr5Array);
            }
            if (bookDetail.isValidPair(bookDetail.intr6Array)) {
              introList.add(bookDetail.intr6Array);
            }
            if (introList.isEmpty()) {
                if (!TextUtils.isEmpty(bookDetail.bookIntr4)) {
                    introList.add(new String[]{ResourceUtil.getString(R.string.s0069), bookDetail.bookIntr4});
                }
            } else {
                hasIntro = true;
            }
            if (bookDetail.isDiscussOpen()) {
                introList.add(new String[]{ResourceUtil.getString(R.string.discuss), null});
            }
            // Separately from the tab, hasDiscuss sets the global discussion flag and posts a
            // FlagCtor with the same value on the bus.
            if (bookDetail.hasDiscuss()) {
                BaseApplication.instance.discussEnabled = true;
                EventBus.getDefault().post(new FlagCtor(true));
            } else {
                BaseApplication.instance.discussEnabled = false;
                EventBus.getDefault().post(new FlagCtor(false));
            }
            // callback supplies the fragment manager and pager callback and is used here without a
            // null check, so setCallback must run before this.
            CourseDetailPagerAdapter adapter = new CourseDetailPagerAdapter(callback.getPagerFragmentManager(), introList, ResourceUtil.getString(R.string.s0032), hasIntro, bookDetail, callback.getPagerCallback(),trainingType);
            pager.setAdapter(adapter);
            // A listener is added on each call, and every page selection is reported to the
            // callback.
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    callback.onTabSelected(position);
                }
            });
            // Tab widths are scaled to the number of built entries. The tab strip is then linked
            // to the pager, and the callback's current tab is selected without animation.
            TabLayoutHelper.setScaleTabWidth(introList.size(), tabLayout);
            tabLayout.setViewPager(pager);
            pager.setCurrentItem(callback.getCurrentTab(), false);
        }
    }

    @Override
    public void onClassroomConfirmed(ClassroomItem classroomItem) {
        // A null item is handled the same way as one with an empty name.
        String name1 = classroomItem == null ? null : classroomItem.name;
        Log.e("#13033","onClassroomConfirmed: "+!TextUtils.isEmpty(name1));
        // With a name, the old-style label and switch view are hidden and the new-style ones are
        // shown, and status 2 then removes the switch text. The container becomes visible in both
        // cases, and the return image stays hidden.
        if (!TextUtils.isEmpty(name1)) {
            String name = ResourceUtil.format(R.string.my_classroom_name_new, name1);
            classroomText.setText(name);
            //隐藏班级切换按钮
            recordView.setVisibility(View.GONE);
            //隐藏班级
            classroomText.setVisibility(View.GONE);
            classroomNewText.setText(name);
            recordNewText.setVisibility(View.VISIBLE);
            classroomNewText.setVisibility(View.VISIBLE);
            if(classroomItem.status==classroomStateHidden){
                //隐藏切换按钮
                recordNewText.setVisibility(View.GONE);
                //隐藏显示图片
                recordReturnImage.setVisibility(View.GONE);
                classroomContainer.setVisibility(VISIBLE);
                Log.e("#10046"," 隐藏  ");
            }else{
                recordNewText.setVisibility(VISIBLE);
                recordReturnImage.setVisibility(View.GONE);
                Log.e("#10046"," 显示 ");
                classroomContainer.setVisibility(VISIBLE);
            }

        } else {
            // Without a name, all four name and switch views are hidden, but classroomContainer
            // keeps whatever visibility it had.
            Log.e("#10046"," 隐藏002  ");
            //隐藏班级切换按钮
            recordView.setVisibility(View.GONE);
            //隐藏班级
            classroomText.setVisibility(View.GONE);
            recordNewText.setVisibility(View.GONE);
            classroomNewText.setVisibility(View.GONE);

        }
    }

    @Override
    public void setBottomButtons(BookDetail bookDetail, int readStatus) {
        // The teacher option is offered only when the teacher QR status is 1 and readStatus is 0.
        boolean showTeacherButton = bookDetail.teacherQrStatus == 1 && readStatus == 0;
        // In the VIP layout the teacher option is a separate view, and the guideline stays at the
        // middle. In the non-VIP layout the option is folded into the left button with an icon;
        // without it, the guideline moves to the start edge.
        if (isVipUser) {
            isTeacherShown = false;
            leftButtonIcon.setVisibility(GONE);
            buttonGuideline.setGuidelinePercent(0.5f);
            if (showTeacherButton) {
                teacherView.setVisibility(VISIBLE);
            } else {
                teacherView.setVisibility(GONE);
            }
        } else {
            teacherView.setVisibility(GONE);
            if (showTeacherButton) {
                isTeacherShown = true;
                leftButtonIcon.setVisibility(VISIBLE);
                buttonGuideline.setGuidelinePercent(0.5f);
            } else {
                isTeacherShown = false;
                leftButtonIcon.setVisibility(GONE);
                buttonGuideline.setGuidelinePercent(0.0f);
            }
        }
        // Bound after isTeacherShown is updated, because onLeftButtonClick reads it when the
        // button is tapped.
        bindContactButton(bookDetail, readStatus);
        bindStudyButton(bookDetail, readStatus);
        bindClickListeners();
    }

    @Override
    public void setDetailData(BookDetail bookDetail, int readStatus, OpenResult openResult, int errorCode) {
        // Binds a full detail in a fixed order: title bar, cover image, bottom buttons, course
        // info, intro pages, tap callbacks, and finally hiding the validity row. The intro pages
        // read callback directly, so setCallback must be called first.
        setTitleBar(bookDetail);
        String coverUrl = ImageLoaderUtils.getCoverUrlOf(bookDetail.book);
        ImageLoaderUtils.loadImageAutoByView(backgroundImage, backgroundImage, coverUrl, bookDetail.book.type);

        setBottomButtons(bookDetail, readStatus);
        bindCourseInfo(bookDetail, readStatus, openResult);

        setIntroPages(bookDetail, true);

        // Single and double taps on the touch layer are forwarded to the callback when one is set.
        touchHelperView.setCallback(new TouchHelperView.TouchCallback() {
            @Override
            public void onSingleTap() {
                if (callback != null) callback.onTouchSingleTap();
            }

            @Override
            public void onDoubleTap() {
                if (callback != null) {
                    callback.onTouchDoubleTap();
                }
            }
        });
        hideValidUntil(bookDetail,readStatus);
    }

    @Override
    public StickyHeaderLayout getNSLLView() {
        return null;
    }

    @Override
    public View getTitleBgView() {
        return null;
    }

    @Override
    public SuperTitleBar[] getSTBView() {
        return null;
    }

    @Override
    public void setReadState(BookDetail bookDetail, boolean isFullVersion, int readStatus) {
        //do nothing
    }

    @Override
    public void setBookshelfState(BookDetail bookDetail, boolean needAddToBookshelf) {

    }

    /**
     * Collapses or expands the app bar, which in turn drives onAppBarOffsetChanged. It also
     * unregisters from the bus, so the first TopBarHideEvent is the last one handled. A later
     * detach then finds no registration and leaves busReleasedOnDetach false, so a reattach does
     * not register again.
     */
    public void setExpanded(boolean expanded) {
        Log.i("AppBar", "setTitleBar: ");
        appBarLayout.setExpanded(expanded);
        EventBus.getDefault().unregister(this);
    }


    /**
     * Registers again only if the last detach unregistered. isRegistered is checked first because
     * EventBus throws when the same subscriber registers twice.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (busReleasedOnDetach) {
            busReleasedOnDetach = false;
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }
    }

    /**
     * Unregisters on leaving the window so a detached view receives no bus events, and records
     * this for the next attach.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            busReleasedOnDetach = true;
        }
    }

    /**
     * Delivered on the main thread, where view changes are allowed. Each delivered TopBarHideEvent
     * collapses the app bar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setTopBarHideEvent(TopBarHideEvent event) {
        setExpanded(false);
    }

    /**
     * Ignores the ContentCallback; actions go only through the DetailCallback given to
     * setCallback.
     */
    @Override
    public void setOnListener(ContentCallback callback) {

    }

    /**
     * Replaces the single callback. Handlers read the field when they fire, so a new callback
     * takes effect for later actions.
     */
    @Override
    public void setCallback(DetailCallback callback) {
        this.callback = callback;
    }

    @Override
    public void reset() {
        //do nothing
    }

    /**
     * Empty: the activity is not kept by this view.
     */
    @Override
    public void setActivity(BaseActivity activity) {

    }
}
