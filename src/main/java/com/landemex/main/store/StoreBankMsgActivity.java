/*
 * Shows the bank-account screen by setting its layout and a title string; listener binding, data
 * loading and click handling have empty bodies, so only what the layout defines appears.
 */
package com.landemex.main.store;

import app.res.R;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.landemex.main.activity.BaseTitleActivity;

import app.res.ViewIds;
import app.res.StringIds;

/**
 * Set store bank msg
 */

public final class StoreBankMsgActivity extends BaseTitleActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_bank_msg);
		initViews();
		bindListener();
		initData();
	}

	private void bindListener() {

	}

	private void initViews() {
		TextView txt_center = findViewById(ViewIds.txt_center);
		txt_center.setText(StringIds.bank_account);
	}

	private void initData() {

	}

	@Override
	public void onClick(View v) {

	}
}
