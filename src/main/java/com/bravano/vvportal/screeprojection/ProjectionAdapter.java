/*
 * A RecyclerView adapter for the screen projection list whose EventBus subscription follows its
 * attachment. It registers on the default bus when attached to a RecyclerView and unregisters when
 * detached. On a DisconnectEvent it redraws its rows and unregisters. Each ProjectionViewHolder
 * starts with its error and try-again views hidden and sends try-again taps to retry.
 */
package com.bravano.vvportal.screeprojection;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.domainname.app.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;

public class ProjectionAdapter extends RecyclerView.Adapter<ProjectionAdapter.ProjectionViewHolder> {
    private LayoutInflater inflater;

    @Override
    public ProjectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_screeprojection_data, parent, false);
        return new ProjectionViewHolder(view);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // EventBus throws when a subscriber is registered twice, so the check guards against a
        // second attachment, or a re-attach while still registered.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Unregistering here stops the default bus from keeping this adapter alive after it leaves
        // the list.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(ProjectionViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }

    private void retry() {
    }

    public void refresh() {
        this.notifyDataSetChanged();
    }

    /**
     * MAIN delivery runs the handler on the UI thread, where notifyDataSetChanged must run. After
     * one disconnect, no more events arrive until the adapter is attached again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Disconnectevent(DisconnectEvent event){
        refresh();
        EventBus.getDefault().unregister(ProjectionAdapter.this);
    }

    class ProjectionViewHolder extends RecyclerView.ViewHolder {
        TextView errorText;
        ImageView errorImage;
        TextView tryAgainText;

        private ProjectionViewHolder(View itemView) {
            super(itemView);
            TextView mTextView = itemView.findViewById(R.id.tv_screeprojection_name);
            TextView statue = itemView.findViewById(R.id.tv_screeprojection_statue);
            ConstraintLayout v = itemView.findViewById(R.id.item_screeprojection_view);
            tryAgainText = itemView.findViewById(R.id.tv_screeprojection_tryagain);
            errorText = itemView.findViewById(R.id.tv_screeprojection_error);
            errorImage = itemView.findViewById(R.id.item_screeprojection_image_error);
            tryAgainText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    retry();
                }
            });
            // Error and try-again views start GONE, so a fresh row shows no error state.
            tryAgainText.setVisibility(View.GONE);
            errorText.setVisibility(View.GONE);
            errorImage.setVisibility(View.GONE);
        }
    }

}
