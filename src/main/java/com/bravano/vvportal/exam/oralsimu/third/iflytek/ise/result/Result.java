/*
 * Filled by XmlResultParser from one evaluation result.
 */
package com.bravano.vvportal.exam.oralsimu.third.iflytek.ise.result;

import com.bravano.vvportal.exam.oralsimu.third.iflytek.ise.result.entity.Sentence;

import java.util.ArrayList;

/**
 * A speech-evaluation result: the total score and the evaluated sentences (empty when nothing was
 * scored).
 */
public class Result {
    /**
     * Stays 0 when no total_score attribute is found or its text is not a number.
     */
    public float total_score;
    /**
     * Created here, so it is never null and is empty when nothing was scored.
     */
    public ArrayList<Sentence> sentences = new ArrayList<>();

    @Override
    public String toString() {
        // Prints only the sentence count, not the sentences.
        return "Result{total_score=" + total_score + ", sentences=" + sentences.size() + "}";
    }
}
