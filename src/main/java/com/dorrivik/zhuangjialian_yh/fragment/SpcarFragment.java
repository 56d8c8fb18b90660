/*
 * Shows the logged-in user's shopping cart as an expandable list grouped by shop, fetching it
 * through HttpInterface on the shared network thread pool and reloading it on pull-down, on a
 * ShopCartRefresh event, and after every successful delete. ShopCartAdapter holds the list, each
 * item's check flag and the delete mode, and reports changes back through its listener, which this
 * fragment turns into the total price text, the select-all icon, quantity edits and delete
 * requests. The bottom button reads the adapter's delete mode: in delete mode it removes checked
 * goods, otherwise it builds per-shop order requests and opens SubmitOrderActivity. initViews must
 * run first, because it binds the views and creates the adapter and httpInterface that the
 * handlers rely on.
 */
package com.dorrivik.zhuangjialian_yh.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorrivik.zhuangjialian_yh.App;
import com.dorrivik.zhuangjialian_yh.MainActivity;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.Util.StringUtil;
import com.dorrivik.zhuangjialian_yh.activity.SubmitOrderActivity;
import com.dorrivik.zhuangjialian_yh.adapter.ShopCartAdapter;
import com.dorrivik.zhuangjialian_yh.bean.BaseBeanResult;
import com.dorrivik.zhuangjialian_yh.bean.BaseListBean;
import com.dorrivik.zhuangjialian_yh.bean.GoodsListBean;
import com.dorrivik.zhuangjialian_yh.bean.ShopListReqBean;
import com.dorrivik.zhuangjialian_yh.bean.eventbus.ShopCartRefresh;
import com.dorrivik.zhuangjialian_yh.thread.HttpInterface;
import com.dorrivik.zhuangjialian_yh.thread.MApiResultCallback;
import com.dorrivik.zhuangjialian_yh.thread.ThreadPoolManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 购物车
 */
public class SpcarFragment extends BaseLazyFragment implements View.OnClickListener {

    /**
     * Pull-to-refresh container; each pull calls getMyCart, and the request's onFinish callback
     * stops the indicator.
     */
    private SmartRefreshLayout refreshLayout;
    private ExpandableListView expand_list;
    private TextView tv_submit;

    /**
     * Created in initEvent. It owns the cart groups, the per-item check flags and the delete mode,
     * which onClick, deleteAllCheck and goSubmitOrderActivity all read back.
     */
    private ShopCartAdapter adapter;

    private TextView tv_check, tv_go_main;
    private TextView tv_price;
    private TextView tv_right_text;

