/*
 * Shows the manual AR screen, whose two image views post event objects on the default EventBus
 * when tapped. Click handling is wired through ButterKnife in onCreateView and removed in
 * onDestroyView, so the handlers only run while the view exists. Whatever reacts to a tap lives in
 * the bus subscribers for MetaStub and NoteStub.
 */
package com.bravano.vvportal.ar;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.domainname.app.R;

import org.greenrobot.eventbus.EventBus;

import base.BaseFragment;

import app.model5.MetaStub;
import app.model5.NoteStub;

public class ARManualFragment extends BaseFragment {
    private Unbinder unbinder;

    /**
     * The arguments bundle is empty; the fragment reads nothing from it.
     */
    public static ARManualFragment newInstance() {
        Bundle args = new Bundle();
        ARManualFragment fragment = new ARManualFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onAttachContext(Context context) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_manual_ar, container, false);
        // Binding attaches the click listeners generated for the two OnClick methods below.
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onDestroyView() {
        // Unbinding here, rather than in onDestroy, detaches the click listeners as soon as the
        // view goes away.
        unbinder.unbind();
        super.onDestroyView();
    }

    @OnClick(R.id.iv_manual_ar_main_act)
    public void onMainActClick() {
        // Each tap posts a fresh MetaStub to subscribers registered for that type.
        EventBus.getDefault().post(new MetaStub());
    }

    @OnClick(R.id.iv_manual_ar_scan_act)
    public void onScanActClick() {
        // Each tap posts a fresh NoteStub to subscribers registered for that type.
        EventBus.getDefault().post(new NoteStub());
    }
}
