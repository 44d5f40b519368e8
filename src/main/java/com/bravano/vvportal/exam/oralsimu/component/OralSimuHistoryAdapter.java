/*
 * Feeds a JSONArray of past exam results to a RecyclerView, one item_oral_simu_history row per
 * array entry, each shown by OralSimuHistoryItemHolder. The value given to setSelectedPosition is
 * passed to every holder as its exam type before binding, and that decides whether four or six
 * parts appear.
 */
package com.bravano.vvportal.exam.oralsimu.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.domainname.ajvCPO3.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 口语模拟 历史成绩 RecyclerView Adapter
 */
public class OralSimuHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;
    private JSONArray records;
    private int selectedPosition = -1;

    public OralSimuHistoryAdapter(Context context, JSONArray records) {
        inflater = LayoutInflater.from(context);
        // A null array is replaced by an empty one, so getItemCount returns 0 instead of throwing.
        if (records != null) {
            this.records = records;
        } else {
            this.records = new JSONArray();
        }
    }

    /**
     * Only stored; rows already on screen change only when rebound, since nothing here notifies
     * the adapter.
     */
    public void setSelectedPosition(int id) {
        selectedPosition = id;
    }

    @Override
    public int getItemCount() {
        return records.length();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // An entry that is not a JSON object gives null here.
        JSONObject record = records.optJSONObject(position);
        OralSimuHistoryItemHolder mHolder = (OralSimuHistoryItemHolder) holder;
        // Must come before bind, because bind reads the exam type.
        mHolder.setExamType(selectedPosition);
        mHolder.bind(record);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_oral_simu_history, parent, false);
        return new OralSimuHistoryItemHolder(view);
    }
}
