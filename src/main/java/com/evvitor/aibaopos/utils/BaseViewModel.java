package com.evvitor.aibaopos.utils;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

/**
 * Gives each view model a LiveData for loading-state strings that subclasses post to and views
 * observe.
 */
public class BaseViewModel extends ViewModel {
    protected MutableLiveData<String> loadStateLiveData =new MutableLiveData<>();

    public MutableLiveData<String> getLoadStateLiveData () {
        return loadStateLiveData;
    }
    /**
     * This replaces the instance itself, so observers still attached to the old LiveData see no
     * later values.
     */
    public void setLoadStateLiveData(MutableLiveData<String> data){
        this.loadStateLiveData=data;
    }
}
