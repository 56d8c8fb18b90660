/*
 * Shows a two-level product category screen, with top-level categories in a vertical list on the
 * left and the chosen category's subcategories in a three-column grid on the right. initView
 * builds both lists over leftData and rightData. initData sets up the left click handler and then
 * calls getData, which fetches the category tree for shopId and firstGoodsId and fills data,
 * leftData and rightData from it. Picking a left row copies that category's thirdList into
 * rightData, and picking a right cell opens ClassifyGoodsListActivity for that subcategory.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.Util.NetUtil;
import com.dorrivik.zhuangjialian_yh.adapter.ClassifyRightAdapter;
import com.dorrivik.zhuangjialian_yh.adapter.FullyGridLayoutManager;
import com.dorrivik.zhuangjialian_yh.adapter.RadioAdapter;
import com.dorrivik.zhuangjialian_yh.bean.Define;
import com.dorrivik.zhuangjialian_yh.thread.MApiResultCallback;
import com.dorrivik.zhuangjialian_yh.thread.ThreadPoolManager;
import com.dorrivik.zhuangjialian_yh.view.NiceRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;

/**
 * Description:产品分类
 */
public class ClassifyActivity extends BaseActivity {
    private RecyclerView leftRecycler;
    private NiceRecyclerView rightRecycler;
    private RadioAdapter leftAdapter;
    private ClassifyRightAdapter rightAdapter;
    /**
     * Sent to getGoodsClassify as the parent category id; it is read from the "oid" extra, so it
     * is null when that extra is absent.
     */
    private String firstGoodsId = "";//成品产品分类id
    /**
     * Replaced only when the "shopId" extra is non-empty, and is passed both to the category
     * request and on to the goods list screen.
     */
    private String shopId = "";
    /**
     * Category tree from the last non-empty response; a left-list position indexes it directly,
     * and leftData and rightData are derived from it.
     */
    private List<Define.FirstClassify> data = new ArrayList<>();
    private String firstTitle = "分类";

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContainer(R.layout.activity_classify);
        firstGoodsId = getIntent().getStringExtra("oid");
        firstTitle = getIntent().getStringExtra("text");
        if (!TextUtils.isEmpty(getIntent().getStringExtra("shopId"))) {
            shopId = getIntent().getStringExtra("shopId");
        }
        setTopTitle(firstTitle);
        leftRecycler = findViewById(R.id.leftRecycler);
        LinearLayoutManager leftManager = new LinearLayoutManager(this);
        leftManager.setOrientation(LinearLayoutManager.VERTICAL);
        leftRecycler.setLayoutManager(leftManager);
        // The adapter is given leftData while it is still empty; getData fills it later and calls
        // notifyDataSetChanged. Row 0 starts checked to match getData, which first shows category
        // 0's children on the right.
        leftAdapter = new RadioAdapter(R.layout.item_classify_left, leftData);
        leftAdapter.setCurrentCheck(0);
        leftRecycler.setAdapter(leftAdapter);
        rightRecycler = findViewById(R.id.rightRecycler);
        FullyGridLayoutManager rightManager = new FullyGridLayoutManager(this, 3);
        rightManager.setOrientation(FullyGridLayoutManager.VERTICAL);
        rightRecycler.setLayoutManager(rightManager);
        rightAdapter = new ClassifyRightAdapter(rightData);
        rightRecycler.setAdapter(rightAdapter);
    }

    @Override
    protected void initEvent() {
        // The position indexes rightData, so the opened list gets the shown subcategory's name as
        // its title and its id as "oid", plus this screen's shopId.
        rightAdapter.setOnMyItemClickListener((view, position) -> {
            Intent intent = new Intent(this, ClassifyGoodsListActivity.class);
            intent.putExtra("text", rightData.get(position).name);
            intent.putExtra("oid", rightData.get(position).id);
            intent.putExtra("shopId", shopId);
            startActivity(intent);
        });
    }

    /**
     * Left rows carry only the id and name copied from each FirstClassify, in the same order as
     * data, so a left position is also a data position.
     */
    private List<Define.SecondClassify> leftData = new ArrayList<>();
    /**
     * Subcategories of the selected left row; it is changed in place so the adapter keeps showing
     * the same list object.
     */
    private List<Define.SecondClassify> rightData = new ArrayList<>();

    @Override
    protected void initData() {
        leftAdapter.setOnMyItemClickListener((view, position) -> {
            // Clearing first makes the selection replace the grid rather than add to it, and sort
            // runs before the notify so 其他 is already last when the grid redraws.
            rightData.clear();
            rightData.addAll(data.get(position).thirdList);
            sort();
            rightAdapter.notifyDataSetChanged();
        });
        getData();
    }

    private void getData() {
        // When the network is off, no request is made and the lists stay as they are.
        if (NetUtil.isNetWorking(getApplicationContext())) {
            ThreadPoolManager.getInstance().getNetThreadPool().execute(() -> {
                httpInterface.getGoodsClassify(shopId, firstGoodsId, new MApiResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            Define.GoodsClassifies goodsClassifies = JSON.parseObject(result, Define.GoodsClassifies.class);
                            List<Define.FirstClassify> list = goodsClassifies.dataList;
                            // An empty dataList leaves data and both lists untouched.
                            if (!list.isEmpty()) {
                                data.clear();
                                data.addAll(list);
                                for (int i = 0; i < data.size(); i++) {
                                    Define.FirstClassify firstClassify = data.get(i);
                                    Define.SecondClassify classify = new Define.SecondClassify();
                                    classify.id = firstClassify.id;
                                    classify.name = firstClassify.name;
                                    leftData.add(classify);
                                }
                                // Only the first category's children are loaded into the right
                                // grid, matching the row that starts checked.
                                if (!data.get(0).thirdList.isEmpty()) {
                                    rightData.addAll(data.get(0).thirdList);
                                    sort();
                                }
                                leftAdapter.notifyDataSetChanged();
                                rightAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            // Any exception while parsing or filling the lists, including a null
                            // response object or dataList, ends here with a toast.
                            showToast("加载失败，请重试");
                        }
                    }

                    // Error, failure and finish callbacks do nothing, so a failed request leaves
                    // the screen as it was.
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onFail(String errMsg) {

                    }

                    @Override
                    public void onFinish(String result) {

                    }
                });
            });
        }
    }

    /**
     * 把 其它 放到最后
     */
    private void sort() {
        // Only the first entry named "其他" or "其它" is moved. It is swapped with the last entry, so
        // that entry takes its old slot.
        int index = -1;
        for (int i = 0; i < rightData.size(); i++) {
            Define.SecondClassify secondClassify = rightData.get(i);
            if (secondClassify.name.equals("其他") || secondClassify.name.equals("其它")) {
                index = i;
                break;
            }
        }
        // Example: for [A, 其他, B] index is 1 and the swap gives [A, B, 其他]; with no match the
        // order is kept.
        if (index != -1) {
            Collections.swap(rightData, rightData.size() - 1, index);
        }
    }
}
