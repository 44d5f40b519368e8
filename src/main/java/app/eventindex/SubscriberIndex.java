/*
 * Supplies EventBus with a prebuilt table of which methods on which classes receive which event
 * types, so registering a subscriber can skip scanning its methods by reflection. A static
 * initializer fills one shared HashMap through putIndex, once, when the class is first
 * initialised, and getSubscriberInfo then answers EventBus's per-class queries from that map. Each
 * entry pairs a method name with its single event parameter type, plus an optional thread mode
 * and, in a few entries, priority 0 with sticky delivery. The map is keyed by the exact Class
 * object, so a second putIndex for a class replaces the first. None of this takes effect unless an
 * instance is added to the bus builder as an index before the bus is built.
 */
package app.eventindex;

import app.model5.AccountRef;
import appevent.ActivateEvent;
import app.model5.AddCollEvent;
import appevent.ApCloseEvent;
import app.model5.BeanRef;
import app.model5.BeanWrapper;
import appevent.BookItemClickEvent;
import appevent.BookRecommendInfoEvent;
import app.model5.BoolBox;
import app.model5.BoolField;
import app.model5.BoolFlag;
import app.model5.BoolWrapper;
import appevent.BooleanField;
import events.SectionMoreEvent;
import events.PlayNextEvent;
import appevent.ChildCheck;
import appevent.ChildFragmentCarrier;
import appevent.CommitClickEvent;
import app.model5.ConfigLoad;
import appevent.CourseExamContentEvent;
import appevent.CourseToTrainingEvent;
import app.model5.DataRef;
import appevent.DirectJumpEvent;
import app.model5.FinalFlagBox;
import app.model5.FlagOnly;
import app.model5.FlaggedRef;
import app.model5.FlaggedText;
import appevent.GetBookInfoEvent;
import app.model5.HotItemStub;
import app.model5.IndexedBean;
import app.model5.IndexedRef;
import app.model5.InfoRef;
import app.model5.IntBox;
import app.model5.IntHolder;
import app.model5.IntPairHolder;
import app.model5.ItemList;
import app.model5.ItemStub;
import app.model5.KeyedValue;
import appevent.LastStudyIdEvent;
import app.model5.LinkRef;
import appevent.MailTelEvent;
import app.model5.MarkerStub;
import app.model5.MetaStub;
import app.model5.NamedIntHolder;
import app.model5.NamedRef;
import app.model5.NoteStub;
import app.model5.OptionStub;
import app.model5.OrderStub;
import app.model5.OrgRef;
import appevent.PayGetSeriesSuccessEvent;
import appevent.PromoDataEvent;
import app.model5.QueryState;
import appevent.RecordPostEvent;
import app.model5.RecordStub;
import app.model5.RefHolder;
import app.model5.RefList;
import app.model5.RefPair;
import app.model5.RefPairBean;
import app.model5.RefPairFinal;
import app.model5.RefPairHolder;
import app.model5.RefWrapper;
import appevent.ReqTrainingListEvent;
import app.model5.ResultFlagged;
import app.model5.ScopedRef;
import app.model5.SectionStub;
import app.model5.SourceRef;
import appevent.SpecialColumnDetailClickEvent;
import app.model5.SplitResult;
import appevent.StudyRecordPageEvent;
import app.model5.TaggedRefs;
import app.model5.TextHolder;
import app.model5.TextRef;
import app.model5.TitledRef;
import app.model5.TripleRef;

import arevent.ArActionClickEvent;

import audio.JsonWrapper;

import babyevent.BabyAbilityShowEvent;
import babyevent.BabyGrShowEvent;
import babyevent.BabyInfoChangeEvent;
import babyevent.BabyInitEvent;
import babyevent.ChildHideInputEvent;
import babyevent.CloseChildFragEvent;
import babyevent.CloseErrAlertEvent;
import babyevent.GetBabyInfoEvent;
import babyevent.GetLocalDataEvent;
import babyevent.GrAddDateClickEvent;
import babyevent.SaveGrSuccessEvent;

import app.bitmap.BitmapItem;

import app.bookdetail.BookDetailBaseFragment;
import bookdetail.NodeStubHolder;

import castevent.PlayVideoEvent;
import castevent.TransportStateEvent;

import cateevent.TopLevelSelectEvent;

import com.pader.myboardlib.utils.UndoEventBus;
import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.activity.BaseActivity2;
import com.bravano.vvportal.activity.BookActivity;
import com.bravano.vvportal.activity.BookSetActivity;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.activity.BookcaseHost;
import com.bravano.vvportal.activity.HostActivity;
import com.bravano.vvportal.activity.PDFVideoActivity;
import com.bravano.vvportal.activity.RefuseEvent;
import com.bravano.vvportal.activity.ScreeProjectionActivity;
import com.bravano.vvportal.aliyunplay.LiveActivity;
import com.bravano.vvportal.baby.BabyGRAddFragment;
import com.bravano.vvportal.baby.BabyGrowthRecordFragment;
import com.bravano.vvportal.baby.BabyInfoChangeFragment;
import com.bravano.vvportal.baby.BabyInitFragment;
import com.bravano.vvportal.browser.BrowserActivity;
import com.bravano.vvportal.browser.PureWebActivity;
import com.bravano.vvportal.course.ui.ClassHourMenuFragment;
import com.bravano.vvportal.course.ui.CourseClassroomRegFragment;
import com.bravano.vvportal.course.ui.CourseContentFragment;
import com.bravano.vvportal.course.ui.CourseDetailFragment;
import com.bravano.vvportal.course.ui.CourseDetailIntroFragment;
import com.bravano.vvportal.course.ui.CourseDetailUIModelMuke;
import com.bravano.vvportal.course.ui.CourseExamActivity;
import com.bravano.vvportal.course.ui.OralSimuDetailFragment;
import com.bravano.vvportal.course.ui.PsychologicalTestsDetailFragment;
import com.bravano.vvportal.course.ui.card.CardButtonEvent;
import com.bravano.vvportal.course.ui.card.CourseCardActivity;
import com.bravano.vvportal.course.ui.card.CourseCardFinishFragment;
import com.bravano.vvportal.course.ui.card.CourseCardFragment;
import com.bravano.vvportal.course.ui.card.CourseSelectFragment;
import com.bravano.vvportal.course.ui.card.CourseSelectPageFragment;
import com.bravano.vvportal.course.ui.ppt.CoursePPTActivity;
import com.bravano.vvportal.course.ui.ppt.CoursePPTContentFragment;
import com.bravano.vvportal.dict.DictActivity;
import com.bravano.vvportal.dict.fav.DictFavContentFragment;
import com.bravano.vvportal.dict.fav.FavDeleteEvent;
import com.bravano.vvportal.dict.interpret.DictInterpretContentFragment;
import com.bravano.vvportal.dict.interpret.DictInterpretFragment;
import com.bravano.vvportal.dict.main.DictMainFragment;
import com.bravano.vvportal.dict.search.DictSearchAdvFragment;
import com.bravano.vvportal.dict.search.DictSearchFragment;
import com.bravano.vvportal.electronictextbook.ElectronicTextBookDetailFragment;
import com.bravano.vvportal.meltetor.activity.MelteTorActivity;
import com.bravano.vvportal.meltetor.activity.fragment.MelteTorPageFragment;
import com.bravano.vvportal.meltetor.menu.AnnotationFragment;
import com.bravano.vvportal.meltetor.menu.BookmarkMenuFragment;
import com.bravano.vvportal.meltetor.search.MelteTorSearchFragment;
import com.bravano.vvportal.meltetor.toolbar.FontPageFragment;
import com.bravano.vvportal.evaluate.EvaluateFragment;
import com.bravano.vvportal.exam.oralsimu.OralSimuActivity;
import com.bravano.vvportal.fragment.BookDetailFragment;
import com.bravano.vvportal.fragment.BookRecommendFragment;
import com.bravano.vvportal.fragment.BookshelfFragment;
import com.bravano.vvportal.fragment.HomeFragment;
import com.bravano.vvportal.fragment.LogPushFragment;
import com.bravano.vvportal.fragment.QuitViewerFragment;
import com.bravano.vvportal.fragment.SeriesDetailFragment;
import com.bravano.vvportal.fragment.SpecialDetailFragment;
import com.bravano.vvportal.fragment.WebUrlDetailFragment;
import com.bravano.vvportal.fragment.dialog.BookLoadDialogFragment;
import com.bravano.vvportal.fragment.dialog.DataDialogFragment;
import com.bravano.vvportal.fragment.dialog.QRActivateFragment;
import com.bravano.vvportal.fragment.dialog.ShareDialogFragment;
import com.bravano.vvportal.fragment.musicbookfragments.AlteToBoardFragment;
import com.bravano.vvportal.fragment.musicbookfragments.AlteToToolFragment;
import com.bravano.vvportal.loading.LoadingFirstVideoEvent;
import com.bravano.vvportal.loading.ViewerLoadingActivity;
import com.bravano.vvportal.login.ForgetPwdFragment;
import com.bravano.vvportal.login.LoginFragment;
import com.bravano.vvportal.login.RegisterFragment;
import com.bravano.vvportal.login.RegisterOneFragment;
import com.bravano.vvportal.login.RegisterTwoFragment;
import com.bravano.vvportal.microlib.CateLevelTopListEvent;
import com.bravano.vvportal.microlib.MicroLibActivity;
import com.bravano.vvportal.microlib.cate.CateItemClickEvent;
import com.bravano.vvportal.microlib.cate.MicroLibCateFragment;
import com.bravano.vvportal.microlib.cate.MicroLibCateItemFragment;
import com.bravano.vvportal.microlib.detail.MicroLibGroupDetailFragment;
import com.bravano.vvportal.microlib.detail.MicroLibItemDetailFragment;
import com.bravano.vvportal.microlib.favorite.FavoriteFragment;
import com.bravano.vvportal.microlib.page.MicroLibPageFragment;
import com.bravano.vvportal.microlib.search.DoReqEvent;
import com.bravano.vvportal.microlib.search.MicroLibAdvResultFragment;
import com.bravano.vvportal.microlib.search.MicroLibSearchFragment;
import com.bravano.vvportal.microlib.search.ResetResultPageEvent;
import com.bravano.vvportal.microlib.search.SearchPageSelectedEvent;
import com.bravano.vvportal.microlib.search.SwitchPageDoSearchEvent;
import com.bravano.vvportal.multimedia.MultimediaActivity;
import com.bravano.vvportal.multimedia.info.MultimediaMainFragment;
import com.bravano.vvportal.multimedia.playback.LessonPlayStartEvent;
import com.bravano.vvportal.multimedia.playback.MultimediaService;
import com.bravano.vvportal.multimedia.playback.SpeedCloseEvent;
import com.bravano.vvportal.multimedia.video.MultimediaCtlFragment;
import com.bravano.vvportal.multimedia.video.MultimediaVideoFragment;
import com.bravano.vvportal.personal.BookcaseFragment;
import com.bravano.vvportal.personal.ChangePwdFragment;
import com.bravano.vvportal.personal.CheckVipFragment;
import com.bravano.vvportal.personal.ClassroomFragment;
import com.bravano.vvportal.personal.MessageFragment;
import com.bravano.vvportal.personal.LearningFragment;
import com.bravano.vvportal.personal.PersonalDataFragment;
import com.bravano.vvportal.personal.PersonalFragment;
import com.bravano.vvportal.personal.PurchaseFragment;
import com.bravano.vvportal.point.PointHideEvent;
import com.bravano.vvportal.point.PointShowEvent;
import com.bravano.vvportal.promo.CanvasserFragment;
import com.bravano.vvportal.promo.PromoFragment;
import com.bravano.vvportal.recharge.RechargeCoinClickEvent;
import com.bravano.vvportal.recharge.RechargeCoinsEvent;
import com.bravano.vvportal.recharge.RechargeFragmentV2;
import com.bravano.vvportal.recyclerview.viewholder.BannerResourceDownloadHolder;
import com.bravano.vvportal.recyclerview.viewholder.CustomPersonalHolder;
import com.bravano.vvportal.recyclerview.viewholder.FilterItemEvent;
import com.bravano.vvportal.recyclerview.viewholder.LastStudyHolder;
import com.bravano.vvportal.screeprojection.DisconnectEvent;
import com.bravano.vvportal.screeprojection.ProjectionAdapter;
import com.bravano.vvportal.screeprojection.ProjectionConnectEvent;
import com.bravano.vvportal.screeprojection.ProjectionDestroyEvent;
import com.bravano.vvportal.screeprojection.ProjectionDevice;
import com.bravano.vvportal.screeprojection.ProjectionErrorEvent;
import com.bravano.vvportal.search.view.SearchMoreEvent;
import com.bravano.vvportal.search.view.SearchResultClickEvent;
import com.bravano.vvportal.search.view.ViewerSearchFragment;
import com.bravano.vvportal.splash.WelcomeActivity;
import com.bravano.vvportal.splash.WelcomeActivityBeforInit;
import com.bravano.vvportal.training.TrainingDetailHourJobFragment;
import com.bravano.vvportal.viewer.pdf.toolbar.BookToolBarFragment;
import com.bravano.vvportal.viewer.questionbank.QuestionPaperFragment;
import com.bravano.vvportal.vip.AgreePrivacyFragment;
import com.bravano.vvportal.vip.CloseVipRecordEvent;
import com.bravano.vvportal.vip.VIPFragment;
import com.bravano.vvportal.vip.VIPGoodsFragment;
import com.bravano.vvportal.vip.VipDetailFragment;
import com.bravano.vvportal.webapp.activity.webAppMianActivity;
import com.bravano.vvportal.wordmemory.activity.WordMemoryActivity;
import com.bravano.vvportal.wordmemory.activity.WordsBookDetailActivity;
import com.bravano.vvportal.wordmemory.activity.WordsMemoryMainActivity;
import com.bravano.vvportal.wordmemory.activity.WordsMemorySearchActivity;

