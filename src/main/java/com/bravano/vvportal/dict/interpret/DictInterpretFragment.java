/*
 * Keeps a back stack of jumped-to words in an ArrayDeque and shows its top as the page title.
 * JumpWordEvent pushes a word. PopWordEvent pops one and either shows the new top or closes the
 * page once nothing is left. TitleUpdateEvent sets the title text alone, without touching the
 * stack. All three handlers run on the main thread, and only while the page is started.
 */
package com.bravano.vvportal.dict.interpret;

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

import dictevent.JumpWordEvent;
import dictevent.PopWordEvent;
import dictevent.TitleUpdateEvent;
import java.util.ArrayDeque;

/**
 * A word's interpretation page: its title follows the word shown; jumping to another word keeps the previous ones to go back to.
 */
public class DictInterpretFragment extends BaseFragment {
    protected TextView titleView;
    protected TextView contentView;
    /**
     * The head is the current word: after jumps to "a" and then "b" it holds [b, a].
     */
    private final ArrayDeque<String> words = new ArrayDeque<>();

    public static DictInterpretFragment newInstance() {
        return new DictInterpretFragment();
    }

    @Override
    protected void onAttachContext(Context context) {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_dict_page, container, false);
        titleView = root.findViewById(R.id.dict_page_title);
        titleView.setText(R.string.dict_interpret_title);
        contentView = root.findViewById(R.id.dict_page_content);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /** Shows a line of text in the page's content area. */
    protected void showContent(String text) {
        if (contentView != null) contentView.setText(text);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTitleUpdate(TitleUpdateEvent event) {
        if (titleView != null) titleView.setText(event.title);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJumpWord(JumpWordEvent event) {
        words.push(event.word);
        if (titleView != null) titleView.setText(event.word);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPopWord(PopWordEvent event) {
        // Popping an empty stack is skipped, so a PopWordEvent with nothing pushed goes straight
        // to closeFragment.
        if (!words.isEmpty()) words.pop();
        // Trace: [b, a] pops to [a] and the title shows "a"; the next pop empties the stack and
        // closes the page.
        if (words.isEmpty()) {
            closeFragment();
        } else if (titleView != null) {
            titleView.setText(words.peek());
        }
    }
}
