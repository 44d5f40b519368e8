/*
 * Shows the detail page of a digital textbook: once the base class has a BookDetail,
 * updateViewPager parses the book JSON stored in detailData.book.coverUrl, and refreshUi binds the
 * cover, title, price, action buttons and tab pager, then resolves the user's classroom. Classroom
 * resolution runs off the main thread through RxJava or the application executor. It either takes
 * the classroom id it finds or shows ClassroomChooseFragment, then posts ClassroomIdConfirmedEvent
 * and looks up a classroom name to display. The group, project and training ids recorded with that
 * name are appended to the book's view_url when the start or trial button opens the web reader.
 * EventBus delivers classroom choice, login and payment results between the registration in
 * onCreateView and the unregistration in onDestroyView.
 */
package com.bravano.vvportal.electronictextbook;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import adapter.DetailPagerAdapter;
import app.localbook.BookDataDao;
import app.bookdetail.BookDetailBaseFragment;
import app.bookview.BookItemHelper;
import app.bookview.TabLayoutHelper;
import classroom.ClassroomItem;
import classroom.ClassroomTypeHolder;
import com.kongzue.dialogx.dialogs.WaitDialog;
import app.bookmeta.BookDetail;
import app.bookmeta.CacheEntry2;
import app.bookmeta.OpenResult;
import courseevent.ClassroomChosenEvent;
import courseevent.ClassroomIdConfirmedEvent;
import courseevent.ElectronicTextBookRefreshEvent;
import app.image.ImageLoaderUtils;
import lesson.LessonProgressHelper;
import app.log.AppLogger;
import app.holder.TargetHolderJ;
import app.model.BooleanValue;
import app.model2.ReaderDatabase;
import app.model2.ReaderSession;
import state.PageState;
import style.DialogStyle;
import com.blankj.utilcode.util.CollectionUtils;

import com.android.volley.toolbox.NetworkImageView;
import com.domainname.ajvCPO3.R;
import com.flyco.tablayout.SlidingScaleTabLayout;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.browser.PureWebActivity;
import com.bravano.vvportal.course.ClassroomCourseUtils;
import com.bravano.vvportal.course.ui.ClassroomChooseFragment;
import com.bravano.vvportal.database.BaseDatabase;
import com.bravano.vvportal.fragment.ConfirmDialogHelper;
import com.bravano.vvportal.training.datasource.RelUserGradeLesson;
import com.bravano.vvportal.training.ClassroomViewModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.CompletableEmitter;

public class ElectronicTextBookDetailFragment extends BookDetailBaseFragment {
    private static String TAG = "etBook_Detail";
    @BindView(R.id.et_detail_bk_name)
    TextView bookName;
    @BindView(R.id.et_book_author)
    TextView bookAuthor;
    @BindView(R.id.et_detail_bk_price)
    TextView cur_price;
    @BindView(R.id.et_detail_bk_market_price)
    TextView ori_price;
    @BindView(R.id.group_price)
    Group group_price;
    @BindView(R.id.group_buy)
    Group group_buy;
    @BindView(R.id.et_detail_bk_start)
    Button startButton;
    @BindView(R.id.et_detail_bk_go_buy)
    Button buyButton;
    @BindView(R.id.tv_try_book)
    Button tryReadButton;
    @BindView(R.id.et_detail_bk_cover)
    NetworkImageView cover;
    @BindView(R.id.et_detail_bk_share)
    ImageView btnShare;

    @BindView(R.id.group_et_class)
    Group group_class;
    @BindView(R.id.et_detail_bk_class_name)
    TextView class_name;
    @BindView(R.id.frag_etextbook_detail_vp)
    ViewPager vp;

    @BindView(R.id.frag_etextbook_detail_tab)
    SlidingScaleTabLayout tabLayout;

