/*
 * Shows one journal card per ViewPager page, with cover, title, optional source, date, read count
 * and summary. A click opens the tagged journal through ChannelNavigator. Each CmnItem flag,
 * showSource, showTime, and isCountable together with showRead, toggles a view between VISIBLE and
 * GONE. After the first layout, a one-shot layout listener shortens the summary with "..." when it
 * is taller than its view.
 */
package app.home.pager;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.domainname.ajvCPO3.R;

import java.util.ArrayList;

import app.bookview.BookItemHelper;
import app.bookview.DateFormats;
import app.bookview.TabLayoutHelper;

import app.image.ImageLoaderUtils;

import app.util.ClickGuard;
import app.util.TextFormatUtils;

import com.bravano.vvportal.datasource.bean.CmnItem;

import lesson.ChannelNavigator;

public class JournalPagerAdapter extends androidx.viewpager.widget.PagerAdapter implements View.OnClickListener {

    private final LayoutInflater inflater;
    private final ChannelNavigator listener;
    private ArrayList<CmnItem> journals;

    /**
     * A non-null list is stored as the same object, and setJournals clears and refills it in
     * place.
     */
    public JournalPagerAdapter(Activity activity, ChannelNavigator listener, ArrayList<CmnItem> items) {
        inflater = LayoutInflater.from(activity);
        this.listener = listener;
        if (items == null) {
            this.journals = new ArrayList<>();
        } else {
            this.journals = items;
        }
    }

    private void bindJournal(View view, CmnItem item) {
        ImageView cover = (ImageView) view.findViewById(R.id.iv_journal_item);
        TextView title = (TextView) view.findViewById(R.id.tv_journal_title);
        TextView author = (TextView) view.findViewById(R.id.tv_journal_author);
        TextView time = (TextView) view.findViewById(R.id.tv_journal_time);
        TextView count = (TextView) view.findViewById(R.id.tv_journal_count);
        TextView desc = (TextView) view.findViewById(R.id.tv_journal_desc);
        TabLayoutHelper.setSmallPadding(view.findViewById(R.id.group_journal_item));
        loadCover(cover, item);
        TextFormatUtils.setTextIfValid(title, item.title);
        // The source line appears only when showSource equals 1. Any other value hides it.
        if (item.showSource == 1) {
            TextFormatUtils.setTextIfValid(author, shortAuthor(item));
            author.setVisibility(View.VISIBLE);
        } else {
            author.setVisibility(View.GONE);
        }
        if (item.showTime == 1) {
            // startTime (epoch milliseconds) is printed in dot date format.
            String timeText = DateFormats.dotDateFormat().format(Long.valueOf(item.startTime));
            TextFormatUtils.setTextIfValid(time, timeText);
            time.setVisibility(View.VISIBLE);
        } else {
            time.setVisibility(View.GONE);
        }
        // The count needs both isCountable and showRead equal to 1.
        if (item.isCountable() && item.showRead == 1) {
            TextFormatUtils.setTextIfValid(count, BookItemHelper.formatReadCount(item.readCount));
            count.setVisibility(View.VISIBLE);
        } else {
            count.setVisibility(View.GONE);
        }
        TextFormatUtils.setTextIfValid(desc, item.summary);
        ViewTreeObserver vto = desc.getViewTreeObserver();
        final TextView content = desc;
        // Trims the description with an ellipsis once it is laid out taller than the view
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // maxLines holds the view's width and maxLine its height, in pixels, as passed to
                // the measure call.
                int textSize = (int) content.getTextSize();
                int maxLines = content.getWidth();
                int maxLine = content.getHeight();
                int[] measure = ClickGuard.measureTextLayoutWithMaxLines(content.getContext(), item.summary, textSize, 0, maxLines, false);
                // measure[0] is compared against the view height, and dividing it by measure[1]
                // gives one line's height. For example, 300 / 6 gives 50. A view 170 tall then
                // fits 170 / 50 = 3 lines.
                if (measure[0] > maxLine) {
                    int lineHeight = measure[0] / measure[1];
                    int totalLines = maxLine / lineHeight;
                    // Takes the end offset of the last line that fits from the TextView's own
                    // layout. The summary is cut one character before that offset, and "..." is
                    // appended.
                    int stop = content.getLayout().getLineEnd(totalLines - 1);
                    if (stop > 1) {
                        CharSequence old = item.summary.subSequence(0, stop - 1);
                        String newText = old + "...";
                        content.setText(newText);
                    }
                }
                // Removing the listener here makes the trim run only on the first layout pass
                // after binding.
                content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * webFrom must be non-null. Names over 12 characters keep their first 12 plus "...". For
     * example, a 15-character name becomes 12 characters and "...".
     */
    private String shortAuthor(CmnItem item) {
        String authorText = item.webFrom;
        return authorText.length() > 12 ? authorText.substring(0, 12) + "..." : authorText;
    }

    private void loadCover(ImageView cover, CmnItem item) {
        // A null or empty image URL hides the cover entirely instead of showing an empty image.
        if (TextUtils.isEmpty(item.journalImgUrl)) {
            cover.setVisibility(View.GONE);
        } else {
            cover.setVisibility(View.VISIBLE);
            ImageLoaderUtils.loadImageAuto(cover, cover, item.journalImgUrl);
        }
    }

    /**
     * Returns the new journal count, which is 0 when the argument is null or empty.
     */
    public int setJournals(ArrayList<CmnItem> items) {
        journals.clear();
        if (items != null && !items.isEmpty()) {
            journals.addAll(items);
        }
        notifyDataSetChanged();
        return journals.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        return journals.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        CmnItem item = journals.get(position);
        View view = inflater.inflate(R.layout.layout_journal_item, container, false);
        bindJournal(view, item);
        view.setOnClickListener(this);
        // The item is stored as the view's plain tag, and onClick reads it back.
        view.setTag(item);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        View current = (View) object;
    }

    @Override
    public void onClick(View v) {
        // While ClickGuard reports a cooldown, the click is dropped.
        if (ClickGuard.isCooldownActive()) {
            return;
        }
        CmnItem journal = (CmnItem) v.getTag();
        if (journal != null) {
            listener.openJournal(journal);
        }
    }
}
