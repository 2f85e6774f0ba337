/*
 * Screen where the user enters a remark and submits a pass or reject decision for one approval.
 * onCreate reads the approval id and status from the launching intent, picks pass or reject
 * wording, and keeps a live character count. Tapping the header's end text calls submitApproval,
 * which shows a loader and posts the remark, id and status. The success callback, matched by
 * request path, reports success, sets RESULT_OK, broadcasts an EventBus message and closes;
 * onNetComplete hides the loader.
 */
package com.landemex.main.approval.activity;

import app.res.R;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.landemex.aihotellib.activity.BaseNetWorkActivity;
import com.landemex.aihotellib.event.EventMessage;
import com.landemex.aihotellib.model.NetAction;

import app.res.StringIds;
import app.res.ViewIds;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public final class ApprovalProcessStatusActivity extends BaseNetWorkActivity {

    /**
     * Gives callers the extra key names through getters on an EXTRAS instance.
     */
    public static final EXTRAS Companion = new EXTRAS();

    public static String EXTRA_APPROVAL_ID = "approval_id_extra";

    public static String EXTRA_APPROVAL_STATUS = "approval_status";

    /**
     * Overwritten in onCreate from the intent, where a missing extra yields 2, not this field's 3.
     */
    public int status = 3;

    public String approvalId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval_process_status);
        ((ImageView) findViewById(ViewIds.iv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Back reports RESULT_CANCELED so the caller can tell it apart from the RESULT_OK
                // set after a successful submit.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        TextView txtEnd = (TextView) findViewById(ViewIds.txt_end);
        txtEnd.setText("保存");
        txtEnd.setTextColor(txtEnd.getResources().getColor(R.color.font_gold));
        txtEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                submitApproval();
            }
        });
        Intent intent = getIntent();
        // Status is sent unchanged in the request; only the value 3 selects the pass wording, and
        // any other value gets the reject wording.
        status = intent != null ? intent.getIntExtra(EXTRA_APPROVAL_STATUS, 2) : 2;
        Intent startIntent = getIntent();
        String id;
        // A missing intent or missing id extra both fall back to an empty string, so approvalId is
        // never null when submitted.
        if (startIntent == null || (id = startIntent.getStringExtra(EXTRA_APPROVAL_ID)) == null) {
            id = "";
        }
        approvalId = id;
        if (status == 3) {
            ((TextView) findViewById(ViewIds.txt_center)).setText("审批通过");
            ((EditText) findViewById(ViewIds.edt_reason_desc)).setText("通过");
            ((EditText) findViewById(ViewIds.edt_reason_desc)).setHint("请输入备注信息，如（“通过”）...");
        } else {
            ((EditText) findViewById(ViewIds.edt_reason_desc)).setText("驳回");
            ((TextView) findViewById(ViewIds.txt_center)).setText("驳回审批");
            ((EditText) findViewById(ViewIds.edt_reason_desc)).setHint("请输入备注信息，如（“驳回”）...");
        }
        ((TextView) findViewById(ViewIds.tv_reason_word_count)).setText(getString(StringIds.input_and_total_format, 2, 500));
        ((EditText) findViewById(ViewIds.edt_reason_desc)).addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recounts from the field's full text on every change, so typing one character
                // after the two-character default shows 3 of 500.
                EditText edtReasonDesc = (EditText) findViewById(ViewIds.edt_reason_desc);
                ((TextView) findViewById(ViewIds.tv_reason_word_count)).setText(getString(StringIds.input_and_total_format, edtReasonDesc.getText().toString().length(), 500));
            }
        });
    }

    /**
     * The loader shown here is hidden in onNetComplete; the remark is sent as typed, including an
     * empty string.
     */
    private final void submitApproval() {
        showLoading();
        String desc = ((EditText) findViewById(ViewIds.edt_reason_desc)).getText().toString();
        NetAction action = new NetAction("/task/approvalProcess/initiate-approval/passApproval");
        JSONObject params = new JSONObject();
        params.put("applyExplain", desc);
        params.put("id", approvalId);
        params.put("status", Integer.valueOf(status));
        postRequest(action, params);
    }

    @Override
    public void onNetSuccess(Call call, Object model, JSON data) {
        // The request is recognised by comparing the model with the same path string used in
        // submitApproval, so the two literals must stay identical.
        if ("/task/approvalProcess/initiate-approval/passApproval".equals(model)) {
            show("审批成功");
            setResult(RESULT_OK);
            // Lets EventBus subscribers elsewhere react to the finished approval.
            EventBus.getDefault().post(new EventMessage(25));
            finish();
        }
    }

    @Override
    public void onNetComplete(Call call, Object model) {
        hideLoading();
    }

    /**
     * Each getter reads the current static key from the outer activity, so callers and onCreate
     * use the same extra names.
     */
    public static final class EXTRAS {

        public EXTRAS() {
        }

        public final String getEXTRA_APPROVAL_ID() {
            return ApprovalProcessStatusActivity.EXTRA_APPROVAL_ID;
        }

        public final String getEXTRA_APPROVAL_STATUS() {
            return ApprovalProcessStatusActivity.EXTRA_APPROVAL_STATUS;
        }
    }
}
