/*
 * Builds five tabs from one inflated layout. The first four take their names, page ids and show
 * types from the stored page JSON, in the order PageNameUtils.isMainTab accepts pages; the fifth
 * is always the personal tab. Page tabs left unnamed are hidden. Clicking a page tab with show
 * type 2 starts BookStoreActivity with that tab's page id and title. Any other click goes to the
 * registered listener with the button's view id, and is dropped while no listener is set.
 */
package com.bravano.vvportal.webapp.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravano.vvportal.activity.BookStoreActivity;
import com.domainname.app.R;

import org.json.JSONArray;
import org.json.JSONObject;

import app.prefs.AppPreferences;
import app.webcache.PageNameUtils;

/**
 * The main screen's bottom bar: four page tabs named by the app info's main pages, and the
 * personal tab. A click reports the tab's button id (a tab of the app's own page opens the book
 * store); selectOne..selectFive mark the open tab.
 */
public class webAppBottomBar extends LinearLayout {

    public interface BottomBarClickListener {
        void onBottomBarClick(int buttonId);
    }

    public static class BottomBarItem {
        public int pageId;
        public String pageName;
        public int pageShowType;
        public String url;

        public BottomBarItem(int pageId, String pageName, int pageShowType, String url) {
            this.pageId = pageId;
            this.pageName = pageName;
            this.pageShowType = pageShowType;
            this.url = url;
        }
    }

    /**
     * Five view ids in tab order; index 4 is the personal tab, which has no page data, so pageIds
     * and pageShowTypes hold only four slots.
     */
    private static final int[] BUTTON_IDS = {R.id.btn_one, R.id.btn_two, R.id.btn_three, R.id.btn_four, R.id.btn_five};

    private final TextView[] buttons = new TextView[BUTTON_IDS.length];
    private final int[] pageIds = new int[4];
    private final int[] pageShowTypes = new int[4];
    private BottomBarClickListener listener;

    public webAppBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        LayoutInflater.from(context).inflate(R.layout.view_webapp_bottom_bar, this, true);
        for (int i = 0; i < BUTTON_IDS.length; i++) {
            TextView button = findViewById(BUTTON_IDS[i]);
            // The loop index is copied into a final local so each click lambda keeps its own tab
            // number.
            final int tab = i;
            // The tab < 4 test runs first, so the personal tab (index 4) never reads past the
            // four-slot page arrays.
            button.setOnClickListener(v -> {
                // A page tab whose page is the app's own (page_show_type 2, as the personal page's)
                // opens the native book store with the bookshelf instead of a web page.
                if (tab < 4 && pageShowTypes[tab] == 2) {
                    getContext().startActivity(new Intent(getContext(), BookStoreActivity.class)
                            .putExtra("PAGE_DATA_ID", pageIds[tab]).putExtra("PAGE_TITLE", buttons[tab].getText().toString()));
                } else if (listener != null) {
                    listener.onBottomBarClick(v.getId());
                }
            });
            buttons[i] = button;
        }
        setViews();
    }

    /** Names the page tabs from the stored page list and hides the page tabs it doesn't name. */
    private void setViews() {
        // count is the next page tab to fill and stops at 4, so extra main pages are ignored. For
        // example, main pages at list positions 0, 2 and 5 fill tabs 0 to 2, and tab 3 is hidden
        // below.
        int count = 0;
        // Any parse failure, such as a missing values array, nameValuePairs object or page_name,
        // ends the loop; tabs named before it stay, and the rest are hidden.
        try {
            JSONArray values = new JSONObject(AppPreferences.getPageJsonInfo()).getJSONArray("values");
            for (int i = 0; i < values.length() && count < 4; i++) {
                JSONObject page = values.getJSONObject(i).getJSONObject("nameValuePairs");
                String name = page.getString("page_name");
                if (PageNameUtils.isMainTab(name)) {
                    // optInt gives 0 for a missing page_id or page_show_type, so such a tab
                    // reports through the listener instead of opening the book store.
                    pageIds[count] = page.optInt("page_id");
                    pageShowTypes[count] = page.optInt("page_show_type");
                    buttons[count++].setText(name);
                }
            }
        } catch (Exception ignored) {
        }
        for (int i = count; i < 4; i++) {
            buttons[i].setVisibility(GONE);
        }
        buttons[4].setText(R.string.tab_personal);
    }

    public void setOnBottomBarClickListener(BottomBarClickListener listener) {
        this.listener = listener;
    }

    /**
     * An index outside 0 to 4 leaves every tab unselected and in the second colour; tabs hidden by
     * setViews are updated too.
     */
    private void select(int index) {
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].setSelected(i == index);
            buttons[i].setTextColor(i == index ? Color.parseColor("#1E88E5") : Color.parseColor("#666666"));
        }
    }

    public void selectOne() {
        select(0);
    }

    public void selectTwo() {
        select(1);
    }

    public void selectThree() {
        select(2);
    }

    public void selectFour() {
        select(3);
    }

    public void selectFive() {
        select(4);
    }
}
