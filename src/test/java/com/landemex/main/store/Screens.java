package com.landemex.main.store;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.landemex.aihotellib.manager.OkHttpManager;
import com.landemex.aihotellib.utils.DoubleClickUtil;
import com.landemex.main.AppTestSupport;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** What the tests share: the URLs the app requests, finding and tapping shown texts, the next screen. */
public final class Screens {

    private Screens() {
    }

    /** Records every URL the app's OkHttp client requests while a test runs. */
    public static final class Requests extends ExternalResource {
        /**
         * Interceptors add from OkHttp's threads while the test reads, hence the synchronized
         * list.
         */
        public final List<String> urls = Collections.synchronizedList(new ArrayList<>());
        private OkHttpClient saved;

        @Override
        protected void before() {
            // The client in place before the test; after() puts it back.
            saved = OkHttpManager.getClientInstance();
            // The copy keeps the client's settings; the URL is recorded before proceed, so failed
            // calls are recorded too.
            OkHttpClient recording = saved.newBuilder().addInterceptor(chain -> {
                urls.add(chain.request().url().toString());
                return chain.proceed(chain.request());
            }).build();
            // Replaces the app's client by reflection; the field name must match the one in
            // OkHttpManager.
            ReflectionHelpers.setStaticField(OkHttpManager.class, "singleTon", recording);
        }

        @Override
        protected void after() {
            ReflectionHelpers.setStaticField(OkHttpManager.class, "singleTon", saved);
        }

        public boolean any(String part) {
            // Iterating a synchronizedList must hold its lock, or an add from another thread can
            // break the loop.
            synchronized (urls) {
                for (String u : urls) if (u.contains(part)) return true;
            }
            return false;
        }
    }

    /** The first shown TextView (not a text field) with exactly this text, or null. */
    public static TextView find(View view, String text) {
        // A hidden or gone view hides its whole subtree, so none of it is searched.
        if (view.getVisibility() != View.VISIBLE) return null;
        // Text fields are left out so typed search text is not taken for a shown result.
        if (view instanceof TextView && !(view instanceof android.widget.EditText) && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** ScreenActions.waitFor: the main looper runs with its clock moving on, so delayed posts run. */
    public static void waitUntil(BooleanSupplier condition) {
        com.landemex.main.ScreenActions.waitFor(condition);
    }

    /** Waits until the screen shows the text. */
    public static TextView await(View root, String text) {
        try {
            waitUntil(() -> find(root, text) != null);
        } catch (AssertionError e) {
            // Rethrown with every shown text so a failure shows what was on screen.
            throw new AssertionError("\"" + text + "\" not shown; shown: " + AppTestSupport.texts(root));
        }
        return find(root, text);
    }

    /** Taps the shown text as a user does: the nearest view from it upwards that has a click listener. */
    public static void tap(View root, String text) {
        View v = await(root, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        click(v);
    }

    /**
     * Clicks as a user does, not within 500 ms of the last click: the app's tracked click listeners
     * drop such a click as a double click (DoubleClickUtil, on the real clock), so that time is taken as passed.
     */
    public static void click(View v) {
        DoubleClickUtil.lastClickTime = 0;
        v.performClick();
    }

    /** The screen the activity started last, built as the host builds it. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A null intent means nothing was started; the message then reads "started null".
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", started " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The texts of the last toast (the app's toasts carry their own view). */
    public static List<String> lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return Collections.emptyList();
        // Toasts with their own view are read from that view; plain text toasts from ShadowToast.
        return toast.getView() != null ? AppTestSupport.texts(toast.getView()) : List.of(ShadowToast.getTextOfLatestToast());
    }
}
