/*
 * Starts the app from its launcher intent under Robolectric and follows the first screens. A fresh
 * install sees the policy dialog and then the login screen, while a saved login goes straight to
 * MainActivity. launch checks that the manifest names SplashActivity as the launcher, then starts
 * it through AppTestSupport, which grants permissions and runs two seconds of the main looper. The
 * visible texts of each screen are printed along the way.
 */
package com.landemex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.landemex.aihotellib.utils.AHSharedRefrence;
import com.landemex.main.activity.MainActivity;
import com.landemex.main.activity.SplashActivity;
import com.landemex.main.alert.AppPolicyDialog;
import com.landemex.main.user.LoginActivity2;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.res.ViewIds;

/**
 * Starts the app as its host does: the manifest's launcher activity, against the server stand-in.
 * Run alone, it prints what each screen shows (see the README).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    private SplashActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        SplashActivity splash = AppTestSupport.startFromLauncher().get();
        System.out.println("Splash shows: " + AppTestSupport.texts(splash.getWindow().getDecorView()));
        return splash;
    }

    @Test
    public void firstStartShowsThePolicyThenOpensLogin() {
        SplashActivity splash = launch();
        StubServerRule.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AppPolicyDialog);
        Dialog policy = ShadowDialog.getLatestDialog();
        System.out.println("Policy dialog shows: " + AppTestSupport.texts(policy.getWindow().getDecorView()));
        // Confirming the policy is what makes the splash start the login screen and finish.
        policy.findViewById(ViewIds.tv_confirm).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity2.class.getName(), next.getComponent().getClassName());
        // The login screen is built only to print what it shows.
        LoginActivity2 login = Robolectric.buildActivity(LoginActivity2.class, next).setup().get();
        System.out.println("Login shows: " + AppTestSupport.texts(login.getWindow().getDecorView()));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aSavedUserSkipsLogin() throws Exception {
        AppTestSupport.loginAs(stub.server, "manager");
        // The saved login together with this preference mark is the state under which the splash
        // starts MainActivity.
        AHSharedRefrence.getInstance().setFirstLogin();
        SplashActivity splash = launch();
        // The splash starts the next screen by itself, so the test waits for it to finish before
        // reading which activity it started.
        StubServerRule.waitUntil(splash::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
