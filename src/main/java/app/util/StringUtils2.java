/*
 * Three independent, null-tolerant text cleaners; each turns null into "" instead of failing.
 */
package app.util;

/**
 * Text clean-up for names and keywords that come from the server or the user.
 */
public class StringUtils2 {

    /** The text without line breaks and tabs and without surrounding blanks; "" for null. */
    public static String clean(String text) {
        // Breaks and tabs are removed rather than replaced, so "a\nb" becomes "ab".
        return text == null ? "" : text.replaceAll("[\\r\\n\\t]", "").trim();
    }

    /**
     * Full-width characters (as a Chinese keyboard types them, e.g. "＊", "？", "Ａ") turned into
     * their ASCII forms, and the ideographic space into a plain space; everything else is kept.
     */
    public static String normalize(String text) {
        if (text == null) {
            return "";
        }
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == '\u3000') {
                chars[i] = ' ';
            } else if (chars[i] >= '\uFF01' && chars[i] <= '\uFF5E') {
                chars[i] = (char) (chars[i] - 0xFEE0);
            }
        }
        return new String(chars);
    }

    /** HTML character references (&amp;amp;, &amp;lt;, &amp;#20013; ...) turned into the characters. */
    public static String unescapeHtml(String text) {
        if (text == null) {
            return "";
        }
        // Each "<" is escaped first, so tags in the text come back as literal characters instead
        // of being parsed or dropped; only the entities are converted.
        return android.text.Html.fromHtml(text.replace("<", "&lt;"), android.text.Html.FROM_HTML_MODE_LEGACY).toString();
    }
}
