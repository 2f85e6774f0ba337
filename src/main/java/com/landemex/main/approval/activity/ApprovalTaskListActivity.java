/*
 * Shows the pending task requests of one approval kind (hang-up, close or stop-receive) in a list.
 * onCreate inflates the layout, then initDatas picks the kind from the intent's int extra, sets
 * the title and count labels, and takes the task list from the shared extra-data map. initViews
 * then binds that list to the RecyclerView and adds a divider decoration. The list arrives through
 * BaseLibActivity's static extra-data map under the key "tasks", not through the intent, so the
 * opening screen must put it there first.
 */
package com.landemex.main.approval.activity;

import app.res.R;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.res.ViewIds;

import com.landemex.aihotellib.activity.BaseLibActivity;
import com.landemex.aihotellib.adapter.RecyclerBaseAdapter;
import com.landemex.aihotellib.utils.DisplayUtils;
import com.landemex.main.activity.BaseTitleActivity;
import com.landemex.main.constant.ApprovalTypeEnum;
import com.landemex.main.model.TaskValuePair;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

//******************************************************************************************************
//*************************                   任务审批界面列表
//******************************************************************************************************
public final class ApprovalTaskListActivity extends BaseTitleActivity {


	public static final String EXTRA_TYPE = "type_extra";
	public static final String EXTRA_TASK_LIST = "task_list_extra";
	public static final ApprovalTaskListCompanion Companion = new ApprovalTaskListCompanion();
	/**
	 * Kind of request listed; it stays HANG_UP unless initDatas maps the intent extra to another
	 * value.
	 */
	public ApprovalTypeEnum approvalType = ApprovalTypeEnum.HANG_UP;

	public List<TaskValuePair> taskList;


	@SuppressWarnings("unchecked")
	private final void initDatas() {
		// Defaults to 1 (hang-up) when there is no intent or no EXTRA_TYPE extra, and any value
		// other than 2 or 3 also falls into the hang-up branch.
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
				txt_center.setText("任务挂起申请列表");

				TextView tv_count_tip = findViewById(ViewIds.tv_count_tip);
				tv_count_tip.setText("任务挂起申请数量");
				break;
			case 2:
				approvalType = ApprovalTypeEnum.CLOSE;
				TextView txt_center2 = findViewById(ViewIds.txt_center);
				txt_center2.setText("任务关闭申请列表");

				TextView tv_count_tip2 = findViewById(ViewIds.tv_count_tip);
				tv_count_tip2.setText("任务关闭申请数量");
				break;
			case 3:
				approvalType = ApprovalTypeEnum.STOP_RECEIVE;
				TextView txt_center3 = findViewById(ViewIds.txt_center);
				txt_center3.setText("任务停接申请列表");

				TextView tv_count_tip3 = findViewById(ViewIds.tv_count_tip);
				tv_count_tip3.setText("任务停接申请数量");
				break;
		}

		// Only an ArrayList is taken over; anything else leaves the list empty
		Object tasks = BaseLibActivity.Companion.getExtraDatas().get("tasks");
		taskList = tasks instanceof ArrayList ? (ArrayList<TaskValuePair>) tasks : null;
		// The entry is removed once read, so the shared map no longer holds the list after this
		// screen takes it.
		BaseLibActivity.Companion.getExtraDatas().remove("tasks");

		Locale locale = Locale.CHINA;
		// A null list counts as zero, giving "共计 0 条".
		Object[] objArray = new Object[]{(taskList != null ? taskList.size() : 0)};
		String message = java.lang.String.format(locale, "共计 %d 条", java.util.Arrays.copyOf(objArray, objArray.length));
		SpannableString spanText = new SpannableString(message);
		// Bolds the count. For 5 tasks the message is "共计 5 条" (6 chars), and span 2..5 covers " 5
		// ", so the first two characters and the final 条 keep the normal style. 34 is
		// Spanned.SPAN_EXCLUSIVE_INCLUSIVE.
		spanText.setSpan(new TextAppearanceSpan(this, R.style.AppTheme_Light_BoldTxt), 2, message.length() - 1, 34);

		TextView tv_count = (TextView) this.findViewById(ViewIds.tv_count);
		tv_count.setText(spanText);

	}



	private final void initViews() {

		// offset is both the divider's row gap and its drawing offset, 0.5dp in pixels; padding
		// indents the divider's left end by 17dp.
		int offset = DisplayUtils.dip2px(this, 0.5F);
		int padding = DisplayUtils.dip2px(this, 17.0F);

		final Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(getResources().getColor(R.color.font_eb));

		RecyclerView rv_recycler = (RecyclerView) this.findViewById(ViewIds.rv_recycler);

		rv_recycler.setHasFixedSize(false);
		rv_recycler.setNestedScrollingEnabled(false);
		rv_recycler.setClipToPadding(false);
		rv_recycler.setItemAnimator(null);
		rv_recycler.setLayoutManager(new LinearLayoutManager(this));

		RecyclerBaseAdapter<TaskValuePair> mAdapter = new ApprovalListTaskAdapter();
		// taskList may be null here when no ArrayList was handed over.
		mAdapter.setDatas(taskList);
		mAdapter.setFooterView(View.inflate(this, R.layout.layout_nore_more_view, null));
		rv_recycler.setAdapter(mAdapter);

		rv_recycler.addItemDecoration(new RecyclerView.ItemDecoration() {

			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
						  RecyclerView.State state) {
				// Reserves offset pixels below every row so the divider has room between rows.
				outRect.bottom = offset;
			}

			@Override
			public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
				int childcount = parent.getChildCount();
				for (int i = 0; i < childcount; i++) {
					View childView = parent.getChildAt(i);
					float leftX = (float) childView.getLeft();
					float startX = leftX + padding;
					float endX = (float) childView.getRight();
					// The line is drawn at the bottom edge of the reserved gap, running from 17dp
					// right of the row's left edge to its right edge.
					float y = (float) childView.getBottom() + offset;
					c.drawLine(startX, y, endX, y, mPaint);
				}
			}
		});

	}

	public final ApprovalTypeEnum getApprovalType() {
		return approvalType;
	}

	public final List<TaskValuePair> getTaskList() {
		return taskList;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_approval_apply_task_list);
		// setContentView must run before initDatas looks up views, and initDatas must fill
		// taskList before initViews hands it to the adapter.
		initDatas();
		initViews();
	}

	public final void setApprovalType(ApprovalTypeEnum approvalType) {
		this.approvalType = approvalType;
	}

	public final void setTaskList(List<TaskValuePair> taskList) {
		this.taskList = taskList;
	}

	public final static class ApprovalTaskListCompanion {
		public ApprovalTaskListCompanion() {
		}
	}
}