    private Unbinder unbinder;
    /**
     * Filled by updateClassroomInfo from the shown classroom and ClassroomTypeHolder; all stay 0
     * until a named classroom is shown, and buildBookUrl then appends those zeros.
     */
    private int groupId, projectId=0, trainingId;
    /**
     * Derived from chargeType by resolvePurchaseState on each UI refresh; isPurchased is also set
     * to true by a successful payment event.
     */
    private boolean isPurchased, isPaidCourse;
    /**
     * bookJson is the parsed coverUrl string, bookInfoJson its "book" object and bookExtendJson
     * that object's "book_extend_field"; any of them may be null after a failed or partial parse.
     */
    private JSONObject bookJson, bookInfoJson,bookExtendJson;
    private ClassroomViewModel classroomViewModel;
    /**
     * 0 means no classroom resolved yet; written on the io thread by loadClassroomForCourse and on
     * the main thread by event and dialog handlers.
     */
    private int classroomId=0;
    /**
     * Read once when the fragment is constructed and read again in checkClassroomId; passed into
     * every ClassroomItem built in queryClassroomName.
     */
    int classroomType = ClassroomTypeHolder.getInstance().getClassroomType();
    /**
     * Arguments are stored through the base class's putDetailArgs, so bookId and bookType are
     * available to every later method.
     */
    public static ElectronicTextBookDetailFragment newInstance(int bookId, int bookType, String imgUrlPrefix, String targetName, long timeStamp, OpenResult openResult) {
        ElectronicTextBookDetailFragment fragment = new ElectronicTextBookDetailFragment();
        putDetailArgs(bookId, bookType, imgUrlPrefix, targetName, timeStamp, fragment,openResult);
        return fragment;
    }

    @Override
    protected void onDataLoadFailed() {
        activity.showLoadError();
    }

