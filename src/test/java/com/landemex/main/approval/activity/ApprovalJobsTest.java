/*
 * Drives the approval screens end to end under Robolectric against the stub server held by
 * StubServerRule. Each test logs in, reaches a hub, detail or publish screen the way a link or
 * fragment does, then clicks through it. Each test then checks the texts shown, the intents
 * started, or the approval records the stub server stored. The helpers follow one pattern: reset
 * the static double-tap guard before every click, advance the main looper so delayed work runs,
 * and poll with waitUntil for network answers. Started intents are read off the shadow of the
 * screen that started them, so drain clears older ones before a click whose intent matters.
 */
package com.landemex.main.approval.activity;

import static com.landemex.main.AppTestSupport.texts;
import static com.landemex.main.StubServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.landemex.aihotellib.activity.BaseLibActivity;
import com.landemex.aihotellib.refresh.PullToRefreshRecyclerView;
import com.landemex.aihotellib.utils.DoubleClickUtil;
import com.landemex.main.AppTestSupport;
import com.landemex.main.R;
import com.landemex.main.StubServerRule;
import com.landemex.main.alert.ApprovalCategoryChooseDialog;
import com.landemex.main.alert.TaskFilterDialog;
import com.landemex.main.approval.fragment.ApprovalListFragment;
import com.landemex.main.approval.fragment.ApprovalMineFragment;
import com.landemex.main.approval.fragment.ApprovalSendStopFragment;
import com.landemex.main.approval.fragment.ApprovalTaskFragment;
import com.landemex.main.linkto.LinkToUtils;
import com.landemex.main.model.TaskValuePair;
import com.landemex.main.task.ChooseExecuteActivity;
import com.landemex.main.view.CommonTreeView;
import com.landemex.main.web.ATitleWebViewActivity;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.State;

