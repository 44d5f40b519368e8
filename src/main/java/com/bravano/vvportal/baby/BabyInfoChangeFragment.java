/*
 * Edits the stored baby profile. The view is filled from the application's BabyInfo. Picker events
 * for sex, birthday and blood type change a copy, changed, which save() sends along with the typed
 * nickname. ResponseParser.syncBabyInfo turns the server reply into a status, which is re-posted
 * as BabyInfoChangeEvent; this same page receives it and either closes or shows the failure.
 * EventBus registration lasts from onCreateView to onDestroyView, and any pending save is disposed
 * at onDestroyView.
 */
package com.bravano.vvportal.baby;

import com.domainname.portal.R;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.customview.PopupFragmentTitle;

import app.log.AppLogger;
import app.model.DatedCount;
import app.model.IntPair;
import app.model5.NamedIntHolder;
import app.parse.ResponseParser;
import babyevent.BabyGrShowEvent;
import babyevent.BabyInfoChangeEvent;
import babyevent.CloseErrAlertEvent;
import events.ChildReturnEvent;
import model.NickNameModEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import baby.BabyInfo;
import base.BaseFragment;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import network.UserApi;

/**
 * Changes the baby's information: shows the stored profile (sex, birthday, blood type) with the
 * nickname editable, and saves the change to the server (saveBabyInfo) and the app; its growth
 * records open from here.
 */
public class BabyInfoChangeFragment extends BaseFragment {

    /**
     * Holds the save request so onDestroyView can dispose it; its callbacks then no longer reach
     * views that are gone.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private TextView statusView;
    private EditText nicknameInput;
    private TextView infoView;
    /** The profile as changed by the pickers; saved with the nickname. */
    private BabyInfo changed;

    public static BabyInfoChangeFragment newInstance() {
        return new BabyInfoChangeFragment();
    }

    @Override
    protected void onAttachContext(Context context) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        BabyInfo babyInfo = BaseApplication.instance.babyInfo;
        View root = inflater.inflate(R.layout.fragment_baby_info_change, container, false);

        PopupFragmentTitle pft = root.findViewById(R.id.pft_baby_info);
        pft.setTitle("宝宝信息");
        pft.setPTFReturnCallback(this::close);

        nicknameInput = root.findViewById(R.id.et_baby_nickname);
        infoView = root.findViewById(R.id.tv_baby_info);
        if (babyInfo != null) {
            nicknameInput.setText(babyInfo.nickname);
            showInfo(babyInfo);
        }

        root.findViewById(R.id.btn_baby_info_save).setOnClickListener(v -> save(nicknameInput.getText().toString().trim()));
        root.findViewById(R.id.btn_baby_growth_record).setOnClickListener(v -> EventBus.getDefault().post(new BabyGrShowEvent()));
        statusView = root.findViewById(R.id.tv_baby_info_status);
        // Registered here and unregistered in onDestroyView, so picker events reach the page for
        // as long as its view exists, even while it is stopped.
        EventBus.getDefault().register(this);
        return root;
    }

    /** Back or saved: as the personal centre's page it returns through the centre (ChildReturnEvent); elsewhere it closes itself. */
    private void close() {
        if ("FRAG_BABY_INFO".equals(getTag())) EventBus.getDefault().post(new ChildReturnEvent());
        else closeFragment();
    }

    private void showInfo(BabyInfo babyInfo) {
        // A birthday of 0 or less counts as unset and shows blank; otherwise the milliseconds are
        // formatted as yyyy-MM-dd.
        String birthday = babyInfo.birthday > 0 ? DateFormat.format("yyyy-MM-dd", babyInfo.birthday).toString() : "";
        // Sex 1 and 2 map to the boy and girl labels; any other value, and a null blood type, show
        // blank.
        infoView.setText("性别: " + (babyInfo.sex == 1 ? "男" : babyInfo.sex == 2 ? "女" : "") + "\n生日: " + birthday
                + "\n血型: " + (babyInfo.bloodType != null ? babyInfo.bloodType : ""));
    }

    /**
     * The copy is made once, on first need. It is a clone of the stored profile, so picks go to
     * the clone and not to BaseApplication's object. With no profile, a new one is made for the
     * member with numeric fields 0 and text fields null.
     */
    private BabyInfo changed() {
        if (changed == null) {
            BabyInfo current = BaseApplication.instance.babyInfo;
            changed = current != null ? (BabyInfo) current.clone()
                    : new BabyInfo(BaseApplication.instance.getMember().id, 0, 0, 0, 0, 0, null, null, null, null);
        }
        return changed;
    }

    private void save(String nickname) {
        BabyInfo changed = changed();
        // The nickname is taken from the input at save time and overrides the copy's nickname,
        // even when the trimmed text is empty.
        changed.nickname = nickname;
        try {
            // Status 1 posts a successful BabyInfoChangeEvent and any other status posts a failed
            // one. The request runs on the io scheduler and the result arrives on the main thread.
            // The try covers exceptions thrown while the request is built and subscribed here.
            disposables.add(UserApi.requestSaveBabyInfo(changed)
                    .map(reply -> ResponseParser.syncBabyInfo(reply.first, reply.second))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(status -> EventBus.getDefault().post(new BabyInfoChangeEvent(status == 1)), error -> {
                        // Network or parse errors post no event; the failure shows only in the
                        // status line.
                        AppLogger.logException(error);
                        statusView.setText("保存失败");
                    }));
        } catch (Exception e) {
            AppLogger.logException(e);
            statusView.setText("保存失败");
        }
    }

    @Override
    public void onDestroyView() {
        // The request is disposed before unregistering, so neither its result nor bus events
        // arrive after the view is gone.
        disposables.clear();
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeErrAlert(CloseErrAlertEvent event) {
        if (statusView != null) statusView.setText("");
    }

    /** The nickname was changed elsewhere: the stored one is shown again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNickNameMod(NickNameModEvent event) {
        if (nicknameInput != null && BaseApplication.instance.babyInfo != null) nicknameInput.setText(BaseApplication.instance.babyInfo.nickname);
    }

    /** The pickers: sex (first: 1 boy, 2 girl), birthday and blood type go into the profile to save. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGenderPicked(IntPair event) {
        changed().sex = event.first;
        // showInfo is given the copy, not the stored profile, so unsaved picks are what the page
        // shows.
        if (infoView != null) showInfo(changed());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDatePicked(DatedCount event) {
        changed().birthday = event.date.getTime();
        if (infoView != null) showInfo(changed());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBloodPicked(NamedIntHolder event) {
        changed().bloodType = event.name;
        if (infoView != null) showInfo(changed());
    }

    /** The baby info was saved (the page closes) or not (the failure is shown). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(BabyInfoChangeEvent event) {
        // Because this page posts the event and also receives it, its own save ends here: success
        // closes the page and failure shows the status text.
        if (event.success) close();
        else if (statusView != null) statusView.setText("保存失败");
    }
}
