/*
 * Shows a two-list dialog for picking a province and, for 上海 only, one of its districts, then
 * posts the chosen text when Finish is tapped. The left list holds the province string array and
 * the right list the Shanghai district array. Both selection listeners write the choice straight
 * into the title TextView, so the title text is the one piece of state that is saved, restored and
 * published. onCreateView binds the views, builds both lists, and posts the initial selection to
 * run after layout. The keyType passed through newInstance is only echoed back in the posted
 * NamedCount event.
 */
package com.bravano.vvportal.personal;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.domainname.ajvCPO3.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.HostActivity;

import java.util.Arrays;

import app.log.AppLogger;
import app.model.NamedCount;
import app.util.ClickGuard;
import app.util.DialogSizer;
import app.util.TextFormatUtils;

import org.greenrobot.eventbus.EventBus;

import base.BaseDialogFragment;

import io.reactivex.disposables.CompositeDisposable;

public class ProvincesPickFragment extends BaseDialogFragment {

    @BindView(R.id.rv_educational_stage)
    RecyclerView leftRV;

    @BindView(R.id.rv_educational_grade)
    RecyclerView rightRV;

    @BindView(R.id.tv_class_title)
    TextView title;

    @BindView(R.id.tv_class_finish)
    TextView tvFinish;

    private GradeAdapter leftAdapter;

    private AreaAdapter rightAdapter;

    private String[] provinces;//省份列表

    private String[] shanghai; //上海下的区域列表

    /**
     * Read from the arguments in onCreate; it stays 0 when no arguments were set.
     */
    private int keyType;  //展示内容的类型

    private Unbinder unbinder;

    private CompositeDisposable disposables;

    public ProvincesPickFragment() {
    }

