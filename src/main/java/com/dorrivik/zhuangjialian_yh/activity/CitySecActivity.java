/*
 * Lets the user set the current province, city and district in one of three ways: from the device
 * location, from a city list built out of the bundled city.json asset, or from a server search
 * shown in a popup. A choice is written into the shared MainActivity.instance fields
 * chooseProvince, chooseCity and chooseArea. It is then pushed to HomeFragment and, when it
 * exists, ShopFragment, and the activity closes. Locating goes through reLocate, which asks for
 * permissions when needed and then starts the one-shot AMap client from initMap, whose results
 * arrive in mLocationListener. initEvent and initData use letterBar, recyclerView and
 * loadingDialog, which are created in initView. The city list is parsed and sorted on a worker
 * thread and handed to the RecyclerView on the UI thread.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.dorrivik.zhuangjialian_yh.MainActivity;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.Util.LoggerUtil;
import com.dorrivik.zhuangjialian_yh.Util.PermissonUtil;
import com.dorrivik.zhuangjialian_yh.Util.ViewUtil;
import com.dorrivik.zhuangjialian_yh.adapter.CitySearchAdapter;
import com.dorrivik.zhuangjialian_yh.bean.Define;
import com.dorrivik.zhuangjialian_yh.city.City;
import com.dorrivik.zhuangjialian_yh.city.CityAdapter;
import com.dorrivik.zhuangjialian_yh.city.LetterBarView;
import com.dorrivik.zhuangjialian_yh.city.PinyinUtil;
import com.dorrivik.zhuangjialian_yh.city.Province;
import com.dorrivik.zhuangjialian_yh.fragment.HomeFragment;
import com.dorrivik.zhuangjialian_yh.fragment.ShopFragment;
import com.dorrivik.zhuangjialian_yh.thread.MApiResultCallback;
import com.dorrivik.zhuangjialian_yh.view.Loading.LoadingDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Call;

public class CitySecActivity extends BaseActivity {
    /**
     * Static reference set in initView; the location listener writes to this object's locateTv
     * through it.
     */
    public static CitySecActivity instance;
    public TextView locateTv, reLocate;
    /**
     * One ArrayMap per city, with keys "text" for the city name, "province" and "counties";
     * sortData fills it on the worker thread, and it is sorted before any adapter sees it.
     */
    public List<ArrayMap> data = new ArrayList<>();
    public RecyclerView recyclerView;
    public CityAdapter adapter;
    private LetterBarView letterBar;
    /**
     * Starts as the location MainActivity already holds and is replaced by each successful result;
     * locateTv's click checks it to decide between re-locating and applying it.
     */
    private AMapLocation mapLocation;

    //定位
    private final static int PERMISSION_lOCATION_REQUEST = 18;
    /**
     * reLocate checks this whole list and requests it together, so locating starts only after all
     * five entries are granted.
     */
    private String[] locationPermissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    private LoadingDialog loadingDialog;

    private PopupWindow listPop;

    private View frameLayout;

    private CitySearchAdapter citySearchAdapter;

    private RecyclerView citySearchRecycler;

    private EditText editText;

    private View doSearch;

    private View searchView;

    private PopupWindow typePop;

    private TextView searchType;

    /**
     * Backing list shared by citySearchAdapter, the popup sizing in setRecyclerMaxHeight and the
     * result click handler; it is cleared before each search and refilled from the response.
     */
    private List<Define.CitySearchBean> citySearchData = new ArrayList<>();

    private View searchEmptyView;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContainer(R.layout.activity_city_sec);
        setTopTitle("选择地址");
        instance = this;
        // MainActivity.instance must already exist; its last location and locateMsg seed this
        // screen.
        mapLocation = MainActivity.instance.mapLocation;
        loadingDialog = new LoadingDialog(this);
        locateTv = findViewById(R.id.locateTv);
        reLocate = findViewById(R.id.reLocate);

        if (TextUtils.isEmpty(MainActivity.instance.locateMsg)) {
            locateTv.setText("定位失败");
        } else {
            locateTv.setText(MainActivity.instance.locateMsg);
        }

        locateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a successful fix the label works as a retry button; with one it applies
                // the known province, city and district as the choice and closes the screen.
                if (mapLocation == null || mapLocation.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
                    reLocate.setClickable(false);
                    LoggerUtil.e("locating...");
                    reLocate();
                } else {
                    MainActivity.instance.chooseProvince = mapLocation.getProvince();
                    MainActivity.instance.chooseCity = mapLocation.getCity();
                    MainActivity.instance.chooseArea = mapLocation.getDistrict();
                    if (instance != null)
                        instance.finish();
                    // HomeFragment.instance must exist here; it shows the district and reloads its
                    // data for the new choice.
                    HomeFragment.instance.locateCity.setText(mapLocation.getDistrict());
                    HomeFragment.instance.getHomeMsg();
                    if (ShopFragment.instance != null) {
                        ShopFragment.instance.initData();
                    }
                    finish();
                }
            }
        });

        reLocate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button stays disabled until the location listener answers or the permissions
                // are denied. The listener re-enables it on both success and error, so repeated
                // taps do not start overlapping requests.
                reLocate.setClickable(false);
                LoggerUtil.e("locating...");
                reLocate();
            }
        });

        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);

        letterBar = findViewById(R.id.letter_bar);

        initMap();

        searchView = findViewById(R.id.searchView);


        View listPopView = getLayoutInflater().inflate(R.layout.pop_search_city_list, null);
        citySearchRecycler = listPopView.findViewById(R.id.citySearchRecycler);

        frameLayout = findViewById(R.id.frameLayout);


        citySearchAdapter = new CitySearchAdapter(citySearchData);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        citySearchRecycler.setLayoutManager(manager);
        citySearchRecycler.setAdapter(citySearchAdapter);
        searchEmptyView = listPopView.findViewById(R.id.emptyView);

        // The sizing listener runs once, on the next layout pass, and then removes itself; each
        // search calls it again after new results arrive.
        setRecyclerMaxHeight(citySearchRecycler);


        // A focusable popup with a non-null background, so a touch outside or the back key closes
        // it.
        listPop = new PopupWindow(listPopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        listPop.setBackgroundDrawable(new BitmapDrawable());

        frameLayout.setVisibility(View.VISIBLE);

        searchType = findViewById(R.id.searchType);
        editText = findViewById(R.id.editText);
        doSearch = findViewById(R.id.doSearch);
        doSearch.setVisibility(View.VISIBLE);

        View poptypeview = getLayoutInflater().inflate(R.layout.pop_search_type, null);

        View city = poptypeview.findViewById(R.id.type_city);
        View area = poptypeview.findViewById(R.id.type_district);

        city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label text and the adapter's showCity flag change together; only the flag
                // decides later which search runs and what tapping a result does.
                searchType.setText("市");
                citySearchAdapter.setShowCity(true);
                typePop.dismiss();

            }
        });

        area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchType.setText("区/县");
                citySearchAdapter.setShowCity(false);
                typePop.dismiss();
            }
        });


        // The type chooser is a fixed 65dp by 62dp and not focusable, so it opens under searchType
        // without taking input focus.
        typePop = new PopupWindow(poptypeview, ViewUtil.dp2px(getApplicationContext(), 65), ViewUtil.dp2px(getApplicationContext(), 62), false);

        typePop.setBackgroundDrawable(new BitmapDrawable());


        searchType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typePop.showAsDropDown(searchType);
            }
        });






        // Until the first search clears it, the result list holds 20 copies of one fixed province,
        // city and district entry.
        for (int i = 0; i < 20; i++) {
            Define.CitySearchBean bean = new Define.CitySearchBean();
            bean.city = "郑州市";
            bean.province = "河南省";
            bean.district = "金水区";
            citySearchData.add(bean);
        }
        citySearchAdapter.notifyDataSetChanged();


        doSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String key = editText.getText().toString().trim();

                // Old results are cleared before the request and new ones are added only in
                // onSuccess, so until a successful reply the list stays empty.
                citySearchData.clear();

                if (citySearchAdapter.isShowCity()) {
                    searchCity(key);
                } else {
                    // A district search sends an empty city argument along with the key.
                    searchDistrict("",key);

                }
            }
        });


        citySearchAdapter.setListener(new CitySearchAdapter.OnMyItemClickListener() {
            @Override
            public void onClick(int pos) {
                // In city mode a tap opens CountrySearchResultActivity for that city. In district
                // mode the row becomes the chosen province, city and district, the home and shop
                // screens refresh, the server is told through changeLocate, and this screen
                // closes.
                if (citySearchAdapter.isShowCity()) {
                    listPop.dismiss();
                    Intent intent = new Intent(CitySecActivity.this, CountrySearchResultActivity.class);
                    intent.putExtra("city", citySearchData.get(pos).city);
                    startActivity(intent);
                } else {
                    MainActivity.instance.chooseProvince = citySearchData.get(pos).province;
                    MainActivity.instance.chooseCity = citySearchData.get(pos).city;
                    MainActivity.instance.chooseArea = citySearchData.get(pos).district;

                    HomeFragment.instance.locateCity.setText(citySearchData.get(pos).district);
                    HomeFragment.instance.getHomeMsg();
                    if (ShopFragment.instance != null) {
                        ShopFragment.instance.initData();
                    }
                    httpInterface.changeLocate();
                    finish();
                }
            }
        });
    }

    /**
     * Sizes the search popup list from citySearchData on the next layout pass. An empty list gives
     * height 0 and shows the empty view. Fewer than 10 rows get 35dp each. Ten or more rows are
     * capped at 355dp and scroll.
     */
    private void setRecyclerMaxHeight(final RecyclerView recyclerview) {
        final ViewTreeObserver vto = recyclerview.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                ViewGroup.LayoutParams layoutParams = recyclerview.getLayoutParams();
                // Removing the listener before sizing makes each setRecyclerMaxHeight call take
                // effect exactly once.
                recyclerview.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (citySearchData.size() == 0) {
                    layoutParams.height = 0;
                    searchEmptyView.setVisibility(View.VISIBLE);
                } else if (citySearchData.size() < 10) {
                    searchEmptyView.setVisibility(View.GONE);
                    // For example, 4 results give 4 × 35dp = 140dp; from 10 results on, the height
                    // stops at 355dp, just over ten 35dp rows, and the list scrolls.
                    layoutParams.height = citySearchData.size() * ViewUtil.dp2px(getApplicationContext(), 35);
                } else {
                    searchEmptyView.setVisibility(View.GONE);
                    layoutParams.height = ViewUtil.dp2px(getApplicationContext(), 355);
                }
                recyclerview.setLayoutParams(layoutParams);
            }
        });
    }


    /**
     * Sets up a single high-accuracy fix with reverse geocoding and no cached result; it must run
     * before reLocate or the permission callback start mLocationClient.
     */
    private void initMap() {
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationListener(mLocationListener);
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为Hight_Accuracy高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        //设置是否只定位一次,默认为false
        mLocationOption.setOnceLocation(true);

        //获取一次定位结果：
        mLocationOption.setOnceLocationLatest(true);

        //设置是否返回地址信息（默认返回地址信息）--如果不设置为true，逆地理编码将失败
        mLocationOption.setNeedAddress(true);

        //关闭缓存机制
        mLocationOption.setLocationCacheEnable(false);

        mLocationClient.setLocationOption(mLocationOption);
    }

    /**
     * With every permission granted it shows the loading dialog and starts locating; otherwise it
     * asks for them, and onRequestPermissionsResult carries on from there.
     */
    private void reLocate() {
        if (PermissonUtil.checkPermissionAllGranted(CitySecActivity.this, locationPermissions)) {
            loadingDialog.show();
            mLocationClient.startLocation();
        } else {
            ActivityCompat.requestPermissions(this, locationPermissions, PERMISSION_lOCATION_REQUEST);
        }
    }

    @Override
    protected void initEvent() {
        letterBar.setOnLetterSelectListener(new LetterBarView.OnLetterSelectListener() {
            @Override
            public void onLetterSelect(String s) {
                // adapter stays null until the worker thread in initData builds it, so letter taps
                // before then do nothing.
                if (adapter != null) {
                    recyclerView.scrollToPosition(adapter.getLetterPosition(s));
                }
            }
        });
    }

    @Override
    protected void initData() {

        // Reading the asset, parsing it and sorting run off the main thread; only adapter creation
        // and wiring go back through runOnUiThread, where the dialog shown just before start is
        // dismissed.
        Thread subThread = new Thread() {
            @Override
            public void run() {
                super.run();
                sortData();
                // Only the first pinyin letter of each city name is compared.
                Collections.sort(data, new CityComparator());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter = new CityAdapter(data);
                        recyclerView.setAdapter(adapter);
                        adapter.setOnMyItemClickListener(new CityAdapter.onMyItemClickListener() {
                            @Override
                            public void onItemClick(View view, int p) {
                                // Each row passes its province, city name and county list to
                                // CountrySecActivity; the county list goes in as a serializable
                                // ArrayList extra.
                                LoggerUtil.e((String) data.get(p).get("text"), (String) data.get(p).get("province"));
                                LoggerUtil.e("@", ((List) data.get(p).get("counties")).toString());
                                Intent intent = new Intent(CitySecActivity.this, CountrySecActivity.class);
                                intent.putExtra("province", (String) data.get(p).get("province"));
                                intent.putExtra("city", (String) data.get(p).get("text"));
                                intent.putExtra("counties", (ArrayList) data.get(p).get("counties"));
                                startActivity(intent);
                            }
                        });
                        loadingDialog.dismiss();
                    }
                });
            }
        };
        loadingDialog.show();
        subThread.start();
    }

    /**
     * Reads city.json as UTF-8, parses it as an array of Province, and appends one map per city to
     * data, tagged with its province name. Any failure is printed and keeps only the entries
     * already added.
     */
    private void sortData() {
        try {
            List<Province> list = new ArrayList<>();
            InputStream is = getAssets().open("city.json");
            String str = toString(is, "utf-8");
            LoggerUtil.e(str);
            list.addAll(JSON.parseArray(str, Province.class));
            for (int i = 0; i < list.size(); i++) {
                Province province = list.get(i);
                List<City> cities = province.getCities();
                String province_name = province.getAreaName();
                for (City city : cities) {
                    ArrayMap map = new ArrayMap();
                    map.put("text", city.getAreaName());
                    map.put("province", province_name);
                    map.put("counties", city.getCounties());
                    data.add(map);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collections.sort is stable, so cities that share a first letter keep their order from
     * city.json.
     */
    private class CityComparator implements Comparator<ArrayMap> {
        @Override
        public int compare(ArrayMap lhs, ArrayMap rhs) {
            String lhsLetter = PinyinUtil.getFirstLetter((String) lhs.get("text"));
            String rhsLetter = PinyinUtil.getFirstLetter((String) rhs.get("text"));
            return lhsLetter.compareTo(rhsLetter);
        }
    }

    /**
     * Uses UTF-8 as the default charset.
     */
    public static String toString(InputStream is) {
        return toString(is, "utf-8");

    }

    /**
     * Reads line by line and adds "\n" after each line, so any non-empty result ends in a newline.
     * An IOException returns the text read before the error.
     */
    public static String toString(InputStream is, String code) {
        StringBuilder builder = new StringBuilder();
        String line = null;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, code));
            while ((line = reader.readLine()) != null) {
                builder.append(line).append("\n");
            }
            reader.close();
            is.close();
        } catch (IOException e) {

        }
        return builder.toString();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Location starts only when every requested permission was granted. A denial marks the
        // home header as failed and lets the user try again.
        if (requestCode == PERMISSION_lOCATION_REQUEST) {
            // An empty grantResults array leaves isGranted true, because the loop never runs.
            boolean isGranted = true;
            for (int granted : grantResults) {
                if (granted != PackageManager.PERMISSION_GRANTED) {
                    isGranted = false;
                    break;
                }
            }
            if (isGranted) {
                // Locating starts directly here; the loading dialog is not shown on this path.
                mLocationClient.startLocation();
            } else {
                showToast("定位授权失败！");
                if (HomeFragment.instance != null)
                    HomeFragment.instance.locateCity.setText("定位失败");
                reLocate.setClickable(true);
            }
        }
    }


    //定位回调监听
    AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // The dialog is closed first so that every callback, whatever its result, ends the
            // wait; a null result does nothing else.
            loadingDialog.dismiss();
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    mapLocation = amapLocation;
                    //定位成功回调信息，设置相关消息
                    MainActivity.instance.locateMsg = amapLocation.getDistrict();
                    LoggerUtil.e("LOCATION_SUCCESS", amapLocation.getDistrict());
                    MainActivity.instance.latLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude(), true);

                    // The choice fields are updated to the located place only when HomeFragment
                    // exists, because they are set inside this check.
                    if (HomeFragment.instance != null) {
                        HomeFragment.instance.locateCity.setText(MainActivity.instance.locateMsg);
                        MainActivity.instance.chooseProvince = amapLocation.getProvince();
                        MainActivity.instance.chooseCity = amapLocation.getCity();
                        MainActivity.instance.chooseArea = MainActivity.instance.locateMsg;
                    }
                    instance.locateTv.setText(MainActivity.instance.locateMsg);
                    reLocate.setClickable(true);
                } else {
                    //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                    LoggerUtil.e("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                    if (HomeFragment.instance != null)
                        HomeFragment.instance.locateCity.setText("定位失败");
                    // On failure the label keeps showing the current locateMsg, or the failure text
                    // used at startup when there is none.
                    instance.locateTv.setText(TextUtils.isEmpty(MainActivity.instance.locateMsg) ? "定位失败" : MainActivity.instance.locateMsg);
                    reLocate.setClickable(true);
                }

            }
        }
    };

    @Override
    protected void onDestroy() {
        // The client always exists here because initMap creates it in initView; it is stopped and
        // then released before the activity is torn down.
        mLocationClient.stopLocation();
        mLocationClient.onDestroy();
        super.onDestroy();
    }


    /**
     * Sends the key to the server. On success it parses a CitySearchList, appends its non-empty
     * dataList to citySearchData, refreshes the adapter, sizes the list and shows the popup under
     * searchView. Parse errors and the error, fail and finish callbacks leave the screen
     * unchanged.
     */
    private void searchCity(String key) {
        MApiResultCallback callback = new MApiResultCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    Define.CitySearchList cityList = JSON.parseObject(result, Define.CitySearchList.class);
                    List<Define.CitySearchBean> beans = cityList.dataList;
                    if (beans != null && beans.size() > 0) {
                        citySearchData.addAll(beans);
                    }
                    citySearchAdapter.notifyDataSetChanged();

                    setRecyclerMaxHeight(citySearchRecycler);

                    listPop.showAsDropDown(searchView);

                } catch (Exception e) {

                }

            }

            @Override
            public void onError(Call call, Exception ex) {

            }

            @Override
            public void onFail(String message) {

            }

            @Override
            public void onFinish(String message) {

            }
        };
        httpInterface.searchCity(key, callback);
    }

    /**
     * Works the same as searchCity, but calls searchDistrict on the server with the given city and
     * key.
     */
    private void searchDistrict(String city, String key) {
        MApiResultCallback callback = new MApiResultCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    Define.CitySearchList cityList = JSON.parseObject(result, Define.CitySearchList.class);
                    List<Define.CitySearchBean> beans = cityList.dataList;
                    if (beans != null && beans.size() > 0) {
                        citySearchData.addAll(beans);

                    }
                    citySearchAdapter.notifyDataSetChanged();

                    setRecyclerMaxHeight(citySearchRecycler);


                    listPop.showAsDropDown(searchView);

                } catch (Exception e) {

                }
            }

            @Override
            public void onError(Call call, Exception ex) {

            }

            @Override
            public void onFail(String message) {

            }

            @Override
            public void onFinish(String message) {

            }
        };
        httpInterface.searchDistrict(city, key, callback);
    }
}
