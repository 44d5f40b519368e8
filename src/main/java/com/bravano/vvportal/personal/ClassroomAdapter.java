/*
 * Shows a list of CacheEntry2 items, inflating holder_classroom_new for each row and leaving the
 * binding of each entry to ClassroomHolder.bind.
 */
package com.bravano.vvportal.personal;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.domainname.ajvCPO3.R;

import java.util.List;

import app.bookmeta.CacheEntry2;

/**
 * The member's classes, one ClassroomHolder card each.
 */
public class ClassroomAdapter extends RecyclerView.Adapter<ClassroomHolder> {

    private final List<CacheEntry2> data;

    public ClassroomAdapter(List<CacheEntry2> data) {
        // Keeps the caller's list itself, so later changes to it show after a notify call.
        this.data = data;
    }

    public List<CacheEntry2> getData() {
        return data;
    }

    @Override
    public ClassroomHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ClassroomHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_classroom_new, parent, false));
    }

    @Override
    public void onBindViewHolder(ClassroomHolder holder, int position) {
        holder.bind(data.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list is allowed and shows no rows; getData then returns null too.
        return data == null ? 0 : data.size();
    }
}
