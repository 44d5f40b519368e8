/*
 * Edits the text of one reader note and announces the user's choice (delete, cancel or save) as
 * EventBus events carrying the note's fields. newInstance packs those fields into arguments, and
 * onCreateView reads them back, fills the editor and requests focus and the keyboard.
 * KeyboardHeightWatcher callbacks size the spacer view to the keyboard height and reveal the main
 * panel after the first show or hide. The watcher is created in onCreate and released in
 * onDestroy. Orientation is forced to portrait when isLand is set, otherwise ClickGuard applies
 * it, and onDestroy hands it back to ClickGuard.
 */
package com.bravano.vvportal.meltetor.activity.fragment;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blankj.utilcode.util.ThreadUtils;
import com.domainname.ajvCPO3.R;
import com.bravano.vvportal.BaseApplication;
import com.blankj.utilcode.util.ToastUtils;
import com.bravano.vvportal.meltetor.activity.view.ClearNoteDialog;
import com.bravano.vvportal.meltetor.util.KeyboardHeightWatcher;
import com.bravano.vvportal.meltetor.util.KeyboardHeightWatcher.KeyboardHeightListener;

import app.model3.BlankPlaceholder;
import app.model3.NoteCancelEvent;
import app.model3.NoteDeleteEvent;
import app.model3.NoteSaveEvent;

import app.util.ClickGuard;

import org.greenrobot.eventbus.EventBus;

import base.BaseFragment;

public class EditNoteFragmentV2 extends BaseFragment implements KeyboardHeightListener {
    @BindView(R.id.et_note_edit)
    public EditText mUserNote;

    @BindView(R.id.iv_delect)
    public ImageView bt_delect;

    @BindView(R.id.tv_cancel)
    public TextView bt_cancel;

    @BindView(R.id.tv_save)
    public TextView bt_save;

    @BindView(R.id.view_contrl)
    public View keyView;   //键盘高度占位

    @BindView(R.id.view_linear)
    LinearLayout view_main;

    private KeyboardHeightWatcher keyboardHelper;

    private Unbinder unbinder;
    /**
     * True until the first keyboard-show callback. onCreateView also uses it to keep the panel
     * hidden until a keyboard callback arrives.
     */
    private boolean firstKeyShow = true;
    /**
     * Set by the show and hide callbacks and read only in a log line.
     */
    private boolean isKeyShow = false;
    private boolean firstKeyHide = true;
    /**
     * Filled from the arguments in onCreateView. userNoteText is replaced on every save attempt.
     */
    public int chapterNum;
    public int noteId;
    public String altTag;
    public int startPos;
    public int endPos;
    public int noteKind;
    public String noteColor;
    public String autoNoteText;
    public String userNoteText;
    public boolean isTrueDel;
    public boolean isLand;
    public boolean isCreate;

    @Override
    protected void onAttachContext(final Context context) {

    }

    /**
     * The keys must match the ones onCreateView reads, because the fields are set only from these
     * arguments.
     */
    public static EditNoteFragmentV2 newInstance(int chapterNum, int noteId, String altTag, int startPos, int endPos, int noteKind, String noteColor, String autoNoteText, String userNoteText, boolean isTrueDel, boolean isLand, boolean isCreate) {
        Bundle args = new Bundle();
        args.putInt("NOTE_CHAPTER_NUM", chapterNum);
        args.putInt("NOTE_ID", noteId);
        args.putString("NOTE_ALT_TAG", altTag);
        args.putInt("NOTE_START_POS", startPos);
        args.putInt("NOTE_END_POS", endPos);
        args.putInt("NOTE_KIND", noteKind);
        args.putString("NOTE_COLOR", noteColor);
        args.putString("AUTO_NOTE_TEXT", autoNoteText);
        args.putString("USER_NOTE_TEXT", userNoteText);
        args.putBoolean("IS_TRUE_DEL", isTrueDel);
        args.putBoolean("IS_LAND", isLand);
        args.putBoolean("IS_CREATE", isCreate);

        EditNoteFragmentV2 fragment = new EditNoteFragmentV2();
        fragment.setArguments(args);

        return fragment;
    }

    @OnClick(R.id.et_note_edit)
    public void editClick() {
        Log.e("EpubNote", " <文本输入框> ");
    }

    @OnClick(R.id.iv_delect)
    public void noteDelete() {
        Log.e("EpubNote", " 清空注释框 ");
        showClearNoteDialog();
    }

