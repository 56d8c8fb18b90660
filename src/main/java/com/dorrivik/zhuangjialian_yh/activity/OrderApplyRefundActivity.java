/*
 * Lets the user request a refund for one order: it shows the order's goods and total, takes a
 * written reason and up to three photos, and submits them. The order id and a serialized
 * BaseBeanResult arrive as intent extras. Photos are chosen in a picker and uploaded on the
 * network thread pool. Each upload's returned URLs are kept in uploadUrls, next to the local paths
 * in imgFiles that drive the thumbnail list. Submitting sends the reason and URLs, shows the
 * server's note, returns result code 168 and closes.
 */
package com.dorrivik.zhuangjialian_yh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorrivik.zhuangjialian_yh.App;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.Util.StringUtil;
import com.dorrivik.zhuangjialian_yh.adapter.GoodsItemAdapter;
import com.dorrivik.zhuangjialian_yh.adapter.ImgSelectAdapter;
import com.dorrivik.zhuangjialian_yh.bean.BaseBeanResult;
import com.dorrivik.zhuangjialian_yh.bean.Define;
import com.dorrivik.zhuangjialian_yh.thread.HttpInterface;
import com.dorrivik.zhuangjialian_yh.thread.MApiResultCallback;
import com.dorrivik.zhuangjialian_yh.thread.ThreadPoolManager;

import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import okhttp3.Call;

public class OrderApplyRefundActivity extends BaseActivity implements View.OnClickListener {

	private String orderId;
	/**
	 * Order details passed in the intent; when they are missing, initData shows no price and no
	 * goods.
	 */
	private BaseBeanResult orderDetail;
	private GoodsItemAdapter adapter;
	private RecyclerView recyclerView;
	private HttpInterface httpInterface;
	private TextView tv_submit;
	/**
	 * Paired with imgFiles: index i here is the server URL for the local path at index i there.
	 * Both stay null until the first successful upload.
	 */
	private ArrayList<String> uploadUrls;
	private EditText et_reason;
	private TextView tv_total_price;
	private RecyclerView recyclerImgs;
	private ArrayList<String> imgFiles;
	private ImgSelectAdapter imgAdapter;
	private ImageView iv_add;
	private final int REQUEST_IMAGE = 1001;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContainer(R.layout.activity_order_apply_refund);
		setTopTitle("申请退款");

		getIntentData(getIntent());
		httpInterface = new HttpInterface(this);
		recyclerView = findViewById(R.id.recyclerView);
		recyclerImgs = findViewById(R.id.recyclerImgs);
		iv_add = findViewById(R.id.iv_add);
		tv_submit = findViewById(R.id.tv_submit);
		et_reason = findViewById(R.id.et_reason);
		tv_total_price = findViewById(R.id.tv_total_price);
	}

	@Override
	protected void initData() {
		// Without intent details nothing is shown; otherwise the goods go to the adapter built in
		// initEvent.
		if (orderDetail == null) return;
		tv_total_price.setText("¥ " + StringUtil.sortPrice(orderDetail.getOderPrice()));
		adapter.refresh(orderDetail.getCommoditys());
	}

	@Override
	protected void initEvent() {

		adapter = new GoodsItemAdapter(this);
		recyclerView.setNestedScrollingEnabled(false);
		recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		recyclerView.setAdapter(adapter);


		imgAdapter = new ImgSelectAdapter(this);
		recyclerImgs.setNestedScrollingEnabled(false);
		recyclerImgs.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		recyclerImgs.setAdapter(imgAdapter);
		imgAdapter.setListener(new ImgSelectAdapter.OnImageDeleteListener() {
			@Override
			public void onDelete(int position) {
				// Removing the same index from both lists keeps them paired, and the add button
				// comes back once the count drops below max.
				imgFiles.remove(position);
				uploadUrls.remove(position);
				imgAdapter.refresh(imgFiles);
				initAddImgBtnState();
			}
		});
		tv_submit.setOnClickListener(this);
		iv_add.setOnClickListener(this);
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_add:
				addImg();
				break;
			case R.id.tv_submit:
				applyRefund(et_reason.getText().toString().trim());
				break;
		}
	}

	private void getIntentData(Intent intent) {
		if (intent == null) return;
		orderId = intent.getStringExtra("id");
		orderDetail = (BaseBeanResult) intent.getSerializableExtra("bean");
	}


	/**
	 * Cap on attached photos; both the picker's selection count and the add button's visibility
	 * are derived from it.
	 */
	private int max = 3;

	private void addImg() {
		// Only images already uploaded count toward the limit.
		int size = uploadUrls == null ? 0 : uploadUrls.size();

		Intent intent = new Intent(mContext, MultiImageSelectorActivity.class);
		intent.putExtra("show_camera", true);
		// With 1 image already uploaded, the picker allows 3 - 1 = 2 more.
		intent.putExtra("max_select_count", max - size);
		intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_MULTI);
		startActivityForResult(intent, REQUEST_IMAGE);
	}


	private void applyRefund(final String reason) {
		// An empty or whitespace-only reason (it is trimmed in onClick) stops the submission with
		// a prompt, and nothing is sent.
		if (TextUtils.isEmpty(reason)) {
			showToast("请填写申请原因");
			return;
		}
		ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				// When no photo was uploaded, uploadUrls is still null when it is passed here.
				httpInterface.refundOrder(App.userid, orderId, reason, uploadUrls,
						new MApiResultCallback() {
							@Override
							public void onError(Call call, Exception e) {

							}

							@Override
							public void onSuccess(String response) {
								BaseBeanResult bean = new Gson().fromJson(response,
										new TypeToken<BaseBeanResult>() {
										}.getType());
								showToast(bean.getResultNote());
								// Result code 168 is handed back to the activity that started this
								// screen before it closes.
								setResult(168);
								finish();
							}

							@Override
							public void onFinish(String response) {

							}

							@Override
							public void onFail(String msg) {

							}
						});
			}
		});

	}

	private void upLoadImg(final List<String> path) {
		// Does nothing for a null or empty selection.
		if (path != null && path.size() != 0) {
			ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					httpInterface.uploadMutiFiles(path, new MApiResultCallback() {
						@Override
						public void onError(Call call, Exception e) {

						}

						@Override
						public void onSuccess(String response) {
							Define.MutiImgs mutiImgs = JSON.parseObject(response, Define.MutiImgs.class);
							if (uploadUrls == null) uploadUrls = new ArrayList<>();
							if (imgFiles == null) imgFiles = new ArrayList<>();
							// Local paths are added only after the upload succeeds with one URL
							// for each path, so a failed or short upload leaves both lists unchanged.
							if (mutiImgs.dataList != null && mutiImgs.dataList.size() == path.size()) {
								imgFiles.addAll(path);
								uploadUrls.addAll(mutiImgs.dataList);
							}
							// Refreshing from imgFiles rather than from the response keeps the
							// thumbnails in step with uploadUrls.
							imgAdapter.refresh(imgFiles);
							initAddImgBtnState();
						}

						@Override
						public void onFinish(String response) {

						}

						@Override
						public void onFail(String msg) {

						}
					});
				}
			});
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//选择的图片
		if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {

			List<String> path = data.getStringArrayListExtra("select_result");
			upLoadImg(path);
		}


	}

	private void initAddImgBtnState() {
		// Counts the shown thumbnails, which mirror imgFiles, so the button hides at 3 images and
		// returns after a deletion.
		if (imgAdapter.getItemCount() >= max) {
			iv_add.setVisibility(View.GONE);
		} else {
			iv_add.setVisibility(View.VISIBLE);
		}
	}

}
