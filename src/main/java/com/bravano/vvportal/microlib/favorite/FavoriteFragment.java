/*
 * A favourites page that has a back button and rebuilds its own view whenever a favourite is added
 * or removed. Back calls whichever listener was set last. Bus registration spans onCreate to
 * onDestroy, so events can arrive while no view exists; the handler skips those.
 */
package com.bravano.vvportal.microlib.favorite;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.domainname.portal.R;
import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.event.FavoriteChangedEvent;
import lesson.AgreementListener;

/**
 * The personal centre's favourites page (tag FRAG_FAVORITE); back goes to the listener.
 */
public class FavoriteFragment extends Fragment {
    private AgreementListener backListener;

    public static FavoriteFragment newInstance() {
        return new FavoriteFragment();
    }

    public void setListener(AgreementListener backListener) {
        // Both setters write the same field, so the last call wins.
        this.backListener = backListener;
    }

    public void setBackListener(AgreementListener backListener) {
        this.backListener = backListener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_microlib_favorite, container, false);
        root.findViewById(R.id.microlib_back).setOnClickListener(v -> {
            if (backListener != null) backListener.onBackRequested();
        });
        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here rather than with the view, and paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** An item was added to or removed from the favourites: the page is built again to show them. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onItemFavEvent(FavoriteChangedEvent event) {
        // Detaching and attaching destroys and recreates the view. The guard skips this when the
        // fragment is not added or has no view. commitAllowingStateLoss lets the transaction run
        // even after state has been saved.
        if (isAdded() && getView() != null) getParentFragmentManager().beginTransaction().detach(this).attach(this).commitAllowingStateLoss();
    }
}
