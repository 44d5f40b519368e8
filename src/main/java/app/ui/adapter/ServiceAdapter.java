/*
 * Shows one of two ResourceInfo lists under a switch row, or a single placeholder row when both
 * lists are empty. selected picks the list: -1 shows itemsA and any other value shows itemsB. View
 * types are 0 for the placeholder, 2 for the switch at position 0 and 1 for service rows. Service
 * rows read index position - 1 to skip the switch. setData takes two lists and the selection
 * together, then redraws.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.domainname.ajvCPO3.R;
import com.bravano.vvportal.recyclerview.viewholder.NoPurchaseHolder;
import com.bravano.vvportal.recyclerview.viewholder.ServiceHolder;
import com.bravano.vvportal.recyclerview.viewholder.ServiceSwitchHolder;

import java.util.ArrayList;

import app.bookmeta.ResourceInfo;

public class ServiceAdapter extends RecyclerView.Adapter{

    private LayoutInflater inflater;
    private ArrayList<ResourceInfo> itemsA;
    private ArrayList<ResourceInfo> itemsB;
    private ServiceSwitchHolder.SwitchListener switchListener;
    private ServiceHolder.ServiceListener serviceListener;
    private final NoPurchaseHolder.EmptyListener noPurchaseListener;

    /**
     * Starts true, so a placeholder bound before setData gets true. setData sets it true only when
     * either list has entries.
     */
    private boolean hasData;
    private int selected;

    public ServiceAdapter(Context context,
                          NoPurchaseHolder.EmptyListener emptyListener,
                          ServiceSwitchHolder.SwitchListener switchListener,
                          ServiceHolder.ServiceListener serviceListener
    ){
        this.inflater = LayoutInflater.from(context);
        this.noPurchaseListener = emptyListener;
        this.switchListener = switchListener;
        this.serviceListener = serviceListener;
        itemsA = new ArrayList<>();
        itemsB = new ArrayList<>();
        // -1 selects itemsA, both here and in setData.
        this.selected = -1;
        this.hasData = true;
    }

    @Override
    public int getItemCount() {
        // Both lists empty gives 1 placeholder row. Otherwise the count is the switch row plus the
        // selected list. For example, selected 0 with itemsB holding 2 entries gives 3 rows. If
        // the selected list is empty but the other list is not, only the switch row shows.
        if(itemsA.isEmpty() && itemsB.isEmpty()){
            return 1;
        }

        ArrayList<ResourceInfo> items;
        if(this.selected == -1){
            items = itemsA;
        } else {
            items = itemsB;
        }
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Checks emptiness before position, so position 0 is a placeholder rather than a switch
        // when there is no data.
        if(itemsA.isEmpty() && itemsB.isEmpty()){
            return 0;
        }

        if(position == 0){
            return 2;
        }else {
            return 1;
        }
    }

    /**
     * data must hold at least two non-null lists, index 0 for itemsA and index 1 for itemsB. The
     * entries are copied, so later changes to data do not reach the adapter.
     */
    public void setData(ArrayList<ArrayList<ResourceInfo>> data, int selected){
        hasData = false;
        this.selected = selected;
        itemsA.clear();
        itemsB.clear();

        ArrayList<ResourceInfo> infoListA = data.get(0);
        ArrayList<ResourceInfo> infoListB = data.get(1);

        if(!infoListA.isEmpty()) {
            itemsA.addAll(infoListA);
            hasData = true;
        }

        if(!infoListB.isEmpty()) {
            itemsB.addAll(infoListB);
            hasData = true;
        }

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ServiceHolder) {

            ArrayList<ResourceInfo> items;
            if(this.selected == -1){
                items = itemsA;
            } else {
                items = itemsB;
            }

            // Position 1 maps to items[0], since position 0 is the switch row.
            ResourceInfo item = items.get(position - 1);
            ((ServiceHolder)holder).bind(item);

        } else if (holder instanceof ServiceSwitchHolder) {

            ((ServiceSwitchHolder) holder).bind(this.selected);

        } else if (holder instanceof NoPurchaseHolder) {

            ((NoPurchaseHolder) holder).bind(2, hasData);

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 0) {
            View itemView = inflater.inflate(R.layout.holder_no_purchase, parent, false);
            holder = new NoPurchaseHolder(itemView, noPurchaseListener);
        }else if(viewType == 2){
            final View itemView = inflater.inflate(R.layout.holder_service_switch_btn, parent, false);
            // The holder gets the selection current at creation. Each bind passes the latest value
            // again, so a recycled switch row stays current.
            holder = new ServiceSwitchHolder(itemView, this.selected, switchListener);
        } else {
            final View itemView = inflater.inflate(R.layout.holder_service, parent, false);
            holder = new ServiceHolder(itemView, serviceListener);
        }

        return holder;
    }
}
