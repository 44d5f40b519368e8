/*
 * Drives the edit-info page: it fills the name, area and grade lines from the member
 * BaseApplication holds, opens the area and grade pickers, binds and unbinds the member's QQ and
 * WeChat, and hands picked values to UserWorker.editInfoTask. Answers come back by two paths that
 * are live only between onStart and onStop: EventBus events, delivered on the main thread, for
 * binding changes and picker results, and the edit_info_success broadcast, after which refresh
 * reads the member again. Binding requests go through bindAnswer, which parses the server reply
 * off the main thread and then posts the success event or shows the refusal.
 */
package com.bravano.vvportal.personal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bravano.vvportal.BaseApplication;
import com.domainname.app.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.bookmeta.Member;
import app.api.ApiResult;
import app.log.AppLogger;
import app.model2.AppDatabase;
import app.model2.AppSession;
import app.parse.ResponseParser;
import app.parse.ApiCallback;
import app.worker.ThirdPartyLogin;
import network.UserApi;
import app.holder.ObjectHolder;
import app.holder.StringPair;
import app.model.DatedCount;
import app.model.IntPair;
import app.model.NamedCount;
import app.model.StringValue;
import app.util.BroadcastSender;
import app.worker.UserWorker;
import event.UnbindPnEvent;
import grade.GradeUtil;
import lesson.AgreementListener;
import loginevent.BindMailEvent;
import loginevent.BindPhoneEvent;
import loginevent.BindQqEvent;
import loginevent.BindWxCallbackEvent;
import loginevent.UnbindMailEvent;
import loginevent.UnbindQqEvent;
import loginevent.UnbindWxEvent;
import loginevent.UserAuthInfoEvent;
import model.NickNameModEvent;

/**
 * The edit-info page of the personal centre (tag FRAG_EDIT_INFO): shows the signed-in member and
 * reports changes through LearningCallback; refresh() re-reads the member. Its area entry opens
 * ProvincesPickFragment; a picked area (or grade, gender, birthday) is saved on the server
 * (UserWorker.editInfoTask) and shown once saved.
 */
public class LearningFragment extends Fragment {
    // QQ 开放平台应用 ID
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    /** What the edit-info page tells the personal centre. */
    public interface LearningCallback {
        /**
         * Called after any account binding change, once the page has re-read the member.
         */
        void onUserInfoUpdated();

        void onAvatarChanged();

        void onHeaderRefresh();

        void onRefreshRequested();

        void onShowMessage();

        void onClassroomClick();

        void onClassroomNewClick();
    }

    private LearningCallback callback;
    private AgreementListener backListener;
    private TextView tvName;
    private TextView tvArea;
    private TextView tvGrade;
    private TextView tvBindError;

