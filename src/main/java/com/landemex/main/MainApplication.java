/*
 * Starts the app by running the base application setup, then the startup initializer, then JPush,
 * and registers one shared activity lifecycle callback that the Companion hands out.
 */
package com.landemex.main;

import cn.jpush.android.api.JPushInterface;

import com.landemex.aihotellib.BaseApplication;
import com.landemex.aihotellib.constant.AHConstant;
import com.landemex.main.callback.AHActivityLifeCallback;

import app.common.startup.core.init.AppInit;

public final class MainApplication extends BaseApplication {

    public static final Companion Companion = new Companion();

    /**
     * A single static instance, the same one registered in onCreate.
     */
    public static final AHActivityLifeCallback activityLifecycleCallbacks = new AHActivityLifeCallback();

    @Override
    public void onCreate() {
        super.onCreate();
        AppInit.init(this);

        //初始化推送
        JPushInterface.setDebugMode(AHConstant.INSTANCE.isDebug());
        JPushInterface.init(this);

        registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    public static final class Companion {
        public Companion() {
        }

        public final AHActivityLifeCallback getActivityLifecycleCallbacks() {
            return activityLifecycleCallbacks;
        }
    }
}
