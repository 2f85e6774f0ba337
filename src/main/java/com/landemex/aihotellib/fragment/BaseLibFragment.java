/*
 * Base fragment with shared UI helpers: a loading dialog created once the host activity exists,
 * showing and hiding the soft keyboard, and toast-style messages built from a string resource id,
 * a String or a CharSequence. The loading-dialog and message calls first check that the host
 * activity exists and is not finishing. Message calls made off the main thread are posted to a
 * single main-looper Handler shared by all instances. The posted task fetches the activity again,
 * because the fragment may be detached by the time it runs. An empty main-thread event-bus handler
 * for EventMessage is declared for subclasses to override.
 */
package com.landemex.aihotellib.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.landemex.aihotellib.alert.CustomToastDialog;
import com.landemex.aihotellib.alert.LoadingDialog;
import com.landemex.aihotellib.event.EventMessage;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseLibFragment extends Fragment {
    /**
     * Static, so every instance shares one Handler bound to the main looper; it receives messages
     * requested from other threads and is also exposed through Companion.
     */
    public static final Handler mainHandler;
    public static final Companion Companion;
    /**
     * Null until onActivityCreated runs, so showLoading and hideLoading do nothing before then;
     * setLoadingDialog can replace it.
     */
    public LoadingDialog loadingDialog;

    static {
         Companion = new Companion();
         mainHandler = new Handler(Looper.getMainLooper());
    }

    public final LoadingDialog getLoadingDialog() {
        return this.loadingDialog;
    }

    public final void hideKeyboard(View view) {
        // A missing service or one of another type leaves the manager null, and the hide is then
        // skipped instead of failing on the cast.
        Object systemService = view.getContext().getSystemService("input_method");
        InputMethodManager inputMethodManager;
        if (systemService instanceof InputMethodManager) {
            inputMethodManager = (InputMethodManager)systemService;
        } else {
            inputMethodManager = null;
        }

        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

    }

    public final void hideLoading() {
        Dialog loadingDialog1 = this.loadingDialog;
        // Dismisses only a dialog that is showing and whose activity is still present and not
        // finishing; otherwise the call does nothing.
        if (loadingDialog1 != null && loadingDialog1.isShowing()) {
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                Dialog dialog = this.loadingDialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity = getActivity();
        // Fails with a NullPointerException when there is no host activity, because LoadingDialog
        // is built from the activity.
        if (activity == null) {
            throw new NullPointerException();
        }

        this.loadingDialog = new LoadingDialog(activity);
    }

    public final void setLoadingDialog(LoadingDialog loadingDialog) {
        this.loadingDialog = loadingDialog;
    }

    public final void show(final int idRes) {
        // Zero is not a valid resource id and shows nothing.
        if (idRes != 0) {
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                // On the main thread the message is shown at once; from any other thread it is
                // posted to mainHandler, so the dialog is always created on the main thread.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    Activity current = getActivity();
                    // The dialog gets the application context rather than the activity itself.
                    Context context = current.getApplicationContext();
                    (new CustomToastDialog(context, idRes)).show();
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public final void run() {
                            Activity current = BaseLibFragment.this.getActivity();
                            // The posted task runs later, so the activity is read again; if the
                            // fragment has been detached by then, the message is dropped.
                            if (current == null) return;
                            Context context = current.getApplicationContext();
                            (new CustomToastDialog(context, idRes)).show();
                        }
                    });
                }
            }
        }
    }

    public final void showKeyboard(View view) {
        Object systemService = view.getContext().getSystemService("input_method");
        InputMethodManager inputMethodManager;
        if (systemService instanceof InputMethodManager) {
            inputMethodManager = (InputMethodManager)systemService;
        } else {
            inputMethodManager = null;
        }

        // Focus is requested first so that showSoftInput targets this view; the focus request
        // happens even when the input service is unavailable.
        view.requestFocus();
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(view, 0);
        }

    }

    public final void showLoading() {
        Dialog loadingDialog1 = this.loadingDialog;
        // Shows the dialog only if it is not already showing, so repeated calls are harmless; it
        // also requires a live, non-finishing activity.
        if (loadingDialog1 != null && !loadingDialog1.isShowing()) {
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                Dialog dialog = this.loadingDialog;
                if (dialog != null) {
                    dialog.show();
                }
            }
        }

    }

    public final void show(final String desc) {
        // Null or empty text shows nothing.
        if (!TextUtils.isEmpty(desc)) {
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    Activity current = getActivity();
                    Context context = current.getApplicationContext();
                    (new CustomToastDialog(context, desc)).show();
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public final void run() {
                            Activity current = BaseLibFragment.this.getActivity();
                            if (current == null) return;
                            Context context = current.getApplicationContext();
                            (new CustomToastDialog(context, desc)).show();
                        }
                    });
                }
            }
        }
    }

    public final void show(final CharSequence desc) {
        // Same guards and thread routing as the String overload, for text passed as a
        // CharSequence; null or empty text is ignored.
        if (!TextUtils.isEmpty(desc)) {
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    Activity current = getActivity();
                    Context context = current.getApplicationContext();
                    (new CustomToastDialog(context, desc)).show();
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public final void run() {
                            Activity current = BaseLibFragment.this.getActivity();
                            if (current == null) return;
                            Context context = current.getApplicationContext();
                            (new CustomToastDialog(context, desc)).show();
                        }
                    });
                }
            }
        }
    }

    // No-op by default; subclasses override to handle events.
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onMessageEvent(EventMessage message) {
    }

    /**
     * Holds no state of its own; its only job is to expose the shared main-thread Handler.
     */
    public static final class Companion {
        public final Handler getMainHandler() {
            return BaseLibFragment.mainHandler;
        }

        public Companion() {
        }
    }
}
