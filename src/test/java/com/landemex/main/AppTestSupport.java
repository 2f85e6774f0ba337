package com.landemex.main;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.landemex.aihotellib.manager.OkHttpManager;
import com.landemex.aihotellib.model.NetAction;
import com.landemex.aihotellib.utils.AHSharedRefrence;
import com.landemex.main.activity.SplashActivity;
import com.landemex.main.model.UserInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import stub.server.StubServer;

/** What the tests share: the start from the launcher, a saved login, the host's tab launching, and reading a screen's text. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Logs the account in on the stand-in and saves its token and user as the login screens do. */
    public static UserInfo loginAs(StubServer server, String account) throws Exception {
        // The token is saved before the request so that the client sends it in x-access-token.
        AHSharedRefrence.getInstance().putToken(server.state().login(account));
        Request request = new Request.Builder().url(new NetAction("/user/users/getUserInfoByToken").fetchUrl()).build();
        try (Response response = OkHttpManager.getClientInstance().newCall(request).execute()) {
            // The reply is the {code, message, result} envelope; the user is under "result".
            JSONObject body = JSON.parseObject(response.body().string());
            UserInfo info = JSON.parseObject(body.getString("result"), UserInfo.class);
            UserInfo.Companion.saveUserInfo(info, true);
            return info;
        }
    }

    /** Grants the app's permissions and starts the manifest's launcher activity, as the host does. */
    public static ActivityController<SplashActivity> startFromLauncher() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the start so no permission request stops the splash.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECEIVE_BOOT_COMPLETED,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.REQUEST_INSTALL_PACKAGES);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        // Moves the looper clock 2 s so the splash's delayed work runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return splash;
    }

    /** LocalActivityManager fails on SDK 35 under Robolectric until this sandbox flag is off. */
    public static void allowActivityGroups() {
        // The flags are swapped for fakes with only the sandbox flag off.
        com.android.sdksandbox.flags.FakeFeatureFlagsImpl flags = new com.android.sdksandbox.flags.FakeFeatureFlagsImpl();
        flags.setFlag(com.android.sdksandbox.flags.Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        ReflectionHelpers.setStaticField(com.android.sdksandbox.flags.Flags.class, "FEATURE_FLAGS", flags);
    }

    /** Starts the activity a TabHost tab holds, as LocalActivityManager does on a phone. */
    public static Activity startTab(TabHost tabHost, int index) {
        // Robolectric does not start a tab's activity, so the tab's intent is read from private
        // fields.
        List<TabHost.TabSpec> specs = ReflectionHelpers.getField(shadowOf(tabHost), "tabSpecs");
        Intent intent = ReflectionHelpers.getField(Shadow.extract(specs.get(index)), "intent");
        try {
            // Throws ClassCastException if the intent names a class that is not an Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The text of every shown TextView under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden or gone view is skipped with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