    @Override
    protected void updateViewPager(boolean isFirstLoad, int pos) {
        if (detailData == null) {
            onDataLoadFailed();
            return;
        }

        // A missing book returns without refreshing, unlike a missing detailData, which reports a
        // load failure.
        if (detailData.book == null) return;

        try {
            bookJson = null;
            bookInfoJson = null;
            bookExtendJson = null;
            if (detailData != null && detailData.book != null && detailData.book.coverUrl != null) {
                bookJson = new JSONObject(detailData.book.coverUrl);
                bookInfoJson = bookJson.optJSONObject("book");
                bookExtendJson = bookInfoJson.optJSONObject("book_extend_field");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        refreshUi();
    }

    @Override
    protected void onServiceUnavailable() {

    }

    @Override
    protected void onPeriodGoodsPurchased(int state) {

    }

    @Override
    protected ConfirmDialogHelper getDetailFragment() {
        return null;
    }

    @Override
    protected void refreshPriceViews() {

    }

    @Override
    protected void refreshDownloadState() {

    }

    /**
     * Returning false leaves back presses to the normal activity handling.
     */
    @Override
    public boolean shouldInterceptBack() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound before super.onCreateView and before restoreOrLoad, so the @BindView
        // fields exist when loaded data reaches refreshUi.
        View view = inflater.inflate(R.layout.fragment_etextbook_detail, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The ViewModel is scoped to the hosting activity, so other fragments of the same activity
        // get the same instance.
        classroomViewModel = new ViewModelProvider(Objects.requireNonNull(getActivity())).get(ClassroomViewModel.class);
        super.onCreateView(inflater, container, savedInstanceState);

        //捕获下点击事件(防止穿透)
        view.setOnTouchListener((v, event) -> true);

        // Registered here and unregistered in onDestroyView, so the @Subscribe handlers below only
        // run while this view exists.
        EventBus.getDefault().register(this);

        restoreOrLoad(savedInstanceState);

        // Sets the DialogX style globally before WaitDialog.show, so this wait dialog and every
        // later DialogX dialog use DialogStyle; refreshUi dismisses this dialog.
        com.kongzue.dialogx.DialogX.globalStyle = new DialogStyle();
        WaitDialog.show("");
        return view;
    }
    @Override
    public void onDestroy() {


        Log.e(TAG, "onDestroy: " );
        // Clears the process-wide ClassroomTypeHolder, which this fragment reads and writes
        // (project, training, group name, lesson) while it resolves a classroom.
        ClassroomTypeHolder.getInstance().clear();
        super.onDestroy();
    }
    /**
     * Order matters here: bindPriceInfo calls resolvePurchaseState through
     * updatePriceTextAppearance, and that sets the isPurchased and isPaidCourse values that
     * bindActionButtons reads next. Classroom checking comes last because it starts asynchronous
     * work and dialogs.
     */
    private void refreshUi() {
        if (detailData == null)return;
        WaitDialog.show("").dismiss();
        bindCover();
        bindBookInfo();
        bindPriceInfo();
        bindActionButtons();
        setupViewPager();
        checkClassroomId();
    }
    private void reloadDetail(BookDetail detailData, int bookId, int type) {
        loadDetailAndRefresh(detailData,bookId,type, true);
    }

    /**
     * Runs on the app executor when called through syncClassroomStatus. The finally block releases
     * the ReaderDatabase session and hides the loading dialog even if loadCourse throws. With
     * isUpdateUI false, it instead posts an ElectronicTextBookRefreshEvent carrying the fragment's
     * detailData field.
     */
    private void loadDetailAndRefresh(BookDetail detailData, int bookId, int type, boolean isUpdateUI) {
        Log.v(TAG, "课程详情，异步请求完成，刷新UI");
        ReaderSession rs = ReaderDatabase.getInstance().getSession();
        try {
            detailData.course = BookDataDao.getInstance().loadCourse(rs, bookId, type,false,false, bookType);
        } finally {
            ReaderDatabase.getInstance().release();
            activity.hideLoadingDialog();
        }
        if (isUpdateUI) activity.runOnUiThread(() -> {});
        else EventBus.getDefault().post(new ElectronicTextBookRefreshEvent(this.detailData));
    }

    /**
     * Each view is made visible only when its text is non-empty; otherwise it keeps the visibility
     * set in the layout.
     */
    private void bindBookInfo() {
        if (!TextUtils.isEmpty(detailData.book.name)) {
            bookName.setText(detailData.book.name);
            bookName.setVisibility(View.VISIBLE);
            Log.e(TAG, "setBookInfo: bookName=="+detailData.book.name );
        }
        if (!TextUtils.isEmpty(detailData.book.author2)) {
            bookAuthor.setText(detailData.book.author2);
            bookAuthor.setVisibility(View.VISIBLE);
            Log.e(TAG, "setBookInfo: bookAuthor=="+detailData.book.author2 );
        }
    }

    private void bindPriceInfo() {
        // extraInfo comes from the base class; the helper fills both the original and the current
        // price views.
        BookItemHelper.bindVipPrice(detailData.book, ori_price, cur_price, extraInfo);
        updatePriceTextAppearance();
        BookItemHelper.bindActionVisibility(detailData.book,ori_price,cur_price);
        group_price.setVisibility(View.VISIBLE);
    }

    //是否展示开始、试读或购买
    private void bindActionButtons() {
        // Purchased books show only the start button. Otherwise the buy group is shown and the
        // trial button depends on book_trial.
        if (isPurchased)  {
            group_buy.setVisibility(View.GONE);
            startButton.setVisibility(View.VISIBLE);
        } else  {
            // Requires bookInfoJson to be non-null and book_trial to hold an integer string. For
            // example, "-1" hides the trial button and "0" shows it.
            int book_trial = Integer.parseInt(bookInfoJson.optString("book_trial"));
            group_buy.setVisibility(View.VISIBLE);
            startButton.setVisibility(View.GONE);
            if (book_trial==-1){
                tryReadButton.setVisibility(View.GONE);
            }else {
                tryReadButton.setVisibility(View.VISIBLE);
            }
            // isPaidCourse is true only for chargeType 2, and then the buy button gets the login
            // label, matching onBuyClick's openPurchase branch.
            if (isPaidCourse) {
                buyButton.setText("登录");
            }
        }
    }

    //使用volley加载数字教材图片
    private void bindCover() {
        // With no cover URL, a bundled background image is used instead; the view is made visible
        // in both cases.
        String coverUrl = ImageLoaderUtils.getCoverUrlOf(detailData.book);
        if (coverUrl != null) {
            ImageLoaderUtils.loadNetworkImageByType(cover, coverUrl, detailData.book.type);
        } else {
            cover.setBackgroundResource(R.mipmap.etbook_detail_bg);
        }
        cover.setVisibility(View.VISIBLE);
    }
    /**
     * 更新价格的字体样式
     */
    private void updatePriceTextAppearance() {
        if (detailData == null || detailData.book == null) {
            return;
        }
        // Recomputes purchase flags first, so the styles below and bindActionButtons see current
        // values.
        resolvePurchaseState();

        // Books where isChargeFour is true keep their current style. For purchased books with
        // chargeType 1 or 2, the second setTextAppearance overrides the first, so they end with
        // the current-price style, like unpurchased books.
        if (!detailData.book.isChargeFour()){
            if (isPurchased) {
                cur_price.setTextAppearance(activity, R.style.tv_goods_detail_oralsimu_ori_price);
                if (detailData.book.chargeType == 1 || detailData.book.chargeType == 2) {
                    cur_price.setTextAppearance(activity, R.style.tv_goods_detail_elect_cur_price_text_style);
                }
            } else {
                cur_price.setTextAppearance(activity, R.style.tv_goods_detail_elect_cur_price_text_style);
            }
        }


    }
    // 初始化TabLayout与ViewPager
    private void setupViewPager() {
        // Titles decide the tabs. The first is intr2Array[0] when valid, otherwise a fixed string.
        // Synced books add a second tab and, if discussion is open, a third. For example, a synced
        // book with discussion gives 3 titles and a visible tab bar; an unsynced book gives 1
        // title and a hidden bar.
        List<String> titleList = new ArrayList<>();
       String  [] bookInfo = null;
        if (hasValidIntr(detailData)) {
            List<String[]> intrContentList = new ArrayList<>();
            if (detailData.isValidPair(detailData.intr2Array)) {
                intrContentList.add(detailData.intr2Array);
            }
            // get(0) is reached only when hasValidIntr returned true, which required the list to
            // hold intr2Array with a non-empty first element.
            bookInfo=intrContentList.get(0);
            titleList.add(bookInfo[0]);
        } else {
            titleList.add(getString(R.string.sts_11034));
        }
        if (isSynced) {
            titleList.add(getString(R.string.s0032));
            if (detailData.isDiscussOpen()) {
                titleList.add(getString(R.string.discuss));
            }
        }
        String[] titleArr = new String[titleList.size()];
        titleList.toArray(titleArr);
        DetailPagerAdapter vpAdapter = new DetailPagerAdapter(getChildFragmentManager(), isSynced,detailData, detailData.course, detailData.book, null,  bookStoreCallback, handler, dataCallback, viewCallback, titleArr);
        vp.setAdapter(vpAdapter);
        // Each selected page is saved in the PageState singleton, which is read back below to
        // restore the position after a rebuild.
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Log.v(TAG, " <onPageSelected> position==" + position);
                PageState.getInstance().setPosition(position);
            }
        });

