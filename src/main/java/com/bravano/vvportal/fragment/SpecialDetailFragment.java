package com.bravano.vvportal.fragment;

import android.os.Bundle;

import app.bookmeta.OpenResult;

/**
 * A special (topic) detail page: shown like a book detail page, from the special's code and type.
 */
public class SpecialDetailFragment extends BookDetailFragment {

    public static SpecialDetailFragment newInstance(int specialCode, int specialType, String keyWord, String extra,
                                                    long time, boolean isRecommend, boolean isZYT, OpenResult openResult) {
        SpecialDetailFragment fragment = new SpecialDetailFragment();
        putDetailArgs(specialCode, specialType, keyWord, extra, time, fragment, openResult);
        Bundle args = fragment.getArguments();
        args.putBoolean("14", isRecommend);
        args.putBoolean("15", isZYT);
        return fragment;
    }
}
