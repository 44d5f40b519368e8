/*
 * Polls ScanCamera.frame() on the main thread every 500 ms while the fragment is resumed. onResume
 * starts the loop, onPause removes the pending read, and each read that finds nothing schedules
 * the next one. The first non-null text pops this fragment off the activity's back stack and is
 * passed to BookStoreActivity.onScanResult, which ends the polling.
 */
package com.bravano.vvportal.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import camera.ScanCamera;

import com.bravano.vvportal.activity.BookStoreActivity;
import com.domainname.portal.R;

/**
 * The scan screen (扫一扫): reads the camera's frames every half second until one holds a code,
 * then closes and hands the code's text to the book store.
 */
public class ScanFragment extends Fragment {
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance, so removeCallbacks in onPause matches what was posted.
     */
    private final Runnable frameReader = this::readFrame;

    public static ScanFragment newInstance() {
        return new ScanFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scan, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first read comes 500 ms after each resume.
        handler.postDelayed(frameReader, 500);
    }

    @Override
    public void onPause() {
        handler.removeCallbacks(frameReader);
        super.onPause();
    }

    private void readFrame() {
        String text = ScanCamera.frame();
        if (text == null) {
            handler.postDelayed(frameReader, 500);
            return;
        }
        // The cast requires the host to be BookStoreActivity; any other host throws
        // ClassCastException.
        BookStoreActivity activity = (BookStoreActivity) requireActivity();
        // popBackStack is asynchronous, so the pop is only queued when onScanResult runs.
        activity.getSupportFragmentManager().popBackStack();
        activity.onScanResult(text);
    }
}
