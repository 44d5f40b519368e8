/*
 * Adds nothing to BlockAdapter except narrowing the constructor to WordEntry lists; rows bind and
 * open exactly as they do there.
 */
package wordlist;

import android.content.Context;

import java.util.List;

import app.model6.WordEntry;

/** The learned words, in learning-day groups (today, yesterday, earlier) shown by GroupHeaderDecoration. */
public class WordGroupAdapter extends BlockAdapter {
    public WordGroupAdapter(Context context, List<WordEntry> words) {
        super(context, words);
    }
}
