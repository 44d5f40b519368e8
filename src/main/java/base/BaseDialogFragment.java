/*
 * Routes the attach callback of every dialog fragment into one abstract hook. super.onAttach runs
 * first, so the fragment is attached before onAttachContext sees the context.
 */
package base;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * Base of the app's dialog fragments. onAttach hands the context to onAttachContext, which each
 * subclass implements to keep its host.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        onAttachContext(context);
    }

    protected abstract void onAttachContext(Context context);
}
