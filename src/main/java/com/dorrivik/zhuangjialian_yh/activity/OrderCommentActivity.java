/*
 * Lets the user review each item of one order and submit the reviews. initData fills the
 * OrderCommentAdapter from the intent extras "id" and "bean". The adapter's add-image callback
 * checks the camera and storage permissions, records the item in position and opens
 * MultiImageSelectorActivity. onActivityResult then hands the picked paths to upLoadImg, whose
 * uploadMutiFiles call returns URLs that go back to the adapter for that item. Tapping the
 * right-hand "提交" text sends the adapter's list through evaluateOrder, and a success ends the
 * screen with result code 168.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorrivik.zhuangjialian_yh.App;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.Util.MPermissionUtils;
import com.dorrivik.zhuangjialian_yh.Util.PermissonUtil;
import com.dorrivik.zhuangjialian_yh.adapter.OrderCommentAdapter;
import com.dorrivik.zhuangjialian_yh.bean.BaseBeanResult;
import com.dorrivik.zhuangjialian_yh.bean.BaseRequestBean;
import com.dorrivik.zhuangjialian_yh.bean.Define;
import com.dorrivik.zhuangjialian_yh.thread.MApiResultCallback;
import com.dorrivik.zhuangjialian_yh.thread.ThreadPoolManager;

import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import okhttp3.Call;

/**
 * 订单评价
 */

public class OrderCommentActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code shared by the permission request made at setup and the one made when an item
     * asks for images.
     */
    private static final int REQUEST_PERMISSIONS = 0x11;

    private RecyclerView recyclerView;
    private OrderCommentAdapter adapter;
    private String orderId;//订单id
    /**
     * Request code that onActivityResult matches to recognise a finished image pick.
     */
    private final int REQUEST_IMAGE = 1001;//选择多张照片
    /**
     * -1 means no item has asked for images yet. goImageSeletcor records the item before opening
     * the selector, and upLoadImg reads this field when the pick comes back, before the upload.
     */
    private int position = -1;//当前选择的位置

    /**
     * onAddImg opens the selector straight away only when all three of these are granted.
     */
    private String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContainer(R.layout.activity_order_comment);
        recyclerView = findViewById(R.id.recyclerView);
        setTopTitle("评价");
    }

    @Override
    protected void initEvent() {
        // Asks for the permissions once at setup. A grant does nothing here, and a denial only
        // shows the tips dialog, because onAddImg checks the permissions again before each pick.
        MPermissionUtils.requestPermissionsResult(this, REQUEST_PERMISSIONS, permissions, new MPermissionUtils.OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
            }

            @Override
            public void onPermissionDenied() {
                MPermissionUtils.showTipsDialog(OrderCommentActivity.this);
            }
        });
        // Routes the right-hand text's clicks to onClick, which submits when the view id is
        // R.id.rightText.
        setRightText("提交", this);
        adapter = new OrderCommentAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayout.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        // The adapter reports which item wants images and how many more it may take; maxCount is
        // passed unchanged to the selector.
        adapter.setListener(new OrderCommentAdapter.OnImageAddListener() {
            @Override
            public void onAddImg(int position, int maxCount) {
                // If any permission is missing, the request is made again and the selector opens
                // only from onPermissionGranted.
                if (PermissonUtil.checkPermissionAllGranted(OrderCommentActivity.this, permissions))
                    goImageSeletcor(position, maxCount);
                else {
                    MPermissionUtils.requestPermissionsResult(OrderCommentActivity.this, REQUEST_PERMISSIONS, permissions,
                            new MPermissionUtils.OnPermissionListener() {
                                @Override
                                public void onPermissionGranted() {
                                    goImageSeletcor(position, maxCount);
                                }

                                @Override
                                public void onPermissionDenied() {
                                    MPermissionUtils.showTipsDialog(OrderCommentActivity.this);
                                }
                            });
                }
            }
        });
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // A missing intent leaves orderId null and the adapter empty, so submitting would send no
        // items.
        if (intent == null) {
            showToast("无评价商品");
            return;
        }
        orderId = intent.getStringExtra("id");
        // OrderDetailActivity.goComment stores an ArrayList of ReqListBean under "bean". A null or
        // empty list shows the same toast as a missing intent.
        ArrayList<BaseRequestBean.ReqListBean> reqList = (ArrayList<BaseRequestBean.ReqListBean>) intent.getSerializableExtra("bean");
        if (reqList != null && reqList.size() != 0) {
            adapter.refresh(reqList);
            return;
        }
        showToast("无评价商品");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rightText) submitComment();
    }

    /**
     * Stores the item index before starting the selector, so the result, which arrives later
     * through onActivityResult, can be tied to that item.
     */
    private void goImageSeletcor(final int position, int maxCount) {
        this.position = position;
        Intent intent = new Intent(mContext, MultiImageSelectorActivity.class);
        // 是否显示调用相机拍照
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
        // 最大可选择图片数量
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, maxCount);
        // 选择模式
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_MULTI);
        // The result comes back with REQUEST_IMAGE as its request code.
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled picks and other request codes stop after the super call.
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            ArrayList<String> resultFiles = intent.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
            // A result that arrives while no item is recorded is dropped.
            if (position == -1) return;
            upLoadImg(resultFiles);
        }
    }

    private void submitComment() {
        // The network call runs on the shared network thread pool. It sends App.userid, orderId
        // and the adapter's current list.
        ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                httpInterface.evaluateOrder(App.userid, orderId, adapter.getList(), new MApiResultCallback() {

                    @Override
                    public void onSuccess(String json) {
                        // On success the result note is shown and code 168 is set.
                        // OrderDetailActivity started this screen with request 100 and reloads the
                        // order when it sees 168. The other callbacks are empty, so the screen
                        // stays open when a call does not succeed.
                        BaseBeanResult jsonbean = new Gson().fromJson(json, new TypeToken<BaseBeanResult>() {
                        }.getType());
                        showToast(jsonbean.getResultNote());
                        setResult(168);
                        finish();
                    }

                    @Override
                    public void onFail(String json) {
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                    }

                    @Override
                    public void onFinish(String json) {
                    }
                });
            }
        });
    }

    /**
     * 上传图片
     */
    private void upLoadImg(List<String> path) {
        // A null or empty pick returns before any upload is started.
        if (path == null || path.size() == 0) return;
        // The item the pick was for, kept in case another item opens the selector meanwhile.
        final int position = this.position;
        ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                httpInterface.uploadMutiFiles(path, new MApiResultCallback() {
                    @Override
                    public void onSuccess(String json) {
                        // The upload response is parsed with fastjson into Define.MutiImgs, whose
                        // dataList holds the returned URLs.
                        Define.MutiImgs mImgs = JSON.parseObject(json, Define.MutiImgs.class);
                        if (mImgs.dataList != null && mImgs.dataList.size() == path.size()) {
                            // Local paths, the uploaded results and the recorded item go to the
                            // adapter together. Nothing is added unless dataList has one URL for
                            // each path.
                            adapter.addCommentImgs(path, mImgs.dataList, position);
                        }
                    }

                    @Override
                    public void onFail(String json) {
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                    }

                    @Override
                    public void onFinish(String json) {
                    }
                });
            }
        });
    }
}
