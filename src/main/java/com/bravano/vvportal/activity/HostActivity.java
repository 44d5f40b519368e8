/*
 * Common base of the page hosts. configureContentView runs in onCreate right after the base setup,
 * so containerId is set before a subclass continues its own onCreate. Pages then open as fragments
 * in that container through FragmentWorker or direct transactions. A static resumedHost names the
 * host resumed last; the book-invalid broadcast and the row-click handlers act only in that host,
 * so one click reaches one host although several are on the bus. Paying runs through showPaySheet,
 * which sets payFragmentShowing, and each pay outcome callback clears it again.
 */
package com.bravano.vvportal.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.domainname.app.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.browser.PureWebActivity;
import com.bravano.vvportal.fragment.dialog.PayDialogFragment;
import com.bravano.vvportal.login.LoginFragment;
import com.bravano.vvportal.baby.BabyGrowthRecordFragment;
import com.bravano.vvportal.baby.BabyInitFragment;
import com.bravano.vvportal.multimedia.playback.MultimediaService;
import com.bravano.vvportal.multimedia.video.MultimediaCtlFragment;
import com.bravano.vvportal.point.PointHideEvent;
import com.bravano.vvportal.point.PointShowEvent;

import com.yanzhenjie.permission.RequestExecutor;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

import app.bookmeta.Book;
import app.bookmeta.Channel;
import app.bookmeta.ContentItem;
import app.bookmeta.OpenResult;
import app.bookmeta.Series;
import app.content.SeriesFragment;
import app.model.SwitchMainPageEvent;
import app.model.WebPageLoginEvent;
import app.model5.BeanRef;
import app.model5.ConfigLoad;
import app.model5.FlagOnly;
import app.model5.IndexedBean;
import app.model5.QueryState;
import app.model5.RefPair;
import app.model5.RefPairFinal;
import app.prefs.AppFlags;
import appevent.BookItemClickEvent;
import appevent.CourseToTrainingEvent;
import appevent.DirectJumpEvent;
import appevent.SpecialColumnDetailClickEvent;
import appevent.StudyRecordPageEvent;
import babyevent.BabyAbilityShowEvent;
import babyevent.BabyGrShowEvent;
import mediaevent.CreateMediaCtlEvent;
import mediaevent.CreateMultiMediaSessionEvent;
import mediaevent.DestroyMediaCtlEvent;
import mediaevent.DestroyMediaSessionEvent;
import mediaevent.RemoveAllCtlEvent;
import trainingevent.OpenClassroomBookEvent;
import trainingevent.OpenStudyRecordPageEvent;
import trainingevent.TrainingDetailClickEvent;
import trainingevent.TrainingItemDescriptionEvent;
import trainingevent.TrainingMenuClickEvent;
import wordevent.PauseMusicEvent;
import app.model5.DataRef;
import app.model5.FlaggedRef;
import app.model5.IndexedRef;
import app.model5.OrgRef;
import app.model5.RefHolder;
import app.model5.RefPairBean;
import app.model5.RefWrapper;
import app.model5.TripleRef;
import app.worker.ResultPair;
import courseevent.CourseCardInfo;
import event.DownloadFailEvent;
import events.SectionMoreEvent;
import loadingevent.BookNotOpenEvent;
import loadingevent.BookOpenEvent;
import trainingevent.TrainingMoreClickEvent;
import app.util.FragmentWorker;
import app.worker.BookLauncher;
import app.worker.DialogHelper;
import app.util.BroadcastSender;
import app.bookview.TypeChecks;
import network.UserApi;
import app.bookview.BookItemHelper;

/**
 * Host of the app's pages: pages open as fragments in containerId, and the pages call back here
 * for login, messages, pay and navigation. Subclasses that register themselves on the EventBus
 * also receive the handlers below.
 */
