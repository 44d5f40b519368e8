/*
 * Connects WordMemoryActivity to its inflated layout: the constructor looks up each required view
 * by id, casts it to the type of the matching activity field, and stores it there. For clickable
 * views, it also attaches a listener that forwards the click to one activity handler. Each
 * clickable view is also kept in a private field so unbind can detach its listener. unbind works
 * once: it nulls every field it set on the activity, removes all ten listeners, and drops its own
 * reference to the activity, so a later call throws.
 */
package com.bravano.vvportal.wordmemory.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.domainname.app.R;

public class WordMemoryActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null here is what marks the binding as already
   * released.
   */
  private WordMemoryActivity target;

  /**
   * Each of these View fields keeps one clicked view so unbind can detach its listener after the
   * activity's fields are nulled; for the search view this is the only reference, since the
   * activity has no field for it.
   */
  private View returnView;

  private View bookPicView;

  private View hasLearnView;

  private View notLearnView;

  private View toLearnView;

  private View toReviewView;

  private View wordsView;

  private View familyWordsView;

  private View errorClickView;

  private View searchView;

  public WordMemoryActivity_ViewBinding(final WordMemoryActivity target, View source) {
    this.target = target;

    View view;
    // ButterKnife's findRequired helpers throw IllegalStateException naming the field when the id
    // is absent or the view has the wrong type, so every id here must exist in the layout the
    // activity inflated.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.wm_title, "field 'tv_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.wm_return, "field 'bt_return' and method 'onReturnClick'");
    target.bt_return = Utils.castView(view, R.id.wm_return, "field 'bt_return'", Button.class);
    returnView = view;
    // DebouncingOnClickListener shares one enabled flag across all debounced views and ignores
    // further clicks until the main thread re-enables it, so a burst of taps reaches onReturnClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onReturnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.wm_book_pic, "field 'iv_book_pic' and method 'onBookClick'");
    target.iv_book_pic = Utils.castView(view, R.id.wm_book_pic, "field 'iv_book_pic'", ImageView.class);
    bookPicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBookClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_has_learn, "field 'cl_has_learn' and method 'onHasLearnClick'");
    target.cl_has_learn = Utils.castView(view, R.id.view_has_learn, "field 'cl_has_learn'", CardView.class);
    hasLearnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHasLearnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_not_learn, "field 'cl_not_learn' and method 'onNoLearnClick'");
    target.cl_not_learn = Utils.castView(view, R.id.view_not_learn, "field 'cl_not_learn'", ConstraintLayout.class);
    notLearnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNoLearnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.wm_to_learn, "field 'cl_to_learn' and method 'onToLearnClick'");
    target.cl_to_learn = Utils.castView(view, R.id.wm_to_learn, "field 'cl_to_learn'", CardView.class);
    toLearnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onToLearnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.wm_to_review, "field 'cl_to_review' and method 'onToReviewClick'");
    target.cl_to_review = Utils.castView(view, R.id.wm_to_review, "field 'cl_to_review'", CardView.class);
    toReviewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onToReviewClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.wm_words, "field 'iv_words' and method 'onWordsClick'");
    target.iv_words = Utils.castView(view, R.id.wm_words, "field 'iv_words'", ImageView.class);
    wordsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWordsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.wm_family_words, "field 'iv_family_words' and method 'onFamilyWordsClick'");
    target.iv_family_words = Utils.castView(view, R.id.wm_family_words, "field 'iv_family_words'", ImageView.class);
    familyWordsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFamilyWordsClick();
      }
    });
    // The two counters are bound as fields only; no listener is set, so unbind just nulls them.
    target.hasLearnedNum = Utils.findRequiredViewAsType(source, R.id.tv_wm_has_learn_words, "field 'hasLearnedNum'", TextView.class);
    target.notLearnedNum = Utils.findRequiredViewAsType(source, R.id.tv_wm_not_learn_words, "field 'notLearnedNum'", TextView.class);
    // errorView is stored as a plain View with no cast, so any view type under this id satisfies
    // the binding.
    view = Utils.findRequiredView(source, R.id.error_view, "field 'errorView' and method 'errorViewClick'");
    target.errorView = view;
    errorClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.errorViewClick();
      }
    });
    // Bound for its click only; the activity receives no field for this view.
    view = Utils.findRequiredView(source, R.id.wm_et_search, "method 'onSearchClick'");
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSearchClick();
      }
    });
  }

  @Override
  public void unbind() {
    WordMemoryActivity target = this.target;
    // The reference is cleared right after this check, so a second unbind throws instead of
    // touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields drops its references to the old view tree.
    target.tv_title = null;
    target.bt_return = null;
    target.iv_book_pic = null;
    target.cl_has_learn = null;
    target.cl_not_learn = null;
    target.cl_to_learn = null;
    target.cl_to_review = null;
    target.iv_words = null;
    target.iv_family_words = null;
    target.hasLearnedNum = null;
    target.notLearnedNum = null;
    target.errorView = null;

    // Listeners are removed before the references are dropped, so later clicks on these views no
    // longer call into the activity.
    returnView.setOnClickListener(null);
    returnView = null;
    bookPicView.setOnClickListener(null);
    bookPicView = null;
    hasLearnView.setOnClickListener(null);
    hasLearnView = null;
    notLearnView.setOnClickListener(null);
    notLearnView = null;
    toLearnView.setOnClickListener(null);
    toLearnView = null;
    toReviewView.setOnClickListener(null);
    toReviewView = null;
    wordsView.setOnClickListener(null);
    wordsView = null;
    familyWordsView.setOnClickListener(null);
    familyWordsView = null;
    errorClickView.setOnClickListener(null);
    errorClickView = null;
    searchView.setOnClickListener(null);
    searchView = null;
  }
}