    /**
     * Placeholder shown in place of ll_view and ll_bottom when the cart is empty or no user id is
     * set.
     */
    private View in_empty;
    /**
     * Created in initViews after the views are bound and before the first getMyCart, which needs
     * it.
     */
    private HttpInterface httpInterface;
    private LinearLayout ll_view, ll_bottom;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Paired with the unregister in onDestroy; ShopCartRefresh events posted on the default
        // bus reach onShopCartRefresh.
        EventBus.getDefault().register(this);
        initView(rootView);
        httpInterface = new HttpInterface(getActivity());
        // Must follow initView, because it attaches listeners to the views found there. It must
        // also precede getMyCart, whose success callback calls adapter.refresh.
        initEvent();
        initData();
        getMyCart();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reacts only to becoming visible; hiding the fragment leaves the state as it is.
        if (!isHidden()) {
            adapter.setDelete(false);
            if (adapter.isDelete()) {
                tv_right_text.setText("完成");
                tv_submit.setText("删除");
            } else {
                tv_right_text.setText("编辑");
                tv_submit.setText("提交");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.setDelete(false);
        if (adapter.isDelete()) {
            tv_right_text.setText("完成");
            tv_submit.setText("删除");
        } else {
            tv_right_text.setText("编辑");
            tv_submit.setText("提交");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_spcar;
    }

    public void initView(View view) {
        // The childStatus view is shown only on API 19 (KitKat) and above.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            rootView.findViewById(R.id.childStatus).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.childStatus).setVisibility(View.VISIBLE);
        }
        refreshLayout = view.findViewById(R.id.refreshLayout);
        expand_list = view.findViewById(R.id.expand_list);
        tv_submit = view.findViewById(R.id.tv_submit);
        tv_check = view.findViewById(R.id.tv_check);
        tv_price = view.findViewById(R.id.tv_price);
        tv_right_text = view.findViewById(R.id.tv_right_text);
        tv_go_main = view.findViewById(R.id.tv_go_main);
        in_empty = view.findViewById(R.id.in_empty);
        ll_view = view.findViewById(R.id.ll_view);
        ll_bottom = view.findViewById(R.id.ll_bottom);
        // Everything starts hidden; getMyCart's result or initNoLoginView later decides whether
        // the list and bottom bar or the empty view appear.
        ll_view.setVisibility(View.GONE);
        ll_bottom.setVisibility(View.GONE);
        in_empty.setVisibility(View.GONE);
        tv_right_text.setVisibility(View.GONE);
    }

    public void initData() {

    }

    public void initEvent() {
        tv_submit.setOnClickListener(this);
        tv_right_text.setOnClickListener(this);
        tv_check.setOnClickListener(this);
        tv_go_main.setOnClickListener(this);

        // The only place the adapter is created, so any method that touches adapter depends on
        // initEvent having run.
        adapter = new ShopCartAdapter(getActivity());
        expand_list.setAdapter(adapter);
        expand_list.setGroupIndicator(null);
        // Returning true consumes group clicks, so tapping a shop header cannot collapse it;
        // openExpandList keeps every group open.
        expand_list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        adapter.setListener(new ShopCartAdapter.OnShopCartDataChangeListener() {
            @Override
            public void onDataChange(double price) {
                // The listener sends the total as a double. It is turned into a string, formatted
                // by StringUtil.sortPrice and prefixed with "¥ ".
                tv_price.setText("¥ " + StringUtil.sortPrice(price + ""));
            }

            @Override
            public void onDataAllSelet(boolean isSelet) {
                setTvCheckSate(isSelet);
            }

            @Override
            public void onGroupDelete(int groupPosition, BaseListBean baseListBean) {
                onShopCartGroupDelete(baseListBean);
            }

            @Override
            public void onItemDelete(int groupPosition, int position, GoodsListBean shopCartBean) {
                onShopCartItemDelete(shopCartBean);
            }

            // Sends the incremented absolute count, for example 3 becomes 4. The adapter's
            // quantity changes only after the server accepts it, in changeGoodsNumber.
            @Override
            public void onItemAdd(int groupPosition, int position, GoodsListBean shopCartBean) {
                int count = shopCartBean.getCount();
                count++;
                changeGoodsNumber(groupPosition, position, count, shopCartBean);
            }

            @Override
            public void onItemReduce(int groupPosition, int position, GoodsListBean shopCartBean) {
                int count = shopCartBean.getCount();
                count--;
                // Keeps the quantity at 1 or more. Reducing from 1 gives 0, which returns without
                // sending a request.
                if (count <= 0) {
                    return;
                }
                changeGoodsNumber(groupPosition, position, count, shopCartBean);
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getMyCart();
            }
        });
        // The cart comes back whole from a single myShopCar call with no paging, so load-more is
        // turned off.
        refreshLayout.setEnableLoadmore(false);
    }

    /**
     * 展开列表
     */
    private void openExpandList() {
        // Run after each adapter.refresh so that every shop's goods are listed expanded.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            expand_list.expandGroup(i);
        }
    }

