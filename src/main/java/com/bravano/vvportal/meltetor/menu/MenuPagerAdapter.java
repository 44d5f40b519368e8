/*
 * Supplies the two menu pages and reads the rendition mode from ReaderSettings each time a page is
 * built. Position 0 is a MenuTreeFragment in both modes. Position 1 is the page-number grid of
 * ViewerMelteTorMenuRenditionPageFragment in rendition mode, or a BookmarkMenuFragment otherwise.
 */
package com.bravano.vvportal.meltetor.menu;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import reader.ReaderSettings;

import base.BaseFragmentPagerAdapter;

public class MenuPagerAdapter extends BaseFragmentPagerAdapter {
    public MenuPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        ReaderSettings readerSettings = ReaderSettings.getInstance();
        if (readerSettings.renditionMode) {
            switch (position) {
                case 0:
                    return MenuTreeFragment.newInstance();
                default:
                    return ViewerMelteTorMenuRenditionPageFragment.newInstance();
            }
        } else {
            switch (position) {
                case 1:
                    return BookmarkMenuFragment.newInstance();
                default:
                    return MenuTreeFragment.newInstance();
            }
        }
    }

    @Override
    public int getCount() {
        // Fixed at two pages in both modes.
        return 2;
    }
}
