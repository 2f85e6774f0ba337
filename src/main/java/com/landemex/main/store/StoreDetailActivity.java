/*
 * Shows one store's details. onCreate wires four framed rows and starts the load: the store id
 * comes from the launching intent, a loading indicator shows, and getRequest fetches the detail
 * under TAG_REQUEST_STORE. onNetSuccess parses the reply into storeInfo and only then calls
 * initViews, which sets the title and fills the text fields and image wheel. onNetComplete hides
 * the indicator. Taps on the investor and child-store rows open other screens with ids taken from
 * storeInfo and storeId.
 */
package com.landemex.main.store;

import app.res.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.landemex.aihotellib.model.NetAction;
import com.landemex.main.activity.BaseTitleActivity;
import com.landemex.main.model.StoreInfo;
import com.landemex.main.view.ImageWheelView;

import app.res.ViewIds;
import app.res.StringIds;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import okhttp3.Call;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * View store detail
 */

public final class StoreDetailActivity extends BaseTitleActivity implements View.OnClickListener {

	/**
	 * Intent key for the store id read in initData; Companion.getExtraStoreId returns it.
	 */
	public static String EXTRA_STORE_ID = "store_id_extra";
	/**
	 * Tag passed with the detail request and compared in onNetSuccess to pick out its reply.
	 */
	public static String TAG_REQUEST_STORE = "request_store_tag";

