/*
 * Shows a membership card whose layout depends on whether the current member is a VIP, using a
 * title and description passed in as arguments. newInstance stores both in the argument bundle,
 * and onCreateView binds the views and then calls updateView, which reads them back and picks the
 * VIP or non-VIP layout. Tapping any of five views posts VipDetailEvent on the default EventBus so
 * that another part of the app can open the membership details.
 */
package com.bravano.vvportal.personal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.domainname.ajvCPO3.R;
import com.bravano.vvportal.BaseApplication;

import app.core.DateUtils;
import app.log.AppLogger;
import app.model.VipDetailEvent;

import org.greenrobot.eventbus.EventBus;

public class VIP_88_Fragment extends Fragment {
    /**
     * Static, so it is shared by all instances and outlives them. It is set only when arguments
     * are present, so an instance created without arguments shows the description left by an
     * earlier instance.
     */
    private static String cachedDescription;
    private String title = null;
    private String description = null;

    @BindView(R.id.rootView)
    ConstraintLayout rootView;

    @BindView(R.id.imageView)
    ImageView iv_bg;

    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.tv_title_detail)
    TextView tv_time;

    @BindView(R.id.iv_vip)
    ImageView bg_vip;

    @BindView(R.id.iv_bg_open)
    ImageView bg_open;

    @BindView(R.id.tv_open)
    TextView tv_open;

    private Unbinder unbinder;

    public static VIP_88_Fragment newInstance(String title, String des) {
        VIP_88_Fragment f = new VIP_88_Fragment();
        Bundle b = new Bundle();
        b.putString("title", title);
        b.putString("des", des);
        f.setArguments(b);
        return f;
    }

    /**
     * Any of these five views fires the same event, and the date text and root layout do not.
     */
    @OnClick({R.id.imageView, R.id.tv_title, R.id.iv_vip, R.id.iv_bg_open, R.id.tv_open})
    public void click() {
        EventBus.getDefault().post(new VipDetailEvent());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_88_vip_personal, container, false);

        unbinder = ButterKnife.bind(this, view);

        // Runs after binding because it writes to the bound views.
        updateView();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    private void updateView() {

        Bundle mBundle = getArguments();
        // With arguments, the title is used as given, even if null. Without them, a fixed default
        // title is shown and the cached description is left unchanged.
        if (mBundle != null) {
            title = mBundle.getString("title");
            description = mBundle.getString("des");
            tv_title.setText(title);
            cachedDescription = description;
        } else {
            tv_title.setText("i8智慧会员卡");
        }

        // For a VIP, the open-membership prompt is hidden and the VIP badge plus expiry date are
        // shown. Otherwise the reverse applies, with an optional description.
        if (BaseApplication.instance.getMember().isVip()) {
            bg_open.setVisibility(View.GONE);
            tv_open.setVisibility(View.GONE);

            bg_vip.setVisibility(View.VISIBLE);
            tv_time.setVisibility(View.VISIBLE);

            AppLogger.info("会员中心", "会员开始时间== " + BaseApplication.instance.getMember().vipStart);

            AppLogger.info("会员中心", "会员开始时间== " + DateUtils.formatTime(Long.parseLong(String.valueOf(BaseApplication.instance.getMember().vipStart)) * 1000, "yyyy.MM.dd"));

            AppLogger.info("会员中心", "会员结束时间== " + BaseApplication.instance.getMember().vipEnd);

            AppLogger.info("会员中心", "会员结束时间== " + DateUtils.formatTime(Long.parseLong(String.valueOf(BaseApplication.instance.getMember().vipEnd)) * 1000, "yyyy.MM.dd"));

            // vipEnd is in seconds and is multiplied by 1000 for milliseconds, so 86400 becomes
            // 86400000 and is formatted with the dash pattern. The log lines above use dots.
            tv_time.setText("有效期至:" + DateUtils.formatTime(Long.parseLong(String.valueOf(BaseApplication.instance.getMember().vipEnd)) * 1000, "yyyy-MM-dd"));
        } else {
            bg_open.setVisibility(View.VISIBLE);
            tv_open.setVisibility(View.VISIBLE);

            bg_vip.setVisibility(View.GONE);
            tv_time.setVisibility(View.GONE);

            // The description replaces the hidden date line only when it has text and is not the
            // literal string "null".
            if (!TextUtils.isEmpty(cachedDescription) && !cachedDescription.equals("") && !cachedDescription.equals("null")) {
                tv_time.setText(cachedDescription);
                tv_time.setVisibility(View.VISIBLE);
            }
        }
    }
}
