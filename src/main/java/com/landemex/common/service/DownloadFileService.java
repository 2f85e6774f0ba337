/*
 * Bound service that downloads a file over HTTP on a background thread into FileUtil.getApkPath. A
 * client binds, receives DownloadBinder, registers DownloadListener observers and calls
 * startDownload. Progress, completion and failure are posted to the main thread and fanned out to
 * every registered observer. On completion the file is handed to ApkUtils for install, or an
 * EventBus message is posted instead, and the service stops itself. stopDownload interrupts the
 * download thread, which then ends without a final callback.
 */
package com.landemex.common.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.landemex.aihotellib.event.EventMessage;
import com.landemex.aihotellib.utils.ApkUtils;
import com.landemex.aihotellib.utils.FileUtil;

import app.download.DownloadListener;
import app.download.DownloadService;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;

public final class DownloadFileService extends Service {
    /**
     * Created in onCreate and cleared in onDestroy; onBind hands out this instance.
     */
    public DownloadBinder binder;
    public final int notifId = 1;
    /**
     * Holds the thread of the latest startDownLoadFile call; a second call overwrites it, so
     * stopDownloadApk interrupts only that latest thread.
     */
    public Thread tread;
    /**
     * A HashSet, so registering the same listener twice still notifies it once.
     */
    public final HashSet<DownloadListener> obsevers = new HashSet<>();
    /**
     * Main-looper handler: every listener callback, install step and stopSelf from a download runs
     * on the main thread.
     */
    public final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new DownloadBinder();
    }

    @Override
    public void onDestroy() {
        obsevers.clear();
        binder = null;
        super.onDestroy();
    }

    public final void startDownLoadFile(String url) {
        Intrinsics.checkParameterIsNotNull(url, "url");
        final Request.Builder builder = new Request.Builder();
        builder.url(url);
        final Request request = builder.build();
        final OkHttpClient client = new OkHttpClient();
        tread = new Thread(new Runnable() {
            @Override
            public final void run() {
                try {
                    Response response = client.newCall(request).execute();
                    // Only status 200 counts as success; any other code goes to the else branch
                    // and onFailed.
                    if (response.code() == 200) {
                        int totalRead = 0;
                        final File apkPath = FileUtil.getApkPath(DownloadFileService.this);
                        OutputStream output = null;
                        InputStream input = null;
                        final byte[] buffer = new byte[1024 * 4];
                        try {
                            ResponseBody body = response.body();
                            if (body == null) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public final void run() {
                                        onFailed(new RuntimeException("未找到apk文件..."));
                                    }
                                });
                                return;
                            }
                            input = body.byteStream();
                            // Progress is bytes read over this length; e.g. 500,000 of 2,000,000
                            // gives (int)(0.25 * 100) = 25.
                            long totalSize = body.contentLength();
                            output = new FileOutputStream(apkPath);
                            int read = input.read(buffer);
                            // The interrupt flag is checked between 4 KB reads, so stopDownload
                            // ends the loop after the current chunk.
                            while (read != -1 && !Thread.currentThread().isInterrupted()) {
                                output.write(buffer, 0, read);
                                totalRead = totalRead + read;
                                /*已下载大小除以文件总大小得到下载进度*/
                                final int progress = (int) ((float) totalRead * 1.0f / totalSize * 100);
                                // One progress post per chunk read.
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        onProgress(progress);
                                    }
                                });
                                read = input.read(buffer);
                            }
                            output.flush();
                            // An interrupted download returns here without onFinish or onFailed;
                            // the finally block still closes both streams.
                            if (Thread.currentThread().isInterrupted()) {
                                return;
                            }
                            mHandler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    onFinish(apkPath);
                                }
                            });
                        } catch (final Exception e) {
                            // Any failure while opening the file, reading or writing is reported
                            // to observers through onFailed.
                            mHandler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    onFailed(e);
                                }
                            });
                        } finally {
                            // Also runs on the early return for a null body, closing whatever
                            // streams were opened.
                            try {
                                if (input != null) {
                                    input.close();
                                }
                                if (output != null) {
                                    output.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public final void run() {
                                // The message shows the body object's toString, not the response
                                // content.
                                onFailed(new RuntimeException("下载失败，response : " + response.body()));
                            }
                        });

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // IOException from execute, such as a network error, reaches observers through
                    // onFailed.
                    mHandler.post(new Runnable() {
                        @Override
                        public final void run() {
                            onFailed(e);
                        }
                    });
                }
            }
        });
        if (tread != null) {
            tread.start();
        }
    }


    /**
     * Observers hear of completion before the install step, then the service stops.
     */
    public final void onFinish(File file) {
        Intrinsics.checkParameterIsNotNull(file, "file");
        for (DownloadListener elem : obsevers) {
            elem.onComplete(file);
        }
        installApkO(this, file);
        // A bound service is destroyed only once no client remains bound.
        stopSelf();
    }


    public final void onFailed(Exception e) {
        Intrinsics.checkParameterIsNotNull(e, "e");

        for (DownloadListener elem : obsevers) {
            elem.onError(e);
        }
        stopSelf();
    }

    public final void onProgress(int progress) {
        for (DownloadListener elem : obsevers) {
            elem.onProgress(progress);
        }
    }


    private void installApkO(Context context, File file) {
        // From Android O the app needs the user's permission to install packages; without it an
        // EventMessage with code 1 carrying the file under key "file" is posted for an EventBus
        // subscriber to handle.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (getPackageManager().canRequestPackageInstalls()) {
                ApkUtils.INSTANCE.installApk(context, file.getAbsolutePath());
            } else {
                EventMessage message = new EventMessage(1);
                message.addParam("file", file);
                EventBus.getDefault().post(message);
            }
        } else {
            ApkUtils.INSTANCE.installApk(context, file.getAbsolutePath());
        }


    }

    public final DownloadBinder getBinder() {
        return binder;
    }

    public final void setBinder(DownloadBinder binder) {
        this.binder = binder;
    }


    public final int getNotifId() {
        return this.notifId;
    }

    public final Thread getTread() {
        return this.tread;
    }

    public final void setTread(Thread tread) {
        this.tread = tread;
    }

    /**
     * The interrupted thread exits its copy loop without sending a completion or failure callback.
     */
    public final void stopDownloadApk() {
        stopSelf();
        if (tread != null) {
            tread.interrupt();
        }
    }

    /**
     * Returned from onBind; clients in the same process can cast the IBinder they receive to
     * DownloadService.
     */
    public final class DownloadBinder extends Binder implements DownloadService {
        @Override
        public void startDownload(String url) {
            Intrinsics.checkParameterIsNotNull(url, "url");
            startDownLoadFile(url);
        }

        public void stopDownload() {
            DownloadFileService.this.stopDownloadApk();
        }

        @Override
        public void registerObsever(DownloadListener observer) {
            Intrinsics.checkParameterIsNotNull(observer, "observer");
            // Adding or removing an observer takes effect for the next posted callback.
            DownloadFileService.this.obsevers.add(observer);
        }

        @Override
        public void unRegisterObsever(DownloadListener observer) {
            Intrinsics.checkParameterIsNotNull(observer, "observer");
            DownloadFileService.this.obsevers.remove(observer);
        }
    }


}
