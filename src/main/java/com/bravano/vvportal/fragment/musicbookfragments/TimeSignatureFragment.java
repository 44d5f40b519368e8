/*
 * Lets the user pick a time signature from thirteen preset labels or from two number pickers, and
 * posts the result as a NamedToggle on the default EventBus. onCreateView binds the views, sets up
 * the pickers, labels the presets and attaches this fragment as the one click handler. Any tap
 * that reaches onClick posts an event for a preset, confirm or cancel, and the fragment then
 * removes itself.
 */
package com.bravano.vvportal.fragment.musicbookfragments;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.domainname.ajvCPO3.R;
import com.bravano.vvportal.view.StaffWritingTextView;

import app.alteto.NamedToggle;

import org.greenrobot.eventbus.EventBus;

import base.BaseFragment;

public class TimeSignatureFragment extends BaseFragment implements View.OnClickListener {

    private NumberPicker numeratorPicker, denominatorPicker;

    private StaffWritingTextView timeSig2_2, timeSig3_2, timeSig2_4, timeSig3_4, timeSig4_4,
            timeSig5_4, timeSig6_4, timeSig3_8, timeSig5_8, timeSig6_8, timeSig7_8, timeSig9_8, timeSig12_8;

    private TextView cancelButton, confirmButton;

    /**
     * Numerator picker range and start value: values 1 through 32, starting at 1.
     */
    private int minNumerator = 1;
    private int maxNumerator = 32;
    private int defaultNumerator = 1;
    /**
     * The denominator picker works with indices 0 to 4 into this array, and only the label is
     * shown and sent.
     */
    private String[] denominatorLabels = new String[]{"2", "4", "8", "16", "32"};

    private void bindViews(View view) {
        numeratorPicker = view.findViewById(R.id.number_picker_left);
        denominatorPicker = view.findViewById(R.id.number_picker_right);
        timeSig2_2 = view.findViewById(R.id.stv_2_2);
        timeSig3_2 = view.findViewById(R.id.stv_3_2);
        timeSig2_4 = view.findViewById(R.id.stv_2_4);
        timeSig3_4 = view.findViewById(R.id.stv_3_4);
        timeSig4_4 = view.findViewById(R.id.stv_4_4);
        timeSig5_4 = view.findViewById(R.id.stv_5_4);
        timeSig6_4 = view.findViewById(R.id.stv_6_4);
        timeSig3_8 = view.findViewById(R.id.stv_3_8);
        timeSig5_8 = view.findViewById(R.id.stv_5_8);
        timeSig6_8 = view.findViewById(R.id.stv_6_8);
        timeSig7_8 = view.findViewById(R.id.stv_7_8);
        timeSig9_8 = view.findViewById(R.id.stv_9_8);
        timeSig12_8 = view.findViewById(R.id.stv_12_8);
        cancelButton = view.findViewById(R.id.tv_cancle);
        confirmButton = view.findViewById(R.id.tv_cofirm);
    }

    private void setupPickers() {
        numeratorPicker.setMinValue(minNumerator);
        numeratorPicker.setMaxValue(maxNumerator);
        numeratorPicker.setValue(defaultNumerator);
        // Wrapping is off, so scrolling stops at 1 and 32 instead of jumping between them.
        numeratorPicker.setWrapSelectorWheel(false);
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so
        // values are chosen by scrolling and not typed.
        numeratorPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        // Displayed values are set before the range, and the max index is derived from the array
        // length, so each index has a label.
        denominatorPicker.setDisplayedValues(denominatorLabels);
        denominatorPicker.setMinValue(0);
        denominatorPicker.setMaxValue(denominatorLabels.length - 1);

        denominatorPicker.setWrapSelectorWheel(false);
        // NumberPicker.setTextSize exists only from API level 29, so on older devices both pickers
        // keep their default text size.
        if (Build.VERSION.SDK_INT >= 29) {
            denominatorPicker.setTextSize(44f);
            numeratorPicker.setTextSize(44f);
        }
        denominatorPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    }

