/*
 * Base for pager pages that defer loading: the layout is inflated once and reused, and lazyLoad
 * runs the first time a view exists and the page is marked visible. Two triggers cover either
 * order, since the visibility hint may arrive before the view is created (onViewCreated then
 * loads) or after it (the hint then loads).
 */
package com.dorrivik.zhuangjialian_yh.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * 功能：懒加载的基类。根视图只创建一次，initViews 随之调用一次；
 * lazyLoad 在页面第一次对用户可见时调用一次。
 */
public abstract class BaseLazyFragment extends Fragment {

    protected View rootView;

    private boolean loaded;

    protected abstract int getLayoutId();

    protected abstract void initViews(Bundle savedInstanceState);

    protected abstract void lazyLoad();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Later calls reuse rootView, first removing it from the parent it kept from last time,
        // because a view that already has a parent cannot be added again.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            initViews(savedInstanceState);
        } else if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tryLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        tryLazyLoad();
    }

    private void tryLazyLoad() {
        if (!loaded && rootView != null && getUserVisibleHint()) {
            loaded = true;
            lazyLoad();
        }
    }

    protected void toast(String msg) {
        if (getContext() != null) {
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }
}
