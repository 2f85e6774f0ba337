/*
 * Screen that offers two archive entries: it sets the title, makes this activity the click
 * listener of two framed rows, and on a tap starts either the store chooser or the constant
 * screen.
 */
package com.landemex.main.store;

import app.res.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.landemex.main.activity.BaseTitleActivity;

import app.res.ViewIds;
import app.res.StringIds;

public final class ArchivesManagerActivity extends BaseTitleActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_archives_manager);
		initViews();
		bindListener();
		initData();
	}

	private void bindListener() {
		FrameLayout fl_store_archives = findViewById(ViewIds.fl_store_archives);
		fl_store_archives.setOnClickListener(this);
		FrameLayout fl_constant = findViewById(ViewIds.fl_constant);
		fl_constant.setOnClickListener(this);
	}

	private void initViews() {
		TextView txt_center = findViewById(ViewIds.txt_center);
		txt_center.setText(StringIds.manager_archives);
	}

	private void initData() {

	}

	@Override
	public void onClick(View v) {
		Integer vId = v != null ? v.getId() : null;
		// A null view yields a null id, so neither branch runs and nothing is started.
		if (vId != null && vId == ViewIds.fl_store_archives) {
			Intent intent = new Intent(this, ChooseStoreActivity.class);
			// The key comes from ChooseStoreActivity's companion rather than being written here,
			// and the flag is set to true.
			intent.putExtra(ChooseStoreActivity.Companion.getEXTRA_IS_CHECK(), true);
			startActivity(intent);
		} else if (vId != null && vId == ViewIds.fl_constant) {
			startActivity(new Intent(this, StoreConstantActivity2.class));
		}
	}
}
