/*
 * Lazily created singleton that estimates how much room a TextView's text takes. Each measurement
 * is capped at the view's current size minus the four given paddings. A null view yields 0.
 */
package app.ui.text;

import android.graphics.Paint;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

public class TextMeasurer {

    private TextMeasurer() { }
    /**
     * Checks again under the class lock, so concurrent first calls end up sharing one object.
     */
    public static TextMeasurer getInstance() {
        if (instance == null) {
            synchronized (TextMeasurer.class) {
                if (instance == null) {
                    instance = new TextMeasurer();
                }
            }
        }
        return instance;
    }

    private static TextMeasurer instance;

    public float measureTextHeight(TextView textView, int paddingStart, int paddingEnd, int paddingTop, int paddingBottom) {
        if(textView == null)
            return 0f;
        Paint.FontMetrics fontMetrics = textView.getPaint().getFontMetrics();
        // One line's font height (bottom minus top) times the line count; for example, top -20,
        // bottom 5 and 3 lines give 75.
        float textMeasuredHeight = Math.abs(fontMetrics.bottom - fontMetrics.top) * textView.getLineCount();
        // All four paddings come off the height, start and end included.
        float viewHeight = textView.getHeight() - paddingStart - paddingEnd - paddingTop - paddingBottom;
        return textMeasuredHeight > viewHeight ? viewHeight : textMeasuredHeight;
    }

    public float measureTextWidth(TextView textView,int paddingStart, int paddingEnd, int paddingTop, int paddingBottom) {
        if(textView == null)
            return 0f;
        float textMeasuredWidth;
        String text = textView.getText().toString();
        if(text.contains("\n")) {
            // A multi-line width is the widest line: lines measuring 40 and 65 px give 65. Text
            // made only of newlines splits to an empty array, which gives 0.
            String[] textArr = text.split("\n");
            ArrayList<Float> widthList = new ArrayList<>(textArr.length);
            for (String s : textArr) {
                widthList.add(textView.getPaint().measureText(s));
            }
            textMeasuredWidth = widthList.isEmpty() ? 0f : Collections.max(widthList);
        } else {
            textMeasuredWidth = textView.getPaint().measureText(text);
        }
        // As with height, all four paddings are subtracted, top and bottom included.
        float viewWidth = textView.getWidth() - paddingStart - paddingEnd - paddingTop - paddingBottom;
        return textMeasuredWidth > viewWidth ? viewWidth : textMeasuredWidth;
    }
}
