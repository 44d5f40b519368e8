/*
 * Holds one BookInfoResp in LiveData. loadBookInfo fetches a training's book on the IO scheduler
 * and posts the parsed reply, and release cancels that fetch and empties the value.
 */
package com.bravano.vvportal.training;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.bravano.vvportal.training.datasource.BookInfoResp;
import com.bravano.vvportal.training.datasource.UserGradeTrainingBean;

import app.log.AppLogger;
import app.parse.ResponseParser;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import network.UserApi;

/**
 * The book of the training a training page shows, fetched from the server.
 */
public class BookInfoViewModel extends ViewModel {

    private final MutableLiveData<BookInfoResp> bookInfo = new MutableLiveData<>();
    private final CompositeDisposable disposables = new CompositeDisposable();

    public LiveData<BookInfoResp> getBookInfo() {
        return bookInfo;
    }

    public void loadBookInfo(UserGradeTrainingBean trainingBean) {
        if (trainingBean == null) return;
        try {
            // The subscription is kept in disposables so release can cancel it. postValue is used
            // because the reply arrives off the main thread, and a failed request is only logged,
            // leaving the old value in place.
            disposables.add(UserApi.requestTrainingBookInfo(trainingBean.getBookId())
                    .subscribeOn(Schedulers.io())
                    .subscribe(pair -> bookInfo.postValue(ResponseParser.parseBookInfo(pair)), AppLogger::logException));
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    /** Stops a pending request and forgets the book, for the next training page. */
    public void release() {
        // clear, unlike dispose, leaves the container usable for the next loadBookInfo; setValue
        // needs the main thread.
        disposables.clear();
        bookInfo.setValue(null);
    }
}
