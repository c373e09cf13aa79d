/*
 * Base for fragments whose subclasses supply a layout id and a setup step. The view is inflated
 * without being attached, and initUI runs once the view exists so it can find child views.
 */
package com.calvibex.wodaole.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ypy.eventbus.EventBus;

/**
 * Fragment基类：子类给出布局（getFragmentView），视图创建后调用initUI
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false lets the fragment framework add the returned view to the container itself.
        // The container is only used to resolve the root layout params.
        return inflater.inflate(getFragmentView(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 子类在initUI中注册EventBus，在此注销（未注册时EventBus只记录警告）
        EventBus.getDefault().unregister(this);
    }

    protected abstract int getFragmentView();

    protected abstract void initUI();
}
