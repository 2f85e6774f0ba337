/*
 * Hosts a three-tab pager for one approval kind (hang-up, close or stop-receive), chosen by the
 * intent's int extra. onCreate wires the back button, then initDatas sets approvalType, the title
 * and approvalId from the intent. initViews builds the tabs from those two values, so both must be
 * set before it runs. The first tab holds the request fragment for hang-up and close, or a
 * stop-request fragment for stop-receive, and the other two tabs list approvals by type. A toolbar
 * button opens the request fragment's filter dialog; it shows only on the first tab and never for
 * stop-receive.
 */
package com.landemex.main.approval.activity;

import app.res.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.res.ViewIds;

import com.landemex.aihotellib.activity.BaseNetWorkActivity;
import com.landemex.main.AHFragmentAdapter;
import com.landemex.main.approval.fragment.ApprovalListFragment;
import com.landemex.main.approval.fragment.ApprovalMineFragment;
import com.landemex.main.approval.fragment.ApprovalSendStopFragment;
import com.landemex.main.approval.fragment.ApprovalTaskFragment;
import com.landemex.main.constant.ApprovalTypeEnum;
import com.landemex.main.view.ViewPagerIndicator;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;

//******************************************************************************************************
//*************************                   任务审批界面
//******************************************************************************************************
public final class TaskApprovalActivity extends BaseNetWorkActivity {

	public static final String EXTRA_TYPE = "type_extra";
	public static final TaskApprovalCompanion Companion = new TaskApprovalCompanion();

	public ApprovalTypeEnum approvalType = ApprovalTypeEnum.HANG_UP;
	public String approvalId;

	private final void initDatas() {
		// A missing intent or extra gives 1, and values other than 2 and 3 are treated as hang-up.
		int type = 1;
		Intent intent = getIntent();
		if (intent != null) {
			type = intent.getIntExtra(EXTRA_TYPE, 1);
		}
		switch (type) {
			case 1:
			default:
				approvalType = ApprovalTypeEnum.HANG_UP;
				TextView txt_center = findViewById(ViewIds.txt_center);
				txt_center.setText("任务挂起申请");
				break;
			case 2:
				approvalType = ApprovalTypeEnum.CLOSE;
				TextView txt_center2 = findViewById(ViewIds.txt_center);
				txt_center2.setText("任务关闭申请");
				break;
			case 3:
				approvalType = ApprovalTypeEnum.STOP_RECEIVE;
				TextView txt_center3 = findViewById(ViewIds.txt_center);
				txt_center3.setText("任务停接申请");
				break;
		}

		Intent intent2 = this.getIntent();
		// Id of the request to show, taken from the "id" string extra; it is null if the intent or
		// the extra is missing.
		approvalId = (intent2 != null ? intent2.getStringExtra("id") : null);
	}

	private final void initViews() {
		// Created for every kind. For stop-receive the first tab uses ApprovalSendStopFragment
		// instead, and the filter-button listener that uses this instance is set only for the
		// other kinds.
		final ApprovalTaskFragment fragment = ApprovalTaskFragment.Companion.newInstance(approvalId, approvalType.getType());
		ArrayList<Fragment> fragments = CollectionsKt.arrayListOf(new Fragment[]{
				approvalType != ApprovalTypeEnum.STOP_RECEIVE ? fragment : ApprovalSendStopFragment.Companion.newInstance(approvalId),
				ApprovalMineFragment.Companion.newInstance(approvalType.getType()),
				ApprovalListFragment.Companion.newInstance(approvalType.getType())
		});

		// Tab titles pair by position with the fragments list: my requests, my approvals, view
		// approvals.
		String[] tabNames = new String[]{"我的申请", "我的审批", "查看审批"};
		ViewPager vp_viewpager = (ViewPager) this.findViewById(ViewIds.vp_viewpager);
		FragmentManager fragmentManager = this.getSupportFragmentManager();
		vp_viewpager.setAdapter(new AHFragmentAdapter(tabNames, fragments, fragmentManager));


		ViewPager vp_viewpager2 = (ViewPager) this.findViewById(ViewIds.vp_viewpager);
		// With three pages, a limit of 3 keeps every page in memory, so switching tabs does not
		// recreate the fragments.
		vp_viewpager2.setOffscreenPageLimit(3);

		ViewPagerIndicator vpi_indicator = findViewById(ViewIds.vpi_indicator);
		ViewPager vp_viewpager3 = (ViewPager) this.findViewById(ViewIds.vp_viewpager);
		vpi_indicator.setUpViewPager(vp_viewpager3);

		if (approvalType != ApprovalTypeEnum.STOP_RECEIVE) {
			ImageView iv_end = (ImageView) this.findViewById(ViewIds.iv_end);
			iv_end.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public final void onClick(View view) {
					// Always filters the first tab's fragment captured above, whichever page is
					// currently shown.
					fragment.getFilterDialog().show();
				}
			});

			ViewPager vp_viewpager5 = (ViewPager) this.findViewById(ViewIds.vp_viewpager);
			vp_viewpager5.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrollStateChanged(int state) {
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageSelected(int position) {
					// Only the first tab has a filter, so the button is enabled and visible there
					// and disabled and hidden on tabs 1 and 2. INVISIBLE keeps its space in the
					// layout.
					if (position == 0) {
						ImageView iv_end2 = (ImageView) TaskApprovalActivity.this.findViewById(ViewIds.iv_end);
						iv_end2.setEnabled(true);

						ImageView iv_end3 = (ImageView) TaskApprovalActivity.this.findViewById(ViewIds.iv_end);
						iv_end3.setVisibility(View.VISIBLE);
					} else {
						ImageView iv_end2 = (ImageView) TaskApprovalActivity.this.findViewById(ViewIds.iv_end);
						iv_end2.setEnabled(false);

						ImageView iv_end3 = (ImageView) TaskApprovalActivity.this.findViewById(ViewIds.iv_end);
						iv_end3.setVisibility(View.INVISIBLE);
					}
				}
			});
		} else {
			// Stop-receive has no filter and no page listener, so the button stays disabled and
			// hidden for the whole life of this screen.
			ImageView iv_end = (ImageView) this.findViewById(ViewIds.iv_end);
			iv_end.setEnabled(false);

			ImageView iv_end2 = (ImageView) this.findViewById(ViewIds.iv_end);
			iv_end2.setVisibility(View.INVISIBLE);
		}

	}

	public final String getApprovalId() {
		return approvalId;
	}

	public final ApprovalTypeEnum getApprovalType() {
		return approvalType;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_approval_task);
		ImageView iv_back = (ImageView) this.findViewById(ViewIds.iv_back);
		iv_back.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public final void onClick(View p0) {
				finish();
			}
		});

		// initDatas must run first, because initViews reads approvalType and approvalId to build
		// the fragments.
		initDatas();
		initViews();
	}

	public final void setApprovalId(String approvalId) {
		this.approvalId = approvalId;
	}

	public final void setApprovalType(ApprovalTypeEnum approvalType) {
		this.approvalType = approvalType;
	}

	public final static class TaskApprovalCompanion {
		public TaskApprovalCompanion() {
		}
	}

}
