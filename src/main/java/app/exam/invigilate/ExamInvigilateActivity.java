/*
 * Hosts the invigilated exam and switches its title when another screen posts one of the page
 * events; a CloseAgreementEvent ends it. The activity is subscribed to the default EventBus from
 * onCreate to onDestroy. Every handler runs on the main thread, where the title view may be
 * changed.
 */
package app.exam.invigilate;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bravano.vvportal.personal.OrderListFragment;
import com.domainname.portal.R;

import butterknife.BindView;
import butterknife.ButterKnife;

import examevent.GoActEvent;
import examevent.GoReadCommentEvent;
import examevent.GoSettingEvent;
import examevent.GoSimulateEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The invigilated exam's host: its read-comment, simulate, act and setting pages are asked for
 * by events; the page shown is named in its title. Closing the agreement closes the exam.
 */
public class ExamInvigilateActivity extends AppCompatActivity {
    @BindView(R.id.tv_exam_invigilate_title)
    TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_invigilate);
        // Views are bound before registering, so an event arriving right away finds titleView set.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching a closing activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void showPage(String title) {
        // Only the title changes; no page content is swapped here.
        titleView.setText(title);
    }

    /**
     * Each of these handlers ignores the event's data and sets its own fixed title.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoReadComment(GoReadCommentEvent event) {
        showPage("阅卷评语");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoSimulate(GoSimulateEvent event) {
        showPage("模拟考试");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoAct(GoActEvent event) {
        showPage("考试");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoSetting(GoSettingEvent event) {
        showPage("设置");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseAgreement(OrderListFragment.CloseAgreementEvent event) {
        // Closing the agreement ends the whole activity.
        finish();
    }
}
