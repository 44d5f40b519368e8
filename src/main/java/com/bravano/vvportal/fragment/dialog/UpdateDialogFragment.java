/*
 * Builds an AlertDialog from values that the factory methods and setters store in the fragment's
 * arguments, so onCreateDialog can rebuild it from them. The buttons are added without click
 * handling and get their real handlers in the show listener, once the dialog has built them. Those
 * handlers decide, per button and mode, whether to dismiss and which ActionListener callbacks run.
 * The listener field is the only state kept outside the arguments, and every callback gets the
 * stored tag together with the status view.
 */
package com.bravano.vvportal.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.domainname.app.R;

/**
 * The app's confirm dialog: an optional title, a message and up to three buttons. The tag it
 * was created with is handed back to the listener with the message view (the status view, whose
 * tag R.id.alert_update_app says whether the dialog runs in single-button mode).
 * <p>
 * Positive button: in single-button mode it reports onDialogConfirmed (and the dialog stays up
 * when it can't be cancelled); otherwise the dialog closes and reports onClick, onCloseDialog and
 * onDialogHidden. The negative button only closes the dialog. The third button closes it and
 * reports onDialogConfirmed.
 */
public class UpdateDialogFragment extends DialogFragment {

    /** Callbacks of the dialog's buttons; lesson.DialogListenerAdapter gives empty bodies. */
    public interface ActionListener {
        void onClick(String tag, View view);

        void onCloseDialog(String tag, View view);

        void onDialogConfirmed(String tag, View view);

        void onDialogHidden(String tag, View view);
    }

    /**
     * Keys into the arguments bundle. ARG_SINGLE is written only by setSingleButton, so it reads
     * false unless that setter was called.
     */
    private static final String ARG_TAG = "tag";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CONTENT = "content";
    private static final String ARG_POSITIVE = "positive";
    private static final String ARG_NEGATIVE = "negative";
    private static final String ARG_NEUTRAL = "neutral";
    private static final String ARG_CANCELABLE = "cancelable";
    private static final String ARG_TOUCH_OUTSIDE = "touchOutside";
    private static final String ARG_SINGLE = "single";

    /**
     * All three setters replace this same field. It is not in the arguments, so a fragment the
     * system recreates has no listener until a setter runs again; every callback site checks it
     * for null.
     */
    private ActionListener listener;
    /**
     * Assigned in onCreateDialog and passed to every callback, so a listener can read its
     * R.id.alert_update_app tag.
     */
    private TextView statusView;

    public static UpdateDialogFragment newInstance(String tag, String title, String content, String positive,
                                                   String negative, boolean cancelable, boolean cancelOnTouchOutside) {
        // Two-button form: the neutral text is null, so onCreateDialog adds no third button.
        return newInstanceWithButtons(tag, title, content, positive, negative, null, cancelable, cancelOnTouchOutside);
    }

