/*
 * Runs one spoken-answer evaluation for an exam item and hands the outcome to the owning activity.
 * When evalType is "2", the raw PCM file gets a WAV header on a background thread and goes to the
 * STK engine; its onScore callback stores the raw result and its XML. Otherwise a signed URL opens
 * a WebSocket: onOpen sends a parameter frame, then streams the file in base64 frames, and
 * onMessage waits for the final frame, decodes the XML, parses it by examNo, stores it and closes
 * the socket. Errors store an empty Result, and forFinishCheck decides whether checkEvalResult
 * runs after a result is stored.
 */
package com.bravano.vvportal.exam.oralsimu.third.iflytek;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.naman14.androidlame.AndroidLame;
import com.naman14.androidlame.LameBuilder;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.exam.oralsimu.OralSimuActivity;
import com.bravano.vvportal.exam.oralsimu.third.iflytek.ise.result.Result;
import com.bravano.vvportal.exam.oralsimu.third.iflytek.ise.result.xml.XmlResultParser;
import com.stkouyu.SkEgnManager;
import com.stkouyu.listener.OnRecorderListener;
import com.stkouyu.setting.RecordSetting;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import app.bookview.TypeChecks;

import app.log.AppLogger;

import audio.OralSimuUtil;

/**
 *  WebSocket
 *
 *  获取评测＿＿科大讯飞
 */
public class IflytekIse extends WebSocketListener {

    /**
     * Sent as business.sub in the start frame built by ssb.
     */
    private static final String sub = "ise";

    /**
     * Sent as common.app_id in the start frame; not part of the signed URL.
     */
    private static final String appid = "YOUR_APP_ID";

    /**
     * Placed in clear inside the authorization parameter that getAuthUrl builds.
     */
    private static final String apiKey = "YOUR_API_KEY";

    /**
     * Used only as the HMAC-SHA256 key in getAuthUrl; the secret itself is not put into any
     * request.
     */
    private static final String apiSecret = "YOUR_API_SECRET";

    /**
     * Only the host and path of this URL are signed and used; startEval switches the scheme to wss
     * before connecting.
     */
    private static final String hostUrl = "https://ise-api.xfyun.cn/v2/open-ise";

    //  评测语言
    private static final String ent = "en_vip";

    /**
     * Receives every outcome through setEvalResult, setStkEvalResult, setXmlData and
     * checkEvalResult, all keyed by evalKey and examSerialNo.
     */
    private OralSimuActivity mActivity;

    /**
     * Key under which each result and XML string is stored on the activity;
     * chanegLoaclAudioResToExam also picks an asset by substrings of it.
     */
    private String evalKey;

    /**
     * Reference text for the WebSocket path; ssb sends it with a leading U+FEFF byte order mark
     * character.
     */
    private String text;

    /**
     * Path to 16 kHz mono 16-bit PCM audio; onOpen streams it and audioTypeChange converts it, and
     * chanegLoaclAudioResToExam can replace it with a cached asset copy.
     */
    private String file;

    /**
     * 评测类型
     */
    private String category = "read_sentence";

    /**
     * Passed with every stored result and to checkEvalResult so the activity can match results to
     * one exam sitting.
     */
    private long examSerialNo;

    // [模考]这个是用来表示是不是在获取最后一个评测的内容以后，进行试卷完成的检查
    private boolean forFinishCheck;

    /**
     * Chooses how onMessage parses the final XML: "02" depends on the book type, "03" to "06" keep
     * only the total score, anything else gets a full parse.
     */
    private String examNo;

    // STK原文
    private String STKText;

    /**
     * Only the value "2" is tested, in startEval; the first constructor leaves it null, so objects
     * built that way always use the WebSocket path.
     */
    private String evalType;

    private String wavPath;

    // 本次评测结果已记录并关闭连接
    private volatile boolean resultReported;

    /**
     * Constructor for the WebSocket path; STKText and evalType stay null.
     */
    public IflytekIse(OralSimuActivity activity, String examNo, String evalKey, String text, String file, String category, long examSerialNo) {
        mActivity = activity;
        this.evalKey = evalKey;
        this.text = text;
        this.file = file;
        this.category = category;
        this.examSerialNo = examSerialNo;
        this.examNo = examNo;

        //[模考]评测构造函数
        AppLogger.logVvp("【中考模拟】new IflytekIse evalKey=[" + evalKey + "]");
        AppLogger.logVvp("【中考模拟】new IflytekIse text=[" + text + "]");
        AppLogger.logVvp("【中考模拟】new IflytekIse file=[" + file + "]");
        AppLogger.logVvp("【中考模拟】new IflytekIse category=[" + category + "]");
        AppLogger.logVvp("【中考模拟】new IflytekIse examSerialNo=[" + examSerialNo + "]");

        AppLogger.logVvp("【中考模拟——Pader】================================================ ");
        AppLogger.logVvp("【中考模拟——Pader】 text=[" + text + "]");

    }

