// Stand-in for the Umeng analytics SDK's configuration entry. The served SDK (com.umeng.umsdk:common)
// ships Android-only bytecode that the JVM's verifier refuses under Robolectric, and it would report to
// Umeng's servers, which can't be reached here. This keeps only the members the app calls.
package com.umeng.commonsdk;

import android.content.Context;

public final class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    static boolean initialized;

    private UMConfigure() {
    }

    public static void preInit(Context context, String appKey, String channel) {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        initialized = true;
    }

    public static boolean isInit() {
        return initialized;
    }
}