import courseevent.CardChangedEvent;
import courseevent.CardDetailEvent;
import courseevent.CcaFinishEvent;
import courseevent.ClassroomChosenEvent;
import courseevent.ClassroomIdConfirmedEvent;
import courseevent.ClassroomInfoEvent;
import courseevent.CleanEvent;
import courseevent.CourseCardInfo;
import courseevent.PopupReturnEvent;
import courseevent.DelCollectEvent;
import courseevent.DictHighlightEvent;
import courseevent.ElectronicTextBookRefreshEvent;
import courseevent.FirstViewPositionEvent;
import courseevent.HighlightEvent;
import courseevent.JoinSuccessEvent;
import courseevent.OpenCardActEvent;
import courseevent.OpenNextLessonEvent;
import courseevent.PageDrawingEvent;
import courseevent.PageSelectEvent;
import courseevent.PaintClickEvent;
import courseevent.PptMenuEvent;
import courseevent.PptPageLoadedEvent;
import courseevent.RedoEvent;
import courseevent.RemoteDataFinishEvent;
import courseevent.SaveCollectEvent;
import courseevent.MenuScrollEvent;
import courseevent.ShowErrToastEvent;
import courseevent.StarDataReadyEvent;
import courseevent.TopBarHideEvent;
import courseevent.TurnClickEvent;
import courseevent.UndoEvent;
import courseevent.WebPageStateEvent;

import dataevent.DataEvent;
import app.data.ReturnDataEvent;

import dictevent.AboutClickEvent;
import dictevent.AddHistoryEvent;
import dictevent.AdvResultEvent;
import dictevent.BuyClickEvent;
import dictevent.ClearAllFragmentEvent;
import dictevent.CourseBookClickEvent;
import dictevent.DictInitFailEvent;
import dictevent.FavChangeEvent;
import dictevent.FavClickEvent;
import dictevent.FavDetailEvent;
import dictevent.FavDetailListEvent;
import dictevent.FontSizeClickEvent;
import dictevent.HelpClickEvent;
import dictevent.InterpretReturnEvent;
import dictevent.InterpretTitleClickEvent;
import dictevent.JumpWordEvent;
import dictevent.LoadMoreStopEvent;
import dictevent.OpenInterpretEvent;
import dictevent.OpenSearchEvent;
import dictevent.PersonalClickEvent;
import dictevent.PopWordEvent;
import dictevent.PrivacyClickEvent;
import dictevent.RefreshBookOverEvent;
import dictevent.ScrollToTopEvent;
import dictevent.SearchFinishEvent;
import dictevent.SearchLimitEvent;
import dictevent.SearchLimitToBuyEvent;
import dictevent.ShowAdvSearchEvent;
import dictevent.SizeChangeEvent;
import dictevent.TimesClickEvent;
import dictevent.TitleUpdateEvent;
import dictevent.WordDataEvent;

import download.BookDownloadEvent;
import app.bookzip.BookZipErrorEvent;
import event.DownloadFailEvent;
import download.LessonDownloadOkEvent;

import app.model3.AttachmentList;
import app.model3.BlankPlaceholder;
import app.model3.CheckedCount;
import app.model3.Dimensions;
import epubevent.DownloadUpdateEvent;
import app.model3.EmptyState;
import app.model3.EnabledHolder;
import app.model3.FlagHolder;
import app.model3.IdHolder;
import app.model3.IdLabel;
import app.model3.IndexHolder;
import app.model3.ItemInfo;
import app.model3.LabeledCount;
import app.model3.LessonHolder;
import app.model3.LessonList;
import app.model3.LevelText;
import app.model3.ListState;
import app.model3.NameHolder;
import app.model3.NoteCancelEvent;
import app.model3.NoteDeleteEvent;
import app.model3.NoteSaveEvent;
import app.model3.OffsetBox;
import epubevent.PageEvent;
import app.model3.Pair2;
import app.model3.PlayerState;
import app.model3.PositionBox;
import epubevent.QuitBookEvent;
import app.model3.ResourceInfo;
import app.model3.ScaledLabel;
import epubevent.ShareNoteEvent;
import epubevent.ShareNoteInFriendEvent;
import epubevent.ShareNoteInLifeEvent;
import epubevent.ShowAltDataEvent;
import epubevent.ShowBookPageEvent;
import app.model3.SizedValue;
import epubevent.SwitchMenuItemEvent;
import epubevent.SwitchWebviewAudioEvent;
import app.model3.TextStyle;
import app.model3.TitleHolder;
import app.model3.ToggleFlag;
import app.model3.ToggleHolder;
import epubevent.TurnChapterEvent;
import app.model3.ValueHolder;
import app.model3.VisibilityState;

import app.meltetor.setting.EpubSettingFragment;
import app.meltetor.setting.ReaderSettingFragment;

import app.exam.invigilate.ExamInvigilateActivity;

import examevent.GoActEvent;
import examevent.GoReadCommentEvent;
import examevent.GoSettingEvent;
import examevent.GoSimulateEvent;

import java.util.HashMap;
import java.util.Map;

import liveevent.BookInfoEvent;
import liveevent.PerformClickEvent;

import loadingevent.BookNotOpenEvent;
import loadingevent.BookOpenEvent;
import loadingevent.FirstVideoLessonEvent;
import loadingevent.UpdateProgressEvent;
import loadingevent.VideoDragTimeEvent;

import loginevent.BindMailEvent;
import loginevent.BindPhoneEvent;
import loginevent.BindPhoneResponseEvent;
import loginevent.BindQqEvent;
import loginevent.BindWxCallbackEvent;
import app.holder.BooleanHolder;
import loginevent.CloseRegisterOneEvent;
import loginevent.CloseRegisterResultEvent;
import loginevent.CloseRegisterTwoEvent;
import app.holder.ConfigHolder;
import event.TouchEvent;
import event.BackEvent;
import event.ChangePwdSuccessEvent;
import app.holder.MarkerC;
import loginevent.LoginCancelEvent;
import loginevent.LoginCloseEvent;
import loginevent.LoginFailEvent;
import app.holder.ObjectHolder;
import loginevent.QqLoginCancelEvent;
import loginevent.QqLoginErrorEvent;
import loginevent.RegisterOneSuccessEvent;
import loginevent.RegisterTwoSuccessEvent;
import app.holder.StringPair;
import loginevent.ThirdLoginBindPhoneEvent;
import loginevent.ThirdLoginFailEvent;
import loginevent.ThirdLoginSetBtnEvent;
import loginevent.ThirdLoginSuccessEvent;
import loginevent.UnbindMailEvent;
import event.UnbindPnEvent;
import loginevent.UnbindQqEvent;
import loginevent.UnbindWxEvent;
import loginevent.UserAuthInfoEvent;

import mediaevent.BookChangeEvent;
import mediaevent.CourseNameEvent;
import mediaevent.CoverChangeEvent;
import mediaevent.CreateMediaCtlEvent;
import mediaevent.CreateMultiMediaSessionEvent;
import mediaevent.DestroyMediaCtlEvent;
import mediaevent.DestroyMediaSessionEvent;
import mediaevent.NotifyBuyEvent;
import app.model5.LevelStub;
import playback.PlaylistPlayingEvent;
import mediaevent.RefreshEvent;
import mediaevent.RefreshViewEvent;
import mediaevent.RemoveAllCtlEvent;
import mediaevent.RichUrlChangeEvent;
import playback.ServiceConnectedEvent;
import playback.ServiceDisconnectedEvent;

import messageevent.GetDataFromServerEvent;
import worker.GetMessageEvent;
import app.worker.ResultPair;

import microlibevent.CateClickEvent;
import event.ChannelEvent;
import microlibevent.DetailSearchEvent;
import app.event.FavoriteChangedEvent;
import microlibevent.GroupDetailDataEvent;
import microlibevent.HotWordEvent;
import microlibevent.ItemDetailDataEvent;
import microlibevent.KeywordReadyEvent;
import microlibevent.MicroLibCateDataEvent;
import microlibevent.OpenGroupDetailEvent;
import microlibevent.OpenItemDetailEvent;
import event.PageListEvent;
import microlibevent.RefreshItemHistoryEvent;
import microlibevent.SearchButtonEvent;
import microlibevent.SearchClickEvent;
import event.SearchEvent;
import microlibevent.SearchImgBindEvent;
import search.SearchResult;

import app.model.BooleanValue;
import userevent.CheckVipClickEvent;
import app.model.DatedCount;
import userevent.GiveCoinEvent;
import app.model.IntPair;
import app.model.NamedCount;
import model.NickNameModEvent;
import app.model.StringValue;
import userevent.UserCancelClickEvent;
import userevent.UserCancelSuccessEvent;
import app.model.VipDetailEvent;
import app.model.WebPageLoginEvent;
import app.model.SwitchMainPageEvent;

import app.alteto.ItemSelection;
import app.alteto.NamedToggle;
import app.alteto.PositionEvent;

import app.musicplayer.AnnotationQuitEvent;
import app.musicplayer.BoolValue;
import app.musicplayer.IntValue;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

import pay.flow.OrderEvent;
import pay.flow.PayFailEvent;
import pay.flow.PayFinishEvent;

import pdfevent.AcceptRefreshPageEvent;
import pdfevent.BtnQuestionCheckVisibilityEvent;
import pdfevent.PdfPagerScrollEvent;
import pdfevent.QuestionCheckClickEvent;

import app.multimedia.playlist.MultimediaPlaylistFragment;

import questionevent.ClickQuestionItemEvent;
import questionevent.CommitAnswerEvent;
import questionevent.HighlightAnswerBlankEvent;
import of.QuestionClickEvent;

