/*
 * Shows one published post, whose id comes from the "id" intent extra, and lets the viewer share
 * it, call its contact and, when allowed, delete it. initView reads the intent, sets up the title
 * bar actions and creates the delete confirmation. initEvent attaches the image adapter, and
 * initData styles the notice text. Every onResume fetches the post on the network thread pool and
 * parses it with Gson into the detail field. setDetail then fills the views from that field, and
 * the share action and the call dialog read the same field later.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.Util.GlideUtils;
import com.dorrivik.zhuangjialian_yh.Util.NetUtil;
import com.dorrivik.zhuangjialian_yh.Util.ShareUtil;
import com.dorrivik.zhuangjialian_yh.Util.SpanUtil;
import com.dorrivik.zhuangjialian_yh.Util.StringUtil;
import com.dorrivik.zhuangjialian_yh.adapter.PicAdapter;
import com.dorrivik.zhuangjialian_yh.bean.BaseBeanResult;
import com.dorrivik.zhuangjialian_yh.thread.MApiResultCallback;
import com.dorrivik.zhuangjialian_yh.thread.ThreadPoolManager;
import com.dorrivik.zhuangjialian_yh.view.ActionDialog;

import java.lang.reflect.Type;

import de.hdodenhof.circleimageview.CircleImageView;

import okhttp3.Call;

public class PublishDetailActivity extends BaseActivity {

    private String id;
    private CircleImageView userHead;
    private TextView userName;
    private TextView time, tv_content, msg, tip, toCall;
    private RecyclerView recyclerView;
    private PicAdapter adapter;
    private BaseBeanResult detail;
    /**
     * Only a true "canEdit" extra shows the delete action; without the extra it stays false.
     */
    private boolean canEdit = false;
    private ActionDialog deleteDialog;
    /**
     * type and title are passed to the share call; title remains "" until a detail response has
     * been applied.
     */
    private String type = "";
    private String title = "";

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContainer(R.layout.activity_publish_detail);
        setTopTitle("发布详情");
        getIntentData(getIntent());
        canEdit = getIntent().getBooleanExtra("canEdit", false);

        // A "type" extra of 0 or 1 selects one of the two labour-post labels, and any other value,
        // including a missing extra (-1), selects the supply-and-demand label.
        if (getIntent().getIntExtra("type", -1) == 0) {
            type = "人找活";
            rightIcon.setVisibility(View.VISIBLE);
        } else if (getIntent().getIntExtra("type", -1) == 1) {
            type = "活找人";
            rightIcon.setVisibility(View.VISIBLE);
        } else {
            type = "供求信息";
        }
        rightIcon.setVisibility(View.VISIBLE);
        if (canEdit) {
            rightText.setText("删除");
            // The lambda reads deleteDialog when clicked, so it may be registered before the
            // dialog is created further down in this method.
            rightText.setOnClickListener(v -> deleteDialog.show());
            rightText.setVisibility(View.VISIBLE);
        }
        rightIcon.setImageResource(R.mipmap.iv_share);
        rightIcon.setOnClickListener(v -> {
            // The shared link is ShareUtil.shareServiceUrl with the post id appended.
            ShareUtil.getInstance().shareGoodShop(this, type, title, "", ShareUtil.shareServiceUrl + id);
        });

        userHead = findViewById(R.id.userHead);
        userName = findViewById(R.id.userName);
        tv_content = findViewById(R.id.tv_content);
        time = findViewById(R.id.time);
        recyclerView = findViewById(R.id.recyclerView);
        msg = findViewById(R.id.msg);
        toCall = findViewById(R.id.toCall);
        tip = findViewById(R.id.tip);
        deleteDialog = new ActionDialog(this, "确认删除？", "取消", "确认");
        deleteDialog.setOnActionClickListener(new ActionDialog.OnActionClickListener() {
            @Override
            public void onRightClick() {
                delete();
            }

            @Override
            public void onLeftClick() {

            }
        });
    }

    @Override
    protected void initEvent() {
        adapter = new PicAdapter(PublishDetailActivity.this);
        LinearLayoutManager manager = new LinearLayoutManager(PublishDetailActivity.this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        toCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCallDialog();
            }
        });


    }

    @Override
    protected void initData() {
        SpanUtil spanUtil = new SpanUtil(this);
        String tipStr = "注：信息未核实真实性，请自行确认，平台只负责提供发布。";
        // The range 0 to 2 covers the two-character label at the start of the notice, which is
        // coloured orange.
        spanUtil.setColorSpan(Color.parseColor("#FF8A00"), tipStr, 0, 2, tip);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The fetch runs on every resume, so edits made elsewhere show when the user returns here.
        getDetail();
    }

    private void getIntentData(Intent intent) {
        if (intent == null) {
            return;
        }
        // A null intent leaves id null, and getDetail then reports an invalid id instead of
        // sending a request.
        id = intent.getStringExtra("id");
    }

    private void getDetail() {
        if (TextUtils.isEmpty(id)) {
            showToast("无效详情id");
            return;
        }
        ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                httpInterface.mySendDetils(id, new MApiResultCallback() {
                    @Override
                    public void onSuccess(String body) {
                        Gson gson = new Gson();
                        Type jsonType = new TypeToken<BaseBeanResult>() {
                        }.getType();
                        // The parsed object replaces detail before setDetail runs, so the share,
                        // call and delete actions all use the latest response.
                        detail = gson.fromJson(body, jsonType);
                        setDetail();
                    }

                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onFail(String body) {

                    }

                    @Override
                    public void onFinish(String body) {

                    }
                });
            }
        });
    }

    private void setDetail() {
        if (detail == null) {
            return;
        }
        GlideUtils.loadWithPlaceHolder(this, userHead, detail.getIcon(), R.mipmap.ic_launcher);
        // Adding "" turns a null nickname into the string "null", which is why that literal is
        // checked and replaced by the app name.
        String nickName = detail.getNickname() + "";
        if (TextUtils.isEmpty(nickName) || "null".equals(nickName)) {
            userName.setText(R.string.app_name_pd);
        } else {
            userName.setText(detail.getNickname());
        }
        time.setText(detail.getSendtime());
        tv_content.setText(detail.getContent());
        // The page title becomes the post title, which is also stored for sharing.
        setTopTitle(detail.getTitle());
        title = detail.getTitle();
        String sendTime = detail.getSendtime();
        String contact = detail.getContact();
        String tel = detail.getContactTel();
        // 发布时间，发布联系人，联系电话
        msg.setText(sendTime + "发布\n" + "发布联系人:" + contact + "\n联系电话:" + tel);
        // The image list from the response refreshes the adapter that was created in initEvent.
        adapter.refresh(detail.getImages());
    }

    private void showCallDialog() {
        // Before the first response arrives, the call button does nothing.
        if (detail == null) {
            return;
        }
        // The contact number serves as the dialog message, and the right-hand button dials that
        // same number.
        ActionDialog callDialog = new ActionDialog(this, detail.getContactTel(), "取消", "拨打");
        callDialog.getRightText().setTextColor(Color.parseColor("#333333"));
        callDialog.setOnActionClickListener(new ActionDialog.OnActionClickListener() {
            @Override
            public void onRightClick() {
                StringUtil.doCallTo(PublishDetailActivity.this, detail.getContactTel());
            }

            @Override
            public void onLeftClick() {

            }
        });
        callDialog.show();

    }

    private void delete() {
        // When offline, confirming a delete does nothing, and no message is shown.
        if (NetUtil.isNetWorking(getApplicationContext())) {
            ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    httpInterface.deleteMyPublish(id, new MApiResultCallback() {
                        @Override
                        public void onSuccess(String body) {
                            showToast("删除成功");
                            // After a successful delete the screen closes, so the removed post is
                            // not left on display.
                            finish();

                        }

                        @Override
                        public void onError(Call call, Exception e) {

                        }

                        @Override
                        public void onFail(String body) {

                        }

                        @Override
                        public void onFinish(String body) {

                        }
                    });
                }
            });

        }
    }


}
