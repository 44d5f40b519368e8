/*
 * Binds each search-history entry to a layout_wm_history row: convert shows the entry's word plus
 * a one-line summary that parseExp builds from the entry's JSON detail.
 */
package com.bravano.vvportal.wordmemory.activity;

import app.model6.SearchHistoryItem;

import android.util.Log;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.domainname.portal.R;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class WMSearchHistoryAdapter extends BaseQuickAdapter<SearchHistoryItem, BaseViewHolder> {
    public WMSearchHistoryAdapter() {
        super(R.layout.layout_wm_history);
    }

    /**
     * Reads the "exp" array of the detail JSON and, for each entry, puts its "prop" value before
     * its "ch" value, joining entries with ";". For example, entries (prop P1, ch C1) and (prop
     * P2, ch C2) give "P1C1;P2C2", and an empty array gives "". Unparsable JSON, a missing "exp"
     * array or a non-object entry throws inside the try, so the method logs and returns null.
     */
    private String parseExp (String detail){  //json 格式转换
        try{
            JSONObject json = JSON.parseObject(detail);
            JSONArray ary = json.getJSONArray("exp");
            String result = "";
            for (int i = 0; i < ary.size(); i++) {
                JSONObject obj = (JSONObject) ary.get(i);
                String prop = obj.getString("ch");
                String ch = obj.getString("prop");
                String aa = ch+prop;
                if (result.isEmpty()){
                    result = aa;
                }else{
                    result = result + ";" +aa;
                }
            }
            return  result;
        }catch (Exception e){
            Log.e("单词适配器","ERROR !!!"+e);
            return null;

        }
    }
    @Override
    protected void convert(BaseViewHolder helper, SearchHistoryItem item) {
        // The summary is built before binding. A failure in either setText hides only that one
        // view and leaves the other visible.
        String exp = parseExp(item.getDetail());
        String data = item.getWord();
        try {
            helper.setText(R.id.tv_history_data, data);
            helper.setVisible(R.id.tv_history_data,true);
        }catch (Exception e){
            helper.setVisible(R.id.tv_history_data,false);
        }
        try {
            helper.setText(R.id.tv_history_exp,exp);
            helper.setVisible(R.id.tv_history_exp,true);
        }catch (Exception e){
            helper.setVisible(R.id.tv_history_exp,false);
        }

    }
}