    /**
     * Confirming clears the editor and posts NoteDeleteEvent with the chapter, tag and isTrueDel.
     * Cancelling closes the dialog and brings the focus and keyboard back to the editor.
     */
    private void showClearNoteDialog() {
        ClearNoteDialog dialog = new ClearNoteDialog(getContext());
        dialog.setListener(new ClearNoteDialog.ClearNoteDialogListener() {
            @Override
            public void onConfirm() {
                mUserNote.setText(null);
                dialog.dismiss();
                EventBus.getDefault().post(new NoteDeleteEvent(chapterNum, altTag, isTrueDel));
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
                requestFocusAndShowKeyboard(mUserNote);
            }
        });
        dialog.show();
    }

    @OnClick(R.id.tv_cancel)
    public void noteCancel() {
        // An empty tag is sent unless a newly created note has a "#meltetor_line_" tag, so only that
        // tag gets passed to the cancel handler.
        String tempAltTag = "";
        // The colour sent with the cancel event is always -1.
        int tempColor = -1;
        // An existing note posts no NoteCancelEvent; only the BlankPlaceholder below is sent.
        if (isCreate) {
            if (altTag.startsWith("#meltetor_line_")) {
                tempAltTag = altTag;
            }
            EventBus.getDefault().post(new NoteCancelEvent(chapterNum, tempAltTag, tempColor));
        }
        // Posted on every cancel, whether or not the note was new.
        EventBus.getDefault().post(new BlankPlaceholder());
    }

