/*
 * Loads live-lesson data for a book, exposes it through two LiveData holders, and forwards
 * viewing-time statistics to StatisticService and the server. Parsing starts at parseBookData. It
 * reads the book's live_info into a LiveInfo, posts it to liveBeanData and then calls
 * loadLiveInfo. That request's response is parsed on the io scheduler into a LiveInfoBean, which
 * is posted to liveInfoData, so liveInfoData is posted only after the second request returns. Book
 * detail loading runs separately on the application executor and hands its parsed response to
 * BookItemLoader.
 */
package app.live;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import app.bookmeta.Book;
import app.parse.ApiCallback;
import app.parse.ResponseParser;
import network.UserApi;
import app.worker.BookItemLoader;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.statistic.StatisticService;

import menu.LessonItem;

import live2.LiveInfo;
import live2.LiveInfoBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;

import base.BaseBook;

public class LiveViewModel extends BaseBook {
    private static String TAG = "LiveViewModel";

    /**
     * Receives the LiveInfo built from the book's live_info object; it is posted before the
     * live-info request is sent.
     */
    private final MutableLiveData<LiveInfo> liveBeanData = new MutableLiveData<>();
    /**
     * Receives the LiveInfoBean built from the live-info response; it is posted on every parse
     * path that gets as far as reading the boliu array.
     */
    private final MutableLiveData<LiveInfoBean> liveInfoData = new MutableLiveData<>();

    /**
     * 开始统计
     */
    public void startStatistic(Book book, LessonItem lesson, int liveId, String playUrl, int index, int bpId, Context ctx) {
        Log.e(TAG, " 启动统计 001 " );
        // Without a lesson neither statistic starts; with one, the book-level statistic starts
        // first and then the lesson-level one, which also receives liveId.
        if (lesson != null) {
            Log.e(TAG, " 启动统计 " );
            StatisticService.startBookStatistic(ctx, book, null, playUrl, index, bpId);
            StatisticService.startLessonStatistic(ctx, book, lesson, playUrl,  index, bpId, liveId);
        }
    }
    /**
     * 停止统计
     */
    public void stopStatisticEvent(Book book, LessonItem lesson, int liveId, String playUrl, int index, int bpId, Context ctx) {
        // A null lesson skips the call, so nothing is stopped.
        if (lesson != null) {
            Log.e(TAG, " 停止统计 -1 " );
            StatisticService.stopLiveStatistic(ctx, book, null, playUrl, lesson, liveId, bpId, liveId);
        }
    }
    /**
     * 停止统计
     */
    public void stopStatisticSession(Book book, LessonItem lesson, int liveId, int index, int bpId, String playUrl, Context ctx) {
        if (lesson != null) {
            Log.e(TAG, " 停止统计 -2 " );
            StatisticService.stopLessonStatistic(ctx, book, lesson, playUrl, index, bpId, liveId);
        }
    }

    /**
     * 加载书籍详细信息
     * @param lessonId 课程Id
     * @param bookId 书籍Id
     * @param projectId 项目Id
     */
    public void loadBookDetailAsync(int projectId, String bookId, int lessonId, String token) {
        // Without a network connection nothing is loaded and no callback runs; otherwise the
        // request runs on the application executor, off the calling thread, with the arguments
        // reordered for loadBookDetail.
        if (UserApi.isNetworkConnected()) {
            BaseApplication.instance.executor.execute(() -> loadBookDetail(lessonId, token, bookId, projectId));
        }
    }

