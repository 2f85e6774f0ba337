/*
 * Routes an in-app link to the screen it names. Any link beginning with "http" goes straight to
 * the web view. Every other link is split into its path and a parameter map. Only when a non-empty
 * token is stored is the path matched against the AH_PATH table to build an Intent, with ids and
 * flags taken from the parameters; without a token the login screen opens instead. The three
 * static link strings use paths that AH_PATH lists, so passing them back through openLink reaches
 * those routes.
 */
package com.landemex.main.linkto;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.landemex.aihotellib.utils.AHSharedRefrence;
import com.landemex.aihotellib.utils.UrlUtils;
import com.landemex.main.activity.AnnounceDetailActivity;
import com.landemex.main.activity.HotEventActivity;
import com.landemex.main.activity.HotEventDetailActivity;
import com.landemex.main.activity.MainActivity;
import com.landemex.main.activity.MessageCenterActivity;
import com.landemex.main.approval.activity.ApprovalProcessActivity;
import com.landemex.main.approval.activity.TaskApprovalActivity;
import com.landemex.main.questionnaire.QuestionnaireActivity;
import com.landemex.main.questionnaire.QuestionnaireDetailActivity;
import com.landemex.main.sign.SignActivity;
import com.landemex.main.task.MyPublishActivity2;
import com.landemex.main.task.TaskActivity;
import com.landemex.main.task.TaskDetailActivity;
import com.landemex.main.user.LoginActivity2;
import com.landemex.main.web.AHWebViewActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.net.URLDecoder;
import java.util.Map;

public final class LinkToUtils {

    public static String myTaskLink = "aihotel://m.app.example/task/myTask";
    public static String myPublishLink = "aihotel://m.app.example/task/myPublish";
    public static String taskListLink = "aihotel://m.app.example/task/taskList";

    /**
     * Singleton created in the static block. openLink and the getters are static, so callers do
     * not need it.
     */
    public static final LinkToUtils INSTANCE;

    /**
     * Precondition: linkTo is non-null, since toString() is called first. Each branch starts at
     * most one activity and then returns, so one call opens at most one screen.
     */
    public static final void openLink(Context context, Uri linkTo) {
        String Uri_path;
        Map<String, String> params;
        boolean isTokenEmpty;

        String link = linkTo.toString();
        //h5跳转
        if (StringsKt.startsWith(link, "http", false)) {
            Intent intent = new Intent(context, AHWebViewActivity.class);
            intent.putExtra("url", link);
            context.startActivity(intent);
            return;
        } else {
            Uri_path = linkTo.getPath();
            params = UrlUtils.INSTANCE.URLRequest(linkTo.toString());
            AHSharedRefrence mAHSharedRefrence = AHSharedRefrence.getInstance();
            CharSequence token = mAHSharedRefrence.getToken();
            // A null or empty token skips all routing and falls through to the login screen at the
            // end. Nothing here keeps the link for after login.
            if (token != null) {
                if (token.length() != 0) {
                    isTokenEmpty = false;
                } else {
                    isTokenEmpty = true;
                }

                // Each comparison uses Intrinsics.areEqual, a null-safe equals, and matches whole
                // paths: "/task/approval" matches only TASK_APPROVAL, never APPROVAL_DETAIL's
                // "/approval". A null path matches no entry, and an unmatched path opens nothing.
                if (!isTokenEmpty) {
                    //任务详情
                    if (Intrinsics.areEqual(Uri_path, AH_PATH.TASK_DETAIL.getPath())) {
                        Intent intent = new Intent(context, TaskDetailActivity.class);
                        String taskId = params.get("id");
                        // A missing id becomes 0L. An id that is present but non-numeric makes
                        // Long.parseLong throw NumberFormatException, which is not caught here;
                        // the same holds for every parsed id and type below.
                        intent.putExtra(TaskDetailActivity.Companion.getEXTRA_TASK_ID(), taskId != null ? Long.parseLong(taskId) : 0L);
                        context.startActivity(intent);
                        return;
                    }

                    Intent intent;
                    //任务列表页
                    if (Intrinsics.areEqual(Uri_path, AH_PATH.TASK_LIST.getPath())) {
                        intent = new Intent(context, TaskActivity.class);
                        context.startActivity(intent);
                        return;
                    }
                    //我的发布
                    if (Intrinsics.areEqual(Uri_path, AH_PATH.TASK_USER_PUBLISH.getPath())) {
                        intent = new Intent(context, MyPublishActivity2.class);
                        context.startActivity(intent);
                        return;
                    }
                    //我的任务
                    if (Intrinsics.areEqual(Uri_path, AH_PATH.TASK_USER_TASK.getPath())) {
                        intent = new Intent(context, MainActivity.class);
                        String tabKey = MainActivity.Companion.getExtraChangeIndex();
                        // Opens the main screen on tab index 1 rather than its own activity, using
                        // the extra key that MainActivity exposes.
                        intent.putExtra(tabKey, 1);
                        context.startActivity(intent);
                        return;
                    }
                    //我的签到

                    if (Intrinsics.areEqual(Uri_path, AH_PATH.SIGN_SGIN.getPath())) {
                        intent = new Intent(context, SignActivity.class);
                        context.startActivity(intent);
                        return;
                    }

                    if (Intrinsics.areEqual(Uri_path, AH_PATH.EVENT_HOT.getPath())) {
                        intent = new Intent(context, HotEventActivity.class);
                        context.startActivity(intent);
                        return;
                    }

                    if (Intrinsics.areEqual(Uri_path, AH_PATH.EVENT_DETAIL.getPath())) {
                        intent = new Intent(context, HotEventDetailActivity.class);
                        String eventId = params.get("id");
                        intent.putExtra("eventId", eventId != null ? Long.parseLong(eventId) : 0L);
                        context.startActivity(intent);
                        return;
                    }

                    if (Intrinsics.areEqual(Uri_path, AH_PATH.ANNOUNCE_DETAIL.getPath())) {
                        intent = new Intent(context, AnnounceDetailActivity.class);
                        String announceId = params.get("id");
                        intent.putExtra("annnouceId", announceId != null ? Long.parseLong(announceId) : 0L);
                        context.startActivity(intent);
                        return;
                    }

                    if (Intrinsics.areEqual(Uri_path, AH_PATH.MESSAGE_CENTER.getPath())) {
                        intent = new Intent(context, MessageCenterActivity.class);
                        String type = params.get("type");
                        // type defaults to 0 when absent. title is URL-decoded, so "a%20b" arrives
                        // as "a b", and it stays null when absent.
                        intent.putExtra("type", type != null ? Integer.parseInt(type) : 0);
                        String title = params.get("title");
                        intent.putExtra("title", title != null ? URLDecoder.decode(title) : null);
                        context.startActivity(intent);
                        return;
                    }

                    if (Intrinsics.areEqual(Uri_path, AH_PATH.TASK_APPROVAL.getPath())) {
                        intent = new Intent(context, TaskApprovalActivity.class);
                        String type = params.get("type");
                        // Unlike the other routes, type defaults to 1 here, and the id is passed
                        // on as the raw string instead of being parsed to a number.
                        intent.putExtra("type_extra", type != null ? Integer.parseInt(type) : 1);
                        intent.putExtra("id", params.get("id"));
                        context.startActivity(intent);
                        return;
                    }

                    if (Intrinsics.areEqual(Uri_path, AH_PATH.APPROVAL_DETAIL.getPath())) {
                        intent = new Intent(context, ApprovalProcessActivity.class);
                        String approvalId = params.get("id");
                        intent.putExtra("approval_id_extra", approvalId != null ? Long.parseLong(approvalId) : 0L);
                        context.startActivity(intent);
                        return;
                    }

                    if (Intrinsics.areEqual(Uri_path, AH_PATH.QUESTIONNAIRE.getPath())) {
                        intent = new Intent(context, QuestionnaireActivity.class);
                        context.startActivity(intent);
                        return;
                    }

                    if (Intrinsics.areEqual(Uri_path, AH_PATH.QUESTIONNAIRE_DETAIL.getPath())) {
                        intent = new Intent(context, QuestionnaireDetailActivity.class);
                        String questionId = params.get("id");
                        intent.putExtra("questionId", questionId != null ? Long.parseLong(questionId) : 0L);
                        context.startActivity(intent);
                        return;
                    }

                    if (Intrinsics.areEqual(Uri_path, AH_PATH.WEB_DETAIL.getPath())) {
                        intent = new Intent(context, AHWebViewActivity.class);
                        intent.putExtra("url", URLDecoder.decode(params.get("url")));
                        context.startActivity(intent);
                        return;
                    }
                    // logged in but unknown path: nothing to open
                    return;
                }
            }

            // Reached only when the token is null or empty. Logged-in links with an unmatched path
            // return before this line.
            context.startActivity(new Intent(context, LoginActivity2.class));
        }
    }

