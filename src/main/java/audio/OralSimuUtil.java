/*
 * Static, stateless helpers: converting PCM recordings to WAV, scaling scores, building HTML from
 * pronunciation results, and reading or writing text and JSON files under the app's external files
 * directory. File helpers print exceptions and signal failure through a null result or, for the
 * WAV conversion, through ConvertCallback.
 */
package audio;

import android.content.Context;

import com.bravano.vvportal.exam.oralsimu.third.iflytek.ise.result.entity.Sentence;
import com.bravano.vvportal.exam.oralsimu.third.iflytek.ise.result.entity.Word;
import com.bravano.vvportal.exam.oralsimu.third.iflytek.ise.result.util.ResultTranslateUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;

import app.log.AppLogger;

public class OralSimuUtil {

    /**
     * Convert PCM -> WAV
     */
    public static void addWavHeader(String pcmPath, String wavPath, int sampleRate, int channels, int bitsPerSample, ConvertCallback convertCall) {
        // Header fields come from the arguments, e.g. 16000 Hz, 1 channel and 16 bits give
        // byteRate 32000 and block align 2. Channels and bits per sample are written as one byte
        // each, so they must be below 256; the data size is the PCM file length, which is 0 if the
        // file does not exist.
        File f = new File(pcmPath);
        long totalAudioLen = f.length();
        long totalDataLen = totalAudioLen + 36;
        long byteRate = sampleRate * channels * bitsPerSample / 8;
        byte[] header = {
                (byte)'R', (byte)'I', (byte)'F', (byte)'F',  // RIFF
                (byte) (totalDataLen & 0xff), (byte) ((totalDataLen >> 8) & 0xff), (byte) ((totalDataLen >> 16) & 0xff), (byte) ((totalDataLen >> 24) & 0xff),  // total size
                (byte)'W', (byte)'A', (byte)'V', (byte)'E',  // WAVE
                (byte)'f', (byte)'m', (byte)'t', (byte)' ',  // fmt
                16, 0, 0, 0,  // size of fmt
                1, 0, // PCM
                (byte) channels, 0,  // number of channels
                (byte) (sampleRate & 0xff), (byte) ((sampleRate >> 8) & 0xff), (byte) ((sampleRate >> 16) & 0xff), (byte) ((sampleRate >> 24) & 0xff),  // sample rate
                (byte) (byteRate & 0xff), (byte) ((byteRate >> 8) & 0xff), (byte) ((byteRate >> 16) & 0xff), (byte) ((byteRate >> 24) & 0xff),  // bytes per second
                (byte) (channels * bitsPerSample / 8), 0,  // block align
                (byte) bitsPerSample, 0,  // bits per sample
                (byte)'d', (byte)'a', (byte)'t', (byte)'a',  // data
                (byte) (totalAudioLen & 0xff), (byte) ((totalAudioLen >> 8) & 0xff), (byte) ((totalAudioLen >> 16) & 0xff), (byte) ((totalAudioLen >> 24) & 0xff)  // data size
        };

        // The header is written first, then the PCM is copied in 1024-byte chunks, so the whole
        // file is never held in memory; changeSuccess fires only after both streams close without
        // error.
        try {
            // write header
            FileInputStream in = new FileInputStream(pcmPath);
            FileOutputStream out = new FileOutputStream(wavPath);
            out.write(header, 0, 44);
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
            }
            in.close();
            out.close();
            convertCall.changeSuccess();
        } catch (IOException e) {
            e.printStackTrace();
            // Any IOException, e.g. a missing source file, is passed to changeFail as text.
            convertCall.changeFail(e.toString());
        }
    }

    public interface ConvertCallback {
        void changeSuccess();
        void changeFail(String error);
    }

    /**
     * 按权重换算分数，保留一位小数（向下取整）
     */
    public static float weightedScore(float score, float weight) {
        // Scales score from a 100-point base to weight, then floors to one decimal: 87 with weight
        // 15 gives 13.05, times 10 is 130.5, floored to 130, so 13.0. A weight of 0 keeps the
        // score and only floors it.
        DecimalFormat df = new DecimalFormat("#.#");
        return Float.parseFloat(String.valueOf(Math.floor((weight != 0 ? (score / 100 * weight) : score) * 10) / 10.0));
    }

    /**
     * 计算分数比例
     */
    public static float scaledValue(float value, float fullMark) {
        // Same scaling without rounding: 80 with full mark 20 gives 16; a full mark of 0 returns
        // the value unchanged.
        return fullMark != 0 ? (value / 100 * fullMark) : value;
    }

    /**
     * 将句子中的单词拼接为 HTML，dp_message 非 0 的单词标红
     */
    public static String formatSentences(ArrayList<Sentence> sentences) {
        StringBuffer buffer = new StringBuffer();
        // Null input returns an empty string, without the square brackets that wrap every other
        // result.
        if (sentences == null) {
            AppLogger.info("[高考模拟]", "sentences = null ");
            return buffer.toString();
        }

        for (Sentence sentence : sentences) {
            String content = ResultTranslateUtil.getContent(sentence.content);
            // Sentences or words whose translated content equals either of these two marker
            // strings are skipped, as are words with no sylls.
            if ("噪音".equals(content) || "静音".equals(content)) {
                continue;
            }

            ArrayList<Word> words = sentence.words;
            if (words == null) {
                continue;
            }

            for (Word word : words) {
                String content1 = ResultTranslateUtil.getContent(word.content);
                if ("噪音".equals(content1) || "静音".equals(content1)) {
                    continue;
                }
                // 【音标】没有sylls节点无音标
                if (word.sylls == null) {
                    continue;
                }

                // Despite the name, this holds the word text, not syllables; a non-zero dp_message
                // wraps it in a red span.
                String syll = ResultTranslateUtil.getContent(word.content);
                AppLogger.logVvp("【高考模拟】content:" + syll + " dp_message:" + word.dp_message);
                // 单词错误变红
                if (word.dp_message != 0) {
                    syll = "<span style=\"color: #EE5533;\">" + syll + "</span>";
                }
                buffer.append(syll);
                // Every kept word is followed by a non-breaking space, including the last one.
                buffer.append("&nbsp;"); // 拼接空格

                AppLogger.logVvp("【高考模拟】单词:" + word.content + " 结束； buffer==" + buffer.toString());
            }
        }
        AppLogger.logVvp("【高考模拟】formatQuestionDetailSyllSentence:" + buffer.toString());
        return "[" + buffer.toString() + "]";
    }

    /**
     * Builds HTML for a word list whose items each carry a phonics array: spellings are joined
     * with no separator, a phonic whose overall is below 70 is wrapped in a red span, and each
     * word ends with a non-breaking space. overall must be stored as an integer, since it is cast
     * directly; e.g. phonics th at 55 and is at 90 give a red th followed by is.
     */
    public static String formatStkDetail(com.alibaba.fastjson.JSONArray wordList) {
        StringBuffer buffer = new StringBuffer();
        int size1 = wordList.size();
        for (int i = 0; i < size1; i++) {

            com.alibaba.fastjson.JSONArray phonics = wordList.getJSONObject(i).getJSONArray("phonics");  // 取出单词 -- 单词音标数组
            int size2 = phonics.size();
            for (int j = 0; j < size2; j++) {
                com.alibaba.fastjson.JSONObject char2 = phonics.getJSONObject(j);

                String spell = char2.getString("spell");

                if ((int)char2.get("overall")<70){
                    spell = "<span style=\"color: #EF5533;\">" + spell + "</span>";
                }
                buffer.append(spell);
            }
            buffer.append("&nbsp;"); // 拼接空格

        }
        AppLogger.logVvp("【中考模拟】formatSTKQuestionDetailSyll:" + buffer.toString());
        return buffer.toString();
    }


    public static String getOralSimuDir(Context context , String ...folderName) {
        String oralSpeakDir = null;
        try {
            // Folder names become path segments: ("a", "b") gives <external files
            // dir>/exam/oralsimu/a/b/. If getExternalFilesDir returns null, the exception is
            // caught and null is returned.
            oralSpeakDir = context.getExternalFilesDir(null).getPath() + "/exam/oralsimu/";
            for (int i = 0; i < folderName.length; i++) {
                oralSpeakDir = oralSpeakDir + folderName[i] + "/";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return oralSpeakDir;
    }

    /**
     * 读取txt文档
     */
    public static String readTextFile(Context context, String fileDir) {
        // Lines are concatenated without line breaks, so a file with lines a and b reads as ab.
        // Returns null when the file cannot be opened.
        String content = null;
        try {
            File file = new File(fileDir);
            FileReader fileReader = new FileReader(file);
            BufferedReader bufferedReader = new BufferedReader(fileReader);
            content = "";
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                content += line;
            }
            bufferedReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return content;
    }


    /**
     * All bytes are read before a single parse; any failure, whether a missing file or invalid
     * JSON, returns null.
     */
    public static JSONArray readJsonArray(String filePath) {
        try {
            FileInputStream fis = new FileInputStream(filePath);

            ByteArrayOutputStream jsonBuilder = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int bytesRead;

            while ((bytesRead = fis.read(buffer)) != -1) {
                // The bytes are collected first and decoded once with the default charset.
                jsonBuilder.write(buffer, 0, bytesRead);
            }

            String jsonString = jsonBuilder.toString();
            fis.close();

            return new JSONArray(jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public static String replaceExtension(String fileName, String newExt) {
        // Everything from the last dot on is replaced, so newExt must include its own dot: a.pcm
        // with .wav gives a.wav, and x.tar.gz with .zip gives x.tar.zip. Names without a dot come
        // back unchanged.
        int dotIndex = fileName.lastIndexOf('.');
        if (dotIndex == -1) {
            // 文件名中没有 '.'，直接返回原字符串
            return fileName;
        }
        String fnPrefix = fileName.substring(0, dotIndex);
        return fnPrefix + newExt;
    }

    public static void writeJsonArray(String filePath, JSONArray jsonList) {
        try {
            // Overwrites the file with the array's compact string form, encoded with the platform
            // default charset; failures are printed and not reported to the caller.
            String jsonString = jsonList.toString();

            FileOutputStream fos = new FileOutputStream(filePath);
            fos.write(jsonString.getBytes());
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
