/*
 * Builds a card that is a single TextView. Its text is the title given to newInstance, plus the
 * member's VIP end text when the current member is a VIP. A tap posts CheckVipClickEvent on the
 * default EventBus. The title comes from the fragment arguments, so the fragment must be made
 * through newInstance before onCreateView reads it.
 */
package com.bravano.vvportal.personal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bravano.vvportal.BaseApplication;
import com.domainname.app.R;

import app.bookmeta.Member;
import userevent.CheckVipClickEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The VIP check card of the personal VIP strip (menu type 35): the card's title and whether the
 * signed-in member is a VIP, with the end date; a tap asks the personal page for the VIP check
 * page (CheckVipClickEvent).
 */
public class VipMemberFragment extends Fragment {

    /**
     * The title is kept in the arguments Bundle, not in a field, so the framework restores it when
     * it recreates the fragment.
     */
    public static VipMemberFragment newInstance(String title) {
        VipMemberFragment fragment = new VipMemberFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast needs the layout's root to be a TextView; any other root throws
        // ClassCastException here.
        TextView view = (TextView) inflater.inflate(R.layout.fragment_vip_member, container, false);
        Member member = BaseApplication.instance.getMember();
        String title = requireArguments().getString("title");
        // This is read once each time the view is built, so a change in VIP state shows only when
        // the view is built again. Example: title "VIP" with end text E gives "VIP E"; no member,
        // or a non-VIP member, gives "VIP".
        view.setText(member != null && member.isVip() ? title + " " + member.getVipEndStr() : title);
        view.setOnClickListener(v -> EventBus.getDefault().post(new CheckVipClickEvent()));
        return view;
    }
}
