/*
 * Shows a centred two-button confirm prompt from R.layout.dialog_common_title_confirm that always
 * cancels on an outside touch. Callers set onConfirmObserver and call showContent. That call shows
 * the dialog, which triggers onCreate to inflate and size it, and then writes the message into
 * tv_content. onClick dismisses on either button, and runs the observer only for confirm, after
 * dismissing.
 */
package com.landemex.aihotellib.alert;

import android.view.Gravity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.landemex.aihotellib.R;
import com.landemex.aihotellib.utils.DisplayUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * 自定义弹窗
 */
public final class CommonTitleConfirmDialog extends Dialog implements
    View.OnClickListener {

  /**
   * Confirm callback; if left null, confirm only dismisses the dialog.
   */
  public Function0<Unit> onConfirmObserver;

  public CommonTitleConfirmDialog(Context context) {
    super(context, R.style.AppTheme_Light_Dialog);
    Intrinsics.checkNotNullParameter(context, "context");
  }

  public final Function0<Unit> getOnConfirmObserver() {
    return this.onConfirmObserver;
  }

  @Override
  public void onClick(View view) {
    int clickedId;
    Integer viewId;
    if(view != null) {
      viewId = view.getId();
    } else {
      viewId = null;
    }

    clickedId = R.id.tv_confirm;
    // Anything that is not the confirm button falls through to the cancel check, including a null
    // view. An unknown id or a null view does nothing.
    if(viewId == null || viewId.intValue() != clickedId) {
      clickedId = R.id.tv_cancel;
      if(viewId != null && viewId.intValue() == clickedId) {
        this.dismiss();
      }
    } else {
      this.dismiss();
      Function0<Unit> observer = this.onConfirmObserver;
      if(observer != null) {
        observer.invoke();
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.dialog_common_title_confirm);
    // There is no mode flag here, so an outside touch always cancels the dialog.
    this.setCanceledOnTouchOutside(true);
    WindowManager.LayoutParams attr = null;
    Window window = this.getWindow();
    if(window != null) {
      attr = window.getAttributes();
    }

    window = this.getWindow();
    if(window != null) {
      window.setGravity(Gravity.CENTER);
    }

    if (attr != null) {
      // The width comes from DisplayUtils.dip2px for 290 and the height wraps the content;
      // setAttributes below applies both.
      attr.width = DisplayUtils.dip2px(this.getContext(), 290.0F);
    }

    if (attr != null) {
      attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    window = this.getWindow();
    if(window != null) {
      window.setAttributes(attr);
    }

    TextView confirm = (TextView)this.findViewById(R.id.tv_confirm);
    confirm.setOnClickListener(this);
    TextView cancel = (TextView)this.findViewById(R.id.tv_cancel);
    cancel.setOnClickListener(this);
  }

  public final void setOnConfirmObserver(Function0<Unit> onConfirmObserver) {
    this.onConfirmObserver = onConfirmObserver;
  }

  public final void showContent(String content) {
    Intrinsics.checkNotNullParameter(content, "content");
    // The dialog must be shown first: onCreate runs on the first show and inflates the layout that
    // holds tv_content.
    this.show();
    TextView contentView = (TextView)this.findViewById(R.id.tv_content);
    Intrinsics.checkNotNullExpressionValue(contentView, "tv_content");
    contentView.setText(content);
  }
}
