/*
 * Lists training classes: for each TeachClassBean, convert fills one layout_teach_bean row with
 * its training name and time text.
 */
package com.bravano.vvportal.personal;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.domainname.ajvCPO3.R;
import com.bravano.vvportal.training.datasource.TeachClassBean;

import java.util.List;

public class MyClassAdapter extends BaseQuickAdapter<TeachClassBean, BaseViewHolder> {

    /**
     * Passing null data starts the adapter with an empty list, to be replaced later through
     * setNewData.
     */
    public MyClassAdapter(List<TeachClassBean> data) {
        super(R.layout.layout_teach_bean, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, TeachClassBean data) {
        baseViewHolder.setText(R.id.tv_teach_class_name, data.getTrainingName());
        baseViewHolder.setText(R.id.tv_teach_class_time, data.getTimeText());
    }
}
