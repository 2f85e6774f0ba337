/*
 * Hosts two tabs over one fragment container. initViews reads store and org ids from the launching
 * intent, builds a post fragment and a people fragment from them, then calls checkTab(true) to
 * show the post tab. Tab taps go through checkTab, which acts only when the tab changes. It then
 * updates isOrange and the selected state of both tabs, and replaces the container's fragment.
 * Both fragments must exist before checkTab or the getters run, since a null field throws.
 */
package com.landemex.main.store;

import app.res.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.landemex.common.BaseRefreshListFragment;
import com.landemex.main.activity.BaseTitleActivity;
import com.landemex.main.store.fragment.StorePeopleFragment;
import com.landemex.main.store.fragment.StorePostFragment;

import app.res.ViewIds;
import app.res.StringIds;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Store post post manager
 */

public final class StorePostActivity extends BaseTitleActivity implements View.OnClickListener {

	public static final Companion Companion = new Companion((DefaultConstructorMarker)null);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_post);
		// initViews already shows the first tab, so the container is filled before any tap
		// arrives.
		initViews();
		bindListener();
	}

	private void bindListener() {
		TextView tv_orange = findViewById(ViewIds.tv_orange);
		tv_orange.setOnClickListener(this);
		TextView tv_people = findViewById(ViewIds.tv_people);
		tv_people.setOnClickListener(this);
	}

	/**
	 * Throws UninitializedPropertyAccessException while the field is null, that is, before
	 * initViews has run.
	 */
	public final StorePeopleFragment getStorePeopleFragment() {
		StorePeopleFragment storePeopleFragment = this.storePeopleFragment;
		if (storePeopleFragment == null) {
			Intrinsics.throwUninitializedPropertyAccessException("storePeopleFragment");
			throw null;
		}
		return storePeopleFragment;
	}

	public final void setStorePeopleFragment(StorePeopleFragment storePeopleFragment) {
		Intrinsics.checkParameterIsNotNull(storePeopleFragment, "<set-?>");
		this.storePeopleFragment = storePeopleFragment;
	}

	public final StorePostFragment getStorePostFragment() {
		StorePostFragment storePostFragment = this.storePostFragment;
		if (storePostFragment == null) {
			Intrinsics.throwUninitializedPropertyAccessException("storePostFragment");
			throw null;
		}
		return storePostFragment;
	}

	public final void setStorePostFragment(StorePostFragment storePostFragment) {
		Intrinsics.checkParameterIsNotNull(storePostFragment, "<set-?>");
		this.storePostFragment = storePostFragment;
	}

	/**
	 * Marks which tab is shown, with true for the post tab. It starts false, so the first
	 * checkTab(true) counts as a change.
	 */
	public boolean isOrange;
	public StorePostFragment storePostFragment;
	public StorePeopleFragment storePeopleFragment;
	/**
	 * Intent keys for the store and org ids, exposed through Companion so that launchers such as
	 * StoreDetailActivity use the same strings.
	 */
	public static String EXTRA_STORE_ID = "store_id_extra";
	public static String EXTRA_ORG_ID = "org_id_extra";

	public final boolean isOrange() {
		return this.isOrange;
	}

	public final void setOrange(boolean isOrange) {
		this.isOrange = isOrange;
	}

	private void checkTab(boolean isOr) {
		// Calls for the tab already shown return without work, so tapping the active tab does not
		// replace its fragment.
		if (this.isOrange != isOr) {
			this.isOrange = isOr;
			TextView tv_orange = findViewById(ViewIds.tv_orange);
			Intrinsics.checkExpressionValueIsNotNull(tv_orange, "tv_orange");
			tv_orange.setSelected(isOr);
			TextView tv_people = findViewById(ViewIds.tv_people);
			Intrinsics.checkExpressionValueIsNotNull(tv_people, "tv_people");
			// Exactly one tab is selected: post when isOr is true, people otherwise.
			tv_people.setSelected(!isOr);
			FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
			int containerId = ViewIds.fl_fragment_container;
			BaseRefreshListFragment fragment;
			if (isOr) {
				fragment = this.storePostFragment;
				if (fragment == null) {
					Intrinsics.throwUninitializedPropertyAccessException("storePostFragment");
					throw null;
				}
			} else {
				fragment = this.storePeopleFragment;
				if (fragment == null) {
					Intrinsics.throwUninitializedPropertyAccessException("storePeopleFragment");
					throw null;
				}
			}

			// replace removes whatever fragment is in the container and adds the chosen one;
			// commit schedules the change rather than running it at once.
			transaction.replace(containerId, fragment).commit();
		}

	}

	private void initViews() {
		TextView txt_center = findViewById(ViewIds.txt_center);
		txt_center.setText(StringIds.store_child_orange);
		Intent storeIntent = this.getIntent();
		// A missing intent or extra gives 0 for either id.
		long storeId = storeIntent != null ? storeIntent.getLongExtra(EXTRA_STORE_ID, 0L) : 0L;
		Intent orgIntent = this.getIntent();
		long orgId = orgIntent != null ? orgIntent.getLongExtra(EXTRA_ORG_ID, 0L) : 0L;
		this.storePostFragment = StorePostFragment.Companion.newInstance(storeId);
		this.storePeopleFragment = StorePeopleFragment.Companion.newInstance(storeId, orgId);
		// Called last because it reads both fragment fields; with isOrange still false, it
		// switches to the post tab.
		this.checkTab(true);
	}

	@Override
	public void onClick(View v) {
		Integer vId = v != null ? v.getId() : null;
		if (vId != null && vId == ViewIds.tv_orange) {
			this.checkTab(true);
		} else if (vId != null && vId == ViewIds.tv_people) {
			this.checkTab(false);
		}

	}

	public static final class Companion {

		public final String getExtraStoreId() {
			return EXTRA_STORE_ID;
		}

		public final String getExtraOrgId() {
			return EXTRA_ORG_ID;
		}

		public Companion() {
		}

		public Companion(DefaultConstructorMarker $constructor_marker) {
			this();
		}
	}


}
