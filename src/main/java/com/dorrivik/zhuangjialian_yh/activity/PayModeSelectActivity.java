/*
 * Lets the user pay an order through BeeCloud by Alipay or WeChat, using the price, order number
 * and is_detail flag that goPayOrder puts in the intent. Tapping pay disables the button and first
 * asks the server, through upDataOrderNum, for a fresh order number. On a "0" result that number
 * replaces ordernum, and pay() checks the inputs and sends an async BeeCloud request on the chosen
 * channel. bcCallback turns the BeeCloud result into toastMsg and posts a message to mHandler,
 * which shows the toast and, on success, either sets result 168 or opens PurchaseSuccessActivity
 * before finishing.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.beecloud.BCPay;
import cn.beecloud.BeeCloud;
import cn.beecloud.async.BCCallback;
import cn.beecloud.async.BCResult;
import cn.beecloud.entity.BCPayResult;
import cn.beecloud.entity.BCReqParams;

import com.blankj.utilcode.util.ToastUtils;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.Util.NetUtil;
import com.dorrivik.zhuangjialian_yh.Util.StringUtil;
import com.dorrivik.zhuangjialian_yh.thread.MApiResultCallback;
import com.umeng.socialize.utils.ContextUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付方式选择页
 */
public class PayModeSelectActivity extends BaseActivity {

    private TextView money;// 支付的总金额
    private View alipayView;// 支付宝支付（控件）
    private RadioButton radioAlipay;
    private View wxView;// 微信支付（控件）
    private RadioButton radioWx;
    private Button pay;// 支付按钮
    private int payMode = 1;// 支付方式：微信和支付宝，1：支付宝 2：微信
    /**
     * Sent to BeeCloud as billNum; the server's fresh number replaces it before each payment.
     */
    private String ordernum;
    /**
     * Price in yuan as text; initData shows it and pay() converts it to fen.
     */
    private String price;
    /**
     * Written by bcCallback just before it posts to mHandler, which reads it.
     */
    private String toastMsg; // 支付提示信息
    /**
     * On success this picks between returning result 168 and opening PurchaseSuccessActivity.
     */
    private boolean isDetail;// 是否从订单进入的

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContainer(R.layout.activity_pay_mode_select);
        setTopTitle("支付");
        setTopPrimaryColor(103);
        getIntentData(getIntent());
        money = findViewById(R.id.money);
        alipayView = findViewById(R.id.alipayView);
        radioAlipay = findViewById(R.id.radioAlipay);
        wxView = findViewById(R.id.wxView);
        radioWx = findViewById(R.id.radioWx);
        pay = findViewById(R.id.pay);

