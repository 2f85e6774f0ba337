// Stand-in for the JPush Android client's log helper (cn.jiguang.sdk:jpush), which Maven Central
// does not serve: it writes to the Android log.
package cn.jpush.android.helper;

import android.util.Log;

public final class Logger {

    private Logger() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
