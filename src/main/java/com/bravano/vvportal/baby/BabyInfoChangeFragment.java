package com.bravano.vvportal.baby;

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
import baby.BabyInfo;
import base.BaseFragment;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import network.UserApi;

/**
 * Changes the baby's information: shows the stored profile (sex, birthday, blood type) with the
 * nickname editable, and saves the change to the server (saveBabyInfo) and the app.
 */
public class BabyInfoChangeFragment extends BaseFragment {

    private final CompositeDisposable disposables = new CompositeDisposable();
    private TextView statusView;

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
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setClickable(true);

        PopupFragmentTitle pft = new PopupFragmentTitle(context);
        pft.setTitle("宝宝信息");
        pft.setPTFReturnCallback(this::closeFragment);
        root.addView(pft);

        EditText nicknameInput = new EditText(context);
        nicknameInput.setHint("昵称");
        root.addView(nicknameInput);
        TextView infoView = new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        infoView.setPadding(pad, pad, pad, pad);
        root.addView(infoView);
        if (babyInfo != null) {
            nicknameInput.setText(babyInfo.nickname);
            String birthday = babyInfo.birthday > 0 ? DateFormat.format("yyyy-MM-dd", babyInfo.birthday * 1000).toString() : "";
            infoView.setText("性别: " + (babyInfo.sex == 1 ? "男" : babyInfo.sex == 2 ? "女" : "") + "\n生日: " + birthday
                    + "\n血型: " + (babyInfo.bloodType != null ? babyInfo.bloodType : ""));
        }

        Button saveButton = new Button(context);
        saveButton.setText("保存");
        saveButton.setOnClickListener(v -> save(nicknameInput.getText().toString().trim()));
        root.addView(saveButton);
        statusView = new TextView(context);
        root.addView(statusView);
        return root;
    }

    private void save(String nickname) {
        BabyInfo current = BaseApplication.instance.babyInfo;
        BabyInfo changed = current != null ? (BabyInfo) current.clone()
                : new BabyInfo(BaseApplication.instance.getMember().id, 0, 0, 0, 0, 0, null, null, null, null);
        changed.nickname = nickname;
        try {
            disposables.add(UserApi.requestSaveBabyInfo(changed)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(reply -> {
                        BaseApplication.instance.babyInfo = changed;
                        closeFragment();
                    }, error -> {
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
        disposables.clear();
        super.onDestroyView();
    }
}