    // STK构造函数
    public IflytekIse(  OralSimuActivity activity,
                        String examNo,
                        String evalKey,
                        String text,
                        String file,
                        String category,
                        long examSerialNo ,
                        String STKText ,
                        String evalType) {
        // Constructor that also takes STKText, the reference text given to the STK engine, and
        // evalType, whose value "2" selects the STK path.
        mActivity = activity;
        this.evalKey = evalKey;
        this.text = text;
        this.file = file;
        this.category = category;
        this.examSerialNo = examSerialNo;
        this.examNo = examNo;

        this.STKText = STKText;
        this.evalType = evalType;

        //[模考]评测构造函数
        AppLogger.logVvp("【中考模拟】new IflytekIse evalKey=[" + evalKey + "]");
        AppLogger.logVvp("【中考模拟】new IflytekIse text=[" + text + "]");
        AppLogger.logVvp("【中考模拟】new IflytekIse file=[" + file + "]");
        AppLogger.logVvp("【中考模拟】new IflytekIse category=[" + category + "]");
        AppLogger.logVvp("【中考模拟】new IflytekIse examSerialNo=[" + examSerialNo + "]");
        AppLogger.logVvp("【中考模拟】new IflytekIse STKText=[" + STKText + "]");
        AppLogger.logVvp("【中考模拟】new IflytekIse evalType=[" + evalType + "]");

        AppLogger.logVvp("【中考模拟——Pader】================================================ ");
        AppLogger.logVvp("【中考模拟——Pader】 text=[" + text + "]");

        // [模拟] 高考Log
        AppLogger.verbose("高考模拟" , "\n");
        AppLogger.verbose("高考模拟" , "=======================================");

        AppLogger.verbose("高考模拟" ,"new IflytekIse evalKey=[" + evalKey + "]");
        AppLogger.verbose("高考模拟" ,"new IflytekIse text=[" + text + "]");
        AppLogger.verbose("高考模拟" ,"new IflytekIse file=[" + file + "]");
        AppLogger.verbose("高考模拟" ,"new IflytekIse category=[" + category + "]");
        AppLogger.verbose("高考模拟" ,"new IflytekIse examSerialNo=[" + examSerialNo + "]");
        AppLogger.verbose("高考模拟" ,"new IflytekIse STKText=[" + STKText + "]");
        AppLogger.verbose("高考模拟" ,"new IflytekIse evalType=[" + evalType + "]");

        AppLogger.verbose("高考模拟" , "=======================================");
        AppLogger.verbose("高考模拟" , "\n");

    }


    /**
     * 音频格式转换
     * （PCM-->wav）
     * @param pcmPath pcm文件路径
     */
    private void audioTypeChange(final String pcmPath){
        //--------------原始录音文件地址---------------------//
        AppLogger.logVvp("[中考模拟] STK 音频转换:  pcm文件路径==" + pcmPath);


        // ---------------------wav文件路径-------------------
        String wavPath = OralSimuUtil.replaceExtension(pcmPath,".wav");
        // Runs on the thread started in startEval, so writing the header and starting the STK
        // evaluation happen off the caller's thread.
        AppLogger.logVvp("[中考模拟] STK 音频转换:  wav文件路径==" + wavPath);


        // 16000 Hz, mono, 16-bit is the same format the WebSocket path declares in auf. The STK
        // evaluation starts only on success; on failure the item is stored as failed (an empty
        // Result) and the finish check runs.
        OralSimuUtil.addWavHeader(pcmPath, wavPath, 16000, 1, 16, new OralSimuUtil.ConvertCallback() {
            @Override
            public void changeFail(String message) {
                // forFinishCheck was set in startEval before this thread started, so the failure
                // path sees the caller's choice.
                AppLogger.logVvp("[中考模拟] STK 音频转换失败 " + message.toString());
                mActivity.setEvalResult(evalKey, new Result(), examSerialNo);
                if (forFinishCheck) {
                    mActivity.checkEvalResult(examSerialNo);
                }
            }

            @Override
            public void changeSuccess() {
                AppLogger.logVvp("[中考模拟] STK 音频转换成功 ");

                // Uses the local wavPath captured by this callback, not the field set by
                // setWavPath.
                startSTKEval(wavPath);
            }
        });
    }

