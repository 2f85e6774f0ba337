/*
 * Checks the in-app web screens with Robolectric: the JavaScript bridge registered on
 * AHWebViewActivity's WebView, the titled web view, and the Profit tab's page. Each test starts
 * logged in as the manager and clears the login afterwards. A page is opened from an intent
 * carrying its URL, then the page start is reported to the screen's WebViewClient by hand. Bridge
 * calls are made directly on the registered interface; screens they start are read with opened()
 * after forgetStarted() clears older starts, and results travel back with receiveResult. The
 * page's JavaScript callbacks are read back from the last URL the WebView loaded.
 */
package com.landemex.main.web;

import static com.landemex.main.ScreenActions.forgetStarted;
import static com.landemex.main.ScreenActions.launch;
import static com.landemex.main.ScreenActions.opened;
import static com.landemex.main.ScreenActions.resolve;
import static com.landemex.main.ScreenActions.row;
import static com.landemex.main.ScreenActions.tap;
import static com.landemex.main.ScreenActions.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.PermissionRequest;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.landemex.aihotellib.utils.AHSharedRefrence;
import com.landemex.main.AppTestSupport;
import com.landemex.main.StubServerRule;
import com.landemex.main.activity.HotEventActivity;
import com.landemex.main.activity.MainActivity;
import com.landemex.main.store.ChooseStoreActivity;
import com.landemex.main.user.LoginActivity2;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.res.ViewIds;

/** The web view and its bridge, the titled web view and the Profit tab. */
@RunWith(RobolectricTestRunner.class)
public class WebJobsTest {

    /**
     * Each test gets a running stub server whose h5Url and baseUrl build the page addresses.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * Clears the login that login() set up, so it does not leak into the next test.
     */
    @org.junit.After
    public void forgetLogin() {
        com.landemex.main.ScreenActions.forgetLogin();
    }

    @Before
    public void login() throws Exception {
        // Every test runs as the manager, whose organisation and token the bridge hands to pages.
        AppTestSupport.loginAs(stub.server, "manager");
    }

    /** A page of the app in the web view, as the home shortcuts open one. */
    private AHWebViewActivity page() {
        // A built plain Activity serves only as the intent's context.
        Intent intent = new Intent(Robolectric.buildActivity(Activity.class).setup().get(), AHWebViewActivity.class);
        intent.putExtra("url", stub.server.h5Url() + "/dataCenter");
        return started(launch(intent));
    }

    /** The web engine reports the page it starts to show to the screen's client. */
    private static <T extends AHWebViewActivity> T started(T page) {
        WebView view = webView(page);
        // Robolectric's WebView loads nothing, so the client is told the page started at the last
        // loaded URL.
        shadowOf(view).getWebViewClient().onPageStarted(view, shadowOf(view).getLastLoadedUrl(), null);
        return page;
    }

    private static WebView webView(Activity activity) {
        return activity.findViewById(ViewIds.html_content);
    }

    private static AHWebViewActivity.JsInterface bridge(AHWebViewActivity page) {
        // The bridge is the object registered for the page's script under the name "AiHotel".
        return (AHWebViewActivity.JsInterface) shadowOf(webView(page)).getJavascriptInterface("AiHotel");
    }

    /** Taps the first row of the organisation picker that shows the name, and gives back its result. */
    private static Intent pick(Intent request, String name) {
        ChooseStoreActivity chooser = launch(request);
        RecyclerView tree = chooser.getRecyclerView();
        // The organisation tree fills asynchronously; the row is looked up again once it appears.
        waitFor(() -> row(tree, name) != null);
        tap(row(tree, name).findViewById(ViewIds.iv_check));
        // Tapping the check finishes the picker at once with its result.
        assertTrue(chooser.isFinishing());
        return shadowOf(chooser).getResultIntent();
    }

