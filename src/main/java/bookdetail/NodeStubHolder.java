/*
 * Ties a list row's event subscriptions to its view being attached. An attach listener registers
 * the holder with the default EventBus, and a detach listener unregisters it. While registered,
 * viewer-quit and payment events redraw the row, and a stop-video event for the same book id
 * empties it.
 */
package bookdetail;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.model5.RecordStub;
import app.model5.ScopedRef;

import app.bookmeta.Book;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pay.flow.PayFinishEvent;

/**
 * A book detail row that may play a video: while attached it listens for the viewer quitting,
 * a payment finishing (both refresh the row) and for its book's video to be stopped and removed.
 */
public class NodeStubHolder extends RecyclerView.ViewHolder {
    public Book book;

    public NodeStubHolder(@NonNull View itemView) {
        super(itemView);
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Rows can attach again after recycling. The check avoids registering twice, which
                // EventBus rejects with an exception.
                if (!EventBus.getDefault().isRegistered(NodeStubHolder.this)) EventBus.getDefault().register(NodeStubHolder.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                EventBus.getDefault().unregister(NodeStubHolder.this);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuitViewer(RecordStub event) {
        itemView.invalidate();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySuccess(PayFinishEvent event) {
        itemView.invalidate();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void shouldStopVideoAndRemoveView(ScopedRef event) {
        // Ignores the event when either book is unset or the ids differ, so only the matching row
        // is emptied.
        if (event.book == null || book == null || event.book.id != book.id) return;
        if (itemView instanceof ViewGroup) ((ViewGroup) itemView).removeAllViews();
    }
}
