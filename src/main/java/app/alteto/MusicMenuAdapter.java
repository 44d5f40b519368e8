/*
 * Lists audio tracks by file name, showing an icon and a highlight colour only on the selected
 * row. A tap records the row as selected and redraws all rows. It then calls the registered
 * OnItemClickListener with the position and track on a newly started thread. setItems copies the
 * given tracks into the adapter's own list and clears the selection, so later changes to the
 * caller's list do not affect the rows.
 */
package app.alteto;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.domainname.app.R;

import java.util.ArrayList;
import java.util.List;

public class MusicMenuAdapter extends RecyclerView.Adapter<MusicMenuAdapter.MusicViewHolder> {
    private OnItemClickListener listener;
    /**
     * The same list instance is refilled by setItems, or emptied when setItems is passed null.
     */
    private List<AlteToMenuItem.AlteToAudio> items = new ArrayList<>();
    /**
     * -1 means no selection; setItems resets to it and setSelectedPosition accepts it.
     */
    private int selectedPosition = -1;// 当前选中的位置
    private Context context;

    public MusicMenuAdapter(Context context) {
        this.context = context;
    }

    @Override
    public MusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.layout_music_book_music_menu, parent, false);
        return new MusicViewHolder(view);
    }

    /**
     * listener must be set before any tap, otherwise this throws on the background thread.
     */
    private void dispatchItemClick(int position) {
        listener.onMusicItemClick(position, items.get(position));
    }

    private void onItemClick(int position, View view) {
        selectedPosition = position;

        notifyDataSetChanged();

        if (position != -1) {

            // The callback runs off the UI thread, so a listener that changes views must switch
            // back to the main thread first.
            new Thread(
                    () -> {
                        dispatchItemClick(position);
                    }
            ).start();
        }
    }

    @Override
    public void onBindViewHolder(MusicViewHolder holder, int position) {
        AlteToMenuItem.AlteToAudio item = items.get(position);
        holder.title.setText(item.getAudioFile());

        // Visibility and colour are both set on every bind so that recycled holders lose a
        // previous selection.
        int visibility = selectedPosition == position ? View.VISIBLE : View.GONE;
        holder.icon.setVisibility(visibility);

        if (selectedPosition == position) {
            holder.title.setTextColor(Color.parseColor("#ff4B5CC4"));
        } else {
            holder.title.setTextColor(Color.parseColor("#ff333333"));
        }

        holder.itemView.setOnClickListener(
                view -> onItemClick(position, view)
        );
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int position) {
        // Positions at or above the item count are ignored; for 3 items, 3 is dropped while 2 or
        // -1 is applied.
        if (position < items.size()) {
            selectedPosition = position; // 设置选中的位置
            notifyDataSetChanged(); // 刷新 Adapter
        }
    }

    public void setItems(List<AlteToMenuItem.AlteToAudio> items) {
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
        } else {
            // A null list empties the current list.
            this.items.clear();
        }
        selectedPosition = -1;

        notifyDataSetChanged();
    }

    static class MusicViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView icon;

        public MusicViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.muisc_name);
            icon = itemView.findViewById(R.id.muisc_icon);

        }
    }

    public interface OnItemClickListener {
        void onMusicItemClick(int position, AlteToMenuItem.AlteToAudio data);
    }
}
