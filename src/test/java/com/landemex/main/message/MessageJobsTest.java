/*
 * Drives the message screens under Robolectric against a stub server, logged in as manager. Each
 * test opens a screen either by building it directly or by following an app link through
 * LinkToUtils from a plain caller activity. It then waits on list rows and on the server's message
 * state. Read status is checked in two places, the readBy array of a stored message and the unread
 * dot in a list row, so a test confirms both the server change and the redraw it causes.
 * forgetStarted comes before each link or tap whose started intent is then read with opened.
 */
package com.landemex.main.message;

import static com.landemex.main.ScreenActions.forgetStarted;
import static com.landemex.main.ScreenActions.launch;
import static com.landemex.main.ScreenActions.opened;
import static com.landemex.main.ScreenActions.row;
import static com.landemex.main.ScreenActions.tap;
import static com.landemex.main.ScreenActions.waitShown;
import static com.landemex.main.ScreenActions.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.landemex.main.AppTestSupport;
import com.landemex.main.StubServerRule;
import com.landemex.main.activity.AnnounceDetailActivity;
import com.landemex.main.activity.HotEventActivity;
import com.landemex.main.activity.HotEventDetailActivity;
import com.landemex.main.activity.MessageCenterActivity;
import com.landemex.main.linkto.LinkToUtils;
import com.landemex.main.web.AHWebViewActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.res.ViewIds;
import stub.server.State;

