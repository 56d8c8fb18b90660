/*
 * Hosts five bottom tabs whose fragments share one container, and runs a single high-accuracy
 * location fix whose results land in public fields that other screens read. initView sets the
 * layout, shows the first tab, starts location (asking for permissions first when any is missing)
 * and checks for a newer version in the background. On a good fix the location listener stores
 * province, city, district and coordinates, pushes the district to HomeFragment and
 * CitySecActivity through their static instances, reloads home and shop data, then stops the
 * client. reLocate and the permission callback are the ways to start it again.
 */
package com.dorrivik.zhuangjialian_yh;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RadioGroup;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.blankj.utilcode.util.AppUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorrivik.zhuangjialian_yh.Util.LoggerUtil;
import com.dorrivik.zhuangjialian_yh.Util.PermissonUtil;
import com.dorrivik.zhuangjialian_yh.Util.StatusBarUtil;
import com.dorrivik.zhuangjialian_yh.activity.BaseActivity;
import com.dorrivik.zhuangjialian_yh.activity.CitySecActivity;
import com.dorrivik.zhuangjialian_yh.activity.OrderDetailActivity;
import com.dorrivik.zhuangjialian_yh.bean.BaseBeanResult;
import com.dorrivik.zhuangjialian_yh.fragment.HomeFragment;
import com.dorrivik.zhuangjialian_yh.fragment.MeFragment;
import com.dorrivik.zhuangjialian_yh.fragment.NewsFragment;
import com.dorrivik.zhuangjialian_yh.fragment.ShopFragment;
import com.dorrivik.zhuangjialian_yh.fragment.SpcarFragment;
import com.dorrivik.zhuangjialian_yh.thread.MApiResultCallback;
import com.dorrivik.zhuangjialian_yh.thread.ThreadPoolManager;

import java.lang.reflect.Type;

import okhttp3.Call;

/**
 * 功能：主页面，底部标签切换各页面
 */

public class MainActivity extends BaseActivity {
    /**
     * Assigned in initView, so other classes can read this activity's location fields and call
     * reLocate or setCheck without holding a reference.
     */
    public static MainActivity instance;
    private RadioGroup radioGroup;
    /**
     * Tabs 0 to 3 are created on first selection and then only hidden and shown; meFragment is
     * replaced on every selection of tab 4.
     */
    private Fragment homeFragment, shopFragment, spcarFragment, newsFragment, meFragment;

    /**
     * These three stay empty strings until the first successful fix, and a later failed fix does
     * not clear them.
     */
    public String chooseProvince = "";
    public String chooseCity = "";
    public String chooseArea = "";
    /**
     * Holds the district only, and is the text shown in the home and city-selection location
     * labels.
     */
    public String locateMsg = "";//定位结果
    /**
     * Null until a fix succeeds; getLocateLat and getLocateLng return empty strings while it is.
     */
    public LatLng latLng;
    public AMapLocation mapLocation;
    /**
     * Request code that onRequestPermissionsResult matches before it starts location.
     */
    private static final int PERMISSION_lOCATION_REQUEST = 18;
    /**
     * Location starts only when all five are granted, and the same array is both checked and
     * requested, so storage and phone-state permissions are asked for together with location.
     */
    private String[] locationPermissions = new String[]{
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_PHONE_STATE,
    };
    public AMapLocationClient mLocationClient = null;

    public AMapLocationClientOption mLocationOption = null;

    AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation mapLocation) {
            // A null result skips everything, including the stopLocation call below.
            if (null != mapLocation) {
                // A failed fix leaves the previous province, city, area and coordinates unchanged.
                if (mapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {

                    MainActivity.this.mapLocation = mapLocation;
                    locateMsg = mapLocation.getDistrict();

                    LoggerUtil.e("LOCATION_SUCCESS", mapLocation.getProvince() + "  " + mapLocation.getCity() + "   " + mapLocation.getDistrict());
                    chooseProvince = mapLocation.getProvince();//省信息
                    chooseCity = mapLocation.getCity();//城市信息
                    chooseArea = mapLocation.getDistrict();
                    latLng = new LatLng(mapLocation.getLatitude(), mapLocation.getLongitude(), true);
                    // The fields above are set before these refreshes, so any reload that reads
                    // them sees the new fix.
                    if (HomeFragment.instance != null) {
                        HomeFragment.instance.locateCity.setText(locateMsg);
                    }
                    if (CitySecActivity.instance != null) {
                        CitySecActivity.instance.locateTv.setText(locateMsg);
                    }
                    if (HomeFragment.instance != null) {
                        HomeFragment.instance.getHomeMsg();
                    }
                    if (ShopFragment.instance != null) {
                        ShopFragment.instance.initData();
                    }
                    httpInterface.changeLocate();

                } else {
                    //定位失败
                    LoggerUtil.e("AmapError", "location Error, ErrCode:" + mapLocation.getErrorCode() + ", errInfo:" + mapLocation.getErrorInfo());
                    if (HomeFragment.instance != null) {
                        HomeFragment.instance.locateCity.setText("定位失败");
                    }
                }
                // Runs after both success and failure, so each startLocation yields one handled
                // result; a new fix needs reLocate.
                mLocationClient.stopLocation();
            }
        }
    };


    /**
     * Returns the latitude as a decimal string, or "" before any fix.
     */
    public String getLocateLat() {
        // Concatenation gives the double's decimal text, e.g. a latitude of 31.23 becomes "31.23".
        if (latLng != null) {
            return latLng.latitude + "";
        }
        return "";

    }

    /**
     * Same rule as getLocateLat for longitude: "" until the first successful fix.
     */
    public String getLocateLng() {
        if (latLng != null) {
            return latLng.longitude + "";
        }
        return "";
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        StatusBarUtil.setTranslucentForImageView(this, null);
        // Resets the shared login flag each time this activity is created.
        App.isLogined = false;
        // Set before the first tab and location start, so code they trigger can already reach this
        // activity.
        instance = this;
        radioGroup = findViewById(R.id.radioGroup);
        // Selects the home fragment directly; the radio group's listener is not attached until
        // initEvent.
        setSelect(0);
        initMap();
        App.MsgNum = 1;
        getUpdate();

    }

    private void initMap() {
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationListener(mLocationListener);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为Hight_Accuracy高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // A single fix rather than continuous updates, which is why the listener stops the client
        // after each result.
        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);
        // Needed so getProvince, getCity and getDistrict return text for the listener to store.
        mLocationOption.setNeedAddress(true);
        //不使用定位缓存
        mLocationOption.setLocationCacheEnable(false);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        // If any permission is missing, starting is deferred to onRequestPermissionsResult.
        if (PermissonUtil.checkPermissionAllGranted(MainActivity.this, locationPermissions)) {
            mLocationClient.startLocation();
        } else {
            ActivityCompat.requestPermissions(MainActivity.this, locationPermissions,
                    PERMISSION_lOCATION_REQUEST);
        }

    }


    /**
     * Relies on initMap having created mLocationClient; repeats the permission check because it
     * may have been revoked since.
     */
    public void reLocate() {
        if (PermissonUtil.checkPermissionAllGranted(MainActivity.this, locationPermissions)) {
            mLocationClient.startLocation();
        } else {
            ActivityCompat.requestPermissions(MainActivity.this, locationPermissions,
                    PERMISSION_lOCATION_REQUEST);
        }
    }

    @Override
    protected void initData() {

    }


    @Override
    protected void initEvent() {
        // Maps each radio button to a tab index 0 to 4; any other id is ignored.
        radioGroup.setOnCheckedChangeListener((radioGroup, id) -> {
            switch (id) {
                case R.id.tab_home:
                    setSelect(0);
                    break;
                case R.id.tab_shop:
                    setSelect(1);
                    break;
                case R.id.tab_news:
                    setSelect(2);
                    break;
                case R.id.tab_spcar:
                    setSelect(3);
                    break;
                case R.id.tab_me:
                    setSelect(4);
                    break;
            }
        });
    }

    /**
     * Checking a different button fires the listener set in initEvent, which calls setSelect, so
     * outside callers switch tabs through this rather than through setSelect alone.
     */
    public void setCheck(int id) {
        switch (id) {
            case 0:
                radioGroup.check(R.id.tab_home);
                break;
            case 1:
                radioGroup.check(R.id.tab_shop);
                break;
            case 2:
                radioGroup.check(R.id.tab_news);
                break;
            case 3:
                radioGroup.check(R.id.tab_spcar);
                break;
            case 4:
                radioGroup.check(R.id.tab_me);
                break;
        }
    }


    /**
     * 设置item 选中的某一项
     *
     * @param id
     */
    public void setSelect(int id) {
        // Tabs 0, 1 and 4 get a translucent status bar; tabs 2 and 3 get light mode.
        if (id == 0 || id == 1 || id == 4) {
            StatusBarUtil.setTranslucentForImageView(this, null);
        } else {
            StatusBarUtil.StatusBarLightMode(this);
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Hiding every created fragment first leaves only the one shown or added below visible; an
        // index outside 0 to 4 hides all and shows none.
        hideFragment(transaction);
        switch (id) {
            case 0:
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();

                    transaction.add(R.id.main_content, homeFragment);
                } else {
                    transaction.show(homeFragment);
                }
                break;

            case 1:
                if (shopFragment == null) {
                    shopFragment = new ShopFragment();
                    transaction.add(R.id.main_content, shopFragment);
                } else {
                    transaction.show(shopFragment);
                }
                break;
            case 2:
                if (newsFragment == null) {
                    newsFragment = new NewsFragment();
                    transaction.add(R.id.main_content, newsFragment);
                } else {
                    transaction.show(newsFragment);
                }
                break;
            case 3:
                if (spcarFragment == null) {
                    spcarFragment = new SpcarFragment();

                    transaction.add(R.id.main_content, spcarFragment);
                } else {
                    transaction.show(spcarFragment);
                }
                break;
            case 4:
                // A new MeFragment is created and added on every selection, so this tab reloads
                // each time it is shown; the one before it is removed.
                if (meFragment != null) {
                    transaction.remove(meFragment);
                }
                meFragment = new MeFragment();

                transaction.add(R.id.main_content, meFragment);

                break;
        }
        // The transaction is committed asynchronously, so a newly added fragment is not attached
        // when this method returns.
        transaction.commit();
    }

    /**
     * Fragments never created are null and skipped.
     */
    private void hideFragment(FragmentTransaction transaction) {

        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (shopFragment != null) {
            transaction.hide(shopFragment);
        }
        if (newsFragment != null) {
            transaction.hide(newsFragment);
        }
        if (spcarFragment != null) {
            transaction.hide(spcarFragment);
        }
        if (meFragment != null) {
            transaction.hide(meFragment);
        }
    }

    /**
     * Time of the last back press that showed the exit toast; zero until the first.
     */
    private long firstTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Example: a press at 10000 ms shows the toast and stores 10000; a press at 11500 ms is
        // 1500 ms later, within 2000, so it exits.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // firstTime starts at 0, so the first press always shows the toast. A second press
            // within 2000 ms exits.
            if ((System.currentTimeMillis() - firstTime) > 2000) {
                showToast("再按一次退出程序");
                firstTime = System.currentTimeMillis();
            } else {
                onBackPressed();
            }
            // The back key is consumed in both branches, so the default back behaviour never runs
            // from here.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
        // Results for other request codes are left to the superclass call above.
        if (requestCode == PERMISSION_lOCATION_REQUEST) {
            boolean allGranted = true;
            // An empty grantResults array leaves allGranted true, so location still starts.
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
            // When denied, location is not started and the home label shows a failure; reLocate
            // will ask again.
            if (allGranted) {
                mLocationClient.startLocation();
            } else {
                showToast("定位授权失败！");
                if(HomeFragment.instance!=null){
                    HomeFragment.instance.locateCity.setText("定位失败");
                }
            }
            return;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    @Override
    protected void onDestroy() {
        // Stops and releases the client created in initMap.
        mLocationClient.stopLocation();
        mLocationClient.onDestroy();
        super.onDestroy();
    }

    /**
     * Handles a new launch while this activity already exists: an "id" extra opens that order's
     * detail screen, and a missing or empty id does nothing.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            String id = intent.getStringExtra("id");
            if (!TextUtils.isEmpty(id)) {
                Intent detailIntent = new Intent(this, OrderDetailActivity.class);
                detailIntent.putExtra("id", id);
                startActivity(detailIntent);
            }
        }
    }

    private void getUpdate(){
        // The version request is sent from the network thread pool, so initView does not wait for
        // it.
        ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                httpInterface.getversion(new MApiResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        Log.e("版本更新",result);
                        Gson gson = new Gson();
                        Type type = new TypeToken<BaseBeanResult>() {}.getType();
                        // The response JSON is mapped onto BaseBeanResult, whose getters give the
                        // server's version number, name and download address.
                        BaseBeanResult bean = gson.fromJson(result, type);
                        String number = bean.getVersionNumber();//获取版本号
                        String name = bean.getVersionName();//获取版本名称
                        String appurl = bean.getUpdataAddress();//版本链接
                        // Compares the installed version code with the server's version number.
                        int appVersion = AppUtils.getAppVersionCode();//版本号
                        // A null or non-numeric version number throws NumberFormatException here.
                        // Example: installed code 5 with server "6" shows the dialog; server "5"
                        // shows nothing.
                        int versionNumber = Integer.valueOf(number);
                        if(appVersion<versionNumber){
                            // The message shows the server's version name.
                            new AlertDialog.Builder(MainActivity.this).setMessage("发现新版本"+name).setPositiveButton("去下载", (dialogInterface, i) -> {
                                Intent intent = new Intent();
                                intent.setData(Uri.parse(appurl));
                                intent.setAction(Intent.ACTION_VIEW);
                                startActivity(intent);
                            }).setNegativeButton("取消",null).create().show();
                        }
                    }

                    // With these callbacks empty, a failed or erroring version check is dropped
                    // with no retry or message.
                    @Override
                    public void onFinish(String result) {

                    }

                    @Override
                    public void onError(Call call, Exception exception) {

                    }

                    @Override
                    public void onFail(String error) {
                    }
                });
            }
        });
    }

}
