package com.landemex.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.landemex.aihotellib.utils.DoubleClickUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A user's actions on a screen in the tests: taps, the screen a tap opened, rows of a list. */
public final class ScreenActions {

    private ScreenActions() {
    }

    /**
     * Forgets the saved login and the preferences object the app keeps across tests (it holds the
     * first test application's preferences), so that the next test starts as a fresh install.
     */
    public static void forgetLogin() {
        com.landemex.main.model.UserInfo.Companion.logout();
        // With the singleton cleared, the next getInstance reads the current test application's
        // preferences.
        org.robolectric.util.ReflectionHelpers.setStaticField(com.landemex.aihotellib.utils.AHSharedRefrence.class, "SINGLETON", null);
    }

    /** Taps the view as a user does (the app ignores a second tap within 500 ms, so none is pending). */
    public static void tap(View view) {
        // Puts the last tap far in the past, so the 500 ms guard lets this tap through.
        DoubleClickUtil.lastClickTime = -1_000_000L;
        view.performClick();
        // Runs the work the click posted before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Forgets the screens started so far, so that {@link #opened()} gives the next one. */
    public static void forgetStarted() {
        // Each call removes one started intent, so the loop ends when none are left.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drop
        }
    }

    /** The intent of the screen started first since {@link #forgetStarted()}. */
    public static Intent opened() {
        // Runs the main looper first, so starts posted by a tap are recorded.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the screen an intent names, as the system does. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The activity the system picks for an implicit intent, from the manifest's intent filters. */
    public static String resolve(Intent intent) {
        android.content.pm.ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        // Null when no intent filter in the manifest matches.
        return info == null ? null : info.activityInfo.name;
    }

    /** The shown rows of a list. */
    public static List<View> rows(RecyclerView list) {
        List<View> out = new ArrayList<>();
        // Only rows the RecyclerView has laid out, not every item of the adapter.
        for (int i = 0; i < list.getChildCount(); i++) out.add(list.getChildAt(i));
        return out;
    }

    /** The first shown row of the list whose texts include the text. */
    public static View row(RecyclerView list, String text) {
        for (View row : rows(list)) {
            // Substring match on the joined texts, so "12" also matches a row showing "123".
            if (String.join("|", AppTestSupport.texts(row)).contains(text)) return row;
        }
        return null;
    }

    /** The texts the activity shows. */
    public static String shown(Activity activity) {
        return String.join("|", AppTestSupport.texts(activity.getWindow().getDecorView()));
    }

    /** Runs the main looper, its clock moving on (screens post delayed loads), until the condition holds (at most 10 s). */
    public static void waitFor(BooleanSupplier condition) {
        // Checks every 50 ms of looper time and gives up after 10,000 ms.
        StubServerRule.waitUntil(condition, Duration.ofMillis(50), 10_000);
    }

    /** Runs the main looper until the activity shows the text. */
    public static void waitShown(Activity activity, String text) {
        waitFor(() -> shown(activity).contains(text));
    }

    /** The child of a view group at the index. */
    public static View child(View group, int index) {
        // Throws ClassCastException if the view is not a ViewGroup, and returns null for an index
        // out of range.
        return ((ViewGroup) group).getChildAt(index);
    }
}
