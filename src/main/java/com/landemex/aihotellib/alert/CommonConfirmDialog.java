/*
 * Shows a centred confirm prompt built from R.layout.dialog_common_confirm, with the confirm and
 * cancel buttons both handled by onClick. Callers set isForeMode and onConfirmObserver, then call
 * showTitle, which shows the dialog and fills in the message. The first show runs onCreate, which
 * reads isForeMode once to decide two things: whether an outside touch cancels the dialog, and
 * whether the cancel button is hidden. Confirm dismisses the dialog and then runs the observer;
 * cancel only dismisses.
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
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * 提示弹窗
 */
public final class CommonConfirmDialog extends Dialog implements
    View.OnClickListener {

  /**
   * Read in onCreate. Calling setForeMode after the first show does not change the outside-touch
   * behaviour or the button visibility already set up.
   */
  public boolean isForeMode;
  /**
   * Optional callback for the confirm button; when it is null, confirm just dismisses the dialog.
   */
  public Function0<Unit> onConfirmObserver;

  public CommonConfirmDialog(Context context, boolean isForeMode) {
    super(context, R.style.AppTheme_Light_Dialog);
    // Fails fast with an exception if context is null, keeping the Kotlin non-null contract.
    Intrinsics.checkNotNullParameter(context, "context");
    this.isForeMode = isForeMode;
  }

  // The Kotlin callers' default form, with isForeMode left out (false)
  public CommonConfirmDialog(Context context) {
    this(context, false);
  }

  // Default-argument bridge: isForeMode falls back to false when bit 2 of the mask is set
  public CommonConfirmDialog(Context context, boolean isForeMode, int mask, DefaultConstructorMarker marker) {
    this(context, (mask & 2) != 0 ? false : isForeMode);
  }

  public final Function0<Unit> getOnConfirmObserver() {
    return this.onConfirmObserver;
  }

  public final boolean isForeMode() {
    return this.isForeMode;
  }

  @Override
  public void onClick(View view) {
    int clickedId;
    Integer viewId;
    // A null view gives a null id, so neither button branch matches and the click is ignored.
    if(view != null) {
      viewId = view.getId();
    } else {
      viewId = null;
    }
    clickedId = R.id.tv_confirm;
    if(viewId != null && viewId.intValue() == clickedId) {
      // The observer runs only after dismiss has been requested, so any dialog or screen it opens
      // follows this one closing.
      this.dismiss();
      Function0<Unit> observer = this.onConfirmObserver;
      if(observer != null) {
       observer.invoke();
      }
    } else {
      clickedId = R.id.tv_cancel;
      if(viewId != null && viewId.intValue() == clickedId) {
        this.dismiss();
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.dialog_common_confirm);
    // In fore mode, outside touches leave the dialog open; otherwise an outside touch cancels it.
    this.setCanceledOnTouchOutside(!this.isForeMode);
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
      // The width is whatever DisplayUtils.dip2px returns for 290 on this context; the height
      // wraps the content.
      attr.width = DisplayUtils.dip2px(this.getContext(), 290.0F);
    }

    if (attr != null) {
      attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    window = this.getWindow();
    if(window != null) {
      // setAttributes applies the edited width and height to the window; editing attr alone is not
      // enough.
      window.setAttributes(attr);
    }

    TextView confirm = (TextView)this.findViewById(R.id.tv_confirm);
    confirm.setOnClickListener(this);

    // In fore mode the cancel button is hidden, but it still gets the click listener below.
    if (this.isForeMode) {
     TextView cancel = (TextView)this.findViewById(R.id.tv_cancel);
     Intrinsics.checkNotNullExpressionValue(cancel, "tv_cancel");
      cancel.setVisibility(View.GONE);
    }
    TextView cancelView = (TextView)this.findViewById(R.id.tv_cancel);
    cancelView.setOnClickListener(this);
  }

  public final void setForeMode(boolean isForeMode) {
    this.isForeMode = isForeMode;
  }

  public final void setOnConfirmObserver(Function0<Unit> onConfirmObserver) {
    this.onConfirmObserver = onConfirmObserver;
  }

  public final void showTitle(String content) {
    Intrinsics.checkNotNullParameter(content, "content");
    // show comes first because the first show runs onCreate, which inflates the layout; before
    // that, tv_content cannot be found.
    this.show();
    TextView contentView = (TextView)this.findViewById(R.id.tv_content);
    Intrinsics.checkNotNullExpressionValue(contentView, "tv_content");
    contentView.setText(content);
  }
}
