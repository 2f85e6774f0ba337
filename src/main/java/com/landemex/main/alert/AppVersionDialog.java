/*
 * Offers an app update. setData fills in the description, and confirm starts and binds a download
 * service, then shows a progress bar fed by a download listener. When the download finishes, the
 * hide button becomes an install button: it installs the saved file, or on Android 8+ without
 * install permission posts an EventBus message carrying it. A getFore() value of 1 marks a forced
 * update: cancel is hidden, back is ignored and no hide button shows during progress. setData must
 * run before the dialog is shown, since back presses and clicks read versionInfo without a null
 * check.
 */
package com.landemex.main.alert;

import app.res.R;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.landemex.aihotellib.event.EventMessage;
import com.landemex.aihotellib.utils.ApkUtils;
import com.landemex.aihotellib.utils.DisplayUtils;
import com.landemex.common.service.DownloadFileService;
import com.landemex.main.model.AppVersionInfo;

import app.download.DownloadListener;
import app.download.DownloadService;
import app.res.ViewIds;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public final class AppVersionDialog extends Dialog implements View.OnClickListener {

    public AppVersionDialog(final Context context) {
        super(context);
        rootView = View.inflate(context,R.layout.dialog_upload_version,null);
        downloadObserver = new DownloadListener() {
            @Override
            public void onError(Exception e) {
                // On failure the binding is dropped and the action container hidden by
                // initProgress is shown again, so its buttons can be used once more.
                disConnectionService();
                ((LinearLayout) rootView.findViewById(ViewIds.ll_action_container)).setVisibility(View.VISIBLE);
                Toast.makeText(context, "文件下载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(File filePath) {
                // Keeping the file lets a later tap on the hide button install it instead of
                // closing the dialog; the button is made visible even in a forced update, where
                // initProgress had left it hidden.
                apkFile = filePath;
                ((TextView) findViewById(ViewIds.tv_hide)).setText("去安装");
                ((TextView) findViewById(ViewIds.tv_hide)).setVisibility(View.VISIBLE);
                disConnectionService();
            }

            // The value is shown with a spaced percent sign, so 42 displays as "42 %".
            @Override
            public void onProgress(int value) {
                ((ProgressBar) getRootView().findViewById(ViewIds.pb_progress)).setProgress(value);
                ((TextView) getRootView().findViewById(ViewIds.tv_progress)).setText(value + " %");
            }
        };

        ((TextView) rootView.findViewById(ViewIds.tv_cancel)).setOnClickListener(this);
        ((TextView) rootView.findViewById(ViewIds.tv_confirm)).setOnClickListener(this);
        ((TextView) rootView.findViewById(ViewIds.tv_hide)).setOnClickListener(this);
    }

    public AppVersionInfo versionInfo;

    /**
     * Null until onComplete runs; while it is null the hide button only dismisses the dialog.
     */
    public File apkFile;

    public final View rootView;

    public final View getRootView() {
        return rootView;
    }

    public final void setData(AppVersionInfo info) {
        versionInfo = info;
        initViews();
    }

    public final ServiceConnection getConnec() {
        return connec;
    }

    /**
     * Set when the service connects and cleared only in onServiceDisconnected; dismiss and
     * disConnectionService check it to decide whether to unbind.
     */
    public boolean isBind;

    public final ServiceConnection connec = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            DownloadService binder;
            // A binder of any other type leaves downLoadBinder null, so nothing downloads, yet
            // isBind still becomes true and the connection is later unbound.
            if(service instanceof DownloadService)binder = (DownloadService)service;
            else binder = null;
            setDownLoadBinder(binder);
            if(downLoadBinder != null)downLoadBinder.startDownload(versionInfo.getDownloadUrl() == null ? "":versionInfo.getDownloadUrl());
            if(downLoadBinder != null)downLoadBinder.registerObsever(downloadObserver);
            isBind = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if(downLoadBinder != null)downLoadBinder.unRegisterObsever(downloadObserver);
            setDownLoadBinder(null);
            isBind = false;
        }
    };

    public final DownloadService getDownLoadBinder() {
        return downLoadBinder;
    }

    public final void setDownLoadBinder(DownloadService binder) {
        downLoadBinder = binder;
    }

    public DownloadService downLoadBinder;

    public final DownloadListener downloadObserver;

    /**
     * Uses the application context, so the service and its binding are not tied to the dialog's
     * window. Because the service is also started explicitly, unbinding alone does not stop it,
     * and BIND_AUTO_CREATE creates it if it is not running.
     */
    private void startDownloadService() {
        Intent intent = new Intent(getContext().getApplicationContext(), DownloadFileService.class);
        getContext().getApplicationContext().startService(intent);
        getContext().getApplicationContext().bindService(new Intent(getContext().getApplicationContext(), DownloadFileService.class), connec, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(rootView);
        setCanceledOnTouchOutside(false);

        final WindowManager.LayoutParams lp;
        if (getWindow() != null) lp = getWindow().getAttributes();
        else lp = null;
        if (getWindow() != null)getWindow().setGravity(Gravity.CENTER);
        if (lp != null) lp.width = DisplayUtils.dip2px(getContext(), 290f);
        if (lp != null) lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (getWindow() != null)getWindow().setAttributes(lp);
    }

    @Override
    public void dismiss() {
        // Unbinding after super.dismiss covers every way the dialog closes, including cancel, hide
        // and back, and the listener is unregistered before the unbind.
        super.dismiss();
        if(isBind)disConnectionService();
    }

    private void initViews() {
        ((TextView) rootView.findViewById(ViewIds.tv_content)).setText(versionInfo.getVersionDesc());
        ((TextView) rootView.findViewById(ViewIds.tv_content)).setMovementMethod(new ScrollingMovementMethod());
        //强制更新时隐藏取消按钮
        if(versionInfo.getFore() == 1)((TextView) rootView.findViewById(ViewIds.tv_cancel)).setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Forced updates swallow back presses; together with setCanceledOnTouchOutside(false), the
        // dialog can then close only through its buttons.
        if(versionInfo.getFore() == 1)return;
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        Integer id;
        if(v != null)id = v.getId();
        else id = null;
        // Cancel dismisses; confirm downloads when a URL is present and otherwise just closes, so
        // an update with no URL behaves like a notice.
        if(id != null && id == ViewIds.tv_cancel)dismiss();
        else if(id != null && id == ViewIds.tv_confirm) {
            if (versionInfo.getDownloadUrl() != null && versionInfo.getDownloadUrl().length() > 0) {
                initProgress();
                startDownloadService();
            } else {
                dismiss();
            }
        }else if(id != null && id == ViewIds.tv_hide){
            final File apkFile1 = apkFile;
            if(apkFile1 == null){
                dismiss();
            }else {
                // From Android 8 an app needs permission to install packages. Without it, the file
                // is posted in an EventMessage built with 1 under the "file" key for an EventBus
                // subscriber, and the dialog stays open.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    if(getContext().getPackageManager().canRequestPackageInstalls()){
                        ApkUtils.INSTANCE.installApk(getContext(),apkFile1.getAbsolutePath());
                    }else {
                        final EventMessage message = new EventMessage(1);
                        message.addParam("file",apkFile1);
                        EventBus.getDefault().post(message);
                    }
                }else {
                    ApkUtils.INSTANCE.installApk(getContext(),apkFile1.getAbsolutePath());
                }
            }
        }
    }

    /**
     * Swaps the action buttons for the progress views; onError shows only the action container
     * again and leaves the progress views visible.
     */
    private void initProgress() {
        ((LinearLayout) rootView.findViewById(ViewIds.ll_action_container)).setVisibility(View.GONE);
        //非强制更新时显示隐藏按钮
        if(versionInfo.getFore() != 1)((TextView) rootView.findViewById(ViewIds.tv_hide)).setVisibility(View.VISIBLE);
        ((ProgressBar) rootView.findViewById(ViewIds.pb_progress)).setVisibility(View.VISIBLE);
        ((TextView) rootView.findViewById(ViewIds.tv_progress)).setVisibility(View.VISIBLE);
    }

    /**
     * Unregisters the listener and drops the binder before unbinding; any exception from
     * unbindService, such as for a connection already released, is ignored, and isBind is not
     * cleared here.
     */
    private void disConnectionService() {
        if (downLoadBinder != null)downLoadBinder.unRegisterObsever(downloadObserver);
        downLoadBinder = null;
        if (isBind) try {
            getContext().getApplicationContext().unbindService(connec);
        } catch (Exception e) {}
    }
}
