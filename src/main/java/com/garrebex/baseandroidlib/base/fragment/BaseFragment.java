/*
 * Makes the view model in onCreate through initViewModel and calls its onDestroy in the fragment's
 * onDestroy, so it lasts the fragment's whole life rather than its view's.
 */
package com.garrebex.baseandroidlib.base.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.garrebex.baseandroidlib.base.BaseViewModel;

public abstract class BaseFragment<T extends BaseViewModel<?>> extends Fragment {
    private T mViewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewModel = initViewModel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mViewModel.onDestroy();
    }

    protected abstract T initViewModel();
}
