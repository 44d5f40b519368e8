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
        // Only a fragment with this tag is taken away: the back stack is popped when it is the
        // last one added, and one under a later fragment is removed on its own.
        Fragment frg = fm.findFragmentByTag(tag);
        if (frg != null) {
            java.util.List<Fragment> added = fm.getFragments();
            if (!added.isEmpty() && added.get(added.size() - 1) == frg) fm.popBackStack();
            else fm.beginTransaction().remove(frg).commitAllowingStateLoss();
        }
    }
}
