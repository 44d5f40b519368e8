/*
 * Runs the home screen of one word book. onCreate reads the book from the intent extras, copies
 * its id, identifier and Book object into WordDataControl's static fields, and, when online, shows
 * a wait dialog and loads book info on a background thread. Progress then arrives over EventBus
 * and LiveData: the local-words-ready and update signals fetch cloud user data, the cloud-finished
 * event refreshes counts and starts the trial timer, and the first learn-finish, sync-fail or
 * reset event closes the wait dialog, tracked by cloudErrorHandled. Every learning, review, list
 * and search button calls TrialManager.tryStartTrial first and acts only when it returns false.
 * The return button, back press and app-exit event upload user data and call exitBook.
 */
package com.bravano.vvportal.wordmemory.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;

import bg.AppExitEvent;
import wordevent.CloudSyncFailEvent;
import wordevent.CloudUpdateFinishEvent;
import wordevent.ErrorViewEvent;
import wordevent.LearnFinishEvent;
import wordevent.ProbationFinishEvent;
import wordevent.ResetInitEvent;
import wordevent.StartLoadEvent;
import wordevent.WordsInitFinishEvent;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.domainname.portal.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.HostActivity;
import com.bravano.vvportal.wordmemory.database.WordsDatabase;

import app.bookmeta.Book;
import app.bookmeta.Channel;
import app.bookmeta.Series;
import app.core.MessageDialog;
import app.core.TrialManager;
import app.holder.TargetHolderJ;
import app.image.ImageLoaderUtils;
import app.log.AppLogger;
import app.model.BooleanValue;
import network.UserApi;
import app.study.UserDataDao;
import app.wordbook.WordBookViewModel;
import app.wordbook.WordBookViewModel2;
import app.welnorex.WordDataControl;
import app.welnorex.WordDbEngine;
import com.kongzue.dialogx.dialogs.WaitDialog;
import style.DialogStyle;
import popup.PopupManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;

import callback.WordMemoryCallback;

import app.model6.BlockEntity;
import app.model6.WordEntity;

public class WordMemoryActivity extends HostActivity implements WordMemoryCallback {


