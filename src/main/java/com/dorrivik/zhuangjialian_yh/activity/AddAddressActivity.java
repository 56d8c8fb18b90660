/*
 * Lets the user create a new address or edit an existing one, picking the province and city from a
 * popup wheel filled from a bundled JSON asset. initView reads the intent: an empty addressId
 * means add mode, and any other value prefills the form and shows the stored region text in addrTv
 * in place of the picker row. Each picker opening calls setLoopData for its level, restores the
 * last index and shows the popup. The confirm handler writes the chosen position into
 * provinceIndex, cityIndex or countyIndex depending on chooseType. The submit button checks the
 * fields, disables itself and calls addAddress or modifyAddr, which run on the network pool and
 * enable the button again in onFinish, or at once when offline.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorrivik.zhuangjialian_yh.App;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.Util.NetUtil;
import com.dorrivik.zhuangjialian_yh.bean.BaseBeanResult;
import com.dorrivik.zhuangjialian_yh.city.City;
import com.dorrivik.zhuangjialian_yh.city.County;
import com.dorrivik.zhuangjialian_yh.city.Province;
import com.dorrivik.zhuangjialian_yh.thread.MApiResultCallback;
import com.dorrivik.zhuangjialian_yh.thread.ThreadPoolManager;
import com.dorrivik.zhuangjialian_yh.view.HeadPopuWindow;
import com.weigan.loopview.LoopView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class AddAddressActivity extends BaseActivity {

    private LinearLayout linearDefault;
    private TextView tvAdd;
    private EditText etName, etPhone, etDetail;
    private TextView tvProvince, tvCity, addrTv;
    private ImageView ivDefault;
    /**
     * Address id from the intent. Empty or null selects add mode and any other value selects edit
     * mode, both here and in the submit handler.
     */
    private String intentOid = "";
    /**
     * Holds "0" or "1" and is sent as-is to the server. In edit mode it comes from the isdefault
     * extra, and any value other than "0" shows the selected icon.
     */
    private String isDefault = "0";
    private TextView dialogCancel, dialogTitle, dialogConfirm;
    private LoopView loopView;
    private HeadPopuWindow headPopuWindow;
    private ArrayList<Province> provinces = new ArrayList<>();
    /**
     * Positions into provinces: the province, then a city within that province, then a county within
     * that city. Choosing a higher level resets the lower ones to 0.
     */
    public int provinceIndex = 0, cityIndex = 0, countyIndex = 0;
    /**
     * Level shown by the open picker: 1 province, 2 city, 3 county. The confirm handler reads it
     * to decide which index to store.
     */
    private int chooseType = 1;
    /**
     * Items shown by loopView. setLoopData rebuilds it before each picker opens, so its positions
     * match the current level in provinces.
     */
    private List<String> loopData = new ArrayList<>();
    /**
     * The province/city picker row. Its visibility drives both the checks and the region text that
     * is sent: visible sends province + city from the pickers, gone sends the unchanged addrTv
     * text.
     */
    private View editView;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContainer(R.layout.activity_add_address);
        intentOid = getIntent().getStringExtra("addressId");
        if (TextUtils.isEmpty(intentOid)){
            setTopTitle("添加新地址");
        }else {
            setTopTitle("修改地址");
        }
        setTopPrimaryColor(103);

        linearDefault = findViewById(R.id.linearDefault);
        tvAdd = findViewById(R.id.tvAdd);
        etName = findViewById(R.id.etName);
        etPhone = findViewById(R.id.etPhone);
        etDetail = findViewById(R.id.etDetail);
        addrTv = findViewById(R.id.addrTv);
        addrTv.setVisibility(View.GONE);
        editView = findViewById(R.id.editView);
        tvProvince = findViewById(R.id.tvProvince);
        tvCity = findViewById(R.id.tvCity);
        ivDefault = findViewById(R.id.ivDefault);

        // Provinces come from the bundled city.json asset. If reading or parsing fails, provinces and
        // loopData stay empty and the picker has no items.
        try {
            // Read as UTF-8 through the static toString helper below.
            String cityJson = toString(getAssets().open("city.json"), "utf-8");
            provinces.addAll(JSON.parseArray(cityJson, Province.class));
            for (Province p : provinces) {
                loopData.add(p.getAreaName());
            }
        } catch (Exception e) {
        }

        // One popup view is built once and reused for every level. Only its title and the loopView
        // items change between openings.
        View view = getLayoutInflater().inflate(R.layout.dialog_loop,null);
        dialogCancel = view.findViewById(R.id.cancel);
        dialogTitle= view.findViewById(R.id.title);
        dialogConfirm= view.findViewById(R.id.confirm);
        dialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                headPopuWindow.dismiss();
            }
        });
        dialogConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                headPopuWindow.dismiss();
                switch (chooseType){
                    case 1://省
                        // The selected position indexes loopData, which setLoopData filled from
                        // provinces, so it also indexes provinces. After a province is chosen the
                        // city label shows that province's first city. For example, picking
                        // position 3 sets cityIndex to 0 and shows the first city of the fourth
                        // province.
                        provinceIndex = loopView.getSelectedItem();
                        cityIndex = 0;
                        countyIndex = 0;
                        tvProvince.setText(loopData.get(provinceIndex));
                        tvCity.setText(provinces.get(provinceIndex).getCities().get(cityIndex).getAreaName());
                        break;
                    case 2://市
                        cityIndex = loopView.getSelectedItem();
                        countyIndex = 0;
                        tvCity.setText(loopData.get(cityIndex));
                        break;
                    case 3://区县
                        // The county index is stored, but no label shows it.
                        countyIndex = loopView.getSelectedItem();
                        break;
                }
            }
        });
        loopView = view.findViewById(R.id.loopview);
        loopView.setNotLoop();
        // The initial items are the province names loaded above. setLoopData replaces them before
        // each opening.
        loopView.setItems(loopData);
        loopView.setInitPosition(0);
        loopView.setTextSize(15f);
        headPopuWindow = new HeadPopuWindow(this, view);

        // Edit mode fills the fields from the extras that AddressManagerActivity puts. The stored
        // region string goes to addrTv and the picker row is hidden, so province and city are not
        // required unless the user taps addrTv.
        if (!TextUtils.isEmpty(intentOid)){
            tvAdd.setText("修改");
            String name = getIntent().getStringExtra("username");
            String phone = getIntent().getStringExtra("userPhone");
            String city = getIntent().getStringExtra("city");
            String address = getIntent().getStringExtra("address");
            isDefault = getIntent().getStringExtra("isdefault");
            etName.setText(name);
            etPhone.setText(phone);
            addrTv.setText(city);
            addrTv.setVisibility(View.VISIBLE);
            editView.setVisibility(View.GONE);
            // Blank labels keep the city picker locked until a province is chosen again.
            tvProvince.setText("");
            tvCity.setText("");
            etDetail.setText(address);
            if ("0".equals(isDefault))
                ivDefault.setImageResource(R.mipmap.iv_noselect);
            else
                ivDefault.setImageResource(R.mipmap.iv_select);
        }else {
            tvAdd.setText("确定");
        }

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {

        addrTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swaps to the picker row and opens the province picker. From then on editView is
                // visible, so submit requires and sends a newly chosen province and city.
                editView.setVisibility(View.VISIBLE);
                addrTv.setVisibility(View.GONE);
                chooseType = 1;
                dialogTitle.setText("选择省");
                setLoopData(1);
                // Called after setLoopData so the restored index points into the province list.
                loopView.setCurrentPosition(provinceIndex);
                headPopuWindow.show();
            }
        });

        tvProvince.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseType = 1;
                dialogTitle.setText("选择省");
                setLoopData(1);
                loopView.setCurrentPosition(provinceIndex);
                headPopuWindow.show();
            }
        });

        tvCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A city list needs a chosen province, because setLoopData(2) reads
                // provinces.get(provinceIndex).
                if (TextUtils.isEmpty(tvProvince.getText().toString().trim())){
                    showToast("请先选择省");
                }else {
                    chooseType = 2;
                    dialogTitle.setText("选择市");
                    setLoopData(2);
                    loopView.setCurrentPosition(cityIndex);
                    headPopuWindow.show();
                }
            }
        });

        linearDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips between "0" and "1". Any other value, for example one taken from the
                // intent, becomes "0".
                isDefault = "0".equals(isDefault) ? "1" : "0";
                if ("0".equals(isDefault))
                    ivDefault.setImageResource(R.mipmap.iv_noselect);
                else
                    ivDefault.setImageResource(R.mipmap.iv_select);
            }
        });

        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = etName.getText().toString().trim();
                String phone = etPhone.getText().toString().trim();
                String province = tvProvince.getText().toString().trim();
                String city = tvCity.getText().toString().trim();
                String detail = etDetail.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    showToast("请输入姓名");
                } else if (TextUtils.isEmpty(phone)) {
                    showToast("请输入手机号");
                } else if (editView.getVisibility()==View.VISIBLE && TextUtils.isEmpty(province)){
                    showToast("请选择省");
                } else if (editView.getVisibility()==View.VISIBLE && TextUtils.isEmpty(city)){
                    showToast("请选择市");
                } else if (TextUtils.isEmpty(detail)){
                    showToast("请输入详细地址");
                } else {
                    // Blocks repeat submits. addAddress and modifyAddr enable it again in
                    // onFinish, or at once when offline.
                    tvAdd.setClickable(false);
                    // The region is the province and city names joined with no separator, so names
                    // A and B are sent as "AB".
                    if (TextUtils.isEmpty(intentOid))
                        addAddress(App.userid, name, phone, province + city, detail, isDefault);
                    else
                        modifyAddr(App.userid, intentOid, name, phone, editView.getVisibility()==View.VISIBLE ? province + city : addrTv.getText().toString(), detail, isDefault);
                }
            }
        });

    }

    /**
     * Posts a new address on the network pool when a connection exists. A parsed result of "0"
     * counts as saved: it posts the "addAddress" EventBus string and closes the screen. Any other
     * result, or a parse error, leaves the form open with the button enabled again by onFinish.
     */
    private void addAddress(final String uid, final String name, final String phone, final String city, final String detail, final String isDefault) {
        if (NetUtil.isNetWorking(getApplicationContext())) {
            ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    httpInterface.addAddress(uid, name, phone, city,  detail, isDefault, new MApiResultCallback() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                BaseBeanResult result = JSON.parseObject(response, BaseBeanResult.class);
                                if ("0".equals(result.getResult())){
                                    EventBus.getDefault().post("addAddress");
                                    finish();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail(String response) {
                            Log.i("base", response );
                        }

                        @Override
                        public void onError(Call call, Exception exception) {

                        }

                        @Override
                        public void onFinish(String response) {
                            Log.i("base", response );
                            tvAdd.setClickable(true);
                        }
                    });
                }
            });
        }else {
            // Offline, nothing is sent and the button is enabled again so the user can retry.
            tvAdd.setClickable(true);
        }
    }

    /**
     * Any onSuccess is treated as saved; the response body is not checked. A refusal shows the
     * server's note.
     */
    private void modifyAddr(final String uid, final String addressId, final String username, final String userPhone, final String city, final String address, final String isDefault) {
        // Same threading and button handling as addAddress.
        if (NetUtil.isNetWorking(getApplicationContext())) {
            ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    httpInterface.modifyAddress(uid, addressId, username, userPhone, city, address, isDefault, new MApiResultCallback() {
                        @Override
                        public void onSuccess(String response) {
                            showToast("修改成功");
                            finish();
                        }

                        @Override
                        public void onFail(String response) {
                            showToast(JSON.parseObject(response, BaseBeanResult.class).getResultNote());
                        }

                        @Override
                        public void onError(Call call, Exception exception) {

                        }

                        @Override
                        public void onFinish(String response) {
                            tvAdd.setClickable(true);
                        }
                    });
                }
            });
        }else {
            tvAdd.setClickable(true);
        }
    }

    /**
     * Defaults the charset to UTF-8.
     */
    public static String toString(InputStream inputStream) {
        return toString(inputStream, "utf-8");
    }

    /**
     * Reads the whole stream line by line and appends "\n" after each line, so non-empty text
     * always ends with a newline. An IOException is swallowed, and whatever was read before it is
     * returned.
     */
    public static String toString(InputStream inputStream, String charset) {
        StringBuilder buffer = new StringBuilder();
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, charset));
            String str = "";
            while ((str = in.readLine()) != null) {
                buffer.append(str).append("\n");
            }
            in.close();
            inputStream.close();
        } catch (IOException e) {
        }
        return buffer.toString();
    }

    /**
     * Refills loopData with the names for one level: 1 gives all provinces, 2 gives the cities of
     * provinceIndex, and any other value gives the counties of cityIndex within provinceIndex.
     * Callers run it before setCurrentPosition so the restored position indexes the new list.
     */
    private void setLoopData(int type) {
        // The list is cleared and refilled in place, then passed back to loopView through
        // setItems.
        loopData.clear();
        if (type == 1) {
            for (Province p : provinces) {
                loopData.add(p.getAreaName());
            }
        } else if (type == 2) {
            for (City c : provinces.get(provinceIndex).getCities()) {
                loopData.add(c.getAreaName());
            }
        } else{
            for (County c : provinces.get(provinceIndex).getCities().get(cityIndex).getCounties()) {
                loopData.add(c.getAreaName());
            }
        }
        loopView.setItems(loopData);
    }
}