import questionpage.ClearVideoEvent;
import questionpage.QuestionGroupFragment;
import questionpage.QuestionHostFragment;

import event.ErrorEvent;
import shareevent.ShareFailEvent;
import shareevent.ShareSuccessEvent;
import event.UrlEvent;

import appevent.QuitEvent;

import trainingevent.OpenClassroomBookEvent;
import trainingevent.OpenStudyRecordPageEvent;
import trainingevent.TrainingDetailClickEvent;
import trainingevent.TrainingItemDescriptionEvent;
import trainingevent.TrainingJobReturnEvent;
import trainingevent.TrainingMenuClickEvent;
import trainingevent.TrainingMoreClickEvent;


import vipevent.CloseGoodsEvent;
import pay.flow.PaySuccessEvent;

import app.webapp.CourseWebFragment;
import app.webapp.HomeWebFragment;
import app.webapp.WebAppFragment;
import app.webapp.WebAppHomeFragment;

import app.webcache.BottomBarControlEvent;
import app.webcache.IpInfoEvent;
import app.webcache.JumpToPageEvent;
import app.webcache.LoginRemoveEvent;
import app.webcache.LoginSuccessEvent;
import app.webcache.PageSwitchEvent;
import app.webcache.ReplaceTokenTask;
import app.webcache.TokenRefreshRequest;

import bg.AppExitEvent;
import wordevent.PauseMusicEvent;
import wordevent.ProbationFinishEvent;
import wordevent.ResetInitEvent;
import app.event.SpeedChangeEvent;
import app.holder.TargetHolderJ;
import app.model5.DictEntryStub;
import app.model5.JoinStub;
import app.model5.NodeStub;
import app.model5.PairRef;
import com.bravano.vvportal.personal.OrderListFragment;
import com.bravano.vvportal.vip.PurchaseRecordRefreshEvent;
import courseevent.MenuScreenEvent;
import courseevent.MenuSelectEvent;
import df.LinkEvent;
import event.GetCodeEvent;
import event.ModifyPasswordEvent;
import event.VerifyCodeEvent;
import events.ChildReturnEvent;
import events.MessageFlagEvent;
import events.ShowEditEvent;
import of.QuestionPaperCloseEvent;
import video.ClickVideoEvent;
import vipevent.VipDetailRefreshEvent;
import wallet.WalletUpdateEvent;
import we.MaxPositionEvent;
import wordevent.CloudSyncFailEvent;
import wordevent.CloudUpdateFinishEvent;
import wordevent.ErrorViewEvent;
import wordevent.LearnFinishEvent;
import wordevent.WordsInitFinishEvent;

/**
 * EventBus reaches this type through the SubscriberInfoIndex interface while it registers a
 * subscriber. It keeps no per-instance state: every instance reads the same static map, so any
 * number of instances give identical answers.
 */
