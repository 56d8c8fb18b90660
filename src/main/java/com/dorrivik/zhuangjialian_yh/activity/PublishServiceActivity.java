/*
 * Lets the user compose a service-market post (title, content, contact name, phone, an address
 * picked from a wheel, and up to nine images) and submit it, either as a new post or as an edit of
 * one passed in through the intent. The data list backs the image grid and, while it holds fewer
 * than nine entries, ends with the "-9" placeholder that acts as the add cell; picking, deleting
 * and submitting all keep or strip that tail. On submit the fields are checked, local paths are
 * uploaded on the network pool, the returned URLs are merged with the existing https ones, and
 * publish sends the post. okButton is unclickable during submission and is re-enabled on the
 * early-exit and failure paths.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorrivik.zhuangjialian_yh.MainActivity;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.Util.AppJsonFileReader;
import com.dorrivik.zhuangjialian_yh.Util.LoggerUtil;
import com.dorrivik.zhuangjialian_yh.Util.MPermissionUtils;
import com.dorrivik.zhuangjialian_yh.Util.NetUtil;
import com.dorrivik.zhuangjialian_yh.Util.PermissonUtil;
import com.dorrivik.zhuangjialian_yh.Util.ViewUtil;
import com.dorrivik.zhuangjialian_yh.adapter.FullyGridLayoutManager;
import com.dorrivik.zhuangjialian_yh.bean.Define;
import com.dorrivik.zhuangjialian_yh.bean.eventbus.ServiceAreaRefresh;
import com.dorrivik.zhuangjialian_yh.picSelector.GridImgAdapter;
import com.dorrivik.zhuangjialian_yh.thread.MApiResultCallback;
import com.dorrivik.zhuangjialian_yh.thread.ThreadPoolManager;
import com.dorrivik.zhuangjialian_yh.view.AddressWheel;
import com.dorrivik.zhuangjialian_yh.view.CityModel;
import com.dorrivik.zhuangjialian_yh.view.ClearEditText;
import com.dorrivik.zhuangjialian_yh.view.Loading.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能:  服务市场 发布
 * ===============================================
 */

public class PublishServiceActivity extends BaseActivity implements  View.OnClickListener,AddressWheel.WheelViewCallBack{
    public static final String FILE_DIR_NAME = "com.dorrivik.zhuangjialian_yh";
    public static final String FILE_IMG_NAME = "images";
    /**
     * Upper bound on grid entries; once data reaches it no "-9" placeholder is appended, so a full
     * grid holds nine images and no add cell.
     */
    private static final int MAX_PIC_NUM=9;
    private RecyclerView recyclerView;
    private GridImgAdapter adapter;
    private NestedScrollView scrollview;

    private Button okButton ;