	public static final Companion Companion = new Companion((DefaultConstructorMarker)null);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_detail);
		bindListener();
		initData();
	}

	private void bindListener() {
		FrameLayout fl_bank_setting = findViewById(ViewIds.fl_bank_setting);
		fl_bank_setting.setOnClickListener(this);
		FrameLayout fl_investor_msg = findViewById(ViewIds.fl_investor_msg);
		fl_investor_msg.setOnClickListener(this);
		FrameLayout fl_store_child = findViewById(ViewIds.fl_store_child);
		fl_store_child.setOnClickListener(this);
		FrameLayout fl_store_contacts = findViewById(ViewIds.fl_store_contacts);
		fl_store_contacts.setOnClickListener(this);
	}

	private void initData() {
		Intent intent = this.getIntent();
		// A missing intent or extra gives 0, so the request then goes to /store/store/detail/0.
		long intentStoreId = intent != null ? intent.getLongExtra(EXTRA_STORE_ID, 0L) : 0L;
		this.storeId = intentStoreId;
		this.showLoading();
		// The id is appended to the path, e.g. id 42 requests /store/store/detail/42, and an empty
		// JSONObject goes with it.
		this.getRequest(new NetAction("/store/store/detail/" + storeId, TAG_REQUEST_STORE), new JSONObject());
	}

	/**
	 * Runs only after a successful detail reply, so the title and fields stay as laid out until
	 * then; the text fields are skipped while storeInfo is null.
	 */
	private void initViews() {
		TextView txt_center = findViewById(ViewIds.txt_center);
		txt_center.setText(StringIds.store_detail);
		StoreInfo info = this.storeInfo;
		if (info != null) {
			TextView tv_store_state = findViewById(ViewIds.tv_store_state);
			Intrinsics.checkExpressionValueIsNotNull(tv_store_state, "tv_store_state");
			tv_store_state.setText(info.getStatus());
			TextView tv_store_name = findViewById(ViewIds.tv_store_name);
			Intrinsics.checkExpressionValueIsNotNull(tv_store_name, "tv_store_name");
			tv_store_name.setText(info.getName());
			TextView tv_store_code = findViewById(ViewIds.tv_store_code);
			Intrinsics.checkExpressionValueIsNotNull(tv_store_code, "tv_store_code");
			tv_store_code.setText(info.getCode());
			TextView tv_store_brand = findViewById(ViewIds.tv_store_brand);
			Intrinsics.checkExpressionValueIsNotNull(tv_store_brand, "tv_store_brand");
			tv_store_brand.setText(info.getBrandName());
			TextView tv_store_category = findViewById(ViewIds.tv_store_category);
			Intrinsics.checkExpressionValueIsNotNull(tv_store_category, "tv_store_category");
			tv_store_category.setText(info.getCategoryId());
			TextView tv_store_region = findViewById(ViewIds.tv_store_region);
			Intrinsics.checkExpressionValueIsNotNull(tv_store_region, "tv_store_region");
			tv_store_region.setText(info.getPorgName());
			TextView tv_province_city = findViewById(ViewIds.tv_province_city);
			Intrinsics.checkExpressionValueIsNotNull(tv_province_city, "tv_province_city");
			String province = info.getProvince();
			if (province == null) {
				province = "";
			}
			String city = info.getCity();
			if (city == null) {
				city = "";
			}

			// Null parts become empty strings before being joined with a space, e.g. province A
			// and city null give "A ".
			String provinceCity = new StringBuilder().append(province).append(' ').append(city).toString();
			tv_province_city.setText(provinceCity);
			TextView tv_open_time = findViewById(ViewIds.tv_open_time);
			Intrinsics.checkExpressionValueIsNotNull(tv_open_time, "tv_open_time");
			tv_open_time.setText(info.getOpenDate());
		}

		StoreInfo imageInfo = this.storeInfo;
		if (imageInfo != null) {
			String img = imageInfo.getImg();
			if (img != null) {
				// image urls are stored comma separated
				Iterable images = StringsKt.split(img, new String[]{","}, false, 0);
				if (images != null) {
					ArrayList wheelItems = new ArrayList();
					Iterator iterator = images.iterator();

					while(iterator.hasNext()) {
						Object next = iterator.next();
						String url = (String)next;
						ImageWheelView.WheelItem item = new ImageWheelView.WheelItem();
						item.imageUrl = url;
						wheelItems.add(item);
					}

					((ImageWheelView)findViewById(ViewIds.img_wheel)).addImages((ArrayList)wheelItems);
					ImageWheelView imageWheelView = findViewById(ViewIds.img_wheel);
					Intrinsics.checkExpressionValueIsNotNull(imageWheelView, "img_wheel");
					imageWheelView.setVisibility(View.VISIBLE);
					((ImageWheelView)findViewById(ViewIds.img_wheel)).startWheel();
				}
			}
		}

	}

	public final long getStoreId() {
		return storeId;
	}

	public final void setStoreId(long storeId) {
		this.storeId = storeId;
	}

	/**
	 * Set from the intent in initData; it is also sent as the org id when the child-store screen
	 * is opened.
	 */
	public long storeId;
	/**
	 * Null until the detail reply parses; while it is null, the click handlers send null ids.
	 */
	public StoreInfo storeInfo;

	@Override
	public void onClick(View v) {
		Integer vId = v != null ? v.getId() : null;
		if (vId != null && vId == ViewIds.fl_bank_setting) {

		} else if (vId != null && vId == ViewIds.fl_investor_msg) {
			Intent intent = new Intent(this, UserDetailActivity.class);
			UserDetailActivity.ExtraKeys userDetailCompanion = UserDetailActivity.Companion;
			// The user id extra is the investor id boxed as a Long, or null before the detail
			// loads; the source extra is set to true.
			intent.putExtra(userDetailCompanion.getExtraUserId(), storeInfo != null ? Long.valueOf(storeInfo.getInvestorId()) : null);
			intent.putExtra(userDetailCompanion.getExtraUserSource(), true);
			startActivity(intent);
		} else if (vId != null && vId == ViewIds.fl_store_child) {
			Intent intent = new Intent(this, StorePostActivity.class);
			StorePostActivity.Companion postCompanion = StorePostActivity.Companion;
			// The store id comes from the loaded storeInfo (null before the load), while the org
			// id extra gets this screen's storeId.
			intent.putExtra(postCompanion.getExtraStoreId(), (storeInfo != null) ? Long.valueOf(storeInfo.getId()) : null);
			intent.putExtra(postCompanion.getExtraOrgId(), storeId);
			startActivity(intent);
		} else if (vId != null && vId == ViewIds.fl_store_contacts) {

		}

	}

	@Override
	public void onNetComplete(Call call, Object tag) {
		Intrinsics.checkParameterIsNotNull(call, "call");
		super.onNetComplete(call, tag);
		// Hides the indicator shown in initData.
		this.hideLoading();
	}

	@Override
	public void onNetSuccess(Call call, Object tag, JSON result) {
		Intrinsics.checkParameterIsNotNull(call, "call");
		super.onNetSuccess(call, tag, result);
		// Only the detail request's reply is handled here; other tags go only to super.
		if (Intrinsics.areEqual(tag, TAG_REQUEST_STORE)) {
			// Re-serializes the JSON result and parses it into StoreInfo; a null result parses to
			// null, which shows a message instead of filling the views.
			StoreInfo storeInfo = JSON.parseObject(result != null ? result.toJSONString() : null, StoreInfo.class);
			if (storeInfo == null) {
				this.show("门店信息为空");
			} else {
				this.storeInfo = storeInfo;
				this.initViews();
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		((ImageWheelView)findViewById(ViewIds.img_wheel)).stopWheel();
	}

	public static final class Companion {
		public final String getExtraStoreId() {
			return EXTRA_STORE_ID;
		}

		public Companion() {
		}

		public Companion(DefaultConstructorMarker $constructor_marker) {
			this();
		}
	}
}
