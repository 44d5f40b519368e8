/*
 * Keeps two buttons acting as a two-way switch. The constructor wires both buttons and applies the
 * initial selection. A tap goes through select, which first updates the marks and then tells the
 * listener, while bind alone only updates the marks, as when the adapter binds the row again.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.domainname.portal.R;

/**
 * The switch row over the service list: the first button shows list A (selected -1), the second
 * list B (selected 0); the chosen one is marked and a tap goes to the listener.
 */
public class ServiceSwitchHolder extends RecyclerView.ViewHolder {

    public interface SwitchListener {
        void onSwitch(int selected);
    }

    private final TextView buttonA;
    private final TextView buttonB;
    private final SwitchListener listener;

    public ServiceSwitchHolder(View itemView, int selected, SwitchListener listener) {
        super(itemView);
        this.listener = listener;
        buttonA = itemView.findViewById(R.id.btn_switch_a);
        buttonB = itemView.findViewById(R.id.btn_switch_b);
        buttonA.setOnClickListener(v -> select(-1));
        buttonB.setOnClickListener(v -> select(0));
        bind(selected);
    }

    private void select(int selected) {
        bind(selected);
        if (listener != null) {
            listener.onSwitch(selected);
        }
    }

    public void bind(int selected) {
        buttonA.setSelected(selected == -1);
        // Any value other than -1 marks the second button, so exactly one button is ever selected;
        // bind(3) marks buttonB.
        buttonB.setSelected(selected != -1);
    }
}
