/*
 * Each loadClasses call starts one request on the io scheduler and posts the parsed list to
 * classes, which the fragment observes.
 */
package myclass;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.bravano.vvportal.training.datasource.TeachClassBean;

import java.util.List;

import app.log.AppLogger;
import app.parse.ResponseParser;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import network.UserApi;

/**
 * The classes the member teaches (MyClassFragment): loaded from /data/teachClassList; a failed
 * load hands null, which keeps the list shown.
 */
public class MyClassViewModel extends ViewModel {

    private final MutableLiveData<List<TeachClassBean>> classes = new MutableLiveData<>();
    private final CompositeDisposable disposables = new CompositeDisposable();

    public MutableLiveData<List<TeachClassBean>> getClasses() {
        return classes;
    }

    /** Loads every class of the member (no class id). */
    public void loadClasses() {
        try {
            disposables.add(UserApi.requestTeachClassList("")
                    .subscribeOn(Schedulers.io())
                    .subscribe((result, error) -> classes.postValue(result != null ? ResponseParser.parseTeachClassList(result) : null)));
        } catch (Exception e) {
            // Catches errors thrown while the request is built, before any subscription, and still
            // posts null so observers get an answer.
            AppLogger.logException(e);
            classes.postValue(null);
        }
    }

    @Override
    protected void onCleared() {
        // Disposes pending requests so no reply is posted after the screen is gone.
        disposables.clear();
    }
}
