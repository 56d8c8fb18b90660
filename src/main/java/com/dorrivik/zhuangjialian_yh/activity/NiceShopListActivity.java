/*
 * Lists recommended shops in a pull-to-refresh list with paging, and opens ShopDetailActivity for
 * a tapped entry. initData does the first load with a dialog; pull-down and pull-up on the refresh
 * layout call loadNetData, which turns the request into a getData call with a page number. getData
 * resets or advances the shared page counter and converts the server's NiceShop entries into the
 * Shop items the adapter shows. It stops the refresh layout's spinners when the request ends, or
 * right away when there is no network.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.Util.NetUtil;
import com.dorrivik.zhuangjialian_yh.adapter.ShopAdapter;
import com.dorrivik.zhuangjialian_yh.bean.Define;
import com.dorrivik.zhuangjialian_yh.thread.MApiResultCallback;
import com.dorrivik.zhuangjialian_yh.view.NiceRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class NiceShopListActivity extends BaseActivity {

	private List<Define.Shop> data = new ArrayList<>();
	/**
	 * The next page to request once the current request succeeds; it starts at 1 and is reset to 1
	 * on every refresh.
	 */
	private int page = 1;
	private ShopAdapter adapter;
	private SmartRefreshLayout smart;
	private NiceRecyclerView recyclerView;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContainer(R.layout.activity_nice_shop_list);
		setTopTitle("优质商家推荐");
		smart = findViewById(R.id.smart);
		recyclerView = findViewById(R.id.recyclerView);
		adapter = new ShopAdapter(data);
		recyclerView.setAdapter(adapter);
		recyclerView.setNestedScrol(false);
	}

	@Override
	protected void initData() {
		loadNetData(true, false);
	}

	@Override
	protected void initEvent() {
		smart.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
			@Override
			public void onLoadmore(RefreshLayout refreshlayout) {
				loadNetData(false, true);
			}

			@Override
			public void onRefresh(RefreshLayout refreshlayout) {
				loadNetData(false, false);
			}
		});
		adapter.setOnMyItemClickListener(new ShopAdapter.onMyItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				Intent intent = new Intent(NiceShopListActivity.this,ShopDetailActivity.class);
				// The tapped row's shopId is passed under the key "oid"; position indexes data,
				// the same list the adapter renders.
				intent.putExtra("oid",data.get(position).shopId);
				startActivity(intent);
			}
		});
	}

	private void loadNetData(boolean isShowDialog, boolean isLoadMore) {
		// Load-more sends the stored page, while a refresh or the first load always asks for page
		// "1". cityId through keyword are sent as empty strings and sortType and sortOrder as "0".
		if (isLoadMore) {
			getData("", "", "", "", "0", "0", "" + page, isShowDialog, true);
		} else {
			getData("", "", "", "", "0", "0", "1", isShowDialog, false);
		}
	}

	private void getData(String cityId, String areaId, String categoryId, String keyword
			, String sortType, String sortOrder, String pageNum
			, boolean isShowDialog, final boolean isLoadMore) {
		// Resetting here, before the request, means the success handler compares totalPage against
		// 1 after a refresh.
		if (!isLoadMore) {
			page = 1;
		}
		if (NetUtil.isNetWorking(this.getApplicationContext())) {
			httpInterface.getNiceShopList(cityId,areaId,categoryId,keyword,sortType,sortOrder,pageNum,isShowDialog, new MApiResultCallback() {
				@Override
				public void onError(Call call, Exception e) {

				}

				@Override
				public void onSuccess(String response) {
					try {
						Define.NiceShopList niceShopList = JSON.parseObject(response, Define.NiceShopList.class);
						int totalPage = niceShopList.totalPage;//总页数
						List<Define.NiceShop> list = niceShopList.dataList;
						// A refresh replaces the list, while a load-more appends to it.
						if (!isLoadMore) {
							data.clear();
						}
						// With totalPage 3, the first load moves page to 2. A load-more then
						// requests "2" and moves page to 3, and the next one requests "3". At that
						// point 3 >= 3 marks load-more finished, so no further page is requested.
						if (page >= totalPage) {
							smart.setLoadmoreFinished(true);
						} else {
							smart.setLoadmoreFinished(false);
							page += 1;
						}
						if (null != list) {	//判空后再转换数据类型
							for (Define.NiceShop niceShop:list) {		//定义接口数据类型（Define.NiceShop）向自定义类（Define.Shop）赋值
								Define.Shop shop = new Define.Shop();
								shop.shopId = niceShop.shopId;
								shop.shopImg = niceShop.shopImg;
								shop.distance = niceShop.distance;
								shop.shopDesc = niceShop.shopdesc;
								shop.shopName = niceShop.shopname;
								data.add(shop);
							}
						}
						adapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFinish(String response) {
					// Both are stopped because this callback doesn't know whether a refresh or a
					// load-more started the request.
					smart.finishRefresh();
					smart.finishLoadmore();
				}

				@Override
				public void onFail(String msg) {

				}
			});
		} else {
			// Without a network no callback will arrive, so the spinners are stopped here
			// directly.
			smart.finishRefresh();
			smart.finishLoadmore();
		}
	}
}
