/*
 * Runs the search screen: a keyword box, a search button, and a flow of history chips loaded from
 * the server for signed-in users. A search from the button or the Enter key appends the keyword to
 * a comma-joined string kept in SharedPreferences. doSearch then opens the result screen chosen by
 * the intentType extra and closes this one. getData fills flowData from the server's history, and
 * setUpFlowLinear turns each entry into a clickable chip. clearHistory asks the server to clear
 * the history and, on success, empties the stored string and removes the chips.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorrivik.zhuangjialian_yh.App;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.Util.LoggerUtil;
import com.dorrivik.zhuangjialian_yh.Util.NetUtil;
import com.dorrivik.zhuangjialian_yh.Util.SharedPreferencesUtil;
import com.dorrivik.zhuangjialian_yh.Util.StringUtil;
import com.dorrivik.zhuangjialian_yh.Util.ViewUtil;
import com.dorrivik.zhuangjialian_yh.bean.Define;
import com.dorrivik.zhuangjialian_yh.thread.MApiResultCallback;
import com.dorrivik.zhuangjialian_yh.thread.ThreadPoolManager;
import com.dorrivik.zhuangjialian_yh.view.ClearEditText;
import com.dorrivik.zhuangjialian_yh.view.FlowLiner;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class SearchActivity extends BaseActivity {
    /**
     * 1 selects the in-shop search and 2 the home search; it is read in initView and decides both
     * the hint and the result screen.
     */
    private int intentType = 1;

    private ClearEditText edText;
    private TextView search, clear;
    private FlowLiner flowlinear;

    /**
     * Filled only from the server's history response, not from the locally stored oldSearchStr.
     */
    private List<String> flowData = new ArrayList<>();

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search);
        setTopPrimaryColor(103);

        LoggerUtil.e("SDK_INT", Build.VERSION.SDK_INT + "");
        // Shows the childStatus view only on versions newer than KITKAT.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            findViewById(R.id.childStatus).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.childStatus).setVisibility(View.GONE);
        }
        findViewById(R.id.goBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        intentType = getIntent().getIntExtra("intentType", 1);

        edText = findViewById(R.id.edText);
        search = findViewById(R.id.search);
        clear = findViewById(R.id.clear);
        // The clear button is shown only to a signed-in user, matching initData, which loads
        // history only in that case.
        if (TextUtils.isEmpty(App.userid)) {
            clear.setVisibility(View.GONE);
        } else {
            clear.setVisibility(View.VISIBLE);
        }

        flowlinear = findViewById(R.id.flowlinear);

        // Loads the string under the same preferences key that the search handlers write, so new
        // keywords are appended to those from earlier sessions.
        oldSearchStr = (String) SharedPreferencesUtil.getData(this, "", "");

        // For any other intentType the hint set in the layout is kept.
        switch (intentType) {
            case 1:
                edText.setHint("店铺内搜索");
                break;
            case 2:
                edText.setHint("请选择搜索商品、店铺");
                break;
        }
    }

    @Override
    protected void initEvent() {
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = edText.getText().toString().trim();
                if (StringUtil.isSpace(str)) {
                    showToast("请输入关键词");
                } else {
                    // Searching "sofa" and then "lamp" stores "sofa,lamp"; a repeated keyword is
                    // appended again.
                    if (StringUtil.isSpace(oldSearchStr)) {
                        oldSearchStr = str;
                    } else {
                        oldSearchStr = oldSearchStr + "," + str;
                    }
                    SharedPreferencesUtil.saveData(SearchActivity.this, "", oldSearchStr);
                    doSearch(str);
                }
            }
        });

        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled until the request completes, so repeated taps cannot queue several
                // clear requests; onFinish or the offline branch re-enables it.
                clear.setClickable(false);
                clearHistory();
            }
        });
    }

    @Override
    protected void initData() {
        if (!TextUtils.isEmpty(App.userid)) {
            getData();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of Enter is handled and consumed by returning true; the key-up and all
        // other keys go to the default dispatch. The branch repeats the search-button logic.
        if (event.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN) {
            String str = edText.getText().toString().trim();
            if (StringUtil.isSpace(str)) {
                showToast("请输入关键词");
            } else {
                if (StringUtil.isSpace(oldSearchStr)) {
                    oldSearchStr = str;
                } else {
                    oldSearchStr = oldSearchStr + "," + str;
                }
                SharedPreferencesUtil.saveData(SearchActivity.this, "", oldSearchStr);
                doSearch(str);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void setUpFlowLinear() {
        // The chips are rebuilt from scratch on each call, so a repeated load does not duplicate
        // them.
        flowlinear.removeAllViews();
        for (int index = 0; index < flowData.size(); index++) {
            final String str = flowData.get(index);
            TextView tv = new TextView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Each chip gets a 10dp gap on its right and bottom, with 14dp horizontal and 8dp
            // vertical padding inside.
            layoutParams.setMargins(0, 0, ViewUtil.dp2px(this, 10), ViewUtil.dp2px(this, 10));
            tv.setLayoutParams(layoutParams);
            tv.setText(str);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(13);
            tv.setPadding(ViewUtil.dp2px(this, 14), ViewUtil.dp2px(this, 8), ViewUtil.dp2px(this, 14), ViewUtil.dp2px(this, 8));
            tv.setTextColor(getResources().getColorStateList(R.color.radio_text_selector_primary_4d4d4d));
            tv.setBackgroundResource(R.drawable.search_selector);
            tv.setFocusable(true);

            // Tapping a chip searches directly without adding the keyword to the stored history
            // string.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doSearch(str);
                }
            });
            flowlinear.addView(tv);
        }
    }

    private void doSearch(String str) {
        // Defaults to the shop result screen, which also covers intentType values other than 1 and
        // 2.
        Class cls = ShopSearchResultActivity.class;
        switch (intentType) {
            case 1:
                cls = ShopSearchResultActivity.class;
                break;
            case 2:
                cls = HomeSearchResultActivity.class;
                break;
        }
        Intent intent = new Intent(SearchActivity.this, cls);
        intent.putExtra("str", str);
        // Forwards the caller's shopId extra, which is null when the caller did not supply one.
        intent.putExtra("shopId", getIntent().getStringExtra("shopId"));
        startActivity(intent);
        // Finishing here removes the search screen from the back stack, so Back from the results
        // skips it.
        finish();
    }

    private void getData() {
        if (NetUtil.isNetWorking(getApplicationContext())) {
            ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    httpInterface.getHistorySearch(new MApiResultCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                        }

                        @Override
                        public void onFail(String str) {
                        }

                        @Override
                        public void onSuccess(String result) {
                            try {
                                //成功的业务处理，处理响应过来result数据
                                Define.SearchHistory searchHistory = JSON.parseObject(result, Define.SearchHistory.class);
                                // An empty list leaves flowData as it was, and the chips are still
                                // redrawn from it. A parse failure or a null dataList throws and
                                // is only printed by the catch below.
                                if (!searchHistory.dataList.isEmpty()) {
                                    LoggerUtil.e(searchHistory.dataList.size() + "");
                                    flowData = new ArrayList<>();
                                    for (Define.SearchKey data : searchHistory.dataList) {
                                        // String concatenation turns a null searchText into the
                                        // text "null".
                                        flowData.add("" + data.searchText);
                                    }
                                }
                                setUpFlowLinear();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFinish(String result) {
                        }
                    });
                }
            });
        }
    }

    /**
     * Comma-joined history of local searches; it is loaded in initView, extended on each search,
     * and reset when clearing succeeds.
     */
    private String oldSearchStr = "";

    private void clearHistory() {
        if (NetUtil.isNetWorking(getApplicationContext())) {
            ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    httpInterface.clearHistorySearch(new MApiResultCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                        }

                        @Override
                        public void onFail(String result) {
                        }

                        @Override
                        public void onSuccess(String result) {
                            // Clears both the in-memory string and the stored copy, so the next
                            // search starts a fresh list.
                            oldSearchStr = "";
                            SharedPreferencesUtil.saveData(SearchActivity.this, "", oldSearchStr);
                            flowlinear.removeAllViews();
                        }

                        @Override
                        public void onFinish(String result) {
                            // Runs after the request whether or not it succeeded, so the button
                            // always becomes usable again once online.
                            clear.setClickable(true);
                        }
                    });
                }
            });
        } else {
            // Offline no request is made, so the button is re-enabled at once.
            clear.setClickable(true);
        }
    }
}