    /**
     * PCM 转为 MP3
     * @param pcmPath pcm文件路径
     * @return 转换成功时为MP3文件路径，失败时为原路径
     */
    public String changeAudioType(String pcmPath) {
        // Encodes the PCM file to MP3 with LAME in blocks; on success it returns the MP3 path, and
        // on any IOException it returns pcmPath unchanged, so the return value can be used either
        // way.
        AppLogger.logVvp("[中考模拟] STK 音频转换:  pcm文件路径==" + pcmPath);
        String mp3Path = OralSimuUtil.replaceExtension(pcmPath, ".mp3");
        AppLogger.logVvp("[中考模拟] STK 音频转换:  mp3文件路径==" + mp3Path);
        try {
            FileInputStream inputStream = new FileInputStream(pcmPath);
            FileOutputStream outputStream = new FileOutputStream(mp3Path);
            // Input is read as 16000 Hz samples; output is mono at 128 kbps with quality setting
            // 9.
            LameBuilder builder = new LameBuilder().setInSampleRate(16000).setOutChannels(1).setOutBitrate(128).setQuality(9);
            AndroidLame lame = new AndroidLame(builder);
            // 8192 bytes hold 4096 little-endian 16-bit samples, matching the samples array; the
            // same byte array is then reused as the encoder's output buffer.
            byte[] buffer = new byte[8192];
            short[] samples = new short[4096];
            while (true) {
                int bytesRead = inputStream.read(buffer);
                if (bytesRead <= 0) {
                    break;
                }
                // 16位小端 PCM 转为 short 采样
                ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples, 0, bytesRead / 2);
                // Passes the mono samples as both left and right input; the sample count is
                // bytesRead / 2, so a full read of 8192 bytes encodes 4096 samples and an odd
                // trailing byte is not encoded.
                int encoded = lame.encode(samples, samples, bytesRead / 2, buffer);
                AppLogger.logVvp("[中考模拟] 音频转换  转化后的MP3字节大小==" + encoded + " bytes.");
                if (encoded > 0) {
                    outputStream.write(buffer, 0, encoded);
                }
            }
            // The encoder keeps some samples buffered between calls; flush writes the remaining
            // MP3 data after the last block.
            int flushed = lame.flush(buffer);
            if (flushed > 0) {
                outputStream.write(buffer, 0, flushed);
            }
            outputStream.flush();
            inputStream.close();
            outputStream.close();
            lame.close();
            AppLogger.logVvp("[中考模拟] 音频转换  MP3文件转换完成。 MP3文件路径== " + mp3Path.toString());
            return mp3Path;
        } catch (IOException e) {
            AppLogger.logVvp("[中考模拟] 音频转换异常 >>> " + e.toString());
            e.printStackTrace();
            // The returned path still points at PCM data in this case, not at an MP3.
            return pcmPath;
        }
    }

    /**
     * 加载本地音频资源替换图书考试题目
     * @param evalKey 评测key
     */
    private void chanegLoaclAudioResToExam(String evalKey){
        // Each check runs in order and a later match overwrites an earlier one; keys containing
        // 5_1_2, 5_1_3 or 5_1_4 all reuse the 5-1-1 asset, and for example a key containing 6_1_2
        // selects "6-1-2.pcm".
        String assetsName = "";


        if (evalKey.contains("1_1_1")) {
            assetsName = "1_1_1.pcm";
        }

        if (evalKey.contains("1_1_2")) {
            assetsName = "1_1_2.pcm";
        }

        if (evalKey.contains("2_1_1")) {
            assetsName = "2-1-1.pcm";
        }

        if (evalKey.contains("3_1_1")) {
            assetsName = "3-1-1.pcm";
        }

        if (evalKey.contains("3_1_2")) {
            assetsName = "3-1-2.pcm";
        }

        if (evalKey.contains("4_1_1")) {
            assetsName = "4-1-1.pcm";
        }

        if (evalKey.contains("5_1_1")) {
            assetsName = "5-1-1.pcm";
        }
        if (evalKey.contains("5_1_2")) {
            assetsName = "5-1-1.pcm";
        }
        if (evalKey.contains("5_1_3")) {
            assetsName = "5-1-1.pcm";
        }
        if (evalKey.contains("5_1_4")) {
            assetsName = "5-1-1.pcm";
        }

        if (evalKey.contains("6_1_1")) {
            assetsName = "6-1-1.pcm";
        }

        if (evalKey.contains("6_1_2")) {
            assetsName = "6-1-2.pcm";
        }

        try {
        // Copies the chosen asset into the app cache directory under the same name, replacing any
        // earlier copy.
        AssetManager assetManager =  BaseApplication.instance.getAssets();
        final InputStream inputStream =  assetManager.open(assetsName);

        File cacheDir = BaseApplication.instance.getCacheDir();
        File outFile = new File(cacheDir, assetsName);

        FileOutputStream out = new FileOutputStream(outFile);
        byte[] buffer = new byte[1024];
        int bytesRead;

        while ((bytesRead = inputStream.read(buffer)) != -1) {
            out.write(buffer, 0, bytesRead);
        }

        out.close();
        inputStream.close();

        // From here on onOpen and audioTypeChange read the cached copy instead of the recorded
        // file; if anything above throws, the empty catch leaves file as it was.
        file = outFile.getAbsolutePath();

        AppLogger.logVvp("【中考模拟】new IflytekIse Key=[" + evalKey + "]");
        AppLogger.logVvp("【中考模拟】new IflytekIse 测评文件音频路径=[" + file + "]");

        } catch (Exception e) {
        }

    }


    /**
     * Signs the request by HMAC-SHA256 over three lines: "host: <host>", "date: <date>" and "GET
     * <path> HTTP/1.1". The Base64 signature goes into an authorization string, which is itself
     * Base64-encoded and sent as a query parameter with the same date and host. The date uses RFC
     * 1123 form in GMT with Locale.US so day and month names are English, and it is the current
     * time, so a new URL is built for each evaluation.
     */
    public static String getAuthUrl(String hostUrl, String apiKey, String apiSecret) throws MalformedURLException, InvalidKeyException, NoSuchAlgorithmException {
        URL url = new URL(hostUrl);
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = format.format(new Date());
        String host = url.getHost();
        String path = url.getPath();
        String message = "host: " + host + "\n" + "date: " + date + "\n" + "GET " + path + " HTTP/1.1";
        Charset charset = Charset.forName("UTF-8");
        Mac mac = Mac.getInstance("hmacsha256");
        SecretKeySpec spec = new SecretKeySpec(apiSecret.getBytes(charset), "hmacsha256");
        mac.init(spec);
        byte[] hexDigits = mac.doFinal(message.getBytes(charset));
        String sha = Base64.getEncoder().encodeToString(hexDigits);
        String authorization = String.format("api_key=\"%s\", algorithm=\"%s\", headers=\"%s\", signature=\"%s\"",
                apiKey, "hmac-sha256", "host date request-line", sha);
        // Rebuilds the URL as https with only host and path, so any query string in the input is
        // not carried over; startEval then swaps the scheme to wss.
        HttpUrl httpUrl = HttpUrl.parse("https://" + url.getHost() + url.getPath()).newBuilder()
                .addQueryParameter("authorization", Base64.getEncoder().encodeToString(authorization.getBytes(charset)))
                .addQueryParameter("date", date)
                .addQueryParameter("host", url.getHost())
                .build();
        return httpUrl.toString();
    }

    /**
     * Shared Gson instance that onMessage uses to map each server JSON message onto
     * IseNewResponseData.
     */
    public static final Gson json = new Gson();

    //标记音频状态
    //首帧
    public static final int StatusFirstFrame = 0;
    //中间帧
    public static final int StatusContinueFrame = 1;
    //最后一帧
    public static final int StatusLastFrame = 2;
    //开始发送时间
    private static long beginTime = new Date().getTime();
    //发送结束时间
    private static long endTime = new Date().getTime();

    /**
     * The encoder turns each audio chunk into Base64 for send; the decoder turns the final result
     * payload back into XML bytes in onMessage.
     */
    final Base64.Encoder encoder = Base64.getEncoder();
    final Base64.Decoder decoder = Base64.getDecoder();


    /**
     * get评测类型
     */
    private String getEvalType() {
        // Maps the category to the STK core type: read_word and read_sentence give "sent.eval",
        // every other value gives "open.eval". category must be non-null, since a switch on a null
        // String throws NullPointerException.
        switch (category) {
            case "read_word"://单词
            case "read_sentence"://句子
                return "sent.eval";
            default:
                return "open.eval";
        }
    }


    /**
     * 构造JSON文件参数
     */
    public static class ParamBuilder {
        /**
         * Wraps one Gson JsonObject; every add overload returns this so frame JSON can be built in
         * one chained expression.
         */
        private JsonObject jsonObject;

        public ParamBuilder() {
            jsonObject = new JsonObject();
        }

        public ParamBuilder add(String key, int value) {
            jsonObject.addProperty(key, value);
            return this;
        }

        public ParamBuilder add(String key, float value) {
            jsonObject.addProperty(key, value);
            return this;
        }

        public ParamBuilder add(String key, boolean value) {
            jsonObject.addProperty(key, value);
            return this;
        }

        public ParamBuilder add(String key, String value) {
            jsonObject.addProperty(key, value);
            return this;
        }

        public ParamBuilder add(String key, JsonObject value) {
            jsonObject.add(key, value);
            return this;
        }

        public ParamBuilder add(String key, ParamBuilder builder) {
            // Adds the nested builder's JsonObject itself, which is how ssb and send nest the
            // common, business and data objects.
            jsonObject.add(key, builder.jsonObject);
            return this;
        }

        @Override
        public String toString() {
            // Gives the compact JSON text that is sent as one WebSocket text frame.
            return jsonObject.toString();
        }

    }

    /**
     * Shape of each server message; Gson fills the fields by name through reflection. onMessage
     * treats code 0 as success and any other code as a failed evaluation.
     */
    private static class IseNewResponseData {
        private int code;
        private String message;
        private String sid;
        private Data data;

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public String getSid() {
            return sid;
        }

        public Data getData() {
            return data;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }

        public void setData(Data data) {
            this.data = data;
        }
    }

    /**
     * Inner payload: status 2 marks the final message, whose data field holds the Base64-encoded
     * result XML.
     */
    private static class Data {
        private int status;
        private String data;

        public int getStatus() {
            return status;
        }

        public String getData() {
            return data;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setData(String data) {
            this.data = data;
        }
    }


    /**
     * Starts an evaluation whose result does not trigger the paper finish check.
     */
    public void startEval() throws MalformedURLException, InvalidKeyException, NoSuchAlgorithmException {
        startEval(false);
    }



    /**
     * Stores a WAV path; startSTKEval and audioTypeChange take their path as a parameter instead.
     */
    public void setWavPath(String wavPath) {
        this.wavPath = wavPath;
    }

    /**
     * @param forFinishCheck 是否是 为了检查整套试卷是不是结束了
     */
    public void startEval(boolean forFinishCheck) throws MalformedURLException, InvalidKeyException, NoSuchAlgorithmException {

        // getAuthUrl runs before the branch below, so its exceptions reach the caller on both
        // paths, and the STK path makes no network connection here.
        AppLogger.logVvp("【中考模拟】即将评测 forFinishCheck=" + forFinishCheck + ", 文本是：" + text);

        // 高考模拟
        AppLogger.info("高考模拟" , " ================= 构建WebScoket ====================== ");
        AppLogger.info("高考模拟" , "即将评测 forFinishCheck=" + forFinishCheck + ", 文本是：" + text);

        // Must be stored before either path starts, because the background thread and the socket
        // callbacks read it later.
        this.forFinishCheck = forFinishCheck;
        //构建WebSocket
        String authUrl = getAuthUrl(hostUrl, apiKey, apiSecret);

        // evalType 为 2 时走 STK 评测，否则走 WebSocket 评测
        if ("2".equals(evalType)){

            // 执行 pcm转为wav
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // audioTypeChange runs the header write and then startSTKEval on this new
                    // thread.
                    audioTypeChange(file);
                }
            }).start();

        }else {
            //调用WebSocket
            OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
            // The signed URL is https, so this turns it into wss; an http URL would become ws.
            String url = authUrl.replace("http://", "ws://").replace("https://", "wss://");
            Request request = new Request.Builder().url(url).build();
            // This instance is the listener, so it must not be reused for a second socket while
            // one is open: forFinishCheck and resultReported are per instance.
            okHttpClient.newWebSocket(request, IflytekIse.this);
        }

    }


    // STK 测评
    private void startSTKEval(final String wavPath){

        // Only onScore acts; the recording callbacks stay empty because the engine is given an
        // existing file rather than a live recording.
        RecordSetting setting = setSTKRecordSetting(wavPath);
        OnRecorderListener listener = new OnRecorderListener() {

            /**
             * 开始录音回调（录音线程）
             */
            @Override
            public void onStart() {

            }

            @Override
            public void onTick(long totalTime, double volume) {
             //   录音过程的回调
            }

            /**
             * 录音结束
             */
            @Override
            public void onRecordEnd() {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onRecording(int duration, int volume) {
             //  录音过程的回调
            }

            @Override
            public void onScore(String result) {
                // STK评测结束
                AppLogger.logChunked("【中考模拟】 STK  评测结果 evalKey=="+ evalKey);
                AppLogger.logChunked("【中考模拟】 STK  评测结果 examSerialNo=="+ examSerialNo);
                AppLogger.logChunked("【中考模拟】 STK  评测结果 STKResult==" + result.toString());


                // 模拟考试 + STK评测结果
                mActivity.setStkEvalResult(evalKey, result , examSerialNo );

                // XML 结果
                mActivity.setXmlData(evalKey, result);

                //检查这张试卷是否做完
                if (forFinishCheck) {
                    mActivity.checkEvalResult(examSerialNo);
                }

            }


            @Override
            public void onStartRecordFail(String error) {
            }

        };

        // Hands the setting and listener to the shared engine instance; the result arrives later
        // through onScore.
        SkEgnManager manager = SkEgnManager.getInstance(mActivity.getApplicationContext());
        manager.existsAudioTrans(setting, listener);

    }

    /**
     * 设置STK评测参数
     * @return  评测参数
     */
    private RecordSetting setSTKRecordSetting(String wavPath){
        // Core type comes from category through getEvalType and the reference text is STKText; the
        // path is split into directory and file name, for example "/cache/a.wav" gives "/cache"
        // and "a.wav".
        RecordSetting setting = new RecordSetting();
        setting.setCoreType(getEvalType());
        setting.setAudioType("wav");
        // --------初始化评测文本
        setting.setRefText(STKText);

        // give a record file path
        File recFile = new File(wavPath);
        String recFileName = recFile.getName();
        String recFilePath = recFile.getParent();
        setting.setRecordFilePath(recFilePath);
        setting.setRecordName(recFileName);

        AppLogger.logVvp("【中考模拟】 STK  评测参数: { "
                +"RefText== " + text
                +"  RecordFilePath== " + recFilePath
                + " RecordName== " + recFileName
                + " CoreType==" + getEvalType() + " }");


        return setting;
    }




    /*
     *  WebSocket 回调
     * */

    @Override
    public void onOpen( WebSocket webSocket,  Response response) {
        // Sending runs on its own thread because it sleeps 40 ms between frames, and blocking here
        // would hold up OkHttp's listener thread, which also delivers onMessage.
        super.onOpen(webSocket, response);

        new Thread(() -> {
            //连接成功，开始发送数据
            int status = StatusFirstFrame;
            // The parameter frame has to go before any audio frame, so it is sent first on the
            // same thread.
            ssb(webSocket);

            beginTime = new Date().getTime();

            AppLogger.logVvp("【中考模拟】new IflytekIse 发送的音频路径=[" + file + "]");

            try (FileInputStream fs = new FileInputStream(file)){
                // 1280 bytes are 640 16-bit samples, which is 40 ms at 16000 Hz mono; with the 40
                // ms sleep below, audio is streamed at about real-time speed.
                byte[] buffer = new byte[1280];
                int len;
                // aus: 1 首帧, 2 中间帧, 4 最后一帧
                sending:
                while (true) {
                    // A read of -1 means end of file, so this pass sends the end frame instead of
                    // audio; an empty file sends only the end frame.
                    len = fs.read(buffer);
                    if (len == -1) {
                        status = StatusLastFrame;  //文件读完，改变status 为 2
                    }
                    switch (status) {
                        case StatusFirstFrame:
                            // The state changes before sending, so only the first chunk goes out
                            // with aus 1; data.status is 1 for every audio chunk and 2 only for
                            // the end frame.
                            status = StatusContinueFrame;  //每次写入后, 如果不是文件结尾,status变为1
                            // Arrays.copyOf trims the buffer to the bytes actually read, so a
                            // short last read of 500 bytes sends exactly 500.
                            send(webSocket, 1, StatusContinueFrame, encoder.encodeToString(Arrays.copyOf(buffer, len)));
                            break;
                        case StatusContinueFrame:
                            send(webSocket, 2, StatusContinueFrame, encoder.encodeToString(Arrays.copyOf(buffer, len)));
                            break;
                        case StatusLastFrame:
                            //通知返回数据
                            send(webSocket, 4, StatusLastFrame, "");

                                AppLogger.logVvp("【中考模拟】sendlast");

                            // 高考模拟
                            AppLogger.info("高考模拟" , "sendlast");

                            endTime = new Date().getTime();
                                AppLogger.logVvp("【中考模拟】总耗时：" + (endTime - beginTime) + "ms");

                            // 高考模拟
                            AppLogger.info("高考模拟" , "总耗时：" + (endTime - beginTime) + "ms");

                                AppLogger.logVvp("【中考模拟】all data is send");

                            // 高考模拟
                            AppLogger.info("高考模拟" , "all data is send");
                            // Leaves the labelled loop. For example a 3000-byte file sends chunks
                            // of 1280, 1280 and 440 bytes with aus 1, 2, 2, then the end frame,
                            // after three 40 ms sleeps.
                            break sending;
                    }
                    Thread.sleep(40);

                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // No audio to send: the item is stored as failed and the finish check runs, as for a failed socket.
                webSocket.close(1000, "");
                // onFailure is called directly to store an empty Result; resultReported keeps it
                // from storing twice if OkHttp also reports a failure.
                onFailure(webSocket, e, null);
            } catch (IOException e) {
                e.printStackTrace();
                webSocket.close(1000, "");
                onFailure(webSocket, e, null);
            } catch (Exception e) {
                // Any other exception, such as an interruption during the sleep, is only printed
                // here.
                e.printStackTrace();
            }

        }).start();


    }

    @Override
    public void onMessage( WebSocket webSocket,  String text) {
        super.onMessage(webSocket, text);
        try{
            // Every text frame from the server comes here, including intermediate ones with no
            // final result.
            IseNewResponseData data = json.fromJson(text, IseNewResponseData.class);
            // A message that maps to null stores an empty Result and returns without closing the
            // socket or running the finish check.
            if(data == null){
                mActivity.setEvalResult(evalKey, new Result() , examSerialNo );
                return;
            }
            // A nonzero code records an empty Result, so the item scores 0. The socket is closed
            // and the finish check runs before the method returns.
            if (data.getCode() != 0) {
                AppLogger.logVvp("【中考模拟】客户端接收服务端消息：========================================= ");
                AppLogger.logVvp("【中考模拟】客户端接收服务端回调异常。试卷【"+evalKey+"】 评分为0. 错误码： code== " + data.getCode());
                AppLogger.logVvp("【中考模拟】客户端接收服务端回调异常。message== " + data.getMessage().toString());

                mActivity.setEvalResult(evalKey, new Result(),examSerialNo);
                // Set before closing so that a later onFailure for this socket does not store a
                // second result.
                resultReported = true;
                webSocket.close(1000, "");
                if (forFinishCheck) {
                    mActivity.checkEvalResult(examSerialNo);
                }

                return;
            }

            // Messages with no data payload are skipped; the socket stays open for the final one.
            if(data.getData() == null) {
                return;
            }
            String ISEData = data.getData().getData();
            int status = data.getData().getStatus();


            // Only status 2 carries the full result; earlier statuses are ignored.
            if (status != StatusLastFrame) {
                return;
            }else{
                try{
                    // The payload is Base64 of UTF-8 XML, matching the rstcd utf8 requested in the
                    // start frame.
                    String eval = new String(decoder.decode(data.getData().getData()), "UTF-8");

                    //【模考】保存Xml数据
                    AppLogger.logVvp("");
                    AppLogger.info("WebSocket_Result", "\n");
                    AppLogger.info("WebSocket_Result", " 保存key和对应的XML结果 ");

                    AppLogger.info("WebSocket_Result", " Eval4iFlyTek ok: evalKey= "+evalKey+"== begin ====");
                    AppLogger.info("WebSocket_Result", " <XML数据> == "+eval);

                    // 保存xml
                    mActivity.setXmlData(evalKey , eval);

                    Result result = null;
                    // examNo must be non-null here; a null value throws inside the switch and ends
                    // in the outer catch.
                    switch (examNo){

                        // 一题一评
                        case "02":

                            // 高中的问题单独处理
                            if (TypeChecks.isType44(mActivity.getBookType())){

                                Result appliedResultHighSchool = new Result();

                                result = parseEvalResult(eval);

                                if (result != null) {
                                    mActivity.setEvalResult(evalKey, result , examSerialNo);

                                }else{
                                    mActivity.setEvalResult(evalKey, new Result() , examSerialNo );
                                }

                                break;
                            }
                            // 其余情况只读取总分
                        case "03":
                        case "04":
                        case "05":
                        case "06":
                            // Only total_score is filled; other fields keep the defaults of a new
                            // Result.
                            Result testResult = new Result();
                            //  总分
                            float testScore = parseWebResponse4Exam02(eval);

                            testResult.total_score = testScore;

                            mActivity.setEvalResult(evalKey, testResult , examSerialNo);

                            // 高考模拟
                            AppLogger.info("WebSocket_Result" , " \n ");
                            AppLogger.info("WebSocket_Result" , " 保存解析后的评测结果\n  evalKey== " + evalKey);
                            AppLogger.info("WebSocket_Result" , " <解析评测结果> == " + testResult.toString());

                            AppLogger.info("WebSocket_Result" , " <forFinishCheck> == " + forFinishCheck );

                            break;


                        default:

                            // Full XML parse; parseEvalResult returns null on empty or unparsable
                            // XML, which is stored as an empty Result.
                            result = parseEvalResult(eval);

                            if (result != null) {
                                mActivity.setEvalResult(evalKey, result , examSerialNo);

                            }else{
                                mActivity.setEvalResult(evalKey, new Result() , examSerialNo );
                            }

                            // 高考模拟
                            AppLogger.info("WebSocket_Result" , " \n ");
                            AppLogger.info("WebSocket_Result" , " 保存解析后的评测结果\n  evalKey== " + evalKey);
                            AppLogger.info("WebSocket_Result" , " <解析评测结果> == " + result);

                            break;
                    }

                    AppLogger.logVvp("【中考模拟】Eval4iFlyTek ok: evalKey="+evalKey+"== end ====");

                    AppLogger.logVvp("");

                }catch(Exception e){
                    // A decode or parse error still stores an empty Result, and control then
                    // reaches the close and finish check below.
                    e.printStackTrace();
                    mActivity.setEvalResult(evalKey, new Result(),examSerialNo);
                }

            }

           // 结束WebSocket 连接
            try {
                // Runs after any final message, whether it parsed or not, so each final frame
                // closes the socket and runs the finish check when requested.
                resultReported = true;
                webSocket.close(1000, "");

                if (forFinishCheck) {
                    mActivity.checkEvalResult(examSerialNo);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }catch (Exception e){
            e.printStackTrace();
        }


    }


    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        // Called by OkHttp on connection errors and directly from onOpen on file errors;
        // resultReported makes sure at most one failure result is stored per instance.
        super.onFailure(webSocket, t, response);
        if (resultReported) {
            return;
        }
        resultReported = true;
        mActivity.setEvalResult(evalKey, new Result(), examSerialNo);
        if (forFinishCheck) {
            mActivity.checkEvalResult(examSerialNo);
        }
    }

    // 解析返回的评测结果
    private Result parseEvalResult(String eval) {
        // Returns null for empty input or when the parser throws; callers store an empty Result in
        // that case.
        Result result = null;
        try {
            if (!TextUtils.isEmpty(eval)) {
                result = new XmlResultParser().parse(eval);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 第一步：发送start帧
     */
    private void ssb( WebSocket webSocket){
        //第一帧必须发送
         ParamBuilder mParam = new ParamBuilder().add("common", new ParamBuilder().add("app_id", appid))
             .add("business", new ParamBuilder()
                     .add("category", category)
                     .add("rstcd", "utf8")
                     .add("ise_unite", "1")
                     .add("rst", "entirety")//评测完整结果
                     .add("extra_ability", "multi_dimension;syll_phone_err_msg")//多维度结果
                     .add("sub", sub)
                     .add("ent", ent)
                     .add("tte", "utf-8")
                     .add("cmd", "ssb")
                     .add("auf", "audio/L16;rate=16000")//音频采样率
                     .add("aue", "raw")
                     .add("text", "\uFEFF"+text)
             )
             .add("data", new ParamBuilder().add("status", 0).add("data", ""));
         // The start frame carries common.app_id, the business settings (category, 16 kHz raw
         // audio, full result with multi-dimension and syllable/phone error details, and the
         // reference text) and a data object with status 0 and no audio.
         webSocket.send(mParam.toString());
    }

    /**
     * 使用websocket发送数据
     */
    public void send( WebSocket webSocket,  int aus, int status,  String buffer) {
         // Audio frames use cmd auw with the aus value passed in; data holds the frame status, the
         // Base64 chunk, data_type 1 and raw encoding.
         ParamBuilder business = new ParamBuilder()
                .add("cmd", "auw").add("aus", aus).add("aue", "raw");
         ParamBuilder data = new ParamBuilder()
                .add("status", status).add("data", buffer)
                .add("data_type", 1).add("encoding", "raw");
         ParamBuilder mParam = new ParamBuilder().add("business", business).add("data", data);
        // Each call sends one text frame; the caller decides aus and status by where the chunk
        // falls in the file.
        webSocket.send(mParam.toString());
    }


    /**
     * 解析测评总分
     */
    private float parseWebResponse4Exam02(final String xml) {
        // Reads total_score from the second rec_paper element (index 1) and only when at least two
        // exist; otherwise, or on any parse or number error, the result is 0. getBytes uses the
        // platform default charset, which is UTF-8 on Android.
        float totalScore = 0.0f;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = null;
            builder = factory.newDocumentBuilder();
            InputStream stream = new ByteArrayInputStream(xml.getBytes());
            Document document = builder.parse(stream);

            String tag = "rec_paper";
            NodeList nodeList = document.getElementsByTagName(tag);
            if (nodeList.getLength() > 1) {
                Element ele = (Element) nodeList.item(1);
                totalScore = Float.parseFloat(ele.getAttribute("total_score"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalScore;
    }

    /**
     * 解析测评总分（read_chapter）
     */
    private float parseWebResponse4Exam02HightSchool(final String xml) {
        // Same approach as parseWebResponse4Exam02 but reads total_score from the first
        // read_chapter element; 0 when none exists or parsing fails.
        float totalScore = 0.0f;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = null;
            builder = factory.newDocumentBuilder();
            InputStream stream = new ByteArrayInputStream(xml.getBytes());
            Document document = builder.parse(stream);

            String tag = "read_chapter";
            NodeList nodeList = document.getElementsByTagName(tag);
            if (nodeList.getLength() > 0) {
                Element ele = (Element) nodeList.item(0);
                totalScore = Float.parseFloat(ele.getAttribute("total_score"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalScore;
    }

}
