package com.landemex.main.store;

import static com.landemex.main.store.Screens.await;
import static com.landemex.main.store.Screens.find;
import static com.landemex.main.store.Screens.next;
import static com.landemex.main.store.Screens.root;
import static com.landemex.main.store.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.landemex.main.AppTestSupport;
import com.landemex.main.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.res.R;

/** Organisations, stores and people. */
@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Rule
    public Screens.Requests requests = new Screens.Requests();

    /** StorePostActivity as StoreDetailActivity starts it for the manager's store 西湖店 (org 11). */
    private StorePostActivity storePost() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StorePostActivity.class);
        // Long.valueOf picks the putExtra(String, Serializable) overload, so the store id goes as
        // a Serializable while the org id goes as a primitive long. Swapping the two forms changes
        // which getter on the receiving side finds the value.
        intent.putExtra(StorePostActivity.EXTRA_STORE_ID, Long.valueOf(11));
        intent.putExtra(StorePostActivity.EXTRA_ORG_ID, 11L);
        return Robolectric.buildActivity(StorePostActivity.class, intent).setup().get();
    }

    private static void tapInDialog(String text) {
        // Waits until the newest dialog is showing and holds the text. Tapping right after the
        // opening click could hit a dialog not yet shown, or the one before it.
        Screens.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    @Test
    public void theTreeIsSearchedAndAStoreOpensItsDetailInvestorAndSubOrganisations() throws Exception {
        AppTestSupport.loginAs(stub.server, "region");
        ChooseStoreActivity choose = Robolectric.buildActivity(ChooseStoreActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChooseStoreActivity.class)).setup().get();
        View screen = root(choose);
        // Opening the region lists its stores, giving the search below something to narrow.
        tap(screen, "华东区域");
        await(screen, "西湖店");

        ((EditText) choose.findViewById(R.id.edt_search)).setText("滨江");
        Screens.click(choose.findViewById(R.id.btn_search));
        // Both conditions must hold: 滨江店 appears and 西湖店 is gone. That shows the list was
        // replaced, not appended to.
        Screens.waitUntil(() -> find(screen, "滨江店") != null && find(screen, "西湖店") == null);

        tap(screen, "滨江店");
        StoreDetailActivity detail = next(choose, StoreDetailActivity.class);
        // The tapped row hands store id 12 to the detail screen.
        assertEquals(12L, detail.getIntent().getLongExtra(StoreDetailActivity.EXTRA_STORE_ID, 0));
        // Waiting on S101 makes the finds below read the loaded detail.
        await(root(detail), "S101");
        assertNotNull(find(root(detail), "滨江店"));
        assertNotNull(find(root(detail), "浙江省 杭州市"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.img_wheel).getVisibility());

        Screens.click(detail.findViewById(R.id.fl_investor_msg));
        UserDetailActivity investor = next(detail, UserDetailActivity.class);
        await(root(investor), "吴晓梅");
        assertNotNull(find(root(investor), "投资人详情"));
        assertNotNull(find(root(investor), "13900000002"));

        Screens.click(detail.findViewById(R.id.fl_store_child));
        StorePostActivity post = next(detail, StorePostActivity.class);
        await(root(post), "店长");
    }

    @Test
    public void levelsLoadAsOpenedAndThePeopleOpenTheirDetail() throws Exception {
        AppTestSupport.loginAs(stub.server, "manager");
        StorePostActivity post = storePost();
        View screen = root(post);
        await(screen, "客房部");
        // Sub-levels load only when opened: before 前厅部 is tapped, 前台接待 is absent and no request
        // for its children has gone out.
        assertNull(find(screen, "前台接待"));
        assertFalse(requests.any("parentId=21"));
        tap(screen, "前厅部");
        await(screen, "前台接待");
        assertTrue(requests.any("parentId=21"));

        // Switches to the people tab, where 李娜 is listed.
        Screens.click(post.findViewById(R.id.tv_people));
        tap(screen, "李娜");
        UserDetailActivity person = next(post, UserDetailActivity.class);
        await(root(person), "A002");
        assertNotNull(find(root(person), "lina@example.com"));
        assertNotNull(find(root(person), "女"));
    }

    @Test
    public void anAddedEmployeeIsSavedAndThenListed() throws Exception {
        AppTestSupport.loginAs(stub.server, "manager");
        StorePostActivity post = storePost();
        View screen = root(post);
        Screens.click(post.findViewById(R.id.tv_people));
        await(screen, "刘洋");
        Screens.click(post.findViewById(R.id.btn_add_people));
        AddPeopleActivity add = next(post, AddPeopleActivity.class);

        ((EditText) add.findViewById(R.id.edt_name)).setText("孙丽");
        Screens.click(add.findViewById(R.id.tv_gender));
        tapInDialog("女");
        fillDepartmentPositionPhoneAndMail(add);
        Screens.click(add.findViewById(R.id.btn_confirm));

        // The add screen finishing is the sign the save came back. Only then is the server state
        // read.
        Screens.waitUntil(add::isFinishing);
        JSONObject saved = null;
        // The stub server's threads write this state. Reading it under the same lock keeps the
        // loop off a list that is being changed.
        synchronized (stub.server.state()) {
            for (JSONObject e : stub.server.state().employees) if ("孙丽".equals(e.getString("name"))) saved = e;
        }
        assertNotNull(saved);
        // 女, picked in the gender dialog, is saved as sex 2.
        assertEquals(2, saved.getIntValue("sex"));
        // The one position picked, 前台接待, is saved as the first posId.
        assertEquals(303L, saved.getJSONArray("posIds").getLongValue(0));
        // The list reloads (event 19) and now holds them, past the rows the test window lays out.
        Screens.waitUntil(() -> {
            java.util.List<?> people = post.getStorePeopleFragment().mAdapter.getDatas();
            // Until the reload returns, the data may be null, which counts as not yet.
            if (people == null) return false;
            for (Object p : people) if ("孙丽".equals(((com.landemex.main.model.StoreConstantInfo) p).getName())) return true;
            return false;
        });
    }

    /** 前厅部, 前台接待 from their dialogs, then a phone and a mail. */
    private static void fillDepartmentPositionPhoneAndMail(AddPeopleActivity add) {
        Screens.click(add.findViewById(R.id.tv_orange));
        tapInDialog("前厅部");
        Screens.click(add.findViewById(R.id.tv_position));
        tapInDialog("前台接待");
        ((EditText) add.findViewById(R.id.edt_phone)).setText("13800000099");
        ((EditText) add.findViewById(R.id.edt_mail)).setText("sunli@example.com");
    }

    @Test
    public void anEmployeeWithoutANameIsStoppedBeforeAnyRequest() throws Exception {
        AppTestSupport.loginAs(stub.server, "manager");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddPeopleActivity.class);
        intent.putExtra(AddPeopleActivity.Companion.getKEY_STORE_ID(), 11L);
        intent.putExtra(AddPeopleActivity.Companion.getKEY_ORG_ID(), 11L);
        AddPeopleActivity add = Robolectric.buildActivity(AddPeopleActivity.class, intent).setup().get();
        // Waits for the screen's own org load, so the department and position dialogs have choices
        // to show.
        Screens.waitUntil(() -> requests.any("getStoreOrgById"));
        fillDepartmentPositionPhoneAndMail(add);
        ((EditText) add.findViewById(R.id.edt_name)).setText("  ");
        Screens.click(add.findViewById(R.id.btn_confirm));

        assertTrue(Screens.lastToast().contains("请输入姓名"));
        // Runs whatever the click queued before checking that nothing was sent. Without it, a
        // request posted after the click would go unseen.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(requests.any("/store/employee"));
        assertFalse(add.isFinishing());
    }
}
