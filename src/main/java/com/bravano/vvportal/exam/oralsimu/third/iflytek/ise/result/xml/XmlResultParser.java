/*
 * Walks the XML once with a pull parser. Sentence, Word and Syll objects are created at their
 * start tags and attached to their parent at their end tags. Only tags inside rec_paper are read,
 * and only the first total_score attribute found there sets the score. The open sentence and the
 * open word are kept in single local variables, so only one of each is built at a time.
 */
package com.bravano.vvportal.exam.oralsimu.third.iflytek.ise.result.xml;

import android.util.Xml;

import com.bravano.vvportal.exam.oralsimu.third.iflytek.ise.result.Result;
import com.bravano.vvportal.exam.oralsimu.third.iflytek.ise.result.entity.Sentence;
import com.bravano.vvportal.exam.oralsimu.third.iflytek.ise.result.entity.Syll;
import com.bravano.vvportal.exam.oralsimu.third.iflytek.ise.result.entity.Word;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;

/**
 * Reads a speech-evaluation XML result (xml_result / rec_paper / chapter / sentence / word /
 * syll): the total score of the evaluated paper and its sentences, words and syllables.
 */
public class XmlResultParser {

    /**
     * Malformed XML makes the pull parser throw out of this method. A document with no rec_paper
     * gives a score of 0 and no sentences.
     */
    public Result parse(String xml) throws Exception {
        Result result = new Result();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        boolean inPaper = false;
        boolean scoreSet = false;
        Sentence sentence = null;
        Word word = null;
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if ("rec_paper".equals(name)) {
                    inPaper = true;
                } else if (inPaper && !scoreSet && parser.getAttributeValue(null, "total_score") != null) {
                    result.total_score = parseFloat(parser.getAttributeValue(null, "total_score"));
                    scoreSet = true;
                }
                // This is not an else of the block above, so the tag that sets the score can also
                // start a sentence.
                if (inPaper && "sentence".equals(name)) {
                    sentence = new Sentence();
                    sentence.content = parser.getAttributeValue(null, "content");
                    sentence.words = new ArrayList<>();
                } else if (inPaper && "word".equals(name) && sentence != null) {
                    word = new Word();
                    word.content = parser.getAttributeValue(null, "content");
                    // A missing or non-numeric dp_message becomes 0 through parseFloat. "16" gives
                    // 16, and "2.7" is cut to 2.
                    word.dp_message = (int) parseFloat(parser.getAttributeValue(null, "dp_message"));
                    word.sylls = new ArrayList<>();
                } else if (inPaper && "syll".equals(name) && word != null) {
                    Syll syll = new Syll();
                    syll.content = parser.getAttributeValue(null, "content");
                    word.sylls.add(syll);
                }
            } else if (event == XmlPullParser.END_TAG) {
                String name = parser.getName();
                // A word joins its sentence only when its end tag arrives. Clearing the reference
                // afterwards stops a later syll from attaching to it.
                if ("word".equals(name) && word != null && sentence != null) {
                    sentence.words.add(word);
                    word = null;
                } else if ("sentence".equals(name) && sentence != null) {
                    // Clearing sentence makes any word after this end tag be skipped until the
                    // next sentence starts.
                    result.sentences.add(sentence);
                    sentence = null;
                } else if ("rec_paper".equals(name)) {
                    // Leaving rec_paper stops all further collection; objects already built stay
                    // in the result.
                    inPaper = false;
                }
            }
            event = parser.next();
        }
        return result;
    }

    /**
     * Turns null or unparseable text into 0 instead of throwing. For example, null gives 0, "abc"
     * gives 0 and "3.5" gives 3.5.
     */
    private static float parseFloat(String value) {
        try {
            return value == null ? 0 : Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
