/*
 * Drives the home tab of MainActivity against the server that StubServerRule starts. Each test
 * saves a seeded login with AppTestSupport.loginAs, builds MainActivity and takes the
 * HomeActivity2 hosted in tab 0. It then waits on the main looper with waitFor until the fetched
 * data shows in the views, taps controls and reads the started Intent with opened().
 * forgetStarted() is called before the taps whose Intent is read that way. Chooser screens are
 * launched from that Intent, and their result is fed back to the home tab with receiveResult, as
 * the system would on return.
 */
package com.landemex.main.activity;

import static com.landemex.main.ScreenActions.child;
import static com.landemex.main.ScreenActions.launch;
import static com.landemex.main.ScreenActions.opened;
import static com.landemex.main.ScreenActions.row;
import static com.landemex.main.ScreenActions.shown;
import static com.landemex.main.ScreenActions.tap;
import static com.landemex.main.ScreenActions.forgetStarted;
import static com.landemex.main.ScreenActions.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.landemex.aihotellib.utils.AHSharedRefrence;
import com.landemex.main.AppTestSupport;
import com.landemex.main.StubServerRule;
import com.landemex.main.fragment.RevenueHomeFragment;
import com.landemex.main.model.OrangeInfo;
import com.landemex.main.model.UserInfo;
import com.landemex.main.store.ChooseRoleActivity;
import com.landemex.main.store.ChooseStoreActivity;
import com.landemex.main.task.TaskCategoryActivity;
import com.landemex.main.web.AHWebViewActivity;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;


