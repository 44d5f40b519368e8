/*
 * A dialog in which the member picks a grade: groups in the left list, the chosen group's grades
 * in the right list, and the current pick as the title. fetchGrades requests the app config on an
 * io thread. onGradesLoaded parses the grade list, and groupGrades buckets it by group name and
 * posts setupRecyclerViews to the UI thread, which builds both adapters and restores the member's
 * saved grade. selectedGradeCode is the state shared by the selection listeners, the restore step
 * and onFinishClick, which posts it as a StringValue.
 */
package com.bravano.vvportal.personal;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.domainname.app.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.HostActivity;
import com.bravano.vvportal.datasource.bean.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.OptionalInt;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import app.parse.ApiCallback;
import network.UserApi;
import app.parse.ResponseParser;

import gift.GiftMessage;
import grade.GradeGroup;
import grade.GradeUtil;

import app.log.AppLogger;

import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import app.model.StringValue;

import app.util.DialogSizer;

import io.reactivex.disposables.CompositeDisposable;

import base.BaseDialogFragment;

public class ClassGradePickFragment extends BaseDialogFragment {

    private static String TAG = "ClassGradePickFragment";

    @BindView(R.id.rv_grade)
    RecyclerView leftRV;
    @BindView(R.id.rv_class)
    RecyclerView rightRV;
    @BindView(R.id.tv_title_grade_and_class)
    TextView title;
    @BindView(R.id.tv_tips_grade_and_class)
    TextView tvTips;

    @BindView(R.id.tv_finish_grade_and_class)
    TextView tvFinish;
    private Unbinder unbinder;

    /**
     * Set at attach and nulled in onDestroy. Executor and io-thread code reads it, which is why
     * the onError path copies it to a local first.
     */
    private HostActivity activity;

    private GradeAdapter leftAdapter;
    private ClassAdapter rightAdapter;

    /**
     * Null until groupGrades stores it on the io thread; setupRecyclerViews and the listeners read
     * it afterwards on the UI thread.
     */
    private List<GradeGroup> gradeGroups;

    /**
     * Stays null until a grade is picked or restored; onFinishClick posts whatever value it holds.
     */
    private String selectedGradeCode = null;

    /**
     * Created in onCreate and cleared in onDestroy, which disposes a pending config request.
     */
    private CompositeDisposable disposables;


    /**
     * Linear search by group name; an unknown name returns a fresh empty list rather than null.
     */
    private List<GiftMessage> findGradeItems(List<GradeGroup> gradeGroups, String groupName) {
        for (GradeGroup g : gradeGroups) {
            if (g.groupName.equals(groupName)) {
                return g.items;
            }
        }
        return new ArrayList<>();
    }


