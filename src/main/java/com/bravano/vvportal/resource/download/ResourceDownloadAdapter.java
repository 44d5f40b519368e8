/*
 * Adapts a JSON array of lesson objects to the download list, with one ResourceDownloadItemHolder
 * per array element, each bound to the object at its position.
 */
package com.bravano.vvportal.resource.download;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.domainname.app.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResourceDownloadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private final LayoutInflater inflater;

  private Context context;

  private JSONArray lessons;

  public ResourceDownloadAdapter(Context context, JSONArray lessons) {
    inflater = LayoutInflater.from(context);

    this.context = context;
    // A null array is replaced by an empty one, so later calls see a real array and the list
    // simply shows no rows.
    if (lessons != null) {
      this.lessons = lessons;
    } else {
      this.lessons = new JSONArray();
    }
  }

  @Override
  public int getItemCount() {
    return lessons == null ? 0 : lessons.length();
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    try {
      // optJSONObject yields null for an element that is not an object; the cast holds because
      // onCreateViewHolder creates only ResourceDownloadItemHolder.
      JSONObject object = lessons.optJSONObject(position);
      ((ResourceDownloadItemHolder) holder).bind(context, object);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = inflater.inflate(R.layout.holder_resource_download_item, parent, false);

    return new ResourceDownloadItemHolder(view);
  }
}
