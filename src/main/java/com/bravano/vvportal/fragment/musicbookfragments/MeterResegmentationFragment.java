/*
 * Shows four meter regrouping choices as images, lets at most one be selected at a time, and
 * reports the chosen type when the panel is closed. The starting type comes from the fragment
 * arguments, and restoreState draws the matching image as selected. Each image tap flips between
 * selecting that choice, which sets resegType to a code, and clearing it, which sets resegType
 * back to 0. Cancel and confirm post an ItemSelection carrying resegType and a confirmed flag on
 * the default EventBus, then remove the fragment.
 */
package com.bravano.vvportal.fragment.musicbookfragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.domainname.ajvCPO3.R;

import app.alteto.ItemSelection;

import org.greenrobot.eventbus.EventBus;

import base.BaseFragment;

public class MeterResegmentationFragment extends BaseFragment implements View.OnClickListener {
    private static String ARG_TYPE_KEY = "KET_TYPE";
    private ImageView threeImage, fourImage, threeTwoImage, oneImage;
    private TextView cancelText, confirmText;
    /**
     * Selection is read back from each image's view tag, which holds one of these two Integer
     * values.
     */
    private static int SELECTED_TAG = 1;
    private static int UNSELECTED_TAG = 0;

    /**
     * 0 means no choice; the other codes used here are 1 and 2 for the one image, 3 for three-two,
     * 4 for four and 31 for three.
     */
    private int resegType = 0;

    /**
     * onCreateView overwrites this field with the argument value, so a type set here before the
     * view is created does not survive.
     */
    public void setResegType(int type) {
        this.resegType = type;
    }

    private void bindViews(View view) {
        threeImage = view.findViewById(R.id.iv_reseg_three);
        fourImage = view.findViewById(R.id.iv_reseg_four);
        threeTwoImage = view.findViewById(R.id.iv_reseg_three_2);
        oneImage = view.findViewById(R.id.iv_reseg_one);
        cancelText = view.findViewById(R.id.tv_cancle);
        confirmText = view.findViewById(R.id.tv_cofirm);

        // All four tags must be set before any tap, because onClick calls getTag().equals(...) on
        // them.
        threeTwoImage.setTag(UNSELECTED_TAG);
        threeImage.setTag(UNSELECTED_TAG);
        oneImage.setTag(UNSELECTED_TAG);
        fourImage.setTag(UNSELECTED_TAG);

    }

