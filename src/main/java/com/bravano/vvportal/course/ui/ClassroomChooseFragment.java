/*
 * Shows a list dialog of classrooms and reports the choice over EventBus. show flattens each
 * ClassroomItem into parallel arrays in the arguments Bundle, so the fragment can be recreated
 * from its arguments alone. onCreateDialog lists the names. A tap and a cancel both go through
 * post, which rebuilds a ClassroomItem from the same index of every array. The instance is shown
 * under a fixed tag, and dismiss relies on that tag to find it again.
 */
package com.bravano.vvportal.course.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import classroom.ClassroomItem;
import courseevent.ClassroomChosenEvent;

/**
 * Lets the user pick the classroom a book is studied in. The pick is posted as a
 * ClassroomChosenEvent; cancelling posts one with classroomId 0 (nothing chosen).
 */
public class ClassroomChooseFragment extends DialogFragment {
    private static final String TAG = "ClassroomChooseFragment";

    /**
     * title: the dialog title (null for none). fullScreen: shown over the whole screen instead of
     * as a dialog. cancelable: back or a tap outside closes it with nothing chosen.
     */
    public static void show(FragmentManager fm, String title, List<ClassroomItem> classrooms, int bookId, int bookType,
                            boolean fullScreen, boolean cancelable, boolean learnEnabled) {
        // Index i of ids, names, states and courseIds all describe classroom i. post reads them
        // back by the tapped index, so the four arrays must keep the same length and order.
        int n = classrooms.size();
        int[] ids = new int[n], states = new int[n], courseIds = new int[n];
        String[] names = new String[n];
        for (int i = 0; i < n; i++) {
            ClassroomItem item = classrooms.get(i);
            ids[i] = item.groupId;
            names[i] = item.name;
            states[i] = item.status;
            courseIds[i] = item.courseId;
        }
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putIntArray("ids", ids);
        args.putStringArray("names", names);
        args.putIntArray("states", states);
        args.putIntArray("courseIds", courseIds);
        args.putInt("bookId", bookId);
        args.putInt("bookType", bookType);
        args.putBoolean("fullScreen", fullScreen);
        args.putBoolean("learnEnabled", learnEnabled);
        ClassroomChooseFragment fragment = new ClassroomChooseFragment();
        fragment.setArguments(args);
        // Cancelable is set on the fragment, and DialogFragment applies it to its dialog. When
        // false, back and outside taps no longer close the chooser.
        fragment.setCancelable(cancelable);
        fragment.show(fm, TAG);
    }

    /**
     * Does nothing if no chooser with this tag is showing. dismissAllowingStateLoss lets this run
     * even after the host has saved its state.
     */
    public static void dismiss(FragmentManager fm) {
        Fragment fragment = fm.findFragmentByTag(TAG);
        if (fragment instanceof ClassroomChooseFragment) {
            ((ClassroomChooseFragment) fragment).dismissAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen mode only changes the theme; onCreateDialog passes it on to the AlertDialog
        // builder through getTheme.
        if (requireArguments().getBoolean("fullScreen")) {
            setStyle(STYLE_NORMAL, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        // A tap on an item posts that item's index, and the list dialog closes on the tap by
        // itself.
        return new AlertDialog.Builder(requireContext(), getTheme())
                .setTitle(args.getString("title"))
                .setItems(args.getStringArray("names"), (dialog, which) -> post(which))
                .create();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // -1 marks a cancel, so post sends classroomId 0 and a null item.
        post(-1);
    }

    /**
     * For which >= 0, say 2, the event carries ids[2] as classroomId and a new ClassroomItem built
     * from names[2] and states[2], with courseId set from courseIds[2]. bookId, bookType and
     * learnEnabled pass through unchanged so each receiver can tell which book the choice is for.
     */
    private void post(int which) {
        Bundle args = requireArguments();
        ClassroomItem item = null;
        int classroomId = 0;
        if (which >= 0) {
            classroomId = args.getIntArray("ids")[which];
            item = new ClassroomItem(classroomId, args.getStringArray("names")[which], args.getIntArray("states")[which]);
            item.courseId = args.getIntArray("courseIds")[which];
        }
        EventBus.getDefault().post(new ClassroomChosenEvent(classroomId, args.getBoolean("learnEnabled"),
                args.getInt("bookId"), args.getInt("bookType"), item));
    }
}
