/*
 * Checks LinkToUtils, the app's link router, and the path from an opened push notification into
 * it. Each route maps to its screen and the intent it starts resolves through the manifest. With
 * no token every path leads to login, and a web address goes to the web view. Login also sets the
 * push alias, tags and number. forgetStarted, opened and resolve from ScreenActions clear the
 * started intents, read the next one, and name the activity an intent resolves to. follow then
 * plays the system's part, so MainActivity receives a link.
 */
package com.landemex.main.linkto;

import static com.landemex.main.ScreenActions.forgetStarted;
import static com.landemex.main.ScreenActions.opened;
import static com.landemex.main.ScreenActions.resolve;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.landemex.aihotellib.utils.AHSharedRefrence;
import com.landemex.aihotellib.utils.LoginUtils;
import com.landemex.main.AppTestSupport;
import com.landemex.main.StubServerRule;
import com.landemex.main.activity.AnnounceDetailActivity;
import com.landemex.main.activity.HotEventActivity;
import com.landemex.main.activity.HotEventDetailActivity;
import com.landemex.main.activity.MainActivity;
import com.landemex.main.activity.MessageCenterActivity;
import com.landemex.main.approval.activity.ApprovalProcessActivity;
import com.landemex.main.approval.activity.TaskApprovalActivity;
import com.landemex.main.model.UserInfo;
import com.landemex.main.questionnaire.QuestionnaireActivity;
import com.landemex.main.questionnaire.QuestionnaireDetailActivity;
import com.landemex.main.sign.SignActivity;
import com.landemex.main.task.MyPublishActivity2;
import com.landemex.main.task.TaskActivity;
import com.landemex.main.task.TaskDetailActivity;
import com.landemex.main.user.LoginActivity2;
import com.landemex.main.web.AHWebViewActivity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/** The link router and push. */
@RunWith(RobolectricTestRunner.class)
public class LinkJobsTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @org.junit.After
    public void forgetLogin() {
        // Clears the login after each test so a token set in one test does not reach the next,
        // where the no-token case depends on it.
        com.landemex.main.ScreenActions.forgetLogin();
    }

    private Activity caller;

    @Before
    public void caller() {
        AppTestSupport.allowActivityGroups();
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static final String APP = "aihotel://m.app.example";
    /**
     * Query holding every key a route reads; the url value is percent-encoded, and the web route
     * must hand it on decoded, as the test asserts.
     */
    private static final String PARAMS = "?id=7&type=2&title=t&url=http%3A%2F%2Fpage.test%2Fa%3Fb%3D1";

    private static Map<LinkToUtils.AH_PATH, Class<?>> routes() {
        // Each path the router knows paired with the screen it must start; LinkedHashMap keeps the
        // insertion order for the loop.
        Map<LinkToUtils.AH_PATH, Class<?>> m = new LinkedHashMap<>();
        m.put(LinkToUtils.AH_PATH.TASK_DETAIL, TaskDetailActivity.class);
        m.put(LinkToUtils.AH_PATH.TASK_LIST, TaskActivity.class);
        m.put(LinkToUtils.AH_PATH.TASK_USER_TASK, MainActivity.class);
        m.put(LinkToUtils.AH_PATH.TASK_USER_PUBLISH, MyPublishActivity2.class);
        m.put(LinkToUtils.AH_PATH.SIGN_SGIN, SignActivity.class);
        m.put(LinkToUtils.AH_PATH.EVENT_HOT, HotEventActivity.class);
        m.put(LinkToUtils.AH_PATH.EVENT_DETAIL, HotEventDetailActivity.class);
        m.put(LinkToUtils.AH_PATH.ANNOUNCE_DETAIL, AnnounceDetailActivity.class);
        m.put(LinkToUtils.AH_PATH.MESSAGE_CENTER, MessageCenterActivity.class);
        m.put(LinkToUtils.AH_PATH.QUESTIONNAIRE, QuestionnaireActivity.class);
        m.put(LinkToUtils.AH_PATH.QUESTIONNAIRE_DETAIL, QuestionnaireDetailActivity.class);
        m.put(LinkToUtils.AH_PATH.TASK_APPROVAL, TaskApprovalActivity.class);
        m.put(LinkToUtils.AH_PATH.APPROVAL_DETAIL, ApprovalProcessActivity.class);
        m.put(LinkToUtils.AH_PATH.WEB_DETAIL, AHWebViewActivity.class);
        return m;
    }

    /** Sends the broadcast the push client sends when the user opens a notification. */
    private static void openNotification(String linkTo) {
        Application app = RuntimeEnvironment.getApplication();
        Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED");
        // The extra is a JSON object whose linkTo field holds the link; idling the main looper
        // lets the receiver run and start its screen.
        opened.putExtra("cn.jpush.android.EXTRA", "{\"linkTo\":\"" + linkTo + "\"}");
        app.sendBroadcast(opened);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen the app link opens: the system picks the activity from the manifest, which routes it. */
    private static Intent follow(Intent link) {
        // The link must resolve to MainActivity by the manifest; it is then made explicit, since
        // building an activity needs a class.
        assertEquals(MainActivity.class.getName(), resolve(link));
        Intent explicit = new Intent(link).setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        // Cleared first, so opened returns the screen MainActivity routes to rather than the link
        // itself.
        forgetStarted();
        Robolectric.buildActivity(MainActivity.class, explicit).setup();
        return opened();
    }

    @Test
    public void routerOpensEveryPathItKnowsAndTheAppsLinksReachIt() throws Exception {
        AppTestSupport.loginAs(stub.server, "manager");
        for (Map.Entry<LinkToUtils.AH_PATH, Class<?>> route : routes().entrySet()) {
            forgetStarted();
            // Every route gets the full PARAMS query; the started screen's class is checked, then
            // its intent must resolve, which means the screen is declared in the manifest.
            LinkToUtils.openLink(caller, Uri.parse(APP + route.getKey().getPath() + PARAMS));
            Intent intent = opened();
            assertEquals(route.getKey().getPath(), route.getValue().getName(), intent.getComponent().getClassName());
            assertTrue(route.getKey().getPath(), resolve(intent) != null);
        }
        forgetStarted();
        LinkToUtils.openLink(caller, Uri.parse(APP + "/task/taskDetail?id=7"));
        // The id query value arrives as a long extra, e.g. id=7 gives 7L.
        assertEquals(7L, opened().getLongExtra(TaskDetailActivity.Companion.getEXTRA_TASK_ID(), 0));
        LinkToUtils.openLink(caller, Uri.parse(APP + "/web/h5" + PARAMS));
        assertEquals("http://page.test/a?b=1", opened().getStringExtra("url"));

        // The app's own task and publish links each resolve to MainActivity.
        for (String link : new String[]{LinkToUtils.getMyTaskLink(), LinkToUtils.getMyPublishLink(), LinkToUtils.getTaskListLink()}) {
            assertEquals(link, MainActivity.class.getName(), resolve(new Intent(Intent.ACTION_VIEW, Uri.parse(link))));
        }
        forgetStarted();
        // Logout's started intent also resolves to MainActivity.
        LoginUtils.INSTANCE.logout(caller);
        assertEquals(MainActivity.class.getName(), resolve(opened()));
    }

    @Test
    public void aLinkWithoutTokenGoesToLogin() {
        // With the token null, each path in AH_PATH, not only the mapped ones, starts
        // LoginActivity2, and so does a notification link.
        AHSharedRefrence.getInstance().putToken(null);
        for (LinkToUtils.AH_PATH path : LinkToUtils.AH_PATH.values()) {
            forgetStarted();
            LinkToUtils.openLink(caller, Uri.parse(APP + path.getPath() + PARAMS));
            assertEquals(path.getPath(), LoginActivity2.class.getName(), opened().getComponent().getClassName());
        }
        openNotification(APP + "/task/taskDetail?id=1");
        assertEquals(LoginActivity2.class.getName(), follow(opened()).getComponent().getClassName());
    }

    @Test
    public void anHttpLinkOpensTheWebView() throws Exception {
        forgetStarted();
        // A plain web address needs no login and is passed to the web view unchanged as the url
        // extra.
        LinkToUtils.openLink(caller, Uri.parse("http://page.test/a?b=1"));
        Intent web = opened();
        assertEquals(AHWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://page.test/a?b=1", web.getStringExtra("url"));

        AppTestSupport.loginAs(stub.server, "manager");
        forgetStarted();
        // After login, a notification with an https link reaches the same web view through
        // MainActivity.
        openNotification("https://page.test/a?b=1");
        Intent fromPush = follow(opened());
        assertEquals(AHWebViewActivity.class.getName(), fromPush.getComponent().getClassName());
        assertEquals("https://page.test/a?b=1", fromPush.getStringExtra("url"));
    }

    @Test
    public void loginSetsPushAliasTagsAndNumberAndAnOpenedNotificationGoesThroughTheRouter() throws Exception {
        UserInfo user = AppTestSupport.loginAs(stub.server, "manager");
        shadowOf(Looper.getMainLooper()).idle();
        // The push interface's static fields alias, tags and mobileNumber are read by reflection:
        // alias is the user id as a string, tags are exactly two including org_11, and the number
        // is the user's phone.
        Class<?> push = Class.forName("cn.jpush.android.api.JPushInterface");
        assertEquals(String.valueOf(user.getId()), ReflectionHelpers.getStaticField(push, "alias"));
        Set<String> tags = ReflectionHelpers.getStaticField(push, "tags");
        assertTrue(tags.toString(), tags.contains("org_11"));
        assertEquals(2, tags.size());
        assertEquals(user.getPhone(), ReflectionHelpers.getStaticField(push, "mobileNumber"));

        forgetStarted();
        // A notification's task link goes through MainActivity to the task detail with id 1 as a
        // long extra.
        openNotification(APP + "/task/taskDetail?id=1");
        Intent task = follow(opened());
        assertEquals(TaskDetailActivity.class.getName(), task.getComponent().getClassName());
        assertEquals(1L, task.getLongExtra(TaskDetailActivity.Companion.getEXTRA_TASK_ID(), 0));
    }
}