    /**
     * The type goes into the arguments Bundle so onCreateView can read it back when the view is
     * built.
     */
    public static MeterResegmentationFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE_KEY, type);

        MeterResegmentationFragment fragment = new MeterResegmentationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Each select method sets all four images so that only one shows as selected, and tags its own
     * image as selected and the other images as unselected.
     */
    private void selectOne() {
        oneImage.setImageResource(R.mipmap.icon_music_rese_1_select);
        threeTwoImage.setImageResource(R.mipmap.icon_music_rese_3_2_unselect);
        fourImage.setImageResource(R.mipmap.icon_music_rese_4_unselect);
        threeImage.setImageResource(R.mipmap.icon_music_rese_3_nor_unselect);
        oneImage.setTag(SELECTED_TAG);
        threeTwoImage.setTag(UNSELECTED_TAG);
        fourImage.setTag(UNSELECTED_TAG);
        threeImage.setTag(UNSELECTED_TAG);
    }

    private void selectThreeTwo() {
        threeTwoImage.setImageResource(R.mipmap.icon_music_rese_3_2_select);
        fourImage.setImageResource(R.mipmap.icon_music_rese_4_unselect);
        threeImage.setImageResource(R.mipmap.icon_music_rese_3_nor_unselect);
        oneImage.setImageResource(R.mipmap.icon_music_rese_1_unselect);
        threeTwoImage.setTag(SELECTED_TAG);
        fourImage.setTag(UNSELECTED_TAG);
        threeImage.setTag(UNSELECTED_TAG);
        oneImage.setTag(UNSELECTED_TAG);
    }

    private void selectThree() {
        threeImage.setImageResource(R.mipmap.icon_music_rese_3_nor_select);
        fourImage.setImageResource(R.mipmap.icon_music_rese_4_unselect);
        threeTwoImage.setImageResource(R.mipmap.icon_music_rese_3_2_unselect);
        oneImage.setImageResource(R.mipmap.icon_music_rese_1_unselect);
        threeImage.setTag(SELECTED_TAG);
        fourImage.setTag(UNSELECTED_TAG);
        threeTwoImage.setTag(UNSELECTED_TAG);
        oneImage.setTag(UNSELECTED_TAG);
    }

    private void selectFour() {
        fourImage.setImageResource(R.mipmap.icon_music_rese_4_select);
        threeImage.setImageResource(R.mipmap.icon_music_rese_3_nor_unselect);
        threeTwoImage.setImageResource(R.mipmap.icon_music_rese_3_2_unselect);
        oneImage.setImageResource(R.mipmap.icon_music_rese_1_unselect);
        fourImage.setTag(SELECTED_TAG);
        threeImage.setTag(UNSELECTED_TAG);
        threeTwoImage.setTag(UNSELECTED_TAG);
        oneImage.setTag(UNSELECTED_TAG);
    }

    /**
     * Every image and both text buttons route taps to onClick, which tells them apart by view id.
     */
    private void setListeners() {
        threeImage.setOnClickListener(this);
        threeImage.setTag(UNSELECTED_TAG);
        fourImage.setOnClickListener(this);
        fourImage.setTag(UNSELECTED_TAG);
        threeTwoImage.setOnClickListener(this);
        fourImage.setTag(UNSELECTED_TAG);
        oneImage.setOnClickListener(this);
        oneImage.setTag(UNSELECTED_TAG);
        cancelText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        confirmText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
    }

    /**
     * Maps a stored type to the drawn selection: for example 31 calls selectThree, 3 calls
     * selectThreeTwo. Type 0 and any unlisted value, including 2, leave every image unselected as
     * bindViews tagged them.
     */
    private void restoreState() {
        switch (resegType) {
            case 0:
                threeTwoImage.setTag(UNSELECTED_TAG);
                threeImage.setTag(UNSELECTED_TAG);
                oneImage.setTag(UNSELECTED_TAG);
                fourImage.setTag(UNSELECTED_TAG);
                break;
            case 1:
                selectOne();
                break;
            case 3:
                selectThreeTwo();
                break;
            case 4:
                selectFour();
                break;
            case 31:
                selectThree();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onAttachContext(Context context) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_meter_resegmentation, container, false);
        // The argument must be read before restoreState so the saved type is drawn rather than the
        // field's default of 0.
        resegType = getArguments().getInt(ARG_TYPE_KEY);
        bindViews(view);
        // Listeners are attached before restoreState; restoreState then sets the tags that the
        // first tap will read.
        setListeners();
        restoreState();

        return view;
    }

    /**
     * Each reset redraws all four images as unselected but untags only its own image, which is
     * enough because the select methods keep at most one image tagged selected.
     */
    private void resetOne() {
        oneImage.setImageResource(R.mipmap.icon_music_rese_1_unselect);
        threeTwoImage.setImageResource(R.mipmap.icon_music_rese_3_2_unselect);
        fourImage.setImageResource(R.mipmap.icon_music_rese_4_unselect);
        threeImage.setImageResource(R.mipmap.icon_music_rese_3_nor_unselect);
        oneImage.setTag(UNSELECTED_TAG);
    }

    private void resetThreeTwo() {
        threeTwoImage.setImageResource(R.mipmap.icon_music_rese_3_2_unselect);
        fourImage.setImageResource(R.mipmap.icon_music_rese_4_unselect);
        threeImage.setImageResource(R.mipmap.icon_music_rese_3_nor_unselect);
        oneImage.setImageResource(R.mipmap.icon_music_rese_1_unselect);
        threeTwoImage.setTag(UNSELECTED_TAG);
    }

    private void resetThree() {
        threeImage.setImageResource(R.mipmap.icon_music_rese_3_nor_unselect);
        fourImage.setImageResource(R.mipmap.icon_music_rese_4_unselect);
        threeTwoImage.setImageResource(R.mipmap.icon_music_rese_3_2_unselect);
        oneImage.setImageResource(R.mipmap.icon_music_rese_1_unselect);
        threeImage.setTag(UNSELECTED_TAG);
    }

    private void resetFour() {
        fourImage.setImageResource(R.mipmap.icon_music_rese_4_unselect);
        threeImage.setImageResource(R.mipmap.icon_music_rese_3_nor_unselect);
        threeTwoImage.setImageResource(R.mipmap.icon_music_rese_3_2_unselect);
        oneImage.setImageResource(R.mipmap.icon_music_rese_1_unselect);
        fourImage.setTag(UNSELECTED_TAG);
    }

    @Override
    public void onClick(View v) {
        // Tags are boxed Integers, so equals compares their values: an image whose tag is 0
        // becomes selected, and one whose tag is 1 is cleared.
        switch (v.getId()) {
            case R.id.iv_reseg_three:
                if (threeImage.getTag().equals(UNSELECTED_TAG)) {
                    selectThree();
                    // Selecting one image replaces any earlier choice, since selectThree untags
                    // the other three.
                    resegType = 31;
                } else {
                    resetThree();
                    resegType = 0;
                }
                break;
            case R.id.iv_reseg_four:
                if (fourImage.getTag().equals(UNSELECTED_TAG)) {
                    selectFour();
                    resegType = 4;
                } else {
                    resetFour();
                    resegType = 0;
                }
                break;
            case R.id.iv_reseg_one:
                if (oneImage.getTag().equals(UNSELECTED_TAG)) {
                    selectOne();
                    // A tap on the one image records 2, while restoreState draws the one image as
                    // selected for type 1.
                    resegType = 2;
                } else {
                    resetOne();
                    resegType = 0;
                }
                break;
            case R.id.iv_reseg_three_2:
                if (threeTwoImage.getTag().equals(UNSELECTED_TAG)) {
                    selectThreeTwo();
                    resegType = 3;
                } else {
                    resetThreeTwo();
                    resegType = 0;
                }
                break;
            case R.id.tv_cancle:
                // Cancel still sends the current resegType, with false, so the receiver can tell
                // it apart from a confirm.
                EventBus.getDefault().post(new ItemSelection(resegType, false));
                // Removing itself closes the panel once the choice has been posted.
                getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
                break;
            case R.id.tv_cofirm:
                EventBus.getDefault().post(new ItemSelection(resegType, true));
                getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
                break;
            default:
                break;
        }
    }
}
