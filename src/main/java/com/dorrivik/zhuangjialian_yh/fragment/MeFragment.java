/*
 * Builds the "me" tab, with a profile header, shortcut rows and order-status buttons, and routes
 * every click through one onClick switch by view id. Most destinations pass through isLogin first,
 * which opens the login screen when App.userid is empty. getUserInfo reloads the header on every
 * onStart and on any MineRefresh event: it requests on the network thread pool, stores the parsed
 * result in bean, and initUserData draws it. The user-info row later passes that same bean on. The
 * store-entry row fetches a URL once into shopEntryUrl, then shows a prebuilt dialog whose
 * download button opens that URL with ACTION_VIEW. The EventBus registration made in initViews is
 * removed in onDestroy.
 */
package com.dorrivik.zhuangjialian_yh.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.dorrivik.zhuangjialian_yh.App;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.Util.GlideUtils;
import com.dorrivik.zhuangjialian_yh.Util.MUIToast;
import com.dorrivik.zhuangjialian_yh.Util.NetUtil;
import com.dorrivik.zhuangjialian_yh.activity.ContractUsActivity;
import com.dorrivik.zhuangjialian_yh.activity.GoodsCollectActivity;
import com.dorrivik.zhuangjialian_yh.activity.LoginActivity;
import com.dorrivik.zhuangjialian_yh.activity.MyCouponActivity;
import com.dorrivik.zhuangjialian_yh.activity.MyOrderListActivity;
import com.dorrivik.zhuangjialian_yh.activity.MyPublishActivity;
import com.dorrivik.zhuangjialian_yh.activity.OrderRefundActivity;
import com.dorrivik.zhuangjialian_yh.activity.QuestionListActivity;
import com.dorrivik.zhuangjialian_yh.activity.SettingActivity;
import com.dorrivik.zhuangjialian_yh.activity.StoreCollectActivity;
import com.dorrivik.zhuangjialian_yh.activity.UserInfoActivity;
import com.dorrivik.zhuangjialian_yh.bean.BaseBeanResult;
import com.dorrivik.zhuangjialian_yh.bean.eventbus.MineRefresh;
import com.dorrivik.zhuangjialian_yh.thread.HttpInterface;
import com.dorrivik.zhuangjialian_yh.thread.MApiResultCallback;
import com.dorrivik.zhuangjialian_yh.thread.ThreadPoolManager;
import com.dorrivik.zhuangjialian_yh.type.MyOrderListType;
import com.dorrivik.zhuangjialian_yh.widget.CircleImageView;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的界面
 */

public class MeFragment extends BaseLazyFragment implements View.OnClickListener {


    private LinearLayout linearCoupon;//优惠券
    private LinearLayout linearPublish;//发布
    private LinearLayout linearUser;//用户信息

    //待付款、待发货、待收货、待评价、退款
    private TextView tvReadyPay, tvReadySend, tvReadyGet, tvReadyComment, tvReadyBack, tv_order_all;
    /**
     * Shortcut rows. Only the two collection rows are login-gated in onClick; store entry,
     * questions and contact open for anyone.
     */
    private TextView tvStoreCollect, tvShopCollect, tvStoreEntry, tvPersonQuestion, tvContractUs;

    private CircleImageView ivAvatar;
    private TextView tvUserName;
    private ImageView ivSetting;//设置
    private HttpInterface httpInterface;
    /**
     * Built once in initView through initShopTipDialog and reused for every store-entry click.
     */
    private Dialog shopTipDialog;

