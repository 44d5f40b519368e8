/*
 * Gives fragments an attach hook and a single close path. closeFragment picks one of three ways
 * out: hand the close to a ChildReturnEvent subscriber, pop the back stack, or remove the fragment
 * directly.
 */
package base;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.greenrobot.eventbus.EventBus;

import events.ChildReturnEvent;

/**
 * Base of the app's fragments. onAttach hands the context to onAttachContext, which each subclass
 * implements to keep its host.
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        onAttachContext(context);
    }

    protected abstract void onAttachContext(Context context);

    /**
     * Closes this page: pops the back stack entry that opened it, or removes it when it was added
     * without one. A page of the activity's own manager is popped by the personal centre while
     * that activity holds it, so the centre's page state goes back with it.
     */
    public void closeFragment() {
        // A fragment that is not added has no parent manager, and getParentFragmentManager would
        // throw, so closing does nothing.
        if (!isAdded()) return;
        FragmentManager fm = getParentFragmentManager();
        if (fm == requireActivity().getSupportFragmentManager() && fm.findFragmentByTag("webViewFragment") != null
                && EventBus.getDefault().hasSubscriberForEvent(ChildReturnEvent.class)) {
            EventBus.getDefault().post(new ChildReturnEvent());
            // Returns so the subscriber alone closes the page; popping here as well would close
            // two pages.
            return;
        }
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            // commitAllowingStateLoss lets the removal go through even after the activity has
            // saved its state, where commit would throw.
            fm.beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
