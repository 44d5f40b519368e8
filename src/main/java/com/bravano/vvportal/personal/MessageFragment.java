/*
 * Shows the signed-in member's messages and keeps them in step with the server. onStart registers
 * this page on EventBus and for two broadcasts, sends the fetch with request code 81 and lists
 * what is already stored at once. onGetMessage hands a matching reply to the background parser,
 * and either broadcast makes loadMessages read the table again. loadMessages queries on the
 * application executor and passes the list to showMessages on the main thread, which rebuilds the
 * buttons. A tap goes through openMessage, which updates the read state locally and on the server
 * before showing the detail dialog.
 */
package com.bravano.vvportal.personal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bravano.vvportal.BaseApplication;
import com.domainname.app.R;

import java.util.ArrayList;

import app.bookmeta.Member;
import app.bookmeta.ShelfItem;
import app.bookview.AppTypes;
import app.db.DatabaseTasks;
import app.log.AppLogger;
import app.model2.AppDatabase;
import app.model2.AppSession;
import app.model2.ReaderDatabase;
import app.model2.ReaderSession;
import app.util.BroadcastSender;
import app.webcache.BottomBarControlEvent;
import app.worker.BackgroundWorker;
import dao.ContentDao;
import lesson.AgreementListener;
import network.UserApi;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import worker.GetMessageEvent;

/**
 * The personal centre's message list page (tag FRAG_MESSAGE); back goes to the listener. On
 * start it asks the server for the member's new messages (BackgroundWorker, request code 81), the
 * reply is parsed into the message table and the page lists the stored messages, newest first; a
 * tap marks one read and opens MessageDetailFragment.
 */
public class MessageFragment extends Fragment {
    /**
     * Called by the back button. It stays null until setListener or setBackListener sets it, and
     * both set this same field; a press before then does nothing.
     */
    private AgreementListener backListener;
    /**
     * Status line under the list: the failure text, the empty hint, or blank when messages are
     * listed.
     */
    private TextView contentView;
    /**
     * Container rebuilt on every showMessages call; it is null until onCreateView, which
     * showMessages checks for.
     */
    private LinearLayout listView;

    public static MessageFragment newInstance() {
        return new MessageFragment();
    }

    /**
     * As FragmentWorker opens it: standalone (its own page, FRAG_INDEPENDENT_MESSAGE), hasPop (it
     * slides in) and managerMode (the organisation manager's messages), kept in the arguments.
     */
    public static MessageFragment newInstance(boolean standalone, boolean hasPop, boolean managerMode) {
        MessageFragment fragment = new MessageFragment();
        Bundle args = new Bundle();
        args.putBoolean("standalone", standalone);
        args.putBoolean("hasPop", hasPop);
        args.putBoolean("managerMode", managerMode);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(AgreementListener backListener) {
        this.backListener = backListener;
    }

    public void setBackListener(AgreementListener backListener) {
        this.backListener = backListener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_message, container, false);
        root.findViewById(R.id.btn_message_back).setOnClickListener(v -> {
            if (backListener != null) backListener.onBackRequested();
        });
        contentView = root.findViewById(R.id.tv_message_content);
        listView = root.findViewById(R.id.list_message);
        // Over the main screen the list covers its bottom bar, as the personal centre's other pages do.
        if (AppTypes.isEnabledFlag()) EventBus.getDefault().post(new BottomBarControlEvent(false, false));
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is skipped if already done, since EventBus throws when the same subscriber
        // is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        // Both actions lead to the same reload, so the list reflects the stored table however the
        // parse ends.
        IntentFilter filter = new IntentFilter("personal_message_message_success");
        filter.addAction("personal_message_message_fail");
        BroadcastSender.registerReceiver(messageReceiver, filter);
        Member member = BaseApplication.instance.getMember();
        // Without a signed-in member no request is sent. 81 is the request code onGetMessage
        // filters on.
        if (member != null) BackgroundWorker.sendMessageAsync(false, member.id, "FRAG_MESSAGE", true, 81, false, member.type);
        // Lists the stored messages right away, without waiting for the server; they are listed
        // again when a broadcast arrives.
        loadMessages();
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        BroadcastSender.unregisterReceiver(messageReceiver);
        super.onStop();
    }

    /** The server's reply to this page's request (code 81) is parsed and stored; a failed request says so. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(GetMessageEvent event) {
        // Events carrying any other request code are ignored here.
        if (event.requestCode != 81) return;
        if (event.success && event.data != null) {
            // The list is not refreshed in this method but by the broadcasts registered in
            // onStart.
            BackgroundWorker.parseGetMessageAsync(event.data, 81, true, event.userId, event.orgId);
        } else if (contentView != null) {
            contentView.setText("消息加载失败");
        }
    }

    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadMessages();
        }
    };

    /** The member's stored messages, read off the main thread and listed on it. */
    private void loadMessages() {
        Member member = BaseApplication.instance.getMember();
        if (member == null) return;
        // The query runs on the executor, keeping database work off the main thread.
        BaseApplication.instance.executor.execute(() -> {
            AppSession session = AppDatabase.getInstance().getSession();
            ReaderSession readerSession = ReaderDatabase.getInstance().getSession();
            try {
                ArrayList<ShelfItem> messages = ContentDao.getInstance().queryMessages(session, readerSession, member.id, member.type);
                // If the fragment was detached while the query ran, getActivity is null and the
                // result is dropped.
                if (getActivity() != null) getActivity().runOnUiThread(() -> showMessages(messages));
            } catch (Exception e) {
                AppLogger.logException(e);
            } finally {
                AppDatabase.getInstance().release();
                ReaderDatabase.getInstance().release();
            }
        });
    }

    private void showMessages(ArrayList<ShelfItem> messages) {
        // A result can arrive after the view is gone; then nothing is shown.
        if (listView == null) return;
        // The list is rebuilt from scratch each time, so two loads in a row never duplicate rows.
        listView.removeAllViews();
        // An empty result shows the empty hint. Otherwise the text is cleared, which also removes
        // an earlier failure message.
        contentView.setText(messages.isEmpty() ? "暂无消息" : "");
        for (ShelfItem message : messages) {
            Button item = (Button) getLayoutInflater().inflate(R.layout.item_message, listView, false);
            item.setText(message.path);
            // Each listener captures its own ShelfItem, so the order change in openMessage sticks
            // to that row's object.
            item.setOnClickListener(v -> openMessage(message));
            listView.addView(item);
        }
    }

    private void openMessage(ShelfItem message) {
        // Runs on every tap, read or not, with the message id and the current member's id.
        DatabaseTasks.executeIntPairAsync(message.id, BaseApplication.instance.getMember().id);
        // An unread message (status 1) read now takes one off the personal centre's badge.
        if (message.order == 1) {
            // Because the value is changed in place, a second tap on the same row finds the
            // message already read and does not lower the badge again.
            message.order = 2;
            BroadcastSender.sendBroadcast(new Intent("decrease_msg_count"));
        }
        // A failing read request is logged and does not stop the detail from opening.
        try {
            UserApi.requestReadMessage(message.id);
        } catch (Exception e) {
            AppLogger.logException(e);
        }
        // Shown through the child fragment manager, so the dialog belongs to this page.
        MessageDetailFragment.newInstance(message).show(getChildFragmentManager(), "FRAG_MESSAGE_DETAIL");
    }
}
