/*
 * Opens the older home and task screens directly with an explicit Intent, and works DebugActivity,
 * which switches and edits the base URLs. The Screens.Requests rule records the request URLs sent
 * during a test. The tests use it to check which endpoints and query parameters were hit, and that
 * no URL containing hotelapp.example was requested. Tests on the older screens log in first. The
 * environment-switch test doesn't, since it only compares the URLs that NetAction builds.
 */
package com.landemex.main.activity;

import static com.landemex.main.store.Screens.await;
import static com.landemex.main.store.Screens.root;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.landemex.aihotellib.constant.AHConstant;
import com.landemex.aihotellib.model.NetAction;
import com.landemex.main.AppTestSupport;
import com.landemex.main.R;
import com.landemex.main.StubServerRule;
import com.landemex.main.store.Screens;
import com.landemex.main.task.MyPublishActivity;
import com.landemex.main.task.MyTaskActivity;
import com.landemex.main.web.AHWebViewActivity;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The other versions' screens, opened directly, the old task lists and the debug screen. */
@RunWith(RobolectricTestRunner.class)
public class OtherVersionsAndDebugTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * Records the request URLs that the tests then inspect through any() and urls.
     */
    @Rule
    public Screens.Requests requests = new Screens.Requests();

    /**
     * Builds the activity through create, start and resume, with an Intent that names its own
     * class.
     */
    private static <T extends android.app.Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    @Test
    public void theOldHomeShowsEventsTasksAndRevenueBy1_7_15Days() throws Exception {
        AppTestSupport.loginAs(stub.server, "manager");
        HomeActivity home = open(HomeActivity.class);
        View screen = root(home);
        // A seeded event title must show before the panels are checked.
        await(screen, "季度服务培训");
        Screens.waitUntil(() -> home.findViewById(R.id.ll_notify_parent).getVisibility() == View.VISIBLE
                && home.findViewById(R.id.ll_revenue_container).getVisibility() == View.VISIBLE);
        // The first load asks for one day; the week and half-month buttons then ask for 7 and 15.
        assertTrue(requests.any("dateScope=1"));
        TextView revenue = home.findViewById(R.id.tv_revenue);
        assertTrue(revenue.getText().length() > 0);

        Screens.click(home.findViewById(R.id.tv_week));
        Screens.waitUntil(() -> requests.any("dateScope=7"));
        Screens.click(home.findViewById(R.id.tv_half_moon));
        // The second condition shows that the selection moved: picking half-month unselects week.
        Screens.waitUntil(() -> requests.any("dateScope=15") && !home.findViewById(R.id.tv_week).isSelected());
        assertTrue(home.findViewById(R.id.tv_half_moon).isSelected());
    }

    @Test
    public void theOldTaskListAndPublishListLoadTheirEndpoints() throws Exception {
        AppTestSupport.loginAs(stub.server, "manager");
        MyTaskActivity tasks = open(MyTaskActivity.class);
        await(root(tasks), "季度服务培训");

        MyPublishActivity published = open(MyPublishActivity.class);
        await(root(published), "消防器材月度检查");
        // This checks that the publish list was loaded from the v2 endpoint, beyond a title
        // showing.
        assertTrue(requests.any("/task/task/app/v2/myTaskPublish"));
    }

    @Test
    public void theEnvironmentSwitchChoosesTheRightBase() {
        DebugActivity debug = open(DebugActivity.class);
        int[] radios = {R.id.env_sit, R.id.env_dev, R.id.env_uat, R.id.env_pre, R.id.env_prd};
        String[] bases = {AHConstant.SIT_URL, AHConstant.DEV_URL, AHConstant.UAT_URL, AHConstant.PRE_URL, AHConstant.PRD_URL};
        String[] h5s = {AHConstant.SIT_H5_URL, AHConstant.DEV_H5_URL, AHConstant.UAT_H5_URL, AHConstant.PRE_H5_URL, AHConstant.PRD_H5_URL};
        String[] names = {"sit", "dev", "uat", "pre", "prd"};
        for (int i = 0; i < radios.length; i++) {
            RadioButton radio = debug.findViewById(radios[i]);
            // Clicking a radio button that is already checked causes no check change, so another
            // one is checked first; (i + 1) % 5 wraps from prd back to sit.
            if (radio.isChecked()) Screens.click(debug.findViewById(radios[(i + 1) % radios.length]));
            Screens.click(radio);
            // Where the next request would go; none is sent to the environments' hosts.
            assertEquals(bases[i] + "/user/login", new NetAction("/user/login").fetchUrl());
            assertEquals(h5s[i] + "/policy", new NetAction("/policy").fetchH5Url());
            // The editable base field follows the chosen environment, and the current-environment
            // label ends with its short name.
            assertEquals(bases[i], ((EditText) debug.findViewById(R.id.edt_base_url)).getText().toString());
            assertTrue(((TextView) debug.findViewById(R.id.tv_current_env)).getText().toString().endsWith(names[i]));
        }
        assertFalse(requests.any("hotelapp.example"));
    }

    @Test
    public void editedBasesTakeTheNextRequestUrlsOpenAndCachesClear() throws Exception {
        DebugActivity debug = open(DebugActivity.class);
        // UAT is chosen first so that the refused edit below can be seen to leave BASE_URL at UAT.
        Screens.click(debug.findViewById(R.id.env_uat));
        ((EditText) debug.findViewById(R.id.edt_base_url)).setText("ftp://nowhere");
        Screens.click(debug.findViewById(R.id.tv_confirm_env));
        // Only http URLs are taken: the ftp value is refused with a toast and the base is left as
        // it was.
        assertTrue(Screens.lastToast().contains("请输入http URL"));
        assertEquals(AHConstant.UAT_URL, NetAction.BASE_URL);

        ((EditText) debug.findViewById(R.id.edt_base_url)).setText(stub.server.baseUrl());
        ((EditText) debug.findViewById(R.id.edt_base_h5_url)).setText(stub.server.h5Url());
        // Both edited bases are confirmed with one click; the next request then goes to the local
        // server.
        Screens.click(debug.findViewById(R.id.tv_confirm_env));
        assertEquals(stub.server.h5Url(), NetAction.BASE_H5);
        // This is the index of the first request the login adds, so only the login's own request
        // is checked.
        int sent = requests.urls.size();
        AppTestSupport.loginAs(stub.server, "manager");
        assertTrue(requests.urls.get(sent).startsWith(stub.server.baseUrl() + "/user/"));
        assertFalse(requests.any("hotelapp.example"));

        ((EditText) debug.findViewById(R.id.edt_url)).setText(stub.server.h5Url() + "/policy");
        Screens.click(debug.findViewById(R.id.tv_confirm));
        // The URL field opens the web screen directly with the typed URL.
        Intent web = org.robolectric.Shadows.shadowOf(debug).getNextStartedActivity();
        assertEquals(AHWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(stub.server.h5Url() + "/policy", web.getStringExtra("url"));

        // A file in the cache directory shows that clearing deletes files, and that the size label
        // drops to 0B.
        File cached = new File(debug.getCacheDir(), "page.tmp");
        assertTrue(cached.createNewFile());
        Screens.click(debug.findViewById(R.id.tv_clear_cache));
        await(root(debug), "当前缓存:0B");
        assertFalse(cached.exists());
    }
}
