/*
 * Gives the two silence and noise markers fixed display labels.
 */
package com.bravano.vvportal.exam.oralsimu.third.iflytek.ise.result.util;

/**
 * Turns the marker contents of a speech-evaluation result into words for display: "sil" is
 * silence, "fil" is noise; any other content is shown as it is.
 */
public class ResultTranslateUtil {

    /**
     * Compares with equals on the literal, so a null content passes through as null instead of
     * throwing.
     */
    public static String getContent(String content) {
        if ("sil".equals(content)) {
            return "静音";
        } else if ("fil".equals(content)) {
            return "噪音";
        }
        return content;
    }
}
