/*
 * A shop tab screen that shows a slideshow banner, a paged grid of shop categories with a
 * dot-style page indicator, and a nearby-shop list that supports pull-to-refresh and load-more.
 * onCreateView builds the view only once, then runs initView, initEvent and initData in that
 * order. initView binds each widget to a backing list, initEvent attaches the refresh, load-more
 * and click listeners, and initData requests the first page. getData sends the request on a
 * network thread pool. A refresh response rebuilds the categories, banners and shop list, while a
 * load-more response only appends shops. nowPage is the state shared between requests and
 * responses, and it holds the page number to ask for next.
 */
package com.dorrivik.zhuangjialian_yh.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.Util.StringUtil;
import com.dorrivik.zhuangjialian_yh.Util.ViewUtil;
import com.dorrivik.zhuangjialian_yh.activity.ClassifyShopListActivity;
import com.dorrivik.zhuangjialian_yh.activity.ShopDetailActivity;
import com.dorrivik.zhuangjialian_yh.adapter.ClassifyAdapter;
import com.dorrivik.zhuangjialian_yh.adapter.DynamicPagerAdapter;
import com.dorrivik.zhuangjialian_yh.adapter.FullyGridLayoutManager;
import com.dorrivik.zhuangjialian_yh.adapter.GlideImageLoader;
import com.dorrivik.zhuangjialian_yh.adapter.RadioAdapter;
import com.dorrivik.zhuangjialian_yh.adapter.ShopAdapter;
import com.dorrivik.zhuangjialian_yh.bean.Define;
import com.dorrivik.zhuangjialian_yh.thread.HttpInterface;
import com.dorrivik.zhuangjialian_yh.thread.MApiResultCallback;
import com.dorrivik.zhuangjialian_yh.thread.ThreadPoolManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ShopFragment extends BaseFragment {
    /**
     * Assigned to this fragment when its view is first built; nothing in this class clears it.
     */
    public static ShopFragment instance;
    private View rootView;
    private HttpInterface httpInterface;

    private SmartRefreshLayout smart;
    private RecyclerView indicator;
    private ViewPager viewpager;
    /**
     * The same list object is handed to RadioAdapter, so clearing or adding entries here changes
     * what the indicator shows once notifyDataSetChanged runs.
     */
    private List<Define.SecondClassify> indicators = new ArrayList<>();
    private RadioAdapter indicatorAdapter;
    private Banner banner;
    private RecyclerView recyclerView;
    private ShopAdapter shopAdapter;
    private List<Define.Classify> classifyData = new ArrayList<>();
    /**
     * Holds the image string of each cycle image from the latest refresh; the banner starts on
     * this list and is later updated with copies of it.
     */
    private List<String> bannerData = new ArrayList<>();
    /**
     * Backs ShopAdapter, and shop click positions index straight into it, so every change here is
     * followed by notifyDataSetChanged.
     */
    private List<Define.Shop> shopData = new ArrayList<>();
    private View indicatorView;

    /**
     * Page sent with the next request: reset to 1 on refresh and advanced after a response only
     * when totalPage says more pages exist.
     */
    private int nowPage=1;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is cached, so a recreated fragment view reuses it and the init steps and first
        // request run only once.
        if (rootView == null) {
            if (inflater == null)
                inflater = getActivity().getLayoutInflater();
            rootView = inflater.inflate(R.layout.fragment_shop, null);
            // The childStatus view is shown only on API 19 (KitKat) and above.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                rootView.findViewById(R.id.childStatus).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.childStatus).setVisibility(View.VISIBLE);
            }
            // Must exist before initData, because initData leads to getData, which calls
            // httpInterface.
            httpInterface = new HttpInterface(getContext());
            instance = this;

            // initView must come first: it creates smart and shopAdapter, which initEvent attaches
            // listeners to.
            initView(rootView);
            initEvent();
            initData();
        }

        return rootView;
    }

    public void initView(View view) {
        smart = view.findViewById(R.id.smart);
        smart.setEnableLoadmore(true);
        // Load-more can fire even when the shop list does not fill the screen.
        smart.setEnableLoadmoreWhenContentNotFull(true);


        // A single placeholder entry, so the indicator shows one item before any categories
        // arrive; setUpViewpager replaces it with one entry per page.
        indicators.add(new Define.SecondClassify());
        indicator = view.findViewById(R.id.indicator);
        indicatorView = view.findViewById(R.id.indicatorView);
        this.viewpager = view.findViewById(R.id.viewpager);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        indicator.setLayoutManager(linearLayoutManager);
        indicatorAdapter = new RadioAdapter(R.layout.indicator_radio, indicators);
        indicatorAdapter.setCurrentCheck(0);
        indicator.setAdapter(indicatorAdapter);

        banner = view.findViewById(R.id.banner);
        // The banner starts on the still-empty list; refresh responses later pass it copies
        // through update.
        banner.setImages(bannerData);
        banner.setImageLoader(new GlideImageLoader());
        banner.setBannerAnimation(Transformer.DepthPage);
        banner.isAutoPlay(true);
        // Slides change every 5000 milliseconds.
        banner.setDelayTime(5000);
        banner.setIndicatorGravity(BannerConfig.CENTER);
        banner.start();

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        shopAdapter = new ShopAdapter(shopData);
        recyclerView.setAdapter(shopAdapter);
    }

    public void initEvent() {
        smart.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh reloads from page 1 and replaces all sections.
                initData();
            }
        });

        smart.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Load-more asks for the current nowPage without resetting it and appends the
                // shops that come back.
                initData(false);
            }
        });

        shopAdapter.setOnMyItemClickListener(new ShopAdapter.onMyItemClickListener() {
            @Override
            public void onItemClick(View itemView, int pos) {
                Intent intent = new Intent(getContext(), ShopDetailActivity.class);
                // pos indexes shopData, the list the adapter was built on, so the shop's id
                // matches the tapped row.
                intent.putExtra("oid", shopData.get(pos).shopId);
                startActivity(intent);
            }
        });
    }

    public void initData() {
        initData(true);
    }

    /**
     * true resets nowPage to 1 and makes getData replace content; false keeps nowPage so the next
     * page is appended.
     */
    public void initData(boolean isRefresh) {
        if (isRefresh) {
            nowPage=1;
        }

        // City, area, longitude and latitude are always sent empty from this class.
        getData(isRefresh, "", "", "", "");

    }


    private void setUpViewpager(final List<Define.Classify> data) {
        // With no categories the pager, indicator and indicatorView stay as they were.
        if (data.size() == 0)
            return;
        indicatorView.setVisibility(View.VISIBLE);
        // Each page is a five-column grid of up to ten items, so more than five categories gets
        // the taller 175dp pager and five or fewer get 99dp.
        if (data.size() > 5) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewpager.getLayoutParams();
            layoutParams.height = ViewUtil.dp2px(getContext(), 175);
            viewpager.setLayoutParams(layoutParams);
        } else {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewpager.getLayoutParams();
            layoutParams.height = ViewUtil.dp2px(getContext(), 99);
            viewpager.setLayoutParams(layoutParams);
        }


        // Page count is the category count divided by ten, rounded up.
        final int fullPages = data.size() / 10;
        // Example: 23 categories give fullPages 2, remainder 3 and pageCount 3; 20 categories give
        // 2, 0 and 2.
        int remainder = data.size() - fullPages * 10;
        final int pageCount = remainder > 0 ? fullPages + 1 : fullPages;
        DynamicPagerAdapter pagerAdapter = new DynamicPagerAdapter() {
            @Override
            public View getView(ViewGroup container, int position) {
                List<Define.Classify> showData = new ArrayList<>();
                //如果数据不超过10个,全部显示出来
                if (data.size() < 11) {
                    // Ten or fewer categories fit one page, so the whole list goes on it.
                    showData.addAll(data);
                    //如果数据超过10个且不能平均分
                } else if (remainder > 0) {//如果为最后一页,就显示剩下的自己
                    // With 23 categories, page 2 takes subList(20, 23) and pages 0 and 1 take
                    // items 0–10 and 10–20.
                    if (position == pageCount - 1) {
                        showData.addAll(data.subList(fullPages * 10, data.size()));
                    } else {
                        showData.addAll(data.subList(position * 10, (position + 1) * 10));
                    }
                } else {
                    // The count is an exact multiple of ten, such as 20, so every page takes a
                    // full slice of ten.
                    showData.addAll(data.subList(position * 10, (position + 1) * 10));
                }

                View view = getLayoutInflater().inflate(R.layout.fragment_classify, null);
                RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
                // Gives each page's grid a distinct id equal to its page position.
                recyclerView.setId(position);
                FullyGridLayoutManager layoutManager = new FullyGridLayoutManager(getContext(), 5);
                layoutManager.setOrientation(OrientationHelper.VERTICAL);
                ClassifyAdapter adapter = new ClassifyAdapter(showData);
                recyclerView.setAdapter(adapter);
                recyclerView.setLayoutManager(layoutManager);
                adapter.setOnMyItemClickListener(new ClassifyAdapter.onMyItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position, String oid, String title) {
                        Intent intent = new Intent(getContext(), ClassifyShopListActivity.class);
                        intent.putExtra("intentTitle", title);
                        intent.putExtra("oid", oid);
                        startActivity(intent);
                    }
                });
                return view;
            }

            @Override
            public int getCount() {
                return pageCount;
            }
        };
        viewpager.setAdapter(pagerAdapter);
        // The limit equals the page count, so every category page stays built instead of being
        // recreated on swipe.
        viewpager.setOffscreenPageLimit(pageCount);
        viewpager.setCurrentItem(0);

        // The indicator holds one entry per page, replacing the single placeholder added in
        // initView; this list is the same object the indicator adapter was built on. It marks the
        // first page, as the pager now shows.
        indicators.clear();
        // For 23 categories the indicator ends with three entries.
        for (int i = 0; i < pageCount; i++) {
            indicators.add(new Define.SecondClassify());
        }
        indicatorAdapter.setCurrentCheck(0);
        indicatorAdapter.notifyDataSetChanged();
        // Each refresh with categories sets a new listener here, replacing the previous one.
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the checked indicator entry on the page being shown.
                indicatorAdapter.setCurrentCheck(position);
                indicatorAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    private void getData(final boolean isRefresh, final String city, final String area, final String lng, final String lat) {
        // The request is started on the shared network thread pool instead of the calling thread.
        ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // nowPage is read when the task runs, not when getData was called.
                httpInterface.getTabShopData(nowPage, city, area, lng, lat, new MApiResultCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            // Parsed with fastjson; any exception from here to the end of this
                            // block is caught, and the updates after that point are skipped.
                            Define.TabShopData tabShopData = JSON.parseObject(response, Define.TabShopData.class);
                            if (isRefresh) {
                                final List<Define.Category> categories = tabShopData.categoryList;
                                // An empty category list keeps the previous categories and pager.
                                if (!categories.isEmpty()) {
                                    //设置分页
                                    classifyData.clear();
                                    for (Define.Category category : categories) {
                                        Define.Classify classify = new Define.Classify();
                                        classify.firstGoodsId = category.categoryId;
                                        classify.firstGoodsName = category.categoryName;
                                        classify.firstGoodsImg = category.image;
                                        classifyData.add(classify);
                                    }
                                    // The adapter built in setUpViewpager keeps a reference to
                                    // classifyData, and that list is only cleared again just
                                    // before the next setUpViewpager call.
                                    setUpViewpager(classifyData);
                                }

                                final List<Define.Image> banners = tabShopData.cycleImages;
                                // Cleared even when no banners arrive, so the banner is updated
                                // with an empty list.
                                bannerData.clear();
                                if (!banners.isEmpty()) {
                                    for (Define.Image banner : banners) {
                                        bannerData.add(banner.image);
                                    }
                                }
                                // A copy is passed, so the next clear of bannerData does not touch
                                // the list the banner holds.
                                banner.update(new ArrayList<>(bannerData));
                                banner.setOnBannerListener(new OnBannerListener() {
                                    @Override
                                    public void OnBannerClick(int position) {
                                        // position indexes this response's banners, the same list
                                        // the banner images were built from.
                                        StringUtil.sortBannerJump(getActivity(), banners.get(position).broadUrl);
                                    }
                                });

                                // nowPage is the page just received; it only advances when more
                                // pages exist.
                                if (nowPage>=tabShopData.totalPage){
                                    smart.setLoadmoreFinished(true);
                                }else {
                                    smart.setLoadmoreFinished(false);
                                    nowPage++;
                                }

                                List<Define.Shop> shops = tabShopData.nearCompanyList;
                                // Refresh replaces the shop list, even when the new list is empty.
                                shopData.clear();
                                if (!shops.isEmpty()) {
                                    shopData.addAll(shops);
                                }
                                shopAdapter.notifyDataSetChanged();
                            } else {

                                if (nowPage>=tabShopData.totalPage){
                                    smart.setLoadmoreFinished(true);
                                }else {
                                    smart.setLoadmoreFinished(false);
                                    nowPage++;
                                }

                                List<Define.Shop> shops = tabShopData.nearCompanyList;
                                // Load-more keeps the existing shops and adds the new page after
                                // them.
                                if (!shops.isEmpty()) {
                                    shopData.addAll(shops);
                                }
                                shopAdapter.notifyDataSetChanged();
                            }

                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onFinish(String msg) {
                        // Both are ended because either a refresh or a load-more may have started
                        // this request.
                        smart.finishRefresh();
                        smart.finishLoadmore();
                    }

                    @Override
                    public void onError(Call call, Exception exp) {
                    }

                    @Override
                    public void onFail(String msg) {
                    }
                });
            }
        });
    }

}
