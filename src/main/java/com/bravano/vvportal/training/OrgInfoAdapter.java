/*
 * Binds organization rows in two modes. In display mode only the default org shows the check label
 * and black text, and the other rows are grey. In select mode every row is grey and shows a
 * selection icon, which reflects isDefault. Each bind of a default row also stores its position in
 * selectedPosition, which OrgInfoFragment reads and updates.
 */
package com.bravano.vvportal.training;

import android.graphics.Color;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.domainname.portal.R;
import com.bravano.vvportal.datasource.bean.OrgBean;

import app.image.ImageLoaderUtils;


public class OrgInfoAdapter extends BaseQuickAdapter<OrgBean, BaseViewHolder> {

    private boolean showSelect = false;

    private final int grayTextColor;
    private final int blackTextColor;
    /**
     * -1 until a default row has been bound or the fragment sets a position.
     */
    private int selectedPosition = -1;

    public OrgInfoAdapter(boolean showSelect) {
        super(R.layout.holder_org_info);
        this.showSelect = showSelect;
        grayTextColor = Color.parseColor("#6a6a6a");
        blackTextColor = Color.BLACK;
    }

    @Override
    protected void convert(BaseViewHolder helper, OrgBean o) {
        int textColor;

        // The label and black text appear only outside select mode; in select mode the icon marks
        // the choice.
        if (o.isDefault() && !showSelect) {
            helper.setVisible(R.id.iv_org_info_select_label, true);
            helper.setTextColor(R.id.tv_org_info_org, blackTextColor);
            textColor = blackTextColor;
        } else {
            helper.setVisible(R.id.iv_org_info_select_label, false);
            helper.setTextColor(R.id.tv_org_info_org, grayTextColor);
            textColor = grayTextColor;
        }
        helper.setTextColor(R.id.tv_org_info_dep, textColor);

        if (o.isDefault()) {
            // Set whenever a default row is bound and never reset here, so it keeps the position
            // of the last default row bound.
            selectedPosition = helper.getAdapterPosition();
        }

        if (showSelect) {
            helper.setVisible(R.id.iv_org_info_select, true);
            helper.setImageResource(R.id.iv_org_info_select, o.isDefault() ? R.mipmap.ic_org_select_en : R.mipmap.ic_org_select);
        } else {
            helper.setVisible(R.id.iv_org_info_select, false);
        }

        helper.setText(R.id.tv_org_info_org, o.getOrgName());
        // Each occurrence of that literal separator token in the department string is shown as
        // "/".
        helper.setText(R.id.tv_org_info_dep, o.getDepartmentStr().replace("&qiuheti&", "/"));

        ImageView ivLogo = (ImageView) helper.getView(R.id.iv_org_info_logo);
        ImageLoaderUtils.loadImageByView(R.mipmap.ic_org_select_logo, ivLogo, ivLogo, o.getOrgLogo());
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setShowSelect(boolean showSelect) {
        this.showSelect = showSelect;
        // Every row is rebound so the label, colours and icons follow the new mode.
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition) {
        // Unlike setShowSelect, this does not rebind rows; the caller notifies the adapter itself.
        this.selectedPosition = selectedPosition;
    }
}
