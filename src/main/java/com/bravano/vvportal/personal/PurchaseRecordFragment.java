/*
 * Shows purchase records for one product, filtered by the type, product, category and channel ids
 * passed to newInstance. setupViews starts a database query on an IO thread. onRecordsLoaded
 * stores the result in records and switches to the UI thread, where showRecords sets the title and
 * background and attaches a PurchaseRecordAdapter. Back either posts a VipOpenEvent or pops the
 * activity back stack, depending on showVipOnBack. The instance is retained, so its fields outlive
 * view recreation.
 */
package com.bravano.vvportal.personal;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.domainname.ajvCPO3.R;
import com.bravano.vvportal.activity.HostActivity;
import com.bravano.vvportal.customview.PopupFragmentTitle;
import com.bravano.vvportal.vip.VipOpenEvent;

import java.util.List;

import app.bookmanager.BuyRecordDao;
import app.bookmeta.Purchase;
import app.bookview.AppTypes;
import app.bookview.TypeChecks;
import app.log.AppLogger;
import app.model2.AppDatabase;
import app.model2.AppSession;
import app.util.StringUtils;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import io.reactivex.schedulers.Schedulers;

import base.BaseFragment;

import io.reactivex.disposables.CompositeDisposable;

public class PurchaseRecordFragment extends BaseFragment {

    @BindView(R.id.pft_purchase_record)
    PopupFragmentTitle pft;

    @BindView(R.id.rv_purchase_record)
    RecyclerView rv;

    @BindColor(R.color.c_f6)
    int vipColor;

    private Unbinder unbinder;
    private HostActivity activity;

    private int productType;
    private int productId;
    private int categoryId;
    private int channelId;
    private boolean showVipOnBack;

    private boolean isVip;

    private CompositeDisposable disposables;

    private View rootView;

    private List<Purchase> records;

    @Override
    protected void onAttachContext(Context context) {
        activity = (HostActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps the parsed arguments and disposables across recreation, but
        // onCreateView runs again and starts a new query.
        setRetainInstance(true);
        Bundle bundle = getArguments();
        if (bundle != null) {
            productType = bundle.getInt(KEY_FOR_PRODUCT_TYPE);
            productId = bundle.getInt(KEY_FOR_PRODUCT_ID);
            categoryId = bundle.getInt(KEY_FOR_CATEGORY_ID);
            channelId = bundle.getInt(KEY_FOR_CHANNEL_ID);
            showVipOnBack = bundle.getBoolean(KEY_FOR_SHOW_VIP_ON_BACK);
        }

        // isVip is derived from productId alone, through TypeChecks.
        isVip = TypeChecks.isType20(productId);

        disposables = new CompositeDisposable();
    }

    /**
     * newInstance and onCreate must use these same keys for every argument to round-trip.
     */
    private static final String KEY_FOR_PRODUCT_TYPE = "1";
    private static final String KEY_FOR_PRODUCT_ID = "2";
    private static final String KEY_FOR_CATEGORY_ID = "3";
    private static final String KEY_FOR_CHANNEL_ID = "4";
    private static final String KEY_FOR_SHOW_VIP_ON_BACK = "5";

    public static PurchaseRecordFragment newInstance(int productType, int productId, int categoryId, int channelId, boolean showVipOnBack) {
        Bundle args = new Bundle();
        args.putInt(KEY_FOR_PRODUCT_TYPE, productType);
        args.putInt(KEY_FOR_PRODUCT_ID, productId);
        args.putInt(KEY_FOR_CATEGORY_ID, categoryId);
        args.putInt(KEY_FOR_CHANNEL_ID, channelId);
        args.putBoolean(KEY_FOR_SHOW_VIP_ON_BACK, showVipOnBack);
        PurchaseRecordFragment fragment = new PurchaseRecordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_purchase_record, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Returning true for every touch stops touches from passing through to views underneath
        // this fragment's root.
        view.setOnTouchListener((v, event) -> consumeTouch(v, event));
        rootView = view;
        setupViews();
        return view;
    }

    private static boolean consumeTouch(View v, MotionEvent event) {
        return true;
    }

    private void setupViews() {
        // The title bar turns white for VIP screens, or when back leads to the VIP page.
        if (showVipOnBack || isVip) pft.setBackgroundColor(Color.WHITE);
        pft.setPTFReturnCallback(this::onBackClick);

        // The query runs on Schedulers.io() with no observeOn, so the callback also runs on that
        // thread; this is why onRecordsLoaded posts to the UI thread.
        disposables.add(Single.create(this::loadRecords)
                .subscribeOn(Schedulers.io())
                .subscribe(this::onRecordsLoaded));
    }

    private void loadRecords(final SingleEmitter<List<Purchase>> emitter) {
        // The database is released in finally once the session has been obtained, whether the
        // query succeeds or throws.
        final AppSession session = AppDatabase.getInstance().getSession();

        try {
            emitter.onSuccess(BuyRecordDao.getInstance().queryBuyRecordsByType(session, productType, productId, categoryId, channelId));
        } catch (Exception e) {
            emitter.onError(e);
        } finally {
            AppDatabase.getInstance().release();
        }
    }

    /**
     * In this BiConsumer form of subscribe, one of data or e is non-null. Success stores the list
     * and switches to the UI thread; failure logs the error and lets the activity show its
     * load-error state.
     */
    private void onRecordsLoaded(List<Purchase> data, Throwable e) {
        if (data != null) {
            this.records = data;
            activity.runOnUiThread(this::showRecords);
        } else if (e != null) {
            AppLogger.logException(e);
            activity.showLoadError();
        }
    }

    private void showRecords() {
        if (isVip) {
            pft.setTitle(R.string.jiaoyijilu);
            rootView.setBackgroundColor(vipColor);
        } else {
            rootView.setBackgroundColor(Color.WHITE);
            // The non-VIP path reads records.get(0) for the title: it uses the app name when
            // AppTypes.isTypeUnset() or that record's period has expired, and the record's
            // itemName otherwise.
            Purchase purchase = records.get(0);
            if (AppTypes.isTypeUnset() || purchase.isPeriodExpired()) {
                pft.setTitle(com.umeng.umzid.R.string.app_name);
            } else {
                if (StringUtils.isNotEmpty(records)) {
                    pft.setTitle(purchase.itemName);
                }
            }
        }

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity);
        // The list's size does not depend on its contents, so RecyclerView can skip relayout when
        // the adapter changes.
        rv.setHasFixedSize(true);
        rv.setLayoutManager(layoutManager);

        // A new adapter is built over the loaded list each time showRecords runs.
        PurchaseRecordAdapter adapter = new PurchaseRecordAdapter(records);

        rv.setAdapter(adapter);
    }

    private void onBackClick() {
        // When the screen was opened from the VIP flow, back posts VipOpenEvent for a subscriber
        // to handle instead of popping.
        if (showVipOnBack) {
            EventBus.getDefault().post(new VipOpenEvent());
        } else {
            activity.popBackStack();
        }
    }

    @Override
    public void onDestroyView() {
        // Clears the bound views; the retained fragment and its records outlive the view.
        unbinder.unbind();
        super.onDestroyView();
    }
}
