/*
 * Shows a single button that opens ApprovalPublishTaskActivity for a stop-receive request on one
 * approval. The approval id travels in the fragment arguments: Factory.newInstance stores it under
 * "approvalId", and onCreate reads it back into the field. The click handler then passes it on as
 * the activity's approval_id_extra, together with the STOP_RECEIVE type.
 */
package com.landemex.main.approval.fragment;

import app.res.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landemex.aihotellib.fragment.BaseLibFragment;
import com.landemex.main.approval.activity.ApprovalPublishTaskActivity;
import com.landemex.main.constant.ApprovalTypeEnum;

import app.res.ViewIds;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ApprovalSendStopFragment extends BaseLibFragment {

    /**
     * Null when the fragment was created without arguments or without this key.
     */
    public String approvalId;

    public final String getApprovalId() {
        return this.approvalId;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Reassigned from the arguments on each onCreate, so a value set only through
        // setApprovalId is replaced when the fragment is recreated.
        this.approvalId = arguments != null ? arguments.getString("approvalId") : null;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View inflate = layoutInflater.inflate(R.layout.fragment_approval_send_stop, viewGroup, false);
        ((TextView) inflate.findViewById(ViewIds.tv_send_stop)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Activity activity = ApprovalSendStopFragment.this.getActivity();
                // A click after the fragment is detached does nothing.
                if (activity != null) {
                    Intent intent = new Intent(ApprovalSendStopFragment.this.getActivity(), ApprovalPublishTaskActivity.class);
                    intent.putExtra("approval_id_extra", ApprovalSendStopFragment.this.getApprovalId());
                    intent.putExtra("type_extra", ApprovalTypeEnum.STOP_RECEIVE.getType());
                    activity.startActivity(intent);
                }
            }
        });
        return inflate;
    }

    public final void setApprovalId(String approvalId) {
        this.approvalId = approvalId;
    }

    public static final class Factory {
        public Factory() {
        }

        public /* synthetic */ Factory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final ApprovalSendStopFragment newInstance(String approvalId) {
            ApprovalSendStopFragment approvalSendStopFragment = new ApprovalSendStopFragment();
            Bundle bundle = new Bundle();
            bundle.putString("approvalId", approvalId);
            approvalSendStopFragment.setArguments(bundle);
            return approvalSendStopFragment;
        }
    }

    /**
     * Shared factory instance; callers use Companion.newInstance to get a fragment whose arguments
     * are already set.
     */
    public static final Factory Companion = new Factory(null);
}
