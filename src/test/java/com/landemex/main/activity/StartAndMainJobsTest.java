/*
 * Tests start-up and the main screen against the local server, whose State each test edits before
 * the app requests it. The update tests raise the offered versionCode so that SplashActivity shows
 * AppVersionDialog, and bind a created DownloadFileService so the download can run. They then
 * follow either a failed download or the steps to install. The other tests save seeded logins,
 * build MainActivity and check its tabs, the logout from the Mine tab, and the forced logout that
 * follows logoutAll on the server state.
 */
package com.landemex.main.activity;

import static com.landemex.main.store.Screens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.landemex.aihotellib.alert.LogoutConfirmDialog;
import com.landemex.aihotellib.utils.AHSharedRefrence;
import com.landemex.common.service.DownloadFileService;
import com.landemex.main.AppTestSupport;
import com.landemex.main.R;
import com.landemex.main.StubServerRule;
import com.landemex.main.alert.AppVersionDialog;
import com.landemex.main.model.UserInfo;
import com.landemex.main.user.ChangePwdActivity;
import com.landemex.main.user.LoginActivity2;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stub.server.State;

/** The update offered at start, the main screen's tabs with the Mine tab, logout and the forced logout. */
@RunWith(RobolectricTestRunner.class)
public class StartAndMainJobsTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * The server's state, which tests change before the app asks for it.
     */
    private State state() {
        return stub.server.state();
    }

    /**
     * Returns the tab titles in container order; each child is taken to be a TextView.
     */
    private static List<String> tabTitles(MainActivity main) {
        LinearLayout container = main.findViewById(R.id.tab_container);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) out.add(((TextView) container.getChildAt(i)).getText().toString());
        return out;
    }

    /** Starts the app from its launcher with the download service bound, as its host does. */
    private static SplashActivity startWithDownloadService() {
        AHSharedRefrence.getInstance().setFirstLogin();
        Application app = RuntimeEnvironment.getApplication();
        // The host binds the download service the dialog asks for.
        DownloadFileService service = Robolectric.buildService(DownloadFileService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadFileService.class), service.getBinder());
        SplashActivity splash = AppTestSupport.startFromLauncher().get();
        // Returns once the update dialog is the latest dialog; the callers cast it without
        // checking again.
        StubServerRule.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AppVersionDialog);
        return splash;
    }

    @Test
    public void aForcedUpdateWhoseDownloadFailsOffersTheDownloadAgain() {
        // A versionCode of 222 with fore set to 1 offers a forced update. The download URL is
        // pointed at a file name the server doesn't have, so the download fails.
        state().version.put("versionCode", 222);
        state().version.put("fore", 1);
        state().version.put("downloadUrl", state().version.getString("downloadUrl").replace("app-release.apk", "missing.apk"));
        startWithDownloadService();
        AppVersionDialog dialog = (AppVersionDialog) ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.tv_confirm));
        // After the failure the action row shows again, with confirm visible so the download can
        // be retried.
        StubServerRule.waitUntil(() -> dialog.findViewById(R.id.ll_action_container).getVisibility() == android.view.View.VISIBLE);
        assertTrue(dialog.findViewById(R.id.tv_confirm).isShown());
    }

    @Test
    public void aNewerVersionIsDownloadedAndOfferedForInstall() {
        // Only the version is raised here, so the offered file exists and downloads.
        state().version.put("versionCode", 222);
        SplashActivity splash = startWithDownloadService();
        AppVersionDialog dialog = (AppVersionDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppTestSupport.texts(dialog.getWindow().getDecorView()).contains(state().version.getString("versionDesc")));
        click(dialog.findViewById(R.id.tv_confirm));

        // Downloaded; without the install permission, event 1 opens the unknown-sources setting.
        StubServerRule.waitUntil(() -> shadowOf(splash).peekNextStartedActivityForResult() != null);
        // This consumes the settings Intent; receiveResult below must be given this same Intent.
        Intent setting = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, setting.getAction());
        assertNotNull(splash.getApkFile());
        // The saved APK must have the same length as the bytes the server holds for that file.
        assertEquals(state().files.get("app-release.apk").bytes.length, splash.getApkFile().length());

        // The user allows installs there; the setting answers RESULT_CANCELED all the same.
        shadowOf(splash.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(splash).receiveResult(setting, Activity.RESULT_CANCELED, null);
        Intent install = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The installer is opened with ACTION_VIEW and the APK MIME type.
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void theTabsFollowTheUsersFunctionsAndMineShowsTheUser() throws Exception {
        AppTestSupport.allowActivityGroups();
        // The staff account gets three tabs; the manager, logged in below, gets four.
        UserInfo staff = AppTestSupport.loginAs(stub.server, "staff");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(List.of("首页", "任务", "我的"), tabTitles(main));

        TabHost tabs = main.findViewById(R.id.tab_host);
        // Index 2 is the last of the staff's three tabs, the Mine tab.
        MineActivity mine = (MineActivity) AppTestSupport.startTab(tabs, 2);
        List<String> shown = AppTestSupport.texts(mine.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains(staff.getName()) && shown.contains(staff.getPhone()));

        // The second login replaces the saved user, and a newly built MainActivity shows the
        // manager's tabs.
        AppTestSupport.loginAs(stub.server, "manager");
        MainActivity managerMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(List.of("首页", "任务", "收益", "我的"), tabTitles(managerMain));
    }

    @Test
    public void logoutFromMineReturnsToLogin() throws Exception {
        AppTestSupport.allowActivityGroups();
        AppTestSupport.loginAs(stub.server, "manager");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        TabHost tabs = main.get().findViewById(R.id.tab_host);
        // The Mine tab is taken as the last one, whatever the number of tabs.
        MineActivity mine = (MineActivity) AppTestSupport.startTab(tabs, ((android.view.ViewGroup) main.get().findViewById(R.id.tab_container)).getChildCount() - 1);
        click(mine.findViewById(R.id.fl_logout));
        // Logout sends an Intent back to MainActivity; delivering it through newIntent makes
        // MainActivity start login and finish.
        Intent back = shadowOf(mine).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        main.newIntent(back);
        assertEquals(LoginActivity2.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        assertFalse(UserInfo.Companion.isLogin());
        assertTrue(main.get().isFinishing());
    }

    @Test
    public void code401001ShowsTheDialogClearsTheTokenAndReturnsToLogin() throws Exception {
        AppTestSupport.allowActivityGroups();
        UserInfo user = AppTestSupport.loginAs(stub.server, "manager");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The user's sessions are ended on the server after MainActivity is set up, so the
        // password change below is the request that gets refused.
        state().logoutAll(user.getId());

        ChangePwdActivity screen = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        ((TextView) screen.findViewById(R.id.edt_old_pwd)).setText("123456");
        ((TextView) screen.findViewById(R.id.edt_new_pwd)).setText("654321");
        ((TextView) screen.findViewById(R.id.edt_confirm_pwd)).setText("654321");
        click(screen.findViewById(R.id.txt_end));
        StubServerRule.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof LogoutConfirmDialog
                && ShadowDialog.getLatestDialog().isShowing());
        LogoutConfirmDialog dialog = (LogoutConfirmDialog) ShadowDialog.getLatestDialog();
        // While the dialog shows, the token is still stored.
        assertNotNull(AHSharedRefrence.getInstance().getToken());

        // Moving the main clock on five seconds lets the dialog close by itself, clear the token
        // and open the deep link.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(dialog.isShowing());
        assertNull(AHSharedRefrence.getInstance().getToken());
        Intent link = shadowOf(screen).getNextStartedActivity();
        assertEquals(Uri.parse("aihotel://m.app.example/main?isLogin=true"), link.getData());
        // The link is resolved through the package manager to show that it reaches MainActivity.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(MainActivity.class.getName(), target.activityInfo.name);

        // Delivering the link to the running MainActivity sends it to login, with no user logged
        // in.
        main.newIntent(link);
        assertEquals(LoginActivity2.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        assertFalse(UserInfo.Companion.isLogin());
    }
}