    /**
     * The request is made only when the network check passes. The two-argument subscribe hands
     * onGradesLoaded either a Pair or a Throwable on the io thread. No network, or an exception
     * while subscribing, falls through to showLoadError.
     */
    private void fetchGrades() {
        // 先检查网络
        if (UserApi.isNetworkConnected()) {
            try {
                disposables.add(UserApi
                        .requestGetAppConfig()
                        .subscribeOn(Schedulers.io())
                        .subscribe(this::onGradesLoaded));
                return;
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }
        activity.showLoadError();
    }


    /**
     * Coins are granted only when gradeMode is 1 and the member has no usable grade, meaning an
     * empty gradeCode or one for which GradeUtil.getGradeName returns empty. Integer.parseInt
     * expects the stored code to be numeric.
     */
    private void checkAndLogGift() {
        if (BaseApplication.instance.appConfig.gradeMode == 1) {
            // 判断是否选择过班级

            if (TextUtils.isEmpty(BaseApplication.instance.getMember().gradeCode)
                    || BaseApplication.instance.getMember().gradeCode.equals(null)
                    || BaseApplication.instance.getMember().gradeCode.equals("")
                    || TextUtils.isEmpty(GradeUtil.getGradeName(Integer.parseInt(BaseApplication.instance.getMember().gradeCode)))) {
                startGiveCoins();
            } else {
                AppLogger.info(TAG, "用户选择过班级,不赠送虚拟币.");
            }
        } else {
            AppLogger.info(TAG, "系统设定,不赠送虚拟币.");
        }

    }

    private void startGiveCoins() {
        scheduleGiveCoins();
    }

    /**
     * Runs on the application executor. Without a network it calls showLoadError; an exception
     * thrown while starting the request is logged and not rethrown.
     */
    private void doGiveCoins() {
        try {
            if (UserApi.isNetworkConnected()) {
                // Runs on the executor thread, so the onError callback reads activity once and
                // posts to the UI thread only while it is still set.
                UserApi.requestGiveCoin("null", new ApiCallback() {
                    @Override
                    public void onSuccess(String plain, Map<String, String> headers) {
                        AppLogger.info(TAG, "虚拟币赠送成功." + plain.toString());
                        // The raw body and response headers are both passed on to the parser.
                        ResponseParser.handleGiveCoinResult(plain, headers);
                    }

                    @Override
                    public void onError(Throwable t) {
                        AppLogger.logException(t);
                        AppLogger.info(TAG, "虚拟币赠送失败.");
                        HostActivity host = activity;
                        if (host != null) {
                            host.runOnUiThread(host::showLoadError);
                        }
                    }
                });
            } else {
                activity.showLoadError();
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    private void scheduleGiveCoins() {
        BaseApplication.instance.executor.execute(this::doGiveCoins);
    }


    /**
     * A null Pair is taken as failure and reported; otherwise the parsed list is grouped.
     */
    private void onGradesLoaded(Pair p, Throwable t) {
        if (p != null) {
            List<GiftMessage> list = ResponseParser.parseGiftList(p);
            AppLogger.info(TAG, "获取年级数据成功.");
            groupGrades(list);
        } else {
            activity.showLoadError();
        }
    }

    private void onContainerClick(View v) {
        // 关闭弹窗
        dismiss();
    }

    private static String getGroupName(GradeGroup group) {
        return group.groupName;
    }

    /**
     * Matches the grade at right-list index x against code; used by the IntStream search in
     * setupRecyclerViews.
     */
    private boolean isSelectedGrade(int code, int x) {
        GiftMessage item = rightAdapter.getData().get(x);
        return item.code == code;
    }


    public static ClassGradePickFragment newInstance() {

        return new ClassGradePickFragment();
    }

    private void showGradeGroup(String groupName) {
        List<GiftMessage> list = findGradeItems(gradeGroups, groupName);
        rightAdapter.setData(list);
        rightAdapter.notifyDataSetChanged();
    }

    /**
     * Grades are bucketed by GradeUtil.getGroupNameByCode, and any code with an empty group name
     * is logged and dropped. For example, two codes mapping to group "A" and one mapping to
     * nothing yield a single group "A" with two items. Because the grouping goes through a
     * HashMap, the left list follows the map's iteration order, not the server's order.
     */
    private void groupGrades(List<GiftMessage> grades) {
        Map<String, List<GiftMessage>> params = new HashMap<>();
        if (grades != null && grades.size() > 0) {
            for (GiftMessage grade : grades) {
                String group = GradeUtil.getGroupNameByCode(grade.code);
                if (!TextUtils.isEmpty(group)) {
                    if (!params.containsKey(group)) params.put(group, new ArrayList<>());
                    params.get(group).add(grade);
                } else {
                    AppLogger.verbose(TAG, "年级数据无效. Code== " + grade.code);
                }
            }
        }
        List<GradeGroup> groups = new ArrayList<>();
        for (Map.Entry<String, List<GiftMessage>> entry : params.entrySet()) {
            GradeGroup group = new GradeGroup(entry.getKey(), entry.getValue());
            groups.add(group);
        }
        GradeUtil.setGroups(groups);
        AppLogger.verbose(TAG, " =============================== " + groups.size());
        this.gradeGroups = groups;
        // This method runs on the io thread, so view setup is posted to the UI thread through the
        // activity.
        activity.runOnUiThread(this::setupRecyclerViews);
    }

    /**
     * An empty name leaves the current title unchanged.
     */
    private void updateTitle(String gradeName) {
        if (!TextUtils.isEmpty(gradeName)) {
            title.setText(gradeName);
        }
    }

    /**
     * Builds fresh adapters, fills the left list with group names in gradeGroups order and wires
     * both listeners before restoring the saved selection.
     */
    private void setupRecyclerViews() {
        updateTips();

        leftAdapter = new GradeAdapter(getContext());
        rightAdapter = new ClassAdapter(getContext());
        leftRV.setAdapter(leftAdapter);
        leftRV.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rightRV.setAdapter(rightAdapter);
        rightRV.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        leftAdapter.setData(
                gradeGroups.stream()
                        .map(ClassGradePickFragment::getGroupName)
                        .collect(Collectors.toList())
        );


        // Choosing a group resets the right list to its first row and makes that first grade's
        // name and code the current pick.
        leftAdapter.setOnSelectListener(new GradeAdapter.GradeSelectListener() {
            @Override
            public void onSelected(String groupName, int position) {
                List<GiftMessage> list = findGradeItems(gradeGroups, groupName);
                leftAdapter.setSelectedPosition(position);

                if (rightAdapter != null) {
                    rightAdapter.setSelectedPosition(0);
                }

                rightAdapter.setData(list);
                rightAdapter.notifyDataSetChanged();

                updateTitle(list.get(0).name);
                selectedGradeCode = String.valueOf(rightAdapter.getData().get(0).code);
            }
        });

        rightAdapter.setOnSelectListener(new ClassAdapter.ClassSelectListener() {
            @Override
            public void onSelected(GiftMessage item, int position) {
                rightAdapter.setSelectedPosition(position);

                updateTitle(item.name);

                selectedGradeCode = String.valueOf(item.code);
            }
        });


        // 恢复用户选择
        int code;
        // An empty saved code becomes -1, which is used only to look up a group name.
        if (!TextUtils.isEmpty(BaseApplication.instance.getMember().gradeCode)
                && !BaseApplication.instance.getMember().gradeCode.equals(null)
                && !BaseApplication.instance.getMember().gradeCode.equals("")) {
            code = Integer.parseInt(BaseApplication.instance.getMember().gradeCode);
        } else {
            code = -1;
        }

        AppLogger.info(TAG, "用户选择的年级Code== " + BaseApplication.instance.getMember().gradeCode);
        GradeUtil.getGradeName(code);
        String groupName = GradeUtil.getGroupNameByCode(code);

        // When the saved code maps to a group, that group is shown and highlighted, and the grade
        // with that code is selected. If no grade in the group matches, the method returns with
        // the group shown and selectedGradeCode unchanged.
        if (!TextUtils.isEmpty(groupName) && groupName != null) {
            int position;
            GiftMessage gradeItem;
            // 展示该分组
            showGradeGroup(groupName);
            position = leftAdapter.getData().indexOf(groupName);
            leftAdapter.setSelectedPosition(position);

            // 选择班级
            OptionalInt optional = IntStream
                    .range(0, rightAdapter.getData().size())
                    .filter(x -> isSelectedGrade(code, x))
                    .findFirst();

            if (!optional.isPresent()) return;

            int x = optional.getAsInt();
            rightAdapter.setSelectedPosition(x);

            gradeItem = rightAdapter.getData().get(x);
            selectedGradeCode = String.valueOf(gradeItem.code);

            updateTitle(gradeItem.name);
        } else {
            // Otherwise the first group and its first grade become the pick; with no groups
            // nothing is selected.
            if (leftAdapter.getItemCount() <= 0) {
                return;
            }

            showGradeGroup(leftAdapter.getData().get(0));
            leftAdapter.setSelectedPosition(0);
            rightAdapter.setSelectedPosition(0);
            selectedGradeCode = String.valueOf(rightAdapter.getData().get(0).code);
            updateTitle(rightAdapter.getData().get(0).name);
        }
    }

    /**
     * The tip text is formatted with gradeLabel and schoolName from the app config.
     */
    private void updateTips() {
        AppConfig config = BaseApplication.instance.appConfig;
        String tipsGradeText = config.gradeLabel;
        String tipsSchoolText = config.schoolName;
        String tips = getString(R.string.menber_edit_grade_selctde_tips, tipsGradeText, tipsSchoolText);
        tvTips.setText(tips);
        tvTips.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onAttachContext(Context context) {
        activity = (HostActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so it exists before fetchGrades adds to it from onCreateView.
        disposables = new CompositeDisposable();
        setStyle(STYLE_NO_TITLE, R.style.dialog_fragment_theme_no_full_screen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DialogSizer.setFragmentDialogCancelable(this, true);
        View view = inflater.inflate(R.layout.fragment_personal_class_pick, container, false);
        unbinder = ButterKnife.bind(this, view);

        // A click on the dialog's root view dismisses it.
        view.setOnClickListener(this::onContainerClick);

        fetchGrades();

        return view;
    }

    @Override
    public void onDestroy() {
        unbinder.unbind();
        activity = null;
        disposables.clear();
        super.onDestroy();
    }


    @OnClick(R.id.tv_finish_grade_and_class)
    public void onFinishClick() {

        // The gift check reads the member's stored gradeCode, not selectedGradeCode, so it depends
        // on the grade held before this pick. The chosen code is then posted and the dialog
        // closes.
        checkAndLogGift();
        AppLogger.info(TAG, "onFinishClick gradeCode== " + selectedGradeCode);
        EventBus.getDefault().post(new StringValue(selectedGradeCode));
        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Width is applied in onStart, when the dialog's window exists.
        DialogSizer.setFullWidth(getDialog());
    }
}
