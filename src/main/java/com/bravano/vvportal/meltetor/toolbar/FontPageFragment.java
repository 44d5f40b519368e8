package com.bravano.vvportal.meltetor.toolbar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.domainname.ajvCPO3.R;

import org.greenrobot.eventbus.EventBus;

import app.bookview.FontFileManager;
import app.model3.LabeledCount;
import androidx.fragment.app.Fragment;
import reader.ReaderSettings;

/**
 * The reader's font page: the system font and the three book fonts; the one picked is kept in
 * the settings and posted (its weight and file name) to the reader and the tool bar, then the
 * page closes.
 */
public class FontPageFragment extends Fragment {

    private static final String[] FONT_FILES = {"", "SIMYOU.woff2", "SSJT.woff2", "SIMKAI.woff2"};
    private static final int[] FONT_NAMES = {R.string.system, R.string.simyou, R.string.simsun, R.string.simkai};

    private ReaderSettings settings;

    public static FontPageFragment newInstance(ReaderSettings settings) {
        FontPageFragment f = new FontPageFragment();
        f.settings = settings;
        f.setArguments(new Bundle());
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (settings == null) {
            settings = ReaderSettings.getInstance();
        }
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xffffffff);
        root.setClickable(true);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        int current = FontFileManager.getFontWeight(settings.fontName == null ? "" : settings.fontName);
        for (int i = 0; i < FONT_FILES.length; i++) {
            final int weight = i;
            TextView item = new TextView(getContext());
            item.setText(FONT_NAMES[i]);
            item.setPadding(pad, pad, pad, pad);
            item.setSelected(i == current);
            item.setTextColor(i == current ? 0xff3293d6 : 0xa6000000);
            item.setOnClickListener(v -> pickFont(weight));
            root.addView(item);
        }
        return root;
    }

    private void pickFont(int weight) {
        settings.fontName = FONT_FILES[weight];
        EventBus.getDefault().post(new LabeledCount(weight, FONT_FILES[weight]));
        getParentFragmentManager().popBackStack();
    }
}
