/*
 * Shows a centred notice that counts down and logs the user out when it closes. A static flag,
 * also exposed through Companion, allows only one instance on screen at a time: show sets it and
 * does nothing when it is already set, and dismiss clears it. onCreate posts taskTimeR on the
 * tv_cancel view. Each run lowers currentTime, relabels the button with the seconds left, and
 * reposts itself a second later until the count reaches zero and it dismisses. Every dismiss,
 * whether from the countdown or the button, stops pending runs and calls LoginUtils.logout before
 * closing.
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
import com.landemex.aihotellib.utils.LoginUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * 自定义弹窗
 */
public final class LogoutConfirmDialog extends Dialog implements
    View.OnClickListener {

  /**
   * Shared across all instances; while it is true, show on any instance does nothing.
   */
  public static boolean isPublicShowing = false;

  public static final com.landemex.aihotellib.alert.LogoutConfirmDialog.Companion Companion = new com.landemex.aihotellib.alert.LogoutConfirmDialog.Companion((DefaultConstructorMarker)null);

  /**
   * Seconds left in the countdown, starting at 5.
   */
  public int currentTime = 5;
  public final Runnable taskTimeR;

  public LogoutConfirmDialog(Context context) {
    super(context, R.style.AppTheme_Light_Dialog);
    Intrinsics.checkNotNullParameter(context, "context");
    // Counts down once per second, then dismisses the dialog
    this.taskTimeR = new Runnable() {
      public void run() {
        LogoutConfirmDialog.this.setCurrentTime(LogoutConfirmDialog.this.getCurrentTime() - 1);
        TextView cancelView = (TextView)LogoutConfirmDialog.this.findViewById(R.id.tv_cancel);
        if(cancelView != null) {
          StringBuilder label = (new StringBuilder()).append("我知道了(").append(LogoutConfirmDialog.this.getCurrentTime()).append(')');
          cancelView.setText(label.toString());
        }


        // Starting from 5, the first run comes right after onCreate and shows 4. Later runs, one
        // second apart, show 3, 2, 1 and 0, so the dialog dismisses about four seconds after it is
        // created.
        if(LogoutConfirmDialog.this.getCurrentTime() <= 0) {
          LogoutConfirmDialog.this.dismiss();
        } else {
          TextView nextView = (TextView)LogoutConfirmDialog.this.findViewById(R.id.tv_cancel);
          if(nextView != null) {
            // Reposts on the same tv_cancel view that dismiss uses, so removeCallbacks there can
            // find the pending run.
            nextView.postDelayed(this, 1000L);
          }
        }

      }
    };
  }

  @Override
  public void dismiss() {
    isPublicShowing = false;
    // Removes any pending countdown run so it cannot fire after the dialog is gone and call
    // dismiss again.
    TextView cancelView = (TextView)this.findViewById(R.id.tv_cancel);
    if(cancelView != null) {
      cancelView.removeCallbacks(this.taskTimeR);
    }

    LoginUtils loginUtils = LoginUtils.INSTANCE;
    final Context context = getContext();
    Intrinsics.checkNotNullExpressionValue(context, "context");
    // Logout happens on every dismiss path, both the button and the countdown, before the window
    // closes.
    loginUtils.logout(context);
    super.dismiss();
  }

  public final int getCurrentTime() {
    return this.currentTime;
  }

  public final Runnable getTaskTimeR() {
    return this.taskTimeR;
  }

  @Override
  public void onClick(View view) {
    int cancelId;
    Integer viewId;
    if(view != null) {
      viewId = view.getId();
    } else {
      viewId = null;
    }

    cancelId = R.id.tv_cancel;
    // Only the countdown button is handled; other views and a null view are ignored.
    if(viewId != null && viewId.intValue() == cancelId) {
      this.dismiss();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.dialog_logout_confirm);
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
      attr.width = DisplayUtils.dip2px(this.getContext(), 290.0F);
    }

    if (attr != null) {
      attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    window = this.getWindow();
    if(window != null) {
      window.setAttributes(attr);
    }

    TextView cancel = (TextView)this.findViewById(R.id.tv_cancel);
    cancel.setOnClickListener(this);
    TextView countdownView = (TextView)this.findViewById(R.id.tv_cancel);
    if(countdownView != null) {
      // post queues the first tick on the view's message queue, so the countdown starts right
      // after onCreate instead of inside it.
      countdownView.post(this.taskTimeR);
    }

  }

  public final void setCurrentTime(int currentTime) {
    this.currentTime = currentTime;
  }

  @Override
  public void show() {
    // The static flag decides, not this instance's own state, so a second instance stays hidden
    // while another one is showing.
    if (!isPublicShowing) {
      isPublicShowing = true;
      super.show();
    }

  }

  /**
   * Static-style access to isPublicShowing for callers, in the shape of a Kotlin companion object.
   */
  public static final class Companion {
    public Companion() {
    }

    public final boolean isPublicShowing() {
      return com.landemex.aihotellib.alert.LogoutConfirmDialog.isPublicShowing;
    }

    public final void setPublicShowing(boolean publicShowing) {
      com.landemex.aihotellib.alert.LogoutConfirmDialog.isPublicShowing = publicShowing;
    }

    public Companion(DefaultConstructorMarker constructorMarker) {
      this();
    }
  }
}
