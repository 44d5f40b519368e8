/*
 * Connects the e-textbook detail fragment's fields to views in its layout and routes taps on those
 * views to the fragment's handler methods. The constructor looks up each required view by id,
 * casts it and stores it in the target's field. Views that take a click get a debouncing listener
 * and are also kept in this class so their listeners can be removed later. The order of calls is
 * fixed: construct once, then unbind once. A second unbind throws IllegalStateException. Both the
 * class-name text and the change-class icon lead to changeClassClick.
 */
package com.bravano.vvportal.electronictextbook;

import static butterknife.internal.Utils.castView;
import static butterknife.internal.Utils.findRequiredView;
import static butterknife.internal.Utils.findRequiredViewAsType;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.android.volley.toolbox.NetworkImageView;
import com.domainname.ajvCPO3.R;
import com.flyco.tablayout.SlidingScaleTabLayout;

import butterknife.internal.DebouncingOnClickListener;

public class ElectronicTextBookDetailFragment_ViewBinding implements Unbinder {
    /**
     * Doubles as the bound or unbound marker: unbind sets it to null, and a null value makes a
     * later unbind throw.
     */
    private ElectronicTextBookDetailFragment target;

    /**
     * These fields hold the clickable views only so that unbind can detach their listeners. The
     * back view and the icon have no field on the fragment.
     */
    private View viewChangeClassIcon;
    private View viewChangeClass;
    private View viewStart;
    private View viewBuy;
    private View viewTryRead;
    private View viewBack;
    private View viewShare;

    public ElectronicTextBookDetailFragment_ViewBinding(final ElectronicTextBookDetailFragment target, View source) {
        this.target = target;

        View view;
        // Butter Knife's lookup throws IllegalStateException if the id is missing from source, and
        // the quoted description is used in that message.
        target.cover = findRequiredViewAsType(source, R.id.etbook_cover, "field 'cover'", NetworkImageView.class);
        target.bookName = findRequiredViewAsType(source, R.id.tv_etbook_bookname, "field 'bookName'", TextView.class);
        target.bookAuthor = findRequiredViewAsType(source, R.id.tv_etbook_author, "field 'bookAuthor'", TextView.class);
        target.group_class = findRequiredViewAsType(source, R.id.group_class, "field 'group_class'", Group.class);
        // A single lookup serves both the field and the click handler; castView then checks that
        // the view is a TextView.
        view = findRequiredView(source, R.id.tv_etbook_change_class, "field 'class_name' and method 'changeClassClick'");
        target.class_name = castView(view, R.id.tv_etbook_change_class, "field 'class_name'", TextView.class);
        viewChangeClass = view;
        // Butter Knife's DebouncingOnClickListener uses one static enabled flag and re-enables it
        // with a post to the view. Two quick taps, even on different bound views, therefore run
        // only the first handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.changeClassClick();
            }
        });
        target.group_price = findRequiredViewAsType(source, R.id.group_price, "field 'group_price'", Group.class);
        target.cur_price = findRequiredViewAsType(source, R.id.etbook_detail_detail_cur_price, "field 'cur_price'", TextView.class);
        target.ori_price = findRequiredViewAsType(source, R.id.etbook_detail_detail_ori_price, "field 'ori_price'", TextView.class);
        target.tabLayout = findRequiredViewAsType(source, R.id.tbv_tablayout, "field 'tabLayout'", SlidingScaleTabLayout.class);
        target.vp = findRequiredViewAsType(source, R.id.vp_viewpage, "field 'vp'", ViewPager.class);
        view = findRequiredView(source, R.id.etbook_detail_act_button_start, "field 'startButton' and method 'onStartClick'");
        target.startButton = castView(view, R.id.etbook_detail_act_button_start, "field 'startButton'", Button.class);
        viewStart = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onStartClick();
            }
        });
        // The view with the history id backs both tryReadButton and onTryReadClick.
        view = findRequiredView(source, R.id.etbook_detail_act_button_history, "field 'tryReadButton' and method 'onTryReadClick'");
        target.tryReadButton = castView(view, R.id.etbook_detail_act_button_history, "field 'tryReadButton'", Button.class);
        viewTryRead = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTryReadClick();
            }
        });
        view = findRequiredView(source, R.id.etbook_detail_act_button_buy, "field 'buyButton' and method 'onBuyClick'");
        target.buyButton = castView(view, R.id.etbook_detail_act_button_buy, "field 'buyButton'", Button.class);
        viewBuy = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBuyClick();
            }
        });
        target.group_buy = findRequiredViewAsType(source, R.id.group_button_buy, "field 'group_buy'", Group.class);
        view = findRequiredView(source, R.id.btn_share_dark_muke_detail, "field 'btnShare' and method 'shareClick'");
        target.btnShare = castView(view, R.id.btn_share_dark_muke_detail, "field 'btnShare'", ImageView.class);
        viewShare = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.shareClick();
            }
        });
        // Only the listener is bound here; the back view is never stored on the fragment.
        view = findRequiredView(source, R.id.etbook_detail_back, "method 'onBackClick'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackClick();
            }
        });
        // The icon calls the same changeClassClick as the class-name text bound above, so either
        // tap starts the same action.
        view = findRequiredView(source, R.id.iv_etbook_change_class, "method 'changeClassClick'");
        viewChangeClassIcon = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.changeClassClick();
            }
        });
    }

  @Override
  public void unbind() {
    ElectronicTextBookDetailFragment target = this.target;
    // Checks before clearing, so a second unbind fails loudly instead of dereferencing views that
    // have already been nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the fragment's view fields so the fragment does not keep references to views after
    // they are gone.
    target.cover = null;
    target.bookName = null;
    target.bookAuthor = null;
    target.group_class = null;
    target.class_name = null;
    target.group_price = null;
    target.cur_price = null;
    target.ori_price = null;
    target.tabLayout = null;
    target.vp = null;
    target.startButton = null;
    target.tryReadButton = null;
    target.buyButton = null;
    target.group_buy = null;
    target.btnShare = null;

    // Removing each listener drops the anonymous listener's reference to the fragment, so the
    // views no longer hold it.
    viewChangeClass.setOnClickListener(null);
    viewChangeClass = null;
    viewStart.setOnClickListener(null);
    viewStart = null;
    viewTryRead.setOnClickListener(null);
    viewTryRead = null;
    viewBuy.setOnClickListener(null);
    viewBuy = null;
    viewShare.setOnClickListener(null);
    viewShare = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewChangeClassIcon.setOnClickListener(null);
    viewChangeClassIcon = null;
  }
}
