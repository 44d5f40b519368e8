/*
 * Binds each search-result block item to a layout_wm_result row: convert shows the item's word and
 * a summary built from its JSON detail, using the same parsing as the search-history adapter.
 */
package com.bravano.vvportal.wordmemory.activity;

import app.model6.BlockItem;

import android.util.Log;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.domainname.portal.R;

import java.util.List;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class WMSearchResultAdapter extends BaseQuickAdapter<BlockItem, BaseViewHolder> {

    public WMSearchResultAdapter(List<BlockItem> data) {
        super(R.layout.layout_wm_result);
    }

    /**
     * For each object in "exp", the method joins its "prop" value followed by its "ch" value, with
     * ";" between entries. For example, two entries give "P1C1;P2C2" and none gives "". A parse
     * failure, a missing array or a non-object element is caught, logged, and turned into a null
     * return.
     */
    private String parseExp(String detail){  //json 格式转换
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
    protected void convert(BaseViewHolder helper, BlockItem item) {
        // The two views are bound in separate try blocks, so if one text fails to bind, only that
        // view is hidden.
        String exp = parseExp(item.getDetail());
        String data = item.getWord();
        try {
            helper.setText(R.id.tv_result_data, data);
            helper.setVisible(R.id.tv_result_data,true);
        }catch (Exception e){
            helper.setVisible(R.id.tv_result_data,false);
       }
        try {
            helper.setText(R.id.tv_resuult_exp,exp);
            helper.setVisible(R.id.tv_resuult_exp,true);
        }catch (Exception e){
            helper.setVisible(R.id.tv_resuult_exp,false);
       }
    }
}