    /** What the page's callback of that name was last called with. */
    private static JSONObject callback(AHWebViewActivity page, String name) {
        // A callback is delivered by loading "javascript:name(json)"; e.g.
        // "javascript:onOrg({\"code\":200})" yields {"code":200}.
        String script = shadowOf(webView(page)).getLastLoadedUrl();
        String start = "javascript:" + name + "(";
        assertTrue(script, script.startsWith(start) && script.endsWith(")"));
        return JSON.parseObject(script.substring(start.length(), script.length() - 1));
    }

    @Test
    public void bridgeGivesTheUserAndOpensPagesAndScreens() throws Exception {
        AHWebViewActivity page = page();
        assertEquals(stub.server.h5Url() + "/dataCenter", shadowOf(webView(page)).getLastLoadedUrl());
        // Pages can tell the app's browser from this marker in the user agent.
        assertTrue(webView(page).getSettings().getUserAgentString().contains("aihotelbrowser/Android_"));
        AHWebViewActivity.JsInterface bridge = bridge(page);

        JSONObject user = JSON.parseObject(bridge.getUserInfo());
        // Manager's organisation is 11, and it counts as a store.
        assertEquals("11", user.getString("orgId"));
        assertEquals(AHSharedRefrence.getInstance().getToken(), user.getString("token"));
        assertEquals("1", user.getString("isStore"));

        // Clears earlier starts so opened() returns the picker the bridge starts.
        forgetStarted();
        bridge.chooseStore("{\"callback\":\"onStore\"}");
        Intent request = opened();
        Intent result = pick(request, "西湖店");
        shadowOf(page).receiveResult(request, Activity.RESULT_OK, result);
        // The picked store's id comes back inside data of the page's named callback.
        assertEquals("100", callback(page, "onStore").getJSONObject("data").getString("storeId"));

        // App links of the aihotel scheme route to native screens.
        bridge.goPage("{\"url\":\"aihotel://m.app.example/event/hotEvent\"}");
        assertEquals(HotEventActivity.class.getName(), opened().getComponent().getClassName());

        bridge.openWebPage("{\"url\":\"http://example.test/doc.html\",\"title\":\"制度文件\"}");
        Intent web = opened();
        assertEquals(ATitleWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("制度文件", web.getStringExtra("title"));

        bridge.openPdf("{\"url\":\"" + stub.server.baseUrl() + "/files/release-notes.pdf\"}");
        Intent pdf = opened();
        // A PDF is shown through the app's asset page, with the PDF's URL as its query.
        assertEquals("file:///android_asset/index.html?" + stub.server.baseUrl() + "/files/release-notes.pdf", pdf.getStringExtra("url"));
        ATitleWebViewActivity document = launch(pdf);
        assertEquals(pdf.getStringExtra("url"), shadowOf(webView(document)).getLastLoadedUrl());
        // The page it loads is the app's own asset, with the pdf.js that it draws the pages with.
        for (String asset : new String[]{"index.html", "pdfjs/pdf.min.js", "pdfjs/pdf.worker.min.js"}) {
            // Opening throws if an asset is not packaged.
            document.getAssets().open(asset).close();
        }

        bridge.showInnerLoading();
        bridge.hideInnerLoading();
        bridge.setBarStyleColor("{\"fontColor\":\"#000000\"}");
        bridge.changeStatusFont();
        // Each of these bridge calls must complete without throwing; the status height can't be
        // negative.
        assertTrue(bridge.getStatusHeight("{}") >= 0);
        // Runs the UI work these calls posted, so any failure surfaces here.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        bridge.goBack();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Back from the bridge finishes the page when it has no web history.
        assertTrue(page.isFinishing());
    }

    @Test
    public void chooseOrgHandsThePickedOrganisationBackToThePagesCallback() {
        AHWebViewActivity page = page();
        forgetStarted();
        bridge(page).chooseOrg("{\"callback\":\"onOrg\"}");
        Intent request = opened();
        assertEquals(ChooseStoreActivity.class.getName(), request.getComponent().getClassName());
        Intent result = pick(request, "西湖店");
        shadowOf(page).receiveResult(request, Activity.RESULT_OK, result);
        JSONObject answer = callback(page, "onOrg");
        assertEquals(200, answer.getIntValue("code"));
        assertEquals("11", answer.getJSONObject("data").getString("orgId"));
    }

    @Test
    public void bridgeLogoutReturnsToLogin() {
        AppTestSupport.allowActivityGroups();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        AHWebViewActivity page = page();
        forgetStarted();
        bridge(page).logout("{}");
        Intent link = opened();
        // Logout goes through main, not straight to login; the page closes itself.
        assertEquals(MainActivity.class.getName(), resolve(link));
        assertTrue(page.isFinishing());
        forgetStarted();
        // Main reacts to the link by opening login, and the token is cleared by then.
        main.newIntent(link);
        assertEquals(LoginActivity2.class.getName(), opened().getComponent().getClassName());
        assertNull(AHSharedRefrence.getInstance().getToken());
    }

    @Test
    public void titledWebViewShowsTheTitleAndTheDocument() {
        AHWebViewActivity page = page();
        forgetStarted();
        // A page from another site, opened with a title.
        bridge(page).openWebPage("{\"url\":\"http://view.officeapps.live.com/op/view.aspx?src=x.docx\",\"title\":\"制度文件\"}");
        ATitleWebViewActivity doc = started(launch(opened()));
        assertEquals("制度文件", ((TextView) doc.findViewById(ViewIds.txt_center)).getText().toString());
        assertEquals("http://view.officeapps.live.com/op/view.aspx?src=x.docx", shadowOf(webView(doc)).getLastLoadedUrl());
        // A page from another site gets no user and no token from the bridge.
        assertNull(bridge(doc).getUserInfo());
        // The title bar's back icon finishes the screen.
        tap(doc.findViewById(ViewIds.iv_back));
        assertTrue(doc.isFinishing());
    }

    @Test
    public void aPagesCameraRequestIsAnsweredAsTheUserAnswersForTheApp() {
        // Runs once with the user granting the camera and once with the user refusing.
        for (int answer : new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}) {
            AHWebViewActivity page = page();
            android.webkit.WebChromeClient chrome = shadowOf(webView(page)).getWebChromeClient();
            String[] asked = {PermissionRequest.RESOURCE_VIDEO_CAPTURE};
            String[] granted = new String[1];
            boolean[] denied = new boolean[1];
            // Records which resource is granted or whether the request is denied.
            chrome.onPermissionRequest(new PermissionRequest() {
                @Override public android.net.Uri getOrigin() { return android.net.Uri.parse(stub.server.h5Url()); }
                @Override public String[] getResources() { return asked; }
                @Override public void grant(String[] resources) { granted[0] = resources[0]; }
                @Override public void deny() { denied[0] = true; }
            });
            // The page's request turns into an app request for the camera permission alone.
            String[] permissions = shadowOf(page).getLastRequestedPermission().requestedPermissions;
            assertEquals(List.of(Manifest.permission.CAMERA), List.of(permissions));
            // Nothing is answered before the user's answer arrives.
            assertNull(granted[0]);
            assertFalse(denied[0]);
            page.onRequestPermissionsResult(0x10, permissions, new int[]{answer});
            // Only a granted camera grants the page the resource it asked for; a refusal denies
            // it.
            assertEquals(answer == PackageManager.PERMISSION_GRANTED ? asked[0] : null, granted[0]);
            assertEquals(answer != PackageManager.PERMISSION_GRANTED, denied[0]);
        }
    }

    @Test
    public void profitTabLoadsTheIncomePage() {
        AppTestSupport.allowActivityGroups();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab index 2 hosts the Profit page, a home web view loading the income page.
        Activity profit = AppTestSupport.startTab(main.findViewById(com.landemex.main.R.id.tab_host), 2);
        assertTrue(profit instanceof AHomeWebViewActivity);
        assertEquals(stub.server.h5Url() + "/income", shadowOf(webView(profit)).getLastLoadedUrl());
    }
}
