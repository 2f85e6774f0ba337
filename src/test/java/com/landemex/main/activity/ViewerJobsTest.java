/*
 * Tests the picture viewer, the PDF preview and the analytics events the app reports. Pictures are
 * 16 by 16 PNG files written to the cache directory, and the PDF is fetched from the local server.
 * Analytics are read from the recorded list MobclickAgent.events. After a screen is destroyed, the
 * last entry there is its page event, which carries the page title, the path of screens and the
 * time spent.
 */
package com.landemex.main.activity;

import static com.landemex.main.ScreenActions.forgetStarted;
import static com.landemex.main.ScreenActions.launch;
import static com.landemex.main.ScreenActions.opened;
import static com.landemex.main.ScreenActions.tap;
import static com.landemex.main.ScreenActions.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.core.common.image.ImageSaver;
import com.github.barteksc.pdfviewer.PDFView;
import com.landemex.main.AppTestSupport;
import com.landemex.main.StubServerRule;
import com.landemex.main.message.MessageCategoryActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import app.res.ViewIds;

/** The picture viewer, the PDF preview and page and click analytics. */
@RunWith(RobolectricTestRunner.class)
public class ViewerJobsTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * JUnit runs this after each test, also when the test fails.
     */
    @org.junit.After
    public void forgetLogin() {
        com.landemex.main.ScreenActions.forgetLogin();
    }

    /**
     * Writes a small PNG under the caller's cache directory and returns its absolute path; the
     * viewer is given such paths.
     */
    private static String picture(Activity context, String name) throws Exception {
        File file = new File(context.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    @Test
    public void pictureViewerPagesAndSavesOne() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<String> pictures = new ArrayList<>();
        pictures.add(picture(caller, "a.png"));
        pictures.add(picture(caller, "b.png"));
        forgetStarted();
        // The viewer starts at index 1, so the counter reads 2 / 2; paging to 0 makes it 1 / 2.
        LookPicActivity.Companion.start(caller, pictures, 1);
        LookPicActivity viewer = launch(opened());
        TextView position = viewer.findViewById(com.landemex.main.R.id.tv_pos);
        assertEquals("2 / 2", position.getText().toString());
        ((ViewPager) viewer.findViewById(ViewIds.vp_viewpager)).setCurrentItem(0);
        // Runs the page-change update before the counter is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1 / 2", position.getText().toString());

        tap(viewer.findViewById(com.landemex.main.R.id.iv_save));
        Dialog choices = ShadowDialog.getLatestDialog();
        tap(choices.findViewById(ViewIds.tv_save_alum));
        // The save directory must then hold exactly one file, a non-empty PNG.
        File[] saved = ImageSaver.INSTANCE.getSaveDir(viewer).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png") && saved[0].length() > 0);
    }

    @Test
    public void pdfPreviewDownloadsTheFileAndHandsItToTheViewer() throws Exception {
        AppTestSupport.loginAs(stub.server, "manager");
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PDFPreviewActivity.class);
        // The URL is under the local server's files path, so the test server serves the download.
        intent.putExtra("url", stub.server.baseUrl() + "/files/release-notes.pdf");
        PDFPreviewActivity preview = Robolectric.buildActivity(PDFPreviewActivity.class, intent).setup().get();
        assertEquals("在线预览", ((TextView) preview.findViewById(ViewIds.txt_center)).getText().toString());
        // The download is handed to the viewer, which lays out its one page (pdfium's stand-in reads
        // the pages; it draws none of their content).
        PDFView view = preview.findViewById(ViewIds.pdf_view);
        // The page count reaches 1 only once the file has been downloaded and loaded into the
        // view.
        waitFor(() -> view.getPageCount() == 1);
        // No "load pdf error" message may appear in the log.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> "load pdf error".equals(log.msg)));
    }

    @Test
    public void pageTimeAndClicksAreReported() throws Exception {
        AppTestSupport.loginAs(stub.server, "manager");
        ActivityController<MessageCategoryActivity> controller = Robolectric.buildActivity(MessageCategoryActivity.class).setup();
        // The list is cleared after setup so that events.get(0) is the click below, not events
        // from creating the screen.
        MobclickAgent.events.clear();
        tap(controller.get().findViewById(ViewIds.txt_end));
        MobclickAgent.Event click = MobclickAgent.events.get(0);
        assertEquals("event_click", click.id);
        assertEquals("全部已读", click.attributes.get("label"));

        // The page event is reported as the screen closes, so it is the last event after destroy.
        controller.pause().stop().destroy();
        MobclickAgent.Event page = MobclickAgent.events.get(MobclickAgent.events.size() - 1);
        assertEquals("event_page", page.id);
        assertTrue(String.valueOf(page.attributes.get("page")).endsWith("消息中心"));
        // The click event carries the title of the page it happened on.
        assertEquals("消息中心", click.attributes.get("page"));
        // The duration may be 0 when the clock hasn't moved, so only a non-negative value is
        // required.
        assertTrue(String.valueOf(page.attributes.get("duration")), (Long) page.attributes.get("duration") >= 0L);
    }

    @Test
    public void theBreadcrumbNamesEachPageByItsTitle() throws Exception {
        AppTestSupport.loginAs(stub.server, "manager");
        AppTestSupport.allowActivityGroups();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        android.widget.TabHost tabs = main.findViewById(com.landemex.main.R.id.tab_host);
        // The home tab is started first, so it comes before Mine in the path.
        AppTestSupport.startTab(tabs, 0);
        MineActivity mine = (MineActivity) AppTestSupport.startTab(tabs,
                ((android.view.ViewGroup) main.findViewById(com.landemex.main.R.id.tab_container)).getChildCount() - 1);
        forgetStarted();
        tap(mine.findViewById(com.landemex.main.R.id.fl_store_archives));
        // Closing the archives screen reports its page event, with the path of screens opened to
        // reach it.
        Robolectric.buildActivity(com.landemex.main.store.ArchivesManagerActivity.class, opened()).setup()
                .pause().stop().destroy();
        MobclickAgent.Event page = MobclickAgent.events.get(MobclickAgent.events.size() - 1);
        assertEquals("->档案管理", page.attributes.get("page"));
        // The page is the title with a "->" prefix, and the path ends with the home tab, the Mine
        // tab and the archives screen, in the order they were opened.
        assertTrue(String.valueOf(page.attributes.get("path")), String.valueOf(page.attributes.get("path")).endsWith("->首页->我的->档案管理"));
    }

    @Test
    public void aPageClosedUnderTheNextOneIsReportedByItsOwnTitle() {
        ActivityController<SplashActivity> splash = AppTestSupport.startFromLauncher();
        // The policy dialog shows first on launch; confirming it starts the next screen.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.landemex.main.alert.AppPolicyDialog);
        ShadowDialog.getLatestDialog().findViewById(ViewIds.tv_confirm).performClick();
        launch(shadowOf(splash.get()).getNextStartedActivity());
        // The splash screen is destroyed after the login screen has started above it.
        splash.pause().stop().destroy();
        String page = String.valueOf(MobclickAgent.events.get(MobclickAgent.events.size() - 1).attributes.get("page"));
        // The page is named by the splash's own title, the app name, although login is on top when
        // the splash closes.
        assertTrue(page, page.endsWith(splash.get().getString(com.landemex.main.R.string.app_name)));
    }
}
