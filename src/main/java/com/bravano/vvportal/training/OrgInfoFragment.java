/*
 * Shows the user's organizations from BaseApplication's org list LiveData and lets the user change
 * the current one. The action button toggles select mode. In select mode, taps move the selected
 * flag from one OrgBean to another and mark the change. Leaving select mode after a change applies
 * the org at the adapter's selected position to the application, calls onOrgChanged and posts a
 * TextHolder with its name. Outside select mode, a tap on a clickable org posts an OrgRef. Both
 * system back and the title's return arrow go to backListener if one is set, and otherwise close
 * the fragment.
 */
package com.bravano.vvportal.training;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.domainname.portal.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.customview.PopupFragmentTitle;
import com.bravano.vvportal.datasource.bean.OrgBean;

import java.util.List;

import lesson.AgreementListener;
import app.log.AppLogger;
import app.model5.OrgRef;
import app.model5.TextHolder;

import org.greenrobot.eventbus.EventBus;

import base.BaseFragment;

public class OrgInfoFragment extends BaseFragment {

    private Unbinder unbinder;
    @BindView(R.id.pft_org_info)
    PopupFragmentTitle pft;
    @BindView(R.id.btn_org_info_action)
    TextView tvAction;
    @BindView(R.id.rv_org_info)
    RecyclerView rv;

    private OrgInfoAdapter adapter;

    /**
     * Kept outside the view, so it survives view re-creation and seeds the new adapter in
     * initViews.
     */
    private boolean selectMode = false;
    /**
     * Set by a select-mode tap and cleared when select mode is left, so a change is applied only
     * once.
     */
    private boolean hasChanged = false;
    private AgreementListener backListener ;

    public OrgInfoFragment() {
    }

    public static OrgInfoFragment newInstance() {
        OrgInfoFragment fragment = new OrgInfoFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_org_info, container, false);

        // A no-op listener makes the root clickable, so taps on its empty areas stay on this page
        // and do not reach views beneath it.
        view.setOnClickListener(OrgInfoFragment::onContainerClick);

        unbinder = ButterKnife.bind(this, view);

        initViews();

        return view;
    }

    public void setBackListener(AgreementListener listener){
        backListener=listener;
    }

    private static void onContainerClick(View v) {
        // do nothing
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 返回键
        requireActivity().getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                AppLogger.debug("弹窗"," onBackClickListener ");
                if (backListener != null) {
                    backListener.onBackRequested();
                } else {
                    OrgInfoFragment.this.closeFragment();
                }

            }
        });
    }


    @Override
    protected void onAttachContext(Context context) {

    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        super.onDestroyView();
    }

    @OnClick(R.id.btn_org_info_action)
    public void onInfoActionClick() {
        selectMode = !selectMode;
        updateActionText();
        // Rebinds every row in the new mode before any change is applied.
        adapter.setShowSelect(selectMode);

        // The choice is applied only when leaving select mode after at least one tap changed it.
        // For example, tapping row 2 sets the selected position to 2, and the next button press
        // applies getItem(2) to the application.
        if (!selectMode && hasChanged) {
            hasChanged = false;

            OrgBean newOrg = null;
            int newPosition = adapter.getSelectedPosition();
            if (newPosition != -1) {
                newOrg = adapter.getItem(newPosition);
            }

            if (newOrg != null) {
                // The new org is stored before onOrgChanged and the TextHolder event, so code that
                // reacts to them can read it.
                BaseApplication.instance.setOrgBean(newOrg);
                BaseApplication.instance.onOrgChanged();
                EventBus.getDefault().post(new TextHolder(newOrg.getOrgName()));
            }
        }
    }

    private void initViews() {
        pft.setPTFReturnCallback(() -> {
            handleBack();
        });

        updateActionText();

        adapter = new OrgInfoAdapter(selectMode);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        //空布局
        adapter.setEmptyView(R.layout.layout_empty_org_info,rv);
        rv.setAdapter(adapter);

        // Bound to the view's lifecycle, so updates stop at onDestroyView and a new observer is
        // added each time the view is created.
        BaseApplication.instance.getOrgList().observe(getViewLifecycleOwner(), this::showOrgList);

        adapter.setOnItemClickListener(this::onItemClick);
    }

    private void handleBack() {
        if (backListener != null) {
            backListener.onBackRequested();
        } else {
            closeFragment();
        }
    }

    /**
     * Both the tapped item and the previous selection are looked up before the mode is checked;
     * select mode uses both, while display mode uses only the tapped item.
     */
    private void onItemClick(BaseQuickAdapter baseQuickAdapter, View v, int position) {
        OrgBean newClickedItem = (OrgBean) baseQuickAdapter.getItem(position);
        int oldPosition = adapter.getSelectedPosition();
        OrgBean oldOrg = (OrgBean) baseQuickAdapter.getItem(oldPosition);
        if (selectMode)
        {
            // In select mode tapping the current default is ignored; when the default row's
            // position is not known yet, every row is cleared before the new choice is marked.
            if (oldPosition == position) return;
            // Marks that leaving select mode must apply the new choice.
            hasChanged = true;
            if (oldOrg != null) {
                oldOrg.setSelected(0);
            } else {
                for (Object item : baseQuickAdapter.getData()) {
                    ((OrgBean) item).setSelected(0);
                }
            }
            if (newClickedItem != null) {//切换值
                newClickedItem.setSelected(1);
                // The new position is recorded so onInfoActionClick can find the chosen org.
                adapter.setSelectedPosition(position);
            }
            baseQuickAdapter.notifyDataSetChanged();//通知通用适配器的数据己改变
        }
        else
        {
            // Outside select mode, rows that are not clickable ignore taps.
            if (newClickedItem != null && newClickedItem.isClickable()) {
                EventBus.getDefault().post(new OrgRef(newClickedItem));
            }

        }
    }

    private void updateActionText() {
        // The label names the action the next press performs, switching when selectMode changes.
        tvAction.setText(selectMode ? R.string.sts_14030 : R.string.org_select);
    }

    private void showOrgList(List<OrgBean> orgSubList) {
        // A null list is ignored and the current rows stay. An empty list hides the action button,
        // so select mode cannot be entered with nothing to choose.
        if (orgSubList != null) {
            tvAction.setVisibility(orgSubList.isEmpty() ? View.GONE : View.VISIBLE);
            adapter.setNewData(orgSubList);
        }
    }
}
