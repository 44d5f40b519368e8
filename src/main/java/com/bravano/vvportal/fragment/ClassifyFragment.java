/*
 * A plain fragment with no view, state or listeners of its own; newInstance only constructs it.
 */
package com.bravano.vvportal.fragment;

import androidx.fragment.app.Fragment;

/**
 * Native tab page kept in webAppMianActivity's tab list (the web shell shows its web tabs instead).
 */
public class ClassifyFragment extends Fragment {

    public static ClassifyFragment newInstance() {
        return new ClassifyFragment();
    }
}
