/*
 * Shows contents entries in a RecyclerView, indenting rows by level, bolding level-0 rows and
 * colouring the selected row. A tap on a clickable item records it as selected, redraws every row
 * and posts an IntValue holding the item's start page on the default EventBus. setSelectedPosition
 * moves the highlight from outside without posting anything.
 */
package app.alteto;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.domainname.app.R;

import org.greenrobot.eventbus.EventBus;
import app.musicplayer.IntValue;

import java.util.List;

public class AlteToMenuAdapter extends RecyclerView.Adapter<AlteToMenuAdapter.MenuViewHolder> {

    private Context context;

    public AlteToMenuAdapter(Context context) {
        this.context = context;
    }

    private List<AlteToMenuItem> menuItems = null;
    /**
     * -1 matches no adapter position, so no row is highlighted.
     */
    private int selectedPosition = -1;// 当前选中的位置
    @NonNull
    @Override
    public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_music_book_item_menu, parent, false);
        return new MenuViewHolder(view);
    }

    /**
     * Redrawing all rows is what removes the old highlight, since the formerly selected row is
     * re-bound with the normal colour.
     */
    private void onMenuItemClick(int position,AlteToMenuItem data,View view){
        selectedPosition = position;
        notifyDataSetChanged();

        Log.e("AlteTo_MenuAdapter"," onClick== position=="+position+" data== "+data.toString());
        Log.e("AlteTo_MenuAdapter"," onClick== trunToPage=="+data.getStartPage());
        EventBus.getDefault().post(new IntValue(data.getStartPage()));
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later edits to it show only after
     * another notify call.
     */
    public void setMenuItems(List<AlteToMenuItem> menuItems) {
        this.menuItems = menuItems;

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MenuViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Every property is set in both branches because holders are recycled and would otherwise
        // keep another row's state; a level-2 item, for example, gets 20 px of left padding.
        AlteToMenuItem data = menuItems.get(position);

        // 设置缩进
        holder.textView.setPadding(data.getLevel()*10, 20, 10, 0);
        holder.textView.setText(data.getTitle());

        if (data.getLevel() == 0) {
            holder.textView.setTypeface(null, Typeface.BOLD);
        }else{
            holder.textView.setTypeface(null, Typeface.NORMAL);
        }

        if(selectedPosition == position) {
            holder.textView.setTextColor(Color.parseColor("#ff4B5CC4"));
        }else{
            holder.textView.setTextColor(Color.parseColor("#ff333333"));
        }

        // A null listener stops a recycled holder from firing the previous row's click; the
        // captured position stays right because every change rebinds all rows.
        if(data.isClicked()) {
            holder.textView.setOnClickListener(view -> {
                onMenuItemClick(position, data,view);
            });
        }else{
            holder.textView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        if(menuItems==null || menuItems.isEmpty()){
            return 0;
        }
        return menuItems.size();
    }

    static class MenuViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public MenuViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textViewMenu);
        }
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position; // 设置选中的位置
        notifyDataSetChanged(); // 刷新 Adapter
    }
}
