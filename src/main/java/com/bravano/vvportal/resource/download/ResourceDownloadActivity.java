/*
 * Shows a list of downloadable lesson files passed in by the launching intent. onCreate reads the
 * "lessonList" extra as a JSON array string, along with the "title" extra. setupList then puts the
 * title in the header and hands the array to ResourceDownloadAdapter, shown as a vertical list.
 * Back presses, from the system or from the header button, all end in exitActivity, which calls
 * the HostActivity back handling directly.
 */
package com.bravano.vvportal.resource.download;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.domainname.app.R;
import com.bravano.vvportal.activity.HostActivity;

import org.json.JSONArray;

import app.bookmeta.Channel;
import app.bookmeta.Series;

public class ResourceDownloadActivity extends HostActivity {
    @BindView(R.id.resource_download_panel)
    ConstraintLayout historyPanel;

    @BindView(R.id.resource_download_list_view)
    RecyclerView downloadListView;

    @BindView(R.id.resource_download_act_title)
    TextView title;

    private String lessonTitle;

    private JSONArray lessonList;

    /**
     * Calls super.onBackPressed rather than onBackPressed, because this class overrides
     * onBackPressed to call exitActivity and would loop otherwise.
     */
    public void exitActivity(boolean isBack) {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_resource_download);
        ButterKnife.bind(this);

        // Any failure here, such as a missing or malformed lessonList extra, is only logged;
        // lessonList then stays null and the adapter shows an empty list.
        try {
            String lessons = getIntent().getStringExtra("lessonList");
            lessonTitle = getIntent().getStringExtra("title");

            lessonList = new JSONArray(lessons);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setupList();
    }


    private void setupList() {
        // With an empty or absent title the header keeps whatever text the layout gives it.
        if (!TextUtils.isEmpty(lessonTitle)) {
            title.setText(lessonTitle);
        }

        ResourceDownloadAdapter adapter = new ResourceDownloadAdapter(this, lessonList);
        downloadListView.setAdapter(adapter);
        downloadListView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void configureContentView() {

    }

    @Override
    public void onReadyEmpty() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onOrderChanged(Channel channel, Series site, boolean canDownload) {

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @OnClick(R.id.resource_download_act_back)
    public void onBackButtonClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        exitActivity(false);
    }
}
