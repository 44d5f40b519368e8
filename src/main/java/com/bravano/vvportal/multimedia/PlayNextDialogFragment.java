/*
 * Shows an overlay fragment that offers "next" or "replay". showPlayNextDialog adds it under the
 * tag FRAG_PLAY_NEXT unless a fragment with that tag is already present. Once its view exists, a
 * 5300 ms timer picks "next" automatically. Each choice cancels the timer, removes the fragment by
 * the same tag and posts a PlayNextEvent on the default EventBus: true for next and false for
 * replay. The close button counts as next.
 */
package com.bravano.vvportal.multimedia;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.domainname.app.R;

import events.PlayNextEvent;

import app.util.FragmentWorker;

import org.greenrobot.eventbus.EventBus;

import base.BaseFragment;

public class PlayNextDialogFragment extends BaseFragment {

    private Unbinder unbinder;
    /**
     * Created in onCreateView. Its pending callbacks are cleared in onDestroyView, so the delayed
     * doNext cannot run after the view is gone.
     */
    private Handler handler;

    public PlayNextDialogFragment() {
    }

    @Override
    protected void onAttachContext(Context context) {

    }

    public static void removePlayNextFragment(FragmentManager fm) {
        // Looks the fragment up by tag and removes nothing when none is found.
        // commitAllowingStateLoss lets the removal go ahead even after the activity's state has
        // been saved.
        PlayNextDialogFragment pndf = (PlayNextDialogFragment) fm.findFragmentByTag("FRAG_PLAY_NEXT");
        if (pndf != null)
            FragmentWorker.fadeTransaction(fm).remove(pndf).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_play_next_dialog, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        // The handler uses the looper of the thread that creates the view, so the delayed doNext
        // runs on that thread.
        handler = new Handler();
        handler.postDelayed(() -> {
            doNext();
        }, 5300);

        // Returning true consumes every touch on the overlay's root, so touches do not fall
        // through to the views underneath it.
        rootView.setOnTouchListener((v, event) -> true);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacksAndMessages(null);
        unbinder.unbind();
        super.onDestroyView();
    }

    @OnClick({R.id.tv_play_next_next, R.id.btn_play_next_next})
    void doNext() {
        // The timer is cancelled first so that a tap and the timer cannot both fire; for example,
        // a tap at 3 s removes the callback still pending for 5.3 s.
        handler.removeCallbacksAndMessages(null);
        removePlayNextFragment(getActivity().getSupportFragmentManager());
        EventBus.getDefault().post(new PlayNextEvent(true));
    }

    @OnClick({R.id.tv_play_next_replay, R.id.btn_play_next_replay})
    void doReplay() {
        handler.removeCallbacksAndMessages(null);
        removePlayNextFragment(getActivity().getSupportFragmentManager());
        EventBus.getDefault().post(new PlayNextEvent(false));
    }

    @OnClick(R.id.btn_play_next_close)
    void onClose() {
        doNext();
    }

    /**
     * layoutId is the container the fragment is added to. A second call while the tagged fragment
     * is present does nothing, so at most one fragment with this tag is added per FragmentManager.
     */
    public static void showPlayNextDialog(FragmentManager fm, @IdRes int layoutId) {
        PlayNextDialogFragment pndf = (PlayNextDialogFragment) fm.findFragmentByTag("FRAG_PLAY_NEXT");
        if (pndf == null) {
            pndf = PlayNextDialogFragment.createInstance();
            FragmentWorker.fadeTransaction(fm).add(layoutId, pndf, "FRAG_PLAY_NEXT").commitAllowingStateLoss();
        }
    }

    public static PlayNextDialogFragment createInstance() {
        Bundle args = new Bundle();
        PlayNextDialogFragment fragment = new PlayNextDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
