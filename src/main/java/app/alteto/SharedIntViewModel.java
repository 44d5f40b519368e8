package app.alteto;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Two integer values shared between screens through one ViewModel.
 */
public class SharedIntViewModel extends ViewModel {
    // MutableLiveData to store the shared integers
    private MutableLiveData<Integer> firstValue;
    private MutableLiveData<Integer> secondValue;

    public SharedIntViewModel() {
        // the created instance is not kept; the getters create the values lazily
        new MutableLiveData<>();
    }

    // Getter for firstValue LiveData
    public MutableLiveData<Integer> getFirstValue() {
        // Created on first request; later calls return the same LiveData so observers and setters
        // stay linked.
        if(firstValue==null){
            firstValue = new MutableLiveData<>();
        }
        return firstValue;
    }

    // Getter for secondValue LiveData
    public MutableLiveData<Integer> getSecondValue() {
        if(secondValue==null){
            secondValue = new MutableLiveData<>();
        }
        return secondValue;
    }
}
