/*
 * Fragment that shows one question's title and answer, found by id among the values of the hosting
 * BookActivity's bookState.questionMap. The close button posts QuestionPaperCloseEvent instead of
 * removing the fragment, leaving removal to whoever listens. It stays on the event bus from
 * onCreate to onDestroy and makes the answer visible when a ClickQuestionItemEvent arrives.
 */
package com.bravano.vvportal.viewer.questionbank;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravano.vvportal.activity.BookActivity;
import com.domainname.portal.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.question.QuestionItem;
import of.QuestionPaperCloseEvent;
import questionevent.ClickQuestionItemEvent;

/**
 * The question a page links to, over the page: its title and answer, with a button that closes it.
 */
public class QuestionPaperFragment extends Fragment {

    private TextView answer;

    public static QuestionPaperFragment newInstance(int paperId, int questionId) {
        QuestionPaperFragment fragment = new QuestionPaperFragment();
        Bundle args = new Bundle();
        args.putInt("paperId", paperId);
        args.putInt("questionId", questionId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requireArguments throws if the fragment has no arguments, so it must be created through
        // newInstance or be given arguments; getInt gives 0 when the key is missing.
        int questionId = requireArguments().getInt("questionId");
        QuestionItem question = null;
        BookActivity activity = (BookActivity) requireActivity();
        if (activity.bookState != null && activity.bookState.questionMap != null) {
            // The scan does not stop at a match, so if several items share the id, the last one
            // wins.
            for (QuestionItem item : activity.bookState.questionMap.values()) {
                if (item.id == questionId) {
                    question = item;
                }
            }
        }
        View root = inflater.inflate(R.layout.fragment_question_paper, container, false);
        TextView title = root.findViewById(R.id.tv_question_paper_title);
        // With no matching question or no title, the bare id is shown, for example "42".
        title.setText(question != null && question.title != null ? question.title : String.valueOf(questionId));
        answer = root.findViewById(R.id.tv_question_paper_answer);
        // The answer is empty when the question is not found.
        answer.setText(question != null && question.answer != null ? question.answer : "");
        root.findViewById(R.id.btn_question_paper_close).setOnClickListener(v -> EventBus.getDefault().post(new QuestionPaperCloseEvent()));
        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** A question item tapped: its answer shows. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickQuestionItem(ClickQuestionItemEvent event) {
        if (answer != null) {
            answer.setVisibility(View.VISIBLE);
        }
    }
}