public class SubscriberIndex implements SubscriberInfoIndex {
    /**
     * Maps a subscriber class to the description of its handlers. All writes happen inside the
     * static initializer below, which the JVM completes before any thread can call
     * getSubscriberInfo, and no shown code writes to it afterwards, so every later access is a
     * read.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        // The map must be created before the first putIndex call, because static initializers run
        // top to bottom and putIndex writes straight into this field. Moving this assignment below
        // any putIndex would fail with a NullPointerException, surfacing as an
        // ExceptionInInitializerError when the class is first used.
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // EventBus turns each SubscriberMethodInfo into a real Method by looking up a method
        // declared directly on the keyed class with that name and exactly that one parameter type.
        // Renaming a handler, changing its parameter type or moving it to a superclass without
        // editing the string here still compiles, but registration then throws at runtime. Because
        // EventBus uses this entry instead of scanning the class, a handler added to the class but
        // not listed here is never called. ThreadMode.MAIN runs the call on the Android main
        // thread, inline if posted from it, otherwise queued there.
        putIndex(new SimpleSubscriberInfo(DictFavContentFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onDelClick", FavDeleteEvent.class, ThreadMode.MAIN),
        }));

        // RecordStub is not exclusive to this class: handlers for it are also listed for
        // BookDetailBaseFragment, PersonalDataFragment, PurchaseFragment, BookcaseHost,
        // NodeStubHolder, QuitViewerFragment and BookshelfFragment, so one post reaches every
        // registered instance of each. PayGetSeriesSuccessEvent likewise also goes to
        // BookLoadDialogFragment's onGetBookSuccess.
        putIndex(new SimpleSubscriberInfo(SeriesDetailFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onPayGetSeriesSuccess", PayGetSeriesSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSeriesDetailSuccess", NamedRef.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onQuitViewer", RecordStub.class, ThreadMode.MAIN),
        }));

        // The six drawing and page events each have their own class, so a post of UndoEvent, for
        // example, invokes only onUndo here. CoursePPTActivity's entry lists just PptMenuEvent, so
        // these drawing commands reach no indexed handler of the activity.
        putIndex(new SimpleSubscriberInfo(CoursePPTContentFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onDrawingReady", PageDrawingEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onContentReady", PptPageLoadedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPaintClick", PaintClickEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUndo", UndoEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRedo", RedoEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onClean", CleanEvent.class, ThreadMode.MAIN),
        }));

        // Nine of the ten handlers run on the main thread; onMarsRecordSuccess has no thread mode,
        // so it takes EventBus's default POSTING mode and runs synchronously on whichever thread
        // posted the SourceRef, which need not be the main thread. The RefreshEvent and LevelStub
        // pair also appears in BookStoreActivity as onLogin and onLogout, so a login or logout
        // post reaches both the service and that activity when both are registered.
        putIndex(new SimpleSubscriberInfo(MultimediaService.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onNotifyLogin", RefreshEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNotifyLogout", LevelStub.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNotifyBuy", NotifyBuyEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("loginCancel", LoginCancelEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("isScreenEvent", ProjectionConnectEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLessonDownloadOK", LessonDownloadOkEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPlayNextEvent", PlayNextEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("setMaxPositionEvent", IntHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSpeedUpdate", SpeedChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMarsRecordSuccess", SourceRef.class),
        }));

        // The three note events handled here (NoteDeleteEvent, NoteCancelEvent, NoteSaveEvent) are
        // also listed for MelteTorActivity, and NoteDeleteEvent for AnnotationFragment too, so one
        // delete post reaches the page fragment, the activity and the annotation list in a single
        // dispatch when each is registered. Any class can serve as an event type; TextStyle,
        // PlayerState and the other model types here are routed the same way as the named event
        // classes.
        putIndex(new SimpleSubscriberInfo(MelteTorPageFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onActivityEvent", TextStyle.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onTurnPageEvent", PlayerState.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVolumeTurnPageEvent", Pair2.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onShowBookPageEvent", ShowBookPageEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("clearSearchHighLight", VisibilityState.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSwitchTurnPageKind", ValueHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSwitchWebviewAudioEvent", SwitchWebviewAudioEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDeleteNoteEvent", NoteDeleteEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCancelEditNoteEvent", NoteCancelEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFinishNoteEvent", NoteSaveEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSyncBookNoteEvent", AttachmentList.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onHideActionModeEvent", IdHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNoteMenuClickedEvent", Dimensions.class, ThreadMode.MAIN),
        }));

        // A view holder registers like any other subscriber: it receives LastStudyIdEvent only
        // between its own register and unregister calls, and a holder created after a post gets
        // nothing from it, since this handler is not sticky.
        putIndex(new SimpleSubscriberInfo(LastStudyHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("getLastStudyIdEvent", LastStudyIdEvent.class, ThreadMode.MAIN),
        }));

        // PaySuccessEvent fans out widely: handlers for it are also listed for VipDetailFragment,
        // BookDetailBaseFragment, RechargeFragmentV2, PersonalFragment and CustomPersonalHolder,
        // so one successful-payment post reaches all of them that are registered at that moment.
        putIndex(new SimpleSubscriberInfo(VIPFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("closeGoodsFragment", CloseGoodsEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("closeVIPRecord", CloseVipRecordEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPaySuccess", PaySuccessEvent.class, ThreadMode.MAIN),
        }));

        // showLinkEvent and onRecordPullSuccess carry no thread mode and run on the posting
        // thread; the other five are moved to the main thread. The string must match the declared
        // name exactly, including case, so the class needs a method literally named AppQuitEvent
        // even though it begins with a capital letter.
        putIndex(new SimpleSubscriberInfo(BookActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAlteToMenuClickEvent", IntValue.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("showLinkEvent", LinkEvent.class),
            new SubscriberMethodInfo("onRecordPullSuccess", SplitResult.class),
            new SubscriberMethodInfo("onQuestionClick", QuestionClickEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCloseQuestionPaper", QuestionPaperCloseEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("viewMaxpostionEvent", MaxPositionEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("AppQuitEvent", AppExitEvent.class, ThreadMode.MAIN),
        }));

        // RefreshEvent is the login notification shared by many classes, so this onLogin runs
        // alongside the onNotifyLogin handlers of MultimediaService, WelcomeActivity,
        // RechargeFragmentV2 and the course selection fragments. ReplaceTokenTask is also indexed
        // for webAppMianActivity under replaceToken, so one token-replacement post reaches both
        // when both are alive.
        putIndex(new SimpleSubscriberInfo(BrowserActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogin", RefreshEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginResponse", TargetHolderJ.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("removeAllCtl", RemoveAllCtlEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("checkVipPayResultEvent", BooleanValue.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("loginSucess", LoginSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("replaceToken", ReplaceTokenTask.class, ThreadMode.MAIN),
        }));

        // This class is put a second time near the end of the static block with the same three
        // handlers; HashMap.put keeps the later SimpleSubscriberInfo, so this object is discarded
        // and an edit made only here would have no effect. onGetBookSuccess is listed twice, so
        // two overloads are needed, and since onGetBookSuccess and onGetBookFail both take
        // ResultFlagged, one ResultFlagged post invokes both methods.
        putIndex(new SimpleSubscriberInfo(BookLoadDialogFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onGetBookSuccess", ResultFlagged.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onGetBookSuccess", PayGetSeriesSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onGetBookFail", ResultFlagged.class, ThreadMode.MAIN),
        }));

        // GetCodeEvent and VerifyCodeEvent are also indexed for ForgetPwdFragment and
        // RegisterFragment, so if more than one of these screens is registered when a response
        // arrives, each one receives it. UnbindPnEvent, BindPhoneEvent and BindMailEvent are
        // shared with LearningFragment in the same way.
        putIndex(new SimpleSubscriberInfo(RegisterOneFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onBindMailEvent", BindMailEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("userUnbindPnEvent", UnbindPnEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserBindPhEvent", BindPhoneEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onGetCodeResponse", GetCodeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onBindPNResponse", BindPhoneResponseEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVerifyResponse", VerifyCodeEvent.class, ThreadMode.MAIN),
        }));

        // SearchMoreEvent is indexed under the same method name onSearchMoreClick for
        // MicroLibGroupDetailFragment and MicroLibSearchFragment as well, so one SearchMoreEvent
        // post reaches all three classes when their instances are registered.
        putIndex(new SimpleSubscriberInfo(ViewerSearchFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSearchResultClick", SearchResultClickEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSearchMoreClick", SearchMoreEvent.class, ThreadMode.MAIN),
        }));

        // Both handlers are main-thread, so visibility or scroll-state posts made from a
        // background thread are queued to the main thread rather than run inline on the poster.
        putIndex(new SimpleSubscriberInfo(BookToolBarFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("setBtnQuestionCheckVisibility", BtnQuestionCheckVisibilityEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPDFPagerScrollStateChange", PdfPagerScrollEvent.class, ThreadMode.MAIN),
        }));

        // AppExitEvent is indexed under ApplicationExit for this activity,
        // WordsBookDetailActivity, WordsMemorySearchActivity, MelteTorActivity and
        // WordMemoryActivity, and under AppQuitEvent for BookActivity and LiveActivity, so one
        // exit post reaches every registered instance of all seven. ProbationFinishEvent and
        // BooleanValue under checkVipPayResultEvent are shared with WordMemoryActivity.
        putIndex(new SimpleSubscriberInfo(WordsMemoryMainActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("ApplicationExit", AppExitEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("ProbationFinish", ProbationFinishEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("checkVipPayResultEvent", BooleanValue.class, ThreadMode.MAIN),
        }));

        // onPrivacyClick and onFavDetail are each listed with two event types, so each must exist
        // as two overloads. CloseAgreementEvent is a nested type of OrderListFragment, and it is
        // matched as that nested class.
        putIndex(new SimpleSubscriberInfo(DictActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCourseBookClick", CourseBookClickEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSearchLimit", SearchLimitEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSearchLimitToBuy", SearchLimitToBuyEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPaySuccess", PayFinishEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRefreshBookOver", RefreshBookOverEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onTimesClick", TimesClickEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFontSizeClick", FontSizeClickEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onBuyClick", BuyClickEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPrivacyClick", OrderListFragment.CloseAgreementEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPrivacyClick", PrivacyClickEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onHelpClick", HelpClickEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAboutClick", AboutClickEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFavDetail", FavDetailEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFavDetail", FavDetailListEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFavClick", FavClickEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPersonalClick", PersonalClickEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("openSearchFragment", OpenSearchEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("getNewDataByWordId", WordDataEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("openInterpretFragment", OpenInterpretEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("addHistoryByH5InsetWordJump", AddHistoryEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onInterpretTitleClick", InterpretTitleClickEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSizeChange", SizeChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("clearAllFragment", ClearAllFragmentEvent.class, ThreadMode.MAIN),
        }));

        // DataEvent is a different class from the PromoDataEvent that PromoFragment's onDataEvent
        // takes, so the shared method name links nothing; delivery depends only on the event
        // class.
        putIndex(new SimpleSubscriberInfo(DataDialogFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onDataEvent", DataEvent.class, ThreadMode.MAIN),
        }));

        // onCourseExamContent, onRecordPullSuccess and onMarsRecordSuccess have no thread mode and
        // run on the posting thread, while the other four go to the main thread.
        // ClassroomChosenEvent is also indexed for ElectronicTextBookDetailFragment,
        // ClassHourMenuFragment and CourseDetailIntroFragment, so choosing a classroom notifies
        // each of them that is registered.
        putIndex(new SimpleSubscriberInfo(CourseDetailFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCourseExamContent", CourseExamContentEvent.class),
            new SubscriberMethodInfo("onRecordPullSuccess", SplitResult.class),
            new SubscriberMethodInfo("scrollHead", MenuScrollEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onHighlight", HighlightEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMarsRecordSuccess", SourceRef.class),
            new SubscriberMethodInfo("onClassroomChosen", ClassroomChosenEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRefuseEvent", RefuseEvent.class, ThreadMode.MAIN),
        }));

        // Only ApplicationExit is indexed for this activity, so through the bus it reacts solely
        // to AppExitEvent; any other annotated method in the class is ignored while this entry
        // exists.
        putIndex(new SimpleSubscriberInfo(WordsBookDetailActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("ApplicationExit", AppExitEvent.class, ThreadMode.MAIN),
        }));

        // Same single exit handler as the activity above; each registered instance of each class
        // is notified independently by one AppExitEvent post.
        putIndex(new SimpleSubscriberInfo(WordsMemorySearchActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("ApplicationExit", AppExitEvent.class, ThreadMode.MAIN),
        }));

        // onPlayLesson and onChangeRichUrl both take RichUrlChangeEvent, so every such post calls
        // both methods on this fragment, and MultimediaMainFragment's onChangeRichUrl as well. In
        // the last entry the string names the method and the class literal names the event type;
        // they read alike but are matched separately, and names such as DestoryEvent must stay
        // exactly as declared.
        putIndex(new SimpleSubscriberInfo(MultimediaVideoFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onPlayLesson", RichUrlChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onChangeRichUrl", RichUrlChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("setCourseName", CourseNameEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSpeedUpdate", SpeedChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSpeedClose", SpeedCloseEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("DestoryEvent", ProjectionDestroyEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("ExitScreecEvent", ProjectionErrorEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("playVideoEvent", PlayVideoEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("TransportStateEvent", TransportStateEvent.class, ThreadMode.MAIN),
        }));

        // onPaySuccess is listed for BooleanValue and for PaySuccessEvent, so two overloads with
        // those parameter types must exist, and the posted object's class picks which one runs.
        // BooleanValue is the same type several other classes take under checkVipPayResultEvent
        // and payResultCallBack, so a BooleanValue post reaches those too.
        putIndex(new SimpleSubscriberInfo(VipDetailFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCloseAgreement", OrderListFragment.CloseAgreementEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginResponse", TargetHolderJ.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPaySuccess", BooleanValue.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPaySuccess", PaySuccessEvent.class, ThreadMode.MAIN),
        }));

        // setHightLight takes video.HighlightEvent, written fully qualified because the simple
        // name HighlightEvent is imported from courseevent; they are distinct classes and are
        // routed separately from each other. LessonDownloadOkEvent and BookDownloadEvent are
        // shared with SpecialDetailFragment under the same method names.
        putIndex(new SimpleSubscriberInfo(MultimediaPlaylistFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSetPlaylistPlaying", PlaylistPlayingEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("setHightLight", video.HighlightEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("performClickVideo", ClickVideoEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLessonDownloadOK", LessonDownloadOkEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onBookDownloadEvent", BookDownloadEvent.class, ThreadMode.MAIN),
        }));

        // DatedCount is the picked-date event for four classes: this one, BabyGRAddFragment,
        // BabyInfoChangeFragment and LearningFragment, all under onDatePicked. If two of them are
        // registered at the same moment, one picker post reaches both. CloseErrAlertEvent is
        // shared with BabyInfoChangeFragment.
        putIndex(new SimpleSubscriberInfo(BabyInitFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onDatePicked", DatedCount.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("closeErrAlert", CloseErrAlertEvent.class, ThreadMode.MAIN),
        }));

        // The activity listens for a single MarkerStub event; the handler name CutScreentEvent is
        // matched exactly as written, capital letter included.
        putIndex(new SimpleSubscriberInfo(CourseExamActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("CutScreentEvent", MarkerStub.class, ThreadMode.MAIN),
        }));

        // Keyed by the base fragment class. When a subclass registers, EventBus's finder walks up
        // the superclasses and asks this index for each, so these handlers are found for
        // subclasses too; because lookup uses the declaring class, the methods must be declared in
        // BookDetailBaseFragment itself. ServiceConnectedEvent and ServiceDisconnectedEvent also
        // reach MultimediaCtlFragment.
        putIndex(new SimpleSubscriberInfo(BookDetailBaseFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onPaySuccess", PaySuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPayGetBookSuccessEvent", ResultFlagged.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onBookDetailSuccess", KeyedValue.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("handleQuitViewer", RecordStub.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onServiceConnected", ServiceConnectedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onServiceDisconnected", ServiceDisconnectedEvent.class, ThreadMode.MAIN),
        }));

        // The baby-info events are handled here and in PersonalFragment under the same names, so
        // one profile change reaches both screens if both are registered. AccountRef, HotItemStub
        // and OrderStub are indexed only for this class.
        putIndex(new SimpleSubscriberInfo(HomeFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onBabyInfoChangeEvent", BabyInfoChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onGetBabyInfo", GetBabyInfoEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("showGiftCoinDialogFragment", AccountRef.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("fragmentReturnEvent", HotItemStub.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("qrCodeDialogFragmentShowEvent", OrderStub.class, ThreadMode.MAIN),
        }));

        // DictHighlightEvent is a separate class from the HighlightEvent taken by the course
        // fragments' onHighlight; the matching method names do not link the two routes.
        putIndex(new SimpleSubscriberInfo(DictMainFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFavChange", FavChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDictInitFail", DictInitFailEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onHighlight", DictHighlightEvent.class, ThreadMode.MAIN),
        }));

        // WebAppFragment, CourseWebFragment, HomeWebFragment and WebAppHomeFragment index the same
        // web-page handlers (loginSucess, checkVipPayResultEvent, reloadurl, and logingRemove for
        // three of them), so a login or page-switch post reaches every registered web screen. The
        // strings must stay identical to the declared method names as written.
        putIndex(new SimpleSubscriberInfo(WebAppFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("loginSucess", LoginSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("logingRemove", LoginRemoveEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("checkVipPayResultEvent", BooleanValue.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("reloadurl", PageSwitchEvent.class, ThreadMode.MAIN),
        }));

        // Shares DatedCount with the other baby and profile screens, so its onDatePicked also runs
        // when a date is picked for any of them while this fragment is registered.
        putIndex(new SimpleSubscriberInfo(BabyGRAddFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onDatePicked", DatedCount.class, ThreadMode.MAIN),
        }));

        // GetMessageEvent is also indexed for PersonalFragment under onGetMessage, so one
        // message-fetch post reaches both screens when both are registered.
        putIndex(new SimpleSubscriberInfo(MessageFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onGetMessage", GetMessageEvent.class, ThreadMode.MAIN),
        }));

        // RefreshEvent here is the same login notification that MultimediaService,
        // RechargeFragmentV2 and the course selection fragments handle as onNotifyLogin. MetaStub
        // and NoteStub are separate keys feeding the two AR handlers; ApCloseEvent is indexed only
        // here.
        putIndex(new SimpleSubscriberInfo(WelcomeActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAPClose", ApCloseEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onARMainEvent", MetaStub.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNotifyLogin", RefreshEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onARScanEvent", NoteStub.class, ThreadMode.MAIN),
        }));

        // The method name getBookInfoEvent is reused by MicroLibActivity and LiveActivity with
        // other parameter types (GetBookInfoEvent, BookInfoEvent); only the TitledRef type decides
        // which posts reach this holder.
        putIndex(new SimpleSubscriberInfo(BannerResourceDownloadHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("getBookInfoEvent", TitledRef.class, ThreadMode.MAIN),
        }));

        // Three independent main-thread handlers; payResultCallBack shares its BooleanValue type
        // with OralSimuDetailFragment and PsychologicalTestsDetailFragment, and
        // ClassroomChosenEvent is shared with the course detail screens.
        putIndex(new SimpleSubscriberInfo(ElectronicTextBookDetailFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("payResultCallBack", BooleanValue.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginResponse", TargetHolderJ.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onClassroomChosen", ClassroomChosenEvent.class, ThreadMode.MAIN),
        }));

        // FavoriteChangedEvent is also indexed for MicroLibItemDetailFragment under
        // onItemFavEvent, so one FavoriteChangedEvent post reaches both fragments when both are
        // registered.
        putIndex(new SimpleSubscriberInfo(FavoriteFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onItemFavEvent", FavoriteChangedEvent.class, ThreadMode.MAIN),
        }));

        // ClickQuestionItemEvent is indexed only for this fragment, on the main thread.
        putIndex(new SimpleSubscriberInfo(QuestionPaperFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onClickQuestionItem", ClickQuestionItemEvent.class, ThreadMode.MAIN),
        }));

        // IntBox under onNewsPraise is the fragment's only indexed event.
        putIndex(new SimpleSubscriberInfo(WebUrlDetailFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onNewsPraise", IntBox.class, ThreadMode.MAIN),
        }));

        // SpeedChangeEvent is indexed under onSpeedUpdate for MultimediaService,
        // MultimediaVideoFragment, LiveActivity and this activity. onRecordPullSuccess has no
        // thread mode and runs on the posting thread. The VideoDragTimeEvent handler carries the
        // same name as its event class; the string is matched against method names only.
        putIndex(new SimpleSubscriberInfo(MultimediaActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSpeedUpdate", SpeedChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("VideoDragTimeEvent", VideoDragTimeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRecordPullSuccess", SplitResult.class),
        }));

        // UrlEvent, ErrorEvent and ShareSuccessEvent are also indexed for
        // CourseCardFinishFragment, which lists no ShareFailEvent handler, so a share-failure post
        // reaches only this dialog through the index.
        putIndex(new SimpleSubscriberInfo(ShareDialogFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onShareUrlSuccess", UrlEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onShareUrlFail", ErrorEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onShareSuccess", ShareSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onShareFail", ShareFailEvent.class, ThreadMode.MAIN),
        }));

        // ModifyPasswordEvent is indexed under onChangePWDResponse for this fragment,
        // ChangePwdFragment and RegisterTwoFragment, so a password-change response reaches
        // whichever of them are registered, possibly more than one.
        putIndex(new SimpleSubscriberInfo(ForgetPwdFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onGetCodeResponse", GetCodeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVerifyResponse", VerifyCodeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onChangePWDResponse", ModifyPasswordEvent.class, ThreadMode.MAIN),
        }));

        // LessonDownloadOkEvent also reaches MultimediaService, MultimediaPlaylistFragment and,
        // under the name onLessonDownloadOk, PDFVideoActivity. FilterItemEvent and
        // LessonPlayStartEvent are indexed only here.
        putIndex(new SimpleSubscriberInfo(SpecialDetailFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFilterItemClick", FilterItemEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLessonDownloadOK", LessonDownloadOkEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onBookDownloadEvent", BookDownloadEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLessonPlayStart", LessonPlayStartEvent.class, ThreadMode.MAIN),
        }));

        // getUserToken uses the five-argument form: priority 0, the default, and sticky true. With
        // sticky, registering this activity immediately delivers the most recent
        // TokenRefreshRequest sent with postSticky, if one is held, in addition to later posts;
        // events sent with plain post are not kept for this. BaseActivity2 indexes the same sticky
        // handler.
        putIndex(new SimpleSubscriberInfo(webAppMianActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("jumpToElsePage", JumpToPageEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("getUserToken", TokenRefreshRequest.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("replaceToken", ReplaceTokenTask.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("bottomBarControl", BottomBarControlEvent.class, ThreadMode.MAIN),
        }));

        // BooleanValue drives handlers in many classes under different names (payResultCallBack,
        // checkVipPayResultEvent, onPaySuccess), so every registered one runs on each post; this
        // fragment has no other indexed handler.
        putIndex(new SimpleSubscriberInfo(OralSimuDetailFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("payResultCallBack", BooleanValue.class, ThreadMode.MAIN),
        }));

        // BitmapItem under onCavnasserRequest is indexed only here; the string keeps the spelling
        // of the declared method.
        putIndex(new SimpleSubscriberInfo(CanvasserFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCavnasserRequest", BitmapItem.class, ThreadMode.MAIN),
        }));

        // RefreshEvent and LoginCancelEvent pair up here just as in MultimediaService, so a login
        // or a cancelled login reaches both. JoinSuccessEvent is indexed only for this fragment;
        // BookcaseHost's onJoinSuccess takes BoolBox instead, so the shared name connects nothing.
        putIndex(new SimpleSubscriberInfo(CourseClassroomRegFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onClassroomInfoGet", ClassroomInfoEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNotifyLogin", RefreshEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("loginCancel", LoginCancelEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onJoinSuccess", JoinSuccessEvent.class, ThreadMode.MAIN),
        }));

        // Only note deletion is indexed for the annotation list; it shares NoteDeleteEvent with
        // MelteTorActivity and MelteTorPageFragment.
        putIndex(new SimpleSubscriberInfo(AnnotationFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onDeleteNoteEvent", NoteDeleteEvent.class, ThreadMode.MAIN),
        }));

        // getBookInfoEvent here takes BookInfoEvent from liveevent; other classes with a method of
        // this name take different types and are not reached by this event. AppExitEvent and
        // SpeedChangeEvent join the shared exit and speed handlers.
        putIndex(new SimpleSubscriberInfo(LiveActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("getBookInfoEvent", BookInfoEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("AppQuitEvent", AppExitEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("performClick", PerformClickEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSpeedUpdate", SpeedChangeEvent.class, ThreadMode.MAIN),
        }));

        // The key is LoadingFirstVideoEvent itself, so an instance of that class is what registers
        // to receive FirstVideoLessonEvent; EventBus treats any class with an entry as a
        // subscriber, whatever its name.
        putIndex(new SimpleSubscriberInfo(LoadingFirstVideoEvent.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("FirstVideoLessonEvent", FirstVideoLessonEvent.class, ThreadMode.MAIN),
        }));

        // onRecordPullSuccess has no thread mode and runs on the posting thread.
        // onShareNoteInLifeEvent is listed for ShareNoteInLifeEvent and ToggleFlag, so two
        // overloads are required. LabeledCount under onSwitchFontEvent is also indexed for
        // EpubSettingFragment, FontPageFragment and ReaderSettingFragment, so one font-switch post
        // reaches the activity and every registered settings panel.
        putIndex(new SimpleSubscriberInfo(MelteTorActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onRecordPullSuccess", SplitResult.class),
            new SubscriberMethodInfo("restoreScreenOrientation", EmptyState.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onComputeEvent", IndexHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPageEvent", PageEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onTurnSearchPage", LevelText.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onTurnChapterEvent", TurnChapterEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onHideToolBarEvent", EnabledHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSwitchFontEvent", LabeledCount.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onShowAltDataEvent", ShowAltDataEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onShowEditNoteEvent", ItemInfo.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onJumpNoteEvent", IdLabel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onHideNoteEvent", BlankPlaceholder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCancelEditNoteEvent", NoteCancelEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDeleteNoteEvent", NoteDeleteEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSaveNoteEvent", ResourceInfo.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFinishNoteEvent", NoteSaveEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCopyNoteEvent", TitleHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onShareNoteEvent", ShareNoteEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCancelShareNoteEvent", FlagHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onShareNoteInFriendEvent", ShareNoteInFriendEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onShareNoteInLifeEvent", ShareNoteInLifeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onShareNoteInLifeEvent", ToggleFlag.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSwitchMenuItemEvent", SwitchMenuItemEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("ApplicationExit", AppExitEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onShowWebPageEvent", NameHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSwitchProgressDialogEvent", CheckedCount.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRenditionPageChange", OffsetBox.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("BookMarkDeleteEvent", LessonHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("quitBookEvent", QuitBookEvent.class, ThreadMode.MAIN),
        }));

        // Shares RichUrlChangeEvent and CourseNameEvent with MultimediaVideoFragment, so a change
        // of rich URL or course name is delivered to both the info and video fragments when both
        // are registered.
        putIndex(new SimpleSubscriberInfo(MultimediaMainFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onChangeRichUrl", RichUrlChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onChangeCover", CoverChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("setCourseName", CourseNameEvent.class, ThreadMode.MAIN),
        }));

        // ToggleHolder is indexed only here; LabeledCount is the font-switch type shared with the
        // reader activity and the other setting panels.
        putIndex(new SimpleSubscriberInfo(EpubSettingFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSwitchMenuStatusEvent", ToggleHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSwitchFontEvent", LabeledCount.class, ThreadMode.MAIN),
        }));

        // Same web-page handler set as WebAppFragment, in a different order; the order of entries
        // within one class does not change which posts arrive.
        putIndex(new SimpleSubscriberInfo(CourseWebFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("loginSucess", LoginSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("checkVipPayResultEvent", BooleanValue.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("logingRemove", LoginRemoveEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("reloadurl", PageSwitchEvent.class, ThreadMode.MAIN),
        }));

        // LoadMoreStopEvent and SearchFinishEvent are also indexed for DictSearchAdvFragment, so a
        // finished search reaches both the basic and advanced search fragments when both are
        // registered; RefreshBookOverEvent is shared with DictActivity.
        putIndex(new SimpleSubscriberInfo(DictSearchFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("loadMoreStopEvent", LoadMoreStopEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSearchFinish", SearchFinishEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onInterpretReturn", InterpretReturnEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRefreshBookOver", RefreshBookOverEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAdvResultEvent", AdvResultEvent.class, ThreadMode.MAIN),
        }));

        // Keyed by a base activity, so registering subclasses pick these handlers up through
        // EventBus's superclass walk, and the methods must be declared in BaseActivity2 itself.
        // getUserToken is sticky, so a freshly registered instance at once receives the last
        // TokenRefreshRequest sent with postSticky, if any. webAppMianActivity's entry declares
        // its own getUserToken with the same settings.
        putIndex(new SimpleSubscriberInfo(BaseActivity2.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("EssayLoginEvent", BeanWrapper.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginResponse", TargetHolderJ.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("getUserToken", TokenRefreshRequest.class, ThreadMode.MAIN, 0, true),
        }));

        // CommitClickEvent is indexed only for this fragment.
        putIndex(new SimpleSubscriberInfo(EvaluateFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCommitClick", CommitClickEvent.class, ThreadMode.MAIN),
        }));

        // The handler named Loading receives BooleanField; the capital letter is part of the
        // declared name and must match it.
        putIndex(new SimpleSubscriberInfo(BookRecommendFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("bookRecommednInfoEvent", BookRecommendInfoEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("Loading", BooleanField.class, ThreadMode.MAIN),
        }));

        // ClassHourMenuFragment is put again later in the static block with an identical list; the
        // map keeps that later object, so changes belong there. onRefreshPreMaterial,
        // onRecordPullSuccess and onMarsRecordSuccess have no thread mode and run on the posting
        // thread.
        putIndex(new SimpleSubscriberInfo(ClassHourMenuFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onRefreshPreMaterial", JoinStub.class),
            new SubscriberMethodInfo("onRecordPullSuccess", SplitResult.class),
            new SubscriberMethodInfo("CourseMenuUnitScreeEvent", MenuScreenEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onHighlight", HighlightEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMarsRecordSuccess", SourceRef.class),
            new SubscriberMethodInfo("onGetBookInfo", PairRef.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onClassroomChoosed", ClassroomChosenEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onClassroomConfirmed", ClassroomIdConfirmedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNewDataEvent", ElectronicTextBookRefreshEvent.class, ThreadMode.MAIN),
        }));

        // Only ModifyPasswordEvent is indexed; the same response also reaches ForgetPwdFragment
        // and RegisterTwoFragment if they are registered.
        putIndex(new SimpleSubscriberInfo(ChangePwdFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onChangePWDResponse", ModifyPasswordEvent.class, ThreadMode.MAIN),
        }));

        // Keyed by the base activity class; a registering subclass reaches this TextRef handler
        // through EventBus's superclass walk, so the method must be declared on BaseActivity.
        putIndex(new SimpleSubscriberInfo(BaseActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("getCommentInfo", TextRef.class, ThreadMode.MAIN),
        }));

        // ListState under onSearchComplete is the search fragment's only indexed event.
        putIndex(new SimpleSubscriberInfo(MelteTorSearchFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSearchComplete", ListState.class, ThreadMode.MAIN),
        }));

        // The event type is the nested LogPushFragment.LogPushListener, named through its outer
        // class because it is not imported by itself; any posted instance of it reaches onLogPush.
        putIndex(new SimpleSubscriberInfo(LogPushFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogPush", LogPushFragment.LogPushListener.class, ThreadMode.MAIN),
        }));

        // SearchEvent from the event package carries the results here; SearchPageSelectedEvent,
        // DoReqEvent, SearchEvent and ResetResultPageEvent are each indexed only for this
        // fragment.
        putIndex(new SimpleSubscriberInfo(MicroLibAdvResultFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSearchPageSelected", SearchPageSelectedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDoReqEvent", DoReqEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onResultReady", SearchEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("resetResultPageState", ResetResultPageEvent.class, ThreadMode.MAIN),
        }));

        // onCreateMultiMediaSession has no thread mode, so it runs on whichever thread posts
        // CreateMultiMediaSessionEvent; BookSetActivity lists it the same way. Overloads must
        // exist per listed type: onOpenStudyRecordPage takes three, while onOpenClassroomBook,
        // onBookItemClick and showPoint take two each, so showPoint runs for both PointShowEvent
        // and PointHideEvent. BookOpenEvent and BookNotOpenEvent are shared with
        // ViewerLoadingActivity, RemoveAllCtlEvent with BrowserActivity, and DownloadFailEvent
        // with BookSetActivity.
        putIndex(new SimpleSubscriberInfo(HostActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("removeAllCtl", RemoveAllCtlEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCreateMediaCtl", CreateMediaCtlEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDestroyMediaCtl", DestroyMediaCtlEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCreateMultiMediaSession", CreateMultiMediaSessionEvent.class),
            new SubscriberMethodInfo("onDestroyMediaSessionAndCTLEvent", DestroyMediaSessionEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("RecommendCtlConEvent", FlagOnly.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFavCardActivity", RefPair.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFavSelectAction", IndexedBean.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onOpenStudyRecordPage", StudyRecordPageEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onOpenStudyRecordPage", RefPairFinal.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onOpenStudyRecordPage", OpenStudyRecordPageEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onOpenClassroomBook", RefPairBean.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onOpenClassroomBook", OpenClassroomBookEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("addCourseContentFragment", CourseCardInfo.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onClassroomChoose", ConfigLoad.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onGetRemoteBookInfo", ResultPair.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAddBookDetail", RefHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("openClassHourDetailEvent", IndexedRef.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onChannelMoreClick", SectionMoreEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("BookDetailClickEvent", QueryState.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("pauseMusicEvent", PauseMusicEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSpecialColumnClick", TripleRef.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onGetWebUrlEntityResponse", BeanRef.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("finishViewOpenBook", BookOpenEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("finishViewNotOpenBook", BookNotOpenEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onChannelSeriesMoreClick", FlaggedRef.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSpecialColumnDetailClick", SpecialColumnDetailClickEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCourseItemClick", DataRef.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onBookItemClick", RefWrapper.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onBookItemClick", BookItemClickEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDirectJumpEvent", DirectJumpEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("addOrgMainPageFragment", OrgRef.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("showPoint", PointShowEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("showPoint", PointHideEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDownloadErr", DownloadFailEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("webSwitchMain", SwitchMainPageEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("webLogin", WebPageLoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onBabyGRShow", BabyGrShowEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onBabyAbilityShow", BabyAbilityShowEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onTrainingDetailClick", TrainingDetailClickEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("courseToTrainingFragment", CourseToTrainingEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onTrainingItemDescriptionClick", TrainingItemDescriptionEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onTrainingMoreClick", TrainingMoreClickEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onTrainingMenuClick", TrainingMenuClickEvent.class, ThreadMode.MAIN),
        }));

        // onDownloadStartClick and onDownloadStopClick both take ScaledLabel, so every ScaledLabel
        // post calls both; telling start from stop can only happen inside the methods, not by
        // routing. DownloadUpdateEvent and SizedValue are indexed only here.
        putIndex(new SimpleSubscriberInfo(FontPageFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSwitchFontEvent", LabeledCount.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDownloadUpdateEvent", DownloadUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDownloadStartClick", ScaledLabel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDownloadStopClick", ScaledLabel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUpdateDownloadProgressEvent", SizedValue.class, ThreadMode.MAIN),
        }));

        // onSearchClick is listed for SearchButtonEvent and SearchClickEvent, and showPoint for
        // PointShowEvent and PointHideEvent, so two overloads of each are needed. PayFinishEvent
        // under onPaySuccess is shared with DictActivity, CourseSelectFragment,
        // CourseSelectPageFragment, PurchaseFragment and NodeStubHolder.
        putIndex(new SimpleSubscriberInfo(MicroLibActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("webSwitchMain", SwitchMainPageEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("webLogin", WebPageLoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("getBookInfoEvent", GetBookInfoEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onHotWordEvent", HotWordEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCateItemClick", CateItemClickEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCateClick", CateClickEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCateLevelTopListEvent", CateLevelTopListEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSearchClick", SearchButtonEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSearchClick", SearchClickEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("openItemDetail", OpenItemDetailEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPaySuccess", PayFinishEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onViewerPay", IntPairHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onViewerLogin", OptionStub.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onClickDetailSearch", DetailSearchEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("openGroupDetail", OpenGroupDetailEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("showPoint", PointShowEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("showPoint", PointHideEvent.class, ThreadMode.MAIN),
        }));

        // CardChangedEvent, ShowErrToastEvent, DelCollectEvent and SaveCollectEvent are indexed
        // only for this activity, so collect and toast posts reach only CourseCardActivity
        // instances.
        putIndex(new SimpleSubscriberInfo(CourseCardActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCheckFavStatus", CardChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onShowErrToast", ShowErrToastEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDelCollectEvent", DelCollectEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSaveCollectEvent", SaveCollectEvent.class, ThreadMode.MAIN),
        }));

        // Same web handlers as the other web fragments except logingRemove, so a LoginRemoveEvent
        // post does not reach this fragment.
        putIndex(new SimpleSubscriberInfo(HomeWebFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("loginSucess", LoginSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("checkVipPayResultEvent", BooleanValue.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("reloadurl", PageSwitchEvent.class, ThreadMode.MAIN),
        }));

        // RechargeFragmentV2 is put again later with the same seven name and type pairs in another
        // order; that later entry replaces this one in the map. onPaySuccess is listed for
        // PaySuccessEvent and WalletUpdateEvent, so either post runs its matching overload.
        putIndex(new SimpleSubscriberInfo(RechargeFragmentV2.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onGetRechargeCoin", RechargeCoinsEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNotifyLogin", RefreshEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRechargeCoinClick", RechargeCoinClickEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onOrderInfoSuccess", OrderEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPaySuccess", PaySuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPaySuccess", WalletUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPayFail", PayFailEvent.class, ThreadMode.MAIN),
        }));

        // MicroLibCateDataEvent and TopLevelSelectEvent are indexed only for this fragment.
        putIndex(new SimpleSubscriberInfo(MicroLibCateFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMicroLibCateDataEvent", MicroLibCateDataEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onTopLevelSelect", TopLevelSelectEvent.class, ThreadMode.MAIN),
        }));

        // QuestionHostFragment and QuestionGroupFragment share four event types under identical
        // method names, so one refresh, check-click, commit or highlight post reaches the host and
        // every registered group fragment; ClearVideoEvent is indexed only for the host.
        putIndex(new SimpleSubscriberInfo(QuestionHostFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("clearVideoEvent", ClearVideoEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("acceptRefreshPageEvent", AcceptRefreshPageEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onQuestionCheckClick", QuestionCheckClickEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCommitAnswer", CommitAnswerEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("highlightAnswerBlank", HighlightAnswerBlankEvent.class, ThreadMode.MAIN),
        }));

        // RecordStub joins the quit-viewer handlers of several other screens;
        // GetDataFromServerEvent is indexed only here.
        putIndex(new SimpleSubscriberInfo(PersonalDataFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onQuitViewer", RecordStub.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onGetDataFromServer", GetDataFromServerEvent.class, ThreadMode.MAIN),
        }));

        // onRecordPullSuccess and onRecordPullFail have no thread mode and run on the posting
        // thread, unlike the rest. TaggedRefs under onExamExit is shared with
        // CourseSelectPageFragment and CourseDetailIntroFragment. GetBookInfoEvent goes to
        // onGetBookInfo here and in CourseContentFragment, and to getBookInfoEvent in
        // MicroLibActivity.
        putIndex(new SimpleSubscriberInfo(CourseSelectFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onRecordPullSuccess", SplitResult.class),
            new SubscriberMethodInfo("onRecordPullFail", SectionStub.class),
            new SubscriberMethodInfo("onExamExit", TaggedRefs.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPaySuccess", PayFinishEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNotifyLogin", RefreshEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onGetBookInfo", GetBookInfoEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCourseMenuReturnClick", PopupReturnEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSelectUnitClick", MenuSelectEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onOpenNextLesson", OpenNextLessonEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onOpenCardAct", OpenCardActEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onContinueClickEvent", FinalFlagBox.class, ThreadMode.MAIN),
        }));

        // Three of the four share handlers of ShareDialogFragment; ShareFailEvent is not indexed
        // for this class.
        putIndex(new SimpleSubscriberInfo(CourseCardFinishFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onShareUrlSuccess", UrlEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onShareUrlFail", ErrorEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onShareSuccess", ShareSuccessEvent.class, ThreadMode.MAIN),
        }));

        // Only login success and VIP payment results are indexed, both shared with the web
        // fragments.
        putIndex(new SimpleSubscriberInfo(PureWebActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("loginSucess", LoginSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("checkVipPayResultEvent", BooleanValue.class, ThreadMode.MAIN),
        }));

        // OrderListFragment.CloseAgreementEvent, a nested type, is indexed under onCloseAgreement
        // in several classes including this one, and under onPrivacyClick in DictActivity, so one
        // close post reaches every registered one. The four Go events are indexed only here.
        putIndex(new SimpleSubscriberInfo(ExamInvigilateActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onGoReadComment", GoReadCommentEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onGoSimulate", GoSimulateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onGoAct", GoActEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onGoSetting", GoSettingEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCloseAgreement", OrderListFragment.CloseAgreementEvent.class, ThreadMode.MAIN),
        }));

        // KeywordReadyEvent, SearchImgBindEvent, ChannelEvent and PageListEvent are indexed only
        // for this fragment.
        putIndex(new SimpleSubscriberInfo(MicroLibPageFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onKeywordReady", KeywordReadyEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSearchImgViewHolderBind", SearchImgBindEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPageDataEvent", ChannelEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPageInfoEvent", PageListEvent.class, ThreadMode.MAIN),
        }));

        // checkVipClickEvent has no thread mode and runs on the posting thread. organizationInfo
        // is sticky with priority 0, so a freshly registered instance at once receives the last
        // IpInfoEvent sent with postSticky, if any. openVipCenterEvent is listed for
        // PurchaseRecordRefreshEvent and VipDetailRefreshEvent, requiring two overloads.
        // CustomPersonalHolder repeats several of these handlers by name and type.
        putIndex(new SimpleSubscriberInfo(PersonalFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("updataOrgName", TextHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("getMessageFlag", MessageFlagEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserCancelSuccess", UserCancelSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onChildReturnClick", ChildReturnEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCloseAgreement", OrderListFragment.CloseAgreementEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("checkVipClickEvent", CheckVipClickEvent.class),
            new SubscriberMethodInfo("onLoginResponse", TargetHolderJ.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onGetBabyInfo", GetBabyInfoEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onBabyInfoChangeEvent", BabyInfoChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("openVipCenterEvent", PurchaseRecordRefreshEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("openVipCenterEvent", VipDetailRefreshEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSuccess", PaySuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onGiveCoinEvent", GiveCoinEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onGetMessage", GetMessageEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSettingUserCancelClick", UserCancelClickEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onGetRechargeCoin", RechargeCoinsEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("organizationInfo", IpInfoEvent.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("CustomShowEditEvent", ShowEditEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("into88VipDetailFragment", VipDetailEvent.class, ThreadMode.MAIN),
        }));

        // FavoriteChangedEvent is shared with FavoriteFragment; ItemDetailDataEvent is indexed
        // only here under onItemDetalData, spelled as declared.
        putIndex(new SimpleSubscriberInfo(MicroLibItemDetailFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onItemFavEvent", FavoriteChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onItemDetalData", ItemDetailDataEvent.class, ThreadMode.MAIN),
        }));

        // One main-thread handler; like every subscriber, instances receive TopBarHideEvent only
        // between their own register and unregister calls.
        putIndex(new SimpleSubscriberInfo(CourseDetailUIModelMuke.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("setTopBarHideEvent", TopBarHideEvent.class, ThreadMode.MAIN),
        }));

        // Unlike HostActivity and MicroLibActivity, which handle both point events with showPoint
        // overloads, this activity splits them: showPoint for PointShowEvent and closePoint for
        // PointHideEvent. onCreateMultiMediaSession runs on the posting thread here as in
        // HostActivity.
        putIndex(new SimpleSubscriberInfo(BookSetActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onPersonalMenuClick", ChildFragmentCarrier.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCreateMultiMediaSession", CreateMultiMediaSessionEvent.class),
            new SubscriberMethodInfo("onDownloadErr", DownloadFailEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("showPoint", PointShowEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("closePoint", PointHideEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("webSwitchMain", SwitchMainPageEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("webLogin", WebPageLoginEvent.class, ThreadMode.MAIN),
        }));

        // StarDataReadyEvent, CcaFinishEvent and FirstViewPositionEvent are indexed only here; the
        // exam-exit, pay and login events are shared with CourseSelectFragment.
        putIndex(new SimpleSubscriberInfo(CourseSelectPageFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onStarDataReady", StarDataReadyEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onExamExit", TaggedRefs.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCCAFinish", CcaFinishEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPaySuccess", PayFinishEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNotifyLogin", RefreshEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFetchFirstViewPosition", FirstViewPositionEvent.class, ThreadMode.MAIN),
        }));

        // All three event types are shared: TaggedRefs with the course selection fragments, and
        // the two classroom events with ClassHourMenuFragment under the same names.
        putIndex(new SimpleSubscriberInfo(CourseDetailIntroFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onExamExit", TaggedRefs.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onClassroomChoosed", ClassroomChosenEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onClassroomConfirmed", ClassroomIdConfirmedEvent.class, ThreadMode.MAIN),
        }));

        // PptMenuEvent is the activity's only indexed event.
        putIndex(new SimpleSubscriberInfo(CoursePPTActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onPPTMenuClick", PptMenuEvent.class, ThreadMode.MAIN),
        }));

        // Repeats six PersonalFragment handlers with identical names and types, so a VIP, login,
        // organisation-name, cancel, agreement or payment post reaches both the fragment and each
        // registered holder.
        putIndex(new SimpleSubscriberInfo(CustomPersonalHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("into88VipDetailFragment", VipDetailEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginResponse", TargetHolderJ.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("updataOrgName", TextHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserCancelSuccess", UserCancelSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCloseAgreement", OrderListFragment.CloseAgreementEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSuccess", PaySuccessEvent.class, ThreadMode.MAIN),
        }));

        // The agreement-close event is the only one indexed for this fragment.
        putIndex(new SimpleSubscriberInfo(VIPGoodsFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCloseAgreement", OrderListFragment.CloseAgreementEvent.class, ThreadMode.MAIN),
        }));

        // SearchResult from the search package is indexed only here.
        putIndex(new SimpleSubscriberInfo(MicroLibCateItemFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onGetData", SearchResult.class, ThreadMode.MAIN),
        }));

        // AddCollEvent is indexed only for this fragment.
        putIndex(new SimpleSubscriberInfo(BookcaseFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCollChange", AddCollEvent.class, ThreadMode.MAIN),
        }));

        // onViewerPay here takes PayFinishEvent, whereas MicroLibActivity's onViewerPay takes
        // IntPairHolder; the parameter type, not the name, decides which posts arrive. ItemList
        // and RemoteDataFinishEvent are indexed only here.
        putIndex(new SimpleSubscriberInfo(CourseContentFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onViewerPay", PayFinishEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onGetBookInfo", GetBookInfoEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onGetExpandTemplate", ItemList.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRemoteDataFinish", RemoteDataFinishEvent.class, ThreadMode.MAIN),
        }));

        // TrainingJobReturnEvent is indexed only for this fragment.
        putIndex(new SimpleSubscriberInfo(TrainingDetailHourJobFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onTrainingJobReturn", TrainingJobReturnEvent.class, ThreadMode.MAIN),
        }));

        // QuitEvent is both the method name and the event class; the string is checked against
        // method names and the class literal against the parameter type.
        putIndex(new SimpleSubscriberInfo(WelcomeActivityBeforInit.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("QuitEvent", QuitEvent.class, ThreadMode.MAIN),
        }));

        // Two nested types of OrderListFragment appear: AgreementEvent goes to onShowAgreement and
        // CloseAgreementEvent to onCloseAgreement, as separate keys. TargetHolderJ under
        // onLoginResponse is shared with many classes, so one login response reaches each
        // registered one. ObjectHolder under onQQLoginComplete is shared with LearningFragment,
        // and BabyInitEvent with BookcaseHost.
        putIndex(new SimpleSubscriberInfo(LoginFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onHideInput", TouchEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onShowAgreement", OrderListFragment.AgreementEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCloseAgreement", OrderListFragment.CloseAgreementEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginResponse", TargetHolderJ.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onBabyInit", BabyInitEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginFail", LoginFailEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onQQLoginComplete", ObjectHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onQQLoginError", QqLoginErrorEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onQQLoginCancel", QqLoginCancelEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onThirdLoginSuccess", ThirdLoginSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onThirdLoginFail", ThirdLoginFailEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onThirdLoginBindPN", ThirdLoginBindPhoneEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onThirdLoginKickMember", ConfigHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onThirdLoginSetBtn", ThirdLoginSetBtnEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRegisterOneSuccess", RegisterOneSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRegisterTwoSuccess", RegisterTwoSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCloseLogin", LoginCloseEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCloseRegisterOne", CloseRegisterOneEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCloseRegisterTwo", CloseRegisterTwoEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCloseRegisterResult", CloseRegisterResultEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRegisterBack", BackEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onForgetPwdBack", MarkerC.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPasswordChanged", ChangePwdSuccessEvent.class, ThreadMode.MAIN),
        }));

        // onEvent takes PositionEvent from app.alteto; NamedToggle, ItemSelection and
        // AnnotationQuitEvent are likewise indexed only for this fragment.
        putIndex(new SimpleSubscriberInfo(AlteToToolFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", PositionEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("TimeSignaTureSelectFragmentEvent", NamedToggle.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("mesResFragmentEvent", ItemSelection.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("annotationFragmentQuitEvent", AnnotationQuitEvent.class, ThreadMode.MAIN),
        }));

        // The name is onLessonDownloadOk with a lower-case k, unlike onLessonDownloadOK in other
        // classes; each string must match its own class's declaration.
        putIndex(new SimpleSubscriberInfo(PDFVideoActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLessonDownloadOk", LessonDownloadOkEvent.class, ThreadMode.MAIN),
        }));

        // ChildCheck is also the type of CheckVipFragment's getCheckVipInfo, so one ChildCheck
        // post reaches both fragments when both are registered.
        putIndex(new SimpleSubscriberInfo(PurchaseFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onQuitViewer", RecordStub.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPaySuccess", PayFinishEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("getBuyInfo", ChildCheck.class, ThreadMode.MAIN),
        }));

        // Second put for ClassHourMenuFragment, identical to the earlier one; being later, it is
        // the object the map keeps. onGetBookInfo here takes PairRef, unlike the same-named
        // GetBookInfoEvent handlers in course fragments, so the two never share a post by type.
        putIndex(new SimpleSubscriberInfo(ClassHourMenuFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onRefreshPreMaterial", JoinStub.class),
            new SubscriberMethodInfo("onRecordPullSuccess", SplitResult.class),
            new SubscriberMethodInfo("CourseMenuUnitScreeEvent", MenuScreenEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onHighlight", HighlightEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMarsRecordSuccess", SourceRef.class),
            new SubscriberMethodInfo("onGetBookInfo", PairRef.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onClassroomChoosed", ClassroomChosenEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onClassroomConfirmed", ClassroomIdConfirmedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNewDataEvent", ElectronicTextBookRefreshEvent.class, ThreadMode.MAIN),
        }));

        // onWXAuthEvent has no thread mode and runs on the posting thread; the other two are
        // main-thread. PromoDataEvent, FlaggedText and BoolWrapper are indexed only here.
        putIndex(new SimpleSubscriberInfo(PromoFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onDataEvent", PromoDataEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onWXAuthEvent", FlaggedText.class),
            new SubscriberMethodInfo("onCheckoutEvent", BoolWrapper.class, ThreadMode.MAIN),
        }));

        // GroupDetailDataEvent is indexed only here; SearchMoreEvent is shared with the other
        // search screens.
        putIndex(new SimpleSubscriberInfo(MicroLibGroupDetailFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onGroupDetailData", GroupDetailDataEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSearchMoreClick", SearchMoreEvent.class, ThreadMode.MAIN),
        }));

        // UnbindPnEvent is delivered to two handlers in this class, userUnbindPnEvent and
        // onUserUnBindPnEvent. One post calls both, in no guaranteed order.
        putIndex(new SimpleSubscriberInfo(LearningFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUnBindMailEvent", UnbindMailEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUnbindQQEvent", UnbindQqEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUnbindWXEvent", UnbindWxEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("userUnbindPnEvent", UnbindPnEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserAuthInfoEvent", UserAuthInfoEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserBindPhEvent", BindPhoneEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserBindMailEvent", BindMailEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserBindQQEvent", BindQqEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserBindWXCallBackEvent", BindWxCallbackEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onQQLoginComplete", ObjectHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserBindWXEvent", StringPair.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDatePicked", DatedCount.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserUnBindPnEvent", UnbindPnEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onProvincePicked", NamedCount.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onGradePicked", StringValue.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onGenderPicked", IntPair.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNickNameMod", NickNameModEvent.class, ThreadMode.MAIN),
        }));

        // CardDetailEvent, PageSelectEvent, WebPageStateEvent, TurnClickEvent and CardButtonEvent
        // are indexed only for this fragment, so card paging and button posts reach only its
        // registered instances.
        putIndex(new SimpleSubscriberInfo(CourseCardFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onContentReady", CardDetailEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPageSelect", PageSelectEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onWebPageStateChange", WebPageStateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onTurnClick", TurnClickEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onBtnClick", CardButtonEvent.class, ThreadMode.MAIN),
        }));

        // Four of the host fragment's five question events, under the same method names;
        // ClearVideoEvent is not indexed for the group.
        putIndex(new SimpleSubscriberInfo(QuestionGroupFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("acceptRefreshPageEvent", AcceptRefreshPageEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onQuestionCheckClick", QuestionCheckClickEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCommitAnswer", CommitAnswerEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("highlightAnswerBlank", HighlightAnswerBlankEvent.class, ThreadMode.MAIN),
        }));

        // Login and logout are indexed as onLogin(RefreshEvent) and onLogout(LevelStub), the same
        // type pair MultimediaService uses. NodeStub goes to onLearnStatusChange here and to
        // onLearnStateChange in BookshelfFragment; each name must match its own class.
        putIndex(new SimpleSubscriberInfo(BookStoreActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onARActionClick", ArActionClickEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogout", LevelStub.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogin", RefreshEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLearnStatusChange", NodeStub.class, ThreadMode.MAIN),
        }));

        // showUndoRedo takes UndoEventBus, from the board library, as its event type; only posts
        // of that class reach the method. BoolValue from app.musicplayer is indexed only here.
        putIndex(new SimpleSubscriberInfo(AlteToBoardFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("showUndoRedo", UndoEventBus.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("controlViewVisEvent", BoolValue.class, ThreadMode.MAIN),
        }));

        // Shares ChildCheck with PurchaseFragment, under a different method name.
        putIndex(new SimpleSubscriberInfo(CheckVipFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("getCheckVipInfo", ChildCheck.class, ThreadMode.MAIN),
        }));

        // Combines the word-memory exit and probation handlers with login and VIP payment results;
        // CloudSyncFailEvent, LearnFinishEvent, WordsInitFinishEvent, CloudUpdateFinishEvent,
        // ErrorViewEvent and ResetInitEvent are indexed only here.
        putIndex(new SimpleSubscriberInfo(WordMemoryActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("cloudDataSnaFail", CloudSyncFailEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("updateNumn", LearnFinishEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("updateWordsNum", WordsInitFinishEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("cloudWordsUpdateFinishEvent", CloudUpdateFinishEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("ApplicationExit", AppExitEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("ProbationFinish", ProbationFinishEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginResponse", TargetHolderJ.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("checkVipPayResultEvent", BooleanValue.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("showErrorView", ErrorViewEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onResetInitEvent", ResetInitEvent.class, ThreadMode.MAIN),
        }));

        // onNickNameMod, onGenderPicked and onDatePicked are also indexed for LearningFragment, so
        // picker results reach both if both are registered. BabyInfoChangeEvent goes to
        // onChangeEvent here but to onBabyInfoChangeEvent in HomeFragment and PersonalFragment.
        putIndex(new SimpleSubscriberInfo(BabyInfoChangeFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("closeErrAlert", CloseErrAlertEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNickNameMod", NickNameModEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onGenderPicked", IntPair.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDatePicked", DatedCount.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onBloodPicked", NamedIntHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onChangeEvent", BabyInfoChangeEvent.class, ThreadMode.MAIN),
        }));

        // BabyInitEvent under onBabyInit is shared with LoginFragment; RecordStub under
        // onViewerQuit joins the other quit-viewer handlers. The QR handlers each take a distinct
        // type (BoolFlag, InfoRef, RefPairHolder), so each QR post reaches exactly one of them
        // here.
        putIndex(new SimpleSubscriberInfo(BookcaseHost.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReqTrainingList", ReqTrainingListEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onBabyInit", BabyInitEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onForceLoginEvent", BooleanHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onViewerQuit", RecordStub.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onQRERREvent", BoolFlag.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onQRSpecEvent", InfoRef.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRecordPostEvent", RecordPostEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onQRStuffEvent", RefPairHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onJoinSuccess", BoolBox.class, ThreadMode.MAIN),
        }));

        // ScopedRef is indexed only for this holder; RecordStub and PayFinishEvent are shared with
        // several fragments.
        putIndex(new SimpleSubscriberInfo(NodeStubHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onQuitViewer", RecordStub.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPaySuccess", PayFinishEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("shouldStopVideoAndRemoveView", ScopedRef.class, ThreadMode.MAIN),
        }));

        // The code and verify responses are shared with RegisterOneFragment and ForgetPwdFragment
        // under identical names.
        putIndex(new SimpleSubscriberInfo(RegisterFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onGetCodeResponse", GetCodeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVerifyResponse", VerifyCodeEvent.class, ThreadMode.MAIN),
        }));

        // RecordStub under onQuitViewer is the fragment's only indexed event.
        putIndex(new SimpleSubscriberInfo(QuitViewerFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onQuitViewer", RecordStub.class, ThreadMode.MAIN),
        }));

        // ProjectionDevice under DeviceConnectedEvent is indexed only here.
        putIndex(new SimpleSubscriberInfo(ScreeProjectionActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("DeviceConnectedEvent", ProjectionDevice.class, ThreadMode.MAIN),
        }));

        // onMarsRecordSuccess has no thread mode and runs on the posting thread. HighlightEvent
        // under onHighlight is shared with CourseDetailFragment and ClassHourMenuFragment; RefList
        // is indexed only here.
        putIndex(new SimpleSubscriberInfo(ClassroomFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onClassroomDataEvent", RefList.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onHighlight", HighlightEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMarsRecordSuccess", SourceRef.class),
        }));

        // Both events are shared: TargetHolderJ with the login listeners, ModifyPasswordEvent with
        // the password screens.
        putIndex(new SimpleSubscriberInfo(RegisterTwoFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLoginResponse", TargetHolderJ.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onChangePWDResponse", ModifyPasswordEvent.class, ThreadMode.MAIN),
        }));

        // All five baby growth-record events are indexed only for this fragment.
        putIndex(new SimpleSubscriberInfo(BabyGrowthRecordFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onGetLocalData", GetLocalDataEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onChildHideInput", ChildHideInputEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCloseChildFrag", CloseChildFragEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSaveGRSuccess", SaveGrSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onGRAddDateClick", GrAddDateClickEvent.class, ThreadMode.MAIN),
        }));

        // SwitchPageDoSearchEvent and RefreshItemHistoryEvent are indexed only here.
        putIndex(new SimpleSubscriberInfo(MicroLibSearchFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSearchMoreClick", SearchMoreEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSwitchPageDoSearch", SwitchPageDoSearchEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRefreshItemHistory", RefreshItemHistoryEvent.class, ThreadMode.MAIN),
        }));

        // Second put for RechargeFragmentV2; it replaces the earlier entry, so this array, holding
        // the same seven handlers in a different order, is the one EventBus receives.
        putIndex(new SimpleSubscriberInfo(RechargeFragmentV2.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onOrderInfoSuccess", OrderEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPaySuccess", PaySuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPaySuccess", WalletUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPayFail", PayFailEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onGetRechargeCoin", RechargeCoinsEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRechargeCoinClick", RechargeCoinClickEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNotifyLogin", RefreshEvent.class, ThreadMode.MAIN),
        }));

        // ItemStub, BookZipErrorEvent, DictEntryStub and ReturnDataEvent are indexed only here;
        // RecordStub and NodeStub are shared with other quit-viewer and learn-state listeners.
        putIndex(new SimpleSubscriberInfo(BookshelfFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("CovrInstallEvent", ItemStub.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onBookZipError", BookZipErrorEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onQuitViewer", RecordStub.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCourseViewerQuit", DictEntryStub.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLearnStateChange", NodeStub.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("handleReturnData", ReturnDataEvent.class, ThreadMode.MAIN),
        }));

        // LoadMoreStopEvent and SearchFinishEvent are shared with DictSearchFragment;
        // ShowAdvSearchEvent is indexed only here.
        putIndex(new SimpleSubscriberInfo(DictSearchAdvFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("loadMoreStopEvent", LoadMoreStopEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSearchFinish", SearchFinishEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onShowAdvSearch", ShowAdvSearchEvent.class, ThreadMode.MAIN),
        }));

        // CloseLoadingEvent has no thread mode, so it runs synchronously on the thread that posts
        // BoolField.
        putIndex(new SimpleSubscriberInfo(BookDetailFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("CloseLoadingEvent", BoolField.class),
        }));

        // TitleUpdateEvent, JumpWordEvent and PopWordEvent are indexed only for this fragment.
        putIndex(new SimpleSubscriberInfo(DictInterpretFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onTitleUpdate", TitleUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onJumpWord", JumpWordEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPopWord", PopWordEvent.class, ThreadMode.MAIN),
        }));

        // Same four web handlers as WebAppFragment and CourseWebFragment.
        putIndex(new SimpleSubscriberInfo(WebAppHomeFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("logingRemove", LoginRemoveEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("loginSucess", LoginSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("checkVipPayResultEvent", BooleanValue.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("reloadurl", PageSwitchEvent.class, ThreadMode.MAIN),
        }));

        // BooleanValue under payResultCallBack, shared with the other detail fragments.
        putIndex(new SimpleSubscriberInfo(PsychologicalTestsDetailFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("payResultCallBack", BooleanValue.class, ThreadMode.MAIN),
        }));

        // BookOpenEvent and BookNotOpenEvent are handled here and by HostActivity under the same
        // names, so one book-open result reaches the loading screen and the host together.
        // UpdateProgressEvent is indexed only here.
        putIndex(new SimpleSubscriberInfo(ViewerLoadingActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("finishViewOpenBook", BookOpenEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("finishViewNotOpenBook", BookNotOpenEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("updateProgress", UpdateProgressEvent.class, ThreadMode.MAIN),
        }));

        // JsonWrapper from the audio package is the event type for historyItemClickEvent.
        putIndex(new SimpleSubscriberInfo(OralSimuActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("historyItemClickEvent", JsonWrapper.class, ThreadMode.MAIN),
        }));

        // MailTelEvent and ActivateEvent are indexed only for this dialog.
        putIndex(new SimpleSubscriberInfo(QRActivateFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("setMailAndTel", MailTelEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onActivateEvent", ActivateEvent.class, ThreadMode.MAIN),
        }));

        // LessonList under onSwitchMenuBookMarkEvent is indexed only here.
        putIndex(new SimpleSubscriberInfo(BookmarkMenuFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSwitchMenuBookMarkEvent", LessonList.class, ThreadMode.MAIN),
        }));

        // The agreement-close event is the fragment's only indexed one.
        putIndex(new SimpleSubscriberInfo(AgreePrivacyFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCloseAgreement", OrderListFragment.CloseAgreementEvent.class, ThreadMode.MAIN),
        }));

        // An adapter registers as a subscriber here, receiving DisconnectEvent while registered.
        putIndex(new SimpleSubscriberInfo(ProjectionAdapter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("Disconnectevent", DisconnectEvent.class, ThreadMode.MAIN),
        }));

        // ScrollToTopEvent is indexed only for this fragment.
        putIndex(new SimpleSubscriberInfo(DictInterpretContentFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onScrollToTop", ScrollToTopEvent.class, ThreadMode.MAIN),
        }));

        // Repeat of the BookLoadDialogFragment entry with identical handlers; because it is put
        // later, this is the object the map keeps and where edits take effect.
        putIndex(new SimpleSubscriberInfo(BookLoadDialogFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onGetBookSuccess", ResultFlagged.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onGetBookSuccess", PayGetSeriesSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onGetBookFail", ResultFlagged.class, ThreadMode.MAIN),
        }));

        // ServiceConnectedEvent and ServiceDisconnectedEvent are shared with
        // BookDetailBaseFragment; BookChangeEvent and RefreshViewEvent are indexed only here.
        putIndex(new SimpleSubscriberInfo(MultimediaCtlFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onBookChange", BookChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onServiceConnected", ServiceConnectedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onServiceDisconnected", ServiceDisconnectedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("refreshView", RefreshViewEvent.class, ThreadMode.MAIN),
        }));

        // LabeledCount joins the shared font-switch handlers; PositionBox under setChapterStatus
        // is indexed only here.
        putIndex(new SimpleSubscriberInfo(ReaderSettingFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSwitchFontEvent", LabeledCount.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("setChapterStatus", PositionBox.class, ThreadMode.MAIN),
        }));

    }

    /**
     * Keys each entry by the class its SubscriberInfo reports, so the class passed to
     * SimpleSubscriberInfo decides the lookup key. HashMap.put replaces an existing value and its
     * return is ignored, so a class put twice keeps only the last entry.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    /**
     * EventBus's method finder calls this for the registering class and then for each superclass
     * in turn; a non-null result is used in place of reflection for that one class.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Lookup is by the exact Class object: an unlisted subclass of a listed class gets null
        // for itself, and its inherited handlers are found when the finder asks again for the
        // superclass.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            // null tells EventBus this index knows nothing about the class; it then asks any other
            // added index and, failing those, scans that class by reflection.
            return null;
        }
    }
}
