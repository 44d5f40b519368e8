/*
 * Attaches the note editor's views to the fragment's fields and sends taps on the editor, the
 * delete icon, cancel and save to the matching fragment methods through debouncing listeners. The
 * clickable views are kept here so that unbind can detach their listeners after clearing the
 * fields. view_main is package-private on the fragment, so this class has to live in the same
 * package. Construct once, then unbind once; a second unbind throws IllegalStateException.
 */
package com.bravano.vvportal.meltetor.activity.fragment;

import static butterknife.internal.Utils.castView;
import static butterknife.internal.Utils.findRequiredView;
import static butterknife.internal.Utils.findRequiredViewAsType;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.domainname.ajvCPO3.R;

import butterknife.internal.DebouncingOnClickListener;

public class EditNoteFragmentV2_ViewBinding implements Unbinder {
  private EditNoteFragmentV2 target;

  private View viewUserNote;
  private View viewDelete;
  private View viewCancel;
  private View viewSave;

  public EditNoteFragmentV2_ViewBinding(final EditNoteFragmentV2 target, View source) {
    this.target = target;

    View view;
    // The EditText also gets a debounced click listener that calls editClick.
    view = findRequiredView(source, R.id.et_note_edit, "field 'mUserNote' and method 'editClick'");
    target.mUserNote = castView(view, R.id.et_note_edit, "field 'mUserNote'", EditText.class);
    viewUserNote = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.editClick();
      }
    });
    view = findRequiredView(source, R.id.iv_delect, "field 'bt_delect' and method 'noteDelete'");
    target.bt_delect = castView(view, R.id.iv_delect, "field 'bt_delect'", ImageView.class);
    viewDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.noteDelete();
      }
    });
    view = findRequiredView(source, R.id.tv_cancel, "field 'bt_cancel' and method 'noteCancel'");
    target.bt_cancel = castView(view, R.id.tv_cancel, "field 'bt_cancel'", TextView.class);
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.noteCancel();
      }
    });
    view = findRequiredView(source, R.id.tv_save, "field 'bt_save' and method 'noteFinish'");
    target.bt_save = castView(view, R.id.tv_save, "field 'bt_save'", TextView.class);
    viewSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.noteFinish();
      }
    });
    // No type check is needed because the field's type is plain View.
    target.keyView = findRequiredView(source, R.id.view_contrl, "field 'keyView'");
    target.view_main = findRequiredViewAsType(source, R.id.view_linear, "field 'view_main'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    EditNoteFragmentV2 target = this.target;
    // A cleared target means unbind already ran, so the call fails here before any view field is
    // touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserNote = null;
    target.bt_delect = null;
    target.bt_cancel = null;
    target.bt_save = null;
    target.keyView = null;
    target.view_main = null;

    // Detaching the listeners drops their references to the fragment.
    viewUserNote.setOnClickListener(null);
    viewUserNote = null;
    viewDelete.setOnClickListener(null);
    viewDelete = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewSave.setOnClickListener(null);
    viewSave = null;
  }
}
