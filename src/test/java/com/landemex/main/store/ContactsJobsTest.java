/*
 * Drives the contacts screens and the archives menu under Robolectric, each test logging a role in
 * on the stub server before it builds the first activity, so that screen's first load sees that
 * role's data. A test then waits for text to appear, taps rows or buttons through the Screens
 * helpers, and follows the activity the screen started with next(). The requests rule records the
 * paths called during the test, so a test can also check that a screen made no request.
 */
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

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.landemex.main.AppTestSupport;
import com.landemex.main.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.res.R;

/** Contacts (both versions) and the archives menu with the bank account screen. */
@RunWith(RobolectricTestRunner.class)
public class ContactsJobsTest {

    /**
     * A new rule instance per test, so each test starts from the server's seeded state; loginAs
     * takes this rule's server.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * Holds the request log that the old-contacts test checks for the address-book path.
     */
    @Rule
    public Screens.Requests requests = new Screens.Requests();

    @Test
    public void theArchivesMenuOpensTheStorePickerAndTheSearchableContactsTree() throws Exception {
        AppTestSupport.loginAs(stub.server, "manager");
        ArchivesManagerActivity menu = Robolectric.buildActivity(ArchivesManagerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ArchivesManagerActivity.class)).setup().get();
        Screens.click(menu.findViewById(R.id.fl_constant));
        StoreConstantActivity2 contacts = next(menu, StoreConstantActivity2.class);
        View screen = root(contacts);
        // Waits for the loaded tree before searching, so the search acts on data already shown.
        await(screen, "演示酒店集团");
        ((EditText) contacts.findViewById(R.id.edt_search)).setText("李娜");
        Screens.click(contacts.findViewById(R.id.btn_search));
        // After the search only matching rows remain, so a name outside it must be gone before the
        // person screen is followed.
        tap(screen, "李娜");
        assertNull(find(screen, "陈磊"));
        UserDetailActivity person = next(contacts, UserDetailActivity.class);
        await(root(person), "A002");

        Screens.click(menu.findViewById(R.id.fl_store_archives));
        ChooseStoreActivity picker = next(menu, ChooseStoreActivity.class);
        // The picker has to be in its checking mode; the extra defaults to false when absent, so a
        // missing extra fails here.
        assertTrue(picker.getIntent().getBooleanExtra(ChooseStoreActivity.Companion.getEXTRA_IS_CHECK(), false));
        await(root(picker), "西湖店");

        // Built directly rather than from the menu; only the presence of its bank account label is
        // checked.
        StoreBankMsgActivity bank = Robolectric.buildActivity(StoreBankMsgActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StoreBankMsgActivity.class)).setup().get();
        assertNotNull(find(root(bank), bank.getString(R.string.bank_account)));
    }

    /** The old contacts screen, opened directly (nothing routes to it), for the region's account. */
    private StoreConstantActivity oldContactsOfTheRegion() throws Exception {
        // The login comes first, so the activity's first load runs as the region account.
        AppTestSupport.loginAs(stub.server, "region");
        return Robolectric.buildActivity(StoreConstantActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StoreConstantActivity.class)).setup().get();
    }

    @Test
    public void theOldContactsDrillDownBehindABreadcrumbAndShowAPersonWithoutARequest() throws Exception {
        StoreConstantActivity contacts = oldContactsOfTheRegion();
        View screen = root(contacts);
        await(screen, "王强");
        // Tapping a store drills down: its people replace the region's own list and the sibling
        // store.
        tap(screen, "西湖店");
        await(screen, "张伟");
        assertNull(find(screen, "王强"));
        assertNull(find(screen, "滨江店"));
        // Tapping the region name in the breadcrumb goes back up, so the sibling store shows
        // again.
        tap(screen, "华东区域");
        await(screen, "滨江店");

        tap(screen, "王强");
        UserDetailActivity person = next(contacts, UserDetailActivity.class);
        assertNotNull(find(root(person), "R001"));
        Screens.waitUntil(() -> true);
        // The person screen already showed the code, so no address-book request was needed; the id
        // extra is absent, giving the default 0.
        assertFalse(requests.any("/store/addressBook/addressBook/"));
        assertEquals(0, person.getIntent().getLongExtra(UserDetailActivity.EXTRA_USER_ID, 0));
    }

    @Test
    public void anOrganisationThatFailsToLoadEndsItsRefresh() throws Exception {
        StoreConstantActivity contacts = oldContactsOfTheRegion();
        View screen = root(contacts);
        await(screen, "西湖店");
        // Removing the store from the server's state after the list shows makes the tap's load of
        // that organisation fail.
        stub.server.state().orgs.removeIf(org -> "西湖店".equals(org.getString("name")));
        tap(screen, "西湖店");
        // The failure shows its toast, and the fragment must then be neither pull-refreshing nor
        // requesting.
        Screens.waitUntil(() -> Screens.lastToast().contains("组织不存在"));
        Screens.waitUntil(() -> !contacts.getCurrentFragment().getRefreshView().isPullRefreshing()
                && !contacts.getCurrentFragment().isRequesting());
    }
}