    /**
     * 设置选中状态
     */
    public void setTvCheckSate(boolean isSelet) {
        // setCompoundDrawables uses the drawable's own bounds, so setBounds must be called first
        // with the minimum size or the icon is not sized. The drawable is placed on the left.
        if (isSelet) {
            Drawable drawable = getResources().getDrawable(R.mipmap.radio_sec);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_check.setCompoundDrawables(drawable, null, null, null);
        } else {
            Drawable drawable = getResources().getDrawable(R.mipmap.radio_un_sec);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_check.setCompoundDrawables(drawable, null, null, null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                // One button serves both actions. Its label is kept in step by setDeleteState and
                // by the resets in onResume, onHiddenChanged and onShopCartRefresh.
                if (adapter.isDelete()) {
                    //批量删除
                    deleteAllCheck();
                } else {
                    goSubmitOrderActivity();
                }
                break;
            case R.id.tv_check:
                // Selection is left to the adapter; the icon changes only when the adapter calls
                // back onDataAllSelet.
                adapter.seletAllItem(true);
                break;
            case R.id.tv_go_main:
                FragmentActivity activity = getActivity();
                // Does nothing when the fragment is detached or its host is not MainActivity.
                if (activity != null && activity instanceof MainActivity) {
                    ((MainActivity) activity).setCheck(0);
                }
                break;
            case R.id.tv_right_text:
                setDeleteState();
                break;
        }
    }

    /**
     * 设置删除状态
     */
    private void setDeleteState() {
        // The no-argument setDelete changes the adapter's mode. The labels are then derived from
        // isDelete rather than tracked here, so they cannot drift from the adapter.
        adapter.setDelete();
        if (adapter.isDelete()) {
            tv_right_text.setText("完成");
            tv_submit.setText("删除");
        } else {
            tv_right_text.setText("编辑");
            tv_submit.setText("提交");
        }
    }

    /**
     * 获取购物车数据
     */
    public void getMyCart() {
        // With no user id no request is made and the empty view is shown instead.
        if (TextUtils.isEmpty(App.userid)) {
            initNoLoginView();
            return;
        }
        ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                httpInterface.myShopCar(App.userid, new MApiResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        Gson gson = new Gson();
                        BaseBeanResult beanResult = gson.fromJson(result, new TypeToken<BaseBeanResult>() {
                        }.getType());
                        ArrayList<BaseListBean> shopCartBeans = new ArrayList<>();
                        // A null or empty dataList gives an empty list rather than an error, which
                        // leads to the empty-view branch below.
                        if (beanResult.getDataList() != null && beanResult.getDataList().size() != 0) {
                            shopCartBeans.addAll(beanResult.getDataList());
                        }
                        // Replaces the adapter's contents, then expands the new groups before the
                        // visibility is chosen.
                        adapter.refresh(shopCartBeans);
                        openExpandList();
                        if (shopCartBeans.size() == 0) {
                            ll_view.setVisibility(View.GONE);
                            ll_bottom.setVisibility(View.GONE);
                            in_empty.setVisibility(View.VISIBLE);
                            tv_right_text.setVisibility(View.GONE);
                        } else {
                            ll_view.setVisibility(View.VISIBLE);
                            ll_bottom.setVisibility(View.VISIBLE);
                            tv_right_text.setVisibility(View.VISIBLE);
                            in_empty.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFail(String error) {

                    }

                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onFinish(String finish) {
                        // Ends the pull-to-refresh indicator. getMyCart also runs on first load
                        // and after deletes, when no pull is in progress.
                        refreshLayout.finishRefresh();
                    }
                });
            }
        });
    }

    /**
     * 改变商品数量
     */
    private void changeGoodsNumber(final int groupPosition, final int childPosition, final int count, final GoodsListBean shopCartBean) {
        ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                httpInterface.editCart(App.userid, shopCartBean.getCartId(), count + "", new MApiResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        adapter.onGoodsNumberChange(groupPosition, childPosition, count);
                    }

                    @Override
                    public void onFail(String error) {

                    }

                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onFinish(String finish) {

                    }
                });
            }
        });
    }

    /**
     * 删除购物车对应，店铺
     */
    private void onShopCartGroupDelete(BaseListBean shopCartBean) {
        if (shopCartBean == null) {
            return;
        }
        ArrayList<GoodsListBean> goodList = shopCartBean.getGoodsList();
        // A shop without goods sends no request.
        if (goodList == null || goodList.size() == 0) {
            return;
        }
        // Builds cart ids separated by commas, with a trailing comma.
        StringBuilder sb = new StringBuilder();
        // Example: goods with cart ids 11 and 12 produce "11,12,".
        for (GoodsListBean goodsListBean : goodList) {
            sb.append(goodsListBean.getCartId());
            sb.append(",");
        }
        ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                httpInterface.delCart(App.userid, sb.toString(), new MApiResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // The list is reloaded rather than edited locally, so the group that was
                        // removed disappears only after the server confirms.
                        getMyCart();
                    }

                    @Override
                    public void onFail(String error) {

                    }

                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onFinish(String finish) {

                    }
                });
            }
        });
    }

    /**
     * 删除购物车对应商品
     */
    private void onShopCartItemDelete(GoodsListBean shopCartBean) {
        if (shopCartBean == null) {
            return;
        }
        ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                httpInterface.delCart(App.userid, shopCartBean.getCartId(), new MApiResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        getMyCart();
                    }

                    @Override
                    public void onFail(String error) {

                    }

                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onFinish(String finish) {

                    }
                });
            }
        });
    }

    /**
     * Collects checked goods from every shop into one comma list for a single delCart call, then
     * reloads. Example: shop A has id 5 checked and shop B has id 9 checked, which gives "5,9,".
     * Shops with null or empty goods lists are skipped.
     */
    private void deleteAllCheck() {
        ArrayList<BaseListBean> baseListBeans = adapter.getList();
        if (baseListBeans == null || baseListBeans.size() == 0) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (BaseListBean baseListBean : baseListBeans) {
            ArrayList<GoodsListBean> goodsList = baseListBean.getGoodsList();
            if (goodsList == null || goodsList.size() == 0) {
                continue;
            }
            for (GoodsListBean goodsListBean : goodsList) {
                if (goodsListBean.isCheck()) {
                    sb.append(goodsListBean.getCartId());
                    sb.append(",");
                }
            }
        }
        String ids = sb.toString();
        // An empty string means nothing was checked, so the user gets a toast and no request is
        // sent.
        if (TextUtils.isEmpty(ids)) {
            toast("请选中您要删除的商品");
            return;
        }
        ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                httpInterface.delCart(App.userid, ids, new MApiResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        getMyCart();
                    }

                    @Override
                    public void onFail(String error) {

                    }

                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onFinish(String finish) {

                    }
                });
            }
        });
    }

    /**
     * 去结算
     */
    private void goSubmitOrderActivity() {
        ArrayList<BaseListBean> baseListBeans = adapter.getList();
        if (baseListBeans == null || baseListBeans.size() == 0) {
            return;
        }
        ArrayList<ShopListReqBean> shopListReqBeans = new ArrayList<>();
        //总价
        double orderPrice = 0;
        for (BaseListBean bean : baseListBeans) {
            ShopListReqBean reqBean = new ShopListReqBean();
            reqBean.setShopId(bean.getShopId());
            reqBean.setShopName(bean.getShopName());
            reqBean.setFreight(bean.getFreight());
            ArrayList<GoodsListBean> goodsList = bean.getGoodsList();
            //当前店铺商品总数
            int purchaseNum = 0;
            //当前店铺商品价格
            double shopPrice = 0;
            ArrayList<ShopListReqBean.GoodsListReqBean> goodsReqBeans = new ArrayList<>();
            // The numeric freight used in the sums; setFreight above copies getFreight.
            double freightValue = bean.getFreightValue();
            if (goodsList != null && goodsList.size() != 0) {
                for (GoodsListBean goodsBean : goodsList) {
                    if (goodsBean.isCheck()) {
                        ShopListReqBean.GoodsListReqBean goodsReq = new ShopListReqBean.GoodsListReqBean();
                        goodsReq.setGoodsId(goodsBean.getGoodsId());
                        goodsReq.setSpecifId(goodsBean.getSpecifId());
                        // Unchecked goods are neither copied into the request nor counted in
                        // purchaseNum or shopPrice.
                        goodsReq.setCount(goodsBean.getCount() + "");
                        goodsReq.setGoodsTitle(goodsBean.getGoodsTitle());
                        goodsReq.setGoodsImage(goodsBean.getGoodsImage());
                        goodsReq.setSpecifName(goodsBean.getSpecifName());
                        goodsReq.setSpecifPrice(goodsBean.getSpecifPrice());
                        goodsReqBeans.add(goodsReq);
                        // The sums use getSpecifyPriceValue, while setSpecifPrice above copies
                        // getSpecifPrice.
                        double specifyPriceValue = goodsBean.getSpecifyPriceValue();
                        int count = goodsBean.getCount();
                        shopPrice += (specifyPriceValue * count);
                        purchaseNum += count;
                    }
                }
            }
            // Set before the skip check below, so a shop with nothing checked gets these fields
            // computed and then dropped.
            reqBean.setPurchaseNum(purchaseNum);
            // The shop total includes freight.
            reqBean.setPurchaseSumPrice(shopPrice + freightValue );
            reqBean.setOderPrice((shopPrice + freightValue  )+ "");

            // A shop with no checked goods is left out of the list passed on, and so out of
            // orderPrice with its freight.
            if (goodsReqBeans.size() == 0) {
                continue;
            }
            orderPrice = orderPrice + shopPrice + freightValue ;
            reqBean.setGoodsList(goodsReqBeans);
            shopListReqBeans.add(reqBean);
        }

        // Reached when no shop had a checked item.
        if (shopListReqBeans.size() == 0) {
            toast("请选中您要结算的商品");
            return;
        }
        Intent intent = new Intent(getActivity(), SubmitOrderActivity.class);
        // The ArrayList is passed through putExtra(String, Serializable), so ShopListReqBean and
        // its nested goods bean must serialize.
        intent.putExtra("bean", shopListReqBeans);
        // The grand total of checked goods plus freight for each shop that has checked goods,
        // passed as a double.
        intent.putExtra("orderPrice", orderPrice );
        startActivity(intent);
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only when registered, so a repeated or early destroy does not try to
        // unregister again.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShopCartRefresh(ShopCartRefresh shopCartRefresh) {
        adapter.setDelete(false);
        if (adapter.isDelete()) {
            tv_right_text.setText("完成");
            tv_submit.setText("删除");
        } else {
            tv_right_text.setText("编辑");
            tv_submit.setText("提交");
        }
        getMyCart();
    }

    /**
     * 初始化未登录的页面
     */
    private void initNoLoginView() {
        ll_view.setVisibility(View.GONE);
        ll_bottom.setVisibility(View.GONE);
        in_empty.setVisibility(View.VISIBLE);
        tv_right_text.setVisibility(View.GONE);
    }

}
