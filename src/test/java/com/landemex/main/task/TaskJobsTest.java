/*
 * Exercises the task screens end to end under Robolectric: each test logs a role in on the stub
 * server, opens activities with the intents the app would use, drives them with taps, typed text
 * and hand-made activity results, then checks both what is shown and what the server's state now
 * holds. The helpers share one pattern: click idles the main looper and zeroes the double-click
 * guard so taps are not dropped, await pumps the looper until a condition holds, and
 * nextStarted/openNext turn the intent a screen started into the next screen, built from that very
 * intent. Results between built activities are handed on by hand, and the @After step clears the
 * static login holders.
 */
package com.landemex.main.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.landemex.main.AppTestSupport;
import com.landemex.main.R;
import com.landemex.main.StubServerRule;
import com.landemex.main.activity.BaseCameraActivity;
import com.landemex.main.activity.MainActivity;
import com.landemex.main.alert.DispatchDialog;
import com.landemex.main.model.TaskExecutePositionNetInfo;
import com.landemex.main.model.TaskInfo;
import com.landemex.main.task.fragment.BaseTaskFragment;
import com.landemex.main.view.TaskExecutePositionView;
import com.landemex.main.view.TaskExecuteTreeView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.State;

/** The task jobs, each started as the app starts it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TaskJobsTest {

    /**
     * A new rule per test; tests edit its state() directly to set up a case before the screens
     * load it.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    /** The saved login lives in static holders that outlast the test: leave none to the next test class. */
    @After
    public void logOut() {
        com.landemex.main.model.UserInfo.Companion.logout();
        com.landemex.aihotellib.utils.AHSharedRefrence.SINGLETON = null;
    }

    // ---- helpers ----

    /** Runs the main looper (its clock too, for the lists' delayed pull-to-refresh) until the condition holds. */
    private static void await(BooleanSupplier condition) {
        // Every wait in this class uses these two values, so slower screens are tuned here in one
        // place.
        StubServerRule.waitUntil(condition, Duration.ofMillis(150), 15_000);
    }

    /** A tap, a pause after the last: the app drops taps closer than 500 ms of real time (DoubleClickUtil). */
    private static void click(View view) {
        // Running 600 ms of looper time first lets work delayed by the previous tap finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The guard compares real time, so zeroing its last-click time is what lets this tap
        // through.
        com.landemex.aihotellib.utils.DoubleClickUtil.lastClickTime = 0;
        view.performClick();
        // Running what the click posted lets callers assert straight after the call.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views exist on return.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next activity the screen started (intents without a component, such as system settings, are passed over). */
    private static Intent nextStarted(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Component-less intents are logged and skipped; the loop stops at the first intent naming
        // a class, or returns null once the queue is empty.
        while (next != null && next.getComponent() == null) {
            System.out.println("passed over: " + next);
            next = shadowOf(from).getNextStartedActivity();
        }
        return next;
    }

    private static Intent awaitStarted(Activity from) {
        // A one-element array lets the lambda keep the intent it found, since await only sees true
        // or false.
        Intent[] next = new Intent[1];
        // The intent is stored inside the condition because each nextStarted call takes it off the
        // queue and cannot be repeated.
        await(() -> (next[0] = nextStarted(from)) != null);
        return next[0];
    }

    private static <T extends Activity> T openNext(Activity from, Class<T> type) {
        Intent next = nextStarted(from);
        // Fails with the source screen's name when nothing started, and fails if another class
        // started, before building the screen.
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        // The new screen is built from the started intent itself, so its extras reach it.
        return open(type, next);
    }

    private static List<String> titles(List<TaskInfo> datas) {
        List<String> out = new ArrayList<>();
        // A null list gives an empty result, so a tab with no data compares equal to List.of().
        if (datas != null) for (TaskInfo t : datas) out.add(t.getTitle());
        return out;
    }

    private static List<String> shown(View root) {
        return AppTestSupport.texts(root);
    }

    private static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        // With no toast the result is an empty string, so contains() checks fail instead of
        // throwing.
        if (toast == null) return "";
        String text = ShadowToast.getTextOfLatestToast();
        // A toast with its own view has all that view's texts joined by spaces; a plain toast
        // gives its text.
        return toast.getView() != null ? String.join(" ", AppTestSupport.texts(toast.getView())) : text;
    }

    private static <V extends View> List<V> find(View root, Class<V> type, Predicate<V> which) {
        List<V> out = new ArrayList<>();
        // Depth-first with the root tested before its children, so get(0) is the first match in
        // layout order.
        if (type.isInstance(root) && which.test(type.cast(root))) out.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(find(((ViewGroup) root).getChildAt(i), type, which));
            }
        }
        return out;
    }

    /** Taps the row of a RecyclerView that shows the text. */
    private static void tapRow(View root, String text) {
        // contentEquals compares against whatever CharSequence the TextView holds, styled text
        // included.
        List<TextView> hits = find(root, TextView.class, t -> text.contentEquals(t.getText()));
        assertFalse("no row shows " + text + " in " + shown(root), hits.isEmpty());
        View row = hits.get(0);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        click(row);
    }

    private static Dialog latestDialog() {
        // The newest dialog created, whether or not it is still showing; shownDialog is used where
        // that matters.
        return ShadowDialog.getLatestDialog();
    }

    /** The shown dialog of the type, the newest first. */
    private static <D extends Dialog> D shownDialog(Class<D> type) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Scans from the end so the newest dialog of the type wins, skipping any that were
        // dismissed.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (type.isInstance(shown.get(i)) && shown.get(i).isShowing()) return type.cast(shown.get(i));
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** Selects a position row of the people tree and returns it. */
    private static void checkPosition(Activity chooser, String posName) {
        // Only rows with data bound are matched, so the tree has loaded its positions before the
        // lookup below.
        await(() -> !find(chooser.getWindow().getDecorView(), TaskExecutePositionView.class,
                v -> v.getCurrentData() != null && posName.equals(v.getCurrentData().getPosName())).isEmpty());
        TaskExecutePositionView pos = find(chooser.getWindow().getDecorView(), TaskExecutePositionView.class,
                v -> posName.equals(v.getCurrentData().getPosName())).get(0);
        // The tap goes to the check icon inside the row's item view.
        click(pos.getItemView().findViewById(R.id.iv_check));
    }

    private static JSONObject execution(State state, long taskId, long execId) {
        // Walks the task's executions array for the id and returns null when none has it.
        for (Object o : state.task(taskId).getJSONArray("executions")) {
            if (((JSONObject) o).getLongValue("id") == execId) return (JSONObject) o;
        }
        return null;
    }

    private static MyTaskActivity2 openMyTasks() {
        MyTaskActivity2 a = open(MyTaskActivity2.class, new Intent(RuntimeEnvironment.getApplication(), MyTaskActivity2.class));
        // Each tab loads on its own, so every tab must have data and no request in flight before
        // tests read them.
        for (BaseTaskFragment f : a.getMFragmens()) await(() -> f.getMAdapter().getDatas() != null && !f.isRequesting());
        return a;
    }

    // ---- my tasks: the status of each tab, the filter dialog, badges ----

    @Test
    public void myTasksListsEachStatusAndFiltersFromTheServersParameters() throws Exception {
        // The counts below come from the staff member's executions among the server's seeded
        // tasks.
        AppTestSupport.loginAs(stub.server, "staff");
        MyTaskActivity2 a = openMyTasks();
        List<BaseTaskFragment> tabs = a.getMFragmens();
        // Four tabs, one per execution status.
        assertEquals(4, tabs.size());
        // 待办 1, 待验收 10, 完成 20, 已挂起 50: each tab lists the staff member's executions in that status.
        assertEquals(List.of("年度消防演练", "消防器材月度检查", "前台交接班记录"), titles(tabs.get(0).getMAdapter().getDatas()));
        assertEquals(List.of(), titles(tabs.get(1).getMAdapter().getDatas()));
        assertEquals(List.of("大堂卫生检查"), titles(tabs.get(2).getMAdapter().getDatas()));
        assertEquals(List.of(), titles(tabs.get(3).getMAdapter().getDatas()));
        // The to-do badge shows the total.
        TextView badge = a.findViewById(R.id.viewpager_indicator).findViewById(R.id.tv_tab_point);
        assertEquals("3", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());

        // The filter dialog is built from /task/task/app/parameters; choosing 已逾期 narrows every tab.
        click(a.findViewById(R.id.iv_filter));
        // Read straight after the click that opened the filter dialog.
        Dialog filter = latestDialog();
        // The option is found by its label inside the dialog's window and tapped.
        click(find(filter.getWindow().getDecorView(), TextView.class, t -> "已逾期".contentEquals(t.getText())).get(0));
        click(filter.findViewById(R.id.tv_confirm));
        // Both tabs reload after confirming, so the wait covers the to-do tab shrinking to one and
        // the done tab finishing its request.
        await(() -> tabs.get(0).getMAdapter().getDatas().size() == 1 && !tabs.get(2).isRequesting());
        assertEquals(List.of("前台交接班记录"), titles(tabs.get(0).getMAdapter().getDatas()));
        assertEquals(List.of(), titles(tabs.get(2).getMAdapter().getDatas()));
        // Each tab keeps its own status in its filter: 1 for to-do and 20 for done, matching the
        // tab mapping above.
        assertEquals(1, tabs.get(0).getFilterInfo().status);
        assertEquals(20, tabs.get(2).getFilterInfo().status);
    }

    @Test
    public void theFiltersDateRangeAndTypedKeywordNarrowTheListsAndResetClearsThem() throws Exception {
        AppTestSupport.loginAs(stub.server, "staff");
        MyTaskActivity2 a = openMyTasks();
        BaseTaskFragment todo = a.getMFragmens().get(0);
        click(a.findViewById(R.id.iv_filter));
        Dialog filter = latestDialog();
        // Deadlines from a year back to a year ahead: every task's.
        for (String label : new String[]{"开始日期", "结束日期"}) {
            click(find(filter.getWindow().getDecorView(), TextView.class, t -> label.contentEquals(t.getText())).get(0));
            // Looked up among shown dialogs, since the filter dialog is still open beneath the
            // date dialog.
            Dialog date = shownDialog(com.landemex.main.alert.DatePickerDialog.class);
            Calendar day = Calendar.getInstance();
            // Calendar.getInstance() is today; the start label moves it one year back and the end
            // label one year ahead.
            day.add(Calendar.YEAR, label.equals("开始日期") ? -1 : 1);
            ((DatePicker) date.findViewById(R.id.dp_date_picker)).updateDate(day.get(Calendar.YEAR),
                    day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
            click(date.findViewById(R.id.tv_confirm));
        }
        // The first EditText in the dialog is the keyword field.
        EditText keyword = find(filter.getWindow().getDecorView(), EditText.class, e -> true).get(0);
        keyword.setText("消防");
        click(filter.findViewById(R.id.tv_confirm));
        // With the dates wide open only the keyword narrows, leaving two of the three to-do tasks.
        await(() -> todo.getMAdapter().getDatas().size() == 2 && !todo.isRequesting());
        assertEquals(List.of("年度消防演练", "消防器材月度检查"), titles(todo.getMAdapter().getDatas()));

        // The first dialog reference is used again after reopening, and reset empties its keyword
        // field.
        click(a.findViewById(R.id.iv_filter));
        click(filter.findViewById(R.id.tv_reset));
        assertEquals("", keyword.getText().toString());
        click(filter.findViewById(R.id.tv_confirm));
        // After reset and confirm the to-do tab is back to all three.
        await(() -> todo.getMAdapter().getDatas().size() == 3 && !todo.isRequesting());
    }

    @Test
    public void loadMoreStopsAfterAShortPage() throws Exception {
        State st = stub.server.state();
        long now = System.currentTimeMillis();
        // Adds 22 to-do executions for employee 1002, one a minute apart, due a day ahead; with
        // the 3 seeded that makes 25.
        for (int i = 0; i < 22; i++) {
            JSONArray execs = new JSONArray();
            // Each pass takes two ids from nextId: one for the execution, one for its task.
            execs.add(new JSONObject().fluentPut("id", st.nextId()).fluentPut("empId", 1002).fluentPut("status", 1));
            st.tasks.add(new JSONObject().fluentPut("id", st.nextId()).fluentPut("title", "巡检" + i).fluentPut("body", "")
                    .fluentPut("createdBy", 1).fluentPut("createTime", now - i * 60_000L).fluentPut("deadline", now + 86_400_000L)
                    .fluentPut("taskType", 1).fluentPut("executions", execs));
        }
        AppTestSupport.loginAs(stub.server, "staff");
        MyTaskActivity2 a = openMyTasks();
        BaseTaskFragment todo = a.getMFragmens().get(0);
        // 25 to do: a full first page of 20 lets more load; the short second page of 5 stops it.
        assertEquals(20, todo.getMAdapter().getDatas().size());
        assertTrue(todo.getRefreshView().isPullLoadEnabled());
        RecyclerView list = todo.getRecyclerView();
        // Scrolling far past the end makes the list load its next page.
        list.scrollBy(0, 100_000);
        await(() -> todo.getMAdapter().getDatas().size() == 25 && !todo.isRequesting());
        // The second page brought 5, fewer than 20, so loading more is turned off.
        assertFalse(todo.getRefreshView().isPullLoadEnabled());
        // Another scroll with loading off must start no request; 300 ms of looper time is given
        // for one to appear.
        list.scrollBy(0, 100_000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(todo.isRequesting());
        assertEquals(25, todo.getMAdapter().getDatas().size());
        // The badge shows the total of 25, not the first page's 20.
        assertEquals("25", ((TextView) a.findViewById(R.id.viewpager_indicator).findViewById(R.id.tv_tab_point)).getText().toString());
    }

    // ---- my published tasks and the publish button ----

    @Test
    public void myPublishedTasksAndThePublishButtonGatedByTheStoresStatus() throws Exception {
        AppTestSupport.loginAs(stub.server, "manager");
        MyTaskActivity2 tasks = openMyTasks();
        // The manager opens the published list from the my-tasks screen.
        click(tasks.findViewById(R.id.iv_my_publish));
        MyPublishActivity2 a = openNext(tasks, MyPublishActivity2.class);
        for (BaseTaskFragment f : a.getMFragmens()) await(() -> f.getMAdapter().getDatas() != null && !f.isRequesting());
        // Three tabs here against four on the my-tasks screen.
        assertEquals(3, a.getMFragmens().size());
        assertEquals(List.of("年度消防演练", "消防器材月度检查", "前台交接班记录"), titles(a.getMFragmens().get(0).getMAdapter().getDatas()));
        assertEquals(List.of("消防器材月度检查"), titles(a.getMFragmens().get(1).getMAdapter().getDatas()));
        assertEquals(List.of("大堂卫生检查"), titles(a.getMFragmens().get(2).getMAdapter().getDatas()));

        TextView publish = a.findViewById(R.id.txt_end);
        assertEquals(View.VISIBLE, publish.getVisibility());
        // A store that is not open stops the publish screen.
        stub.server.state().org(11).put("status", "停业整顿");
        click(publish);
        await(() -> lastToast().contains("暂不能发布任务"));
        // No screen was started by the refused click.
        assertNull(nextStarted(a));
        // With the status restored the same button starts the publish screen, which is waited for
        // rather than read at once.
        stub.server.state().org(11).put("status", "营业中");
        click(publish);
        assertEquals(PublishTaskActivity.class.getName(), awaitStarted(a).getComponent().getClassName());
    }

    @Test
    public void storeStaffGetNoPublishButton() throws Exception {
        // A staff member of the store itself (manType 0).
        stub.server.state().user(2).getJSONArray("roles").getJSONObject(0).put("orgId", 11);
        AppTestSupport.loginAs(stub.server, "staff");
        MyPublishActivity2 a = open(MyPublishActivity2.class, new Intent(RuntimeEnvironment.getApplication(), MyPublishActivity2.class));
        // The check is exact: the button is INVISIBLE for this role, and GONE would fail it.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.txt_end).getVisibility());
    }

    // ---- task feed ----

    @Test
    public void taskFeedStatusTabsMineToggesAndSearch() throws Exception {
        AppTestSupport.loginAs(stub.server, "manager");
        TaskActivity a = open(TaskActivity.class, new Intent(RuntimeEnvironment.getApplication(), TaskActivity.class));
        // Each list check below waits for both the expected size and no request in flight, so the
        // list read is the settled one.
        await(() -> a.getMAdapter().getDatas() != null && !a.isRequesting());
        // The feed opens on all four tasks the manager can see.
        assertEquals(List.of("年度消防演练", "消防器材月度检查", "前台交接班记录", "季度服务培训"), titles(a.getMAdapter().getDatas()));
        // tv_in_my narrows to one task, tv_my_re to three, tv_complete to the done one,
        // tv_task_waiting back to three.
        click(a.findViewById(R.id.tv_in_my));
        await(() -> a.getMAdapter().getDatas().size() == 1 && !a.isRequesting());
        assertEquals(List.of("季度服务培训"), titles(a.getMAdapter().getDatas()));
        click(a.findViewById(R.id.tv_my_re));
        await(() -> a.getMAdapter().getDatas().size() == 3 && !a.isRequesting());
        assertEquals(List.of("年度消防演练", "消防器材月度检查", "前台交接班记录"), titles(a.getMAdapter().getDatas()));
        click(a.findViewById(R.id.tv_complete));
        await(() -> a.getMAdapter().getDatas().size() == 1 && !a.isRequesting());
        assertEquals(List.of("大堂卫生检查"), titles(a.getMAdapter().getDatas()));
        click(a.findViewById(R.id.tv_task_waiting));
        await(() -> a.getMAdapter().getDatas().size() == 3 && !a.isRequesting());
        ((EditText) a.findViewById(R.id.edt_search)).setText("消防");
        // The typed keyword then cuts the waiting list from three to two.
        click(a.findViewById(R.id.btn_search));
        await(() -> a.getMAdapter().getDatas().size() == 2 && !a.isRequesting());
        assertEquals(List.of("年度消防演练", "消防器材月度检查"), titles(a.getMAdapter().getDatas()));
    }

    // ---- tasks of a panel category ----

    @Test
    public void panelCategoryListsItsTasks() throws Exception {
        AppTestSupport.loginAs(stub.server, "manager");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskCategoryActivity.class);
        // The two extras pick the category whose tasks the hosted fragment lists.
        intent.putExtra("type", 1);
        intent.putExtra("taskType", 2);
        TaskCategoryActivity a = open(TaskCategoryActivity.class, intent);
        // The list lives in a fragment in fl_fragment_container, fetched from the fragment
        // manager.
        BaseTaskFragment f = (BaseTaskFragment) a.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
        await(() -> f.getMAdapter().getDatas() != null && !f.isRequesting());
        assertEquals(List.of("消防器材月度检查"), titles(f.getMAdapter().getDatas()));
    }

    // ---- detail and completing with photos ----

    /** A photo file, named as the picker names its results (a file URI from Android 10 on). */
    private static String photo(String name) throws Exception {
        // Writes a real 64×48 PNG into the cache dir, so code reading the file finds an image.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", file);
        // From API 29 the result is a file URI string, before that a plain absolute path.
        return Build.VERSION.SDK_INT >= 29 ? Uri.fromFile(file).toString() : file.getAbsolutePath();
    }

    private static Intent pickerResult(String... paths) {
        // Shapes the picker's reply: an ArrayList of paths under select_result.
        return new Intent().putStringArrayListExtra("select_result", new ArrayList<>(List.of(paths)));
    }

    @Test
    public void completingATaskWithCameraPhotosUploadsThemAndShowsTheResult() throws Exception {
        AppTestSupport.loginAs(stub.server, "staff");
        TaskDetailActivity a = open(TaskDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), TaskDetailActivity.class)
                .putExtra(TaskDetailActivity.Companion.getEXTRA_TASK_ID(), 1L));
        // Waits for the loaded title before checking the rest of the screen.
        await(() -> shown(a.getWindow().getDecorView()).contains("消防器材月度检查"));
        assertTrue(shown(a.getWindow().getDecorView()).contains("注：请拍摄灭火器压力表"));
        // The staff member executes task 1, so the completion form shows.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_edit_container).getVisibility());

        ((EditText) a.findViewById(R.id.edt_content_complete)).setText("压力正常");
        // The task needs evidence: no photo, no confirmation.
        click(a.findViewById(R.id.tv_confirm));
        assertEquals("请至少上传一张图片", lastToast());

        // Two camera results, one photo each, are fed straight into onActivityResult as the picker
        // would return them.
        a.onActivityResult(BaseCameraActivity.CompanionObject.getCODE_CAMERA(), Activity.RESULT_OK, pickerResult(photo("c1.png")));
        a.onActivityResult(BaseCameraActivity.CompanionObject.getCODE_CAMERA(), Activity.RESULT_OK, pickerResult(photo("c2.png")));
        click(a.findViewById(R.id.tv_confirm));
        // Confirming opens a confirmation dialog, whose own button sends the completion.
        click(shownDialog(com.landemex.aihotellib.alert.CommonConfirmDialog.class).findViewById(R.id.tv_confirm));
        await(a::isFinishing);
        assertEquals(TaskResultActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        // Execution 11 of task 1 is now status 10 (待验收), with the typed comment and two
        // comma-joined file paths.
        JSONObject mine = execution(stub.server.state(), 1, 11);
        assertEquals(10, mine.getIntValue("status"));
        assertEquals("压力正常", mine.getString("comments"));
        assertEquals(2, mine.getString("file").split(",").length);
        assertTrue(a.isFinishing());
    }

    @Test
    public void detailOpensItsPicturesAndGuide() throws Exception {
        AppTestSupport.loginAs(stub.server, "manager");
        // Giving task 1 a guide id gives the guide link something to open.
        stub.server.state().task(1).put("guideId", 1);
        TaskDetailActivity a = open(TaskDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), TaskDetailActivity.class)
                .putExtra(TaskDetailActivity.Companion.getEXTRA_TASK_ID(), 1L));
        await(() -> shown(a.getWindow().getDecorView()).contains("消防器材月度检查"));
        // The manager sees no completion form on task 1.
        assertEquals(View.GONE, a.findViewById(R.id.ll_edit_container).getVisibility());
        // The first picture in the container opens the picture viewer.
        click(((ViewGroup) a.findViewById(R.id.fl_image_container)).getChildAt(0));
        assertEquals(com.landemex.main.activity.LookPicActivity.class.getName(),
                nextStarted(a).getComponent().getClassName());
        click(a.findViewById(R.id.tv_open_guide));
        assertEquals(com.landemex.main.activity.TaskGuildActivity.class.getName(),
                nextStarted(a).getComponent().getClassName());
    }

    // ---- forward ----

    @Test
    public void forwardingATaskToAnotherPosition() throws Exception {
        AppTestSupport.loginAs(stub.server, "manager");
        TaskDetailActivity detail = open(TaskDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), TaskDetailActivity.class)
                .putExtra(TaskDetailActivity.Companion.getEXTRA_TASK_ID(), 2L));
        // Waits for the forward button, which shows only after the detail has loaded.
        await(() -> detail.findViewById(R.id.tv_duplicate).getVisibility() == View.VISIBLE);
        click(detail.findViewById(R.id.tv_duplicate));
        ChooseExecuteActivity chooser = openNext(detail, ChooseExecuteActivity.class);
        // The title marks the chooser's forward mode.
        assertEquals("选择转派执行人", ((TextView) chooser.findViewById(R.id.txt_center)).getText().toString());
        checkPosition(chooser, "客房主管");
        click(chooser.findViewById(R.id.tv_confirm));
        // The forward request has run by the time the dispatch dialog shows: execution 21 of task
        // 2 now belongs to employee 1003.
        await(() -> latestDialog() instanceof DispatchDialog && latestDialog().isShowing());
        assertEquals(1003, execution(stub.server.state(), 2, 21).getLongValue("empId"));
        click(shownDialog(DispatchDialog.class).findViewById(R.id.tv_confirm));
        // Confirming the dialog returns RESULT_OK and closes the chooser.
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void forwardIsOfferedOnlyToAStoreManagerExecutingAnOpenTask() throws Exception {
        AppTestSupport.loginAs(stub.server, "staff");
        TaskDetailActivity staff = open(TaskDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), TaskDetailActivity.class)
                .putExtra(TaskDetailActivity.Companion.getEXTRA_TASK_ID(), 1L));
        await(() -> staff.findViewById(R.id.ll_edit_container).getVisibility() == View.VISIBLE);
        // The staff member, though executing task 1, gets no forward button.
        assertEquals(View.GONE, staff.findViewById(R.id.tv_duplicate).getVisibility());

        // The same test logs the manager in next, replacing the staff login.
        AppTestSupport.loginAs(stub.server, "manager");
        // Task 4 is on hold, so the manager sees neither the form nor forward.
        TaskDetailActivity onHold = open(TaskDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), TaskDetailActivity.class)
                .putExtra(TaskDetailActivity.Companion.getEXTRA_TASK_ID(), 4L));
        await(() -> shown(onHold.getWindow().getDecorView()).contains("客房设施报修跟进"));
        assertEquals(View.GONE, onHold.findViewById(R.id.ll_edit_container).getVisibility());
        // != VISIBLE accepts both GONE and INVISIBLE.
        assertTrue(onHold.findViewById(R.id.tv_duplicate).getVisibility() != View.VISIBLE);
    }

    // ---- executions and acceptance ----

    @Test
    public void thePublisherPassesAnExecutionAndGoesBackHome() throws Exception {
        AppTestSupport.loginAs(stub.server, "manager");
        TaskDetailActivity detail = open(TaskDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), TaskDetailActivity.class)
                .putExtra(TaskDetailActivity.Companion.getEXTRA_TASK_ID(), 1L));
        await(() -> shown(detail.getWindow().getDecorView()).contains("消防器材月度检查"));
        click(detail.findViewById(R.id.open_excute_detail));
        TaskExecuteDetailActivity list = openNext(detail, TaskExecuteDetailActivity.class);
        // Both executors' names show once the execution list has loaded.
        await(() -> shown(list.getWindow().getDecorView()).contains("赵敏"));
        assertTrue(shown(list.getWindow().getDecorView()).contains("李娜"));
        // Only visible pass buttons are counted; exactly one execution is offered for acceptance.
        List<TextView> pass = find(list.getWindow().getDecorView(), TextView.class,
                t -> t.getId() == R.id.tv_pass && t.isShown());
        assertEquals(1, pass.size());
        click(pass.get(0));
        click(shownDialog(com.landemex.aihotellib.alert.CommonConfirmDialog.class).findViewById(R.id.tv_confirm));
        // The result screen is started after the pass request, so it is waited for.
        Intent toResult = awaitStarted(list);
        assertEquals(TaskPassResultActivity.class.getName(), toResult.getComponent().getClassName());
        TaskPassResultActivity result = open(TaskPassResultActivity.class, toResult);
        // Execution 12 of task 1 is now status 20 (完成), and the result screen is told it
        // succeeded.
        assertEquals(20, execution(stub.server.state(), 1, 12).getIntValue("status"));
        assertTrue(result.getIntent().getBooleanExtra("isSuccess", false));
        click(result.findViewById(R.id.tv_back_home));
        // Back home starts the main screen.
        assertEquals(MainActivity.class.getName(), nextStarted(result).getComponent().getClassName());
    }

    // ---- publish, choosing executors ----

    private PublishTaskActivity openPublish() {
        PublishTaskActivity a = open(PublishTaskActivity.class, new Intent(RuntimeEnvironment.getApplication(), PublishTaskActivity.class));
        // The screen is ready once its tag strip shows the 任务类型 tag.
        await(() -> shown(a.findViewById(R.id.ll_task_tags)).contains("任务类型"));
        return a;
    }

    /** Chooses an executor as a user does: the group list, the store's people tree, the person in it. */
    private void chooseInStore(PublishTaskActivity publish, String name) {
        click(publish.findViewById(R.id.add_execute_people));
        // The add button opens the group list, where the store row leads on to the people tree.
        TaskTagGroupActivity groups = openNext(publish, TaskTagGroupActivity.class);
        await(() -> shown(groups.getWindow().getDecorView()).contains("西湖店"));
        assertTrue(shown(groups.getWindow().getDecorView()).contains("全部店长"));
        tapRow(groups.getWindow().getDecorView(), "西湖店");
        // The group list starts the chooser for a result, so the intent comes from the for-result
        // queue and the chooser is built by hand.
        Intent toChooser = shadowOf(groups).getNextStartedActivityForResult().intent;
        ChooseExecuteActivity chooser = open(ChooseExecuteActivity.class, toChooser);
        assertEquals("选择执行人", ((TextView) chooser.findViewById(R.id.txt_center)).getText().toString());
        // The person (李娜 and 刘洋 are 前台接待, 前厅部) is picked from the tree, opened branch by branch.
        View root = chooser.getWindow().getDecorView();
        // Waits for the store's root node before opening branches.
        await(() -> !find(root, TaskExecuteTreeView.class, t -> "西湖店".equals(t.getCurrentData().getName())).isEmpty());
        for (String branch : new String[]{"西湖店", "前厅部"}) {
            TaskExecuteTreeView node = find(root, TaskExecuteTreeView.class,
                    t -> t.isShown() && branch.equals(t.getCurrentData().getName())).get(0);
            // Branches open in order, store then department, and a node already open is not tapped
            // again.
            if (!node.isExpending()) click(node.getItemView());
        }
        TaskExecutePositionView position = find(root, TaskExecutePositionView.class,
                v -> v.isShown() && "前台接待".equals(v.getCurrentData().getPosName())).get(0);
        // The position row is opened the same way to show its people.
        if (!position.isExpending()) click(position.getItemView());
        List<com.landemex.main.view.TaskExecuteUserView> users = find(root,
                com.landemex.main.view.TaskExecuteUserView.class, u -> u.isShown() && AppTestSupport.texts(u).contains(name));
        // Exactly one visible user view may hold the name; its first child takes the tap.
        assertEquals(1, users.size());
        click(users.get(0).getChildAt(0));
        // The pick travels back with the executor request code.
        confirmBack(chooser, toChooser, groups, publish, PublishTaskActivity.Companion.getEXECUTE_REQUEST_CODE());
    }

    /** Confirms the picker; its answer goes back through the group list to the publish screen, as the app hands it on. */
    private static void confirmBack(Activity picker, Intent toPicker, TaskTagGroupActivity groups, PublishTaskActivity publish, int requestCode) {
        // Robolectric does not pass results between separately built activities, so each hop below
        // is delivered by hand.
        click(picker.findViewById(R.id.tv_confirm));
        assertTrue(picker.isFinishing());
        // The group list receives the picker's result and must then finish with its own.
        shadowOf(groups).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(groups.isFinishing());
        // The group list's result reaches the publish screen under the caller's request code.
        publish.onActivityResult(requestCode, shadowOf(groups).getResultCode(), shadowOf(groups).getResultIntent());
    }

    @Test
    public void publishingATaskWithTagsExecutorsAndPictures() throws Exception {
        AppTestSupport.loginAs(stub.server, "manager");
        // The task count before publishing, to prove exactly one task is added.
        int before = stub.server.state().tasks.size();
        PublishTaskActivity a = openPublish();
        ((EditText) a.findViewById(R.id.edt_task_title)).setText("夜审抽查");
        ((EditText) a.findViewById(R.id.edt_task_content)).setText("抽查夜审报表");
        chooseInStore(a, "李娜");
        // Tags: 任务类型 from its single-choice dialog, 截止时间 from the date picker (tomorrow).
        ViewGroup tags = a.findViewById(R.id.ll_task_tags);
        // The first tag opens the single-choice dialog; 培训 is chosen, which the server stores as
        // taskType 3.
        click(tags.getChildAt(0));
        tapRow(shownDialog(com.landemex.main.alert.CommonTaskSingleDialog.class).getWindow().getDecorView(), "培训");
        // The second tag opens the date picker, set to tomorrow.
        click(tags.getChildAt(1));
        Dialog date = shownDialog(com.landemex.main.alert.DatePickerDialog.class);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        ((DatePicker) date.findViewById(R.id.dp_date_picker)).updateDate(tomorrow.get(Calendar.YEAR),
                tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        click(date.findViewById(R.id.tv_confirm));
        // A picture from the album.
        a.onActivityResult(BaseCameraActivity.CompanionObject.getCODE_ALBUM(), Activity.RESULT_OK, pickerResult(photo("p1.png")));

        click(a.findViewById(R.id.txt_publish));
        try {
            await(a::isFinishing);
        } catch (AssertionError e) {
            throw new AssertionError("publish stopped: " + lastToast(), e);
        }
        State st = stub.server.state();
        assertEquals(before + 1, st.tasks.size());
        // The new task is the last one appended to the server's list.
        JSONObject task = st.tasks.get(st.tasks.size() - 1);
        assertEquals("夜审抽查", task.getString("title"));
        assertEquals(3, task.getIntValue("taskType"));
        // The picture was uploaded first, so the task's file field holds a path.
        assertTrue(task.getString("file").contains("/"));
        List<Long> execs = new ArrayList<>();
        for (Object o : task.getJSONArray("executions")) execs.add(((JSONObject) o).getLongValue("empId"));
        // Only employee 1002, the one picked, executes the task.
        assertEquals(List.of(1002L), execs);

        // The lists then show it: the staff member's to-do tab.
        AppTestSupport.loginAs(stub.server, "staff");
        MyTaskActivity2 mine = openMyTasks();
        assertEquals("夜审抽查", titles(mine.getMFragmens().get(0).getMAdapter().getDatas()).get(0));
    }

    @Test
    public void aPublishWithoutTitleContentOrExecutorIsStopped() throws Exception {
        AppTestSupport.loginAs(stub.server, "manager");
        int before = stub.server.state().tasks.size();
        PublishTaskActivity a = openPublish();
        View publish = a.findViewById(R.id.txt_publish);
        // Validation runs in order: title, then description, then executor; each click reports the
        // first missing one.
        click(publish);
        assertEquals("请输入标题", lastToast());
        ((EditText) a.findViewById(R.id.edt_task_title)).setText("夜审抽查");
        click(publish);
        assertEquals("请输入任务描述", lastToast());
        ((EditText) a.findViewById(R.id.edt_task_content)).setText("抽查夜审报表");
        click(publish);
        assertEquals("请选择执行人", lastToast());
        // A second of looper time shows no request went out: the task count is unchanged and the
        // screen stays open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(before, stub.server.state().tasks.size());
        assertFalse(a.isFinishing());
    }

    /** Chooses the whole 前台小组 as copy recipients. */
    private void chooseCcGroup(PublishTaskActivity publish) {
        click(publish.findViewById(R.id.iv_add_duplicate));
        TaskTagGroupActivity groups = openNext(publish, TaskTagGroupActivity.class);
        // The group list's title marks the copy-recipient mode.
        assertEquals("选择抄送人分组", ((TextView) groups.findViewById(R.id.txt_center)).getText().toString());
        await(() -> shown(groups.getWindow().getDecorView()).contains("前台小组"));
        tapRow(groups.getWindow().getDecorView(), "前台小组");
        // The group detail is opened for a result, with the only-human extra set to true.
        Intent toGroup = shadowOf(groups).getNextStartedActivityForResult().intent;
        assertTrue(toGroup.getBooleanExtra(ChooseExecuteActivity.Companion.getExtraOnlyHuman(), false));
        TaskGroupTagDetailActivity detail = open(TaskGroupTagDetailActivity.class, toGroup);
        await(() -> String.join(" ", shown(detail.getWindow().getDecorView())).contains("前台接待"));
        // Select all, then confirm through the same result chain with the copy request code.
        click(detail.findViewById(R.id.tv_all_selected));
        confirmBack(detail, toGroup, groups, publish, PublishTaskActivity.Companion.getDULICATE_REQUEST_CODE());
    }

    @Test
    public void ccRecipientsFromACustomGroup() throws Exception {
        AppTestSupport.loginAs(stub.server, "manager");
        PublishTaskActivity publish = openPublish();
        chooseCcGroup(publish);
        // The whole group arrives as a single duplicator entry, position 303.
        assertEquals(1, publish.getTaskNetInfo().duplicators.size());
        assertEquals(303L, publish.getTaskNetInfo().duplicators.get(0).posId);
    }

    @Test
    public void reopeningThePickerKeepsTheEarlierPick() throws Exception {
        AppTestSupport.loginAs(stub.server, "manager");
        PublishTaskActivity a = openPublish();
        // Opening the picker a second time keeps the first pick, so both people end up chosen.
        chooseInStore(a, "李娜");
        chooseInStore(a, "刘洋");
        List<Long> picked = new ArrayList<>();
        for (TaskExecutePositionNetInfo pos : a.getTaskNetInfo().executors) {
            for (com.landemex.main.model.TaskExecuteUserInfo u : pos.employees) picked.add(u.getEmpId());
        }
        // Natural ordering, so the comparison does not depend on tree order.
        picked.sort(null);
        assertEquals(List.of(1002L, 1006L), picked);
    }

    @Test
    public void clearedStripsSendNobody() throws Exception {
        AppTestSupport.loginAs(stub.server, "manager");
        int before = stub.server.state().tasks.size();
        PublishTaskActivity a = openPublish();
        ((EditText) a.findViewById(R.id.edt_task_title)).setText("夜审抽查");
        ((EditText) a.findViewById(R.id.edt_task_content)).setText("抽查夜审报表");
        chooseInStore(a, "李娜");
        chooseCcGroup(a);
        // Each strip's clear button empties it; publishing then stops at the executor check.
        click(a.findViewById(R.id.tecv_execute_user).findViewById(R.id.tv_clear_execute));
        click(a.findViewById(R.id.tecv_duplicate_user).findViewById(R.id.tv_clear_execute));
        click(a.findViewById(R.id.txt_publish));
        assertEquals("请选择执行人", lastToast());
        // Clearing the copy strip leaves duplicators null rather than empty.
        assertNull(a.getTaskNetInfo().duplicators);
        // No task reached the server.
        assertEquals(before, stub.server.state().tasks.size());
    }
}
