/*
 * Extends BaseBook to expose two LiveData holders: a list of board annotations created eagerly,
 * and a page number created on first request.
 */
package app.alteto;

import androidx.lifecycle.MutableLiveData;

import com.bravano.vvportal.fragment.musicbookfragments.AlteToBoardFragment.Annotation;

import java.util.List;

import base.BaseBook;

public class AlteToViewModel extends BaseBook {

    private final MutableLiveData<List<Annotation>> menuLiveData = new MutableLiveData<>();

    public MutableLiveData<List<Annotation>> getMenuLiveData() {
        return menuLiveData;
    }

    /**
     * Created lazily; after the first call every caller of getPageLiveData gets the same instance.
     */
    private MutableLiveData<Integer> pageLiveData;
    public MutableLiveData<Integer> getPageLiveData() {
        if(pageLiveData == null ){
            pageLiveData = new MutableLiveData<>();
        }
        return pageLiveData;
    }

}
