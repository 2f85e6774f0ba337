/*
 * Follows questionnaire links from a bare activity, builds the started screens with Robolectric
 * and acts on them by shown text, logged in as manager on the stub server. follow reads the intent
 * a link started, openList and openDetail build and settle the two screens, and find and tap walk
 * the view tree to locate a text and click its nearest clickable ancestor. The submit test keeps
 * the list open while answering, then checks both the answer stored on the server and the tab
 * counts of that same list. Trees are laid out at 1080 by 1920 before searching, so lists and
 * dialogs have created their rows.
 */
package com.landemex.main.questionnaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.landemex.aihotellib.alert.CommonConfirmDialog;
import com.landemex.main.AppTestSupport;
import com.landemex.main.R;
import com.landemex.main.StubServerRule;
import com.landemex.main.alert.QuestionnaireEvaDailog;
import com.landemex.main.linkto.LinkToUtils;
import com.landemex.main.view.ViewPagerIndicator;
import com.landemex.main.web.ATitleWebViewActivity;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The questionnaire list and answering one, reached through their links. */
@RunWith(RobolectricTestRunner.class)
public class QuestionnaireJobsTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Before
    public void login() throws Exception {
        AppTestSupport.loginAs(stub.server, "manager");
    }

    /**
     * A fresh caller per call, so getNextStartedActivity returns only what this link started, or
     * null if it started nothing.
     */
    private Intent follow(String link) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        LinkToUtils.openLink(caller, Uri.parse(link));
        return shadowOf(caller).getNextStartedActivity();
    }

    private static void layout(View root) {
        // A fixed 1080 by 1920 layout makes RecyclerViews and dialogs create their row views;
        // without it find sees no rows.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** The shown TextView with this text. */
    private static TextView find(View view, String text) {
        // Matches the exact text, depth first in child order, so the first match in tree order
        // wins; visibility is not checked here.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the text as a user does: the nearest view around it that takes clicks. */
    private static void tap(View root, String text) {
        View v = find(root, text);
        // On a miss the message lists every text that is shown, which makes a wrong label easy to
        // spot.
        assertNotNull(text + " not shown in " + AppTestSupport.texts(root), v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        // Clicks the ancestor reached by the loop above, so tapping a label inside a row clicks
        // the row; if no view up the tree has a listener, the walk ends in an exception at the
        // top.
        v.performClick();
    }

    private static List<String> labels(Activity list) {
        // Tab labels carry each status's count in parentheses, e.g. "待考评(1)".
        return AppTestSupport.texts(list.findViewById(R.id.vpi_indicator));
    }

    private QuestionnaireActivity openList() {
        Intent intent = follow("aihotel://m.app.example/questionnaire/questionnaire");
        assertEquals(QuestionnaireActivity.class.getName(), intent.getComponent().getClassName());
        QuestionnaireActivity list = Robolectric.buildActivity(QuestionnaireActivity.class, intent).setup().get();
        // Advances the main looper 300 ms so that delayed posts for the first load and tab setup
        // have run before the test reads the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return list;
    }

    private QuestionnaireDetailActivity openDetail(long id) {
        Intent intent = follow("aihotel://m.app.example/questionnaire/questionaireDetail?id=" + id);
        QuestionnaireDetailActivity detail = Robolectric.buildActivity(QuestionnaireDetailActivity.class, intent).setup().get();
        TextView title = detail.findViewById(R.id.tv_title);
        // An empty title means the questionnaire has not arrived yet; layout follows so the
        // question rows exist for find.
        StubServerRule.waitUntil(() -> title.getText().length() > 0);
        layout(detail.getWindow().getDecorView());
        return detail;
    }

    @Test
    public void theListCountsEachStatusInItsTabAndATapOpensTheQuestionnaire() {
        QuestionnaireActivity list = openList();
        // The seed gives one questionnaire per status, so each tab counts 1.
        StubServerRule.waitUntil(() -> labels(list).containsAll(List.of("待考评(1)", "已考评(1)", "已结束(1)")));

        layout(list.getWindow().getDecorView());
        // Climbs from the title to the RecyclerView's direct child, the whole row, so 进行中 is
        // checked within that row only.
        View row = find(list.getWindow().getDecorView(), "月度服务质量考评");
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (View) row.getParent();
        assertTrue(AppTestSupport.texts(row).toString(), AppTestSupport.texts(row).contains("进行中"));
        tap(list.getWindow().getDecorView(), "月度服务质量考评");
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(QuestionnaireDetailActivity.class.getName(), next.getComponent().getClassName());
        // The id travels as a long extra questionId; the default 0 would mean it is missing.
        assertEquals(1L, next.getLongExtra("questionId", 0));
    }

    @Test
    public void answeringAQuestionnaireSubmitsItAndTheListMovesIt() {
        QuestionnaireActivity list = openList();
        // The list stays open so its counts can be checked again after the detail submits.
        StubServerRule.waitUntil(() -> labels(list).contains("待考评(1)"));
        QuestionnaireDetailActivity detail = openDetail(1);
        View root = detail.getWindow().getDecorView();

        // the attachment opens in the PDF viewer page
        tap(root, "考评说明.pdf");
        Intent viewer = shadowOf(detail).getNextStartedActivity();
        assertEquals(ATitleWebViewActivity.class.getName(), viewer.getComponent().getClassName());
        // Only the end of the URL is checked, since the host comes from the stub server.
        assertTrue(viewer.getStringExtra("url"), viewer.getStringExtra("url").endsWith("/files/release-notes.pdf"));

        // whom to evaluate, chosen in the dialog
        tap(root, "请选择被考评人");
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser instanceof QuestionnaireEvaDailog);
        // The dialog is laid out before find so its person rows exist.
        layout(chooser.getWindow().getDecorView());
        tap(chooser.getWindow().getDecorView(), "刘洋");
        assertEquals("刘洋", ((TextView) detail.findViewById(R.id.tv_quesed_user)).getText().toString());

        // Answers question 11 with 优秀 and question 12 with 熟练; the stored choices below map 11 to
        // 111 and 12 to 121, and question 13 takes the free text.
        tap(root, "优秀");
        tap(root, "熟练");
        ((EditText) detail.findViewById(R.id.edt_input_option)).setText("多做培训");
        // Submitting first shows a CommonConfirmDialog; the answer is sent only from its
        // tv_confirm, after which the detail finishes.
        detail.findViewById(R.id.tv_bottom_bar).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof CommonConfirmDialog);
        confirm.findViewById(com.landemex.aihotellib.R.id.tv_confirm).performClick();
        StubServerRule.waitUntil(detail::isFinishing);

        List<JSONObject> answers = stub.server.state().answers;
        // The last stored answer is the one just sent.
        JSONObject answer = answers.get(answers.size() - 1);
        assertEquals(1L, answer.getLongValue("questionnaireId"));
        // Choosing 刘洋 in the dialog must send employee id 1006.
        assertEquals(1006L, answer.getLongValue("evaluatedEmpId"));
        assertEquals(111L, answer.getJSONObject("choices").getLongValue("11"));
        assertEquals(121L, answer.getJSONObject("choices").getLongValue("12"));
        assertEquals("多做培训", answer.getJSONObject("texts").getString("13"));
        // The score sent with the answer is compared with a 0.001 tolerance, as it is a double.
        assertEquals(20.0, answer.getDoubleValue("scoring"), 0.001);

        // Lets the list's delayed posts run so that it reloads: pending drops from 1 to 0 and
        // evaluated rises from 1 to 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        StubServerRule.waitUntil(() -> labels(list).containsAll(List.of("待考评(0)", "已考评(2)")));
    }

    @Test
    public void aRequiredQuestionLeftUnansweredIsNotSubmitted() {
        QuestionnaireDetailActivity detail = openDetail(1);
        View root = detail.getWindow().getDecorView();
        tap(root, "请选择被考评人");
        Dialog chooser = ShadowDialog.getLatestDialog();
        layout(chooser.getWindow().getDecorView());
        tap(chooser.getWindow().getDecorView(), "李娜");
        tap(root, "优秀"); // question 2 (fore == 1) stays unanswered
        // Counted before submitting, so any answer stored by mistake shows up as a change in size.
        int before = stub.server.state().answers.size();

        detail.findViewById(R.id.tv_bottom_bar).performClick();
        // Runs pending main-thread work so that the validation result exists before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // No confirm dialog means validation stopped the submit before asking.
        assertFalse(ShadowDialog.getLatestDialog() instanceof CommonConfirmDialog);
        // The app's toast carries its own view, so the text is read from its toast_tv.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(com.landemex.aihotellib.R.id.toast_tv);
        // The message numbers questions from 1, so index 1 is reported as question 2.
        assertEquals("请选择问卷的第2题", toast.getText().toString());
        assertFalse(detail.isFinishing());
        assertEquals(before, stub.server.state().answers.size());
    }
}