/** The home tab, switching role and the organisation filter. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * A new rule runs for each test. It clears the app singletons listed in its before(), starts
     * the server on a free port and points NetAction's base and H5 URLs at it, then stops the
     * server after the test.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * JUnit runs this even when the test fails midway, and before the rule's after() stops the
     * server.
     */
    @org.junit.After
    public void forgetLogin() {
        com.landemex.main.ScreenActions.forgetLogin();
    }

    /**
     * Kept so tests can reach MainActivity's own views, such as the tab container, beside the home
     * tab that home() returns.
     */
    private MainActivity main;

    /** The home tab, as MainActivity holds it after a saved login. */
    private HomeActivity2 home(String account) throws Exception {
        // The login is saved before MainActivity is built: the tabs it builds follow the saved
        // user, so staff and manager accounts get different tab sets.
        AppTestSupport.loginAs(stub.server, account);
        AppTestSupport.allowActivityGroups();
        // setup() takes the activity through create, start and resume, so the tab host exists when
        // startTab asks for tab 0.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return (HomeActivity2) AppTestSupport.startTab(main.findViewById(com.landemex.main.R.id.tab_host), 0);
    }

    /**
     * The caller passes the root, so the same helper reads views in the window's decor view or in
     * a fragment's own view.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsNoticesUnreadDotTaskPanelRoomsAndShortcuts() throws Exception {
        HomeActivity2 home = home("manager");
        ViewGroup notices = home.findViewById(com.landemex.main.R.id.vs_notice);
        // The expected count is read from the server's state for org 11, so the check follows
        // whatever the seed data holds.
        String salable = stub.server.state().org(11).getJSONObject("rooms").getString("saleableRmCount");
        // The three conditions are checked together, so the wait ends only once the notice list,
        // the unread dot and the salable count have all been filled.
        waitFor(() -> notices.getChildCount() > 0
                && home.findViewById(com.landemex.main.R.id.iv_msg_status).getVisibility() == View.VISIBLE
                && text(home.getWindow().getDecorView(), com.landemex.main.R.id.tv_today_salable).equals(salable));
        // Only the form is checked here: any run of digits passes.
        assertTrue(text(home.getWindow().getDecorView(), com.landemex.main.R.id.tv_task_undo).matches("\\d+"));
        // The percentage is awaited on its own after the first wait; the check includes the two
        // decimals and the percent sign.
        waitFor(() -> text(home.getWindow().getDecorView(), com.landemex.main.R.id.tv_online_sale).equals("62.00%"));
        ViewGroup shortcuts = home.findViewById(com.landemex.main.R.id.home_inner_view);
        // The manager account gets exactly five shortcuts; the fifth (index 4) opens the web data
        // centre below.
        assertEquals(5, shortcuts.getChildCount());
        for (String label : new String[]{"我的任务", "我的发布", "任务动态", "竞品酒店", "数据中心"}) {
            assertTrue(label, shown(home).contains(label));
        }

        forgetStarted();
        tap(notices.getChildAt(0));
        assertEquals(AnnounceDetailActivity.class.getName(), opened().getComponent().getClassName());

        // The task panel is switched to the current month before the undone tasks are opened;
        // TaskCategoryActivity is then expected to get type 2 and taskType 1.
        tap(home.findViewById(com.landemex.main.R.id.btn_current_month));
        tap(home.findViewById(com.landemex.main.R.id.ll_task_undo));
        Intent category = opened();
        assertEquals(TaskCategoryActivity.class.getName(), category.getComponent().getClassName());
        assertEquals(2, category.getIntExtra("type", 0));
        assertEquals(1, category.getIntExtra("taskType", 0));

        tap(shortcuts.getChildAt(4));
        Intent web = opened();
        assertEquals(AHWebViewActivity.class.getName(), web.getComponent().getClassName());
        // The page URL is built on the H5 base that the rule set, so it points at the local
        // server.
        assertEquals(stub.server.h5Url() + "/dataCenter", web.getStringExtra("url"));
    }

    @Test
    public void revenuePagerShowsEachPeriodAndFollowsThePickedOrganisation() throws Exception {
        HomeActivity2 home = home("region");
        // The pager's fragments are read from the private field "fragments"; index 0 is yesterday
        // and index 3 the last 90 days.
        List<RevenueHomeFragment> pages = ReflectionHelpers.getField(home, "fragments");
        ViewPager pager = home.findViewById(com.landemex.main.R.id.view_pager);
        // The region's two stores, from seed.json's revenueFigures: yesterday, then the last 90 days.
        waitFor(() -> pages.get(0).getView() != null && text(pages.get(0).getView(), com.landemex.main.R.id.tv_occ).equals("83.80%"));
        // Kept to show below that the 90-day page shows a different figure from the one-day page.
        String day = text(pages.get(0).getView(), com.landemex.main.R.id.tv_revenue);
        assertEquals("5.25万", text(pages.get(0).getView(), com.landemex.main.R.id.tv_over_night_revenue));
        assertEquals("环比 ↑1.47％", text(pages.get(0).getView(), com.landemex.main.R.id.tv_revenue_compare_percent));
        // Turning to page 3 brings up its fragment; the wait checks both that its view exists and
        // that its figures have arrived.
        pager.setCurrentItem(3);
        waitFor(() -> pages.get(3).getView() != null
                && text(pages.get(3).getView(), com.landemex.main.R.id.tv_revenue_compare_percent).equals("环比 ↑3.65％"));
        String quarter = text(pages.get(3).getView(), com.landemex.main.R.id.tv_revenue);
        assertEquals("同比 ↑5.32％", text(pages.get(3).getView(), com.landemex.main.R.id.tv_revenue_percent));
        assertNotEquals(day, quarter);

        forgetStarted();
        // The organisation chooser opens for a result. The same Intent is passed to receiveResult
        // later, so the home tab can match the answer to its request.
        tap(home.findViewById(com.landemex.main.R.id.tv_choose_org));
        Intent pick = opened();
        ChooseStoreActivity chooser = launch(pick);
        RecyclerView tree = chooser.getRecyclerView();
        // The tree's rows come from the server, so the region row is awaited before it is used.
        waitFor(() -> row(tree, "华东区域") != null);
        View region = row(tree, "华东区域");
        // Child 0 of the region row expands it, and child 1 then holds one row per store.
        tap(child(region, 0));
        View westLake = null;
        ViewGroup children = (ViewGroup) child(region, 1);
        for (int i = 0; i < children.getChildCount(); i++) {
            // A store row is found by its texts joined with "|", so startsWith matches the row
            // whose first text is the store's name.
            if (String.join("|", AppTestSupport.texts(children.getChildAt(i))).startsWith("西湖店")) westLake = children.getChildAt(i);
        }
        // Ticking the store finishes the chooser with the chosen OrangeInfo as its result.
        tap(westLake.findViewById(com.landemex.main.R.id.iv_check));
        assertTrue(chooser.isFinishing());
        Intent result = shadowOf(chooser).getResultIntent();
        assertEquals("西湖店", ((OrangeInfo) result.getSerializableExtra(ChooseStoreActivity.Companion.getEXTRA_ORANGE_INFO())).getName());

        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, result);
        // This passes only once page 3 has reloaded for org 11, the picked store, and shows a
        // revenue that holds a digit and differs from the region's quarter.
        waitFor(() -> pages.get(3).getOrgId() == 11L && !text(pages.get(3).getView(), com.landemex.main.R.id.tv_revenue).equals(quarter)
                && text(pages.get(3).getView(), com.landemex.main.R.id.tv_revenue).matches(".*\\d.*"));
    }

    @Test
    public void switchingRoleGetsTheNewTokenAndFunctionsAndRebuildsTheTabs() throws Exception {
        HomeActivity2 home = home("manager");
        // Saved to show afterwards that the role switch stored a different token.
        String oldToken = AHSharedRefrence.getInstance().getToken();
        // Kept to show after the switch that the tab container holds new views: the check is
        // assertNotSame, not equality.
        View firstTab = ((ViewGroup) main.findViewById(com.landemex.main.R.id.tab_container)).getChildAt(0);

        forgetStarted();
        tap(home.findViewById(com.landemex.main.R.id.tv_work_name));
        Intent pick = opened();
        ChooseRoleActivity roles = launch(pick);
        RecyclerView list = roles.getRecyclerView();
        waitFor(() -> row(list, "西湖店") != null && row(list, "滨江店") != null);
        ((EditText) roles.findViewById(com.landemex.main.R.id.edt_search)).setText("滨江");
        tap(roles.findViewById(com.landemex.main.R.id.btn_search));
        // Runs what the search tap posted before the item count is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
        waitFor(() -> row(list, "滨江店") != null && row(list, "西湖店") == null);
        tap(row(list, "滨江店"));
        assertTrue(roles.isFinishing());

        // The role list's result goes to the home tab, which then loads the chosen role's token
        // and functions.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, shadowOf(roles).getResultIntent());
        // Org 12 is the store picked; that role's functions give two shortcuts on the home tab,
        // where the manager had five.
        waitFor(() -> UserInfo.Companion.getInstance().getPositionRoles().getOrgId() == 12L
                && ((ViewGroup) home.findViewById(com.landemex.main.R.id.home_inner_view)).getChildCount() == 2);
        assertNotEquals(oldToken, AHSharedRefrence.getInstance().getToken());
        // The push tags are read from JPushInterface's static field "tags", and the new org must
        // be among them as org_12.
        java.util.Set<String> pushTags = org.robolectric.util.ReflectionHelpers.getStaticField(cn.jpush.android.api.JPushInterface.class, "tags");
        assertTrue(pushTags.toString(), pushTags.contains("org_12"));
        assertNotSame(firstTab, ((ViewGroup) main.findViewById(com.landemex.main.R.id.tab_container)).getChildAt(0));
    }
}