public abstract class HostActivity extends BaseActivity2 implements PayDialogFragment.PayCallback {
    /** Container that pages opened from this host go into; set in configureContentView. */
    public int containerId;
    /**
     * True from when showPaySheet opens a dialog until success, cancel, an error, no pay info or
     * the guest sign-in route clears it.
     */
    public boolean payFragmentShowing;
    /** The host in front (the last resumed): of the hosts on the bus, the one whose row asked opens the page. */
    private static HostActivity resumedHost;
    /**
     * Created on the first showLoadingDialog and reused after that.
     */
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the receiver is registered and before any subclass code that follows
        // super.onCreate, so containerId is already set for that code.
        configureContentView();
        // Every host registers this receiver; only the resumed one shows the toast, and onDestroy
        // unregisters it.
        BroadcastSender.registerReceiver(bookInvalidReceiver, new IntentFilter("book_invalid"));
    }

    /** A book the server no longer has (status 4012, "book_invalid"): the host in front tells the user. */
    private final BroadcastReceiver bookInvalidReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (resumedHost == HostActivity.this) showToast(R.string.host_book_invalid);
        }
    };

    /** Sets up the host's ids (containerId) before its content is shown. */
    protected abstract void configureContentView();

    /** Called with the channel and series the host's order belongs to. */
    protected abstract void onOrderChanged(Channel channel, Series series, boolean flag);

    /** Hook for hosts whose data is ready; nothing by default. */
    public void onReadyEmpty() {
    }

    protected void onPageShown() {
    }

    protected void onPageHidden() {
    }

    public void showNetworkError() {
        showToast(R.string.network_err);
    }

    public void showLoadError() {
        showToast(R.string.host_load_error);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The last host to resume takes the slot. A host that goes to the background keeps it
        // until another host resumes or this one is destroyed.
        resumedHost = this;
    }

    @Override
    protected void onDestroy() {
        BroadcastSender.unregisterReceiver(bookInvalidReceiver);
        // The slot is cleared only when this host still holds it, so destroying a background host
        // does not clear the front host.
        if (resumedHost == this) resumedHost = null;
        super.onDestroy();
    }

    public void showDataError() {
        showToast(R.string.host_data_error);
    }

    public void showRequestError() {
        showToast(R.string.host_request_error);
    }

    public void showPayError() {
        // Any pay error also ends the pay-showing state.
        payFragmentShowing = false;
        showToast(R.string.host_pay_error);
    }

    public void onLessonUnavailable() {
        showToast(R.string.host_lesson_unavailable);
    }

    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            // Not cancelable, so only hideLoadingDialog removes it.
            loadingDialog.setCancelable(false);
        }
        // Once the activity is finishing the dialog is not shown, though it may still have been
        // created.
        if (!isFinishing()) loadingDialog.show();
    }

    public void hideLoadingDialog() {
        // Does nothing when the dialog was never created or is no longer showing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Permission rationale: tells the user why (messageRes) before the permissions are asked for;
     * OK goes on with the request, cancel drops it.
     */
    public void requestPermission(int messageRes, Context context, List permissions, RequestExecutor executor) {
        // Built on the given context, not necessarily this host. It is not cancelable, so back or
        // outside taps cannot leave the request unanswered.
        new AlertDialog.Builder(context)
                .setMessage(messageRes)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> executor.execute())
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> executor.cancel())
                .show();
    }

    public void showLogin() {
        LoginFragment.showLogin(getSupportFragmentManager(), false);
    }

    public void removeLoginDialog() {
        LoginFragment.dismissDialog(getSupportFragmentManager());
    }

    public void popBackStack() {
        getSupportFragmentManager().popBackStack();
    }

    public void closeSelf() {
        finish();
    }

    public void closeAllPages() {
        // backToHome below does the same thing: every page on the back stack pops.
        FragmentWorker.popAllBackStack(getSupportFragmentManager());
    }

    public void backToHome() {
        closeAllPages();
    }

    /**
     * Rebuilds the views of the fragments shown, so they load their content again.
     */
    public void refreshContent() {
        FragmentManager fm = getSupportFragmentManager();
        // Nothing is rebuilt once state has been saved.
        if (fm.isStateSaved()) return;
        FragmentTransaction ft = fm.beginTransaction();
        for (Fragment fragment : fm.getFragments()) {
            // Only fragments that are added, visible and have a view are cycled. Headless ones
            // such as the pay manager, and hidden ones, are left alone.
            if (fragment.isAdded() && !fragment.isHidden() && fragment.getView() != null) {
                // Detaching and attaching in one transaction destroys and recreates the fragment's
                // view, so the fragment runs its view setup and loading again.
                ft.detach(fragment).attach(fragment);
            }
        }
        // If no fragment qualifies, an empty transaction is committed.
        ft.commitAllowingStateLoss();
    }

    public void openRecharge() {
        FragmentWorker.showRechargeFragment(getSupportFragmentManager(), containerId);
    }

    public void openExternalUrl(String url) {
        PureWebActivity.startPage(this, url, "FRAG_WEB_URL");
    }

    /** A course menu's service lesson: its web service page (web_access_url), with the member's token. */
    public void openServiceLesson(menu.LessonItem lesson, app.bookmeta.Book book, boolean fromViewer) {
        // Only the lesson's webAccessUrl is used; book and fromViewer are not.
        PureWebActivity.startWithToken(this, lesson.webAccessUrl, "FRAG_WEB_URL");
    }

    /** A course menu node's link (link type 2) opened as a page of the book. */
    public void openLinkWithBook(app.bookmeta.Book book, String title, String url) {
        // Only url is used; book and title are not.
        PureWebActivity.startWithToken(this, url, "FRAG_WEB_URL");
    }

    public void onBuyChannelSelected(String url) {
        openExternalUrl(url);
    }

    /** True when a fragment transaction can be committed now. */
    public boolean canCommit() {
        // False while finishing or after state is saved; onCreateMediaCtl checks it before adding
        // the controls.
        return !isFinishing() && !getSupportFragmentManager().isStateSaved();
    }

    /** True for hosts (BaseActivity) that show pages of their own beside the main screen. */
    public boolean isChildPageHost() {
        return false;
    }

    public boolean isMicroLib() {
        return false;
    }

    public boolean isPureMicroLib() {
        return false;
    }

    public boolean isPureWebMode() {
        return false;
    }

    public boolean hasSideMenu() {
        return false;
    }

    public boolean needsInitialRequest() {
        return false;
    }

    public boolean hasPurchaseFlag() {
        return false;
    }

    /**
     * Opens the baby edition's stage page: the first-time baby page while the member's baby has no
     * profile, else the baby info change page.
     * firstRun is set when it is shown before the main screen, closable when the user may go back.
     */
    public void openBabyStage(boolean firstRun, boolean closable) {
        // With no baby info, or info without data, the init page is added once (the tag check
        // stops a second one) and is not put on the back stack.
        if (BaseApplication.instance.babyInfo == null || !BaseApplication.instance.babyInfo.hasData()) {
            if (getSupportFragmentManager().findFragmentByTag("FRAG_BABY_INIT") == null) {
                getSupportFragmentManager().beginTransaction().add(containerId, BabyInitFragment.newInstance(), "FRAG_BABY_INIT")
                        .commitAllowingStateLoss();
            }
            return;
        }
        // Otherwise the info change page opens; firstRun and closable do not change which page
        // opens.
        FragmentWorker.addBabyInfoChangeFragment(getSupportFragmentManager(), "FRAG_BABY_STAGE", containerId);
    }

    public boolean isLoginRequired() {
        return false;
    }

    public void showPayDialog(ContentItem orderItem, String channelName) {
        // Both overloads end in showPaySheet with preview off; openResult is not passed on.
        showPayDialog(orderItem, channelName, null);
    }

    public void showPayDialog(ContentItem orderItem, String channelName, OpenResult openResult) {
        showPaySheet(orderItem, channelName, false);
    }

    /** The pay dialog for a book or series on sale, as WebAppBaseActivity opens it. */
    public void showPaySheet(ContentItem orderItem, String channelName, boolean isAllowShowPreview) {
        // With no network or no sale data, an error toast shows and payFragmentShowing goes back
        // to false.
        if (!UserApi.isNetworkConnected() || orderItem.periodGoods == null) {
            showPayError();
            return;
        }
        // Goods sold only in parts open no dialog and leave payFragmentShowing as it was.
        if (orderItem.periodGoods.isPartSaleOnly()) {
            return;
        }
        // Set before the category check; a category that is neither book nor series clears it
        // again below.
        payFragmentShowing = true;
        if (TypeChecks.isBook(orderItem.category)) {
            Book book = (Book) orderItem;
            DialogHelper.showPayFragmentAuto(getSupportFragmentManager(), book.id, 1, book.type, book.name, book.companyId,
                    book.companyIdentifier, book.identifier, book.coverUrl, this, book.periodGoods, book.copyright,
                    channelName, null, 1, isAllowShowPreview, false, orderItem, -1);
        } else if (TypeChecks.isSeries(orderItem.category)) {
            Series series = (Series) orderItem;
            DialogHelper.showPayFragmentAuto(getSupportFragmentManager(), series.id, 2, -1, series.name, series.companyId,
                    series.companyIdentifier, series.identifier, series.coverImage, this, series.periodGoods, "",
                    "", null, 1, isAllowShowPreview, false, orderItem, -1);
        } else {
            // Neither a book nor a series: no dialog opens, so the flag is cleared.
            payFragmentShowing = false;
        }
    }

    public void onPaySuccess() {
        payFragmentShowing = false;
    }

    public void onPayCancel() {
        payFragmentShowing = false;
    }

    protected void onVipPaid() {
        payFragmentShowing = false;
    }

    /** The pay dialog's main button for a user who must sign in first (guest): the login page. */
    @Override
    public void startPayFlow() {
        // Clears the flag and sends the user to sign in; startCategoryPay takes the same route
        // whatever the category.
        payFragmentShowing = false;
        showLogin();
    }

    @Override
    public void startCategoryPay(int categoryId) {
        startPayFlow();
    }

    @Override
    public void onDataError() {
        payFragmentShowing = false;
        showDataError();
    }

    @Override
    public void onNoPayInfo() {
        showPayError();
    }

    /** The retained fragment that keeps a running pay task (PayTask2) across recreation. */
    @Override
    public SeriesFragment getPayManager() {
        FragmentManager fm = getSupportFragmentManager();
        // Found by tag, so a recreated host reuses the manager that already exists.
        SeriesFragment fragment = (SeriesFragment) fm.findFragmentByTag("FRAG_PAY_MANAGER");
        // Created only when missing and state is not saved. After state is saved, a missing
        // manager makes this return null, which callers must handle.
        if (fragment == null && !fm.isStateSaved()) {
            fragment = new SeriesFragment();
            // Added without a container, so it has no view and refreshContent never cycles it.
            fm.beginTransaction().add(fragment, "FRAG_PAY_MANAGER").commitAllowingStateLoss();
        }
        return fragment;
    }

    @Override
    public FragmentManager getPayFragmentManager() {
        return getSupportFragmentManager();
    }

    @Override
    public void showMessage(int msgId, boolean isPaid) {
        showToast(msgId, isPaid);
    }

    @Override
    public boolean canPayWithDiscount() {
        return false;
    }

    /** A purchase went through (the book/series pay-success broadcast); a VIP member gets onVipPaid too. */
    @Override
    public void onPaySuccess2() {
        onPaySuccess();
        // onPaySuccess clears the flag first; a VIP member then also gets onVipPaid, which
        // subclasses can extend.
        if (BaseApplication.instance.getMember() != null && BaseApplication.instance.getMember().isVip()) {
            onVipPaid();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBookItemClick(RefWrapper event) {
        // Every host on the bus receives the row click; only the front one acts on it.
        if (resumedHost != this) return;
        // As the bookshelf's rows do: state 1 asks for sign-in; a book not open to the member (state
        // other than 2) that shows a detail page (display_detail) opens that page; else the book.
        int action = BookItemHelper.getPurchaseState(event.book);
        if (action == 1) showLogin();
        else if (action != 2 && event.book.isDetailShown()) FragmentWorker.openBookDetail(getSupportFragmentManager(),
                event.book.id, event.book.type, null, null, containerId, null, null, null, this::onBackPressed, 0, null);
        else BookLauncher.getInstance().openBookFromModel(this, event.book);
    }

    /** A channel section's "more": the section's full list of books. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChannelMoreClick(SectionMoreEvent event) {
        // Front host only, as with book rows.
        if (resumedHost != this) return;
        FragmentWorker.openMoreBook(getSupportFragmentManager(), event.id, event.identifier, event.companyId, event.title,
                event.type, event.companyIdentifier, containerId, null, null, null, event.channel);
    }

    /** A channel's "more columns" button: the channel's series (columns) page. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChannelSeriesMoreClick(FlaggedRef event) {
        // Same front-host check as above.
        if (resumedHost != this) return;
        FragmentWorker.openMoreColumn(getSupportFragmentManager(), containerId, event.channel, event.flagged);
    }

    /** A special column's banner: the column's detail page. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpecialColumnClick(TripleRef event) {
        if (resumedHost != this) return;
        FragmentWorker.openSpecialDetail(getSupportFragmentManager(), event.series.id, event.series.type,
                null, null, containerId, false, false, null);
    }

    /** A course of a course column: its detail page. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCourseItemClick(DataRef event) {
        FragmentWorker.openBookDetail(getSupportFragmentManager(), event.book.id, event.book.type, null, null,
                containerId, null, null, null, this::onBackPressed, 0, null);
    }

    /** A message's book that shows a detail page: the book's detail page. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddBookDetail(RefHolder event) {
        FragmentWorker.openBookDetail(getSupportFragmentManager(), event.book.id, event.book.type, null, null,
                containerId, null, null, null, this::onBackPressed, 0, null);
    }

    /** A course's content: its card (picked from the menu) or its contents from the start. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addCourseContentFragment(CourseCardInfo info) {
        // fromMenu opens the card page with the whole info; otherwise the contents open at
        // cardIndex.
        if (info.fromMenu) {
            FragmentWorker.openCourseCard(getSupportFragmentManager(), info.book, containerId, info);
        } else {
            FragmentWorker.openCourseContent(getSupportFragmentManager(), info.book, containerId, info.cardIndex, false);
        }
    }

    /** The book fetched for a course card: the course's content with it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetRemoteBookInfo(ResultPair event) {
        // A missing fetch result, book or card info gives a data error and opens nothing.
        if (event.first == null || event.first.book == null || event.second == null) {
            showDataError();
            return;
        }
        // The fetched book is copied into the card info first, so the content opens by the usual
        // route.
        event.second.book = event.first.book;
        addCourseContentFragment(event.second);
    }

    /** A lesson (class hour) of a course: the course's contents at that lesson. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openClassHourDetailEvent(IndexedRef event) {
        FragmentWorker.openCourseContent(getSupportFragmentManager(), event.book, containerId, event.index, false);
    }

    /** An organisation picked: its home page. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addOrgMainPageFragment(OrgRef event) {
        // Only the org's id, page id and name reach the org page.
        FragmentWorker.openOrgPage(getSupportFragmentManager(), containerId, null, null, null, null, null, null, null,
                false, event.getOrg().getOrgId(), event.getOrg().getPageId(), event.getOrg().getOrgName(), 0);
    }

    /** A book of the member's class: the book opens by its type. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenClassroomBook(RefPairBean event) {
        // Opened directly by the access data's ids and type, not through a detail page.
        BookLauncher.getInstance().openBookByType(this, event.access.bookId, event.access.bookType,
                event.access.companyId, event.access.companyIdentifier, event.access.bookIdentifier);
    }

    /** "My training": the trainings of the member's classes. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrainingMoreClick(TrainingMoreClickEvent event) {
        FragmentWorker.addTrainingMoreFragment(getSupportFragmentManager(), "FRAG_TRAINING_MORE", containerId);
    }

    /** A web link item fetched for a lesson: its page. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetWebUrlEntityResponse(BeanRef event) {
        // A null or empty url opens nothing.
        if (event.bean != null && event.bean.url != null && !event.bean.url.isEmpty()) {
            openExternalUrl(event.bean.url);
        }
    }

    /** The book being loaded has opened (the loading screen took it): the host's loading ends. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishViewOpenBook(BookOpenEvent event) {
        hideLoadingDialog();
    }

    /** Loading the book failed: the host's loading ends. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishViewNotOpenBook(BookNotOpenEvent event) {
        hideLoadingDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadErr(DownloadFailEvent event) {
        // The loading dialog ends before the error shows.
        hideLoadingDialog();
        showToast(R.string.host_download_error);
    }

    /** A study-point web page asked for the main page: every page over it closes. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void webSwitchMain(SwitchMainPageEvent event) {
        // backToHome pops every page on this host's back stack.
        backToHome();
    }

    /** A study-point web page asked for sign-in: the login page. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void webLogin(WebPageLoginEvent event) {
        showLogin();
    }

    /** The media controls (player bar) go into the host's media control container, when it has one. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCreateMediaCtl(CreateMediaCtlEvent event) {
        FragmentManager fm = getSupportFragmentManager();
        // Added only when this host's layout has the media container, no controls are there yet
        // and a commit is possible, so repeated events do not stack a second bar.
        if (findViewById(R.id.frag_container_media_ctl_book_store) != null && fm.findFragmentByTag("FRAG_MEDIA_CTL") == null && canCommit()) {
            fm.beginTransaction().add(R.id.frag_container_media_ctl_book_store, MultimediaCtlFragment.newInstance(), "FRAG_MEDIA_CTL").commitAllowingStateLoss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDestroyMediaCtl(DestroyMediaCtlEvent event) {
        FragmentWorker.removeFragment(getSupportFragmentManager(), "FRAG_MEDIA_CTL");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void removeAllCtl(RemoveAllCtlEvent event) {
        // Same removal as onDestroyMediaCtl; the event itself is not read.
        onDestroyMediaCtl(null);
    }

    /** The playback service (the media session) starts. */
    @Subscribe
    public void onCreateMultiMediaSession(CreateMultiMediaSessionEvent event) {
        // With no threadMode, EventBus delivers on the posting thread, so startService is called
        // from whichever thread posted the event.
        startService(new Intent(this, MultimediaService.class));
    }

    /** The playback service stops and its controls go. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDestroyMediaSessionAndCTLEvent(DestroyMediaSessionEvent event) {
        // The service stops before its controls are removed.
        stopService(new Intent(this, MultimediaService.class));
        onDestroyMediaCtl(null);
    }

    /** Shows (flag set) or hides the host's media control container. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RecommendCtlConEvent(FlagOnly event) {
        View ctl = findViewById(R.id.frag_container_media_ctl_book_store);
        // Hosts whose layout lacks the container ignore the event.
        if (ctl != null) ctl.setVisibility(event.flag ? View.VISIBLE : View.GONE);
    }

    /** A course's collected cards: the course's card page. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavCardActivity(RefPair event) {
        // A new card info is built from the event's book and course, with the remaining fields
        // null or 0.
        FragmentWorker.openCourseCard(getSupportFragmentManager(), event.book, containerId,
                new CourseCardInfo(event.book, event.course, null, 0, 0, 0));
    }

    /** A book's collections: its collected cards (index 0) or its wrong tests, as web pages. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavSelectAction(IndexedBean event) {
        // Index 0 picks cardUrl and any other index picks wrongUrl; a null or empty url opens
        // nothing.
        String url = event.index == 0 ? event.count.cardUrl : event.count.wrongUrl;
        if (url != null && !url.isEmpty()) PureWebActivity.startWithToken(this, url, "FRAG_WEB_URL");
    }

    /** The member's study (read) record page. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenStudyRecordPage(StudyRecordPageEvent event) {
        FragmentWorker.addReadRecordFragment(getSupportFragmentManager(), "FRAG_READ_RECORD", containerId);
    }

    /** A class's record button: the study record page. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenStudyRecordPage(RefPairFinal event) {
        // The null is cast so that the StudyRecordPageEvent overload is the one called.
        onOpenStudyRecordPage((StudyRecordPageEvent) null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenStudyRecordPage(OpenStudyRecordPageEvent event) {
        // Same page as the RefPairFinal route; the event is not read.
        onOpenStudyRecordPage((StudyRecordPageEvent) null);
    }

    /** The books of the member's classes. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenClassroomBook(OpenClassroomBookEvent event) {
        FragmentWorker.addClassroomFragment(getSupportFragmentManager(), "FRAG_CLASSROOM", containerId);
    }

    /** A class chosen for a course: the course's content. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClassroomChoose(ConfigLoad event) {
        addCourseContentFragment(event.courseCard);
    }

    /** The series a detail page asked for has loaded: the host's loading ends. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void BookDetailClickEvent(QueryState event) {
        hideLoadingDialog();
    }

    /** This host plays no music itself; hosts with a player (BaseActivity) pause it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pauseMusicEvent(PauseMusicEvent event) {
    }

    /** The events below carry no column, book, jump target or training, so there is nothing to open. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpecialColumnDetailClick(SpecialColumnDetailClickEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBookItemClick(BookItemClickEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDirectJumpEvent(DirectJumpEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrainingDetailClick(TrainingDetailClickEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrainingItemDescriptionClick(TrainingItemDescriptionEvent event) {
    }

    /** The host has no point (badge) view to show or hide. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showPoint(PointShowEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showPoint(PointHideEvent event) {
    }

    /** The baby's growth record page. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBabyGRShow(BabyGrShowEvent event) {
        // Added on the back stack, so back closes the growth record page; the commit allows state
        // loss.
        getSupportFragmentManager().beginTransaction().add(containerId, BabyGrowthRecordFragment.newInstance(), "FRAG_BABY_GR")
                .addToBackStack(null).commitAllowingStateLoss();
    }

    /** The baby's ability series (named by the server's app info): its detail page. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBabyAbilityShow(BabyAbilityShowEvent event) {
        // The series id and identifier come from AppFlags, not from the event.
        FragmentWorker.openSeriesDetail(getSupportFragmentManager(), AppFlags.getAbilitySeriesId(), AppFlags.getAbilitySeriesIdentifier(),
                0, null, null, containerId, null, null, null, null);
    }

    /** The training menu, or a course's way to its training: the member's trainings. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrainingMenuClick(TrainingMenuClickEvent event) {
        FragmentWorker.addTrainingMoreFragment(getSupportFragmentManager(), "FRAG_TRAINING_MORE", containerId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void courseToTrainingFragment(CourseToTrainingEvent event) {
        // Routes to the training menu's handler; the event is not read.
        onTrainingMenuClick(null);
    }
}
