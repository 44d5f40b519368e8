/*
 * Shows a user's oral-simulation score history for one book by combining records fetched from the
 * server with records kept in a local JSON file. onCreate parses the book info passed in the
 * intent, and onPostCreate starts the request on the application's executor. The success callback
 * merges the local and remote lists, writes the unmatched local records back, sorts the result
 * newest first and hands it to an adapter on the UI thread. historyArray, bookInfoJson and
 * bookJson are shared across these steps, so the book info must be parsed before the request runs.
 * With no network the request is skipped for showNetworkError, and an empty merged list shows the
 * empty-history panel.
 */
package com.bravano.vvportal.exam.oralsimu;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.domainname.ajvCPO3.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.HostActivity;
import com.bravano.vvportal.exam.oralsimu.component.OralSimuHistoryAdapter;

import app.log.AppLogger;
import app.parse.ApiCallback;
import network.UserApi;
import audio.OralSimuUtil;
import app.bookmeta.Channel;
import app.bookmeta.Series;
import org.greenrobot.eventbus.EventBus;

import java.util.Date;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OralSimuHistoryActivity extends HostActivity {

    @BindView(R.id.oralsimu_none_history_panel)
    ConstraintLayout noneHistoryPanel;

    @BindView(R.id.oralsimu_history_panel)
    ConstraintLayout historyPanel;

    @BindView(R.id.oralsimu_history_list_view)
    RecyclerView historyListView;

    /**
     * Holds the merged remote and local records. It is filled off the UI thread in
     * mergeHistoryResponse and reordered in place by sortHistory before it reaches the adapter.
     */
    private JSONArray historyArray;
    private Hashtable<String, String> hashBookMap = new Hashtable<>();
    private Hashtable<String, String> hashLesson = new Hashtable<>();
    private Hashtable<String, String> hashDics = new Hashtable<>();

    /**
     * Both are set by parseBookInfo. bookInfoJson supplies userId, and bookJson supplies book_id
     * and book_type for the request, the local file path and the adapter. Both stay null when no
     * book info extra was passed.
     */
    private JSONObject bookInfoJson;
    private JSONObject bookJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oral_simu_history);
        // Registered here and unregistered in onDestroy, so each created instance leaves the bus
        // when it is destroyed.
        EventBus.getDefault().register(this);

        // Must follow setContentView so the annotated views exist to be bound.
        ButterKnife.bind(this);
        String bookInfoStr = getIntent().getStringExtra("bookInfoStr");
        parseBookInfo(bookInfoStr);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate has parsed the book info, which requestHistory reads.
        loadHistoryData();
    }

    /**
     * 解析图书数据
     * @param bookInfoStr 图书信息JSON
     */
    private void parseBookInfo(String bookInfoStr){
        try {
            // Both are reset first, so a failed parse leaves them null rather than holding values
            // from an earlier call.
            bookInfoJson = null;
            bookJson = null;
            if (bookInfoStr != null) {
                //图书信息
                bookInfoJson = new JSONObject(bookInfoStr);
                // If the key is absent, bookJson is null and the next line throws; the catch below
                // only prints the stack trace.
                bookJson = bookInfoJson.optJSONObject("book");
                bookJson.optJSONObject("book_extend_field");

                JSONArray arrayLesson = bookJson.optJSONArray("lesson");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onOrderChanged(Channel m, Series s, boolean finish) {

    }

    /**
     * 獲取歷史成績數據
     */
    private void loadHistoryData() {
        // The check runs on the calling thread, while the request itself runs on the shared
        // executor so the network call stays off the UI thread.
        if (UserApi.isNetworkConnected()) {
            BaseApplication.instance.executor.execute(this::requestHistory);
        } else {
            showNetworkError();
        }
    }

    /**
     * 歷史成績請求
     */
    private void requestHistory() {
        try {
            // A null bookInfoJson or bookJson makes this line throw, and the catch routes that to
            // onHistoryError, so the panels are left unchanged.
            UserApi.requestScoreProvider(bookInfoJson.optString("userId"), bookJson.optString("book_id"), new ApiCallback() {
                @Override
                public void onSuccess(String response, Map<String, String> cookies) {
                    try {
                        JSONObject responseJson = new JSONObject(response);

                        AppLogger.logVvp("【中考模拟】获取历史成绩成功 response="+"[" + responseJson + "]");

                        // Parse failures here go to onHistoryError, which only logs.
                        mergeHistoryResponse(responseJson);
                    }catch (Exception e){
                        onHistoryError(e);
                    }
                }
                @Override
                public void onError(Throwable e) {
                    onHistoryError(e);
                }
            });

        } catch (Exception e) {
            onHistoryError(e);
        }
    }

    /**
     * 歷史成绩响应成功
     */
    private void mergeHistoryResponse(JSONObject responseJson){
        try{
            // A missing or non-array data field is treated as an empty server list.
            historyArray = responseJson.optJSONArray("data");
            if(historyArray == null){
                historyArray = new JSONArray();
            }
            //本地历史成绩与远程历史成绩合并
            String scorePath = getExternalFilesDir(null).getPath()
                    + "/exam/oralsimu/history/user_"
                    + bookInfoJson.optString("userId") + "/book_" + bookJson.optString("book_id") + "/orasimu_local_history.json";
            JSONArray localHistoryList = OralSimuUtil.readJsonArray(scorePath);
            if (localHistoryList != null) {
                // Walks backward so that removing entry j does not shift the entries still to be
                // visited. A local record whose request_id matches a server record is dropped from
                // the local list; any other is appended to historyArray and kept locally. Appended
                // records join historyArray, so a later-visited local duplicate matches one
                // already appended: local ids [A, A] with no server A give one A shown and one A
                // kept.
                for (int j = localHistoryList.length() - 1; j >= 0; j--) {
                    JSONObject localJson = localHistoryList.optJSONObject(j);
                    boolean isEqual = false;
                    for (int k = 0; k < historyArray.length(); k++) {
                        JSONObject netJson = historyArray.optJSONObject(k);
                        Log.i("【中考模拟】合并历史成绩","本地request_id== "+localJson.optString("request_id"));
                        Log.i("【中考模拟】合并历史成绩","远程request_id== "+netJson.optString("request_id"));
                        Log.v("【中考模拟】合并历史成绩","是否合并== "+localJson.optString("request_id").equals(netJson.optString("request_id")));
                        if (localJson.optString("request_id").equals(netJson.optString("request_id"))) {
                            isEqual = true;
                            break;
                        }
                    }
                    if (isEqual) {
                        localHistoryList.remove(j);
                    } else {
                        historyArray.put(localJson);
                    }
                }
            }
            // Saves only the local records the server did not return, so records the server
            // already has are removed from the file.
            OralSimuUtil.writeJsonArray(scorePath, localHistoryList);
            // Called on the callback's thread; showHistory posts its view work to the UI thread
            // itself.
            showHistory();
        }catch (Exception e){
          e.printStackTrace();
        }
    }

    private void onHistoryError(Throwable e) {
        if (e != null) {
            AppLogger.logVvp("【中考模拟】getHistoryError : "+e.getMessage());
            e.printStackTrace();
        } else {
            AppLogger.logVvp("【中考模拟】getHistoryError");
        }
    }

    /**
     * 展示历史成绩
     */
    private void showHistory() {
        // Each branch posts its view changes with runOnUiThread, because this runs on whichever
        // thread delivered the callback.
        if(historyArray != null && historyArray.length()>0){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    noneHistoryPanel.setVisibility(View.GONE);
                    historyPanel.setVisibility(View.VISIBLE);
                }
            });
            Log.i("【中考模拟】合并后历史成绩数据","Show Data== "+historyArray.toString());
            // Sorting runs on this thread before the adapter runnable is posted, so the adapter
            // sees the final order.
            sortHistory(historyArray);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    OralSimuHistoryAdapter adapter = new OralSimuHistoryAdapter(OralSimuHistoryActivity.this, historyArray);
                    historyListView.setAdapter(adapter);

                    Log.i("【中考模拟】合并后历史成绩数据","BookType== "+bookJson.optInt("book_type"));
                    try{
                        // Any exception from the adapter here is swallowed, so the list is still
                        // attached.
                        adapter.setSelectedPosition(bookJson.optInt("book_type"));
                    }catch (Exception e){
                        e.getMessage();
                    }

                    historyListView.setLayoutManager(new LinearLayoutManager(OralSimuHistoryActivity.this));
                    adapter.notifyDataSetChanged();
                }
            });
        }else{
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    noneHistoryPanel.setVisibility(View.VISIBLE);
                    historyPanel.setVisibility(View.GONE);
                }
            });
        }
    }


    /**
     * 判斷兩個json元素的時間先後
     *
     * @return json1 不晚于 json2 时为 true
     */
    private boolean isCreateTimeNotLater(Long json1, Long json2) {
        boolean flag = false;
        // The inputs are seconds, and multiplying by 1000 gives the milliseconds Date expects, so
        // the comparison matches comparing the two longs: 100 and 100 return true, while 101 and
        // 100 return false.
        Date date1 = new Date(json1 * 1000);
        Date date2 = new Date(json2 * 1000);
        Log.v("【中考模拟】历史成绩排序"," ==================================== ");
        Log.v("【中考模拟】历史成绩排序"," date1== "+date1+" date2== "+date2);
        if (date1.compareTo(date2)<=0) {
            Log.i("【中考模拟】历史成绩排序"," date1 小于/等于 date2 ");
            Log.v("【中考模拟】历史成绩排序"," ==================================== ");
            flag = true;
        }else{
            Log.i("【中考模拟】历史成绩排序"," date1 大于 date2 ");
            Log.v("【中考模拟】历史成绩排序"," ==================================== ");
        }
        return flag;
    }

    /**
     * 历史成绩按日期排序
     */
    private void sortHistory(JSONArray oldHistoryArray) {
        if (oldHistoryArray != null) {
            try {
                Log.i("【中考模拟】排序前 历史成绩数据","Show Data== "+oldHistoryArray.toString());
                // A missing or non-numeric create_time makes Long.parseLong throw; the catch logs
                // it and leaves the array in whatever partial order it had reached.
                quickSortHistory(oldHistoryArray, 0, oldHistoryArray.length() - 1);//排序json数组
                Log.i("【中考模拟】排序后 历史成绩数据","Show Data== "+oldHistoryArray.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Recursive in-place quicksort over the inclusive range low..high. Ranges of zero or one
     * element end the recursion, so an empty array (high = -1) is left as is.
     */
    public void quickSortHistory(JSONArray arr, int low, int high) throws JSONException {
        if (low < high) {
            // 获得基准点
            int m = partitionHistory(arr, low, high);
            // 递归调用，对生成的两个数组进行分解并排序
            quickSortHistory(arr, low, m - 1);
            quickSortHistory(arr, m + 1, high);
        }
    }

    public int partitionHistory(JSONArray arr, int low, int high) throws JSONException {
        // Uses the last element as pivot and moves records strictly later than the pivot to the
        // left, giving newest-first order. With create_time [5, 9, 7] the pivot is 7 and 5 stays
        // put. 9 swaps to index 0, giving [9, 5, 7], then the pivot swaps into index 1, giving [9,
        // 7, 5], and 1 is returned.
        long pivot = Long.parseLong(arr.getJSONObject(high).optString("create_time"));
        int leftPointer = low - 1;
        int rightPointer = low;
        while(rightPointer < high){
            long start = Long.parseLong(arr.getJSONObject(rightPointer).optString("create_time"));
            if(!isCreateTimeNotLater(start,pivot)){
                leftPointer += 1;
                swapHistoryItems(arr,leftPointer,rightPointer);
            }
            rightPointer += 1;
        }
        swapHistoryItems(arr,leftPointer+1,high);
        return leftPointer+1;
    }

    /**
     * Reads slot m before overwriting it; put with an index replaces that slot in the JSONArray.
     */
    public void swapHistoryItems(JSONArray arr, int m, int n) throws JSONException {
        JSONObject tempM = arr.getJSONObject(m);
        arr.put(m,arr.getJSONObject(n));//把第n個位置的元素放到第m個位置上
        arr.put(n,tempM);//把第m個位置的元素的臨時變量放到第n個位置上
        Log.e("【中考模拟】历史成绩排序", " 交换顺序 ");
        Log.e("【中考模拟】历史成绩排序", " 交换顺序后的排序： " + arr.toString());
    }

    @Override
    protected void configureContentView() {

    }

    @Override
    public void onReadyEmpty() {

    }

    @OnClick(R.id.orasimu_history_act_back)
    public void onBackButtonClick() {
        // Routes the on-screen back button through the same path as the system back key.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        exitActivity(false);
    }

    /**
     * 退出当前界面
     */
    public void exitActivity(boolean notLocal) {
        // Calls the parent's onBackPressed directly, so this class's override, which calls
        // exitActivity, is not re-entered.
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
