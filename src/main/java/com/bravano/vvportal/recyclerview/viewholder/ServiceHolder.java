/*
 * Binds one resource to a row: its title, its update time as a year-month-day date, and a progress
 * bar shown only while a download is under way. A tap passes the resource to the listener given at
 * construction.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.text.format.DateFormat;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.domainname.portal.R;

import app.bookmeta.ResourceInfo;

/**
 * A resource of the service list: title, update date and download progress; a tap goes to the
 * listener.
 */
public class ServiceHolder extends RecyclerView.ViewHolder {

    public interface ServiceListener {
        void onServiceClick(ResourceInfo info);
    }

    private final TextView title;
    private final TextView date;
    private final ProgressBar progress;
    private final ServiceListener listener;

    public ServiceHolder(View itemView, ServiceListener listener) {
        super(itemView);
        this.listener = listener;
        title = itemView.findViewById(R.id.name);
        date = itemView.findViewById(R.id.tv_item_subtitle);
        progress = itemView.findViewById(R.id.pb_item_progress);
    }

    public void bind(ResourceInfo info) {
        title.setText(info.title);
        // Four-digit year, two-digit month and two-digit day joined by hyphens, taken from
        // updatedAt.
        date.setText(DateFormat.format("yyyy-MM-dd", info.updatedAt));
        progress.setProgress(info.progress);
        // Hidden at 0 and at 100 or more, shown for 1 to 99; the progress is set first so the bar
        // is already right when it shows again.
        progress.setVisibility(info.progress > 0 && info.progress < 100 ? View.VISIBLE : View.GONE);
        itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onServiceClick(info);
            }
        });
    }
}
