/*
 * Public fields filled by the query code, plus getters; getPartOfSpeechList turns the
 * comma-separated tag string into separate tags.
 */
package model;

import java.util.ArrayList;
import java.util.List;

/**
 * An index entry of a word (t_query_index row with that index_word): its item type, the linked
 * word form (content) and its part-of-speech tags (posg, comma separated when several).
 */
public class WordForm {
    public int type;
    public String wordValue;
    public String partOfSpeech;

    public int getType() {
        return type;
    }

    public String getWordValue() {
        return wordValue;
    }

    public String getPartOfSpeech() {
        return partOfSpeech;
    }

    /** The tags of partOfSpeech split at commas, e.g. "n.,vt." gives [n., vt.]. */
    public List<String> getPartOfSpeechList() {
        List<String> list = new ArrayList<>();
        // partOfSpeech must not be null; blank pieces are skipped and each tag is trimmed, so "
        // n., ,vt." gives [n., vt.].
        for (String tag : partOfSpeech.split(",")) {
            if (!tag.trim().isEmpty()) list.add(tag.trim());
        }
        return list;
    }
}
