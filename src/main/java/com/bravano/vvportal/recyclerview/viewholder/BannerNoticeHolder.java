/*
 * Shows a channel's subtitle, a JSON object with a "text" array, as a single notice line in which
 * the entries are separated by a notice icon. buildNoticeText turns the JSON into spans, and bind
 * sets the result on the TextView, then focuses and selects it. Any input that cannot be parsed
 * yields empty text rather than an error.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.domainname.ajvCPO3.R;

import org.json.JSONArray;
import org.json.JSONObject;

import app.bookmeta.Book;
import app.bookmeta.Channel;

import org.greenrobot.eventbus.EventBus;

import app.model5.RefWrapper;

public class BannerNoticeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    @BindView(R.id.notice_txt)
    TextView notice_txt;

    public BannerNoticeHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * 创建文字和图片的拟态框
     */
    private SpannableStringBuilder buildNoticeText(String jsonStr) {
        // Null or empty input gives empty text without attempting to parse JSON.
        if (jsonStr == null || jsonStr.length() <= 0) {
            return new SpannableStringBuilder("");
        }
        try {

            ImageSpan imgSpan = new ImageSpan(itemView.getContext(), R.mipmap.rwxq_icon_tz, ImageSpan.ALIGN_BOTTOM);
            SpannableStringBuilder spanBulider = new SpannableStringBuilder("      ");//第一图片后文字的一部分
            // The leading icon replaces the fourth of six spaces (index 3), leaving blank padding
            // on both sides.
            spanBulider.setSpan(imgSpan, 3, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


            String title = jsonStr;
            JSONObject jsonObj = new JSONObject(title);
            // When "text" is absent, optJSONArray returns null and text.length() throws; the catch
            // below then returns empty text.
            JSONArray text = jsonObj.optJSONArray("text");
            for (int i = 0; i < text.length(); i++) {
                // Each entry gets two spaces before it and eleven after; the trailing spaces leave
                // room for the next icon.
                spanBulider.append("  " + text.opt(i).toString() + "           ");//第一图片后文字的一部分，最后一个图片前面有一段文字
                // Icons go only between entries, not after the last one: two entries give a
                // leading icon and one icon after the first entry.
                if (i < text.length() - 1) {
                    if (spanBulider.length() > 1) {
                        imgSpan = new ImageSpan(itemView.getContext(), R.mipmap.rwxq_icon_tz, ImageSpan.ALIGN_BOTTOM);
                        // The icon covers the second-to-last character of the padding just
                        // appended, so one space still follows it.
                        spanBulider.setSpan(imgSpan, spanBulider.length() - 2, spanBulider.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            return spanBulider;
        } catch (Exception e) {
            return new SpannableStringBuilder("");
        }

    }

    //数据
    public void bind(int pos, Channel channel) {

        SpannableStringBuilder spanBulider = null;
        spanBulider = buildNoticeText(channel.subtitle);
        notice_txt.setText(spanBulider);
        // A TextView marquee scrolls only while the view is focused or selected, so both are set
        // after the text.
        notice_txt.requestFocus();
        notice_txt.setSelected(true);
    }

    @Override
    public void onClick(View view) {
        Book tag = (Book) view.getTag();
        EventBus.getDefault().post(new RefWrapper(tag));
    }
}
