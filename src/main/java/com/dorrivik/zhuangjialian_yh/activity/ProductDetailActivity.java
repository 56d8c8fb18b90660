/*
 * Shows one product's detail page and lets the user follow its shop, collect it, add it to the
 * cart or buy it directly. The product id comes from the launching intent, and getGoodsDetail runs
 * on every onResume. That load fills the banner, title, price, shop block, spec popup, comments
 * and detail images, and it stores shopId, freight, shop name and phone for later clicks. The cart
 * and buy-now buttons open the same spec popup, and popType decides what its confirm button does.
 * The collect and follow toggles disable their button until the request finishes, then flip a
 * local flag on success.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorrivik.zhuangjialian_yh.App;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.Util.LoggerUtil;
import com.dorrivik.zhuangjialian_yh.Util.NetUtil;
import com.dorrivik.zhuangjialian_yh.Util.ShareUtil;
import com.dorrivik.zhuangjialian_yh.Util.StatusBarUtil;
import com.dorrivik.zhuangjialian_yh.Util.StringUtil;
import com.dorrivik.zhuangjialian_yh.Util.ViewUtil;
import com.dorrivik.zhuangjialian_yh.adapter.EvalAdapter;
import com.dorrivik.zhuangjialian_yh.adapter.FlowLayoutManager;
import com.dorrivik.zhuangjialian_yh.adapter.GlideImageLoader;
import com.dorrivik.zhuangjialian_yh.adapter.PicAdapter;
import com.dorrivik.zhuangjialian_yh.adapter.RadioAdapter;
import com.dorrivik.zhuangjialian_yh.adapter.SpaceItemDecoration;
import com.dorrivik.zhuangjialian_yh.bean.Define;
import com.dorrivik.zhuangjialian_yh.bean.ShopListReqBean;
import com.dorrivik.zhuangjialian_yh.bean.eventbus.ShopCartRefresh;
import com.dorrivik.zhuangjialian_yh.thread.MApiResultCallback;
import com.dorrivik.zhuangjialian_yh.thread.ThreadPoolManager;
import com.dorrivik.zhuangjialian_yh.view.ActionDialog;
import com.dorrivik.zhuangjialian_yh.view.HeadPopuWindow;
import com.dorrivik.zhuangjialian_yh.view.ObservableScrollView;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * initEvent reads views found in initView, such as bShop, follow and popOk, so initView has to run
 * before initEvent or the listener setup throws NullPointerException.
 */
public class ProductDetailActivity extends BaseActivity{