    private static final int REQUEST_IMAGE = 16;
    private static final int REQUEST_PERMISSIONS = 17;
    /**
     * Camera and storage permissions, requested on start and checked again before each image pick;
     * onAdd opens the selector only when all of them are granted.
     */
    private String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,};

    private ClearEditText edContact;
    private TextView tv_address;
    private EditText edTitle;
    private EditText edContent;
    private ClearEditText edName;
    /**
     * Post category, 1 by default; publish sends it as intentType-1, so 1 goes out as "0" and 2 as
     * "1".
     */
    private int intentType=1;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContainer(R.layout.activity_publish_service);
        setTopTitle("发布");
        // In edit mode this value is overwritten below from the "type" extra.
        intentType=getIntent().getIntExtra("intentType",1);

        loadingDialog=new LoadingDialog(this);
        edTitle = findViewById(R.id.edTitle);
        tv_address = findViewById(R.id.tv_address);
        tv_address.setOnClickListener(this);
        // Starts from the province, city and area chosen on MainActivity; the wheel callback
        // overwrites it, and publish sends whatever text this view shows.
        tv_address.setText(MainActivity.instance.chooseProvince+MainActivity.instance.chooseCity+MainActivity.instance.chooseArea);

        edContent = findViewById(R.id.edContent);
        recyclerView = findViewById(R.id.recyclerView);
        edName = findViewById(R.id.edName) ;
        edContact = findViewById(R.id.edContact) ;
        okButton = findViewById(R.id.edOk) ;
        scrollview= findViewById(R.id.scrollview);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // 按 120dp 一列计算图片网格列数
        int column = (displayMetrics.widthPixels) / (ViewUtil.dp2px(getApplicationContext(),120));
        // Worked example: a 1080-pixel-wide screen at density 3 makes 120dp equal to 360 pixels,
        // so 1080 / 360 gives 3 columns; integer division drops any remainder.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, column);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // The adapter receives the data list; every change to data below is followed by a notify
        // call so the grid redraws.
        adapter = new GridImgAdapter(this, R.layout.item_grid_img,data, MAX_PIC_NUM);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);

        // Edit mode prefills the form from extras; otherwise editOid stays "" and that is what
        // publish passes to publishService.
        isEditMode=getIntent().getBooleanExtra("editmode",false);
        if (isEditMode){
            editOid=getIntent().getStringExtra("oid");
            editType=getIntent().getStringExtra("type");
            editTitle=getIntent().getStringExtra("title");
            editContent=getIntent().getStringExtra("content");
            ArrayList<String> img=(ArrayList<String>)getIntent().getSerializableExtra("img");
            editContact=getIntent().getStringExtra("contact");
            editTel=getIntent().getStringExtra("tel");
            edTitle.setText(editTitle);
            edContent.setText(editContent);
            edName.setText(editContact);
            edContact.setText(editTel);

            // "0" maps to intentType 1 and anything else, null included, maps to 2; publish turns
            // these back into "0" or "1".
            intentType="0".equals(editType)?1:2;
            data.addAll(img);
        }
    }



    @Override
    protected void initEvent() {
        // Asks for the permissions as soon as events are wired; granting does nothing here, while
        // denial shows the tips dialog.
        MPermissionUtils.requestPermissionsResult(this, REQUEST_PERMISSIONS, permissions
                , new MPermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                    }

                    @Override
                    public void onPermissionDenied() {
                        MPermissionUtils.showTipsDialog(PublishServiceActivity.this);
                    }
                });

        adapter.setOnMyItemClickListener(new GridImgAdapter.onMyItemClickListener() {
            @Override
            public void onPermissionRequest() {
            }

            @Override
            public void onDelete(int position) {
                //点击删除
                LoggerUtil.e("onDelete",""+position);
                // Removes the entry at that position; if the grid was full (nine images, no
                // placeholder), the new last entry is an image, so "-9" is appended to bring back
                // the add cell. Example: nine images, delete index 2, leaving eight images plus
                // "-9".
                if (position!=-1){
                    data.remove(position);
                    if (!"-9".equals(data.get(data.size()-1)))
                        data.add("-9");
                    adapter.notifyItemRemoved(position);
                    // Rebinds from the removed index to the end so the later cells pick up their
                    // shifted positions.
                    adapter.notifyItemRangeChanged(position, data.size());

                }else{
                    // Position -1 only makes sure the placeholder is present and redraws the whole
                    // grid.
                    if (!"-9".equals(data.get(data.size()-1)))
                        data.add("-9");
                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onAdd(final int surplusNum) {
                LoggerUtil.e("surplusNum",""+surplusNum);
                if (PermissonUtil.checkPermissionAllGranted(PublishServiceActivity.this, permissions)) {
                    pickImg(surplusNum);
                } else {
                    /**申请权限*/
                    MPermissionUtils
                            .requestPermissionsResult(PublishServiceActivity.this, REQUEST_PERMISSIONS, permissions, new MPermissionUtils.OnPermissionListener() {
                                @Override
                                public void onPermissionGranted() {
                                    pickImg(surplusNum);
                                }

                                @Override
                                public void onPermissionDenied() {
                                    MPermissionUtils.showTipsDialog(PublishServiceActivity.this);
                                }
                            });
                }
            }

            @Override
            public void onItemClick(View v, int position) {
            }
        });



        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
           // Each field is trimmed, so input of only whitespace counts as empty and stops the
           // submit with a toast.
           String title = edTitle.getText().toString().trim();
                if (TextUtils.isEmpty(title)){
                    showToast("请输入标题");
                    return;
                }

                String content = edContent.getText().toString().trim();
                if (TextUtils.isEmpty(content)){
                    showToast("请输入您要发布的内容");
                    return;
                }

                String name = edName.getText().toString().trim();
                if (TextUtils.isEmpty(name)){
                    showToast("请输入姓名");
                    return;
                }

                String contact = edContact.getText().toString().trim();
                if (TextUtils.isEmpty(contact)){
                    showToast("请输入联系方式");
                    return;
                }

                // 列表末尾为添加按钮 "-9"，至少需一张图片
                if (data.size()<2){
                    showToast("请上传至少一张图片");
                    return;
                }
                // Blocks repeat taps during submission; uploadMutiImgs and publish make the button
                // clickable again on their failure paths and in publish's onFinish.
                okButton.setClickable(false);
                try {
                    // A full list holds 9 images and no placeholder, so all 9 are sent. Otherwise
                    // the last entry is "-9" and is dropped.
                    if (!"-9".equals(data.get(data.size()-1))){
                        uploadMutiImgs(data.subList(0,MAX_PIC_NUM),title,content,name,contact);
                    }else{
                        uploadMutiImgs((data.subList(0,data.size()-1)),title,content,name,contact);
                    }
                }catch (Exception e){

                }

            }
        });
    }



    private LoadingDialog loadingDialog;
    /**
     * Grid contents: local file paths, https URLs and, while there are fewer than nine entries, a
     * trailing "-9".
     */
    private ArrayList<String> data=new ArrayList<>();

    @Override
    protected void initData() {

        // Adds the add-cell placeholder unless edit mode has already filled all nine slots.
        if (data.size()<MAX_PIC_NUM){
         data.add("-9");
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Opens the multi-image selector with the camera shown, limited to surplusNum picks; the
     * result comes back to onActivityResult under REQUEST_IMAGE.
     */
    private void pickImg(int surplusNum){

        MultiImageSelector selector = MultiImageSelector.create(this);
        selector.showCamera(true);
        selector.multi();
        selector.count(surplusNum);
        selector.start(this, REQUEST_IMAGE);


    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull final String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
         if (requestCode==REQUEST_IMAGE&&resultCode==RESULT_OK){
             loadingDialog.show();
             // Drops the last entry, expected to be the "-9" placeholder, so the picked paths are
             // appended where it was; MyRunnable adds it back at the end if there is room.
             this.data.remove(this.data.size()-1);
            final ArrayList<String> pickData = data.getStringArrayListExtra("select_result");
             LoggerUtil.e("pickData",pickData.toString());
              MyRunnable runnable=new MyRunnable(pickData);
             // Runs on the calling thread, not the pool.
             runnable.run();
             LoggerUtil.e("runnable.run()","runnable.run()");
         }
    }
    private AddressWheel wheel;
    private  List<CityModel> cityList = new ArrayList<>();

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_address:
                // The city JSON is parsed only once and then kept; the wheel is also built once
                // and reused, and it is shown only if it is not already showing.
                if (cityList.size()==0){
                    cityList = new Gson().fromJson(AppJsonFileReader.getJsons(PublishServiceActivity.this),
                            new TypeToken<List<CityModel>>(){}.getType());
                }
                if (null==wheel){
                    wheel = new AddressWheel(PublishServiceActivity.this,cityList,this);
                }
                if (!wheel.isShowing()){
                    wheel.showAtLocation(scrollview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
        }
    }

    @Override
    public void position(int pro, int city, int area) {
        tv_address.setText(cityList.get(pro).getAreaName()+cityList.get(pro).getCities().get(city).getAreaName()+cityList.get(pro).getCities().get(city).getCounties().get(area).getAreaName());
    }

    private boolean isEditMode=false;
    private String editType="";
    private String editOid="";
    private String editTitle="";
    private String editContent="";
    private String editContact="";
    private String editTel="";

    private void uploadMutiImgs(List<String> mutiMediaFiles,final String title,final String content,final String name,final String contact){


        final ArrayList<String> locals = new ArrayList<>();
        final ArrayList<String> urls = new ArrayList<>();


        // 已上传的网络图片直接使用，本地图片需先上传
        for (String s:mutiMediaFiles){
            if (!s.startsWith("https://")){
                locals.add(s);
            }else{
                urls.add(s);
            }
        }

        LoggerUtil.e("locals",locals.toString());
        if (locals.size()>0){
            // With local files but no network, it only re-enables the button and returns, with no
            // toast.
            if (!NetUtil.isNetWorking(getApplicationContext())) {
                okButton.setClickable(true);
                return;
            }
            ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                httpInterface.uploadMutiFiles(locals, new MApiResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            // The new URLs from the response's dataList are appended after the
                            // https ones already kept, so existing images come before newly
                            // uploaded ones in what is published. Example: a grid of [local A,
                            // https B] publishes [B, uploaded A].
                            Define.MutiImgs mutiImgs = JSON.parseObject(result, Define.MutiImgs.class);
                            if (mutiImgs.dataList!=null){
                                for (String url:mutiImgs.dataList) {
                                    urls.add(url);
                                }
                                LoggerUtil.e("urls",urls.toString());
                                publish(title,content,name,contact,urls);
                            }else{
                                showToast("上传失败，请重试");
                                okButton.setClickable(true);
                            }
                        }catch (Exception e){
                            showToast("上传失败，请重试");
                            okButton.setClickable(true);
                        }

                    }

                    @Override
                    public void onFail(String result) {
                        okButton.setClickable(true);
                    }

                    @Override
                    public void onFinish(String result) {}

                    @Override
                    public void onError(Call call, Exception e) {
                        okButton.setClickable(true);
                    }
                });
            }
        });

        }else{
            publish(title,content,name,contact,urls);
        }


    }

    /**
     * Appends the picked paths to data in order, skipping any once data has nine entries, then
     * adds the placeholder if there is room and, on the UI thread, closes the loading dialog shown
     * in onActivityResult and refreshes the grid. Example: six images remain after the placeholder
     * is removed; of four picks, three are added to reach nine and no placeholder follows.
     */
    class MyRunnable implements Runnable {
        List<String> images ;
        public MyRunnable(List<String> images){
            this.images = images;
        }

        @Override
        public void run() {
            for (int a =0;a<images.size();a++){
                String filePath = images.get(a);

                // Both branches add under the same limit, so local and https paths are treated
                // alike.
                if (!filePath.startsWith("https://")){
                    if (data.size()<MAX_PIC_NUM){
                        data.add(filePath);
                    }
                }else{
                    if (data.size()<MAX_PIC_NUM)
                    data.add(filePath);
                }
            }

            if (data.size()<MAX_PIC_NUM){
                data.add("-9");
            }
            LoggerUtil.e("data",data.toString());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    loadingDialog.dismiss();
                    adapter.notifyDataSetChanged();
                }
            });

        }
    }






    /**
     * Needs a network connection, then posts on the network pool with the address text, editOid,
     * intentType-1 as the category, and the image URLs; on success it shows a toast, posts
     * ServiceAreaRefresh on EventBus and closes the screen, while onFinish re-enables the button.
     */
    private void publish(final String title, final String content, final String name, final String contact, final ArrayList<String> imgs){

        if (!NetUtil.isNetWorking(getApplicationContext())) {
            okButton.setClickable(true);
            return;
        }

        ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                httpInterface.publishService(tv_address.getText().toString(),editOid,(intentType-1)+"",
                        title,content,name,contact,imgs,new MApiResultCallback() {
                            @Override
                            public void onSuccess(String result) {
                                showToast("发布成功");
                                EventBus.getDefault().post(new ServiceAreaRefresh());
                                finish();
                            }

                            @Override
                            public void onFail(String result) {
                            }

                            @Override
                            public void onFinish(String result) {
                                okButton.setClickable(true);
                            }

                            @Override
                            public void onError(Call call, Exception e) {
                            }
                        });
            }
        });


    }
}
