/*
 * Handles JPush broadcast intents by branching on the intent action: registration and
 * custom-message broadcasts are only logged, a received notification has its title, alert and
 * extra strings logged, and a tapped notification is turned into a deep link that is opened. The
 * opening path reads the JSON extra, takes its "linkTo" value, wraps web links in the app's own
 * URI scheme, and starts whatever activity handles that URI.
 */
package com.landemex.jpushlib

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import cn.jpush.android.helper.Logger
import java.net.URLEncoder
import org.json.JSONObject

class AHJPushMessageReceiver:BroadcastReceiver() {
    val TAG = "MyReceiver"
    var nm: NotificationManager? = null
    override fun onReceive(context: Context, intent: Intent?) {
        if (nm == null) {
            nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        }
        // The bundle and action stay null when the intent is null, so no branch below matches and
        // nothing happens.
        var bundle = intent?.extras
        val action =  intent?.action
        // Actions other than these four strings fall through the when and are ignored.
        when (action) {
            "cn.jpush.android.intent.REGISTRATION" -> {//接收Registration Id消息
                Logger.d(TAG, "JPush 用户注册成功")

            }
            "cn.jpush.android.intent.MESSAGE_RECEIVED" -> {//接收自定义消息
                Logger.d(TAG, "接受到推送下来的自定义消息")

            }
            "cn.jpush.android.intent.NOTIFICATION_RECEIVED" -> {//接收通知消息
                Logger.d(TAG, "接受到推送下来的通知")
                receivingNotification(context, bundle)
            }
            "cn.jpush.android.intent.NOTIFICATION_OPENED" -> {//用户点击打开通知
                Logger.d(TAG, "用户点击打开了通知")
                openNotification(context, bundle)
            }
        }

    }

    /**
     * 接收到消息
     */
    private fun receivingNotification(context: Context, bundle: Bundle?) {
        val title = bundle?.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE")
        // A missing bundle, title, alert or extra is logged as null rather than stopping this
        // method.
        Logger.d(TAG, " title : ${title}")
        val message = bundle?.getString("cn.jpush.android.ALERT")
        Logger.d(TAG, "message : ${message}")
        val extras = bundle?.getString("cn.jpush.android.EXTRA")
        Logger.d(TAG, "extras : ${extras}")
    }

    /**
     * 用户点击打开通知栏
     */
    private fun openNotification(context: Context, bundle: Bundle?) {
        // A missing extra leaves this null, so the JSONObject constructor throws inside the try
        // and nothing is opened.
        val extras = bundle?.getString("cn.jpush.android.EXTRA")

        try {
           val json = JSONObject(extras)
            // optString yields an empty string when "linkTo" is absent, so that value goes on to
            // be parsed as an empty URI.
            var toUrl =json.optString("linkTo")
            // The prefix test also matches "https" links; such a link is URL-encoded and carried
            // as the url query parameter of the app's own scheme, so an in-app page opens it
            // instead of the link being launched directly.
            if (toUrl.startsWith("http")) {
                toUrl = "aihotel://m.app.example/web/h5?url=" + URLEncoder.encode(toUrl)
            }

            val intent = Intent()
            val uri = Uri.parse(toUrl)
            intent.data = uri
            // A receiver's context is not an activity, so the new-task flag is needed for
            // startActivity to be allowed here.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
