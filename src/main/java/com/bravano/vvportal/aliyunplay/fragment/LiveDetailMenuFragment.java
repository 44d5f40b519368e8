/*
 * Hosts the live-detail menu layout and exposes its chapter icon, order toggle, lesson count label
 * and list view as fields filled by ButterKnife. onCreateView inflates the layout and binds the
 * fields, and onDestroy releases that binding, so each field is usable only between those two
 * calls.
 */
package com.bravano.vvportal.aliyunplay.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.domainname.app.R;

import base.BaseFragment;

public class LiveDetailMenuFragment extends BaseFragment {
    private Unbinder unbinder;
    @BindView(R.id.rv_live_detail_menu)
    RecyclerView rv;
    @BindView(R.id.iv_menu_chapter)
    public ImageView iv_chapter;
    @BindView(R.id.iv_course_menu_muke_order)
    public ImageView iv_changeOrder;
    @BindView(R.id.tv_live_menu_raw_lesson_count)
    public TextView tv_lessonCount;
    @BindView(R.id.tv_course_menu_muke_order)
    public TextView tv_changeOrder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_live_detail_menu, container, false);
        // The returned Unbinder is kept so onDestroy can null out every bound field; the fields
        // stay null until this runs.
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    protected void onAttachContext(Context context) {

    }

    @Override
    public void onDestroy() {
        // Relies on the unbinder set in onCreateView, and a second unbind call throws
        // IllegalStateException.
        unbinder.unbind();
        super.onDestroy();
    }
}
