/*
 * Compound RelativeLayout that shows a folder name and an icon, and is built like the other
 * resource buttons. Each constructor inflates its layout into itself. ButterKnife fills title and
 * icon either in the code-only constructor or in onFinishInflate after XML inflation. setIcon and
 * setTitle use the bound views, so they work only after that binding.
 */
package com.bravano.vvportal.viewer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.domainname.app.R;

import app.util.TextFormatUtils;

public class GoodsResourceDownloadFolderButton extends RelativeLayout {
    @BindView(R.id.tv_folder_name)
    TextView title;
    @BindView(R.id.iv_folder_btn)
    ImageView icon;

    public GoodsResourceDownloadFolderButton(Context context) {
        super(context);
        inflateLayout(context);
        ButterKnife.bind(this);
    }

    public GoodsResourceDownloadFolderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public GoodsResourceDownloadFolderButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    protected void inflateLayout(Context context) {
        inflate(context, R.layout.layout_resource_folder, this);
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

    public void setIcon(int iconResId){
        icon.setImageResource(iconResId);
    }
    /**
     * The text goes through TextFormatUtils.setTextIfValid rather than TextView.setText, so that
     * helper decides whether the title changes.
     */
    public void setTitle(String text){
        TextFormatUtils.setTextIfValid(title, text);
    }
}
