// Stand-in for the JPush Android client (cn.jiguang.sdk:jpush), which Maven Central does not
// serve. It keeps the alias, tags and mobile number in memory and reports each operation's
// result to the app's JPushMessageReceiver subclasses declared in the manifest, as the real SDK
// does after talking to its server. No push messages are received.
package cn.jpush.android.api;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.jpush.android.service.JPushMessageReceiver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class JPushInterface {

    private static boolean debugMode;
    private static boolean stopped;
    private static String alias;
    private static Set<String> tags = Collections.emptySet();
    private static String mobileNumber;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        if (debugMode) {
            Log.d("JPushInterface", "init (stand-in, no push connection)");
        }
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }

    public static void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
        final JPushMessage message = new JPushMessage(0, alias, tags);
        report(context, new Report() {
            @Override
            public void to(JPushMessageReceiver receiver, Context appContext) {
                receiver.onAliasOperatorResult(appContext, message);
            }
        });
    }

    public static void setTags(Context context, int sequence, Set<String> newTags) {
        tags = Collections.unmodifiableSet(new LinkedHashSet<>(newTags));
        final JPushMessage message = new JPushMessage(0, alias, tags);
        report(context, new Report() {
            @Override
            public void to(JPushMessageReceiver receiver, Context appContext) {
                receiver.onTagOperatorResult(appContext, message);
            }
        });
    }

    public static void setMobileNumber(Context context, int sequence, String number) {
        mobileNumber = number;
        final JPushMessage message = new JPushMessage(0, alias, tags);
        report(context, new Report() {
            @Override
            public void to(JPushMessageReceiver receiver, Context appContext) {
                receiver.onMobileNumberOperatorResult(appContext, message);
            }
        });
    }

    private interface Report {
        void to(JPushMessageReceiver receiver, Context appContext);
    }

    /**
     * Delivers a result on the main thread to every receiver of the app that extends
     * JPushMessageReceiver.
     */
    private static void report(Context context, final Report report) {
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        final List<JPushMessageReceiver> receivers = new ArrayList<>();
        try {
            PackageInfo info = appContext.getPackageManager()
                    .getPackageInfo(appContext.getPackageName(), PackageManager.GET_RECEIVERS);
            if (info.receivers != null) {
                for (ActivityInfo receiverInfo : info.receivers) {
                    Class<?> cls = Class.forName(receiverInfo.name, false, appContext.getClassLoader());
                    if (JPushMessageReceiver.class.isAssignableFrom(cls)) {
                        receivers.add((JPushMessageReceiver) cls.getDeclaredConstructor().newInstance());
                    }
                }
            }
        } catch (Exception e) {
            Log.w("JPushInterface", "no receiver for results", e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (JPushMessageReceiver receiver : receivers) {
                    report.to(receiver, appContext);
                }
            }
        });
    }
}
