/*
 * Shows a dialog of up to six purchase-channel image buttons for a book and forwards the chosen
 * channel's buy URL to the hosting activity. Callers use showBuySetting and
 * removeBuySettingFragment, which find the dialog through TAG, so only one instance is added at a
 * time. The settings list travels through the arguments Bundle from newInstance and is read back
 * in onCreate. onCreateView then binds the views, fills the buttons, and slides the content panel
 * up from below. Tapping outside that panel removes the dialog.
 */
package com.bravano.vvportal.fragment;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.domainname.app.R;
import com.bravano.vvportal.activity.HostActivity;
import com.bravano.vvportal.datasource.bean.BookBuySetting;

import com.blankj.utilcode.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.image.ImageLoaderUtils;

import app.util.DialogSizer;
import app.util.FragmentWorker;

import base.BaseDialogFragment;

public class BookDetailBuySettingFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Fragment-manager tag that showBuySetting and removeBuySettingFragment both use to find the
     * single instance.
     */
    private static final String TAG = "FRAG_BUY_SETTING";
    /**
     * Bundle key under which newInstance stores the settings list and onCreate reads it back.
     */
    private static final String BOOK_BUY_SETTING_LIST = "1";

    private Unbinder unbinder;

    @BindView(R.id.container_content)
    View containerContent;

    @BindView(R.id.buy_channel_1)
    ImageView btn1;
    @BindView(R.id.buy_channel_2)
    ImageView btn2;
    @BindView(R.id.buy_channel_3)
    ImageView btn3;
    @BindView(R.id.buy_channel_4)
    ImageView btn4;
    @BindView(R.id.buy_channel_5)
    ImageView btn5;
    @BindView(R.id.buy_channel_6)
    ImageView btn6;

    /**
     * Read from the arguments in onCreate and may stay null when no arguments were set;
     * bindBuyChannels treats null like an empty list.
     */
    private List<BookBuySetting> buySettings;

    public static void removeBuySettingFragment(FragmentManager fragmentManager) {
        // Does nothing when no dialog with TAG is attached, so calling it twice is harmless.
        BookDetailBuySettingFragment buySettingFragment = (BookDetailBuySettingFragment) fragmentManager.findFragmentByTag(BookDetailBuySettingFragment.TAG);

        if (buySettingFragment != null) {
            FragmentWorker.fadeTransaction(fragmentManager)
                    .remove(buySettingFragment)
                    .commit();
        }
    }

    private void slideInContent() {
        // Starts the panel one full height below its resting place and moves it to 0 over 500 ms.
        // This needs a measured height, which is why onCreateView posts it.
        ObjectAnimator.ofFloat(containerContent, "translationY", containerContent.getHeight(), 0)
                .setDuration(500).start();
    }

    /**
     * Giving the panel its own click handler makes it clickable, so taps inside it are consumed
     * and do not reach the root view's dismiss listener.
     */
    @OnClick(R.id.container_content)
    public void onContainerClick() {
        //do nothing
    }

    private void onBackgroundClick(View v) {
        // getActivity() is null once the fragment is detached, and requireNonNull then throws. The
        // catch turns that case into a logged stack trace.
        try {
            removeBuySettingFragment(Objects.requireNonNull(getActivity()).getSupportFragmentManager());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes an ArrayList rather than a List because putSerializable needs a Serializable value.
     */
    public static BookDetailBuySettingFragment newInstance(ArrayList<BookBuySetting> buySettings) {
        Bundle args = new Bundle();
        args.putSerializable(BOOK_BUY_SETTING_LIST, buySettings);
        BookDetailBuySettingFragment fragment = new BookDetailBuySettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void bindBuyChannels() {
        ImageView[] buttons = new ImageView[]{btn1, btn2, btn3, btn4, btn5, btn6};

        if (CollectionUtils.isNotEmpty(buySettings)) {

            // Only the first six settings are shown because there are six slots; for example,
            // eight settings still fill just slots 0 to 5.
            int size = Math.min(6, buySettings.size());

            containerContent.setVisibility(View.VISIBLE);

            // With an odd count, the following slot stays invisible but keeps its space
            if (size == 1) {
                buttons[1].setVisibility(View.INVISIBLE);
            } else if (size == 3) {
                buttons[3].setVisibility(View.INVISIBLE);
            } else if (size == 5) {
                buttons[5].setVisibility(View.INVISIBLE);
            }

            for (int i = 0; i < size; i++) {
                BookBuySetting buySetting = buySettings.get(i);
                ImageView button = buttons[i];
                ImageLoaderUtils.loadFragmentImageAuto(this, button, buySetting.getImageUrl());
                // The tag carries the setting so the shared onClick can tell which channel was
                // tapped.
                button.setTag(buySetting);
                button.setOnClickListener(this);
                button.setVisibility(View.VISIBLE);
            }
        }
    }

    public static void showBuySetting(FragmentManager fragmentManager, ArrayList<BookBuySetting> list) {
        BookDetailBuySettingFragment buySettingFragment = (BookDetailBuySettingFragment) fragmentManager.findFragmentByTag(BookDetailBuySettingFragment.TAG);

        if (buySettingFragment == null) {
            // Skips creating a second dialog when one is already registered under TAG.
            BookDetailBuySettingFragment.newInstance(list).show(fragmentManager, BookDetailBuySettingFragment.TAG);
        }
    }

    @Override
    protected void onAttachContext(Context context) {
        //do nothing
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog_fragment_theme_no_full_screen);
        Bundle args = getArguments();
        if (args != null) {
            buySettings = (List<BookBuySetting>) args.getSerializable(BOOK_BUY_SETTING_LIST);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_book_detail_real_book, container, false);

        unbinder = ButterKnife.bind(this, v);

        CollectionUtils.isNotEmpty(buySettings);

        bindBuyChannels();

        // Posted so the animation runs after layout, when containerContent.getHeight() is no
        // longer 0.
        containerContent.post(this::slideInContent);

        // The root view spans the dialog window, so a tap outside the content panel lands here and
        // removes the dialog.
        v.setOnClickListener(this::onBackgroundClick);

        return v;
    }

    @Override
    public void onDestroyView() {
        // Clears the bound view fields before the view is torn down; they are null afterwards.
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Only the channel buttons get a BookBuySetting tag, so any view without one is ignored.
        BookBuySetting buySetting = (BookBuySetting) v.getTag();

        if (buySetting != null) {
            FragmentActivity activity = getActivity();
            // Hosts that are not a HostActivity do not receive the selection.
            if (activity instanceof HostActivity) {
                ((HostActivity) activity).onBuyChannelSelected(buySetting.getBuyUrl());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied on every resume, once the dialog window exists, so the dialog spans the full
        // screen width.
        DialogSizer.setFullWidth(getDialog());
    }
}
