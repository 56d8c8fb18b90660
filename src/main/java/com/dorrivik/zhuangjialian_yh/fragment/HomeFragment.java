package com.dorrivik.zhuangjialian_yh.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cc.ibooker.ztextviewlib.MarqueeTextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.dorrivik.zhuangjialian_yh.App;
import com.dorrivik.zhuangjialian_yh.MainActivity;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.Util.BitmapUtils;
import com.dorrivik.zhuangjialian_yh.Util.NetUtil;
import com.dorrivik.zhuangjialian_yh.Util.ViewUtil;
import com.dorrivik.zhuangjialian_yh.activity.CitySecActivity;
import com.dorrivik.zhuangjialian_yh.activity.ClassifyActivity;
import com.dorrivik.zhuangjialian_yh.activity.ClassifyShopListActivity;
import com.dorrivik.zhuangjialian_yh.activity.LoginActivity;
import com.dorrivik.zhuangjialian_yh.activity.MessageActivity;
import com.dorrivik.zhuangjialian_yh.activity.ProductDetailActivity;
import com.dorrivik.zhuangjialian_yh.activity.SearchActivity;
import com.dorrivik.zhuangjialian_yh.activity.ServiceAreaActivity;
import com.dorrivik.zhuangjialian_yh.activity.ShopDetailActivity;
import com.dorrivik.zhuangjialian_yh.activity.SpecialAreaActivity;
import com.dorrivik.zhuangjialian_yh.adapter.ClassifyAdapter;
import com.dorrivik.zhuangjialian_yh.adapter.DynamicPagerAdapter;
import com.dorrivik.zhuangjialian_yh.adapter.FullyGridLayoutManager;
import com.dorrivik.zhuangjialian_yh.adapter.GlideImageLoader;
import com.dorrivik.zhuangjialian_yh.adapter.NiceShopAdapter;
import com.dorrivik.zhuangjialian_yh.adapter.ProductAdapter;
import com.dorrivik.zhuangjialian_yh.adapter.RadioAdapter;
import com.dorrivik.zhuangjialian_yh.bean.Define;
import com.dorrivik.zhuangjialian_yh.thread.HttpInterface;
import com.dorrivik.zhuangjialian_yh.thread.MApiResultCallback;
import com.dorrivik.zhuangjialian_yh.thread.ThreadPoolManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class HomeFragment extends BaseFragment {
    private View rootView;
    private SmartRefreshLayout smart;
    public TextView locateCity;
    private TextView searchView;
    private View msgView;
    private ImageView msgImg;
    private TextView msgNum;
    private ViewFlipper viewflipper;//滚动的新资讯
    private TextView moreShop;//更多精品馆
    private RecyclerView niceShopRecycler;//精品馆
    private RecyclerView recommendRecyler;//推荐商品
    private HttpInterface httpInterface;
    private int nowPage = 1;
    private NiceShopAdapter niceShopAdapter;
    private ProductAdapter recommendAdapter;
    public static HomeFragment instance;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            if (inflater == null)
                inflater = getActivity().getLayoutInflater();
            rootView = inflater.inflate(R.layout.fragment_home, null);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
                rootView.findViewById(R.id.childStatus).setVisibility(View.GONE);
            else rootView.findViewById(R.id.childStatus).setVisibility(View.VISIBLE);
            instance = this;
            httpInterface = new HttpInterface(getContext());
            initView(rootView);
            initEvent();
            initData();
        }
        return rootView;
    }

    public void initView(View view) {
        smart = view.findViewById(R.id.smart);
        smart.setEnableLoadmore(true);
        smart.setEnableLoadmoreWhenContentNotFull(true);
        locateCity = view.findViewById(R.id.locateCity);
        searchView = view.findViewById(R.id.searchView);
        msgView = view.findViewById(R.id.msgView);
        msgImg = view.findViewById(R.id.msgImg);
        msgNum = view.findViewById(R.id.msgNum);
        banner = view.findViewById(R.id.banner);
        banner.setImages(bannerData);
        banner.setImageLoader(new GlideImageLoader());
        banner.setBannerAnimation(Transformer.DepthPage);
        banner.isAutoPlay(true);
        banner.setDelayTime(5000);
        banner.setIndicatorGravity(BannerConfig.CENTER);
        banner.start();
        viewpager = view.findViewById(R.id.viewpager);
        indicators.add(new Define.SecondClassify());
        indicatorView = view.findViewById(R.id.indicatorView);
        indicator = view.findViewById(R.id.indicator);
        LinearLayoutManager indicatorLayoutManager = new LinearLayoutManager(getContext());
        indicatorLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        indicator.setLayoutManager(indicatorLayoutManager);
        indicatorAdapter = new RadioAdapter(R.layout.indicator_radio, indicators);
        indicatorAdapter.setCurrentCheck(0);
        indicator.setAdapter(indicatorAdapter);
        tejiaView = view.findViewById(R.id.tejiaView);
        fuwuView = view.findViewById(R.id.fuwuView);
        BitmapUtils.readBitmap(tejiaView, R.mipmap.tjzq);
        BitmapUtils.readBitmap(fuwuView, R.mipmap.fwzq);
        Define.ScrollNews sn = new Define.ScrollNews();
        sn.title = "新资讯会在这里展示，快去看看吧...";
        newsData.add(sn);

        viewflipper = view.findViewById(R.id.viewflipper);
        viewflipper.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.swither_in_animation));
        viewflipper.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.swither_out_animation));
        // 设置翻动意见间隔时间
        viewflipper.setFlipInterval(5000);
        for (Define.ScrollNews news : newsData) {
            viewflipper.addView(getFlipperText(news));
        }

        moreShop = view.findViewById(R.id.moreShop);
        niceShopRecycler = view.findViewById(R.id.niceShopRecycler);
        recommendRecyler = view.findViewById(R.id.recommendRecyler);
        niceShopAdapter = new NiceShopAdapter(niceShopData);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        niceShopRecycler.setAdapter(niceShopAdapter);
        niceShopRecycler.setLayoutManager(layoutManager);
        recommendAdapter = new ProductAdapter(recommendData);
        recommendRecyler.setAdapter(recommendAdapter);
        GridLayoutManager gridlayoutManager = new GridLayoutManager(getActivity(), 2);
        recommendRecyler.setLayoutManager(gridlayoutManager);
        view.findViewById(R.id.newsView).setOnClickListener(v -> {
            MainActivity.instance.setSelect(2);
            MainActivity.instance.setCheck(2);
        });
    }

    public void initEvent() {
        smart.setOnRefreshListener(refreshLayout -> {
            getHomeMsg();
        });
        smart.setOnLoadmoreListener(refreshLayout -> getHomeMsg(false));
        locateCity.setOnClickListener(view -> {
            startActivity(new Intent(getContext(), CitySecActivity.class));
        });
        msgView.setOnClickListener(view -> {
            if (TextUtils.isEmpty(App.userid)) {
                startActivity(new Intent(getContext(), LoginActivity.class));
            } else {
                startActivity(new Intent(getContext(), MessageActivity.class));
            }
        });
        searchView.setOnClickListener(view -> {
            Intent intent = new Intent(getContext(), SearchActivity.class);
            intent.putExtra("intentType", 2);
            startActivity(intent);
        });
        tejiaView.setOnClickListener(view -> {
            startActivity(new Intent(getContext(), SpecialAreaActivity.class));
        });
        fuwuView.setOnClickListener(view -> {
            startActivity(new Intent(getContext(), ServiceAreaActivity.class));
        });
        moreShop.setOnClickListener(view -> {
            Intent intent = new Intent(getContext(), ClassifyShopListActivity.class);
            intent.putExtra("intentTitle", "优质商家推荐");
            intent.putExtra("intentType", 2);
            startActivity(intent);
        });
        niceShopAdapter.setOnMyItemClickListener((view, position) -> {
            Intent intent = new Intent(getContext(), ShopDetailActivity.class);
            intent.putExtra("oid", niceShopData.get(position).shopId);
            startActivity(intent);
        });
        recommendAdapter.setOnMyItemClickListener((view, position) -> {
            Intent intent = new Intent(getContext(), ProductDetailActivity.class);
            intent.putExtra("oid", recommendData.get(position).goodsId);
            startActivity(intent);
        });
    }

    public void initData() {
        classifyFragments.add(ClassifyFragment.getInstance(new ArrayList<>(), 1));
        getHomeMsg();
    }

    private Banner banner;
    private List<String> bannerData = new ArrayList<>();

    private ViewPager viewpager;
    private View indicatorView;
    private RecyclerView indicator;
    private RadioAdapter indicatorAdapter;
    //一级分类信息
    private List<Define.Classify> classifyData = new ArrayList<>();
    //分类fragment
    private List<ClassifyFragment> classifyFragments = new ArrayList<>();
    //页面指示器
    private List<Define.SecondClassify> indicators = new ArrayList<>();

    private ImageView tejiaView;
    private ImageView fuwuView;

    //滚动的新资讯
    private List<Define.ScrollNews> newsData = new ArrayList<>();
    //精品馆
    private List<Define.Shop> niceShopData = new ArrayList<>();
    //推荐商品
    private List<Define.Goods> recommendData = new ArrayList<>();

    private void setUpViewpager(List<Define.Classify> data) {
        if (data.size() == 0)
            return;
        indicatorView.setVisibility(View.VISIBLE);
        if (data.size() > 5) {
            LinearLayout.LayoutParams layoutparams = (LinearLayout.LayoutParams) viewpager.getLayoutParams();
            layoutparams.height = ViewUtil.dp2px(getContext(), 175);
            viewpager.setLayoutParams(layoutparams);
        } else {
            LinearLayout.LayoutParams layoutparams = (LinearLayout.LayoutParams) viewpager.getLayoutParams();
            layoutparams.height = ViewUtil.dp2px(getContext(), 99);
            viewpager.setLayoutParams(layoutparams);
        }
        int fullPages = data.size() / 10;
        int remainder = data.size() - fullPages * 10;
        int pageCount;
        if (remainder > 0) {
            pageCount = fullPages + 1;
        } else {
            pageCount = fullPages;
        }
        DynamicPagerAdapter pagerAdapter = new DynamicPagerAdapter() {
            @Override
            public View getView(ViewGroup container, int position) {
                List<Define.Classify> lists = new ArrayList<>();
                if (data.size() < 11) {
                    lists.addAll(data);
                } else if (remainder > 0) {
                    if (position == pageCount - 1) {
                        lists.addAll(data.subList(fullPages * 10, data.size()));
                    } else {
                        lists.addAll(data.subList(position * 10, (position + 1) * 10));
                    }
                } else {
                    lists.addAll(data.subList(position * 10, (position + 1) * 10));
                }
                View view = getLayoutInflater().inflate(R.layout.fragment_classify, null);
                RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
                recyclerView.setId(position);
                FullyGridLayoutManager fullyGridLayoutManager = new FullyGridLayoutManager(getContext(), 5);
                fullyGridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
                ClassifyAdapter classifyAdapter = new ClassifyAdapter(lists);
                recyclerView.setAdapter(classifyAdapter);
                recyclerView.setLayoutManager(fullyGridLayoutManager);
                classifyAdapter.setOnMyItemClickListener((itemView, position1, oid, text) -> {
                    Intent intent = new Intent(getContext(), ClassifyActivity.class);
                    intent.putExtra("text", text);
                    intent.putExtra("oid", oid);
                    startActivity(intent);
                });
                return view;
            }

            @Override
            public int getCount() {
                return pageCount;
            }
        };
        viewpager.setAdapter(pagerAdapter);
        viewpager.setOffscreenPageLimit(pageCount);
        viewpager.setCurrentItem(0);
        indicators.clear();
        for (int i = 0; i < pageCount; i++) {
            indicators.add(new Define.SecondClassify());
        }
        indicatorAdapter.setCurrentCheck(0);
        indicatorAdapter.notifyDataSetChanged();
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                indicatorAdapter.setCurrentCheck(position);
                indicatorAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 滚动新闻textview-设置内容
     */
    private MarqueeTextView getFlipperText(Define.ScrollNews newsBean) {
        MarqueeTextView textView = getLayoutInflater().inflate(R.layout.filpper_news, null).findViewById(R.id.text);
        textView.setText(newsBean.title);
        return textView;
    }

    public void getHomeMsg() {
        nowPage = 1;
        getHomeMsg(true);
    }

    public void getHomeMsg(boolean isRrefresh) {
        if (NetUtil.isNetWorking(getActivity())) {
            ThreadPoolManager.getInstance().getNetThreadPool().execute(() -> {
                httpInterface.getHomeMsg(nowPage, new MApiResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            final Define.HomeData data = JSON.parseObject(result, Define.HomeData.class);
                            Log.e("首页数据....", new Gson().toJson(data.qualityList));
                            if (isRrefresh) {
                                //banner地址
                                bannerData.clear();
                                if (data.broadList != null && data.broadList.size() > 0) {
                                    for (Define.Banner banner : data.broadList) {
                                        bannerData.add(banner.broadImg);
                                    }
                                }
                                banner.update(new ArrayList<>(bannerData));
                                banner.setOnBannerListener(position -> {
                                    if (data.broadList.get(position).broadType.equals("")) {//商品
                                        Intent intent = new Intent(getContext(), ProductDetailActivity.class);
                                        intent.putExtra("oid", data.broadList.get(position).broadUrl);
                                        startActivity(intent);
                                    } else {//商家
                                        Intent intent = new Intent(getContext(), ShopDetailActivity.class);
                                        intent.putExtra("oid", data.broadList.get(position).broadUrl);
                                        startActivity(intent);
                                    }
                                });
                                //一级分类
                                classifyData.clear();
                                if (data.firstList != null && data.firstList.size() > 0) {
                                    classifyData.addAll(data.firstList);
                                }
                                setUpViewpager(classifyData);
                                String promotionimage = data.promotionimage;
                                if (!TextUtils.isEmpty(promotionimage)) {
                                    Glide.with(getContext())
                                            .setDefaultRequestOptions(new RequestOptions()
                                                    .placeholder(R.mipmap.tjzq)
                                                    .error(R.mipmap.tjzq))
                                            .load(promotionimage).into(tejiaView);
                                }
                                String helpimage = data.helpimage;
                                if (!TextUtils.isEmpty(helpimage)) {
                                    Glide.with(getContext())
                                            .setDefaultRequestOptions(new RequestOptions()
                                                    .placeholder(R.mipmap.fwzq)
                                                    .error(R.mipmap.fwzq))
                                            .load(helpimage).into(fuwuView);
                                }
                                //新闻
                                newsData.clear();
                                if (data.newsMsg != null) {
                                    newsData.addAll(data.newsMsg);
                                }
                                viewflipper.removeAllViews();
                                for (Define.ScrollNews news : newsData) {
                                    viewflipper.addView(getFlipperText(news));
                                }
                                if (newsData.size() > 1) {
                                    viewflipper.startFlipping();
                                } else {
                                    viewflipper.stopFlipping();
                                }
                                //精品馆商家
                                niceShopData.clear();
                                if (data.qualityList != null && data.qualityList.size() > 0) {
                                    niceShopData.addAll(data.qualityList);
                                }
                                niceShopAdapter.notifyDataSetChanged();
                                //推荐商品
                                if (nowPage >= data.totalPage) {
                                    smart.setLoadmoreFinished(true);
                                } else {
                                    smart.setLoadmoreFinished(false);
                                    nowPage++;
                                }
                                recommendData.clear();
                                if (data.nearList != null && data.nearList.size() > 0) {
                                    recommendData.addAll(data.nearList);
                                }
                                recommendAdapter.notifyDataSetChanged();
                            } else {
                                if (nowPage >= data.totalPage) {
                                    smart.setLoadmoreFinished(true);
                                } else {
                                    smart.setLoadmoreFinished(false);
                                    nowPage++;
                                }
                                if (data.nearList != null && data.nearList.size() > 0) {
                                    recommendData.addAll(data.nearList);
                                }
                                recommendAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish(String result) {
                        smart.finishRefresh();
                        smart.finishLoadmore();
                    }

                    @Override
                    public void onFail(String message) {

                    }

                    @Override
                    public void onError(Call call, Exception e) {

                    }
                });
            });
        } else {
            smart.finishRefresh();
            smart.finishLoadmore();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!isHidden() && !TextUtils.isEmpty(App.userid))
            getUnReadMsgCount();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden() && !TextUtils.isEmpty(App.userid))
            getUnReadMsgCount();
    }

    private void getUnReadMsgCount() {
        if (NetUtil.isNetWorking(getActivity())) {
            ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    httpInterface.getUnReadMsgCount(new MApiResultCallback() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject json = JSON.parseObject(result);
                                int count = json.getIntValue("object");
                                if (count > 99) {
                                    msgNum.setText("99+");
                                    msgNum.setVisibility(View.VISIBLE);
                                } else if (count > 0) {
                                    msgNum.setText(String.valueOf(count));
                                    msgNum.setVisibility(View.VISIBLE);
                                } else {
                                    msgNum.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {

                            }
                        }

                        @Override
                        public void onFinish(String result) {

                        }

                        @Override
                        public void onFail(String message) {

                        }

                        @Override
                        public void onError(Call call, Exception e) {

                        }
                    });
                }
            });
        }
    }
}