        // Each selector sets payMode and keeps the two radio buttons exclusive by hand; it also
        // makes pay clickable again.
        alipayView.setOnClickListener((view) -> {
            pay.setClickable(true);
            payMode = 1;
            radioWx.setChecked(false);
            radioAlipay.setChecked(true);
        });
        wxView.setOnClickListener((view) -> {
            pay.setClickable(true);
            payMode = 2;
            radioWx.setChecked(true);
            radioAlipay.setChecked(false);
        });

    }

    @Override
    protected void initEvent() {
        // Disabled to block repeat taps while the order number is refreshed and the payment runs.
        // bcCallback, both method selectors and each failure before the payment starts enable it
        // again.
        pay.setOnClickListener((view) -> {
          pay.setClickable(false);
        upDateOrderNum();
        });
    }

    @Override
    protected void initData() {
        // An empty price leaves the money text as laid out.
        if (!TextUtils.isEmpty(price)) {
            money.setText("¥ " + StringUtil.sortPrice(price));
        }
        // 初始化BeeCloud支付
        initBeeCloud();
    }

    private void getIntentData(Intent intent) {
        if (intent == null)
            return;

        ordernum = intent.getStringExtra("id");
        price = intent.getStringExtra("price");
        isDetail = intent.getBooleanExtra("is_detail", false);
    }

    private void initBeeCloud() {
        BeeCloud.setAppIdAndSecret("YOUR_BEECLOUD_APP_ID", "YOUR_BEECLOUD_APP_SECRET");
        // A non-null return is treated as the WeChat setup error and shown as a toast; the page
        // stays open either way.
        String errInfo = BCPay.initWechatPay(this, "YOUR_WECHAT_APP_ID");
        if (errInfo != null) {
            // 微信初始化失败
            Toast.makeText(this, "微信初始化失败：" + errInfo, Toast.LENGTH_SHORT).show();
        }
    }

    private void pay() {
        // Each early return here makes pay clickable again, since no BeeCloud callback will come
        // to do it.
        if (payMode != 1 && payMode != 2) {
            showToast("支付方式不正确");
            pay.setClickable(true);
            return;
        }

        if(TextUtils.isEmpty(price)){
            showToast("支付金额不正确");
            pay.setClickable(true);
            return;
        }

        if (TextUtils.isEmpty(ordernum)){
            showToast("错误支付订单");
            pay.setClickable(true);
            return;
        }
        switch (payMode) {
            case 1:
                BCPay.PayParams aliParams = new BCPay.PayParams();
                aliParams.channelType = BCReqParams.BCChannelTypes.ALI_APP;
                aliParams.billTitle = "装家联订单支付";
                // Converts the yuan string to fen, rounding to the nearest fen (price * 100 carries
                // binary error). An empty or unparsable price becomes 0.
                aliParams.billTotalFee = (int) Math.round(parseDouble(price) * 100);
                aliParams.billNum = ordernum;
                // 调用支付
                BCPay.getInstance(PayModeSelectActivity.this).reqPaymentAsync(aliParams, bcCallback);
                break;
            case 2:
                // WeChat is requested only when the app is installed and supports payment;
                // otherwise a long toast shows and the button is made clickable again.
                if (BCPay.isWXAppInstalledAndSupported() &&
                        BCPay.isWXPaySupported()) {
                    BCPay.PayParams wxParams = new BCPay.PayParams();
                    wxParams.channelType = BCReqParams.BCChannelTypes.WX_APP;
                    wxParams.billTitle = "装家联订单支付";
                    // Same yuan-to-fen conversion as the Alipay branch: "19.99" * 100 is
                    // 1998.9999999999998, which rounds to 1999, where a plain cast would give
                    // 1998.
                    wxParams.billTotalFee = (int) Math.round(parseDouble(price) * 100);
                    wxParams.billNum = ordernum;
                    // 调用支付
                    BCPay.getInstance(PayModeSelectActivity.this).reqPaymentAsync(wxParams, bcCallback);
                } else {
                    Toast.makeText(ContextUtil.getContext(), "您尚未安装微信或者安装的微信版本不支持", Toast.LENGTH_LONG).show();
                    pay.setClickable(true);
                }

                break;
        }
    }

    /**
     * Exceptions from Double.parseDouble are caught, so the result stays 0.
     */
    private double parseDouble(String price) {
        if (TextUtils.isEmpty(price)) {
            return 0;
        }
        double aDouble = 0;
        try {
            aDouble = Double.parseDouble(price);
        } catch (Exception e) {

        }
        return aDouble;
    }

    /**
     * Shows toastMsg for every message.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The Handler takes the Looper of the thread that builds the activity, so the toast
            // and the navigation run there whatever thread BeeCloud calls back on.
            Toast.makeText(ContextUtil.getContext(), toastMsg, Toast.LENGTH_SHORT).show();
            // On success the page returns result code 168 when opened from an order, or otherwise
            // opens the success page with the order number; both paths then finish.
            if (msg.what == 1) {
                if (isDetail) {
                    setResult(168);
                } else {
                    Intent intent = new Intent(PayModeSelectActivity.this, PurchaseSuccessActivity.class);
                    intent.putExtra("id", ordernum);
                    startActivity(intent);
                }
                finish();
            }
            return true;
        }
    });

    /**
     * Maps the BeeCloud result string to a message. what stays 2 for every outcome except SUCCESS,
     * so only success leaves the page. On SUCCESS the toast says "支付成功".
     */
    BCCallback bcCallback = new BCCallback() {
        @Override
        public void done(BCResult bcResult) {
            // Made clickable again first, whatever the outcome.
            pay.setClickable(true);
            final BCPayResult bcPayResult = (BCPayResult) bcResult;

            String resultInfo = bcPayResult.getResult();

            Message msg = mHandler.obtainMessage();
            msg.what = 2;

            if (resultInfo.equals("SUCCESS")) {
                msg.what = 1;
                toastMsg = "支付成功";
            } else if (resultInfo.equals("CANCEL")) {
                toastMsg = "取消支付";
            } else if (resultInfo.equals("FAIL")) { // 支付失败
                // An error code of -12 gets the Alipay-not-installed text instead of the code and
                // messages.
                if (bcPayResult.getErrCode().intValue() == -12) {
                    toastMsg = "您尚未安装支付宝";
                } else {
                    toastMsg = "支付失败, 原因: " + bcPayResult.getErrCode()
                            + " # " + bcPayResult.getErrMsg()
                            + " # " + bcPayResult.getDetailInfo();
                }

                // This check runs after the code check and overrides whichever text it set.
                if (bcPayResult.getErrMsg().equals("PAY_FACTOR_NOT_SET")
                        && bcPayResult.getDetailInfo().startsWith("支付宝参数")) {
                    toastMsg = "支付失败：由于支付宝政策原因，故不再提供支付宝支付的测试功能，给您带来的不便，敬请谅解";
                }

                // Only the FAIL branch logs its message.
                Log.e("error", toastMsg);
            } else if (resultInfo.equals("UNKNOWN")) {
                toastMsg = "订单状态未知";
            } else {
                toastMsg = "invalid return";
            }

            // toastMsg is set before sending, so the handler shows this outcome's text.
            mHandler.sendMessage(msg);
        }
    };

    /**
     * Starts the page for a result with request code 100; the three extras use the keys that
     * getIntentData reads.
     */
    public static void goPayOrder(Activity activity, String price, String id, boolean isDetail) {
        Intent intent = new Intent(activity, PayModeSelectActivity.class);
        intent.putExtra("price", price);
        intent.putExtra("id", id);
        intent.putExtra("is_detail", isDetail);
        activity.startActivityForResult(intent, 100);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (isDetail)
            finish();
    }

    /**
     * 更新订单
     */
    private void upDateOrderNum() {
        // With no network the payment stops before any request, and pay is made clickable again.
        if (NetUtil.isNetWorking(getApplicationContext())) {
            httpInterface.upDataOrderNum(ordernum, new MApiResultCallback() {
                @Override
                public void onFinish(String result) {

                }

                @Override
                public void onSuccess(String result) {
                    Log.e("更新订单号.....", result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // On "0" the returned "oderNum" replaces ordernum and payment starts with
                        // it; any other result shows "resultNote" and makes pay clickable again.
                        if (jsonObject.getString("result").equals("0")) {
                            ordernum=jsonObject.getString("oderNum");
                            pay();
                        } else {
                            ToastUtils.showShort(jsonObject.getString("resultNote"));
                            pay.setClickable(true);
                        }
                    } catch (JSONException e) {
                        // A reply that is not JSON, or lacks "result", "oderNum" or "resultNote",
                        // lands here.
                        e.printStackTrace();
                        ToastUtils.showShort("支付失败，请重试");
                        pay.setClickable(true);
                    }
                }

                @Override
                public void onError(Call call, Exception e) {
                    ToastUtils.showShort("网络错误，支付失败");
                    pay.setClickable(true);
                }

                @Override
                public void onFail(String failMessage) {
                    // A "result" other than "0" arrives here; onSuccess shows its "resultNote".
                    onSuccess(failMessage);
                }
            });
        } else {
            ToastUtils.showShort("网络错误，支付失败");
            pay.setClickable(true);
        }
    }
}