    @OnClick(R.id.tv_save)
    public void noteFinish() {
        // Captured before validation, so userNoteText holds the typed text even when the save is
        // rejected.
        userNoteText = String.valueOf(mUserNote.getText());
        // Needs at least one character that is not whitespace: "" and "   " fail, while " a "
        // passes and is saved as typed, spaces included.
        if (userNoteText.matches("^(?!\\s+$)[\\s\\S]+$")) {
            EventBus.getDefault().post(new NoteSaveEvent(chapterNum, noteId, altTag, startPos, endPos, noteKind, noteColor, autoNoteText, userNoteText, false));
        } else {
            requestFocusAndShowKeyboard(mUserNote);
            showToastAsync("注释内容不能为空");
            Log.v("EpubNote", " <Cancel Save> ");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the view exists and released in onDestroy; this fragment receives its
        // show and hide callbacks.
        keyboardHelper = new KeyboardHeightWatcher(getActivity(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.fragment_note_edit_v2, container, false);
        unbinder = ButterKnife.bind(this, v);
        // There is no null check, so the fragment must be built through newInstance or this
        // throws.
        Bundle args = getArguments();
        chapterNum = args.getInt("NOTE_CHAPTER_NUM");
        noteId = args.getInt("NOTE_ID");
        altTag = args.getString("NOTE_ALT_TAG");
        startPos = args.getInt("NOTE_START_POS");
        endPos = args.getInt("NOTE_END_POS");
        noteKind = args.getInt("NOTE_KIND");
        noteColor = args.getString("NOTE_COLOR");
        String autoText = args.getString("AUTO_NOTE_TEXT");
        String userText = args.getString("USER_NOTE_TEXT");
        isTrueDel = args.getBoolean("IS_TRUE_DEL");
        isLand = args.getBoolean("IS_LAND");
        if (isLand) { //切换到竖屏
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            // Orientation handling is left to ClickGuard here, and onDestroy calls
            // restoreOrientation on it.
            ClickGuard.applyOrientation(getActivity());
        }
        isCreate = args.getBoolean("IS_CREATE");
        // Removes every whitespace character, so "a b\nc" becomes "abc". A null or empty autoText
        // leaves autoNoteText unchanged.
        if (autoText != null && !autoText.isEmpty())
            autoNoteText = autoText.replaceAll("\\s*", "");
        if (userText != null && !userText.isEmpty()) mUserNote.setText(userText);
        // On a fresh instance this is true, so the panel stays hidden until onKeyboardShow or
        // onKeyboardHide makes it visible.
        if (firstKeyShow) {
            view_main.setVisibility(View.GONE);
        }
        requestFocusAndShowKeyboard(mUserNote);
        return v;
    }

    /**
     * Sets the spacer's bottom margin to the keyboard height in pixels and zeros the other sides.
     * The cast requires the spacer's parent to use margin layout params.
     */
    private void setKeyViewMargin(int height) {
        ViewGroup.MarginLayoutParams myParams = (ViewGroup.MarginLayoutParams) keyView.getLayoutParams();
        myParams.setMargins(0, 0, 0, height);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // The watcher is released before the orientation is restored.
        keyboardHelper.release();
        super.onDestroy();
        ClickGuard.restoreOrientation(getActivity());
    }

    @Override
    public void onDestroyView() {
        // Clears the bound views and click listeners; the Butter Knife unbinder throws if it is
        // called twice.
        unbinder.unbind();
        super.onDestroyView();
    }

    /**
     * The keyboard request is posted to the EditText with a 100 ms delay, so it runs after the
     * focus request instead of in the same pass.
     */
    protected void requestFocusAndShowKeyboard(final EditText editText) {
        editText.requestFocus();
        editText.postDelayed(() -> showSoftInput(editText), 100);
    }
    
    /**
     * Uses the application instance to get the service, so it does not depend on the fragment
     * still being attached. If the service is null, it does nothing.
     */
    private static void showSoftInput(EditText editText) {
        InputMethodManager imm = (InputMethodManager) BaseApplication.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Writes the note fields under the same keys that newInstance uses.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("NOTE_CHAPTER_NUM", chapterNum);
        outState.putInt("NOTE_ID", noteId);
        outState.putString("NOTE_ALT_TAG", altTag);
        outState.putInt("NOTE_START_POS", startPos);
        outState.putInt("NOTE_END_POS", endPos);
        outState.putInt("NOTE_KIND", noteKind);
        outState.putString("NOTE_COLOR", noteColor);
        outState.putString("AUTO_NOTE_TEXT", autoNoteText);
        outState.putString("USER_NOTE_TEXT", userNoteText);
        outState.putBoolean("IS_TRUE_DEL", isTrueDel);
    }

    /**
     * The first show sets the spacer's margin and reveals the panel; later shows make the spacer
     * visible again. For example, a height of 800 gives the spacer a bottom margin of 800 px.
     */
    @Override
    public void onKeyboardShow(int height) {
        Log.v("EpubNote", "keyBoard_Show >>>height==" + height);
        if (firstKeyShow) {
            Log.v("EpubNote", " 第一次显示 ");
            setKeyViewMargin(height);
            view_main.setVisibility(View.VISIBLE);
            firstKeyShow = false;
        } else {
            Log.v("EpubNote", " 正常显示 ");
            keyView.setVisibility(View.VISIBLE);
            setKeyViewMargin(height);
        }
        isKeyShow = true;
    }

    @Override
    public void onKeyboardHide(int height) {
        Log.v("EpubNote", "keyBoard_Hide >>>> height==" + height);
        // The first hide callback hides the spacer and shows the panel (no keyboard came up). Later
        // hides reset the margin only when the reported height is positive.
        if (firstKeyHide) {
            Log.v("EpubNote", " 第一次加载 ");
            keyView.setVisibility(View.GONE);
            view_main.setVisibility(View.VISIBLE);
            firstKeyHide = false;
        } else {
            Log.v("EpubNote", " 正常加载 ");
            keyView.setVisibility(View.VISIBLE);
            if (height > 0) {
                Log.v("EpubNote", " 设置空View 的高 ");
                Log.v("EpubNote", " isKeyShow== " + isKeyShow);
                Log.v("EpubNote", " hasFocus==" + mUserNote.hasFocus());
                setKeyViewMargin(0);
                keyView.setVisibility(View.GONE);
            }

        }
        // Cleared on every hide, including the first.
        isKeyShow = false;
    }

    /**
     * ToastUtils.showShort shows a short toast with the given text.
     */
    private static void showToast(String res) {
        ToastUtils.showShort(res);
    }

    public void showToastAsync(final String res) {
        // Posts the toast through ThreadUtils.runOnUiThread, so this method can be called from any thread.
        ThreadUtils.runOnUiThread(() -> showToast(res));
    }

    /**
     * Both listeners only log. The touch listener returns false, so the EditText still handles the
     * touch itself, placing the cursor and opening the keyboard.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 设置EditText的焦点监听器
        mUserNote.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.e("EpubNote", " <文本输入框焦点> " + hasFocus);
            }
        });

        // 设置EditText的触摸监听器
        mUserNote.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.e("EpubNote", " <文本输入框onTouch> ");
                return false;
            }
        });
    }
}
