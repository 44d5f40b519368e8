/*
 * Public fields with no logic; the two strings may be null.
 */
package com.bravano.vvportal.dict.main.data.bean;

/**
 * A hot (frequently looked up) word: row of hotWord / primaryHotWord.
 */
public class HotWord {
    public int itemId;
    public String displayWord;
    public String wordId;
}
