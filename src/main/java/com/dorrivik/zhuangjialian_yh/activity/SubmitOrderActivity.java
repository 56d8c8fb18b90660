/*
 * Shows the checkout screen for a cart that arrives through the intent as a serialized list of
 * per-shop order beans, lets the user pick a delivery address and per-shop coupons, and submits
 * the order. initData fills the shared data list, attaches the adapter and expands every group,
 * then fetches the user's address list on a network thread and uses its first entry to prefill the
 * address panel. Address and coupon picks come back through onActivityResult, which updates
 * addrOid or the chosen shop bean and recomputes the payable total from the adapter. Submitting
 * needs a non-empty addrOid and disables the button while the request runs. When an order number
 * comes back, it posts a cart refresh and opens the payment screen.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorrivik.zhuangjialian_yh.App;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.Util.LoggerUtil;
import com.dorrivik.zhuangjialian_yh.Util.NetUtil;
import com.dorrivik.zhuangjialian_yh.Util.SpanUtil;
import com.dorrivik.zhuangjialian_yh.adapter.SubmitOrderAdapter;
import com.dorrivik.zhuangjialian_yh.bean.BaseBeanResult;
import com.dorrivik.zhuangjialian_yh.bean.BaseListBean;
import com.dorrivik.zhuangjialian_yh.bean.ShopListReqBean;
import com.dorrivik.zhuangjialian_yh.bean.eventbus.ShopCartRefresh;
import com.dorrivik.zhuangjialian_yh.thread.MApiResultCallback;
import com.dorrivik.zhuangjialian_yh.thread.ThreadPoolManager;
import com.dorrivik.zhuangjialian_yh.view.MyExpandableListView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class SubmitOrderActivity extends BaseActivity{
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
     * an address pick from a coupon pick.
     */
    private static final int CHOOSE_ADDR=0x10;
    private static final int CHOOSE_COUPON=0x11;
    private TextView payMoney;
    private TextView purchaseNow;
    private View addrView;
    private TextView addrName;
    private TextView addrPhone;
    private TextView addrDetail;
    private View emptyAddr;
    /**
     * Per-shop order rows that the adapter is built on, so edits made to these beans followed by
     * notifyDataSetChanged are how the list redraws.
     */
    private ArrayList<ShopListReqBean> data=new ArrayList<>();
    private MyExpandableListView listView;
    private SubmitOrderAdapter adapter;
    /**
     * Id of the chosen delivery address; it stays empty until the default-address fetch or a pick
     * fills it, and the purchase button refuses to submit while it is empty.
     */
    private String addrOid="";

    /**
     * Always two decimals with at least one integer digit, e.g. 12.5 becomes 12.50 and 0.3 becomes
     * 0.30.
     */
    private DecimalFormat decimalFormat=new DecimalFormat("##0.00");

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContainer(R.layout.activity_submit_order);
        setTopTitle("提交订单");
        setTopPrimaryColor(103);

        payMoney = findViewById(R.id.payMoney);
        purchaseNow = findViewById(R.id.purchaseNow);

        TextView tip = findViewById(R.id.tip);

        // Colors the range 0 to 2 of the tip text, its leading characters, in orange.
        new SpanUtil(this).setColorSpan(Color.parseColor("#FF8E15"),"注：本平台所有商品均由商家配送",0,2,tip);

        addrView=findViewById(R.id.addrView);
        addrName = findViewById(R.id.addrName);
        addrPhone = findViewById(R.id.addrPhone);
        addrDetail = findViewById(R.id.addrDetail);
        emptyAddr=findViewById(R.id.emptyAddr);

        listView = findViewById(R.id.listview);

        // Removes the default expand/collapse arrow, since the groups are kept open.
        listView.setGroupIndicator(null);


        // Built on the same data list now, but only attached to the list view in initData once the
        // cart beans have been added.
        adapter=new SubmitOrderAdapter(this,data);



        // Consuming every group click stops groups from collapsing, so the expansion done in
        // initData stays in place.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                return true;
            }
        });
    }

    @Override
    protected void initEvent() {
        adapter.setListener(new SubmitOrderAdapter.SubmitOrderListener() {
            @Override
            public void onPickCoupon(int position) {
                Intent intent=new Intent(SubmitOrderActivity.this, PickCouponActivity.class);
                // Hands the coupon screen this row's goods price, shop id and index; the picked
                // coupon comes back under CHOOSE_COUPON.
                intent.putExtra("orderPrice",data.get(position).getGoodsPriceValue());
                intent.putExtra("oid",data.get(position).getShopId());
                intent.putExtra("pos",position);
                startActivityForResult(intent,CHOOSE_COUPON);
            }
        });

        addrView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(SubmitOrderActivity.this, AddressManagerActivity.class);
                // Opens the address manager with the pick flag; the chosen address returns in
                // onActivityResult under CHOOSE_ADDR.
                intent.putExtra("pick",true);
                startActivityForResult(intent,CHOOSE_ADDR);
            }
        });

        // The empty placeholder opens the same picker, so both panels lead into the same result
        // handling.
        emptyAddr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(SubmitOrderActivity.this, AddressManagerActivity.class);
                intent.putExtra("pick",true);
                startActivityForResult(intent,CHOOSE_ADDR);
            }
        });

        purchaseNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.isEmpty(addrOid)){
                    showToast("请选择收货地址");
                    return;
                }
                // Disabled before sending so repeated taps cannot submit twice; submitOrder turns
                // it back on when there is no network, on a missing order number and in onFinish.
                purchaseNow.setClickable(false);
                submitOrder(addrOid,data);
            }
        });
    }

    @Override
    protected void initData() {
        // The caller supplies the cart as a serializable ArrayList under the bean key; if it is
        // absent the list stays empty and the adapter is never attached.
        ArrayList<ShopListReqBean> dataList= (ArrayList<ShopListReqBean>) getIntent().getSerializableExtra("bean");
        LoggerUtil.e("data",""+data.size());
        LoggerUtil.e("data",data.toString());
        if(dataList!=null){
            data.addAll(dataList);
            listView.setAdapter(adapter);
            // Expanding has to follow setAdapter, because groups only exist once the adapter is
            // set; every group is opened so all goods show at once.
            for(int i=0;i<data.size();i++){
                listView.expandGroup(i);
            }
        }

        // -1 is the default when no price was passed; any value not above zero, e.g. 0 or -1,
        // leaves the total blank and the button unclickable, while 35.5 shows as ¥ 35.50.
        double orderPrice = getIntent().getDoubleExtra("orderPrice", -1);
        if(orderPrice>0){
            payMoney.setText("¥ "+decimalFormat.format(orderPrice));
            purchaseNow.setClickable(true);
        }else{
            payMoney.setText("");
            purchaseNow.setClickable(false);
        }
        // Runs after the cart is shown; the address panel keeps its empty placeholder until this
        // fetch returns an address.
        getDefaultAddr();
    }

    /**
     * 获取默认地址
     */
    private void getDefaultAddr() {

        ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                httpInterface.getAddressList(App.userid, "1", "1", new MApiResultCallback() {
                    @Override
                    public void onSuccess(String result) {

                        try {
                            BaseBeanResult beanResult = JSON.parseObject(result, BaseBeanResult.class);
                            // An absent or empty list leaves addrOid empty and the placeholder
                            // visible; parse errors are swallowed with the same result.
                            if (beanResult.getDataList() != null && beanResult.getDataList().size() > 0) {
                                BaseListBean bean = beanResult.getDataList().get(0);

                                addrOid = bean.getAddressId();
                                String username = bean.getUsername();
                                String userPhone = bean.getUserPhone();
                                String city = bean.getCity();
                                String address = bean.getAddress();

                                addrName.setText(username);
                                addrPhone.setText(userPhone);
                                // City and street are joined with no separator.
                                addrDetail.setText(city + address);

                                addrView.setVisibility(View.VISIBLE);
                                emptyAddr.setVisibility(View.GONE);
                            }
                        }catch (Exception e){

                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onFail(String errorMsg) {

                    }

                    @Override
                    public void onFinish(String jsonBack) {

                    }
                });
            }
        });
    }

    /**
     * These parameters shadow the fields of the same names, so the request sends exactly the
     * address id and list the click handler passed in.
     */
    private void submitOrder(final String addrOid, final ArrayList<ShopListReqBean> data) {
        // Without a network the button is re-enabled at once and nothing is sent.
        if(NetUtil.isNetWorking(getApplicationContext())){
            ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    httpInterface.generateOrder(addrOid, data, new MApiResultCallback() {
                        @Override
                        public void onSuccess(String result) {
                            try{
                                // The order number is read from the oderNum key; an empty or
                                // missing value is handled as a failed order.
                                String oderNum = JSON.parseObject(result).getString("oderNum");
                                if(TextUtils.isEmpty(oderNum)){
                                    showToast("订单生成失败，请重试");
                                    purchaseNow.setClickable(true);
                                }else{
                                    EventBus.getDefault().post(new ShopCartRefresh());
                                    // The payment screen receives the adapter's summed total as a
                                    // string together with the new order number.
                                    PayModeSelectActivity.goPayOrder(SubmitOrderActivity.this,adapter.getOrderPriceSummery()+"",oderNum,false);
                                }
                            }catch (Exception e){
                                showToast("订单生成失败，请重试");
                                purchaseNow.setClickable(true);
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            showToast("订单生成失败，请重试");
                        }

                        @Override
                        public void onFail(String errorMsg) {
                            showToast("订单生成失败，请重试");
                        }

                        @Override
                        public void onFinish(String jsonBack) {
                            // onError and onFail only show a toast; the button is made clickable
                            // again here.
                            purchaseNow.setClickable(true);
                        }
                    });
                }
            });
        }else{
            purchaseNow.setClickable(true);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick changes nothing.
        if(resultCode== Activity.RESULT_OK){
            switch (requestCode){
                case CHOOSE_ADDR:
                    // Overwrites the address id used by the next submit and swaps the placeholder
                    // for the picked address.
                    addrOid=data.getStringExtra("addressId");
                    String username = data.getStringExtra("username");
                    String userPhone = data.getStringExtra("userPhone");
                    String city = data.getStringExtra("city");
                    String address = data.getStringExtra("address");

                    addrName.setText(username);
                    addrPhone.setText(userPhone);
                    addrDetail.setText(city +address);

                    addrView.setVisibility(View.VISIBLE);
                    emptyAddr.setVisibility(View.GONE);
                    break;
                case CHOOSE_COUPON:
                    String oid = data.getStringExtra("oid");
                    String discount = data.getStringExtra("discount");
                    double couponDiscount=0;
                    // The discount is parsed as a double first, with an integer parse as fallback;
                    // if both fail it stays 0, e.g. "5" gives 5.0 and null gives 0.
                    try {
                        couponDiscount+=Double.parseDouble(discount);
                    } catch (Exception e) {
                        try {
                            couponDiscount+=Integer.parseInt(discount);
                        } catch (Exception e1) {

                        }
                    }
                    // The row index is read from the tag extra and falls back to row 0 when the
                    // extra is absent.
                    int pos = data.getIntExtra("tag", 0);
                    this.data.get(pos).setSecuritiesid(oid);
                    this.data.get(pos).setSecuritiesDiscount(couponDiscount);
                    ArrayList<ShopListReqBean.GoodsListReqBean> goodsList = this.data.get(pos).getGoodsList();
                    for(ShopListReqBean.GoodsListReqBean bean:goodsList){
                        int count=Integer.parseInt(bean.getCount());
                        double price=Double.parseDouble(bean.getSpecifPrice());
                    }
                    // The shop's payable price becomes its purchase sum minus the discount, stored
                    // as a string, e.g. 120.0 minus 20.0 gives "100.0".
                    this.data.get(pos).setOderPrice(this.data.get(pos).getPurchaseSumPrice()-couponDiscount+"");
                    adapter.notifyDataSetChanged();
                    // After the adapter is notified, the bottom total is recomputed from all rows
                    // in the same two-decimal format.
                    payMoney.setText("¥ "+decimalFormat.format(adapter.getOrderPriceSummery()));
                    break;
            }
        }


    }
}