    public static final String getMyTaskLink() {
        return myTaskLink;
    }

    public static final String getMyPublishLink() {
        return myPublishLink;
    }

    public static final String getTaskListLink() {
        return taskListLink;
    }

    static {
        INSTANCE = new LinkToUtils();
        myTaskLink = "aihotel://" + String.valueOf("m.app.example") + "/task/myTask";
        myPublishLink = "aihotel://" + String.valueOf("m.app.example") + "/task/myPublish";
        taskListLink = "aihotel://" + String.valueOf("m.app.example") + "/task/taskList";
    }
    /**
     * Route table: linkName is a Chinese label, and path is compared for exact equality with
     * Uri.getPath() in openLink. Each of the fourteen paths has exactly one branch there.
     */
    public enum AH_PATH {
        TASK_DETAIL("任务详情", "/task/taskDetail"),
        TASK_LIST("任务动态", "/task/taskList"),
        TASK_USER_TASK("我的任务", "/task/myTask"),
        TASK_USER_PUBLISH("我的发布", "/task/myPublish"),
        SIGN_SGIN( "签到","/sign/sign"),
        EVENT_HOT("热点事件","/event/hotEvent"),
        EVENT_DETAIL("事件详情","/event/eventDetail"),
        ANNOUNCE_DETAIL("公告详情","/announce/announce"),
        MESSAGE_CENTER("消息中心","/message/message"),
        QUESTIONNAIRE("问卷调查","/questionnaire/questionnaire"),
        /**
         * Links must use this exact spelling of the path segment, since matching is by whole-path
         * equality.
         */
        QUESTIONNAIRE_DETAIL("问卷详情","/questionnaire/questionaireDetail"),
        TASK_APPROVAL("任务审批","/task/approval"),
        /**
         * The only single-segment path. It does not collide with TASK_APPROVAL because whole paths
         * are compared.
         */
        APPROVAL_DETAIL("审批详情","/approval"),
        WEB_DETAIL("H5详情", "/web/h5");


        public final String linkName;
        public final String path;


        AH_PATH(String linkName, String path){
            this.linkName = linkName;
            this.path = path;
        }
        public final String getPath() {
            return path;
        }

        public final String getLinkName(){
            return linkName;
        }

    }
}