    @Override
    protected void onAttachContext(Context context) {
        HostActivity activity = (HostActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disposables = new CompositeDisposable();
        // Set in onCreate because a DialogFragment style only takes effect before its dialog is
        // created.
        setStyle(1, R.style.dialog_fragment_theme_no_full_screen);

        Bundle bundle = getArguments();
        if (null != bundle) {
            keyType = bundle.getInt(KEY_FOR_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DialogSizer.setFragmentDialogCancelable(this, true);
        View view = inflater.inflate(R.layout.fragment_personal_provinces_pick, container, false);
        unbinder = ButterKnife.bind(this, view);
        // A click that reaches the root view dismisses the dialog; dismissAllowingStateLoss does
        // not throw if state has already been saved.
        view.setOnClickListener(v -> dismissOnRootClick(v));
        // Builds the right list first, because the left list's listener and its default selection
        // read shanghai and rightAdapter.
        initLeftList(savedInstanceState);
        return view;
    }

    @Override
    public void onDestroy() {
        unbinder.unbind();
        disposables.dispose();
        super.onDestroy();
    }

    private void dismissOnRootClick(View v) {
        dismissAllowingStateLoss();
    }

    public static final String KEY_FOR_TYPE = "KEY_TYPE";

    /**
     * Callers should use this factory so KEY_FOR_TYPE reaches onCreate; the bare constructor
     * leaves keyType at 0.
     */
    public static ProvincesPickFragment newInstance(int keyType) {
        Bundle args = new Bundle();
        args.putInt(KEY_FOR_TYPE, keyType);
        ProvincesPickFragment fragment = new ProvincesPickFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets up both lists, then picks the initial province and district from the saved title text,
     * else the member's stored province index, else a fixed fallback.
     */
    private void initLeftList(Bundle savedInstanceState) {
        /**初始化右侧 上海区域的列表*/
        initRightList();
        /**初始化左侧 省份的列表*/
        leftAdapter = new GradeAdapter(getContext());
        provinces = getResources().getStringArray(R.array.province);
        leftRV.setAdapter(leftAdapter);
        leftRV.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        leftAdapter.setData(Arrays.asList(provinces));
        // Choosing 上海 shows the district list, resets it to its first district and sets the title
        // to 上海- plus shanghai[0]. Any other province hides the district list and uses the name
        // alone as the title.
        leftAdapter.setOnSelectListener((name, position) -> {
            leftAdapter.setSelectedPosition(position);
            if (name.contentEquals("上海")) {
                rightRV.setVisibility(View.VISIBLE);
                rightRV.scrollToPosition(0);//重置位置
                rightAdapter.setSelected(0);
                TextFormatUtils.setTextIfValid(title, name + "-" + shanghai[0]);
            } else {
                rightRV.setVisibility(View.GONE);
                TextFormatUtils.setTextIfValid(title, name);
            }
        });

        /**默认选中上海的第一个区域*/
        String _district = shanghai[0];
        String currentProvince;
        final String currentDistrict;
        /**记录上次用户点击选择的地址数据*/
        if (savedInstanceState != null) {
            // Restores the title text that onSaveInstanceState stored under the key data.
            currentProvince = savedInstanceState.getString("data");
        } else if (BaseApplication.instance.getMember().province - 1 >= 0 && BaseApplication.instance.getMember().province - 1 < provinces.length) {
            currentProvince = provinces[BaseApplication.instance.getMember().province - 1];
            if (currentProvince.contains("上海")) {
                rightRV.setVisibility(View.VISIBLE);//选择上海显示右侧的列表
                // The member's district replaces the default only for a 上海 province and only when
                // it is non-empty; otherwise shanghai[0] stays selected.
                if (BaseApplication.instance.getMember().district != null && !TextUtils.isEmpty(BaseApplication.instance.getMember().district)) {//选中的是上海
                    _district = BaseApplication.instance.getMember().district;
                }
            } else {
                rightRV.setVisibility(View.GONE);//选择其他列表右侧不显示了
            }
        } else {
            // Used when there is no saved state and the member's province index is out of range;
            // it takes the entry at index 3 of the province array.
            currentProvince = provinces[3];
            rightRV.setVisibility(View.VISIBLE);//默认选中上海 显示上海相关
        }
        /**省 市区 默认选中项*/
        currentDistrict = _district;
        if (!TextUtils.isEmpty(currentProvince)) {
            // This is an exact match, while the member branch above used contains, so only a
            // province string equal to 上海 gets the -district suffix.
            if (currentProvince.equals("上海")) {
                TextFormatUtils.setTextIfValid(title, currentProvince + "-" + currentDistrict);
            } else {
                TextFormatUtils.setTextIfValid(title, currentProvince);
            }
        }

        /**设置已经选中的项目的状态 左侧的省份*/
        //滚动列表方便显示默认选中的 省级 区级地址
        leftRV.post(() -> selectProvince(currentProvince));
        // Both selections are posted, so they run after the RecyclerViews are attached and laid
        // out, when scrollToPosition can take effect.
        rightRV.post(() -> selectArea(currentProvince, currentDistrict));
    }

    /**初始化右侧区域列表*/
    private void initRightList() {
        rightAdapter = new AreaAdapter(getContext());
        shanghai = getResources().getStringArray(R.array.area_shanghai);
        rightRV.setAdapter(rightAdapter);
        rightRV.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        rightAdapter.setData(Arrays.asList(shanghai));
        rightAdapter.setSelectListener(new AreaAdapter.AreaSelectListener() {
            @Override
            public void onSelect(String name, int position) {
                // Marks the tapped district and rebuilds the title with the fixed 上海- prefix, for
                // example 上海- followed by the tapped name.
                rightAdapter.setSelected(position);
                TextFormatUtils.setTextIfValid(title, "上海-" + name);
            }
        });
    }

    @OnClick(R.id.tv_class_finish)
    public void onFinishClick() {
        // ClickGuard drops rapid repeat taps, so one tap burst posts a single event.
        if (ClickGuard.isFastClick()) return;
        AppLogger.info("API", " 当前Title中的文本== " + title.getText().toString());
        // Publishes whatever title text the listeners last wrote, together with keyType;
        // subscribers receive either a plain province name or 上海-district.
        EventBus.getDefault().post(new NamedCount(title.getText().toString(), keyType));
        dismissAllowingStateLoss();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the title text is saved; initLeftList reads it back as the current province.
        outState.putString("data", title.getText().toString());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Width is applied in onStart because the dialog window exists by then.
        DialogSizer.setFullWidth(getDialog());
    }

    /*设置已经选中的项目的状态*/
    private void selectProvince(String currentProvince) {
        // Scans every province; on a match it scrolls one row past it (i + 1) and marks index i as
        // selected. With no match, including a null name, the list is left untouched.
        for (int i = 0; i < provinces.length; i++) {
            if (provinces[i].equals(currentProvince)) {
                //滚动列表方便显示默认选中的 省级地址
                leftRV.scrollToPosition(i + 1);
                leftAdapter.setSelectedPosition(i);
            }
        }
    }

    /*默认让用户选中一个 默认区域地址*/
    private void selectArea(String currentProvince, String currentDistrict) {
        // Does nothing unless the province is exactly 上海. On a match it scrolls to i + 1 and
        // selects that district, so a match at index 2 scrolls to row 3.
        if (currentProvince.equals("上海")) {
            for (int i = 0; i < shanghai.length; i++) {
                if (shanghai[i].equals(currentDistrict)) {
                    //滚动列表方便显示默认选中的 区级地址
                    rightRV.scrollToPosition(i + 1);
                    rightAdapter.setSelected(i);
                }
            }
        }
    }
}
