/*
 * A question page fragment that inflates the shared question layout and reacts to EventBus events
 * while it is started. It redraws on refresh, flips a checking flag on each check click, marks
 * answers as committed and puts the content text into its selected state. Because it registers in
 * onStart and unregisters in onStop, events posted while it is stopped are not delivered.
 */
package questionpage;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.domainname.portal.R;

import base.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pdfevent.AcceptRefreshPageEvent;
import pdfevent.QuestionCheckClickEvent;
import questionevent.CommitAnswerEvent;
import questionevent.HighlightAnswerBlankEvent;

/**
 * A group of questions in the question page: refreshes, shows the answer check and takes the committed answers.
 */
public class QuestionGroupFragment extends BaseFragment {
    protected TextView titleView;
    protected TextView contentView;
    protected boolean checking;
    protected boolean committed;

    public static QuestionGroupFragment newInstance() {
        return new QuestionGroupFragment();
    }

    @Override
    protected void onAttachContext(Context context) {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_question_page, container, false);
        titleView = root.findViewById(R.id.tv_question_page_title);
        contentView = root.findViewById(R.id.tv_question_page_content);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered check avoids EventBus's exception when the same object is registered
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // Unregistering on every stop keeps a stopped fragment from handling events; the next
        // onStart registers it again.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /** Shows a line of text in the page's content area. */
    protected void showContent(String text) {
        // contentView is null until onCreateView has run, so an earlier call is ignored.
        if (contentView != null) contentView.setText(text);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void acceptRefreshPageEvent(AcceptRefreshPageEvent event) {
        // getView is null before the view exists and after it is destroyed; invalidate only asks
        // for a redraw.
        if (getView() != null) getView().invalidate();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuestionCheckClick(QuestionCheckClickEvent event) {
        // Each click flips the flag: two clicks return it to false.
        checking = !checking;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommitAnswer(CommitAnswerEvent event) {
        // Set once and never cleared here.
        committed = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void highlightAnswerBlank(HighlightAnswerBlankEvent event) {
        if (contentView != null) contentView.setSelected(true);
    }
}
