/*
 * Gives each view model one CompositeDisposable for its subscriptions. onCleared disposes them all
 * when the platform clears the model, before calling the superclass.
 */
package base;

import androidx.lifecycle.ViewModel;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Base of the app's view models: the Rx subscriptions a model starts go into disposables and are
 * disposed when the model is cleared with its screen.
 */
public class BaseBook extends ViewModel {
    protected final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCleared() {
        disposables.clear();
        super.onCleared();
    }
}
