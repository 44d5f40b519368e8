/*
 * Fills the baby header row from the application-wide BabyInfo and opens the baby stage page on a
 * tap. The avatar is always set from BookItemHelper; the name line is rebuilt on every bind, so a
 * changed profile shows once the row is bound again.
 */
package com.bravano.vvportal.baby;

import com.domainname.portal.R;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.HostActivity;

import app.bookview.BookItemHelper;
import baby.BabyInfo;

/**
 * The baby row at the top of channel 1 (view type 99999): the baby avatar and name, and the
 * gestation week while expecting. A tap opens the baby stage page. The views are built here into
 * the row's LinearLayout (holder_baby_head).
 */
public class BabyHeadHolder extends RecyclerView.ViewHolder {
    private final ImageView avatar;
    private final TextView name;

    public BabyHeadHolder(View view) {
        super(view);
        avatar = view.findViewById(R.id.iv_baby_head_avatar);
        name = view.findViewById(R.id.tv_baby_head_name);
        view.setOnClickListener(v -> {
            // The tap acts only when the view's context is the HostActivity itself; under any
            // other context it does nothing.
            if (v.getContext() instanceof HostActivity) {
                ((HostActivity) v.getContext()).openBabyStage(false, true);
            }
        });
    }

    public void bind() {
        BabyInfo info = BaseApplication.instance.babyInfo;
        avatar.setImageResource(BookItemHelper.getUserAvatarResId());
        // With no profile the name is cleared, but the avatar has already been set.
        if (info == null) {
            name.setText(null);
            return;
        }
        String text = TextUtils.isEmpty(info.nickname) ? "" : info.nickname;
        // The gestation suffix is added only while expecting with a positive week. Nickname "Bao"
        // at week 12 gives "Bao  12w"; an empty nickname gives just "12w".
        if (info.isExpecting() && info.gestationWeek > 0) {
            text = text + (text.isEmpty() ? "" : "  ") + info.gestationWeek + "w";
        }
        name.setText(text);
    }
}