    private void setupLabels() {
        timeSig2_2.setText("2/2");
        timeSig3_2.setText("3/2");
        timeSig2_4.setText("2/4");
        timeSig3_4.setText("3/4");
        timeSig4_4.setText("4/4");
        timeSig5_4.setText("5/4");
        timeSig6_4.setText("6/4");
        timeSig3_8.setText("3/8");
        timeSig5_8.setText("5/8");
        timeSig6_8.setText("6/8");
        timeSig7_8.setText("7/8");
        timeSig9_8.setText("9/8");
        timeSig12_8.setText("12/8");

        // Each preset gets the same ratios, so all thirteen labels are drawn the same way.
        timeSig2_2.setLineRatios(3, 5);
        timeSig3_2.setLineRatios(3, 5);
        timeSig2_4.setLineRatios(3, 5);
        timeSig3_4.setLineRatios(3, 5);
        timeSig4_4.setLineRatios(3, 5);
        timeSig5_4.setLineRatios(3, 5);
        timeSig6_4.setLineRatios(3, 5);
        timeSig3_8.setLineRatios(3, 5);
        timeSig5_8.setLineRatios(3, 5);
        timeSig6_8.setLineRatios(3, 5);
        timeSig7_8.setLineRatios(3, 5);
        timeSig9_8.setLineRatios(3, 5);
        timeSig12_8.setLineRatios(3, 5);
    }

    public static TimeSignatureFragment newInstance() {
        return new TimeSignatureFragment();
    }

    /**
     * All presets and both buttons share onClick, which tells them apart by view id.
     */
    private void setListeners() {
        timeSig2_2.setOnClickListener(this);
        timeSig3_2.setOnClickListener(this);
        timeSig2_4.setOnClickListener(this);
        timeSig3_4.setOnClickListener(this);
        timeSig4_4.setOnClickListener(this);
        timeSig5_4.setOnClickListener(this);
        timeSig6_4.setOnClickListener(this);
        timeSig3_8.setOnClickListener(this);
        timeSig5_8.setOnClickListener(this);
        timeSig6_8.setOnClickListener(this);
        timeSig7_8.setOnClickListener(this);
        timeSig9_8.setOnClickListener(this);
        timeSig12_8.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected void onAttachContext(Context context) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_time_signature_select, container, false);
        bindViews(view);
        setupPickers();
        setupLabels();
        setListeners();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancle:
                // Cancel posts a fixed "1/2" with false; the false flag is what marks the event as
                // not chosen.
                EventBus.getDefault().post(new NamedToggle("1/2", false));
                break;
            case R.id.tv_cofirm:
                // Joins the numerator value to the label at the denominator index, for example
                // value 3 and index 2 give "3/8".
                String toggled = numeratorPicker.getValue() + "/" + denominatorLabels[denominatorPicker.getValue()];
                EventBus.getDefault().post(new NamedToggle(toggled, true));
                break;
            // Each preset posts its own label text with true, the same kind of event that confirm
            // sends.
            case R.id.stv_2_2:
                EventBus.getDefault().post(new NamedToggle("2/2", true));
                break;
            case R.id.stv_3_2:
                EventBus.getDefault().post(new NamedToggle("3/2", true));
                break;
            case R.id.stv_2_4:
                EventBus.getDefault().post(new NamedToggle("2/4", true));
                break;
            case R.id.stv_3_4:
                EventBus.getDefault().post(new NamedToggle("3/4", true));
                break;
            case R.id.stv_4_4:
                EventBus.getDefault().post(new NamedToggle("4/4", true));
                break;
            case R.id.stv_5_4:
                EventBus.getDefault().post(new NamedToggle("5/4", true));
                break;
            case R.id.stv_6_4:
                EventBus.getDefault().post(new NamedToggle("6/4", true));
                break;
            case R.id.stv_3_8:
                EventBus.getDefault().post(new NamedToggle("3/8", true));
                break;
            case R.id.stv_5_8:
                EventBus.getDefault().post(new NamedToggle("5/8", true));
                break;
            case R.id.stv_6_8:
                EventBus.getDefault().post(new NamedToggle("6/8", true));
                break;
            case R.id.stv_7_8:
                EventBus.getDefault().post(new NamedToggle("7/8", true));
                break;
            case R.id.stv_9_8:
                EventBus.getDefault().post(new NamedToggle("9/8", true));
                break;
            case R.id.stv_12_8:
                EventBus.getDefault().post(new NamedToggle("12/8", true));
                break;
            default:
                break;
        }
        // Runs after the switch for any click, including an unmatched id, so each tap closes the
        // panel after at most one event.
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }
}
