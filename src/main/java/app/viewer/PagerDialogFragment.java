package app.viewer;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.domainname.app.R;

import java.lang.reflect.Field;

import app.view.FixedSpeedScroller;
import base.BaseDialogFragment;
import base.BaseFragmentPagerAdapter;

/**
 * Base for pager dialogs that install a scroller with a fixed duration. It also tracks, in static
 * flags shared by all instances, whether a dismiss came from a real close or from a state save.
 */
public abstract class PagerDialogFragment extends BaseDialogFragment {
    protected ViewPager viewPager;
    protected FixedSpeedScroller scroller;

    protected void replaceScroller() {
        // Reaches ViewPager's private mScroller field by reflection. If the field is missing, the
        // exception is only printed, scroller stays null and the pager keeps its own scroller.
        try {
            // Try to access the mScroller field
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);

            // Create and set the new scroller
            scroller = new FixedSpeedScroller(viewPager.getContext());
            // The duration is set after the scroller is installed. It takes effect on the next
            // scroll, so 400 ms applies to every page change.
            scrollerField.set(viewPager, scroller);
            scroller.duration = 400;
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    protected void setupPager(BaseFragmentPagerAdapter adapter, int selectedPosition) {
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPageMargin((int) getResources().getDimension(R.dimen.viewer_menu_pager_margin));
        // The scroller must be in place before setAdapter and setCurrentItem, so any scroll they
        // trigger already uses it.
        replaceScroller();
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(selectedPosition);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // While a pager dialog exists, the static isActive flag reads false for every caller.
        isActive = false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // A dismiss that follows onSaveInstanceState with no resume in between leaves isActive
        // false. Only a dismiss without
        // a pending save restores it. The flag is then cleared, so each save affects one dismiss
        // only.
        if (!isSavingState) {
            isActive = true;
        }
        isSavingState = false;
    }

    public static boolean isSavingState = false;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        isSavingState = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        isSavingState = false;
    }

    public static boolean isActive = true;
}
