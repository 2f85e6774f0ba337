/*
 * Drives the login and account screens through Robolectric against the stub server from
 * StubServerRule, then checks both what the screens show and what the server state recorded. Each
 * test builds its activities by hand and moves between them by taking the next started intent and
 * building the target from it. Activity results are handed back with receiveResult. Asynchronous
 * requests are awaited with await, whose timeout names the last toast. Login state is read back
 * through UserInfo and AHSharedRefrence, and server-side effects through State lookups by account,
 * token or phone.
 */
package com.landemex.main.user;

import static com.landemex.main.store.Screens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.landemex.aihotellib.utils.AHSharedRefrence;
import com.landemex.main.AppTestSupport;
import com.landemex.main.R;
import com.landemex.main.StubServerRule;
import com.landemex.main.activity.MainActivity;
import com.landemex.main.activity.MineActivity;
import com.landemex.main.alert.GenderDialog;
import com.landemex.main.model.UserInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.State;

/** The login screens and the account screens reached from the Mine tab, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Phone the server state holds for the "manager" account; the password login asserts UserInfo
     * reports it, and the phone change types it as the old number.
     */
    private static final String MANAGER_PHONE = "13800000001";
    /**
     * Phone of the "staff" account; SMS login and password reset request their codes for it and
     * read them back with lastSmsCode.
     */
    private static final String STAFF_PHONE = "13800000002";

    /**
     * Gives each test a running stub server whose state the helpers below read.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    private State state() {
        return stub.server.state();
    }

    /**
     * Reads the first text of the latest toast's view; gives null both when no toast was shown and
     * when its view holds no text, so callers can compare with equals.
     */
    private static String toast() {
        if (ShadowToast.getLatestToast() == null) return null;
        List<String> texts = AppTestSupport.texts(ShadowToast.getLatestToast().getView());
        return texts.isEmpty() ? null : texts.get(0);
    }

    /** Waits as StubServerRule does; a timeout names the last message the screen showed. */
    private static void await(java.util.function.BooleanSupplier condition) {
        try {
            StubServerRule.waitUntil(condition);
        } catch (AssertionError e) {
            // Keeps the original timeout as the cause and adds the toast so a refused request
            // shows its message.
            throw new AssertionError("timed out; last message shown: " + toast(), e);
        }
    }

    /**
     * Waits with peek, which leaves the intent queued, then takes it with getNext, which removes
     * it, so a second call waits for a further start.
     */
    private static Intent nextStarted(Activity activity) {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String className(Intent intent) {
        return intent.getComponent().getClassName();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static LoginActivity2 openLogin() {
        return Robolectric.buildActivity(LoginActivity2.class).setup().get();
    }

    /**
     * Gives the view of the first attached fragment of that class; throws when none is attached,
     * and the result is null if the fragment has no view yet.
     */
    private static View fragmentView(LoginActivity2 login, Class<? extends Fragment> type) {
        for (Fragment f : login.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no " + type);
    }

    /** The login screen's own button (the SMS form's), not the password form's of the same id. */
    private static View screenLoginButton(LoginActivity2 login) {
        // Only direct children of the fragment container's parent are searched, so a same-id
        // button nested inside a fragment is never matched.
        ViewGroup parent = (ViewGroup) login.findViewById(R.id.fl_fragment_container).getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i).getId() == R.id.btn_login) return parent.getChildAt(i);
        }
        throw new AssertionError("no screen login button");
    }

    /**
     * Looks the account up, then its employee record, where phone, name, mail, sex and image are
     * saved.
     */
    private JSONObject employee(String account) {
        return state().employeeOf(state().userByAccount(account));
    }

    /** Starts the Mine tab as the main screen does and opens one of its rows. */
    private Intent fromMine(int rowId) {
        // MainActivity hosts its tabs as activity groups, which the support class has to enable
        // before the build.
        AppTestSupport.allowActivityGroups();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        android.widget.TabHost tabs = main.findViewById(R.id.tab_host);
        // Index is the container's child count minus one, so the Mine tab is taken as the last
        // tab; the cast fails if it is not.
        MineActivity mine = (MineActivity) AppTestSupport.startTab(tabs, ((ViewGroup) main.findViewById(R.id.tab_container)).getChildCount() - 1);
        click(mine.findViewById(rowId));
        // Takes the intent without waiting, so the row must start its screen synchronously on the
        // click.
        return shadowOf(mine).getNextStartedActivity();
    }

    @Test
    public void passwordLoginSavesTheUserAndOpensMain() {
        LoginActivity2 login = openLogin();
        // The SMS form shows first; this link switches to the password form.
        click(login.findViewById(R.id.tv_login_by_pwd));
        View form = fragmentView(login, LoginByPwdFragment.class);
        ((EditText) form.findViewById(R.id.edt_account)).setText("manager");
        ((EditText) form.findViewById(R.id.edt_pwd)).setText("123456");
        click(form.findViewById(R.id.btn_login));
        assertEquals(MainActivity.class.getName(), className(nextStarted(login)));
        assertTrue(UserInfo.Companion.isLogin());
        // The token saved on the device must map, in server state, to the account that logged in.
        assertEquals("manager", state().userByToken(AHSharedRefrence.getInstance().getToken()).getString("account"));
        assertEquals(MANAGER_PHONE, UserInfo.Companion.getInstance().getPhone());
        // Login finishes itself after starting main, so back does not return to it.
        assertTrue(login.isFinishing());
    }

    @Test
    public void aRecreatedLoginScreenKeepsOneOfEachFormAndSwitchesThem() {
        org.robolectric.android.controller.ActivityController<LoginActivity2> screen =
                Robolectric.buildActivity(LoginActivity2.class).setup();
        // Recreation restores fragments from saved state; two fragments afterwards means the
        // screen did not add a second copy of either form.
        screen.recreate();
        LoginActivity2 login = screen.get();
        assertEquals(2, login.getSupportFragmentManager().getFragments().size());
        click(login.findViewById(R.id.tv_login_by_pwd));
        // Runs the posted switch before the visibilities are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, fragmentView(login, LoginByPwdFragment.class).getVisibility());
        assertEquals(View.GONE, fragmentView(login, LoginByPhoneFragment2.class).getVisibility());
    }

    @Test
    public void smsLoginSendsTheCodeCountsDownAndOpensMain() {
        LoginActivity2 login = openLogin();
        View form = fragmentView(login, LoginByPhoneFragment2.class);
        ((EditText) form.findViewById(R.id.edt_phone)).setText(STAFF_PHONE);
        TextView getCode = form.findViewById(R.id.tv_get_code);
        click(getCode);
        // The code request is asynchronous; the label changes only after the server answers and
        // the button is disabled.
        await(() -> !getCode.isEnabled());
        assertEquals("重新获取(79S)", getCode.getText().toString());
        // Advancing the main looper by one second must tick the countdown once, from 79 to 78.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("重新获取(78S)", getCode.getText().toString());

        ((EditText) form.findViewById(R.id.edt_code)).setText(state().lastSmsCode(STAFF_PHONE));
        click(screenLoginButton(login));
        assertEquals(MainActivity.class.getName(), className(nextStarted(login)));
        assertEquals("staff", state().userByToken(AHSharedRefrence.getInstance().getToken()).getString("account"));
        assertEquals(STAFF_PHONE, UserInfo.Companion.getInstance().getPhone());
    }

    @Test
    public void aWrongSmsCodeIsRefusedWithItsMessage() {
        LoginActivity2 login = openLogin();
        View form = fragmentView(login, LoginByPhoneFragment2.class);
        ((EditText) form.findViewById(R.id.edt_phone)).setText(STAFF_PHONE);
        click(form.findViewById(R.id.tv_get_code));
        await(() -> state().lastSmsCode(STAFF_PHONE) != null);
        // Builds a different six-digit code: parse, add one, wrap at a million, pad with zeros.
        // For example "012345" becomes "012346" and "999999" wraps to "000000".
        String wrong = String.format("%06d", (Integer.parseInt(state().lastSmsCode(STAFF_PHONE)) + 1) % 1_000_000);
        ((EditText) form.findViewById(R.id.edt_code)).setText(wrong);
        click(screenLoginButton(login));
        // The refusal arrives asynchronously as a toast; after it nothing was started, no user is
        // logged in and no token was saved.
        await(() -> "验证码错误".equals(toast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(UserInfo.Companion.isLogin());
        assertNull(AHSharedRefrence.getInstance().getToken());
    }

    @Test
    public void anEmptyOrMalformedPhoneIsStoppedBeforeAnyRequest() {
        LoginActivity2 login = openLogin();
        View form = fragmentView(login, LoginByPhoneFragment2.class);
        EditText phone = form.findViewById(R.id.edt_phone);
        // Empty phone is checked first.
        click(form.findViewById(R.id.tv_get_code));
        assertEquals("请输入手机号", toast());
        // Seven digits: the number is present but malformed.
        phone.setText("1380000");
        click(form.findViewById(R.id.tv_get_code));
        assertEquals("请输入正确的手机号", toast());
        ((EditText) form.findViewById(R.id.edt_code)).setText("123456");
        // Even with a code filled in, login is stopped on the phone check with the string
        // resource's message.
        click(screenLoginButton(login));
        assertEquals(login.getString(R.string.not_phone_tips), toast());
        // Flushes posted work so any request that had been queued would have reached the server
        // before smsCodes is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(state().smsCodes.isEmpty());
        assertNull(AHSharedRefrence.getInstance().getToken());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void forgottenPasswordIsResetThroughTheSmsCode() {
        LoginActivity2 login = openLogin();
        click(login.findViewById(R.id.txt_forget_password));
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        type(forget, R.id.edt_phone, STAFF_PHONE);
        click(forget.findViewById(R.id.tv_get_code));
        await(() -> state().lastSmsCode(STAFF_PHONE) != null);
        type(forget, R.id.edt_code, state().lastSmsCode(STAFF_PHONE));
        click(forget.findViewById(R.id.btn_next));
        Intent next = nextStarted(forget);
        assertEquals(SettingNewPwdActivity.class.getName(), className(next));

        // Stored hash before the reset; the assertion below only needs it to change.
        String before = state().userByAccount("staff").getString("passwordMd5");
        SettingNewPwdActivity setting = Robolectric.buildActivity(SettingNewPwdActivity.class, next).setup().get();
        type(setting, R.id.edt_pwd, "abc12345");
        type(setting, R.id.edt_re_pwd, "abc12345");
        click(setting.findViewById(R.id.btn_confirm));
        assertEquals(LoginActivity2.class.getName(), className(nextStarted(setting)));
        assertNotEquals(before, state().userByAccount("staff").getString("passwordMd5"));
        // A successful reset removes the code, so lastSmsCode returns null.
        assertNull("the code is used up", state().lastSmsCode(STAFF_PHONE));
    }

    @Test
    public void changingThePasswordEndsTheSessionAndLogsOut() throws Exception {
        // Logs in on the server and the device; the returned user keeps the token that must stop
        // working.
        UserInfo user = AppTestSupport.loginAs(stub.server, "manager");
        Intent open = fromMine(R.id.fl_change_pwd);
        ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class, open).setup().get();
        type(change, R.id.edt_old_pwd, "123456");
        type(change, R.id.edt_new_pwd, "654321");
        type(change, R.id.edt_confirm_pwd, "654321");
        click(change.findViewById(R.id.txt_end));
        Intent next = nextStarted(change);
        assertEquals(MainActivity.class.getName(), className(next));
        // Main is reopened with the logout close type, with 0 as the default when the extra is
        // missing.
        assertEquals(MainActivity.Companion.getTypeLogoutClose(), next.getIntExtra(MainActivity.Companion.getExtraCloseType(), 0));
        assertNull("the old token no longer works", state().userByToken(user.getToken()));
    }

    @Test
    public void changingThePhoneSavesTheNewNumber() throws Exception {
        AppTestSupport.loginAs(stub.server, "manager");
        Intent open = fromMine(R.id.fl_change_phone);
        ChangePhoneActivity change = Robolectric.buildActivity(ChangePhoneActivity.class, open).setup().get();
        type(change, R.id.edt_old_phone, MANAGER_PHONE);
        type(change, R.id.edt_new_phone, "13900000009");
        click(change.findViewById(R.id.tv_get_code));
        // The code is sent to the new number, not the old one.
        await(() -> state().lastSmsCode("13900000009") != null);
        type(change, R.id.edt_code, state().lastSmsCode("13900000009"));
        click(change.findViewById(R.id.txt_end));
        Intent next = nextStarted(change);
        assertEquals(MainActivity.class.getName(), className(next));
        assertEquals("13900000009", employee("manager").getString("phone"));
    }

    @Test
    public void editingTheProfileSavesNameMailGenderAndAvatar() throws Exception {
        AppTestSupport.loginAs(stub.server, "manager");
        Intent open = fromMine(R.id.ll_avatar_container);
        assertEquals(EditUserActivity.class.getName(), className(open));
        EditUserActivity edit = Robolectric.buildActivity(EditUserActivity.class, open).setup().get();

        // Name, then mail, through EditTextActivity.
        for (int row : new int[]{R.id.ll_nickname_container, R.id.ll_mail_container}) {
            click(edit.findViewById(row));
                Intent ask = shadowOf(edit).getNextStartedActivityForResult().intent;
            EditTextActivity text = Robolectric.buildActivity(EditTextActivity.class, ask).setup().get();
            type(text, R.id.edt_content, row == R.id.ll_nickname_container ? "新名字" : "new@example.com");
            click(text.findViewById(R.id.txt_end));
            assertTrue(text.isFinishing());
            shadowOf(edit).receiveResult(ask, shadowOf(text).getResultCode(), shadowOf(text).getResultIntent());
        }
        TextView mail = edit.findViewById(R.id.tv_mail);
        // Saving is asynchronous; waiting for the mail text to show the later of the two edits
        // precedes the server-state checks.
        await(() -> "new@example.com".equals(mail.getText().toString()));
        assertEquals("新名字", employee("manager").getString("name"));
        assertEquals("new@example.com", employee("manager").getString("mail"));

        // Gender through GenderDialog.
        int sex = employee("manager").getIntValue("sex");
        click(edit.findViewById(R.id.ll_gender_container));
        GenderDialog gender = (GenderDialog) ShadowDialog.getLatestDialog();
        click(gender.findViewById(sex == 2 ? R.id.tv_male : R.id.tv_female));
        await(() -> employee("manager").getIntValue("sex") == (sex == 2 ? 1 : 2));

        // Avatar from the album: compressed and uploaded, then saved as the image.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        // Writes a 400 by 400 PNG into the cache directory to serve as the album's pick.
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Grants storage access so choosing the album goes on to the picker rather than a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        click(edit.findViewById(R.id.ll_avatar_container));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_album));
        Intent album = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(app.resources.image.picker.ImagePickerActivity.class.getName(), className(album));
        // The picker hands the album's pick back in its own form (a file: URI from API 29 on).
        app.resources.image.picker.ImagePickerActivity picker =
                Robolectric.buildActivity(app.resources.image.picker.ImagePickerActivity.class, album).setup().get();
        // The picker starts its own chooser; answering it with the file's URI makes the picker
        // finish with its result.
        Intent chooser = shadowOf(picker).getNextStartedActivityForResult().intent;
        shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picked)));
        assertTrue(picker.isFinishing());
        shadowOf(edit).receiveResult(album, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Waits until the saved image is a server file URL, after compression and upload.
        await(() -> String.valueOf(employee("manager").getString("image")).contains("/files/"));
        String url = employee("manager").getString("image");
        // The file name after the last slash must be a key of the uploaded files, e.g.
        // ".../files/a.jpg" gives "a.jpg".
        assertTrue(state().files.containsKey(url.substring(url.lastIndexOf('/') + 1)));
        assertEquals(url, UserInfo.Companion.getInstance().getImage());
    }
}
