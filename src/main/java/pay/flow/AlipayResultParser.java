/*
 * Splits the raw string at semicolons and keeps only the resultStatus value; an empty or null
 * input leaves it null.
 */
package pay.flow;

import android.text.TextUtils;

/**
 * Reads the string that Alipay's PayTask.pay returns, e.g.
 * resultStatus={9000};memo={...};result={...}.
 */
public class AlipayResultParser {
    private String resultStatus;

    public AlipayResultParser(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) return;
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus")) {
                resultStatus = valueOf(part, "resultStatus");
            }
        }
    }

    // key={value} -> value
    private static String valueOf(String content, String key) {
        String prefix = key + "={";
        int start = content.indexOf(prefix);
        if (start < 0) return null;
        start += prefix.length();
        int end = content.lastIndexOf("}");
        // For resultStatus={9000}, start lands after the brace and end on the last }, giving 9000;
        // with no closing brace, the rest of the part is kept.
        return end >= start ? content.substring(start, end) : content.substring(start);
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