        // Passes one less than the tab count, so 3 tabs give 2; an empty list passes 0.
        TabLayoutHelper.setScaleTabWidth(titleList.size()>0?titleList.size()-1:titleList.size(),tabLayout);
        tabLayout.setViewPager(vp);
        // false jumps to the saved page without the swipe animation.
        vp.setCurrentItem(PageState.getInstance().getPosition(), false);
        if (titleList.size() > 1) {
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            tabLayout.setVisibility(View.GONE);
        }
    }


    @OnClick(R.id.et_detail_bk_class_name)
    public void changeClassClick() {
        Log.v(TAG, "changeClassClick ");
        showChangeClassDialog();
    }


    /**
     * The class row is hidden first and shown again only for a non-null item with a non-empty
     * name. Only in that case are groupId, projectId and trainingId updated, so a null or unnamed
     * item keeps the previous ids.
     */
    private void updateClassroomInfo(ClassroomItem classroomItem) {
        group_class.setVisibility(View.GONE);
        if (classroomItem != null) {
            if (!TextUtils.isEmpty(classroomItem.name)) {
                group_class.setVisibility(View.VISIBLE);
                class_name.setText(classroomItem.name);
                groupId = classroomItem.groupId;
                projectId = ClassroomTypeHolder.getInstance().getProjectId();
                trainingId = ClassroomTypeHolder.getInstance().getTrainingId();
                Log.v(TAG,"groupId >>"+groupId+" : "+ClassroomTypeHolder.getInstance().getGroupId());
                Log.v(TAG,"projectId >>"+projectId+" : "+ClassroomTypeHolder.getInstance().getProjectId());
                Log.v(TAG,"trainingId >>"+trainingId+" : "+ClassroomTypeHolder.getInstance().getTrainingId());
            }
        }
    }

    @OnClick(R.id.et_detail_bk_back)
    public void onBackClick() {
        activity.onBackPressed();
    }

    @OnClick(R.id.et_detail_bk_go_buy)
    public void onBuyClick() {
        // chargeType 2 books go to the purchase or login flow; all others go to payment for this
        // book.
        if (isPaidCourse) {
            activity.openPurchase();
        } else{
            activity.openPayment(detailData.book,"");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClassroomChosen(ClassroomChosenEvent event) {
        ClassroomChooseFragment.dismiss(activity.getSupportFragmentManager());
        if (event.classroomId != 0) {
            Log.v(TAG,"详情页面选择好了班级 id="+event.classroomId);
            classroomId = event.classroomId;
            BaseApplication.instance.executor.execute(() -> onClassroomChosenInternal(event));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginResponse(TargetHolderJ event) {
        if (event.target.code != 1) {
            Log.d(TAG," 登录失败 ");
        } else {
            Log.d(TAG," 登录成功  ");
        }
    }

    @OnClick(R.id.et_detail_bk_start)
    public void onStartClick() {
        // Members for which isTypeTwo is true get an activity refresh instead of the reader.
        // Others open buildBookUrl in the electronic reader, while the trial button uses
        // startPage.
        if (BaseApplication.instance.getMember().isTypeTwo()) notifyActivityRefresh();
        else PureWebActivity.startElectronic(activity,buildBookUrl(), "FRAG_ENROLL");

    }
    @OnClick(R.id.tv_try_book)
    public void onTryReadClick() {
        if (BaseApplication.instance.getMember().isTypeTwo()) notifyActivityRefresh();
        else PureWebActivity.startPage(activity,buildBookUrl(), "FRAG_ENROLL");
    }
    /**
     * Returns null when bookExtendJson is null. Otherwise it appends the classroom ids with "&",
     * so view_url is expected to carry a query already. For example, "X?id=5" with groupId 12,
     * projectId 0 and trainingId 3 gives "X?id=5&group_id=12&project_id=0&training_id=3".
     */
    private String buildBookUrl() {
        String bookUrl=null;
        if(bookExtendJson!=null) {
            bookUrl = bookExtendJson.optString("view_url") +
                    "&group_id=" + groupId +
                    "&project_id=" + projectId +
                    "&training_id=" + trainingId;
        }
        Log.e(TAG, "getBookUrl: "+bookUrl);
        AppLogger.logVvp( "数字教材 >>> "+bookUrl);
        return bookUrl;
    }


    /**
     * 支付结果回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payResultCallBack(BooleanValue event) {
        boolean isRefresh = event.value;
        if (isRefresh) {
            Log.e(TAG, "payResultCallBack >>>> 支付成功 ");
            isPurchased = true;
            bindActionButtons();
        } else {
            if (!isRefresh) {
                Log.e(TAG, "payResultCallBack >>>> 支付失败 ");
            }
        }
    }
    /**
     * True only when isValidPair accepts intr2Array and its first element is non-empty. An empty
     * list, a null array or a null element throws inside the try, and the method returns false.
     */
    private boolean hasValidIntr(BookDetail detailData) {
        boolean isEmpty = false;
        try {
            List<String[]> intrContentList = new ArrayList<>();
            if (detailData.isValidPair(detailData.intr2Array)) {
                intrContentList.add(detailData.intr2Array);
            }
            isEmpty = intrContentList.get(0)[0].isEmpty();
        } catch (Exception e) {
            return false;
        }
        return !isEmpty;
    }
    /**
     * Starts the asynchronous relation check, then refreshes classroomType from
     * ClassroomTypeHolder.
     */
    private void checkClassroomId() {
        Log.v(TAG, "需要检查 classroom id");
        checkClassroomRelation();
        classroomType = ClassroomTypeHolder.getInstance().getClassroomType();
    }
    private void checkClassroomRelation() {

        // isTypeTwo members are treated as guests here.
        boolean isGuest = BaseApplication.instance.getMember().isTypeTwo();
        boolean classEnable = BaseApplication.instance.appConfig.isClassEnabled();
        boolean learnEnable = BaseApplication.instance.appConfig.isLearnEnabled();

        // Non-guests with learning or classes enabled resolve a classroom on the io scheduler
        // under a loading dialog; an error hides the dialog. Everyone else hides the class row and
        // only syncs lesson status on the executor.
        if (!isGuest && (learnEnable || classEnable)) {
            Log.v(TAG,"非游客 && （ 学习启用 || 班级启用 ），需要检查 用户-班级-课程关系");
            activity.showLoadingDialog();

            disposables.add(io.reactivex.Completable.create(c -> loadClassroomForCourse(learnEnable, c))
                    .subscribeOn(Schedulers.io())
                    .subscribe(() -> {}, (err) -> {
                        Log.e(TAG," 异常 ");
                        activity.hideLoadingDialog();
                    }));
        } else {
            Log.v(TAG,"游客 || 班级和学习 未启用，不需要检查 用户-班级-课程关系");
            Log.e(TAG," 刷新班级数据B");
            updateClassroomInfo(null);
            BaseApplication.instance.executor.execute(this::syncClassroomStatus);
        }
    }

    // 请求课时完成状态，失败时重新加载详情
    private void syncClassroomStatus() {
        // Integer.MIN_VALUE from requestLessonStatus marks failure, which triggers reloadDetail.
        // Because this runs on the executor, that reload's database work stays off the main
        // thread; JSON errors are only printed.
        if (detailData != null && detailData.book != null) {
            try {
                if (LessonProgressHelper.requestLessonStatus(detailData.book, 0) == Integer.MIN_VALUE) {
                    Log.v(TAG,"班级确定，请求课时完成状态--失败，刷新UI");
                    reloadDetail(detailData, bookId, detailData.book.type);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on an io thread. The pair's first value is the resolved classroom id (0 when none) and
     * the second is the candidate list. The source is the ViewModel when learning is enabled,
     * otherwise ClassroomCourseUtils. The result is handed to the main thread.
     */
    private void loadClassroomForCourse(boolean learnEnabled, CompletableEmitter emitter) {
        Log.v(TAG,"课程详情页，检查 classroom id 开始");
        Pair<Integer, List<ClassroomItem>> classroomIdAndList;
        if (learnEnabled) {
            Log.v(TAG,"课程详情页，学习启用");
            classroomIdAndList = classroomViewModel.getClassroomPair(bookId,bookType);
        } else {
            classroomIdAndList = ClassroomCourseUtils.resolveCourse(bookId, bookType);
        }
        classroomId = classroomIdAndList.first;
        final List<ClassroomItem> classroomList = classroomIdAndList.second;
        if (activity != null) activity.runOnUiThread(() -> handleClassroomList(classroomList, learnEnabled));
    }
    private void handleClassroomList(List<ClassroomItem> classroomList, boolean learnEnabled) {
        // Id 0 with a non-empty list, for example 3 classrooms, shows the chooser, whose pick
        // comes back as ClassroomChosenEvent. Id 7, or id 0 with an empty list, is confirmed
        // directly, the latter as 0.
        if (classroomId == 0 && CollectionUtils.isNotEmpty(classroomList)) {
            Log.v(TAG,"未找到合适的，但是获取到了班级 list，需要进行班级选择");
            ClassroomChooseFragment.show(activity.getSupportFragmentManager(), null, classroomList, bookId, bookType, false, true, learnEnabled);
        } else {
            Log.v(TAG,"不需要进行班级的选择，已经确认了 classroom id || 未找到合适的，但是没有班级 list， 使用默认的 classroom id");
            Log.v(TAG,"用户班级id="+ classroomId);
            confirmClassroomId();
        }
    }

    /**
     * Reached on the main thread from handleClassroomList and on the executor from
     * onClassroomChosenInternal. When learning is disabled, the id is also stored as the real
     * classroom id. It then broadcasts the id and looks up its name on the io scheduler.
     */
    private void confirmClassroomId() {
        Log.v(TAG,"确定了班级ID "+classroomId);
        Log.e(TAG," 确定了Type=="+classroomType);
        final boolean learnEnabled = BaseApplication.instance.appConfig.isLearnEnabled();
        if (!learnEnabled) {
            Log.v(TAG,"确定了班级ID 不是培训，设置 real class id");
            ClassroomTypeHolder.getInstance().setRealClassroomId(classroomId);
        }

        EventBus.getDefault().post(new ClassroomIdConfirmedEvent(classroomId));

        disposables.add(io.reactivex.Completable.create(c -> queryClassroomName(learnEnabled, c))
                .subscribeOn(Schedulers.io())
                .subscribe(() -> {}, AppLogger::logException));
    }
    /**
     * Chooses the display name three ways. When coming from training, it uses the holder's group
     * name. When learning is enabled, it loads the RelUserGradeLesson, marks the activity as from
     * training and fills the holder. Otherwise it uses the cached course entry's token, looked up
     * only for a non-zero id.
     */
    private void queryClassroomName(boolean learnEnable, CompletableEmitter emitter) {
        Log.v(TAG,"查询班级名称，刷新UI");
        try {
            ClassroomItem classroomItem;
            if (ClassroomTypeHolder.getInstance().isFromTraining()) {
                Log.v(TAG,"确定了班级ID 从培训点击的");
                Log.v(TAG,"onClassroomIdConfirmed: "+classroomType);
                classroomItem = new ClassroomItem(classroomId,  ClassroomTypeHolder.getInstance().getGroupName(),classroomType);
            } else {
                Log.v(TAG,"确定了班级ID 从首页点击的");
                if (learnEnable) {
                    Log.v(TAG,"确定了班级ID 从首页点击的 是培训，需要模拟成从培训点击");
                    final RelUserGradeLesson lesson = BaseDatabase.getInstance(BaseApplication.instance).getRelUserGradeDao().findRelUserGradeLesson(BaseApplication.instance.getMember().id, bookId, bookType);
                    activity.isFromTraining = true;
                    ClassroomTypeHolder.getInstance().setLesson(lesson);
                    ClassroomTypeHolder.getInstance().setBookInfo(lesson.subBookId, lesson.subBookType, lesson.companyId, lesson.companyIdentifier, lesson.bookIdentifier);
                    classroomItem = new ClassroomItem(classroomId, lesson.groupName , classroomType);
                } else {
                    final CacheEntry2 entry = classroomId != 0 ? ClassroomCourseUtils.findCourse(classroomId) : null;
                    classroomItem = new ClassroomItem(classroomId, entry != null ? entry.token : null , classroomType);
                }
            }
            Log.d(TAG," 刷新班级数据 A"+classroomItem.name);
            // View updates are posted to the main thread, while the loading dialog is hidden from
            // this io thread on both the success and the exception path.
            Objects.requireNonNull(getActivity()).runOnUiThread(() -> onClassroomResolved(classroomItem));
            activity.hideLoadingDialog();
        } catch (Exception e) {
            Log.e(TAG,"异常！！！！！！");
            activity.hideLoadingDialog();
        }
    }

    private void onClassroomResolved(ClassroomItem classroomItem) {
        updateClassroomInfo(classroomItem);
    }

    private void onClassroomChosenInternal(ClassroomChosenEvent event) {
        // Persists through whichever store matches the event's learnEnabled flag, then confirms
        // the id as the automatic path does.
        if (event.learnEnabled) {
            ClassroomViewModel.saveClassroom(BaseApplication.instance.getMember().id, event.classroomId,
                    event.bookId, event.bookType, event.classroomItem);
        } else {
            ClassroomCourseUtils.saveRecord(event.bookId, event.bookType, event.classroomId);
        }

        confirmClassroomId();
    }
    private void showChangeClassDialog() {
        // The dialog is offered only when more than one classroom exists; the current name is read
        // from the class row and passed to it.
        List<ClassroomItem> classList = classroomViewModel.getClassrooms(bookId);
        String cur_class = class_name.getText().toString();
        if (CollectionUtils.isNotEmpty(classList)) {
            Log.v(TAG,"班级列表Size == "+classList.size());
            for (int i = 0; i < classList.size(); i++) {
                Log.d(TAG,"班级列表 == "+ classList.get(i).name );
            }
            if (classList.size() > 1)
                showClassChangeDialog(classList, cur_class);
        } else {
            Log.v(TAG,"班级列表为空 ");
        }
    }

    private void showClassChangeDialog(List<ClassroomItem> list, String curClass) {
        // An existing dialog is found by tag and shown again; the selection listener is attached
        // only when a new dialog is created.
        ChangeClassDialog changeClassDialog = (ChangeClassDialog) getChildFragmentManager().findFragmentByTag("change_class_dialog");
        if (changeClassDialog == null) {
            changeClassDialog = new ChangeClassDialog(list, getActivity(), curClass);
            changeClassDialog.setOnChangeClassListener((clsName, clsId) -> {
                Log.v(TAG," 被选中的班级 "+clsName.toString()+" : "+clsId);
                onClassSelected(clsName, clsId);
            });
        }
        changeClassDialog.show(getChildFragmentManager(), "change_class_dialog");
    }
    private void rebindClassroom(ClassroomItem classroomItem) {
        Log.v(TAG," 重新绑定了数据 "+classroomItem.name+" : "+classroomItem.groupId);
        Log.e(TAG," learnEnable "+BaseApplication.instance.appConfig.isLearnEnabled());
        // Updates classroomId and persists the choice on the executor; unlike confirmClassroomId,
        // this path posts no ClassroomIdConfirmedEvent.
        classroomId = classroomItem.groupId;

        BaseApplication.instance.executor.execute(() -> saveClassroomRecord(classroomItem));

    }
    private void saveClassroomRecord(ClassroomItem classroomItem) {
        if (BaseApplication.instance.appConfig.isLearnEnabled()) {
            ClassroomViewModel.saveClassroom(BaseApplication.instance.getMember().id, classroomItem.groupId,
                    bookId, bookType, classroomItem);
        } else {
            ClassroomCourseUtils.saveRecord(bookId, classroomItem.courseId, classroomItem.groupId);
        }
    }
    private void onClassSelected(String name, int idx) {
        // idx indexes a fresh getClassrooms(bookId) list, so it relies on that list keeping the
        // order the dialog showed; empty names are ignored.
        if (TextUtils.isEmpty(name)) return;

        ClassroomItem classroomItem = classroomViewModel.getClassrooms(bookId).get(idx);

        updateClassroomInfo(classroomItem);
        rebindClassroom(classroomItem);
    }
    /**
     * chargeType 2 counts as purchased for non-guests and marks a paid course. chargeType 3 is
     * unpurchased only when the purchase type is 2. Every other value counts as purchased.
     * isPaidCourse is false except for chargeType 2. For example, chargeType 3 with purchase type
     * 2 shows the buy group.
     */
    private void resolvePurchaseState() {

        final int chargeType = detailData.book.chargeType;
        final boolean isGuest = BaseApplication.instance.getMember().isTypeTwo();
        final int drm_type = BookItemHelper.getPurchaseType(detailData.book);
        switch (chargeType) {
            case 2:
                isPurchased = !isGuest;
                isPaidCourse = true;
                return;
            case 3:
                if(drm_type == 2) {
                    isPurchased = false;
                }else {
                    isPurchased = true;
                }
                break;
            default:
                isPurchased = true;
                break;
        }
        isPaidCourse = false;
    }

    @OnClick(R.id.et_detail_bk_share)
    public void shareClick() {
        showCommentDialog();
    }

    @Override
    public void onResume() {
        Log.e(TAG, " onResume: ");

        super.onResume();
    }
    @Override
    public void onDestroyView() {
        // Unregisters from EventBus and releases ButterKnife bindings before the base view
        // teardown, matching the setup in onCreateView.
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
        super.onDestroyView();
    }


}