/**
 * The approval jobs, reached as the app reaches them: the approval links of messages and
 * notices (LinkToUtils) and the screens they open; then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ApprovalJobsTest {

    /**
     * Scheme and host put before each path in openLink, so LinkToUtils receives a link in the
     * app's own scheme rather than a web address.
     */
    private static final String LINK = "aihotel://m.app.example";

    /**
     * Starts the stub server for each test; its state() holds the approvals and files the tests
     * compare against after a submit.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * Plain activity that openLink starts screens from; the started intent is then read from its
     * shadow.
     */
    private Activity host;

    /**
     * Runs before every test: logs the manager account into the stub server and grants camera and
     * storage permissions, then builds the host activity.
     */
    @Before
    public void login() throws Exception {
        AppTestSupport.loginAs(stub.server, "manager");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The screen a message or notice is tapped on.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void forgetLastTap() {
        // lastClickTime is a static field, so it outlives a test; zeroing it keeps the last tap of
        // one test from making the first tap of the next count as a double tap.
        DoubleClickUtil.lastClickTime = 0;
    }

    // ---- helpers ----

    /** A tap. A user's taps are further apart than the double-tap guard's half second (real time). */
    private static void click(View view) {
        // Zeroing the guard makes the previous tap look long past, so two clicks microseconds
        // apart in one test both take effect.
        DoubleClickUtil.lastClickTime = 0;
        view.performClick();
    }

    private static void idle(long millis) {
        // Moves the main looper's clock forward by millis and runs everything posted up to then;
        // idle(1000) in settled is what lets the pull refresh's delayed start run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static List<String> shown(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        // Joins the texts of the latest toast's view into one string; null when no toast has been
        // shown yet.
        return toast == null ? null : String.join("", texts(toast.getView()));
    }

    /** Lays the list out and returns the row shown for the position. */
    private static View row(RecyclerView list, int position) {
        // RecyclerView only creates view holders during layout, so without this measure and layout
        // findViewHolderForAdapterPosition finds no holder. The 4000 px height leaves room for
        // every row the tests reach, up to position 3.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static RecyclerView list(View root) {
        // The list is the refreshable view inside the PullToRefreshRecyclerView with id ptr_view.
        return ((PullToRefreshRecyclerView) root.findViewById(R.id.ptr_view)).getRefreshableView();
    }

    private static <T extends Activity> T start(Intent intent, Class<T> type) {
        // Fails on a wrong target before any screen is built; otherwise builds the activity from
        // the intent through create, start and resume.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens a link as a message or notice tap does, and starts the screen it leads to. */
    private <T extends Activity> T openLink(String link, Class<T> type) {
        LinkToUtils.openLink(host, Uri.parse(LINK + link));
        // getNextStartedActivity consumes the intent, so each call sees only the screen this link
        // started.
        return start(shadowOf(host).getNextStartedActivity(), type);
    }

    private static View tab(FragmentActivity hub, Class<? extends Fragment> type) {
        // The first attached fragment that is an instance of type wins; an AssertionError names
        // the type when the hub has none.
        for (Fragment f : hub.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Lets the list's pull refresh start after its delay, and waits until its answer is shown. */
    private static void settled(View root) {
        idle(1000);
        // Polls until the pull refresh reports it is no longer refreshing, which is when the
        // server's answer has been bound to the list.
        waitUntil(() -> !((PullToRefreshRecyclerView) root.findViewById(R.id.ptr_view)).isPullRefreshing());
    }

    /** The list of a hub tab once it has loaded. */
    private static View loadedTab(FragmentActivity hub, Class<? extends Fragment> type, String expected) {
        View root = tab(hub, type);
        settled(root);
        // The tab's texts are the failure message, so a miss shows what the list did hold.
        assertTrue(texts(root).toString(), texts(root).contains(expected));
        return root;
    }

    private static Intent nextStarted(Activity activity) {
        // The start follows a network answer, so this waits; peek leaves the intent queued and get
        // then consumes it.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The publish screen as the hub's fragments start it, with the chosen tasks in extraDatas. */
    private static ApprovalPublishTaskActivity publish(int type, TaskValuePair... tasks) {
        // With tasks, they go to the shared extraDatas map under "tasks", as the hub's fragments
        // hand them over; with none, nothing is put, which is how the no-task checks are reached.
        if (tasks.length > 0) {
            ArrayList<TaskValuePair> list = new ArrayList<>(List.of(tasks));
            BaseLibActivity.Companion.getExtraDatas().put("tasks", list);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApprovalPublishTaskActivity.class);
        // The approval id extra is the type as a string, e.g. type 3 sends "3" and 3.
        intent.putExtra("approval_id_extra", String.valueOf(type));
        intent.putExtra("type_extra", type);
        ApprovalPublishTaskActivity screen = Robolectric.buildActivity(ApprovalPublishTaskActivity.class, intent).setup().get();
        // The approval flow is drawn into ll_approval_process once loaded; waiting for a first
        // child means the screen is ready to be used.
        waitUntil(() -> ((ViewGroup) screen.findViewById(R.id.ll_approval_process)).getChildCount() > 0);
        return screen;
    }

    private static TaskValuePair task(long id, String name) {
        TaskValuePair pair = new TaskValuePair();
        pair.setId(id);
        pair.setName(name);
        return pair;
    }

    private static void chooseReason(ApprovalPublishTaskActivity screen) {
        // Opens the reason dialog and confirms its preselected choice; after this a submit carries
        // applyCause 1.
        click(screen.findViewById(R.id.ll_apply_reason_container));
        Dialog dialog = screen.getReasonDialog();
        assertTrue(dialog.isShowing());
        click(dialog.findViewById(R.id.tv_confirm));
    }

    private static void chooseDate(ApprovalPublishTaskActivity screen, int container, int daysAhead) {
        click(screen.findViewById(container));
        Dialog dialog = screen.getTimePickerDialog();
        assertTrue(dialog.isShowing());
        // Calendar.add carries into the next month or year, so three days ahead from a month's
        // last day lands early in the next month.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysAhead);
        ((DatePicker) dialog.findViewById(R.id.dp_date_picker))
                .updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        click(dialog.findViewById(R.id.tv_confirm));
    }

    private static File file(String name, long size) throws Exception {
        // Writes a sparse file of exactly size bytes in the cache dir: setLength fixes the size,
        // then the name's bytes go at offset 0. E.g. 50L * 1024 * 1024 + 1 is 52428801 bytes, one
        // byte over the limit checked in attachmentsAreLimited.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(size);
            out.write(name.getBytes());
        }
        return file;
    }

    /** Picks the source in the attachment dialog; the picker it opens answers with the file. */
    private static void attach(ApprovalPublishTaskActivity screen, int source, File file) {
        // Drained first, so the picker read after the click is the one this click started.
        drain(screen);
        click(screen.findViewById(R.id.tv_choose_extra));
        Dialog dialog = screen.getChooseFileDialog();
        assertTrue(dialog.isShowing());
        click(dialog.findViewById(source));
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        Intent answer = new Intent();
        // The file source answers with a data Uri; album and camera answer with a "select_result"
        // list holding the one absolute path.
        if (source == R.id.tv_choose_file) {
            answer.setData(Uri.fromFile(file));
        } else {
            answer.putStringArrayListExtra("select_result", new ArrayList<>(List.of(file.getAbsolutePath())));
        }
        // Hands the picker's answer to the screen as RESULT_OK for the picker's own intent, which
        // is how the screen learns of the file.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, answer);
    }

    /** Forgets the screens started so far, so that the next one read is the one a click starts. */
    private static void drain(Activity screen) {
        // Empties the for-result queue, then the plain one; each get consumes one entry and
        // returns null once empty.
        while (shadowOf(screen).getNextStartedActivityForResult() != null) {
            // dropped
        }
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // dropped
        }
    }

    private static int attached(Activity screen) {
        // Number of attachment rows the screen has added.
        return ((LinearLayout) screen.findViewById(R.id.ll_extra_list)).getChildCount();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    // ---- jobs ----

    /** The approval message list opens the hub of the tapped type; its filter opens. */
    @Test
    public void approvalListOpensTheHub() {
        // Built with no intent; idle(600) lets the list's delayed load begin before polling for
        // its answer.
        ApprovalManagerActivity manager = Robolectric.buildActivity(ApprovalManagerActivity.class).setup().get();
        idle(600);
        waitUntil(() -> shown(manager).contains("任务关闭"));
        // Row 1 is the second type in the list; the hub it starts carries approval id "2" and the
        // iv_end icon opens the filter dialog.
        click(row(list(manager.getWindow().getDecorView()), 1));
        TaskApprovalActivity hub = start(shadowOf(manager).getNextStartedActivity(), TaskApprovalActivity.class);
        assertEquals("2", hub.getApprovalId());
        List<String> texts = shown(hub);
        assertTrue(texts.containsAll(List.of("任务关闭申请", "我的申请", "我的审批", "查看审批", "申请关闭")));
        click(hub.findViewById(R.id.iv_end));
        assertTrue(ShadowDialog.getLatestDialog() instanceof TaskFilterDialog);
    }

    /** The hub's own to-do tasks are chosen and the application opens with them; stop-receive has one button. */
    @Test
    public void chosenTasksOpenTheApplication() {
        // Type 1 hub reached through the task approval link.
        TaskApprovalActivity hub = openLink("/task/approval?type=1&id=1", TaskApprovalActivity.class);
        View tasks = loadedTab(hub, ApprovalTaskFragment.class, "季度服务培训");
        // With nothing selected the action bar only toasts and starts nothing; the row tap then
        // selects task 0 so the second tap goes on.
        click(tasks.findViewById(R.id.action_bar));
        assertEquals("请至少选择一个任务进行申请", lastToast());
        click(row(list(tasks), 0));
        click(tasks.findViewById(R.id.action_bar));
        Intent next = nextStarted(hub);
        assertEquals(1, next.getIntExtra("type_extra", 0));
        ApprovalPublishTaskActivity apply = start(next, ApprovalPublishTaskActivity.class);
        waitUntil(() -> shown(apply).contains("终审人"));
        assertTrue(shown(apply).toString(), shown(apply).containsAll(List.of("任务挂起申请", "季度服务培训", "王强  区域经理", "终审人")));

        // The stop-receive hub starts the publish screen straight from its one button, with type 3
        // and id "3" and no task choice.
        TaskApprovalActivity stopHub = openLink("/task/approval?type=3&id=3", TaskApprovalActivity.class);
        click(tab(stopHub, ApprovalSendStopFragment.class).findViewById(R.id.tv_send_stop));
        Intent stop = shadowOf(stopHub).getNextStartedActivity();
        assertEquals(3, stop.getIntExtra("type_extra", 0));
        assertEquals("3", stop.getStringExtra("approval_id_extra"));
        ApprovalPublishTaskActivity stopApply = start(stop, ApprovalPublishTaskActivity.class);
        waitUntil(() -> shown(stopApply).contains("终审人"));
        // Each type has its own flow: stop-receive copies 李娜, a hang-up 王强.
        assertTrue(shown(stopApply).toString(), shown(stopApply).containsAll(List.of("任务停接申请", "李娜  前台接待")));
        // The hang-up screen built earlier keeps its own flow after the stop-receive screen loads,
        // so flows are not shared between types.
        assertFalse(shown(apply).contains("李娜  前台接待"));
    }

    /** Reason, explanation, an attachment, CC people from the picker, then submit. */
    @Test
    public void submitAnApplication() throws Exception {
        State state = stub.server.state();
        // The count before submitting is the index the new record will take in state.approvals.
        int before = state.approvals.size();
        ApprovalPublishTaskActivity apply = publish(1, task(2, "季度服务培训"));
        chooseReason(apply);
        assertTrue(shown(apply).contains("接店遗留"));
        type(apply, R.id.edt_reason_desc, "等待厂家上门");
        attach(apply, R.id.tv_choose_file, file("plan.pdf", 2048));
        waitUntil(() -> attached(apply) == 1);
        // Tapping the attachment row opens the uploaded PDF in the web view; its url puts the stub
        // server's files address after the viewer page.
        click(((ViewGroup) apply.findViewById(R.id.ll_extra_list)).getChildAt(0));
        Intent pdf = shadowOf(apply).getNextStartedActivity();
        assertEquals(ATitleWebViewActivity.class.getName(), pdf.getComponent().getClassName());
        assertTrue(pdf.getStringExtra("url").startsWith("file:///android_asset/index.html?" + stub.server.baseUrl() + "/files/"));

        // Clears the PDF intent so the next for-result read is the CC picker.
        drain(apply);
        click(apply.findViewById(R.id.tv_add_cc));
        ShadowActivity.IntentForResult cc = shadowOf(apply).getNextStartedActivityForResult();
        ChooseExecuteActivity people = start(cc.intent, ChooseExecuteActivity.class);
        settled(people.getWindow().getDecorView());
        assertTrue(shown(people).toString(), shown(people).contains("演示酒店集团"));
        click(people.findViewById(R.id.tv_all_selected));
        click(people.findViewById(R.id.tv_confirm));
        assertTrue(people.isFinishing());
        // The picker's result is handed back by hand, passing the result code and intent that
        // people set on finish.
        shadowOf(apply).receiveResult(cc.intent, shadowOf(people).getResultCode(), shadowOf(people).getResultIntent());
        assertTrue(shown(apply).toString(), shown(apply).contains("李娜  前台接待"));

        click(apply.findViewById(R.id.tv_confirm));
        waitUntil(apply::isFinishing);
        // Submit finishes the screen after the server answers; exactly one record is added and its
        // fields mirror every choice made above, including the first flow step's user id 3.
        assertEquals(before + 1, state.approvals.size());
        JSONObject made = state.approvals.get(before);
        assertEquals(1, made.getIntValue("approvalType"));
        assertEquals(1, made.getIntValue("applyCause"));
        assertEquals("2", made.getString("tasks"));
        assertEquals("等待厂家上门", made.getString("applyExplain"));
        assertEquals("plan.pdf", made.getJSONArray("file").getJSONObject(0).getString("fileName"));
        JSONArray copies = made.getJSONArray("copyTos");
        assertTrue(copies.toString(), copies.contains(2L) && copies.contains(3L));
        assertEquals(3L, made.getJSONArray("executors").getJSONObject(0).getJSONArray("list").getJSONObject(0).getLongValue("userId"));
    }

    /** With more than three tasks the application links to the whole task list. */
    @Test
    public void theApplicationsTaskList() {
        // Four tasks with type 2; the publish screen leaves the fourth off and offers the whole
        // list.
        ApprovalPublishTaskActivity apply = publish(2, task(1, "任务一"), task(2, "任务二"), task(3, "任务三"), task(4, "任务四"));
        assertFalse(shown(apply).contains("任务四"));
        click(apply.findViewById(R.id.tv_go_more));
        ApprovalTaskListActivity all = start(shadowOf(apply).getNextStartedActivity(), ApprovalTaskListActivity.class);
        // Lays the list out down to position 3 so every row exists before the texts are read.
        row(all.findViewById(R.id.rv_recycler), 3);
        assertTrue(shown(all).containsAll(List.of("任务关闭申请列表", "共计 4 条", "任务一", "任务四")));
    }

    /** Approvals waiting for me open their detail; a checked one goes to pass or reject. */
    @Test
    public void approvalsWaitingForMe() {
        TaskApprovalActivity hub = openLink("/task/approval?type=1&id=1", TaskApprovalActivity.class);
        View mine = loadedTab(hub, ApprovalMineFragment.class, "李娜");
        // In the first row the content area and the checkbox act apart: the content opens the
        // detail, the checkbox selects the row for the bottom buttons.
        View first = row(list(mine), 0);
        click(first.findViewById(R.id.content_container));
        Intent detail = shadowOf(hub).getNextStartedActivity();
        assertEquals(ApprovalProcessActivity.class.getName(), detail.getComponent().getClassName());
        // The detail takes the id as a long extra, while the status screen below takes it as the
        // string "1".
        assertEquals(1L, detail.getLongExtra("approval_id_extra", 0));
        click(first.findViewById(R.id.checkbox));
        click(mine.findViewById(R.id.tv_reject));
        Intent reject = shadowOf(hub).getNextStartedActivity();
        assertEquals(ApprovalProcessStatusActivity.class.getName(), reject.getComponent().getClassName());
        // Reject is status 2 on the status screen.
        assertEquals(2, reject.getIntExtra(ApprovalProcessStatusActivity.EXTRA_APPROVAL_STATUS, 0));
        assertEquals("1", reject.getStringExtra(ApprovalProcessStatusActivity.EXTRA_APPROVAL_ID));
    }

    /** My own approvals by status; a row opens its detail. */
    @Test
    public void viewApprovals() {
        TaskApprovalActivity hub = openLink("/task/approval?type=1&id=1", TaskApprovalActivity.class);
        View view = tab(hub, ApprovalListFragment.class);
        settled(view);
        // The first status shown leaves out the rejected record; tv_right_switch changes status
        // and refreshes, after which row 0 is the rejected approval 4.
        assertFalse(texts(view).contains("张伟"));
        click(view.findViewById(R.id.tv_right_switch));
        settled(view);
        View rejected = row(list(view), 0);
        assertTrue(texts(rejected).contains("已驳回"));
        click(rejected);
        Intent detail = shadowOf(hub).getNextStartedActivity();
        assertEquals(ApprovalProcessActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(4L, detail.getLongExtra("approval_id_extra", 0));
    }

    /** The detail from a notice link; attachments open by type; pass and reject open the pass-or-reject screen. */
    @Test
    public void approvalDetail() {
        // Approval 2 is one the manager only watches: the flow shows but the pass and reject bar
        // stays gone.
        ApprovalProcessActivity mineToWatch = openLink("/approval?id=2", ApprovalProcessActivity.class);
        waitUntil(() -> shown(mineToWatch).contains("培训通知.pdf"));
        assertTrue(shown(mineToWatch).containsAll(List.of("任务停接申请", "张伟", "消防,安保")));
        assertEquals(View.VISIBLE, mineToWatch.findViewById(R.id.fl_process_container).getVisibility());
        assertEquals(View.GONE, mineToWatch.findViewById(R.id.bottom_container).getVisibility());
        click(((ViewGroup) mineToWatch.findViewById(R.id.ll_extra_list)).getChildAt(0));
        Intent pdf = shadowOf(mineToWatch).getNextStartedActivity();
        assertEquals(ATitleWebViewActivity.class.getName(), pdf.getComponent().getClassName());
        // The attachment url is the viewer page followed by the server's address of that file.
        assertEquals("file:///android_asset/index.html?" + stub.server.baseUrl() + "/files/release-notes.pdf", pdf.getStringExtra("url"));

        // Approval 1 waits on the manager, so the bottom bar shows; pass sends status 3 for id
        // "1".
        ApprovalProcessActivity toDecide = openLink("/approval?id=1", ApprovalProcessActivity.class);
        waitUntil(() -> shown(toDecide).contains("前台交接班记录"));
        assertTrue(shown(toDecide).toString(), shown(toDecide).contains("申请原因: 等待配件到货"));
        assertEquals(View.VISIBLE, toDecide.findViewById(R.id.bottom_container).getVisibility());
        click(toDecide.findViewById(R.id.tv_access));
        Intent pass = shadowOf(toDecide).getNextStartedActivity();
        assertEquals(ApprovalProcessStatusActivity.class.getName(), pass.getComponent().getClassName());
        assertEquals(3, pass.getIntExtra(ApprovalProcessStatusActivity.EXTRA_APPROVAL_STATUS, 0));
        assertEquals("1", pass.getStringExtra(ApprovalProcessStatusActivity.EXTRA_APPROVAL_ID));
    }

    /** Pass sends status 3 and the approval leaves my list; reject sends 2 and the applicant sees it. */
    @Test
    public void passAndRejectSendTheirStatus() throws Exception {
        State state = stub.server.state();
        TaskApprovalActivity hub = openLink("/task/approval?type=1&id=1", TaskApprovalActivity.class);
        View mine = loadedTab(hub, ApprovalMineFragment.class, "李娜");
        click(row(list(mine), 0).findViewById(R.id.checkbox));
        click(mine.findViewById(R.id.tv_access));
        ApprovalProcessStatusActivity pass = start(shadowOf(hub).getNextStartedActivity(), ApprovalProcessStatusActivity.class);
        assertTrue(shown(pass).contains("审批通过"));
        click(pass.findViewById(R.id.txt_end));
        waitUntil(pass::isFinishing);
        // state.approval(1) is held across the whole test: it is read after pass and again after
        // the later reject, so the server updates this same object.
        JSONObject approval = state.approval(1);
        JSONObject first = approval.getJSONArray("executors").getJSONObject(0).getJSONArray("list").getJSONObject(0);
        assertEquals(3, first.getIntValue("status"));
        assertEquals("通过", first.getString("applyExplain"));
        // After the first step passes, currentSort moves to 2, the next step in the flow.
        assertEquals(2, approval.getIntValue("currentSort"));
        // Refreshing the tab shows the passed approval has left the manager's list.
        settled(mine);
        assertFalse(texts(mine).contains("李娜"));

        AppTestSupport.loginAs(stub.server, "region");
        ApprovalProcessActivity detail = openLink("/approval?id=1", ApprovalProcessActivity.class);
        // The detail sets its buttons' listeners only after its data loads, so this waits for them
        // before the click.
        waitUntil(() -> detail.findViewById(R.id.tv_reject).hasOnClickListeners());
        click(detail.findViewById(R.id.tv_reject));
        ApprovalProcessStatusActivity reject = start(shadowOf(detail).getNextStartedActivity(), ApprovalProcessStatusActivity.class);
        type(reject, R.id.edt_reason_desc, "配件已到");
        click(reject.findViewById(R.id.txt_end));
        waitUntil(reject::isFinishing);
        // The second step's reject marks both the approval and that step's executor with status 2.
        assertEquals(2, approval.getIntValue("status"));
        assertEquals(2, approval.getJSONArray("executors").getJSONObject(1).getJSONArray("list").getJSONObject(0).getIntValue("status"));

        // The applicant then finds the approval under the switched status as rejected.
        AppTestSupport.loginAs(stub.server, "staff");
        TaskApprovalActivity staffHub = openLink("/task/approval?type=1&id=1", TaskApprovalActivity.class);
        View view = tab(staffHub, ApprovalListFragment.class);
        settled(view);
        click(view.findViewById(R.id.tv_right_switch));
        settled(view);
        assertTrue(texts(row(list(view), 0)).contains("已驳回"));
    }

    /** The detail stub nothing starts opens and closes. */
    @Test
    public void approvalDetailStubOpens() {
        // Built with no intent; the back icon finishes it.
        ApprovalDetailActivity stubScreen = Robolectric.buildActivity(ApprovalDetailActivity.class).setup().get();
        click(stubScreen.findViewById(R.id.iv_back));
        assertTrue(stubScreen.isFinishing());
    }

    // ---- rules ----

    /** No reason, explanation, tasks, dates or categories: the screen's own checks stop the application. */
    @Test
    public void incompleteApplicationsAreStopped() {
        State state = stub.server.state();
        int before = state.approvals.size();
        ApprovalPublishTaskActivity hangUp = publish(1);
        // Each submit stops at the first missing field and toasts it, in the order reason,
        // explanation, then tasks, each fixed before the next submit.
        click(hangUp.findViewById(R.id.tv_confirm));
        assertEquals("请选择申请原因", lastToast());
        chooseReason(hangUp);
        click(hangUp.findViewById(R.id.tv_confirm));
        assertEquals("请输入原因说明", lastToast());
        type(hangUp, R.id.edt_reason_desc, "设备故障");
        click(hangUp.findViewById(R.id.tv_confirm));
        assertEquals("暂无任务数据", lastToast());

        ApprovalPublishTaskActivity stop = publish(3);
        chooseReason(stop);
        type(stop, R.id.edt_reason_desc, "外出培训");
        click(stop.findViewById(R.id.tv_confirm));
        // A stop-receive also needs a start date, an end date and a category, checked in that
        // order.
        assertEquals("请选择停接开始时间", lastToast());
        chooseDate(stop, R.id.ll_stop_start_time_container, 1);
        click(stop.findViewById(R.id.tv_confirm));
        assertEquals("请选择停接结束时间", lastToast());
        chooseDate(stop, R.id.ll_stop_end_time_container, 3);
        click(stop.findViewById(R.id.tv_confirm));
        assertEquals("请选择任务类型", lastToast());
        // After the category toast, idling shows no request reached the server: the record count
        // is unchanged.
        idle(100);
        assertEquals(before, state.approvals.size());

        click(stop.findViewById(R.id.ll_category_container));
        ApprovalCategoryChooseDialog categories = stop.getCategoryDialog();
        assertTrue(categories.isShowing());
        // Row 0 of the category tree is a CommonTreeView; idle(10) lets its posted work run before
        // its check icon is tapped.
        CommonTreeView safety = (CommonTreeView) row(categories.findViewById(R.id.rv_recycler), 0);
        idle(10);
        click(safety.getItemView().findViewById(R.id.iv_check));
        click(categories.findViewById(R.id.tv_confirm));
        assertTrue(shown(stop).contains("安全"));
        click(stop.findViewById(R.id.tv_confirm));
        waitUntil(stop::isFinishing);
        JSONObject made = state.approvals.get(before);
        assertEquals(3, made.getIntValue("approvalType"));
        assertEquals("1", made.getString("stopCategory"));
        // The start was one day ahead and the end three, so the sent end time is after the begin
        // time.
        assertTrue(made.getLongValue("stopEndTime") > made.getLongValue("stopBeginTime"));
    }

    /** Attachments from album, camera and file, at most five, each at most 50 MB. */
    @Test
    public void attachmentsAreLimited() throws Exception {
        State state = stub.server.state();
        ApprovalPublishTaskActivity apply = publish(1, task(2, "季度服务培训"));
        int files = state.files.size();
        // One byte over 50 MB is refused with a toast; after idling, the server's file count is
        // unchanged, so nothing was uploaded.
        attach(apply, R.id.tv_choose_file, file("huge.pdf", 50L * 1024 * 1024 + 1));
        assertEquals("最大只支持50M的文件", lastToast());
        idle(100);
        assertEquals(files, state.files.size());

        attach(apply, R.id.tv_choose_album, file("photo.png", 1024));
        waitUntil(() -> attached(apply) == 1);
        attach(apply, R.id.tv_choose_camera, file("shot.png", 1024));
        waitUntil(() -> attached(apply) == 2);
        // Three more files make five in all; count copies i because the lambda needs an
        // effectively final value.
        for (int i = 3; i <= 5; i++) {
            attach(apply, R.id.tv_choose_file, file("sheet" + i + ".xls", 1024));
            int count = i;
            waitUntil(() -> attached(apply) == count);
        }
        assertEquals(files + 5, state.files.size());
        // A sixth attempt only toasts and leaves the source dialog closed.
        click(apply.findViewById(R.id.tv_choose_extra));
        assertEquals("文件上传数量不能大于5", lastToast());
        assertFalse(apply.getChooseFileDialog().isShowing());
    }
}
