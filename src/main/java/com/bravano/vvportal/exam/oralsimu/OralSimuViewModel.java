/*
 * Keeps the book info JSON in LiveData that survives configuration changes, so every fragment
 * sharing the ViewModel observes the same value.
 */
package com.bravano.vvportal.exam.oralsimu;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Activity-scoped state of the oral exam simulation: the book info JSON the screen was opened
 * with (OralSimuActivity posts it; its fragments share the instance).
 */
public class OralSimuViewModel extends ViewModel {

    /**
     * Holds no value until one is posted, so observers are not called before then.
     */
    private final MutableLiveData<String> bookInfo = new MutableLiveData<>();

    public MutableLiveData<String> getBookInfo() {
        return bookInfo;
    }
}
