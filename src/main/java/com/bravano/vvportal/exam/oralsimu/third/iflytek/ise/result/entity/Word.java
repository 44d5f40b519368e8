/*
 * Filled by XmlResultParser, where dp_message is parsed as a float and cut to int.
 */
package com.bravano.vvportal.exam.oralsimu.third.iflytek.ise.result.entity;

import java.util.ArrayList;

/**
 * One word of a speech-evaluation result: its content, its syllables and its read-error flag
 * (dp_message, 0 when read right).
 */
public class Word {
    public String content;
    public ArrayList<Syll> sylls;
    public int dp_message;
}
