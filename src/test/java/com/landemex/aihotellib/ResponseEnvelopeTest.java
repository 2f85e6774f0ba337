/*
 * Drives HotEventDetailActivity against the stub server to check each branch of the response
 * handling: the result shown on the screen, the message shown as a toast, and the logout dialog.
 * open passes the event id as the eventId extra and runs the activity through setup. Each test
 * then waits on the main looper for its outcome.
 */
package com.landemex.aihotellib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import com.landemex.aihotellib.alert.LogoutConfirmDialog;
import com.landemex.aihotellib.utils.AHSharedRefrence;
import com.landemex.main.AppTestSupport;
import com.landemex.main.StubServerRule;
import com.landemex.main.activity.HotEventDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.res.ViewIds;

/** How a screen handles the server's {code, message, result} envelope, through a real screen. */
@RunWith(RobolectricTestRunner.class)
public class ResponseEnvelopeTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    private HotEventDetailActivity open(long eventId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotEventDetailActivity.class).putExtra("eventId", eventId);
        return Robolectric.buildActivity(HotEventDetailActivity.class, intent).setup().get();
    }

    @Test
    public void code200HandsTheResultToTheScreen() throws Exception {
        AppTestSupport.loginAs(stub.server, "manager");
        HotEventDetailActivity screen = open(1);
        TextView title = screen.findViewById(ViewIds.txt_center);
        // The load finishes later, so the test waits until the event's title reaches the title bar
        // before it reads the content.
        StubServerRule.waitUntil(() -> title.getText().toString().equals("国际会展周"));
        assertTrue(((TextView) screen.findViewById(ViewIds.tv_content)).getText().toString().contains("会展周期间"));
    }

    @Test
    public void anotherCodeShowsItsMessage() throws Exception {
        AppTestSupport.loginAs(stub.server, "manager");
        // Event 999 gets a reply with another code, and the toast's text must be that reply's
        // message.
        open(999);
        StubServerRule.waitUntil(() -> ShadowToast.getLatestToast() != null);
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("事件不存在", ((TextView) toast.getView().findViewById(R.id.toast_tv)).getText().toString());
    }

    @Test
    public void code401001OpensTheLogoutDialogWhichClearsTheToken() {
        // There is no loginAs here, so the request carries a token that the server answers with
        // code 401001.
        AHSharedRefrence.getInstance().putToken("expired-token");
        open(1);
        StubServerRule.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof LogoutConfirmDialog);
        LogoutConfirmDialog dialog = (LogoutConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        // The check accepts null or empty, so the test holds whichever way the token is cleared.
        StubServerRule.waitUntil(() -> AHSharedRefrence.getInstance().getToken() == null
                || AHSharedRefrence.getInstance().getToken().isEmpty());
    }
}
