/*
 * Builds an ongoing, non-cancelable notification that shows a custom RemoteViews layout and opens
 * the given PendingIntent when tapped. On Android O and later it first makes sure the
 * high-importance channel exists. Every path then targets that same channel id. The method only
 * returns the Notification; it does not post it.
 */
package com.landemex.aihotellib.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.landemex.aihotellib.R

object NotificationHelper {

    fun buildNotification(context: Context, pendingIntent: PendingIntent): Notification {
        val notificationManager =
            context.getSystemService("notification") as NotificationManager
        val builder: NotificationCompat.Builder
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created only when the manager has none with this id. Later calls
            // reuse the stored channel, so editing the settings below does not change a channel
            // that already exists on the device.
            if (notificationManager.getNotificationChannel("IBC_SERVICE_CHANNEL_1") == null) {
                val notificationChannel = NotificationChannel(
                    "IBC_SERVICE_CHANNEL_1",
                    "IBC_SERVICE_CHANNEL",
                    NotificationManager.IMPORTANCE_HIGH
                )
                notificationChannel.description = "IBC_SERVICE_CHANNEL_SHOW"
                notificationChannel.setShowBadge(true)
                notificationChannel.enableLights(true)
                notificationChannel.enableVibration(false)
                notificationChannel.enableLights(false)
                notificationManager.createNotificationChannel(notificationChannel)
            }
            builder = NotificationCompat.Builder(
                context, "IBC_SERVICE_CHANNEL_1"
            )
        } else {
            // Below O the channel id is still passed, but NotificationCompat ignores it on those
            // versions.
            builder = NotificationCompat.Builder(
                context, "IBC_SERVICE_CHANNEL_1"
            )
        }
        val remoteViews = RemoteViews(
            context.packageName,
            R.layout.layout_notification_download
        )
        // The content text and ticker use the same escaped string.
        builder.setContentText("\u6b63\u5728\u4e0b\u8f7d...")
        builder.setSmallIcon(R.mipmap.icon_main_laucher)
        builder.setContentTitle(context.getString(R.string.app_name))
        builder.priority = 4
        builder.setAutoCancel(false)
        // Ongoing plus no auto-cancel keeps the notification shown until it is cancelled in code.
        builder.setOngoing(true)
        builder.setContentIntent(pendingIntent)
        builder.setContent(remoteViews)
        builder.setChannelId("IBC_SERVICE_CHANNEL_1")
        builder.setTicker("\u6b63\u5728\u4e0b\u8f7d...")
        builder.setNumber(1)
        builder.setVibrate(longArrayOf(0L))
        val notification = builder.build()
        // Clearing sound and vibrate on the built object drops any values set on the builder, so
        // the result stays silent on versions that read these fields.
        notification.sound = null
        notification.vibrate = null
        return notification
    }

}
