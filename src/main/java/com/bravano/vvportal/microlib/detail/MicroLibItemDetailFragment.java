/*
 * Shows one library item and keeps its favourite label in step with favourite changes. The item is
 * handed in through a field, not through arguments, so a fragment rebuilt by the system has none
 * and leaves at once. While its view exists the fragment is registered on the event bus. Opening
 * it saves a history entry on the app executor and requests the item's detail. When an
 * ItemDetailDataEvent for the same itemId arrives, it replaces the item and renders the item's
 * fields as HTML. Favourite taps write through FavoriteDao, and the label changes only when a
 * matching FavoriteChangedEvent comes back.
 */
package com.bravano.vvportal.microlib.detail;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.domainname.portal.R;
import androidx.fragment.app.Fragment;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.microlib.MicroLibActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Map;

import app.event.FavoriteChangedEvent;
import app.log.AppLogger;
import app.model.GroupItem;
import app.parse.ApiCallback;
import app.parse.ResponseParser;
import app.store.FavoriteDao;
import app.store.HistoryDao;
import library.ExtendField;
import microlibevent.DetailSearchEvent;
import microlibevent.ItemDetailDataEvent;
import microlibevent.RefreshItemHistoryEvent;
import network.UserApi;

/**
 * One item of the library: its title and contents (getItem, parsed by ResponseParser), a
 * favourite switch kept in the library's channel database (FavoriteDao) and a search for its
 * title. Opening it records it in the member's item history (HistoryDao).
 */
public class MicroLibItemDetailFragment extends Fragment {
    private static final String TAG = "MicroLibItemDetailFragment";

    /**
     * Set only by newInstance or by onItemDetalData. It is not saved with the fragment's state, so
     * it is null after recreation.
     */
    private GroupItem item;
    private TextView contentView;
    private Button favButton;

    public static MicroLibItemDetailFragment newInstance(GroupItem item) {
        MicroLibItemDetailFragment fragment = new MicroLibItemDetailFragment();
        // Kept in the field rather than in a Bundle, which is why onViewCreated must handle a null
        // item.
        fragment.item = item;
        return fragment;
    }

    private int memberId() {
        // Returns 0 when no member is logged in, so history and favourites are then stored under
        // member 0.
        return BaseApplication.instance.getMember() != null ? BaseApplication.instance.getMember().id : 0;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_microlib_item_detail, container, false);
        root.findViewById(R.id.microlib_back).setOnClickListener(v -> requireActivity().getSupportFragmentManager().popBackStack());
        favButton = root.findViewById(R.id.microlib_item_fav);
        favButton.setOnClickListener(v -> toggleFavorite());
        root.findViewById(R.id.microlib_item_search).setOnClickListener(v -> {
            // The null check matters because onCreateView still runs for a recreated instance
            // before onViewCreated pops it.
            if (item != null) EventBus.getDefault().post(new DetailSearchEvent(item.title));
        });
        TextView title = root.findViewById(R.id.microlib_title);
        contentView = root.findViewById(R.id.microlib_item_content);
        if (item != null) {
            title.setText(item.title);
            // The subtitle is a placeholder until the detail arrives and onItemDetalData replaces
            // it with the item's fields.
            contentView.setText(item.subtitle);
            // This must come after favButton is assigned, because showFavorite writes to it.
            showFavorite();
        }
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (item == null) {
            // recreated without its item: nothing to show
            requireActivity().getSupportFragmentManager().popBackStack();
            return;
        }
        // Registration happens only after the null check, so the early-return path never
        // registers. onDestroyView therefore checks isRegistered before unregistering.
        EventBus.getDefault().register(this);
        // This cast requires the host activity to be a MicroLibActivity.
        MicroLibActivity host = (MicroLibActivity) requireActivity();
        int libId = host.getLibId();
        String key = host.getLibIdentifier();
        int memberId = memberId();
        // Library id, key, member and item are read now on the main thread and captured, so the
        // background work and the callback use these values even if onItemDetalData later replaces
        // item.
        GroupItem opened = item;
        BaseApplication.instance.executor.execute(() -> {
            HistoryDao.getInstance().saveHistory(opened, libId, key, memberId);
            // Posted only after saveHistory returns, so subscribers that reload history see the
            // new entry.
            EventBus.getDefault().post(new RefreshItemHistoryEvent());
        });
        try {
            // The request is made by the item's itemId and libraryId. If sending fails, the error
            // is logged and the subtitle stays on screen.
            UserApi.requestMicroLibItem(TAG, new ApiCallback() {
                @Override
                public void onResponse(String response, Map<String, String> params) {
                    try {
                        // The response is decrypted with the request params before parsing. A
                        // failure here is only logged, leaving the placeholder text.
                        ResponseParser.refreshBookAsync(ResponseParser.decryptResponse(params, response), opened, memberId, libId, key);
                    } catch (Exception e) {
                        AppLogger.logException(e);
                    }
                }
            }, String.valueOf(item.itemId), String.valueOf(item.libraryId), 0);
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters only if registered, since the no-item path returned before registering.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private void showFavorite() {
        // Only the value 1 counts as favourited; any other value shows the add label.
        favButton.setText(item.favorite == 1 ? "取消收藏" : "收藏");
    }

    private void toggleFavorite() {
        MicroLibActivity host = (MicroLibActivity) requireActivity();
        // The branch follows the current flag, but neither item.favorite nor the label changes
        // here. Both wait for the FavoriteChangedEvent handled below.
        if (item.favorite == 1) {
            FavoriteDao.getInstance().removeAsync(item, host.getLibId(), host.getLibIdentifier(), memberId());
        } else {
            FavoriteDao.getInstance().addAsync(item, host.getLibId(), host.getLibIdentifier(), memberId());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onItemFavEvent(FavoriteChangedEvent event) {
        // Both libraryId and itemId must match, so events for other items, or for the same id in
        // another library, are ignored.
        if (event.libraryId == item.libraryId && event.itemId == item.itemId) {
            item.favorite = event.added ? 1 : 0;
            showFavorite();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onItemDetalData(ItemDetailDataEvent event) {
        // Failed results, results with no item, and results for other items are dropped. A
        // matching event replaces item wholesale, including its favorite flag.
        if (!event.success || event.item == null || event.item.itemId != item.itemId) return;
        item = event.item;
        StringBuilder html = new StringBuilder();
        if (item.contents != null) {
            for (ExtendField field : item.contents) {
                // Each field becomes its bold name, a line break, then its HTML content and a
                // break. For fields A=x and B=y the markup is
                // "<b>A</b><br/>x<br/><b>B</b><br/>y<br/>". Neither part is escaped.
                html.append("<b>").append(field.fieldName).append("</b><br/>").append(field.contentHtml).append("<br/>");
            }
        }
        // When contents is null the text becomes empty, replacing the subtitle.
        contentView.setText(Html.fromHtml(html.toString()));
        showFavorite();
    }
}