    /**
     * The type is kept in the fragment's arguments, which the framework restores if the fragment
     * is re-created.
     */
    public static LearningFragment newInstance(int type) {
        LearningFragment fragment = new LearningFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    public void setCallback(LearningCallback callback) {
        this.callback = callback;
    }

    public void setBackListener(AgreementListener backListener) {
        this.backListener = backListener;
    }

    /**
     * Same field as setBackListener; whichever is called last wins.
     */
    public void setListener(AgreementListener backListener) {
        this.backListener = backListener;
    }

    public void refresh() {
        // Before onCreateView the views are missing, so an early call does nothing; onCreateView
        // calls it once itself.
        if (tvName == null) return;
        Member member = BaseApplication.instance.getMember();
        // The nickname is shown when set, else the account: with nickname null and account "abc"
        // the line reads abc, and with no member it is empty.
        tvName.setText(member == null ? "" : (member.nickname == null ? member.account : member.nickname));
        tvArea.setText(member == null || member.district == null ? "" : member.district);
        // gradeCode is parsed as a decimal integer before GradeUtil looks up its name, so it must
        // hold digits only or parseInt throws; a null code or unknown grade leaves the line empty.
        String gradeName = member == null || member.gradeCode == null ? null : GradeUtil.getGradeName(Integer.parseInt(member.gradeCode));
        tvGrade.setText(gradeName == null ? "" : gradeName);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_learning, container, false);
        root.findViewById(R.id.btn_learning_back).setOnClickListener(v -> {
            if (backListener != null) backListener.onBackRequested();
        });
        tvName = root.findViewById(R.id.tv_learning_name);
        tvArea = root.findViewById(R.id.tv_learning_area);
        // The pickers open as dialogs owned by this fragment's child fragment manager, so they are
        // torn down with this page.
        root.findViewById(R.id.btn_learning_area).setOnClickListener(v -> ProvincesPickFragment.newInstance(1).show(getChildFragmentManager(), "FRAG_PROVINCE_PICK"));
        tvGrade = root.findViewById(R.id.tv_learning_grade);
        root.findViewById(R.id.btn_learning_grade).setOnClickListener(v -> ClassGradePickFragment.newInstance().show(getChildFragmentManager(), "FRAG_GRADE_PICK"));
        tvBindError = root.findViewById(R.id.tv_learning_bind_error);
        root.findViewById(R.id.btn_learning_bind_qq).setOnClickListener(v -> onBindQqClick());
        root.findViewById(R.id.btn_learning_bind_wx).setOnClickListener(v -> onBindWeChatClick());
        root.findViewById(R.id.btn_learning_unbind_qq).setOnClickListener(v -> onUnbindClick(true));
        root.findViewById(R.id.btn_learning_unbind_wx).setOnClickListener(v -> onUnbindClick(false));
        // Fills the lines right away, since tvName is only set just above and any earlier refresh
        // call did nothing.
        refresh();
        return root;
    }
    @Override
    public void onStart() {
        super.onStart();
        // EventBus throws on a second registration of the same object, so a repeated start is
        // guarded.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        // The receiver field is built when the fragment is constructed, so it is ready here though
        // declared further down.
        BroadcastSender.registerReceiver(editInfoReceiver, new IntentFilter("edit_info_success"));
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        BroadcastSender.unregisterReceiver(editInfoReceiver);
        super.onStop();
    }

