/*
 * Displays one lesson row and opens its file. The adapter calls bind with a lesson JSON object,
 * which fills the name and a date-and-size line and keeps the object and the context. A click on
 * the row then reads the stored object to build the file URL and launch a viewer.
 */
package com.bravano.vvportal.resource.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.domainname.app.R;
import com.bravano.vvportal.BaseApplication;

import org.json.JSONObject;

import app.bookview.DateFormats;

public class ResourceDownloadItemHolder extends RecyclerView.ViewHolder {
  @BindView(R.id.tv_resource_download_item_title)
  TextView titleView;

  @BindView(R.id.tv_resource_download_item_date)
  TextView dateView;

  private Context context;

  private JSONObject item;

  public ResourceDownloadItemHolder(View v) {
    super(v);
    ButterKnife.bind(this, v);
    titleView = v.findViewById(R.id.tv_resource_download_item_title);
  }

  public void bind(Context context, JSONObject object) {
    try {
      this.context = context;
      this.item = object;

      String title = object.optString("name");
      titleView.setText(title);

      String date = object.optString("update_time");
      // update_time is in seconds and the formatter expects milliseconds, so "60" becomes 60000. A
      // parse failure here skips the date line, leaving text from a previous row while the title
      // is already updated.
      long dateLong = Long.parseLong(date) * 1000;
      String dateStr = DateFormats.dateFormat().format(dateLong);
      String size = formatFileSize(Long.parseLong(object.optString("lesson_size")));
      dateView.setText(dateStr + " \u00b7 " + size);

    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  public static String formatFileSize(long size) {
    if (size <= 0) return "0B";
    final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
    // digitGroups is the whole power of 1024 at or below size: for 1536, log1024 is about 1.06,
    // giving group 1 and "1.5KB".
    int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
    return String.format("%.1f%s", size / Math.pow(1024, digitGroups), units[digitGroups]);
  }


  @OnClick(R.id.resource_download_item)
  public void onItemClick() {
    openFile();
  }

  public void openFile() {
    try {
      // Relies on bind having stored item and context. A missing lesson_file_url object, or no app
      // able to view the URL, ends in the catch and is only logged.
      JSONObject urlObj = item.optJSONObject("lesson_file_url");
      String accessoryFileUrl = urlObj.optString("accessory_file_url");
      String pathAndQuery = BaseApplication.instance.appConfig.baseUrl + "/" + accessoryFileUrl;
      Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(pathAndQuery));
      context.startActivity(intent);

    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
