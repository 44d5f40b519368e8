/*
 * Feeds a horizontal carousel of tempo labels that appears endless by repeating the item list
 * repeatCount times. Each bound row maps its adapter position back to a real item with a modulo. A
 * tap posts a PositionEvent on the default EventBus, and the centering view calls onItemCentered
 * to restyle the row in the middle.
 */
package app.alteto;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.domainname.app.R;
import com.bravano.vvportal.view.HorizontalScrollCenterPositioningView;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class MetronomeCarouselAdapter extends RecyclerView.Adapter<MetronomeCarouselAdapter.CarouselViewHolder> implements HorizontalScrollCenterPositioningView.CenterPositionListener{
    private List<MetronomeData> items;
    private Context context;
    private int repeatCount; // 重复次数，用于实现无限循环

    public MetronomeCarouselAdapter(Context context, List<MetronomeData> items, int repeatCount) {
        this.items = items;
        this.context = context;
        this.repeatCount = repeatCount;
    }

    @Override
    public int getItemCount() {
        // With 4 items and repeatCount 100 this reports 400 rows; a null list or a repeatCount of
        // 0 gives none.
        return items == null ? 0 : items.size() * repeatCount; // 动态计算总数量
    }

    @Override
    public CarouselViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // rootView keeps only the most recently inflated row, which getRootView returns through
        // the listener interface.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_metronment_adapter, parent, false);
        return new CarouselViewHolder(rootView);
    }

    private View rootView;
    @Override
    public void onBindViewHolder(CarouselViewHolder holder, int position) {
        // Position 9 with 4 items maps to item 1; no division by zero can happen, because an empty
        // list gives zero rows.
        int actualPosition = position % items.size();
        Log.e("TAG", "onBindViewHolder: text=="+items.get(actualPosition).getContinentName() );
        holder.nameView.setText(items.get(actualPosition).getContinentName());
        holder.nameView.setVisibility(View.VISIBLE);

        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The posted value is the repeated adapter position, not actualPosition, so it can
                // exceed the item count.
                EventBus.getDefault().post(new PositionEvent(position));
            }
        });
    }

    public List<MetronomeData> getData(){
        return this.items;
    }

    @Override
    public void onItemCentered(boolean selected, int position, RecyclerView.ViewHolder holder,int center) {
        // 设置选中项的样式
        CarouselViewHolder carouselViewHolder = (CarouselViewHolder) holder;
        // Both branches set size 20 and differ only in colour; the cast assumes the holder came
        // from this adapter.
        if (selected) {
            carouselViewHolder.nameView.setTextSize(20);
            carouselViewHolder.nameView.setTextColor(Color.parseColor("#FF4B5CC4")); // 高亮颜色
        } else {
            carouselViewHolder.nameView.setTextSize(20);
            carouselViewHolder.nameView.setTextColor(Color.parseColor("#ff444444")); // 普通颜色
        }
    }

    @Override
    public View getRootView(){
        return rootView;
    }

    static class CarouselViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        CarouselViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
        }
    }
}
