/*
 * Passes the fragment manager to FragmentPagerAdapter's one-argument constructor and adds nothing
 * else; subclasses supply the pages.
 */
package base;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Base of the app's fragment pager adapters: subclasses give getItem and getCount.
 */
public abstract class BaseFragmentPagerAdapter extends FragmentPagerAdapter {

    public BaseFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
