/*
 * Lists the member's purchases from the local buy records and lets each row open its purchase
 * records. onCreateView wires a RecyclerView to a PurchaseBookAdapter and starts the first load.
 * The load queries BuyRecordDao on the application executor and hands the rows to the adapter on
 * the main thread. After a viewer quit or a finished payment the stale flag is set, and the next
 * ChildCheck event reloads the list if the view still exists. Tapping a row adds a
 * PurchaseRecordFragment in the same container, on the back stack.
 */
package com.bravano.vvportal.personal;

import com.domainname.portal.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravano.vvportal.BaseApplication;

import java.util.ArrayList;

import lesson.AgreementListener;

import app.bookmanager.BuyRecordDao;
import app.bookmeta.Purchase;
import app.model2.AppDatabase;
import app.model2.ReaderDatabase;
import app.model5.RecordStub;
import app.ui.adapter.PurchaseBookAdapter;
import appevent.ChildCheck;
import pay.flow.PayFinishEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The personal centre's purchase page (tag FRAG_PURCHASE): the member's purchases (one row per
 * item, from the bought list kept in BuyRecordDao); a row opens that item's purchase records;
 * back goes to the listener.
 */
public class PurchaseFragment extends Fragment {
    private AgreementListener backListener;
    /**
     * Set by the viewer-quit and payment events and cleared by every ChildCheck; the list reloads
     * only when a ChildCheck finds the flag set.
     */
    private boolean stale;
    /**
     * Created in onCreateView. loadPurchases uses it, so a load must not start before the view
     * exists.
     */
    private PurchaseBookAdapter adapter;

    public static PurchaseFragment newInstance() {
        return new PurchaseFragment();
    }

    /** As FragmentWorker opens it; toBookcase: a bought item is then shown on the bookcase, kept in the arguments. */
    public static PurchaseFragment newInstance(boolean toBookcase) {
        PurchaseFragment fragment = new PurchaseFragment();
        Bundle args = new Bundle();
        args.putBoolean("toBookcase", toBookcase);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(AgreementListener backListener) {
        this.backListener = backListener;
    }

    public void setBackListener(AgreementListener backListener) {
        this.backListener = backListener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_purchase, container, false);
        root.findViewById(R.id.btn_purchase_back).setOnClickListener(v -> {
            if (backListener != null) backListener.onBackRequested();
        });
        RecyclerView list = root.findViewById(R.id.rv_purchase);
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        // openRecords handles row taps; the second callback does nothing.
        adapter = new PurchaseBookAdapter(requireContext(), this::openRecords, type -> { }, true, true);
        list.setAdapter(adapter);
        // The first load runs as the view is built, not in onStart, so a page that starts again
        // reloads only through the stale flag.
        loadPurchases();
        return root;
    }

    /** Reads the purchases off the main thread and shows them. */
    private void loadPurchases() {
        BaseApplication.instance.executor.execute(() -> {
            try {
                // Both sessions are opened in this call and released in finally, whether or not
                // the query throws.
                ArrayList<Purchase> purchases = BuyRecordDao.getInstance().queryBuyRecords(AppDatabase.getInstance().getSession(), ReaderDatabase.getInstance().getSession());
                // If the fragment has detached by then, the result is dropped.
                if (getActivity() != null) getActivity().runOnUiThread(() -> adapter.setItems(purchases));
            } finally {
                AppDatabase.getInstance().release();
                ReaderDatabase.getInstance().release();
            }
        });
    }

    /** The purchase records of the tapped item, over this page (its back pops it). */
    private void openRecords(Purchase purchase, int position) {
        // The records page is added, not swapped in, into the container that holds this page's
        // view, so this page stays underneath. Because it goes on the back stack, Back pops the
        // records page and shows this one again.
        getParentFragmentManager().beginTransaction().addToBackStack(null)
                .add(((View) requireView().getParent()).getId(), PurchaseRecordFragment.newInstance(purchase.bookId, purchase.type, purchase.buyCompanyId, purchase.memberId, false), "FRAG_PURCHASE_RECORD")
                .commitAllowingStateLoss();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is skipped if already done, since EventBus throws on a duplicate
        // registration.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /** Purchases may have changed after the viewer quits or a payment finishes; the list is shown again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuitViewer(RecordStub event) {
        // This only marks the list stale; the reload waits for the next ChildCheck event.
        stale = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySuccess(PayFinishEvent event) {
        stale = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getBuyInfo(ChildCheck event) {
        // Reloads only if something changed and the view still exists. The flag is cleared either
        // way, so a change seen while the view is gone is not carried on to a later ChildCheck.
        if (stale && getView() != null) loadPurchases();
        stale = false;
    }
}