    private Banner banner;
    private TextView indicator;
    private TextView price;
    private TextView ptitle;
    private ImageView shopLogo;
    private TextView shopName;
    private TextView follow;
    private TextView evalMore;
    private RecyclerView evalRecycler;
    private LinearLayout shopView;
    private TextView detailContent;
    private RecyclerView detailRecycler;
    private TextView bShop;
    private TextView bClient;
    private TextView bCol;
    private TextView bAddCar;
    private TextView bBuyNow;
    /**
     * Read from the intent extra "oid" in initView, and null if that extra is missing. It is sent
     * with the detail load, the goods collect toggle and the cart add, and it is appended to the
     * share link.
     */
    private String productId="";
    private String goodsImage="";
    private String shopId="";
    /**
     * Raw freight string from the detail response; it is parsed to a number only when an order is
     * built in the buy-now path.
     */
    private String freight="";
    private String shopNameStr="";
    /**
     * Mirrors the response's shopCollect, true only for exactly "1". The follow click sends "1"
     * while this is true and "0" otherwise, and a successful request inverts it.
     */
    private boolean followStatus=false;
    /**
     * Same scheme as followStatus, but for the product collect button, driven by goodsCollect and
     * updateGoodsColState.
     */
    private boolean colStatus=false;
    /**
     * Shared by the banner and the page indicator; its size is the denominator shown in the
     * indicator text.
     */
    private List<String> bannerData=new ArrayList<>();
    private List<Define.EvalItem>evalData=new ArrayList<>();
    private EvalAdapter evalAdapter;
    private ArrayList<String>detailData=new ArrayList<>();
    private PicAdapter detailAdapter;
    private int popType=1;//1加入购物车 2立即购买
    private View popAdd ;
    private TextView popNum ;
    private View popMinus ;
    private RecyclerView popRecycler ;
    private RadioAdapter popAdapter;
    /**
     * Spec options rebuilt from specList. Positions line up with popAdapter's checked index, which
     * popOk, the item click and popAdd all use to look up the chosen spec.
     */
    private List<Define.SecondClassify> typeData=new ArrayList<>();
    private FlowLayoutManager popLayoutManager;
    private HeadPopuWindow choosePop;
    /**
     * Quantity in the spec popup. It starts at 1, minus never takes it below 1, plus has no upper
     * bound, and a reload does not reset it.
     */
    private int popNumValue=1;
    private ImageView popImg ;
    private TextView popTitle ;
    private TextView popPrice;
    private TextView guige ;
    private View popOk;
    private ActionDialog callDialog;
    /**
     * Placeholder until the detail load replaces it with the shop phone; the call dialog title and
     * the dial action both use it.
     */
    private String phoneStr="未知";
    /**
     * Builds all views and the spec popup once and attaches the scroll-driven header switch; no
     * data is loaded here.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_product_detail);
        setTopPrimaryColor(103);
        StatusBarUtil.setTranslucentForImageView(this,null);
        StatusBarUtil.StatusBarLightMode(ProductDetailActivity.this);
        // The childStatus view is shown from API 19 (KITKAT) up and hidden below that.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            findViewById(R.id.childStatus).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.childStatus).setVisibility(View.GONE);
        }
        // The product id is read here, before any request uses it.
        productId=getIntent().getStringExtra("oid");
        ImageView goBack=findViewById(R.id.goBack);
        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        banner=findViewById(R.id.banner);
        indicator=findViewById(R.id.indicator);
        // bannerData is still empty at this point, so the indicator starts as "1/0" until images
        // arrive.
        indicator.setText("1/"+bannerData.size());
        // The banner starts with an empty list, and getGoodsDetail later fills it through
        // banner.update.
        banner.setImages(bannerData);
        banner.setImageLoader(new GlideImageLoader());
        banner.setBannerAnimation(Transformer.DepthPage);
        banner.setBannerStyle(BannerConfig.NOT_INDICATOR);
        banner.isAutoPlay(true);
        banner.setDelayTime(5000);
        banner.setIndicatorGravity(BannerConfig.RIGHT);
        banner.start();
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // position is zero-based, so +1 is needed; the third of five images shows "3/5".
                indicator.setText((position+1)+"/"+bannerData.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        price=findViewById(R.id.price);
        ptitle=findViewById(R.id.ptitle);
        shopLogo=findViewById(R.id.shopLogo);
        shopName=findViewById(R.id.shopName);
        follow=findViewById(R.id.follow);
        evalMore=findViewById(R.id.evalMore);
        evalRecycler=findViewById(R.id.evalRecycler);
        LinearLayoutManager lm=new LinearLayoutManager(this);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        // Nested scrolling is turned off on both lists so the outer ObservableScrollView does all
        // the scrolling and the lists lay out at full height inside it.
        evalRecycler.setLayoutManager(lm);
        evalRecycler.setNestedScrollingEnabled(false);
        evalAdapter=new EvalAdapter(this,evalData);
        evalRecycler.setAdapter(evalAdapter);
        detailContent=findViewById(R.id.detailContent);
        detailRecycler=findViewById(R.id.detailRecycler);
        detailRecycler.setNestedScrollingEnabled(false);
        detailRecycler.setLayoutManager(new LinearLayoutManager(this));
        detailAdapter=new PicAdapter(this);
        detailRecycler.setAdapter(detailAdapter);
        bShop=findViewById(R.id.bShop);
        bClient=findViewById(R.id.bClient);
        bCol=findViewById(R.id.bCol);
        bAddCar=findViewById(R.id.bAddCar);
        bBuyNow=findViewById(R.id.bBuyNow);
        // The popup layout is inflated with no parent, and its child views are kept in fields so
        // each detail load can fill title, image, price and specs.
        View choosePopView= getLayoutInflater().inflate(R.layout.pop_choose_type, null);
        popImg=choosePopView.findViewById(R.id.img);
        popTitle=choosePopView.findViewById(R.id.title);
        popPrice=choosePopView.findViewById(R.id.price);
        guige=choosePopView.findViewById(R.id.guige);
        popRecycler=choosePopView.findViewById(R.id.recyclerView);
        popLayoutManager=new FlowLayoutManager();
        // Spacing values are given in dp and converted to pixels: 0, 6, 10 and 6 dp.
        popRecycler.addItemDecoration(new SpaceItemDecoration(ViewUtil.dp2px(getApplicationContext(),0),ViewUtil.dp2px(getApplicationContext(),6),ViewUtil.dp2px(getApplicationContext(),10),ViewUtil.dp2px(getApplicationContext(),6)));
        popRecycler.setLayoutManager(popLayoutManager);
        popRecycler.setNestedScrollingEnabled(false);
        popAdapter=new RadioAdapter(R.layout.item_radio_type,typeData);
        popRecycler.setAdapter(popAdapter);
        popMinus=choosePopView.findViewById(R.id.minus);
        popNum=choosePopView.findViewById(R.id.num);
        popAdd=choosePopView.findViewById(R.id.add);
        popOk=choosePopView.findViewById(R.id.ok);
        choosePop=new HeadPopuWindow(this,choosePopView);
        // The dialog is created while phoneStr still holds its placeholder; getGoodsDetail later
        // overwrites the title text through getTitleText.
        callDialog=new ActionDialog(ProductDetailActivity.this,phoneStr,"取消","拨打");
        callDialog.setOnActionClickListener(new ActionDialog.OnActionClickListener() {
            @Override
            public void onRightClick() {
                // phoneStr is read at click time, so the number loaded last is dialed, not the one
                // passed when the dialog was built.
                StringUtil.doCallTo(ProductDetailActivity.this,phoneStr);
            }

            @Override
            public void onLeftClick() {

            }
        });
        // Scroll threshold in pixels; at density 3, 70 dp gives 210 px.
        final int move_distance= ViewUtil.dp2px(ProductDetailActivity.this,70);
        ObservableScrollView scrollView=findViewById(R.id.scrollview);
        final View topView=findViewById(R.id.topView);
        final TextView topTitle=findViewById(R.id.topTitle);
        scrollView.setOnScrollListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScroll(int scrollX, int scrollY, boolean clamp) {
                // The opaque header style is applied only when clamp is false and scrollY is past
                // the threshold, and the transparent style only when clamp is true and scrollY is
                // within it. Other combinations leave the header unchanged, so with a 210 px
                // threshold, scrollY 300 with clamp false turns the header opaque.
                if(!clamp&&scrollY>move_distance){
                    topView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    findViewById(R.id.topShader).setVisibility(View.VISIBLE);
                    topTitle.setVisibility(View.VISIBLE);
                    StatusBarUtil.setTranslucentForImageView(ProductDetailActivity.this,null);
                    goBack.setImageResource(R.mipmap.nav_back_white);
                }else if(clamp&&scrollY<=move_distance){
                    // Alpha 00 makes the header fully transparent over the banner.
                    topView.setBackgroundColor(Color.parseColor("#00ffffff"));
                    findViewById(R.id.topShader).setVisibility(View.GONE);
                    topTitle.setVisibility(View.GONE);
                    StatusBarUtil.StatusBarLightMode(ProductDetailActivity.this);
                    goBack.setImageResource(R.mipmap.detail_back);
                }
            }
        });
    }

    /**
     * Wires every click handler. Handlers that use shopId, freight or typeData act on whatever the
     * latest detail load stored, and until then they see the empty defaults.
     */
    @Override
    protected void initEvent() {
        shopView=findViewById(R.id.shopView);
        shopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // shopId stays "" until a detail load sets it, so an earlier click opens the shop
                // page with an empty id.
                Intent intent=new Intent(ProductDetailActivity.this,ShopDetailActivity.class);
                intent.putExtra("oid",shopId);
                startActivity(intent);
            }
        });
        bShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(ProductDetailActivity.this,ShopDetailActivity.class);
                intent.putExtra("oid",shopId);
                startActivity(intent);
            }
        });
        follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a user id it opens login and sends nothing. onResume then reloads the
                // detail, which refreshes followStatus for the logged-in user.
                if(TextUtils.isEmpty(App.userid)){
                    Intent intent=new Intent(ProductDetailActivity.this,LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                // Blocks repeat taps while the request runs. updateShopColState re-enables the
                // button in onFinish, or directly when there is no network.
                follow.setClickable(false);
                // The current state is sent: "1" while followed and "0" while not, and the
                // request's success flips followStatus.
                if(followStatus==true){
                    updateShopColState("1");
                }else{
                    updateShopColState("0");
                }
            }
        });
        evalMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(ProductDetailActivity.this,ProductEvalListActivity.class);
                intent.putExtra("oid",productId);
                startActivity(intent);
            }
        });
        bCol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(TextUtils.isEmpty(App.userid)){
                    Intent intent=new Intent(ProductDetailActivity.this,LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                // Same double-tap guard as the follow button, released by updateGoodsColState.
                bCol.setClickable(false);
                if(colStatus==true){
                    updateGoodsColState("1");
                }else{
                    updateGoodsColState("0");
                }
            }
        });
        bAddCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // popType has to be set before the popup shows, because popOk reads it only at
                // confirm time.
                popType=1;
                choosePop.show();
            }
        });
        bBuyNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popType=2;
                choosePop.show();
            }
        });
        popOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Login is checked only at confirm time, so guests can still browse specs and
                // quantity in the popup.
                if(TextUtils.isEmpty(App.userid)){
                    Intent intent=new Intent(ProductDetailActivity.this,LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                // -1 means no spec is checked; after any load with a non-empty spec list, index 0
                // is preselected.
                if(popAdapter.getCurrentCheck()==-1){
                    showToast("请先选择商品规格");
                    return;
                }
                // The popup is dismissed before either branch runs, including the stock-message
                // branch.
                choosePop.dismiss();
                switch (popType){
                    case 1:
                        if(popNumValue>0){
                            // popOk stays unclickable until addToShopCal finishes or finds no
                            // network.
                            popOk.setClickable(false);
                            // The spec id comes from typeData at the checked index, and the count
                            // is sent as a decimal string.
                            addToShopCal(typeData.get(popAdapter.getCurrentCheck()).id,""+popNumValue);
                        }else{
                            showToast("商品库存不足~");
                        }
                        break;
                    case 2:
                        // Builds a one-shop, one-item order from the loaded shop fields and the
                        // chosen spec, quantity, title and image.
                        ShopListReqBean shopListReqBean=new ShopListReqBean();
                        shopListReqBean.setShopId(shopId);
                        shopListReqBean.setShopName(shopNameStr);
                        shopListReqBean.setFreight(freight);
                        ArrayList<ShopListReqBean.GoodsListReqBean>goodsListReqBeans=new ArrayList<>();
                        ShopListReqBean.GoodsListReqBean goodsListReqBean=new ShopListReqBean.GoodsListReqBean();
                        goodsListReqBean.setGoodsId(productId);
                        goodsListReqBean.setSpecifId(typeData.get(popAdapter.getCurrentCheck()).id);
                        goodsListReqBean.setCount(""+popNumValue);
                        goodsListReqBean.setGoodsTitle(popTitle.getText().toString().trim());
                        goodsListReqBean.setGoodsImage(goodsImage);
                        goodsListReqBean.setSpecifName(typeData.get(popAdapter.getCurrentCheck()).name);
                        String currentPrice=typeData.get(popAdapter.getCurrentCheck()).price;
                        goodsListReqBean.setSpecifPrice(currentPrice);
                        goodsListReqBeans.add(goodsListReqBean);
                        shopListReqBean.setGoodsList(goodsListReqBeans);
                        shopListReqBean.setPurchaseNum(popNumValue);

                        // Double.parseDouble already accepts integer text, and the Integer
                        // fallback is tried only after it fails. If both fail, as for null, "" or
                        // non-numeric text, the price stays 0.
                        double currentPriceDouble=0;
                        try{
                            currentPriceDouble=Double.parseDouble(currentPrice);
                        }catch (Exception e){
                            try{
                                currentPriceDouble=Integer.parseInt(currentPrice)*1.0d;
                            }catch (Exception e2){

                            }
                        }
                        // The same parsing is used for freight; an empty or missing freight gives
                        // 0, so the total is just price times quantity.
                        double  freightValue=0;
                        try{
                            freightValue=Double.parseDouble(freight);
                        }catch (Exception e){
                            try{
                                freightValue=Integer.parseInt(freight)*1.0d;
                            }catch (Exception e2){

                            }
                        }
                        // Freight is added once per order, not per item.
                        shopListReqBean.setPurchaseSumPrice(popNumValue * currentPriceDouble + freightValue);
                        // The same total as text; for example 3 × 12.5 + 6.0 gives 43.5 and the
                        // string "43.5".
                        shopListReqBean.setOderPrice(popNumValue * currentPriceDouble + freightValue+"");

                        ArrayList<ShopListReqBean>data=new ArrayList<>();
                        data.add(shopListReqBean);
                        Intent intent=new Intent(ProductDetailActivity.this,SubmitOrderActivity.class);
                        // The order goes to SubmitOrderActivity as a one-element list, and the
                        // numeric total goes separately as orderPrice.
                        intent.putExtra("bean",data);
                        intent.putExtra("orderPrice",currentPriceDouble*popNumValue+freightValue);
                        LoggerUtil.e(data.size()+"");
                        LoggerUtil.e(data.toString());
                        startActivity(intent);
                        break;
                }
            }
        });
        popAdapter.setOnMyItemClickListener(new RadioAdapter.onMyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The price is taken from the adapter's checked index rather than from the clicked
                // position.
                String currentPrice=typeData.get(popAdapter.getCurrentCheck()).price;
                // The price is formatted by StringUtil.sortPrice and shown with a "¥ " prefix,
                // matching the main price line.
                popPrice.setText("¥ "+StringUtil.sortPrice(currentPrice));
            }
        });
        popAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The increment is ignored until a spec is checked, so quantity cannot change for
                // a product with no specs loaded.
                if(popAdapter.getCurrentCheck()==-1){
                    return;
                }
                popNumValue++;
                popNum.setText(popNumValue+"");
            }
        });
        popMinus.setOnClickListener(v -> {
            // Only decrements above 1, so the quantity floor is 1.
            if(popNumValue>1){
                popNumValue--;
                popNum.setText(popNumValue+"");
            }
        });
        findViewById(R.id.iv_share).setOnClickListener(view ->{
            // The shared price is the displayed text, "¥ " prefix included, and the link is
            // ShareUtil.shareCommUrl followed by productId.
            ShareUtil.getInstance().shareGoodShop(this,ptitle.getText().toString(),price.getText().toString(),goodsImage, ShareUtil.shareCommUrl+productId);
        });
    }

    @Override
    protected void initData() {
        // Caps the spec list height once, before the popup is first shown.
        setRecyclerMaxHeight(popRecycler);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes collect and follow state, comments and specs after
        // returning from login, the shop page or the order page.
        getGoodsDetail();
    }

    /**
     * 规格弹框 适配屏幕 recyclerView最大高度为200dp
     * @param recyclerview
     */
    private void setRecyclerMaxHeight(final RecyclerView recyclerview){
        // The listener removes itself before changing layout params, so the relayout that
        // setLayoutParams triggers does not run it again. The height is then fixed: at density 3
        // the cap is 600 px, so a list measured at 900 px becomes 600 and one at 400 px stays 400.
        recyclerview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewGroup.LayoutParams vp = recyclerview.getLayoutParams();
                recyclerview.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if(recyclerview.getHeight()>ViewUtil.dp2px(getApplicationContext(),200)){
                    vp.height= ViewUtil.dp2px(getApplicationContext(),200);
                }else{
                    vp.height=recyclerview.getHeight();
                }
                recyclerview.setLayoutParams(vp);
            }
        });
    }

    /*
    * 获取商品详情
    * */

    private void getGoodsDetail(){
        // Without a network it returns silently: no toast and no retry, and the screen keeps its
        // last data.
        if(NetUtil.isNetWorking(getApplicationContext())){
            ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    httpInterface.getGoodsDetail(productId,new MApiResultCallback(){
                        @Override
                        public void onSuccess(String result) {
                            Log.e("商品内容",result);
                            try {
                                // Any exception in this block, such as a parse failure or a null
                                // goodsDetail, shows a retry toast. Fields already updated before
                                // the throw keep their new values.
                                Define.GoodsDetail goodsDetail=JSON.parseObject(result,Define.GoodsDetail.class);
                                if(goodsDetail.goodsPics!=null&&!goodsDetail.goodsPics.isEmpty()){
                                    bannerData.clear();
                                    bannerData.addAll(goodsDetail.goodsPics);
                                    // The banner gets a copy of bannerData, not the list itself.
                                    banner.update(new ArrayList<>(bannerData));
                                }else{
                                    // Only the indicator changes here; bannerData and the banner
                                    // keep the images from any earlier load.
                                    indicator.setText("0/0");
                                }
                                String goodsTitle = goodsDetail.goodsTitle;
                                // Concatenating with "" turns a null title into the text "null"
                                // rather than throwing.
                                ptitle.setText(goodsTitle+"");
                                popTitle.setText(goodsTitle+"");
                                String priceStr = goodsDetail.goodsPrice;
                                price.setText("¥ "+ StringUtil.sortPrice(priceStr));
                                goodsImage = goodsDetail.goodsImage;
                                if(TextUtils.isEmpty(goodsImage)){
                                    popImg.setImageResource(R.mipmap.classify_pd);
                                }else{
                                    Glide.with(getApplicationContext()).applyDefaultRequestOptions(new RequestOptions().error(R.mipmap.classify_pd)).load(goodsImage).into(popImg);
                                }
                                // Only exactly "1" counts as collected; null or any other value
                                // shows the empty star.
                                colStatus = "1".equals(goodsDetail.goodsCollect);
                                if(colStatus){
                                    bCol.setCompoundDrawablesRelativeWithIntrinsicBounds(0,R.mipmap.star_sec,0,0);
                                }else{
                                    bCol.setCompoundDrawablesRelativeWithIntrinsicBounds(0,R.mipmap.star_un_sec,0,0);
                                }
                                // The detail image list is cleared on every load, so a response
                                // without images empties the list.
                                detailData.clear();
                                if(goodsDetail.goodsDetailUrl!=null&&!goodsDetail.goodsDetailUrl.isEmpty()){
                                    detailData.addAll(goodsDetail.goodsDetailUrl);
                                }
                                detailAdapter.refresh(detailData);
                                shopId = goodsDetail.shopId;
                                bShop.setEnabled(true);
                                shopNameStr = goodsDetail.shopName;
                                shopName.setText(shopNameStr+"");
                                String  shopImg=goodsDetail.shopImg;
                                if(TextUtils.isEmpty(shopImg)){
                                    shopLogo.setImageResource(R.mipmap.shop_pd);
                                }else{
                                    Glide.with(getApplicationContext()).applyDefaultRequestOptions(new RequestOptions().error(R.mipmap.shop_pd)).load(shopImg).into(shopLogo);
                                }
                                // A null shopPhone becomes the string "null" through
                                // concatenation, and that is what the dialog shows and dials.
                                phoneStr = goodsDetail.shopPhone+"";
                                callDialog.getTitleText().setText(phoneStr+"");
                                // The listener is set again on each load, replacing the previous
                                // one, so the call button does nothing before the first successful
                                // load.
                                bClient.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        callDialog.show();
                                    }
                                });
                                followStatus = "1".equals(goodsDetail.shopCollect);
                                if(followStatus==true){
                                    follow.setText("已关注");
                                }else{
                                    follow.setText("关注");
                                }
                                // Stored unparsed; the buy-now path converts it, with 0 when
                                // parsing fails.
                                freight = goodsDetail.freight;
                                guige.setText(goodsDetail.guigeName+"");
                                List<Define.GoodsType>typeList=goodsDetail.specifList;
                                // An absent or empty spec list leaves the previous typeData and
                                // checked index untouched. Only a non-empty list replaces them.
                                if(typeList!=null&&!typeList.isEmpty()){
                                    typeData.clear();
                                    for (Define.GoodsType g:typeList) {
                                        Define.SecondClassify secondClassify=new Define.SecondClassify();
                                        secondClassify.id=g.specifId;
                                        secondClassify.name=g.specifName;
                                        secondClassify.price=g.specifPrice;
                                        typeData.add(secondClassify);
                                    }
                                    // The first spec is preselected and its price shown, so the
                                    // popup opens ready to confirm with spec 0 and the current
                                    // quantity.
                                    if(typeData.size()>0){
                                        popAdapter.setCurrentCheck(0);
                                        String currentPrice=typeData.get(0).price;
                                        popPrice.setText("¥ "+StringUtil.sortPrice(currentPrice));
                                    }
                                    popAdapter.notifyDataSetChanged();
                                }
                                follow.setEnabled(true);
                                evalMore.setEnabled(true);
                                bCol.setEnabled(true);
                                bBuyNow.setEnabled(true);
                                bAddCar.setEnabled(true);
                                // The comments are replaced on each load, and a null or empty
                                // commentList leaves the list empty.
                                evalData.clear();
                                if (goodsDetail.commentList != null && goodsDetail.commentList.size() > 0) {
                                    evalData.addAll(goodsDetail.commentList);
                                }
                                evalAdapter.notifyDataSetChanged();
                                // The text detail is hidden when null or empty and shown
                                // otherwise.
                                if(TextUtils.isEmpty(goodsDetail.goodsDetail)){
                                    detailContent.setVisibility(View.GONE);
                                }else{
                                    detailContent.setText(goodsDetail.goodsDetail);
                                    detailContent.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                showToast("加载失败，请重试");
                            }
                        }

                        // Failures and errors change nothing on screen and show no message.
                        @Override
                        public void onFail(String msg) {

                        }

                        @Override
                        public void onError(Call call, Exception e) {

                        }

                        @Override
                        public void onFinish(String resultStr) {

                        }
                    });
                }
            });
        }
    }

    /*
    收藏
    * */
    private void updateGoodsColState(final String type){
        if(NetUtil.isNetWorking(getApplicationContext())){
            ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    httpInterface.updateGoodsColState(productId,type,new MApiResultCallback(){
                        @Override
                        public void onSuccess(String result) {
                            // The local flag is flipped without reading the response body, so the
                            // star reflects the toggle sent, not a state the server reports.
                            colStatus=!colStatus;
                            if(colStatus){
                                bCol.setCompoundDrawablesRelativeWithIntrinsicBounds(0,R.mipmap.star_sec,0,0);
                            }else{
                                bCol.setCompoundDrawablesRelativeWithIntrinsicBounds(0,R.mipmap.star_un_sec,0,0);
                            }
                        }

                        @Override
                        public void onFail(String msg) {

                        }

                        @Override
                        public void onError(Call call, Exception e) {

                        }

                        @Override
                        public void onFinish(String resultStr) {
                            // onFinish re-enables the button, so a failed request still lets the
                            // user try again.
                            bCol.setClickable(true);
                        }
                    });
                }
            });
        }else{
            // No callback runs without a network, so the button is re-enabled here instead.
            bCol.setClickable(true);
        }
    }

    /*收藏店铺*/
    private void updateShopColState(final String type){
        if(NetUtil.isNetWorking(getApplicationContext())){
            ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    httpInterface.updateStoreColState(shopId,type,new MApiResultCallback(){
                        @Override
                        public void onSuccess(String result) {
                            // Same flip-on-success rule as the collect toggle, with a toast that
                            // matches the new state.
                            followStatus=!followStatus;
                            if(followStatus==true){
                                follow.setText("已关注");
                                showToast("关注成功");
                            }else{
                                follow.setText("关注");
                                showToast("取消关注成功");
                            }
                        }

                        @Override
                        public void onFail(String msg) {

                        }

                        @Override
                        public void onError(Call call, Exception e) {

                        }

                        @Override
                        public void onFinish(String resultStr) {
                            // Re-enables follow for every outcome that reaches onFinish.
                            follow.setClickable(true);
                        }
                    });
                }
            });
        }else{
            follow.setClickable(true);
        }
    }

    /**
     * Sends the product, spec id and count to the cart. On success it posts ShopCartRefresh on the
     * default EventBus so cart subscribers can reload, and it re-enables popOk when the request
     * finishes.
     */
    private void addToShopCal(final String typeid, final String count){
        if(NetUtil.isNetWorking(getApplicationContext())){
            ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    httpInterface.addShopCar(productId,typeid,count,new MApiResultCallback(){
                        @Override
                        public void onSuccess(String result) {
                            showToast("添加成功，已经在购物车等着亲啦~");
                            EventBus.getDefault().post(new ShopCartRefresh());
                        }

                        @Override
                        public void onFail(String msg) {

                        }

                        @Override
                        public void onError(Call call, Exception e) {

                        }

                        @Override
                        public void onFinish(String resultStr) {
                            popOk.setClickable(true);
                        }
                    });
                }
            });
        }else{
            // Without a network no request is made, and popOk is re-enabled immediately.
            popOk.setClickable(true);
        }
    }
}
