/*
 * Shows one lesson from a JSON object by its name and, when its button is tapped, opens the
 * lesson's attachment URL with an ACTION_VIEW intent. bind must run first, since the click reads
 * the context and item it stores.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.domainname.portal.R;
import com.bravano.vvportal.BaseApplication;

import org.json.JSONObject;

public class BannerResourceDownloadListItemHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.tv_resource_download_item_title)
    TextView itemTitleView;
    private Context context;
    private JSONObject item;

    public BannerResourceDownloadListItemHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
        itemTitleView = (TextView) view.findViewById(R.id.tv_resource_download_item_title);
    }

    public void bind(Context context, JSONObject item) {
        this.context = context;
        this.item = item;
        itemTitleView.setText(item.optString("name"));
    }

    @OnClick(R.id.btn_resource_download_list_item)
    public void onItemClick() {
        openAttachment();
    }

    public void openAttachment() {
        try {
            JSONObject file = item.optJSONObject("lesson_file_url");
            String url = file.optString("accessory_file_url");
            // The stored attachment path is relative: it is joined to the configured base URL with
            // one slash between them.
            url = BaseApplication.instance.appConfig.baseUrl + "/" + url;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
