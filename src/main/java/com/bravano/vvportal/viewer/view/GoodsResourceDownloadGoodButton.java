/*
 * Compound RelativeLayout that holds a single title text and inflates its own layout into itself
 * in every constructor. ButterKnife fills the title field right after inflation in the
 * one-argument constructor, or in onFinishInflate when the view comes from XML. setTitle needs
 * that field and passes the text through TextFormatUtils.setTextIfValid.
 */
package com.bravano.vvportal.viewer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.domainname.app.R;

import app.util.TextFormatUtils;

public class GoodsResourceDownloadGoodButton extends RelativeLayout {

    @BindView(R.id.tv_res_dow_title)
    TextView title;

    public GoodsResourceDownloadGoodButton(Context context) {
        super(context);
        inflateLayout(context);
        ButterKnife.bind(this);
    }

    public GoodsResourceDownloadGoodButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public GoodsResourceDownloadGoodButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    protected void inflateLayout(Context context) {
        inflate(context, R.layout.layout_resource_title, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        ButterKnife.bind(this);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
    }

    public void setTitle(String text){
        TextFormatUtils.setTextIfValid(title, text);
    }
    public void setUrl(String url){
    }
}
