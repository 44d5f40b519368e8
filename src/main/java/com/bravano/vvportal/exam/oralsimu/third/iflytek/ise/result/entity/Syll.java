/*
 * Filled by XmlResultParser from a syll tag's content attribute.
 */
package com.bravano.vvportal.exam.oralsimu.third.iflytek.ise.result.entity;

/**
 * One syllable (phonetic symbol) of a word in a speech-evaluation result.
 */
public class Syll {
    public String content;
}
