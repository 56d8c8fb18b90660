/*
 * Builds the news tab. On view creation it asks the server for the news categories on the network
 * thread pool. It then creates one NewsListFragment per category, uses the category name as its
 * tab title, and attaches them to a ViewPager linked to a TabLayout. With no categories, no
 * adapter is set and no tabs appear.
 */
package com.dorrivik.zhuangjialian_yh.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.adapter.TitlePagerAdapter;
import com.dorrivik.zhuangjialian_yh.bean.BaseBeanResult;
import com.dorrivik.zhuangjialian_yh.bean.BaseListBean;
import com.dorrivik.zhuangjialian_yh.thread.HttpInterface;
import com.dorrivik.zhuangjialian_yh.thread.MApiResultCallback;
import com.dorrivik.zhuangjialian_yh.thread.ThreadPoolManager;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 行业资讯
 */
public class NewsFragment extends BaseLazyFragment {

    private TabLayout tab_layout;
    private ViewPager view_pager;
    private HttpInterface httpInterface;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_news;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Created before initData, because the category request it serves starts immediately.
        httpInterface = new HttpInterface(getActivity());

        // The status-bar spacer is hidden below KitKat (API 19) and shown from KitKat on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            rootView.findViewById(R.id.childStatus).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.childStatus).setVisibility(View.VISIBLE);
        }

        initView(rootView);
        initEvent();
        initData();
    }

    public void initView(View view) {
        tab_layout = view.findViewById(R.id.tab_layout);
        view_pager = view.findViewById(R.id.view_pager);
    }

    public void initEvent() {
    }

    public void initData() {
        // Categories load right away during initViews, not in lazyLoad, which is left empty.
        getNesTypes();
    }

    @Override
    protected void lazyLoad() {

    }


    private void getNesTypes() {
        ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
            @Override
            public void run() {

                httpInterface.getNewsType(new MApiResultCallback() {


                    @Override
                    public void onSuccess(String response) {
                        Gson gson = new Gson();
                        // The whole response is parsed into BaseBeanResult; only its data list is
                        // used.
                        BaseBeanResult result = gson.fromJson(response, new TypeToken<BaseBeanResult>() {
                        }.getType());

                        ArrayList<BaseListBean> list = new ArrayList<>();
                        // A null or empty list leaves the copy empty, so initViewPager returns
                        // without building pages.
                        if (result.getDataList() != null && result.getDataList().size() != 0) {
                            list.addAll(result.getDataList());
                        }
                        initViewPager(list);
                    }

                    @Override
                    public void onFinish(String response) {

                    }

                    @Override
                    public void onFail(String response) {

                    }

                    @Override
                    public void onError(Call call, Exception e) {

                    }
                });
            }
        });
    }

    private void initViewPager(ArrayList<BaseListBean> list) {
        if (list == null || list.size() == 0) {
            return;
        }

        ArrayList<Fragment> fragments = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();
        // Titles and fragments are filled in the same pass, so index i of each describes the same
        // category, in server order.
        for (BaseListBean bean : list) {
            titles.add(bean.getName());
            fragments.add(NewsListFragment.newInstance(bean.getId()));
        }

        // The child fragment manager is used because the pages are nested inside this fragment.
        TitlePagerAdapter adapter = new TitlePagerAdapter(getChildFragmentManager(), fragments, titles);
        view_pager.setAdapter(adapter);
        // Tabs are created from the adapter's page titles, one per category.
        tab_layout.setupWithViewPager(view_pager);
    }
}
