package app.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class FragmentTransactions {

    /**
     * Adds the fragment under the tag and pushes it onto the back stack, then commits.
     */
    public static void addFragment(FragmentManager fm, int containerId, Fragment frg, String tag) {
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(containerId, frg, tag);
        // A null back-stack name makes this entry poppable only as the most recent one.
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    public static void removeFragmentIfExists(FragmentManager fm, String tag) {
        // Pops the back stack only when a fragment with this tag is found.
        if (fm.findFragmentByTag(tag) != null) {
            fm.popBackStack();
        }
    }
}