/** The message centre, one type's messages, announcement detail, hot events. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

    /**
     * The stub server whose state (messages, readBy arrays, h5Url) the tests read and compare with
     * the screens.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * Runs after each test, undoing the login that login() sets up before it.
     */
    @org.junit.After
    public void forgetLogin() {
        com.landemex.main.ScreenActions.forgetLogin();
    }

    /**
     * A bare activity, built fresh before each test, used only as the context that openLink starts
     * screens from.
     */
    private Activity caller;

    @Before
    public void login() throws Exception {
        // readByManager looks for user id 1 in readBy, so it treats id 1 as this account.
        AppTestSupport.loginAs(stub.server, "manager");
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Opens an app link as a notice, a message or a page does. */
    private <T extends Activity> T openLink(String path) {
        // Clears earlier started intents so that opened() returns the one this link starts.
        forgetStarted();
        LinkToUtils.openLink(caller, Uri.parse("aihotel://m.app.example" + path));
        // The generic return lets each caller assign the screen to the type it expects; a wrong
        // type fails with a ClassCastException at that assignment.
        return launch(opened());
    }

    /**
     * Reads the server's stored message, not the screen, so it is true as soon as the server has
     * recorded user 1 in that message's readBy.
     */
    private boolean readByManager(long messageId) {
        return State.hasId(State.byId(stub.server.state().messages, messageId).getJSONArray("readBy"), 1L);
    }

    private static boolean unreadDot(View row) {
        // Only VISIBLE counts as unread; INVISIBLE and GONE both count as read.
        return row.findViewById(ViewIds.iv_msg_status).getVisibility() == View.VISIBLE;
    }

    @Test
    public void messageCentreListsCategoriesReadsAllAndOpensOne() {
        MessageCategoryActivity centre = launch(new Intent(caller, MessageCategoryActivity.class));
        waitShown(centre, "审批消息");
        assertTrue(com.landemex.main.ScreenActions.shown(centre).contains("系统消息"));

        // The wait passes only once messages 1, 3 and 5 all list user 1, so every category's
        // messages must be marked.
        tap(centre.findViewById(ViewIds.txt_end));
        waitFor(() -> readByManager(1) && readByManager(3) && readByManager(5));

        RecyclerView list = centre.findViewById(ViewIds.recycler_view);
        forgetStarted();
        // The category's intent must carry type 2 and its title, the same extras the
        // /message/message?type=2 link passes.
        tap(row(list, "公告通知"));
        Intent messages = opened();
        assertEquals(MessageCenterActivity.class.getName(), messages.getComponent().getClassName());
        assertEquals(2, messages.getIntExtra("type", 0));
        assertEquals("公告通知", messages.getStringExtra("title"));
    }

    @Test
    public void markReadChangesWhatTheListThenShows() {
        MessageCenterActivity messages = openLink("/message/message?type=2&title=%E5%85%AC%E5%91%8A%E9%80%9A%E7%9F%A5");
        RecyclerView list = messages.getRecyclerView();
        // Both rows are awaited because the list fills after an asynchronous request; the seed has
        // one unread and one read announcement here.
        waitFor(() -> row(list, "关于节假日排班的通知") != null && row(list, "新版本功能介绍") != null);
        assertTrue(unreadDot(row(list, "关于节假日排班的通知")));
        assertTrue(!unreadDot(row(list, "新版本功能介绍")));

        forgetStarted();
        // Opening the unread item must both start AnnounceDetailActivity and mark it read, and the
        // dot must clear in this same list.
        tap(row(list, "关于节假日排班的通知"));
        assertEquals(AnnounceDetailActivity.class.getName(), opened().getComponent().getClassName());
        waitFor(() -> readByManager(1) && !unreadDot(row(list, "关于节假日排班的通知")));

        // A second, freshly loaded list with another title must still show the item read, so the
        // read state has to come back from the server.
        MessageCenterActivity again = openLink("/message/message?type=2&title=x");
        RecyclerView fresh = again.getRecyclerView();
        waitFor(() -> row(fresh, "关于节假日排班的通知") != null);
        assertTrue(!unreadDot(row(fresh, "关于节假日排班的通知")));
    }

    @Test
    public void oneTypeListReadsAll() {
        MessageCenterActivity messages = openLink("/message/message?type=1&title=x");
        RecyclerView list = messages.getRecyclerView();
        waitFor(() -> row(list, "系统将于今晚22:00维护") != null);
        assertTrue(unreadDot(row(list, "系统将于今晚22:00维护")));
        tap(messages.findViewById(ViewIds.txt_end));
        waitFor(() -> readByManager(3) && row(list, "系统将于今晚22:00维护") != null && !unreadDot(row(list, "系统将于今晚22:00维护")));
        // Reading all in type 1 marks message 3 but must leave message 1, which belongs to type 2,
        // unread.
        assertTrue(!readByManager(1));
    }

    @Test
    public void announcementDetailShowsTitleAndContent() {
        AnnounceDetailActivity detail = openLink("/announce/announce?id=1");
        waitShown(detail, "关于节假日排班的通知");
        String content = ((android.widget.TextView) detail.findViewById(ViewIds.tv_content)).getText().toString();
        // Tags are stripped from the stored content, e.g. "<p>Hi</p>" gives "Hi"; only its first
        // six characters, or all if shorter, must appear on screen.
        String expected = State.byId(stub.server.state().messages, 1).getString("content").replaceAll("<[^>]+>", "").trim();
        assertTrue(content, content.contains(expected.substring(0, Math.min(6, expected.length()))));
    }

    @Test
    public void hotEventsListOpensTheReportPage() {
        HotEventActivity events = openLink("/event/hotEvent");
        RecyclerView list = events.getRecyclerView();
        waitFor(() -> row(list, "国际会展周") != null);
        forgetStarted();
        tap(row(list, "国际会展周"));
        Intent report = opened();
        assertEquals(AHWebViewActivity.class.getName(), report.getComponent().getClassName());
        // The report URL is the server's h5 base plus /event/report/ and the event id, here 1.
        assertEquals(stub.server.h5Url() + "/event/report/1", report.getStringExtra("url"));
    }

    @Test
    public void hotEventDetailShowsTheEvent() {
        HotEventDetailActivity detail = openLink("/event/eventDetail?id=2");
        waitShown(detail, "湖畔音乐节");
    }
}
