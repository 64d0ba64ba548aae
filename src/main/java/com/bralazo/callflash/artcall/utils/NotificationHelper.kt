/*
 * Posts, and later removes, a single high-priority call notification whose tap reopens the call
 * screen with the same number and call state. Every call reuses one channel and one notification
 * id, so a new notification replaces the last one and cancelNotification clears whichever is
 * showing. On Android 8 and later the channel is created before posting, because a notification
 * without a channel is not shown there.
 */
package com.bralazo.callflash.artcall.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.telecom.Call
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.bralazo.callflash.R
import com.bralazo.callflash.artcall.module.phone.PhoneShowActivity

/**
 * The notification that leads back to the call screen while that screen is left.
 */
object NotificationHelper {

    private const val CHANNEL_ID = "call"
    private const val NOTIFICATION_ID = 1001

    /**
     * callStatus is the telecom call state the call screen was opened with (2 ringing, 9
     * connecting). ongoing 1 makes the notification ongoing, so it can't be swiped away.
     */
    fun showCallNotification(
        context: Context,
        phoneNumber: String?,
        callStatus: Int,
        ongoing: Int,
        contactPhoto: Bitmap?
    ) {
        // Channels exist only from API 26. Creating a channel that already exists again does not
        // change an importance the user may have set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "Calls", NotificationManager.IMPORTANCE_HIGH)
            )
        }
        // REORDER_TO_FRONT brings back the call screen that is still open instead of a second one.
        val intent = PhoneShowActivity.createIntent(context, phoneNumber ?: "", callStatus)
            .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        // Request code 0 with FLAG_UPDATE_CURRENT keeps one PendingIntent whose extras are
        // replaced by each newer call. An explicit mutability flag is required when targeting
        // Android 12.
        val contentIntent = PendingIntent.getActivity(
            context, 0, intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        // Any state other than ringing or connecting, such as an active or held call, reads as in
        // progress.
        val text = when (callStatus) {
            Call.STATE_RINGING -> "Incoming call"
            Call.STATE_CONNECTING -> "Outgoing call"
            else -> "Call in progress"
        }
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.mipmap.play_ic_default_contacts)
            .setContentTitle(phoneNumber)
            .setContentText(text)
            .setContentIntent(contentIntent)
            .setOngoing(ongoing == 1)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
        if (contactPhoto != null) {
            builder.setLargeIcon(contactPhoto)
        }
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, builder.build())
    }

    fun cancelNotification(context: Context) {
        NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID)
    }
}
