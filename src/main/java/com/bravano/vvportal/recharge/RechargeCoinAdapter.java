/*
 * Binds each coin package in the given list to a RechargeCoinHolderV2 built from the v2 coin
 * layout.
 */
package com.bravano.vvportal.recharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.domainname.portal.R;

import java.util.List;

/**
 * Grid of coin packages on the recharge screen; each row is a RechargeCoinHolderV2.
 */
public class RechargeCoinAdapter extends RecyclerView.Adapter<RechargeCoinHolderV2> {
    private final LayoutInflater inflater;
    private final List<RechargeCoin> coins;

    public RechargeCoinAdapter(Context context, List<RechargeCoin> coins) {
        this.inflater = LayoutInflater.from(context);
        // Keeps the caller's list reference, so changes the caller makes to that list show once
        // the caller notifies the adapter.
        this.coins = coins;
    }

    @NonNull
    @Override
    public RechargeCoinHolderV2 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RechargeCoinHolderV2(inflater.inflate(R.layout.holder_recharge_coin_v2, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RechargeCoinHolderV2 holder, int position) {
        holder.bindItem(coins.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never called for it.
        return coins == null ? 0 : coins.size();
    }
}