    public static UpdateDialogFragment newInstanceWithButtons(String tag, String title, String content, String positive,
                                                              String negative, String neutral, boolean cancelable,
                                                              boolean cancelOnTouchOutside) {
        UpdateDialogFragment fragment = new UpdateDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TAG, tag);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CONTENT, content);
        args.putString(ARG_POSITIVE, positive);
        args.putString(ARG_NEGATIVE, negative);
        args.putString(ARG_NEUTRAL, neutral);
        args.putBoolean(ARG_CANCELABLE, cancelable);
        args.putBoolean(ARG_TOUCH_OUTSIDE, cancelOnTouchOutside);
        fragment.setArguments(args);
        return fragment;
    }

    public void setActionListener(ActionListener actionListener) {
        this.listener = actionListener;
    }

    public void setDialogListener(ActionListener dialogListener) {
        this.listener = dialogListener;
    }

    public void setListener(ActionListener dialogListener) {
        this.listener = dialogListener;
    }

    /** With single set, only the positive button is shown. */
    public void setSingleButton(boolean single) {
        // Must be called after a factory method, because requireArguments throws when no arguments
        // are set. It must also come before the dialog is created, since onCreateDialog reads the
        // flag only once.
        requireArguments().putBoolean(ARG_SINGLE, single);
    }

    /** Course details of an option dialog, kept in the arguments for the listener's host. */
    public void setExtraInfo(String courseToken, String identify, int bookCloseDays, String coursePrice) {
        // Same precondition as setSingleButton; these keys are stored here and are not read in
        // onCreateDialog.
        Bundle args = requireArguments();
        args.putString("courseToken", courseToken);
        args.putString("identify", identify);
        args.putInt("bookCloseDays", bookCloseDays);
        args.putString("coursePrice", coursePrice);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = requireArguments();
        final String dialogTag = args.getString(ARG_TAG);
        final boolean single = args.getBoolean(ARG_SINGLE);
        final boolean cancelable = args.getBoolean(ARG_CANCELABLE);
        // When false, this blocks dismissal by back press. Touch-outside is set separately on the
        // dialog below, so the two flags are independent.
        setCancelable(cancelable);

        View content = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_update, null);
        statusView = content.findViewById(R.id.tv_update_status);
        statusView.setText(args.getString(ARG_CONTENT));
        // Null or empty content hides the message view rather than leaving a blank line.
        statusView.setVisibility(TextUtils.isEmpty(args.getString(ARG_CONTENT)) ? View.GONE : View.VISIBLE);
        // The boolean is autoboxed, so a listener reading this tag from a dialog built here always
        // gets a Boolean, never null.
        statusView.setTag(R.id.alert_update_app, single);

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext()).setView(content);
        if (!TextUtils.isEmpty(args.getString(ARG_TITLE))) {
            builder.setTitle(args.getString(ARG_TITLE));
        }
        // Only null text skips a button. In single mode the negative and neutral texts are ignored
        // even when given.
        if (args.getString(ARG_POSITIVE) != null) {
            // Whatever click handling the builder attaches is replaced in onShow by
            // setOnClickListener, so a click dismisses only where the handlers below call
            // dismissAllowingStateLoss.
            builder.setPositiveButton(args.getString(ARG_POSITIVE), null);
        }
        if (!single && args.getString(ARG_NEGATIVE) != null) {
            builder.setNegativeButton(args.getString(ARG_NEGATIVE), null);
        }
        if (!single && args.getString(ARG_NEUTRAL) != null) {
            builder.setNeutralButton(args.getString(ARG_NEUTRAL), null);
        }
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(args.getBoolean(ARG_TOUCH_OUTSIDE));
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                // The buttons are looked up only now because the dialog builds its button views
                // when it is shown; each is null-checked before its handler is set.
                Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                if (positive != null) {
                    positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Example: single and not cancelable, a tap leaves the dialog up and
                            // only calls onDialogConfirmed, so the host has to dismiss it.
                            if (single) {
                                if (cancelable) {
                                    dismissAllowingStateLoss();
                                }
                                if (listener != null) listener.onDialogConfirmed(dialogTag, statusView);
                            } else {
                                // Dismissed before the callbacks, which then run in the order
                                // onClick, onCloseDialog, onDialogHidden. dismissAllowingStateLoss
                                // does not throw when state has already been saved.
                                dismissAllowingStateLoss();
                                if (listener != null) {
                                    listener.onClick(dialogTag, statusView);
                                    listener.onCloseDialog(dialogTag, statusView);
                                    listener.onDialogHidden(dialogTag, statusView);
                                }
                            }
                        }
                    });
                }
                Button negative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                if (negative != null) {
                    negative.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only dismisses; the listener hears nothing.
                            dismissAllowingStateLoss();
                        }
                    });
                }
                Button neutral = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                if (neutral != null) {
                    neutral.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissAllowingStateLoss();
                            if (listener != null) listener.onDialogConfirmed(dialogTag, statusView);
                        }
                    });
                }
            }
        });
        return dialog;
    }
}