    @BindView(R.id.bt_return)
    Button bt_return;

    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.hasLearnedNum)
    TextView hasLearnedNum;

    @BindView(R.id.notLearnedNum)
    TextView notLearnedNum;

    @BindView(R.id.cl_not_learn)
    ConstraintLayout cl_not_learn;

    @BindView(R.id.cl_to_learn)
    CardView cl_to_learn;

    @BindView(R.id.cl_has_learn)
    CardView cl_has_learn;

    @BindView(R.id.iv_book_pic)
    ImageView iv_book_pic;

    @BindView(R.id.iv_words)
    ImageView iv_words;

    @BindView(R.id.iv_family_words)
    ImageView iv_family_words;

    @BindView(R.id.cl_to_review)
    CardView cl_to_review;

    @BindView(R.id.errorView)
    View errorView;

    /**
     * Comes from the "BookId" extra and is -1 when that extra is absent. It is also stored as a
     * string in WordDataControl.userId, which onBackPressed parses back into an int.
     */
    private int bookId = -1;
    /**
     * A value of -1 means no unlearned count has been delivered yet, and onToLearnClick does
     * nothing while it holds -1. The field is static, so onCreate resets it on every visit.
     */
    private static int unlearnedCount;

    /**
     * Copied into WordDataControl.token, and passed, together with bookId, to WordDbEngine here
     * and to WordsDatabase in onWordsAdded.
     */
    private String bookIdentifier = null;
    private Book book;
    private WordBookViewModel2 viewModel;
    private WordDataControl dataControl;
    private WordDbEngine wordDbEngine;
    private CountDownTimer countDownTimer;
    /**
     * Static, but reset in onCreate; once one load-ending event has handled the loading dialog and
     * timer, later ones in the same visit skip that step.
     */
    private static boolean  cloudErrorHandled = false; //是否错误重置
    /**
     * Set by showErrorState and cleared by resetErrorView and errorViewClick. While it is true,
     * ApplicationExit skips the upload and exitBook.
     */
    public static boolean isErrorStatus = false;


    @Override
    protected void configureContentView() {

    }

    /**
     * Runs before the layout is set. Only a VIP member leads to handleVipUser; for anyone else
     * nothing happens here.
     */
    private void checkVipLogin(){
        if (BaseApplication.instance.getMember().isVip()) {
            handleVipUser();
        }
    }

    /** A VIP needs no pay sheet: the one shown (FRAG_PAY) is closed. */
    private void handleVipUser() {
        // findFragmentByTag returns null when no pay sheet is attached. dismissAllowingStateLoss
        // also works after the activity state has been saved.
        androidx.fragment.app.DialogFragment payDialog = (androidx.fragment.app.DialogFragment) getSupportFragmentManager().findFragmentByTag("FRAG_PAY");
        if (payDialog != null) payDialog.dismissAllowingStateLoss();
    }

    @Override
    public void onReadyEmpty() {

    }

    @SuppressLint({"ResourceType", "LongLogTag"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkVipLogin();
        // Cleared on every visit; within this screen, only a successful payment event sets it to
        // true.
        WordDataControl.syncing = false;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // setStatusBarColor and setNavigationBarColor need API 21. The layout flags let the
        // content draw under the now-transparent system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_word_memory);
        // Must come after setContentView: until bind runs, the @BindView fields are null and the
        // @OnClick handlers are not wired.
        ButterKnife.bind(this);
        // Both fields are static and would otherwise keep values from an earlier visit to this
        // screen.
        unlearnedCount = -1;
        cloudErrorHandled = false;
        WordBookViewModel bookViewModel = new ViewModelProvider(this).get(WordBookViewModel.class);
        this.viewModel = new ViewModelProvider(this).get(WordBookViewModel2.class);
        // Registered before any loading starts, so the load-ending events posted by background
        // work reach the subscribers below. onDestroy unregisters it.
        EventBus.getDefault() .register(this);

        // The observers are tied to this activity's lifecycle. Any emission of the update LiveData
        // triggers onChildWordFinish, whatever value it carries.
        this.viewModel.getLearnedCountLiveData().observe(this, this::updateLearnedCount);
        this.viewModel.getUnlearnedCountLiveData().observe(this, this::updateUnlearnedCount);
        this.viewModel.getHasReviewLiveData().observe(this, this::onHasReviewChanged);
        this.viewModel.getUpdateLiveData().observe(this, this::onChildWordFinish);

        Intent intent = getIntent();
        this.bookId = intent.getIntExtra("BookId", -1);
        this.bookIdentifier = intent.getStringExtra("BookIdentifier");
        book = (Book) intent.getSerializableExtra("Book");
        AppLogger.info("DataUpdatesTools", ">>> Init Words Book <<< ");
        wordDbEngine = new WordDbEngine(WordMemoryActivity.this, bookId, bookIdentifier, WordMemoryActivity.this); //实例化。
        // These statics carry the book id (as a string), its identifier and the Book object to the
        // upload, database and trial calls used throughout this screen.
        WordDataControl.userId = String.valueOf(bookId);
        WordDataControl.token = bookIdentifier;
        WordDataControl.syncConfig = book;
        // When offline, the screen shows only the error view: no wait dialog, no loading, and no
        // title or cover from initStaticUi.
        if(UserApi.isNetworkConnected()){
            com.kongzue.dialogx.DialogX.globalStyle = new DialogStyle();
            // This dialog stays up until one of the event handlers below closes it.
            WaitDialog.show("");
            AppLogger.verbose("DataUpdatesTools", " Words Book Begin Loading......  ");
            // loadBookInfo runs on a new thread, so its work stays off the main thread while the
            // UI continues to set up.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    AppLogger.info("DataUpdatesTools", " >>>>> getBookInfo <<<< ");
                    viewModel.loadBookInfo(bookId, bookIdentifier, BaseApplication.instance.appConfig.appId,BaseApplication.instance.appConfig.appIdentifier); // 获取书籍详细信息
                }
            }).start();
            // Requires the "Book" extra to be present, because initStaticUi reads book.name
            // directly.
            initStaticUi();
            EventBus.getDefault() .post(new StartLoadEvent()); //设置等待关闭的信号
        }else{
            AppLogger.info("DataUpdatesTools", " NetWork Error. ");
            showErrorState();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ApplicationExit(AppExitEvent event) {  //一个只负责退出的消息
        Log.e("Dev_WordMemoryActivity", "ApplicationExit ，UploadData  isErrorStatus== " + isErrorStatus);
        if (!isErrorStatus){
            dataControl = new WordDataControl();
            dataControl.uploadUserData(WordMemoryActivity.this, WordDataControl.userId, WordDataControl.token, false);
            TrialManager.exitBook(bookId);
        }
    }
    @Override
    protected void onOrderChanged(Channel channel, Series series, boolean payFragment) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ProbationFinish(ProbationFinishEvent event) {   //试读结束
        Log.v("Dev_WordMemoryActivity"," 接收到通知 ");
        // A finished trial opens the pay dialog for the current Book.
        showPayFragment();
    }

    /**
     * Ignores its argument and fetches cloud user data for TrialManager.bookId and the member
     * identifier; updateWordsNum makes the same call.
     */
    private void onChildWordFinish(Object o) {
        AppLogger.info("DataUpdatesTools", " >>> childWordFinish. Get Cloud User Data..... ");
        viewModel.loadCloudUserData(TrialManager.bookId, BaseApplication.instance.getMember().identifier);
    }

    private void resetErrorView(){
        isErrorStatus = false;
        errorView.setVisibility(View.GONE);
    }

    /**
     * Leaves without uploading user data, unlike the return button and back press.
     */
    @OnClick(R.id.error_view)
    public void errorViewClick(){
       isErrorStatus = false;
        TrialManager.exitBook(bookId);
        finish();
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onGroupCheck(long blockId) {
        if (blockId != 0){
            Log.e("Dev_WordMemoryActivity"," 不需要分组  BlockId =="+blockId);
            Log.v("Dev_WordMemoryActivity"," 开始学习单词 ");
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), WordsMemoryMainActivity.class);
            intent.putExtra("BlockId",blockId);
            intent.putExtra("isReview",false);
            // The receiver gets the four-letter text "null", not a null reference.
            intent.putExtra("detail","null");
            startActivity(intent);
        }else {
            Log.e("Dev_WordMemoryActivity"," 需要分组 ");
            int UserId = BaseApplication.instance.getMember().id;
            ArrayList blocks = new ArrayList<>();
            wordDbEngine.loadWordGroups(blocks,10); //查询，进行分组。
        }
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onStartLearning(long BlockId) {
        Log.v("Dev_WordMemoryActivity"," 开始学习单词 ");
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), WordsMemoryMainActivity.class);
        intent.putExtra("BlockId",BlockId);
        intent.putExtra("isReview",false);
        intent.putExtra("detail","null");
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateNumn(LearnFinishEvent event) {
        Log.e("Dev_WordMemoryActivity", " >>> updateNumn <<<");
        if (!cloudErrorHandled){
            // show("").dismiss() is how this screen closes the wait dialog opened in onCreate.
            WaitDialog.show("").dismiss();
            cloudErrorHandled = true;
            if (null != countDownTimer){  //停止计数器。
                countDownTimer.cancel();
                countDownTimer = null;
            }
        }
        viewModel.getLearnedWordListLiveData();  //获取当前已经学习的单词
        viewModel.loadLearnedCount(); //获取已经学习的单词的条数
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cloudWordsUpdateFinishEvent(CloudUpdateFinishEvent event) { //下载结束后执行。
        AppLogger.info("DataUpdatesTools", " >>>  Cloud User Data Into Finish.... ");
        viewModel.loadLearnedCount(); //刷新已学习的UI
        AppLogger.info("DataUpdatesTools", " >>>  开启\"试读\"定时器..... ");
        TrialManager.tryStartTrial(String.valueOf(BaseApplication.instance.getMember().id), String.valueOf(WordDataControl.syncConfig.id), WordDataControl.syncConfig); // 开启定时器
        AppLogger.info("DataUpdatesTools", " >>>  Loading Close..... ");
        WaitDialog.show("").dismiss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cloudDataSnaFail(CloudSyncFailEvent event) { //  消息接收，  下载本地数据失败；
        Log.e("Dev_WordMemoryActivity", " >>> 云端数据同步失败 <<<");
        if (!cloudErrorHandled){
            WaitDialog.show("").dismiss();
            cloudErrorHandled = true;
            if (null != countDownTimer){  //停止计数器。
                countDownTimer.cancel();
                countDownTimer = null;
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showErrorView(ErrorViewEvent event){
        WaitDialog.show("").dismiss(); //关闭弹窗
        showErrorState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResetInitEvent(ResetInitEvent event) {
        Log.e("DataUpdatesTools", " <单词书>  onResetInitEvent ");
        if (!cloudErrorHandled){
            WaitDialog.show("").dismiss();
            cloudErrorHandled = true;
            if (null != countDownTimer){  //停止计数器。
                countDownTimer.cancel();
                countDownTimer = null;
            }
        }
        resetErrorView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateWordsNum(WordsInitFinishEvent event) {
        AppLogger.info("DataUpdatesTools", " >>> local words db init finish. Get Cloud User Data..... ");
        viewModel.loadCloudUserData(TrialManager.bookId, BaseApplication.instance.getMember().identifier);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkVipPayResultEvent(BooleanValue data) {  //支付结果的消息回调
        try {
            TrialManager.exitBook(bookId);
            if (data.value) {
                Log.e("DataUpdatesTools","支付成功");
                WordDataControl.syncing = true;

            } else {
                Log.e("DataUpdatesTools", " 支付失败");
                WordDataControl.syncing = false;
                finish();
            }
        } catch (Exception e) {
            Log.e("pageoneFragment", " PayResult Error" + e);
        }
    }

    @Override
    protected void onVipPaid() {
        super.onVipPaid();
        if (BaseApplication.instance.getMember().isVip()) {
             PopupManager.getInstance().close();
             finish();
        }
    }

    @Override
    public void onPayCancel() {
       super.onPayCancel();
        Log.e("DataUpdatesTools", " <支付取消 >");
        TrialManager.exitBook(bookId);
        finish();
    }

    private void initStaticUi() {
        AppLogger.verbose("DataUpdatesTools", " >>>>> set static ui...  ");
        // An empty or null name leaves the title and WordDataControl.sessionId unchanged.
        if (!TextUtils.isEmpty(book.name)) {
            WordDataControl.sessionId = book.name;
            tv_title.setText(WordDataControl.sessionId);
        }
        // Errors while building the cover URL or loading the image are logged, so a bad cover does
        // not stop onCreate.
        try {
            String picUrlBig = ImageLoaderUtils.getCoverUrlOf(book);
            ImageLoaderUtils.loadImageByView(R.mipmap.bg_wordbook_def, iv_book_pic, iv_book_pic, picUrlBig);
        } catch (Exception e) {
            AppLogger.error("DataUpdatesTools", "Set Image Error. " + e.getMessage());
        }
    }

    private void updateLearnedCount(Integer num) {
        AppLogger.info("DataUpdatesTools", " >>>  update Learn Num... ");
        // For example, 25 is shown as "25词". The learned list in the view model is cleared after
        // the count is displayed.
        hasLearnedNum.setText(num + "词");
        viewModel.clearLearnedList();
    }

    private void updateUnlearnedCount(Integer num) {
        AppLogger.info("DataUpdatesTools", " >>>  update Not Learn Num... ");
        // The stored value gates onToLearnClick: -1 means nothing has arrived yet, and 0 offers a
        // progress reset.
        unlearnedCount = num;
        notLearnedNum.setText(num + "词");
        viewModel.clearUnlearnedList();
    }

    private void showErrorState() {
        isErrorStatus = true;
        errorView.setVisibility(View.VISIBLE);
    }

    private void onHasReviewChanged(Boolean hasReview) {
        // true opens the learning screen in review mode with no BlockId. false shows the info-only
        // dialog saying nothing needs review.
        if (hasReview) {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), WordsMemoryMainActivity.class);
            intent.putExtra("isReview",true);
            intent.putExtra("detail","null");
            startActivity(intent);
        } else {
            showResetDialog(true);
        }
    }

    @OnClick(R.id.wm_to_learn)
    @SuppressLint("LongLogTag")
    public void onToLearnClick() {
        // Each step is nested: data must be ready, a count must have arrived, and then 0 leads to
        // the reset dialog while any other count queries the user's blocks. For example,
        // unlearnedCount 0 while ready shows the reset dialog, and -1 does nothing.
        if (!TrialManager.tryStartTrial(String.valueOf(BaseApplication.instance.getMember().id), String.valueOf(bookId), WordDataControl.syncConfig)) {
            if (WordDataControl.ready){
                if (unlearnedCount != -1){
                    if ( unlearnedCount == 0){
                        Log.e("Dev_WordMemoryActivity", " 所有单词全部学习完毕 ");
                        showResetDialog(false);
                    }else {
                        int userId = BaseApplication.instance.getMember().id;
                        wordDbEngine.queryBlock(userId); //查询当前用户是否存在分组。
                        Log.e("Dev_WordMemoryActivity"," 查询用户 "+userId+" 是否存在分组 ");

                    }
                }
            }else{
                Toast.makeText(getApplicationContext(),"数据初始化中，请稍后再试。",Toast.LENGTH_SHORT).show();
            }
        }
    }

    @SuppressLint("LongLogTag")
    @OnClick(R.id.wm_to_review)
    public void onToReviewClick() {
        if (!TrialManager.tryStartTrial(String.valueOf(BaseApplication.instance.getMember().id), String.valueOf(bookId), WordDataControl.syncConfig)) {
            viewModel.checkHasReview();
        }
    }

    @SuppressLint("LongLogTag")
    @OnClick(R.id.wm_words)
    public void onWordsClick() {
        // This button and the family-words, not-learned, has-learned and cover buttons all open
        // WordsBookDetailActivity. The "type" extra selects which list it shows, and "title" is
        // either "WORDS" or "BOOK".
        if (!TrialManager.tryStartTrial(String.valueOf(BaseApplication.instance.getMember().id), String.valueOf(bookId), WordDataControl.syncConfig)) {
            Intent intent = new Intent();
            intent.putExtra("type","BOOK_WORDS");
            intent.putExtra("title","WORDS");
            intent.setClass(getApplicationContext(), WordsBookDetailActivity.class);
            startActivity(intent);
        }
    }
    @SuppressLint("LongLogTag")
    @OnClick(R.id.wm_et_search)
    public void onSearchClick(){
        // Opens the search screen with no extras.
        if (!TrialManager.tryStartTrial(String.valueOf(BaseApplication.instance.getMember().id), String.valueOf(bookId), WordDataControl.syncConfig)) {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), WordsMemorySearchActivity.class); //跳转到搜索界面
            startActivity(intent);
        }
    }
    @SuppressLint("LongLogTag")
    @OnClick(R.id.wm_family_words)
    public void onFamilyWordsClick() {
        if (!TrialManager.tryStartTrial(String.valueOf(BaseApplication.instance.getMember().id), String.valueOf(bookId), WordDataControl.syncConfig)) {
            Intent intent = new Intent();
            intent.putExtra("type","BOOK_FAMILY_WORDS");
            intent.putExtra("title","WORDS");
            intent.setClass(getApplicationContext(), WordsBookDetailActivity.class);
            startActivity(intent);
        }
    }
    @SuppressLint("LongLogTag")
    @OnClick(R.id.view_not_learn)
    public void onNoLearnClick() {
        if (!TrialManager.tryStartTrial(String.valueOf(BaseApplication.instance.getMember().id), String.valueOf(bookId), WordDataControl.syncConfig)) {
            Intent intent = new Intent();
            intent.putExtra("type","BOOK_NOT_LEARN");
            intent.putExtra("title","BOOK");
            intent.setClass(getApplicationContext(), WordsBookDetailActivity.class);
            startActivity(intent);
        }
    }

    @SuppressLint("LongLogTag")
    @OnClick(R.id.view_has_learn)
    public void onHasLearnClick() {
        if (!TrialManager.tryStartTrial(String.valueOf(BaseApplication.instance.getMember().id), String.valueOf(bookId), WordDataControl.syncConfig)) {
            Intent intent = new Intent();
            intent.putExtra("type","BOOK_HAS_LEARN");
            intent.putExtra("title","BOOK");
            intent.setClass(getApplicationContext(), WordsBookDetailActivity.class);
            startActivity(intent);
        }
    }

    @SuppressLint("LongLogTag")
    @OnClick(R.id.wm_book_pic)
    public void onBookClick() {
        if (!TrialManager.tryStartTrial(String.valueOf(BaseApplication.instance.getMember().id), String.valueOf(bookId), WordDataControl.syncConfig)) {
            Intent intent = new Intent();
            intent.putExtra("type", "BOOK_PIC");
            intent.putExtra("title","BOOK");
            intent.setClass(getApplicationContext(), WordsBookDetailActivity.class);
            startActivity(intent);
        }

    }

    @SuppressLint("LongLogTag")
    @OnClick(R.id.wm_return)
    public void onReturnClick() {
        // The upload runs before finish, using the static user id and token set in onCreate; false
        // is passed as the last upload flag, unlike after a reset.
        dataControl = new WordDataControl();
        dataControl.uploadUserData(WordMemoryActivity.this, WordDataControl.userId, WordDataControl.token, false); //上报数据
        TrialManager.exitBook(bookId);
        finish();
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onWordsAdded(List wordsList) { //将单词写入数据库
        long now = System.currentTimeMillis();
        int UserId = BaseApplication.instance.getMember().id;
        int count = wordsList.size();
        wordDbEngine.createBlocks(count, new BlockEntity(UserId, now));  //创建具有相应数量的分组的方法
        if (!wordsList.isEmpty()) {  // 这里要进行更新。
            int word_count = wordsList.size();
            BaseApplication.instance.executor.execute(new Runnable() {  //这里开启一个子线程。
                @Override
                public void run() {
                    // The database is opened with the book id string and identifier held in
                    // WordDataControl.
                    UserDataDao userDataDao = WordsDatabase.getInstance(WordMemoryActivity.this.getApplicationContext(), WordDataControl.userId, WordDataControl.token).userDataDao();
                    for (int i = 0; i < word_count; i++) { //遍历 每一个单词，对其进行更新。
                        // wordsList is a raw List, so each element's toString() is used as the
                        // word.
                        String word = wordsList.get(i).toString();
                        String wordResult = userDataDao.queryStringByName(BaseApplication.instance.getMember().id, word);
                        if (TextUtils.isEmpty(wordResult)) { //如果不存在
                            wordDbEngine.createWord(new WordEntity(UserId, now, word, 1, false, 0L, false, false,0));
                        } else {  //如果存在
                            userDataDao.queryCountByName(BaseApplication.instance.getMember().id, word);
                            wordDbEngine.updateWord(String.valueOf(now), word);
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        // Refreshes the learned list and count every time the screen returns to the foreground,
        // for example after a learning session.
        super.onResume();
        viewModel.getLearnedWordListLiveData();  //获取当前已经学习的单词
        viewModel.loadLearnedCount(); //获取已经学习的单词的条数
    }
    private void showPayFragment() {
        Log.v("Dev_WordMemoryActivity", "payFragment >>> EventBus ");
        Log.v("Dev_WordMemoryActivity", "payFragment >>> Begin ");
        // The pay dialog receives the Book kept in WordDataControl.syncConfig and an empty string.
        showPayDialog(WordDataControl.syncConfig,"" );

    }

    private void showResetDialog(boolean isComplete) {
        MessageDialog dialog = new MessageDialog(WordMemoryActivity.this);
        // true shows the info-only "nothing to review" message with a single confirm button. false
        // asks whether to reset all progress.
        if (isComplete){
            dialog.setMessage("    当前暂无单词需要复习")
                .setNeutralText("确定")
                .setPositiveOnly(true);
        }else {
            dialog.setMessage("您已完成本书所有单词的学习是否重置进度，重新开始学习？")
                .setNegativeText("取消").setPositiveText("重置").setPositiveOnly(false).setNegativeHidden(false);
        }

        dialog.setListener(new MessageDialog.ButtonListener() {
            @Override
            public void onPositiveClick() {
                // A reset clears the user data, recounts the learned words and uploads with the
                // flag set to true, using the application instance as context.
                viewModel.clearUserData(); //清空数据
                viewModel.loadLearnedCount(); //查询已学习
                dataControl = new WordDataControl();
                dataControl.uploadUserData(BaseApplication.instance, WordDataControl.userId, WordDataControl.token,true); //上报数据
                dialog.dismiss();
            }

            @Override
            public void onNegativeClick() {
                dialog.dismiss();
            }

            @Override
            public void onNeutralClick() {
                dialog.dismiss();
            }

            @Override
            public void onMessageClick() {
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops EventBus from delivering further events to this destroyed activity.
        EventBus.getDefault().unregister(this); // 解绑eventbus
        if (null != countDownTimer){  //停止计数器。
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super runs first, then the upload and exitBook. The book id is parsed back from
        // WordDataControl.userId (for example "42" becomes 42), and any exception is swallowed.
        super.onBackPressed();
        try {
            dataControl = new WordDataControl();
            dataControl.uploadUserData(WordMemoryActivity.this, WordDataControl.userId, WordDataControl.token, false); //上报数据
            int bookIdValue = Integer.parseInt(WordDataControl.userId);
            TrialManager.exitBook(bookIdValue);
        }catch (Exception e){
            e.getMessage();
        }

    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginResponse(TargetHolderJ destId) {
        // A target code of 1 counts as a successful login; the result is only logged.
        String info = (destId.target.code == 1) ? " <单词书> 登录成功  " : " <单词书> 登录失败 ";
        Log.e("DataUpdatesTools", info);
    }

}
