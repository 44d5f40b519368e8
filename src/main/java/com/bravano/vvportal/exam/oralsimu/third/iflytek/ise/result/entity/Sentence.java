/*
 * Filled by XmlResultParser, which gives each sentence a new word list.
 */
package com.bravano.vvportal.exam.oralsimu.third.iflytek.ise.result.entity;

import java.util.ArrayList;

/**
 * One sentence of a speech-evaluation result: its content and its words.
 */
public class Sentence {
    public String content;
    public ArrayList<Word> words;
}
