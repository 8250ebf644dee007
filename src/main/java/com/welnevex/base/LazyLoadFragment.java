package com.welnevex.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A pager tab that loads its data the first time it is shown: setContentView names the layout,
 * initListener binds the views once the layout is inflated, and lazyLoad runs once the view exists
 * and the tab is visible.
 */
public abstract class LazyLoadFragment extends Fragment {
    private View view;
    private boolean isInit;
    private boolean isLoad;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(setContentView(), container, false);
        isInit = true;
        initListener();
        isCanLoadData();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isCanLoadData();
    }

    private void isCanLoadData() {
        if (isInit && !isLoad && getUserVisibleHint()) {
            isLoad = true;
            lazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isInit = false;
        isLoad = false;
    }

    protected View findViewById(int id) {
        return view.findViewById(id);
    }

    protected abstract int setContentView();

    protected abstract void initListener();

    protected abstract void lazyLoad();
}
