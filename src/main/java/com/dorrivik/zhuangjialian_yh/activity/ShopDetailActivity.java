/*
 * Shows one shop's page, identified by the "oid" extra. initData disables the navigation controls
 * and calls getDetail, which fetches the shop on the network thread pool and parses it with
 * fastjson into Define.ShopDetail. The parsed data fills the banner, logo, name, follower count,
 * address, phone dialog and an embedded WebView, and the controls are re-enabled only after all of
 * that succeeds. The follow button toggles through updateColState, and followStatus is shared
 * between the load and the toggle. The WebView page reports its content height back through the
 * "App" JavaScript interface, and resize sets the view's height to match.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorrivik.zhuangjialian_yh.App;
import com.dorrivik.zhuangjialian_yh.MainActivity;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.Util.AMapUtil;
import com.dorrivik.zhuangjialian_yh.Util.LoggerUtil;
import com.dorrivik.zhuangjialian_yh.Util.NetUtil;
import com.dorrivik.zhuangjialian_yh.Util.ShareUtil;
import com.dorrivik.zhuangjialian_yh.Util.StringUtil;
import com.dorrivik.zhuangjialian_yh.Util.ViewUtil;
import com.dorrivik.zhuangjialian_yh.adapter.GlideImageLoader;
import com.dorrivik.zhuangjialian_yh.bean.Define;
import com.dorrivik.zhuangjialian_yh.thread.MApiResultCallback;
import com.dorrivik.zhuangjialian_yh.thread.ThreadPoolManager;
import com.dorrivik.zhuangjialian_yh.view.ActionDialog;
import com.dorrivik.zhuangjialian_yh.view.ObservableScrollView;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;

import java.text.DecimalFormat;
import java.util.ArrayList;

import okhttp3.Call;

public class ShopDetailActivity extends BaseActivity {
    /**
     * Replaced by the "oid" extra in initView; every request and every launched screen here uses
     * it.
     */
    private String shopId = "";
    private String shopName = "";
    private String shopLat = "";
    private String shopLng = "";
    /**
     * The call dialog is created with this placeholder, and getDetail later replaces both the
     * field and the dialog title with the shop's phone.
     */
    private String phoneStr = "未知";
    /**
     * Taken from the server's shopCollect on load and flipped locally only after a follow request
     * succeeds.
     */
    private String followStatus = "0";//1 代表已关注 0未关注
    private TextView secrchView, toVoucher, name, fansNum, addr, tabAll,tabClass, toFollow;
    private Banner banner;

    /**
     * Used both as the logo source and as the image in the share payload.
     */
    private String shopImgUrl;
    private WebView webView;
    private ImageView logo, call,iv_share;
    private ActionDialog callDialog;


    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shop_detail);
        this.shopId = getIntent().getStringExtra("oid");
        this.findViewById(R.id.goBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Scroll offset in pixels beyond which the header switches to its solid style.
        final int transitionPx = ViewUtil.dp2px(this, 70.0F);
        ObservableScrollView scrollview = findViewById(R.id.scrollview);
        View topView = findViewById(R.id.topView);
        secrchView = this.findViewById(R.id.searchView);
        toVoucher = this.findViewById(R.id.toVoucher);
        // The solid style is applied only while scrolling past the threshold T, and the clear
        // style only when scrolling stops at or above it. Between these cases the header keeps its
        // current look: moving at y greater than T makes it solid, stopping at y not greater than
        // T clears it, and moving back to y at or below T changes nothing until scrolling goes
        // idle.
        scrollview.setOnScrollListener((x, y, idle) -> {
            if (!idle && y > transitionPx) {

                topView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                findViewById(R.id.topShader).setVisibility(View.VISIBLE);
                secrchView.setBackgroundResource(R.drawable.white_round_15);
                toVoucher.setTextColor(Color.WHITE);
                toVoucher.setBackgroundResource(R.drawable.white_stroke_2);
            } else if (idle && y <= transitionPx) {

                // Alpha 00 makes the header background fully transparent over the banner.
                topView.setBackgroundColor(Color.parseColor("#00ffffff"));
                findViewById(R.id.topShader).setVisibility(View.GONE);
                secrchView.setBackgroundResource(R.drawable.deffffff_round_15);
                toVoucher.setTextColor(Color.parseColor("#D40F3D"));
                toVoucher.setBackgroundResource(R.drawable.d40f3d_stroke_2);
            }
        });

        banner = findViewById(R.id.banner);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.DepthPage);
        //是否自动播放
        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(5000);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(BannerConfig.CENTER);


        logo = this.findViewById(R.id.logo);
        name = this.findViewById(R.id.name);
        toFollow = this.findViewById(R.id.toFollow);
        fansNum = this.findViewById(R.id.fansNum);
        addr = this.findViewById(R.id.addr);
        call = this.findViewById(R.id.call);
        tabAll = this.findViewById(R.id.tabAll);
        webView = this.findViewById(R.id.webView);

        tabClass=this.findViewById(R.id.tabClass);
        // The shop id goes under the key "id" here, while the coupon and goods-list screens
        // receive it as "oid".
        tabClass.setOnClickListener(v -> {
            Intent intent=new Intent(ShopDetailActivity.this,ShopClassificationActivity.class);
            intent.putExtra("id",shopId);
            startActivity(intent);
        });

        // The WebView client and the "App" interface have to be in place before a detail URL is
        // loaded, or the resize callback has nothing to call.
        setupWebView();
        //电话弹窗
        callDialog = new ActionDialog(this, phoneStr, "取消", "拨打");
        callDialog.getRightText().setTextColor(Color.parseColor("#333333"));
        callDialog.setOnActionClickListener(new ActionDialog.OnActionClickListener() {
            @Override
            public void onRightClick() {
                // Dials whatever phoneStr holds at click time, which is the shop's phone once the
                // detail has loaded.
                StringUtil.doCallTo(ShopDetailActivity.this, phoneStr);

            }

            @Override
            public void onLeftClick() {

            }
        });
        iv_share = findViewById(R.id.iv_share);
        // The shared text comes from the displayed name and address, and the link is
        // ShareUtil.shareShopUrl followed by the shop id; any exception is dropped, so a failed
        // share does nothing visible.
        iv_share.setOnClickListener(v -> {
            try {
                ShareUtil.getInstance().shareGoodShop(ShopDetailActivity.this, name.getText().toString(), addr.getText().toString(),shopImgUrl, ShareUtil.shareShopUrl+ shopId);
            } catch (Exception e) {
            }
        });

    }

    @Override
    protected void initEvent() {

        secrchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShopDetailActivity.this, SearchActivity.class);
                intent.putExtra("intentType", 1);
                intent.putExtra("shopId", shopId);
                startActivity(intent);
            }
        });
        //领券
        toVoucher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShopDetailActivity.this, CouponShopActivity.class);
                intent.putExtra("oid", shopId);
                startActivity(intent);
            }
        });
        toFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(App.userid)) {
                    Intent intent = new Intent(ShopDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    // The request type is "0" when not yet followed and "1" for any other status.
                    // The button stays unclickable until updateColState restores it, which stops
                    // repeated taps from sending duplicate requests.
                    if ("0".equals(followStatus)) {
                        toFollow.setClickable(false);
                        updateColState("0");
                    } else {
                        toFollow.setClickable(false);
                        updateColState("1");
                    }
                }
            }
        });


        findViewById(R.id.locateImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the device location held by MainActivity.instance, the shop's coordinates
                // and both place labels to AMapUtil.invokingGD; the address text does the same
                // below.
                AMapUtil.invokingGD(ShopDetailActivity.this, MainActivity.instance.getLocateLat(), MainActivity.instance.getLocateLng(),
                        shopLat, shopLng, "我的位置", shopName);
            }
        });


        addr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AMapUtil.invokingGD(ShopDetailActivity.this, MainActivity.instance.getLocateLat(), MainActivity.instance.getLocateLng(),
                        shopLat, shopLng, "我的位置", shopName);
            }
        });


        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callDialog.show();
            }
        });

        tabAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShopDetailActivity.this, ClassifyGoodsListActivity.class);
                intent.putExtra("intentType", 2);
                intent.putExtra("text", "全部商品");
                intent.putExtra("oid", shopId);
                startActivity(intent);
            }
        });


    }

    @Override
    protected void initData() {
        // These controls stay disabled until getDetail parses a response successfully; without a
        // network, getDetail does nothing and they remain disabled.
        secrchView.setEnabled(false);
        toVoucher.setEnabled(false);
        toFollow.setEnabled(false);
        findViewById(R.id.locateImg).setEnabled(false);
        addr.setEnabled(false);
        tabAll.setEnabled(false);
        getDetail();
    }


    private void setupWebView() {

        // JavaScript must be on for the injected resize call, and the wide viewport with overview
        // mode fits the page to the view's width.
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true);
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above, http resources are allowed on https pages in compatibility
            // mode.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LoggerUtil.e("webView url", url);
                if (isWebUrl(url)) {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // After each page finishes loading, the body height is sent back to resize through
                // the "App" interface.
                webView.loadUrl("javascript:App.resize(document.body.getBoundingClientRect().height)");
                super.onPageFinished(view, url);
            }
        });
        // Exposes this activity to page scripts as "App".
        webView.addJavascriptInterface(this, "App");
    }

    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    private void getDetail() {
        // Without a network nothing is requested and no message is shown.
        if (NetUtil.isNetWorking(getApplicationContext())) {
            ThreadPoolManager.getInstance().getNetThreadPool().execute(() ->
                    httpInterface.getShopDetail(shopId, new MApiResultCallback() {
                        @Override
                        public void onFinish(String result) {
                        }

                        @Override
                        public void onSuccess(String result) {
                            try {
                                // Malformed JSON throws here and falls through to the catch toast.
                                Define.ShopDetail shopDetailBean = JSON.parseObject(result, Define.ShopDetail.class);
                                // The banner gets images only when the list is non-empty;
                                // otherwise it is left without images.
                                if (null != shopDetailBean.shopPics && shopDetailBean.shopPics.size() > 0) {
                                    ArrayList<String> urlList = new ArrayList<>(shopDetailBean.shopPics);
                                    banner.setImages(urlList);
                                    banner.start();
                                }

                                shopName = shopDetailBean.shopName;
                                name.setText(shopDetailBean.shopName);

                                shopImgUrl = shopDetailBean.shopImg;

                                Glide.with(getApplicationContext())
                                        .applyDefaultRequestOptions(new RequestOptions()
                                                .error(R.mipmap.shop_pd))
                                        .load(shopImgUrl)
                                        .into(logo);

                                followStatus = shopDetailBean.shopCollect;
                                if ("1".equals(followStatus)) {
                                    toFollow.setText("已关注");
                                } else {
                                    toFollow.setText("关注");
                                }

                                int collectNum = shopDetailBean.collectNum;
                                String collectNumStr = "";

                                DecimalFormat decimalFormat = new DecimalFormat("##0.00");
                                // Counts above 10000 are shown in units of ten thousand with two
                                // decimals.
                                if (collectNum > 10000) {
                                    // For example, 15678 becomes "1.57万粉丝" and 25000 becomes
                                    // "2.50万粉丝", while exactly 10000 stays "10000粉丝".
                                    collectNumStr = decimalFormat.format(collectNum / 10000.00);
                                    collectNumStr = collectNumStr + "万粉丝";
                                } else {
                                    collectNumStr = collectNum + "粉丝";
                                }
                                fansNum.setText(collectNumStr);

                                String province = shopDetailBean.province;
                                String city = shopDetailBean.city;
                                String area = shopDetailBean.area;
                                String address = shopDetailBean.address;
                                // The parts are joined with no separator, and a null part shows as
                                // "null" through string concatenation.
                                addr.setText(province + city + area + address);

                                shopLat = shopDetailBean.latitude;
                                shopLng = shopDetailBean.longitude;

                                phoneStr = shopDetailBean.phone;
                                callDialog.getTitleText().setText(phoneStr);

                                String detail = shopDetailBean.shopDetail;
                                Log.e("连接................", detail + "");
                                // Only an http or https detail value is loaded; anything else
                                // leaves the WebView empty.
                                if (isWebUrl(detail)) {
                                    webView.loadUrl(detail);
                                }
                                int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                                int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                                webView.measure(w, h);

                                // Any exception above goes to the catch below, which says so and
                                // leaves these controls disabled.
                                secrchView.setEnabled(true);
                                toVoucher.setEnabled(true);
                                toFollow.setEnabled(true);
                                findViewById(R.id.locateImg).setEnabled(true);
                                addr.setEnabled(true);
                                tabAll.setEnabled(true);

                            } catch (Exception e) {
                                showToast("加载失败，请重试");
                            }
                        }

                        @Override
                        public void onError(Call call, Exception ex) {
                            // Transport errors and server failures show the same retry message and
                            // leave the controls disabled.
                            showToast("加载失败，请重试");
                        }

                        @Override
                        public void onFail(String result) {
                            showToast("加载失败，请重试");
                        }
                    }));

        }
    }

    /**
     * 修改关注状态
     */
    public void updateColState(final String type) {
        // The type value is passed to the server unchanged; the local toggle below depends only on
        // followStatus.
        if (NetUtil.isNetWorking(getApplicationContext())) {
            ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    httpInterface.updateStoreColState(shopId, type, new MApiResultCallback() {
                        @Override
                        public void onFinish(String result) {
                            // Clicks are re-enabled here, whether the request succeeded or not.
                            toFollow.setClickable(true);
                        }

                        @Override
                        public void onSuccess(String result) {
                            try {
                                // A success flips the local state: "0" becomes "1" with the
                                // followed label, and any other value becomes "0".
                                if ("0".equals(followStatus)) {
                                    followStatus = "1";
                                    toFollow.setText("已关注");
                                    showToast("已关注");
                                } else {
                                    followStatus = "0";
                                    toFollow.setText("关注");
                                    showToast("取消关注成功");
                                }

                            } catch (Exception e) {
                            }
                        }

                        // Errors and failures leave followStatus and the label unchanged.
                        @Override
                        public void onError(Call call, Exception ex) {
                        }

                        @Override
                        public void onFail(String result) {
                        }
                    });
                }
            });
        } else {
            // With no network no callback will run, so clicks are re-enabled immediately.
            toFollow.setClickable(true);
        }

    }


    @JavascriptInterface
    @SuppressWarnings("unused")
    public void resize(final float height) {
        // WebView calls interface methods off the UI thread, so the layout change is posted to it.
        // For example, 500 CSS pixels at a density of 2.0 become a height of 1000 pixels.
        runOnUiThread(() -> {
            // CSS pixels are scaled by screen density. The width is the full screen width.
            webView.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, (int) (height * getResources().getDisplayMetrics().density)));
        });
    }


}