    /** UserWorker's answer to a saved field: the member it stored is shown. */
    private final BroadcastReceiver editInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    };

    private void showBindError(String message) {
        // The error line stays visible once shown; nothing in this class hides it again.
        tvBindError.setText(message);
        tvBindError.setVisibility(View.VISIBLE);
    }

    /** Binds the member's QQ: QQ signs the user in, its answer (onQQLoginComplete) is bound on the server. */
    private void onBindQqClick() {
        // The SDK's listener only posts the raw response as an ObjectHolder, so the bind request
        // itself starts in onQQLoginComplete on the main thread.
        Tencent.createInstance(QQ_APP_ID, requireContext()).login(this, "all", new IUiListener() {
            @Override
            public void onComplete(Object response) {
                EventBus.getDefault().post(new ObjectHolder(response));
            }

            @Override
            public void onError(UiError error) {
                // Failure and cancel each leave their own message in the error line.
                showBindError("QQ\u7ed1\u5b9a\u5931\u8d25");
            }

            @Override
            public void onCancel() {
                showBindError("QQ\u7ed1\u5b9a\u5df2\u53d6\u6d88");
            }
        });
    }

    /** Binds the member's WeChat: needs the WeChat app, whose answer comes back as BindWxCallbackEvent. */
    private void onBindWeChatClick() {
        IWXAPI api = WXAPIFactory.createWXAPI(requireContext(), "YOUR_WECHAT_APP_ID", true);
        // Without the app installed no request is sent and only the message is shown.
        if (!api.isWXAppInstalled()) {
            showBindError("\u672a\u5b89\u88c5\u5fae\u4fe1");
            return;
        }
        // WeChat's answer is then posted as the ids to bind (onUserBindWXEvent), not signed in.
        BaseApplication.instance.setWxLoginTag(true);
        ThirdPartyLogin.sendWeiXinAuthRequest(api, 2);
    }

    /** Unbinds the member's QQ (qq) or WeChat on the server: UnbindQqEvent / UnbindWxEvent, or the server's refusal shown. */
    private void onUnbindClick(boolean qq) {
        try {
            // Both calls tag the request with this page's fragment tag; an exception while sending
            // is only logged.
            if (qq) UserApi.requestUnBindQq("FRAG_EDIT_INFO", bindAnswer(new UnbindQqEvent()));
            else UserApi.requestUnBindWeixin("FRAG_EDIT_INFO", bindAnswer(new UnbindWxEvent()));
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    /** The server's answer to a binding change: on success the event is posted, else its message is shown. */
    private ApiCallback bindAnswer(Object success) {
        return new ApiCallback() {
            @Override
            public void onResponse(String response, Map<String, String> params) {
                // The reply is parsed on the app's executor rather than the thread that delivered
                // it, and the database session taken here is released in finally whether parsing
                // succeeds or throws.
                BaseApplication.instance.executor.execute(() -> {
                    AppSession session = AppDatabase.getInstance().getSession();
                    try {
                        // A parse error is logged and neither the event nor a message follows, so
                        // the page shows no change.
                        ApiResult result = ResponseParser.parseSimpleResult(session, response, params);
                        // Posting from the worker thread works because every subscriber here runs
                        // on the main thread; the refusal goes through tvBindError.post because
                        // views may only be touched there.
                        if (result.code == 1) EventBus.getDefault().post(success);
                        else tvBindError.post(() -> showBindError(result.message));
                    } catch (Exception e) {
                        AppLogger.logException(e);
                    } finally {
                        AppDatabase.getInstance().release();
                    }
                });
            }
        };
    }

    /** A binding of the account changed (mail, phone, QQ, WeChat, real-name): the member is re-read and the centre told. */
    private void onAccountChanged() {
        // Re-reads the member first so the page is current before the centre is told through
        // onUserInfoUpdated.
        refresh();
        if (callback != null) callback.onUserInfoUpdated();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnBindMailEvent(UnbindMailEvent event) {
        onAccountChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnbindQQEvent(UnbindQqEvent event) {
        onAccountChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnbindWXEvent(UnbindWxEvent event) {
        onAccountChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userUnbindPnEvent(UnbindPnEvent event) {
        // Only a reply with code 1 counts; a null target or any other code leaves the page
        // unchanged.
        if (event.target != null && event.target.code == 1) onAccountChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserUnBindPnEvent(UnbindPnEvent event) {
        // Forwards to userUnbindPnEvent, so the same code-1 check applies.
        userUnbindPnEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserAuthInfoEvent(UserAuthInfoEvent event) {
        onAccountChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserBindPhEvent(BindPhoneEvent event) {
        onAccountChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserBindMailEvent(BindMailEvent event) {
        onAccountChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserBindQQEvent(BindQqEvent event) {
        onAccountChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserBindWXCallBackEvent(BindWxCallbackEvent event) {
        onAccountChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserBindWXEvent(StringPair event) {
        // WeChat's answer (open id, union id) is bound to the member on the server.
        try {
            // first and second go in that order; on success BindWxCallbackEvent is posted, which
            // this class answers by re-reading the member.
            UserApi.requestBindAuthWeixin("FRAG_EDIT_INFO", event.first, event.second, bindAnswer(new BindWxCallbackEvent()));
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    /** The QQ sign-in SDK's answer (stand-in: a device without QQ never posts one). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQQLoginComplete(ObjectHolder event) {
        try {
            // optString gives an empty string when the response lacks access_token, and a value
            // that is not a JSONObject makes the cast throw, which is only logged.
            UserApi.requestBindAuthQq("FRAG_EDIT_INFO", ((JSONObject) event.value).optString("access_token"), bindAnswer(new BindQqEvent()));
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    /** The pickers' results are saved on the server (ParamBuilder.buildUserInfoObject: 0 birthday, 2 sex, 7 grade, 8 area). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDatePicked(DatedCount event) {
        // Each picker result goes straight to the server with its field number; the page changes
        // only when the edit_info_success broadcast triggers refresh.
        UserWorker.editInfoTask(0, event.date);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProvincePicked(NamedCount event) {
        UserWorker.editInfoTask(8, event.name);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGradePicked(StringValue event) {
        UserWorker.editInfoTask(7, event.value);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGenderPicked(IntPair event) {
        // Only the first int of the pair is sent as the gender value.
        UserWorker.editInfoTask(2, event.first);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNickNameMod(NickNameModEvent event) {
        // A nickname change refreshes the page and tells the centre just as a binding change does.
        onAccountChanged();
    }
}
