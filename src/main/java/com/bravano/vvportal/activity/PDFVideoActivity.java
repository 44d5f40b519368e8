/*
 * Shows when one course lesson's download has finished. onCreate reads the course and lesson
 * numbers from the launching intent, finds the state text and registers with the default EventBus.
 * onLessonDownloadOk updates that text on the main thread when a matching LessonDownloadOkEvent
 * arrives, and onDestroy unregisters so the bus stops delivering to a finished activity.
 */
package com.bravano.vvportal.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.domainname.portal.R;

import download.LessonDownloadOkEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Plays a PDF book's lesson video (extras "courseId", "lessonNo"); when that lesson's download
 * finishes, the page shows it is ready to play.
 */
public class PDFVideoActivity extends AppCompatActivity {
    private TextView stateView;
    private int courseId;
    private int lessonNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        courseId = getIntent().getIntExtra("courseId", 0);
        // A missing extra gives courseId 0 and lessonNo -1.
        lessonNo = getIntent().getIntExtra("lessonNo", -1);
        setContentView(R.layout.activity_pdf_video);
        stateView = findViewById(R.id.tv_pdf_video_state);
        // Registration comes after stateView is found, because a delivered event writes to it
        // straight away.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLessonDownloadOk(LessonDownloadOkEvent event) {
        // Both numbers must match, so events for other lessons or courses leave the text as it is.
        if (event.courseId == courseId && event.lessonNo == lessonNo) {
            stateView.setText("下载完成");
        }
    }
}
