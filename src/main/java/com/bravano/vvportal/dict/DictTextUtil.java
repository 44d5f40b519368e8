/*
 * Static helpers that shape a typed word for a dictionary query, each returning a new string.
 */
package com.bravano.vvportal.dict;

/**
 * Text helpers of the dictionary search: input clean-up, the wildcards * (any run) and ? (one
 * character) turned into SQL LIKE's % and _, and the processed form of a word.
 */
public class DictTextUtil {

    /** Trimmed, lower case, runs of white space made one space. */
    public static String cleanInput(String input) {
        // Null becomes the empty string; the other helpers here call methods on their argument and
        // so need a non-null word.
        if (input == null) return "";
        return input.trim().replaceAll("\\s+", " ").toLowerCase();
    }

    public static boolean hasWildcard(String word) {
        return word.indexOf('*') >= 0 || word.indexOf('?') >= 0;
    }

    /** e.g. "ru*" becomes "ru%", "r?n" becomes "r_n". */
    public static String convertWildcards(String word) {
        return word.replace('*', '%').replace('?', '_');
    }

    /** The word with its wildcards (either form) left out. */
    public static String removeWildcards(String word) {
        return word.replaceAll("[*?%_]", "");
    }

    /**
     * The word without punctuation (hyphens, apostrophes, dots...), spaces kept single: "well-known"
     * gives "well known", "don't" gives "dont".
     */
    public static String getProcessedWord(String word) {
        String processed = word.replace("'", "").replace("\u2019", "");
        // \p{Punct} covers only ASCII marks, so \p{IsPunctuation} is added for other scripts'
        // punctuation; each mark becomes a space: "U.S.A." gives "U S A " before the trim.
        processed = processed.replaceAll("[\\p{Punct}\\p{IsPunctuation}]", " ");
        return processed.trim().replaceAll("\\s+", " ");
    }
}
