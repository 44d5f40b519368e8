/*
 * Adds and removes the speed picker through the given fragment manager under a fixed tag, so at
 * most one picker is present. The page that opens it learns the outcome only through
 * SpeedChangeEvent and SpeedCloseEvent.
 */
package com.bravano.vvportal.multimedia.playback;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.domainname.app.R;

import org.greenrobot.eventbus.EventBus;

import app.event.SpeedChangeEvent;
import app.prefs.PlaybackPrefs;

/**
 * Playback speed picker shown over the video. A choice is kept in PlaybackPrefs and announced with
 * SpeedChangeEvent, then the picker closes; a tap beside the choices closes it too.
 */
public class PlaybackSpeedFragment extends Fragment {
    private static final String TAG = "FRAG_PLAYBACK_SPEED";
    private static final float[] SPEEDS = {0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 2.0f};

    public static void show(FragmentManager fm, int containerId) {
        // Nothing is added when a picker is already shown or the state is saved, so repeated taps
        // never stack pickers.
        if (fm.findFragmentByTag(TAG) != null || fm.isStateSaved()) return;
        fm.beginTransaction().add(containerId, new PlaybackSpeedFragment(), TAG).commitAllowingStateLoss();
    }

    /** Lays the picker out again (after a rotation), when it is shown. */
    public static void refresh(FragmentManager fm) {
        Fragment fragment = fm.findFragmentByTag(TAG);
        if (fragment != null && !fm.isStateSaved()) {
            // Detaching and then attaching rebuilds the picker's view with the new layout while
            // keeping the same fragment.
            fm.beginTransaction().detach(fragment).attach(fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_playback_speed, container, false);
        root.setOnClickListener(v -> close());
        float current = PlaybackPrefs.getSpeed();
        for (float speed : SPEEDS) {
            TextView item = (TextView) inflater.inflate(R.layout.item_playback_speed, root, false);
            // Java prints floats with a decimal: 0.5f shows as "0.5x" and 1.0f as "1.0x".
            item.setText(speed + "x");
            item.setTextColor(speed == current ? 0xffff9a3d : Color.WHITE);
            item.setOnClickListener(v -> choose(speed));
            root.addView(item);
        }
        return root;
    }

    private void choose(float speed) {
        PlaybackPrefs.setSpeed(speed);
        // Posted before close(), so subscribers already hold the new speed when SpeedCloseEvent
        // arrives.
        EventBus.getDefault().post(new SpeedChangeEvent(speed));
        close();
    }

    private void close() {
        // A second close after removal does nothing and posts no second SpeedCloseEvent.
        if (isAdded() && !getParentFragmentManager().isStateSaved()) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            EventBus.getDefault().post(new SpeedCloseEvent());
        }
    }
}
