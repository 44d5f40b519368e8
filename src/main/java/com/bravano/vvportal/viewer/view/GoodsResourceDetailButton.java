/*
 * Compound RelativeLayout that inflates its own layout into itself and shows a title text and an
 * icon that callers set. Every constructor inflates that layout. ButterKnife then fills the
 * fields: right away in the code-only constructor, or in onFinishInflate after XML inflation.
 * setIcon and setText work only after binding has run.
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

public class GoodsResourceDetailButton extends RelativeLayout {
    @BindView(R.id.tv_goods_btn)
    TextView title;
    /**
     * The binding class looks this view up as optional, so the field stays null when the inflated
     * layout has no view with this id.
     */
    @BindView(R.id.iv_goods_print)
    TextView printbtn;
    @BindView(R.id.iv_goods_btn)
    ImageView icon;

    public GoodsResourceDetailButton(Context context) {
        super(context);
        inflateLayout(context);
        ButterKnife.bind(this);
    }

    public GoodsResourceDetailButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public GoodsResourceDetailButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    protected void inflateLayout(Context context) {
        inflate(context, R.layout.layout_goods_recources, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        ButterKnife.bind(this);
    }

    public void setIcon(int iconResId){
        icon.setImageResource(iconResId);
    }
    public void setText(String text){
        TextFormatUtils.setTextIfValid(title, text);
    }


}
