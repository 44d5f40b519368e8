/*
 * Connects one inflated layout to the fragment that owns it. The constructor looks up each view by
 * id in the given source view. It stores each view in a fragment field, checking the type on the
 * way, and attaches debounced click listeners that call the fragment's handler methods. Each view
 * that gets a listener is also kept in a field of this class, so that unbind can remove the
 * listener later. Construct it once the layout exists, then call unbind once before the views are
 * dropped; between those calls the fragment's fields point into that one layout.
 */
package com.bravano.vvportal.fragment.musicbookfragments;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.domainname.ajvCPO3.R;
import com.pader.myboardlib.widget.DrawPenView;
import com.pader.myboardlib.widget.DrawTextLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the views of one inflated layout into the fields of a AlteToBoardFragment and wires
 * their clicks, then undoes both in unbind. One instance serves one binding; after unbind it
 * cannot be reused, because the target is cleared and a second unbind throws.
 */
public class AlteToBoardFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind. Unbind treats null as the sign that the bindings
   * have already been released.
   */
  private AlteToBoardFragment target;

  /**
   * Holds the footer bar only so unbind can remove its click listener. The fragment's footerBar
   * field refers to the same view, but unbind nulls that field before it reaches this one.
   */
  private View footerRootView;

  private View quitButtonView;

  private View preButtonView;

  private View nextButtonView;

  private View editButtonView;

  private View eraserButtonView;

  private View textButtonView;

  private View coverageButtonView;

  private View undoButtonView;

  private View redoButtonView;

  private View saveView;

  private View addButtonView;

  /**
   * Holds the same view as the fragment's emptyBoardView; this copy is kept only for the listener
   * removal in unbind.
   */
  private View emptyBoardClickView;

  /**
   * Holds the ten color swatch views, each with its own listener to remove. Their matching
   * "_selected" image views get no listener, so they have no field here.
   */
  private View colorWhiteView;

  private View colorBlackView;

  private View colorRedView;

  private View colorOrangeView;

  private View colorYellowView;

  private View colorGreenView;

  private View colorBlueView;

  private View colorDeepBlueView;

  private View colorPurpleView;

  private View colorPinkView;

  /**
   * Holds the six text size views, kept for the same listener removal as the fields above.
   */
  private View textSize10View;

  private View textSize12View;

  private View textSize14View;

  private View textSize16View;

  private View textSize18View;

  private View textSize20View;

  /**
   * The source must contain every id looked up below. A missing id or a view of the wrong class
   * throws an IllegalStateException from the lookup, and the exception message uses the quoted
   * description. If that happens midway, the fragment fields assigned before the failure stay set.
   * The listeners attached before the failure also stay on their views, because no binding object
   * is returned that could unbind them.
   */
  public AlteToBoardFragment_ViewBinding(final AlteToBoardFragment target, View source) {
    this.target = target;

    // Stored as a plain View with no type check, so any view class under this id is accepted.
    target.boardRootView = Utils.findRequiredView(source, R.id.fl_view, "field 'boardRootView'");
    // Finds the view and checks its class in one call. This form is used for views that need no
    // click listener.
    target.headerBar = Utils.findRequiredViewAsType(source, R.id.cv_alteto_board_headerBar, "field 'headerBar'", ConstraintLayout.class);
    // Scratch variable reused for each view that gets both a field and a listener.
    View view;
    // The description names both the field and the method, so a failure message shows which
    // binding needs this view.
    view = Utils.findRequiredView(source, R.id.cv_alteto_board_footerBar, "field 'footerBar' and method 'onFooterRootViewClick'");
    // Checks the class of the view just found, which is the same object as view. An ImageButton or
    // other wrong class here fails before any listener is attached.
    target.footerBar = Utils.castView(view, R.id.cv_alteto_board_footerBar, "field 'footerBar'", ConstraintLayout.class);
    // Kept so unbind can detach the listener after the fragment's own field has been nulled.
    footerRootView = view;
    // Each listener captures the constructor's target parameter, not the field. Setting
    // this.target to null does not disconnect the listener; only removing it from the view in
    // unbind stops it from reaching the fragment. DebouncingOnClickListener may drop a click that
    // comes too soon after an earlier one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Called by the debouncing listener instead of onClick, and only for a click it has
        // accepted.
        target.onFooterRootViewClick();
      }
    });
    // Same find, check, store and listen steps as the footer. The handler name qiutClick must
    // match the fragment method exactly.
    view = Utils.findRequiredView(source, R.id.ib_mb_board_quit, "field 'btn_Quit' and method 'qiutClick'");
    target.btn_Quit = Utils.castView(view, R.id.ib_mb_board_quit, "field 'btn_Quit'", ImageButton.class);
    quitButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.qiutClick();
      }
    });
    // The previous and next buttons below each get their own listener and handler with no
    // argument.
    view = Utils.findRequiredView(source, R.id.ib_muisckbook_page_previous, "field 'btn_pre' and method 'preClick'");
    target.btn_pre = Utils.castView(view, R.id.ib_muisckbook_page_previous, "field 'btn_pre'", ImageButton.class);
    preButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.preClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_muisckbook_page_next, "field 'btn_next' and method 'nextClick'");
    target.btn_next = Utils.castView(view, R.id.ib_muisckbook_page_next, "field 'btn_next'", ImageButton.class);
    nextButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextClick();
      }
    });
    // The edit, eraser, text, coverage, undo and redo buttons follow, each bound to its own
    // handler in the same way.
    view = Utils.findRequiredView(source, R.id.btn_music_book_edit, "field 'btn_edit' and method 'onEditClick'");
    target.btn_edit = Utils.castView(view, R.id.btn_music_book_edit, "field 'btn_edit'", ImageButton.class);
    editButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_music_book_eraser, "field 'btn_eraser' and method 'onEraserClick'");
    target.btn_eraser = Utils.castView(view, R.id.btn_music_book_eraser, "field 'btn_eraser'", ImageButton.class);
    eraserButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEraserClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_music_book_text, "field 'btn_text' and method 'onTextClick'");
    target.btn_text = Utils.castView(view, R.id.btn_music_book_text, "field 'btn_text'", ImageButton.class);
    textButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTextClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_music_book_coverage, "field 'btn_coverage' and method 'onCoverageClick'");
    target.btn_coverage = Utils.castView(view, R.id.btn_music_book_coverage, "field 'btn_coverage'", ImageButton.class);
    coverageButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCoverageClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_music_book_undo, "field 'btn_undo' and method 'onUndoClick'");
    target.btn_undo = Utils.castView(view, R.id.btn_music_book_undo, "field 'btn_undo'", ImageButton.class);
    undoButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUndoClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_music_book_redo, "field 'btn_redo' and method 'onRedoClick'");
    target.btn_redo = Utils.castView(view, R.id.btn_music_book_redo, "field 'btn_redo'", ImageButton.class);
    redoButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRedoClick();
      }
    });
    // The save control is checked as a TextView rather than an ImageButton; any view class can
    // take a click listener.
    view = Utils.findRequiredView(source, R.id.tv_mb_board_save, "field 'tv_save' and method 'saveClick'");
    target.tv_save = Utils.castView(view, R.id.tv_mb_board_save, "field 'tv_save'", TextView.class);
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveClick();
      }
    });
    // These two views come from an outside widget library. The class check fails if the layout
    // declares a different class under these ids.
    target.mDbView = Utils.findRequiredViewAsType(source, R.id.db_view, "field 'mDbView'", DrawPenView.class);
    target.mDtView = Utils.findRequiredViewAsType(source, R.id.dt_view, "field 'mDtView'", DrawTextLayout.class);
    // The annotation list views get no listener here. Any adapter or scroll handling for them must
    // be set up by the fragment.
    target.view_annotation = Utils.findRequiredViewAsType(source, R.id.cv_alteto_annotation_list_view, "field 'view_annotation'", ConstraintLayout.class);
    target.tv_annotation_tips = Utils.findRequiredViewAsType(source, R.id.tv_empty_tips, "field 'tv_annotation_tips'", TextView.class);
    target.sv_annotation = Utils.findRequiredViewAsType(source, R.id.nsView, "field 'sv_annotation'", NestedScrollView.class);
    target.rv_annotation = Utils.findRequiredViewAsType(source, R.id.rv_alteto_annotation, "field 'rv_annotation'", RecyclerView.class);
    // An ImageView receives clicks here, with the same pattern as the buttons above.
    view = Utils.findRequiredView(source, R.id.bt_add, "field 'btn_annotation_add' and method 'onAddNewPageClick'");
    target.btn_annotation_add = Utils.castView(view, R.id.bt_add, "field 'btn_annotation_add'", ImageView.class);
    addButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddNewPageClick();
      }
    });
    // Stored in the fragment without a type check and also kept in emptyBoardClickView. Both names
    // refer to one view.
    view = Utils.findRequiredView(source, R.id.view_empty, "field 'emptyBoardView' and method 'onEmptyViewClick'");
    target.emptyBoardView = view;
    emptyBoardClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEmptyViewClick();
      }
    });
    // The point size panel, seek bar and value label are bound without listeners. Any seek bar
    // change listener has to be attached elsewhere, and unbind does not remove it.
    target.rootView_point_size = Utils.findRequiredViewAsType(source, R.id.cv_alteto_footer_point_size, "field 'rootView_point_size'", ConstraintLayout.class);
    target.seekbar_point_size = Utils.findRequiredViewAsType(source, R.id.seekbar_point_size, "field 'seekbar_point_size'", SeekBar.class);
    target.tv_point_value = Utils.findRequiredViewAsType(source, R.id.tv_point_size_value, "field 'tv_point_value'", TextView.class);
    // Each of the ten swatches passes the clicked view to the same onColorSelected. The handler
    // must therefore tell the swatches apart by the view it receives. For example, a tap on the
    // R.id.color_c view calls onColorSelected with the same object as target.color_red.
    view = Utils.findRequiredView(source, R.id.color_a, "field 'color_white' and method 'onColorSelected'");
    target.color_white = Utils.castView(view, R.id.color_a, "field 'color_white'", ImageView.class);
    colorWhiteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onColorSelected(p0);
      }
    });
    // Paired image for the white swatch. It is bound without a listener, so it can only be shown
    // or hidden by fragment code. Each later swatch has the same pairing.
    target.color_white_selected = Utils.findRequiredViewAsType(source, R.id.color_a_selected, "field 'color_white_selected'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.color_b, "field 'color_black' and method 'onColorSelected'");
    target.color_black = Utils.castView(view, R.id.color_b, "field 'color_black'", ImageView.class);
    colorBlackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onColorSelected(p0);
      }
    });
    target.color_black_selected = Utils.findRequiredViewAsType(source, R.id.color_b_selected, "field 'color_black_selected'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.color_c, "field 'color_red' and method 'onColorSelected'");
    target.color_red = Utils.castView(view, R.id.color_c, "field 'color_red'", ImageView.class);
    colorRedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onColorSelected(p0);
      }
    });
    target.color_red_selected = Utils.findRequiredViewAsType(source, R.id.color_c_selected, "field 'color_red_selected'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.color_d, "field 'color_orange' and method 'onColorSelected'");
    target.color_orange = Utils.castView(view, R.id.color_d, "field 'color_orange'", ImageView.class);
    colorOrangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onColorSelected(p0);
      }
    });
    target.color_orange_selected = Utils.findRequiredViewAsType(source, R.id.color_d_selected, "field 'color_orange_selected'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.color_e, "field 'color_yellow' and method 'onColorSelected'");
    target.color_yellow = Utils.castView(view, R.id.color_e, "field 'color_yellow'", ImageView.class);
    colorYellowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onColorSelected(p0);
      }
    });
    target.color_yellow_selected = Utils.findRequiredViewAsType(source, R.id.color_e_selected, "field 'color_yellow_selected'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.color_f, "field 'color_green' and method 'onColorSelected'");
    target.color_green = Utils.castView(view, R.id.color_f, "field 'color_green'", ImageView.class);
    colorGreenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onColorSelected(p0);
      }
    });
    target.color_green_selected = Utils.findRequiredViewAsType(source, R.id.color_f_selected, "field 'color_green_selected'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.color_g, "field 'color_blue' and method 'onColorSelected'");
    target.color_blue = Utils.castView(view, R.id.color_g, "field 'color_blue'", ImageView.class);
    colorBlueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onColorSelected(p0);
      }
    });
    target.color_blue_selected = Utils.findRequiredViewAsType(source, R.id.color_g_selected, "field 'color_blue_selected'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.color_h, "field 'color_deep_blue' and method 'onColorSelected'");
    target.color_deep_blue = Utils.castView(view, R.id.color_h, "field 'color_deep_blue'", ImageView.class);
    colorDeepBlueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onColorSelected(p0);
      }
    });
    target.color_deep_blue_selected = Utils.findRequiredViewAsType(source, R.id.color_h_selected, "field 'color_deep_blue_selected'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.color_i, "field 'color_purple' and method 'onColorSelected'");
    target.color_purple = Utils.castView(view, R.id.color_i, "field 'color_purple'", ImageView.class);
    colorPurpleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onColorSelected(p0);
      }
    });
    target.color_purple_selected = Utils.findRequiredViewAsType(source, R.id.color_i_selected, "field 'color_purple_selected'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.color_j, "field 'color_pink' and method 'onColorSelected'");
    target.color_pink = Utils.castView(view, R.id.color_j, "field 'color_pink'", ImageView.class);
    colorPinkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onColorSelected(p0);
      }
    });
    target.color_pink_selected = Utils.findRequiredViewAsType(source, R.id.color_j_selected, "field 'color_pink_selected'", ImageView.class);
    // Container of the six text size choices. Only the choices inside it get listeners.
    target.rootView_text_size = Utils.findRequiredViewAsType(source, R.id.cv_alteto_footer_text_size, "field 'rootView_text_size'", ConstraintLayout.class);
    // The six text size views share onTextSizeClicked. Each passes the clicked view after a cast
    // to TextView.
    view = Utils.findRequiredView(source, R.id.tv_text_size_10, "field 'tv_size_10' and method 'onTextSizeClicked'");
    target.tv_size_10 = Utils.castView(view, R.id.tv_text_size_10, "field 'tv_size_10'", TextView.class);
    textSize10View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam casts argument 0 of doClick to the TextView that the handler's parameter 0
        // expects, and throws IllegalStateException with those names on a mismatch. castView just
        // above has already checked this view as a TextView, so the cast succeeds for it. The
        // handler has to work out the size from which view it received.
        target.onTextSizeClicked(Utils.castParam(p0, "doClick", 0, "onTextSizeClicked", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_text_size_12, "field 'tv_size_12' and method 'onTextSizeClicked'");
    target.tv_size_12 = Utils.castView(view, R.id.tv_text_size_12, "field 'tv_size_12'", TextView.class);
    textSize12View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTextSizeClicked(Utils.castParam(p0, "doClick", 0, "onTextSizeClicked", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_text_size_14, "field 'tv_size_14' and method 'onTextSizeClicked'");
    target.tv_size_14 = Utils.castView(view, R.id.tv_text_size_14, "field 'tv_size_14'", TextView.class);
    textSize14View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTextSizeClicked(Utils.castParam(p0, "doClick", 0, "onTextSizeClicked", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_text_size_16, "field 'tv_size_16' and method 'onTextSizeClicked'");
    target.tv_size_16 = Utils.castView(view, R.id.tv_text_size_16, "field 'tv_size_16'", TextView.class);
    textSize16View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTextSizeClicked(Utils.castParam(p0, "doClick", 0, "onTextSizeClicked", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_text_size_18, "field 'tv_size_18' and method 'onTextSizeClicked'");
    target.tv_size_18 = Utils.castView(view, R.id.tv_text_size_18, "field 'tv_size_18'", TextView.class);
    textSize18View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTextSizeClicked(Utils.castParam(p0, "doClick", 0, "onTextSizeClicked", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_text_size_20, "field 'tv_size_20' and method 'onTextSizeClicked'");
    target.tv_size_20 = Utils.castView(view, R.id.tv_text_size_20, "field 'tv_size_20'", TextView.class);
    textSize20View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTextSizeClicked(Utils.castParam(p0, "doClick", 0, "onTextSizeClicked", 0, TextView.class));
      }
    });
  }

  /**
   * Call this at most once per binding, after which both this object and the fragment's view
   * fields are unusable.
   */
  @Override
  public void unbind() {
    // Reads the field into a local first so it can be cleared at once. The rest of the method
    // works through the local.
    AlteToBoardFragment target = this.target;
    // A second call sees the null left by the first one and fails here, before any field is
    // touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every fragment field set in the constructor so the fragment no longer holds the views.
    // Fragment code that reads one of these fields afterwards gets null.
    target.boardRootView = null;
    target.headerBar = null;
    target.footerBar = null;
    target.btn_Quit = null;
    target.btn_pre = null;
    target.btn_next = null;
    target.btn_edit = null;
    target.btn_eraser = null;
    target.btn_text = null;
    target.btn_coverage = null;
    target.btn_undo = null;
    target.btn_redo = null;
    target.tv_save = null;
    target.mDbView = null;
    target.mDtView = null;
    target.view_annotation = null;
    target.tv_annotation_tips = null;
    target.sv_annotation = null;
    target.rv_annotation = null;
    target.btn_annotation_add = null;
    target.emptyBoardView = null;
    target.rootView_point_size = null;
    target.seekbar_point_size = null;
    target.tv_point_value = null;
    target.color_white = null;
    target.color_white_selected = null;
    target.color_black = null;
    target.color_black_selected = null;
    target.color_red = null;
    target.color_red_selected = null;
    target.color_orange = null;
    target.color_orange_selected = null;
    target.color_yellow = null;
    target.color_yellow_selected = null;
    target.color_green = null;
    target.color_green_selected = null;
    target.color_blue = null;
    target.color_blue_selected = null;
    target.color_deep_blue = null;
    target.color_deep_blue_selected = null;
    target.color_purple = null;
    target.color_purple_selected = null;
    target.color_pink = null;
    target.color_pink_selected = null;
    target.rootView_text_size = null;
    target.tv_size_10 = null;
    target.tv_size_12 = null;
    target.tv_size_14 = null;
    target.tv_size_16 = null;
    target.tv_size_18 = null;
    target.tv_size_20 = null;

    // The listener fields are all non-null here, because the constructor either set all 29 or
    // threw before a binding existed. Removing each listener breaks the link from the view to the
    // fragment that the captured target parameter keeps.
    footerRootView.setOnClickListener(null);
    footerRootView = null;
    quitButtonView.setOnClickListener(null);
    quitButtonView = null;
    preButtonView.setOnClickListener(null);
    preButtonView = null;
    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
    editButtonView.setOnClickListener(null);
    editButtonView = null;
    eraserButtonView.setOnClickListener(null);
    eraserButtonView = null;
    textButtonView.setOnClickListener(null);
    textButtonView = null;
    coverageButtonView.setOnClickListener(null);
    coverageButtonView = null;
    undoButtonView.setOnClickListener(null);
    undoButtonView = null;
    redoButtonView.setOnClickListener(null);
    redoButtonView = null;
    saveView.setOnClickListener(null);
    saveView = null;
    addButtonView.setOnClickListener(null);
    addButtonView = null;
    emptyBoardClickView.setOnClickListener(null);
    emptyBoardClickView = null;
    // The ten swatch listeners all call the same handler, but each was a separate object on its
    // own view, so each one is removed separately.
    colorWhiteView.setOnClickListener(null);
    colorWhiteView = null;
    colorBlackView.setOnClickListener(null);
    colorBlackView = null;
    colorRedView.setOnClickListener(null);
    colorRedView = null;
    colorOrangeView.setOnClickListener(null);
    colorOrangeView = null;
    colorYellowView.setOnClickListener(null);
    colorYellowView = null;
    colorGreenView.setOnClickListener(null);
    colorGreenView = null;
    colorBlueView.setOnClickListener(null);
    colorBlueView = null;
    colorDeepBlueView.setOnClickListener(null);
    colorDeepBlueView = null;
    colorPurpleView.setOnClickListener(null);
    colorPurpleView = null;
    colorPinkView.setOnClickListener(null);
    colorPinkView = null;
    // The text size views come last, in the same order as in the constructor.
    textSize10View.setOnClickListener(null);
    textSize10View = null;
    textSize12View.setOnClickListener(null);
    textSize12View = null;
    textSize14View.setOnClickListener(null);
    textSize14View = null;
    textSize16View.setOnClickListener(null);
    textSize16View = null;
    textSize18View.setOnClickListener(null);
    textSize18View = null;
    // A new clickable view added to the constructor needs its own field here and a matching pair
    // of lines in this method. Without them its listener stays on the view and keeps the fragment
    // reachable.
    textSize20View.setOnClickListener(null);
    textSize20View = null;
  }
}
