/*
 * Binds each DictFavHisItem into one row with a date column, a main word line, and a label plus
 * second line. Whether the item has a time and is expanded decides the date text, its font sizes
 * and the column width; posId and itemType decide the label and the second line. Recycled rows
 * arrive with the previous item's state, so convert resets visibility and text for the date, label
 * and second-line views on every branch. onCreateViewHolder registers child clicks on the delete
 * view and the row group, so the adapter's child-click listener receives both.
 */
package com.bravano.vvportal.dict.fav;

import bean.DictFavHisItem;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.domainname.app.R;

import com.blankj.utilcode.util.TimeUtils;
import common.ResourceUtil;
import com.blankj.utilcode.util.SpanUtils;

public class DictFavHisNewAdapter extends BaseQuickAdapter<DictFavHisItem, BaseViewHolder> {

    /**
     * Date column width in pixels for expanded rows, converted from 70dp once when the adapter is
     * constructed.
     */
    private final int wideWidth = SizeUtils.dp2px(70.0F);
    /**
     * Date column width in pixels for collapsed rows, converted from 30dp.
     */
    private final int narrowWidth = SizeUtils.dp2px(30.0F);

    public DictFavHisNewAdapter() {
        super(R.layout.layout_dict_fav_item_fav);
    }

    @Override
    protected void convert(BaseViewHolder helper, DictFavHisItem item) {
        // In this adapter library setGone(id, false) hides the view and setGone(id, true) shows
        // it; the third content line is hidden on every row.
        helper.setGone(R.id.tv_dict_fav_item_content3, false);
        if (item.hasTime()) {
            // The "today" label appears only on expanded rows; a collapsed row from today falls
            // through to the normal date text.
            if (item.isExpanded() && TimeUtils.isToday(item.getTimeStamp())) {
                SpannableStringBuilder todaySpan = SpanUtils.with(null)
                        .append(ResourceUtil.getString(R.string.today))
                        .setFontSize(17, true)
                        .create();

                helper.setText(R.id.tv_dict_fav_item_date, todaySpan);
            } else {
                String dateStr = item.getDateText();
                SpannableStringBuilder dateSpan = SpanUtils.with(null)
                        .append(dateStr)
                        .setFontSize(17, true)
                        .create();

                // On expanded rows, characters from index 3 to the end shrink to 70% of 17sp,
                // about 11.9sp, so a ten-character date keeps its first three characters at 17sp
                // and the remaining seven smaller; setSpan throws if the date text is shorter than
                // 3 characters.
                if (item.isExpanded())
                    dateSpan.setSpan(new RelativeSizeSpan(0.7F), 3, dateStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                helper.setText(R.id.tv_dict_fav_item_date, dateSpan);
            }
        } else
            helper.setText(R.id.tv_dict_fav_item_date, "");

        // The width is written into the existing layout params, and requestLayout is needed so a
        // recycled view actually re-measures at the new width.
        TextView tv = helper.getView(R.id.tv_dict_fav_item_date);
        if (item.isExpanded())
            tv.getLayoutParams().width = wideWidth;
        else
            tv.getLayoutParams().width = narrowWidth;
        tv.requestLayout();


        // A null content falls back to the display word; an empty but non-null content is shown as
        // is.
        CharSequence word = item.getContent();
        //没有content时取display word
        helper.setText(R.id.tv_dict_fav_item_content1, word == null ? item.getDisplayWord() : word);

        //没有posId时按itemType显示标签和翻译
        if (item.getPosId() == null) {
            // itemType 2 shows the dict_xi label, 3 shows dict_pai, and any other value hides the
            // label; the second line always shows the translation.
            String counterType = String.valueOf(item.getItemType());
            if (counterType.equals("2")) {
                helper.setGone(R.id.iv_search_result_label, true);
                helper.setText(R.id.iv_search_result_label, R.string.dict_xi);
            } else if (counterType.equals("3")){
                helper.setGone(R.id.iv_search_result_label, true);
                helper.setText(R.id.iv_search_result_label, R.string.dict_pai);
            } else {
                helper.setGone(R.id.iv_search_result_label, false);
            }
            helper.setGone(R.id.tv_dict_fav_item_content2, true);
            helper.setText(R.id.tv_dict_fav_item_content2, item.getTranslation());
            // Returning here is required because the next check calls isEmpty on posId, which
            // would throw for null.
            return;
        }

        // An empty posId is treated exactly like a null one: label by itemType and the translation
        // on the second line.
        if (item.getPosId().isEmpty()) {
            //posId为空时同样按itemType显示标签和翻译
            String counterType = String.valueOf(item.getItemType());
            if (counterType.equals("2")) {
                helper.setGone(R.id.iv_search_result_label, true);
                helper.setText(R.id.iv_search_result_label, R.string.dict_xi);
            } else if (counterType.equals("3")){
                helper.setGone(R.id.iv_search_result_label, true);
                helper.setText(R.id.iv_search_result_label, R.string.dict_pai);
            } else {
                helper.setGone(R.id.iv_search_result_label, false);
            }

            helper.setGone(R.id.tv_dict_fav_item_content2, true);
            String showContent = item.getTranslation();
            helper.setText(R.id.tv_dict_fav_item_content2, showContent);


        } else {
            //有posId时显示infg标签和infg display word
            helper.setGone(R.id.iv_search_result_label, true);
            // A non-empty posId always shows the infg label, whatever the itemType is.
            helper.setText(R.id.iv_search_result_label, R.string.dict_infg);

            helper.setGone(R.id.tv_dict_fav_item_content2, true);
            // The second line becomes an arrow prefix followed by the infg display word, for
            // example "-> went" when that word is "went".
            String showContent = "-> " + item.getInfgDisplayWord();
            helper.setText(R.id.tv_dict_fav_item_content2, showContent);

        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Child click ids are registered once per holder at creation, not in convert, so recycled
        // rows do not add them again.
        BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
        holder.addOnClickListener(R.id.tv_dict_fav_item_del);
        holder.addOnClickListener(R.id.group_dict_fav_item);

        return holder;
    }

}
