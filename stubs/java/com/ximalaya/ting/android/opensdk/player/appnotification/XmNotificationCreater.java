// Stand-in for the audio content SDK's player notification (absent outside code): builds the
// notification that the player shows, and keeps the pending intents of its buttons.
package com.ximalaya.ting.android.opensdk.player.appnotification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Keeps one instance per application context and replaces it when that context changes. The four
 * setters store button intents, and initNotification reads whichever are set, so they must be
 * called before it for their buttons to appear as actions or, for close, as the delete intent.
 */
public class XmNotificationCreater {
    static final String CHANNEL = "opensdk_player";
    private static XmNotificationCreater instance;
    private final Context app;
    private PendingIntent next, pre, close, startOrPause;

    private XmNotificationCreater(Context app) {
        this.app = app;
    }

    public static synchronized XmNotificationCreater getInstanse(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.app != app) instance = new XmNotificationCreater(app);
        return instance;
    }

    public void setNextPendingIntent(PendingIntent pi) { next = pi; }
    public void setPrePendingIntent(PendingIntent pi) { pre = pi; }
    public void setClosePendingIntent(PendingIntent pi) { close = pi; }
    public void setStartOrPausePendingIntent(PendingIntent pi) { startOrPause = pi; }

    /** A notification that opens activityClass and carries the kept button intents as actions. */
    public Notification initNotification(Context context, Class<?> activityClass) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26 && nm != null) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, "Player", NotificationManager.IMPORTANCE_LOW));
        }
        Notification.Builder b = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(context, CHANNEL) : new Notification.Builder(context);
        b.setSmallIcon(android.R.drawable.ic_media_play).setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setOngoing(true);
        if (activityClass != null) {
            Intent open = new Intent(context, activityClass).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            b.setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE));
        }
        if (pre != null) b.addAction(android.R.drawable.ic_media_previous, "Previous", pre);
        if (startOrPause != null) b.addAction(android.R.drawable.ic_media_pause, "Play/Pause", startOrPause);
        if (next != null) b.addAction(android.R.drawable.ic_media_next, "Next", next);
        if (close != null) b.setDeleteIntent(close);
        return b.build();
    }
}