    /**
     * Null until a getUserInfo response parses. The linearUser click treats null as "not loaded
     * yet" and fetches instead of opening the profile screen.
     */
    private BaseBeanResult bean;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initViews; the check skips the unregister when no
        // registration took place.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me_2;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Registered once per view creation.
        EventBus.getDefault().register(this);
        // Created before initView because initView builds the dialog, and later clicks rely on
        // this instance for every request.
        httpInterface = new HttpInterface(getContext());
        // Order matters: initEvent sets listeners on the fields that initView looks up, so
        // swapping them would dereference null views.
        initView(rootView);
        initEvent();
        initData();
    }


    public void initView(View view) {
        linearCoupon = view.findViewById(R.id.linearCoupon);
        linearPublish = view.findViewById(R.id.linearPublish);
        linearUser = view.findViewById(R.id.linearUser);
        ivSetting = view.findViewById(R.id.ivSetting);

        tvStoreCollect = view.findViewById(R.id.tvStoreCollect);
        tvShopCollect = view.findViewById(R.id.tvShopCollect);
        tvStoreEntry = view.findViewById(R.id.tvStoreEntry);
        tvPersonQuestion = view.findViewById(R.id.tvPersonQuestion);
        tvContractUs = view.findViewById(R.id.tvContractUs);


        tvReadyPay = view.findViewById(R.id.tvReadyPay);
        tvReadySend = view.findViewById(R.id.tvReadySend);
        tvReadyGet = view.findViewById(R.id.tvReadyGet);
        tvReadyComment = view.findViewById(R.id.tvReadyComment);
        tvReadyBack = view.findViewById(R.id.tvReadyBack);
        tv_order_all = view.findViewById(R.id.tv_order_all);

        ivAvatar = view.findViewById(R.id.ivAvatar);
        tvUserName = view.findViewById(R.id.tvUserName);

        // Built here so the dialog already exists when a tvStoreEntry click or a getShopEntry
        // response calls showShopTipDialog.
        initShopTipDialog();
    }

    /**
     * Left empty; the header loads from onStart and MineRefresh instead of the lazy hook.
     */
    @Override
    protected void lazyLoad() {
    }

    /**
     * Logged-out header: placeholder avatar and a login prompt. Loading through the application
     * context ties the Glide request to the app lifecycle, not the fragment's.
     */
    private void initNoLoginView() {

        Glide.with(getActivity().getApplicationContext())
                .load(R.mipmap.user_pd)
                .into(ivAvatar);

        tvUserName.setText("请先登录");
    }

    /**
     * get userinfo
     */
    private void getUserInfo() {
        // With no user id, no request is made and bean keeps whatever value it already had.
        if (TextUtils.isEmpty(App.userid)) {
            initNoLoginView();
            return;
        }

        // Offline, nothing happens and the header keeps its previous content.
        if (NetUtil.isNetWorking(getActivity())) {

            ThreadPoolManager.getInstance().getNetThreadPool().execute(() -> {

                httpInterface.getUserInfo(App.userid, new MApiResultCallback() {

                    @Override
                    public void onSuccess(String response) {
                        try {
                            // If parsing throws, the assignment never happens, so bean keeps its
                            // previous value and the header is not redrawn.
                            bean = JSON.parseObject(response, BaseBeanResult.class);
                            initUserData();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onFail(String response) {
                        // Failure and finish responses are only logged; the header is left
                        // unchanged.
                        Log.i("base", response);
                    }

                    @Override
                    public void onFinish(String response) {
                        Log.i("base", response);
                    }
                });
            });


        }
    }

    /**
     * 初始化用户数据数据
     */
    private void initUserData() {

        try {
            // A null icon keeps the current avatar. A null nickname replaces the name with a
            // fallback text instead.
            if (bean.getIcon() != null) {
                GlideUtils.loadHeader(getActivity(), ivAvatar, bean.getIcon());
            }
            if (bean.getNickname() != null) {
                tvUserName.setText(bean.getNickname());
            } else {
                tvUserName.setText("未登录");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Every clickable view shares this fragment as its listener; onClick tells them apart by id.
     */
    public void initEvent() {
        ivSetting.setOnClickListener(this);
        linearUser.setOnClickListener(this);
        linearCoupon.setOnClickListener(this);
        linearPublish.setOnClickListener(this);


        tvStoreCollect.setOnClickListener(this);
        tvShopCollect.setOnClickListener(this);
        tvStoreEntry.setOnClickListener(this);
        tvPersonQuestion.setOnClickListener(this);
        tvContractUs.setOnClickListener(this);

        tvReadyPay.setOnClickListener(this);
        tvReadySend.setOnClickListener(this);
        tvReadyGet.setOnClickListener(this);
        tvReadyComment.setOnClickListener(this);
        tvReadyBack.setOnClickListener(this);
        tv_order_all.setOnClickListener(this);

    }

    public void initData() {

    }

    /**
     * Runs each time the fragment starts. For example, returning from LoginActivity or
     * UserInfoActivity reloads the header with the new login state.
     */
    @Override
    public void onStart() {
        super.onStart();
        getUserInfo();
    }

    /**
     * Empty means "not fetched yet": a store-entry click then calls getShopEntry. Only a
     * successful getShopEntry response sets it.
     */
    private String shopEntryUrl = "";

    /**
     * Store-entry tip dialog
     */
    private void initShopTipDialog() {
        // Inflated without a parent because the view is handed to the Dialog as its content.
        View view = getLayoutInflater().inflate(R.layout.dialog_down, null, false);

        ImageView ivClose = view.findViewById(R.id.ivClose);
        TextView tvDownload = view.findViewById(R.id.tvDownload);
        ivClose.setOnClickListener(v -> dimissShopTipDialog());
        tvDownload.setOnClickListener(v -> {
            dimissShopTipDialog();
            // Any failure while parsing the URL or starting an activity for it (for example, no
            // app can open it) is caught and shown as a toast.
            try {
                Uri uri = Uri.parse(shopEntryUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (Exception e) {
                MUIToast.show(getContext(), "入口不见了，请稍后再试");
            }
        });
        shopTipDialog = new Dialog(getContext(), R.style.processDialog);
        shopTipDialog.setContentView(view);
    }

    private void showShopTipDialog() {
        // Guards against showing an already visible dialog, or one that was never built.
        if (shopTipDialog != null && !shopTipDialog.isShowing()) {
            shopTipDialog.show();
        }
    }


    private void dimissShopTipDialog() {
        // Dismisses only when showing, so the close and download handlers can call it freely.
        if (shopTipDialog != null && shopTipDialog.isShowing()) {
            shopTipDialog.dismiss();
        }
    }

    /**
     * Login-gated. The enum goes into the "type" extra as a Serializable, which tells
     * MyOrderListActivity which tab or filter to use.
     */
    private void goOrderList(MyOrderListType type) {
        if (!isLogin()) return;

        Intent intent = new Intent(getActivity(), MyOrderListActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    /**
     * Any MineRefresh post reloads the profile header.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshMineData(MineRefresh mineRefresh) {
        // The event's payload is ignored; the same login check and request as onStart run again.
        getUserInfo();
    }

    /**
     * Has no login check: the entry URL is fetched for logged-out users too. Offline, a click does
     * nothing.
     */
    private void getShopEntry() {
        if (NetUtil.isNetWorking(getContext())) {
            ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    httpInterface.getCompanyEntry(new MApiResultCallback() {
                        @Override
                        public void onSuccess(String response) {

                            try {
                                JSONObject jsonObject = JSON.parseObject(response);
                                // Reads the "object" field. If it is absent, the value is null,
                                // TextUtils.isEmpty treats it as empty, and the next click fetches
                                // again.
                                shopEntryUrl = jsonObject.getString("object");
                                showShopTipDialog();
                            } catch (Exception e) {
                                // A parse failure leaves shopEntryUrl as it was and shows the same
                                // toast as a failed launch.
                                MUIToast.show(getContext(), "入口不见了，请稍后再试");
                            }

                        }

                        @Override
                        public void onError(Call call, Exception e) {

                        }

                        @Override
                        public void onFail(String response) {

                        }

                        @Override
                        public void onFinish(String response) {

                        }
                    });
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivSetting:
                if (!isLogin()) return;
                startActivity(new Intent(getActivity(), SettingActivity.class));

                break;
            case R.id.linearUser:
                if (!isLogin()) return;
                // If the profile has not loaded yet, this click only starts a fetch; the user must
                // tap again once bean is set.
                if (bean == null) {
                    getUserInfo();
                    return;
                }
                Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                intent.putExtra("bean", bean);
                startActivity(intent);
                break;
            case R.id.linearCoupon://优惠券
                if (!isLogin()) return;
                startActivity(new Intent(getActivity(), MyCouponActivity.class));
                break;
            case R.id.linearPublish://我的发布
                if (!isLogin()) return;
                startActivity(new Intent(getActivity(), MyPublishActivity.class));
                break;
            case R.id.tvStoreCollect://店铺收藏
                if (!isLogin()) return;
                startActivity(new Intent(getActivity(), StoreCollectActivity.class));
                break;
            case R.id.tvShopCollect://商品收藏
                if (!isLogin()) return;
                startActivity(new Intent(getActivity(), GoodsCollectActivity.class));
                break;
            case R.id.tvStoreEntry://门店入驻
                // The first tap fetches the URL and shows the dialog on success; later taps show
                // the dialog directly.
                if (TextUtils.isEmpty(shopEntryUrl)) {
                    getShopEntry();
                } else {
                    showShopTipDialog();
                }
                break;
            case R.id.tvPersonQuestion://个人问题
                startActivity(new Intent(getActivity(), QuestionListActivity.class));
                break;
            case R.id.tvContractUs://联系我们
                startActivity(new Intent(getActivity(), ContractUsActivity.class));

                break;

            case R.id.tvReadyPay://待付款
                // The four status buttons and "all" differ only in the MyOrderListType passed on;
                // goOrderList performs the login check.
                goOrderList(MyOrderListType.DFK);

                break;
            case R.id.tvReadySend://待配送
                goOrderList(MyOrderListType.DPS);

                break;
            case R.id.tvReadyGet://待签收
                goOrderList(MyOrderListType.DQH);
                break;
            case R.id.tvReadyComment://待评价
                goOrderList(MyOrderListType.DPJ);
                break;
            case R.id.tvReadyBack://退货退款
                // Refunds open their own screen instead of an order-list type, so the login check
                // is repeated here.
                if (!isLogin()) return;
                startActivity(new Intent(getActivity(), OrderRefundActivity.class));
                break;
            case R.id.tv_order_all://全部
                goOrderList(MyOrderListType.All);
                break;
        }
    }

    /**
     * Has a side effect: on false it has already started LoginActivity, so every caller just
     * returns.
     */
    private boolean isLogin() {
        if (TextUtils.isEmpty(App.userid)) { // userid为空，直接去登陆
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return false;
        }
        return true;
    }

}