    /**
     * 请求书籍详细信息
     * @param lessonId 课程Id
     * @param token token
     * @param bookId 书籍序列号
     * @param projectId 项目Id
     */
    private void loadBookDetail(int lessonId, String token, String bookId, int projectId) {
        try {
            // The callback first parses the raw response with its headers, then gets a decrypted
            // string from the same response, and hands both to BookItemLoader; any failure in
            // these steps is only logged.
            UserApi.requestLiveBookInfo(false, lessonId, token, bookId, projectId, null, new ApiCallback() {
                @Override
                public void onSuccess(String res, Map<String, String> resHeaders) {
                    try {
                        JSONObject srcJSON = ResponseParser.requestJson(res, resHeaders);
                        String dstJsonStr = ResponseParser.decryptResponse(resHeaders, res);
                        JSONObject dstJSON = srcJSON;
                        BookItemLoader.parseBookDetailAsync(dstJsonStr, dstJSON);
                    } catch (Exception e) {
                        Log.e(TAG, "  <BookDetailInfo Error> " + e);
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    throwable.printStackTrace();
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while sending the request are logged and dropped, so the caller
            // gets no signal.
            Log.v(TAG, "获取Book信息成功失败: " + e.toString());
        }
    }
    /**
     * 获取直播统计时调用接口
     */
    public void requestLiveData(int projectId, int liveId, long startTime, long endTime, int type) {
        try {
            // Sends the current member's id as the user, subscribes on the io scheduler and keeps
            // the subscription in the inherited disposables; the callback receives either a
            // response pair or an error.
            disposables.add(UserApi.requestLiveTimeStat(projectId, BaseApplication.instance.getMember().id, startTime, endTime, liveId, type).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe((pair, err) -> {
                        onLiveDataSent(pair, err);
                    })
            );
        } catch (Exception e) {
        }
    }
    /**
     * 直播统计调用后回调
     */
    private static void onLiveDataSent(Pair res, Throwable err){
        if(res != null){
            // The first element of the pair is cast to String, so a response body of another type
            // would throw here.
            Log.e(TAG, " sendLiveData >>> Res==" + ((String) res.first).toString() );
        }
        if(err != null){
            Log.e(TAG, " getLiveInfoError!! Data==" + err );
        }
    }


    /**
     * 获取直播信息时调用接口
     */
    public void loadLiveInfo(int projectId, String bookId, int userId, String upgradeTime){
        try {
            // Subscribed on the io scheduler, so onLiveInfoLoaded and all parsing it triggers run
            // on a background thread; an exception from that parsing is logged inside the callback
            // and nothing is posted.
            disposables.add(UserApi.requestLiveInfo(projectId, bookId, userId, upgradeTime).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe((pair, err) -> {
                        try {
                            onLiveInfoLoaded(pair, err);
                        } catch (Exception e) {
                            Log.e(TAG, " getLiveInfoError!! Data==" + e );
                        }
                    })
            );
        } catch (JSONException e) {
            // The checked exceptions thrown by requestLiveInfo are rethrown unchecked, so they
            // reach the caller of loadLiveInfo, which includes parseLiveBean and parseBookData.
            Log.e(TAG, " RuntimeException Data==" + e );
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, " UnsupportedEncodingException Data==" + e );
            throw new RuntimeException(e);
        }
    }
    /**
     * 直播信息获取回调
     */
    private void onLiveInfoLoaded(Pair res, Throwable err) throws IOException, JSONException {
        if(res != null){
            // The pair holds the response body and its headers, which ResponseParser turns into
            // the JSON object; a null response skips parsing, and an error is only logged.
            JSONObject data = ResponseParser.requestJson((String) res.first, (Map) res.second);
            Log.e(TAG, " ============== <getLiveInfo> ============ ");
            Log.v(TAG, " Data=["+ data.toString(4) + "]");
            Log.e(TAG, " ============== <getLiveInfo> ============ ");
            parseLiveInfo(data);
        }
        if(err != null){
            Log.e(TAG, " getLiveInfoError!! Data==" + err );
        }
    }
    /**
     * 解析通过BookId获取的直播数据
     */
    public void parseBookData(JSONObject data, int projectId, String bookId, int userId, String upgradeTime) throws JSONException {
        // Only a non-null data object is read; getJSONObject throws JSONException when book or
        // live_info is absent, and that exception propagates to the caller.
        if(data != null) {
            JSONObject book = data.getJSONObject("book");//大JSON中的小JSON
            if (book != null) {
                JSONObject liveInfo = book.getJSONObject("live_info");
                if(liveInfo != null) {
                    LiveInfo mLiveBean = new LiveInfo();
                    LiveInfo.StreamUrls streamUrls = new LiveInfo.StreamUrls();
                    // bo_liu_addr holds a JSON document encoded as a string, so it is parsed a
                    // second time into the stream URLs before the bean is filled.
                    parseStreamInfo(liveInfo.getString("bo_liu_addr"), streamUrls);
                    parseLiveBean(liveInfo, streamUrls, mLiveBean, projectId, bookId, userId, upgradeTime);
                } else Log.e(TAG, "<parseBookData> liveInfo为空");
            } else Log.e(TAG, "<parseBookData> BookInfo为空");
        }
    }
    public MutableLiveData<LiveInfoBean> getLiveInfoData(){
        return this.liveInfoData;
    }
    public MutableLiveData<LiveInfo> getLiveBeanData(){
        return this.liveBeanData;
    }

    /**
     * 解析直播Bean信息
     */
    private void parseLiveBean(JSONObject liveInfo, LiveInfo.StreamUrls streamList, LiveInfo liveBean, int projectId, String bookId, int userId, String upgradeTime) throws JSONException {
        // Every field is read with getString, so a single missing key throws before anything is
        // posted and before loadLiveInfo is called.
        Log.v(TAG, " LiveJsonData== " + liveInfo.toString(4));
        liveBean.setLiveId(liveInfo.getString("live_id"));
        liveBean.setStartPeriodTime(liveInfo.getString("start_period_time"));
        liveBean.setEndPeriodTime(liveInfo.getString("end_period_time"));
        liveBean.setLiveStatus(liveInfo.getString("live_status"));
        liveBean.setTuiliuAddr(liveInfo.getString("tui_liu_addr"));
        liveBean.setLiveKey(liveInfo.getString("live_key"));
        liveBean.setBoLiuAddr(streamList);
        liveBean.setStartLiveTime(liveInfo.getString("start_live_time"));
        liveBean.setEndLiveTime(liveInfo.getString("end_live_time"));
        liveBean.setTotalMember(liveInfo.getString("total_member"));
        liveBean.setTotalData(liveInfo.getString("total_data"));
        liveBean.setTuiliuCreateTime(liveInfo.getString("tuiliu_create_time"));
        Log.v(TAG, " LiveBeanData== " + liveBean.toString());
        // postValue rather than setValue lets this run from any thread; the live-info request is
        // sent only after this value has been posted.
        liveBeanData.postValue(liveBean);
        loadLiveInfo(projectId, bookId, userId, upgradeTime);
    }

    /**
     * 解析直播媒体流地址
     * @param streamInfoUrl 直播媒体流地址
     * @throws JSONException
     */
    private void parseStreamInfo(String streamInfoUrl, LiveInfo.StreamUrls streamList) throws JSONException {
        // The argument is JSON text, not a URL; the keys m3u8, flv, rtmp and udp are all required,
        // and a missing one throws JSONException.
        JSONObject streamInfo = new JSONObject(streamInfoUrl);
        Log.v(TAG, " StreamJsonData== " + streamInfo.toString(4));
        streamList.setM3u8Url(streamInfo.getString("m3u8"));
        streamList.setFlvUrl(streamInfo.getString("flv"));
        streamList.setRtmpUrl(streamInfo.getString("rtmp"));
        streamList.setUdpUrl(streamInfo.getString("udp"));
        Log.v(TAG, " StreamBeanData== " + streamList.toString());
    }

    /**
     * 直播信息解析
     */
    private void parseLiveInfo(JSONObject data) throws JSONException {
        if(data != null){
            Log.v(TAG, " ======== 开始解析LiveInfoBean ======= ");
            LiveInfoBean liveInfoBean = new LiveInfoBean();
            LiveInfoBean.TaskInfo taskInfo = new LiveInfoBean.TaskInfo();
            // progress_id and ali_live_server are required and throw JSONException if absent,
            // while certificate_server is optional and stays null when reading it fails.
            String contentProgresId = data.getString("progress_id");//第一个JSON里获取数据
            String aliLiveServer = data.getString("ali_live_server");//第一个JSON里获取数据
            String certificateServer = null;
            try{
                certificateServer = data.getString("certificate_server");
            } catch (Exception ignored){}

            // An empty progress_id leaves the bean's progress id unset rather than storing an
            // empty string.
            if(contentProgresId != null && !contentProgresId.isEmpty()){
                liveInfoBean.setProgressId(contentProgresId);
            }
            liveInfoBean.setAliLiveServer(aliLiveServer);
            liveInfoBean.setCertificateServer(certificateServer);
            // Only the first task entry is parsed; an empty array leaves the task info unset.
            JSONArray taskData = data.getJSONArray("task_info");//第一个JSON里获取数据
            if(taskData.length() > 0) {
                Log.v(TAG, " ======== 开始解析TaskInfo ======= ");
                parseTaskInfo(taskData.getJSONObject(0), liveInfoBean, taskInfo);//解析TaskInfo 把数据装入TaskInfo对象
            }
            JSONArray boliuData = data.getJSONArray("boliu");//第一个JSON里获取数据
            // Every path through this block posts the bean. A non-empty array posts it from
            // parseBoliuList, while an empty array or a failure while parsing entries posts it
            // with a null server list.
            try {
                if (boliuData.length() >0){
                    Log.v(TAG, " ======== 开始解析Boliu ======= ");
                    parseBoliuList(boliuData, liveInfoBean);
                }else {
                    ArrayList<LiveInfoBean.ServerInfo> liveInfoList = null;
                    liveInfoBean.setLiveInfos(liveInfoList);
                    Log.v(TAG, " ======== LiveInfoBean解析完成 ======= ");
                    Log.e(TAG, "LiveInfoBean==" + liveInfoBean.toString());
                    liveInfoData.postValue(liveInfoBean);
                }
            }catch (Exception e){
                Log.e(TAG, "LiveInfoBean ERROR" + e);
                ArrayList<LiveInfoBean.ServerInfo> liveInfoList = null;
                liveInfoBean.setLiveInfos(liveInfoList);
                Log.v(TAG, " ======== LiveInfoBean解析完成 ======= ");
                liveInfoData.postValue(liveInfoBean);
            }
        }
    }

    /**
     * 直播信息TaskInfo解析
     */
    private void parseTaskInfo(JSONObject data, LiveInfoBean liveInfoBean, LiveInfoBean.TaskInfo taskInfo) throws JSONException {
        // All eight assignment fields are read before any setter runs, so a missing key throws
        // before anything is stored and the bean never holds a half-filled TaskInfo.
        if(data != null) {
            String assignmentId = data.getString("assignment_id");//第三个JSON里获取数据
            String assignmentName = data.getString("assignment_name");//第三个JSON里获取数据
            String assignmentAction = data.getString("assignment_action");//第三个JSON里获取数据
            String assignmentType = data.getString("assignment_type");//第三个JSON里获取数据
            String assignmentFinishedBp = data.getString("assignment_finished_bp");//第三个JSON里获取数据
            String assignmentLimitTime = data.getString("assignment_limit_time");//第三个JSON里获取数据
            String assignmentLimitBp = data.getString("assignment_limit_bp");//第三个JSON里获取数据
            String backgroundImg = data.getString("background_img");//第三个JSON里获取数据

            taskInfo.setAssignmentId(assignmentId);
            taskInfo.setAssignmentName(assignmentName);
            taskInfo.setAssignmentAction(assignmentAction);
            taskInfo.setAssignmentType(assignmentType);
            taskInfo.setAssignmentFinishedBp(assignmentFinishedBp);
            taskInfo.setAssignmentLimitTime(assignmentLimitTime);
            taskInfo.setAssignmentLimitBp(assignmentLimitBp);
            taskInfo.setBackgroundImg(backgroundImg);
            liveInfoBean.setTaskInfo(taskInfo);
            Log.e(TAG, " TaskInfoData >>>> assignmentFinishedBp=" + assignmentFinishedBp );
        }
    }

    /**
     * 直播信息Boliu解析
     */
    private void parseBoliuList(JSONArray data, LiveInfoBean liveInfoBean) throws JSONException {
        // Builds one ServerInfo per array element, named by its lesson_id and addressed from the
        // nested info object; for example, two entries yield a two-item list in array order.
        ArrayList<LiveInfoBean.ServerInfo> liveInfoList = new ArrayList<>();
        for (int i = 0;i < data.length();i++){
            JSONObject jsonObject = data.getJSONObject(i);
            String lessonId = jsonObject.getString("lesson_id");
            // A missing info object or key throws here and abandons the whole list; parseLiveInfo
            // then posts the bean with a null list instead.
            JSONObject infoJSON = jsonObject.getJSONObject("info");
            String uri = infoJSON.getString("uri");//第四个JSON里获取数据
            String domain = infoJSON.getString("domain");//第四个JSON里获取数据
            String app = infoJSON.getString("app");//第四个JSON里获取数据
            String stream = infoJSON.getString("stream");//第四个JSON里获取数据
            String recordId = infoJSON.getString("record_id");//第四个JSON里获取数据

            LiveInfoBean.ServerInfo.ServerAddress address = new LiveInfoBean.ServerInfo.ServerAddress();
            address.setApp(app);
            address.setDomain(domain);
            address.setUrl(uri);
            address.setRecordId(recordId);
            address.setStream(stream);

            LiveInfoBean.ServerInfo serverInfo = new LiveInfoBean.ServerInfo();
            serverInfo.setName(lessonId);
            serverInfo.setAddress(address);
            Log.e(TAG, " BoliuData >>>> lessonId="+lessonId + "url==" + uri + "stream==" + stream);
            liveInfoList.add(serverInfo);
        }
        // The list is attached only after every element has parsed, so a failure never leaves a
        // partial list on the bean.
        liveInfoBean.setLiveInfos(liveInfoList);
        Log.v(TAG, " ======== LiveInfoBean解析完成 ======= ");
        try {
            Log.e(TAG, "LiveInfoBean==" + liveInfoBean.toString());
        } catch (Exception ignored){}
        liveInfoData.postValue(liveInfoBean);
    }

}
