package com.ixletix.android.campus.util.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GcmListenerService;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.event.NotificationsChangedEvent;
import com.ixletix.android.campus.navigation.activity.HomeActivity;
import com.ixletix.android.campus.navigation.fragment.notifications.NotificationsFragment;
import com.ixletix.android.campus.util.ActivityLifecycleHandler;
import com.ixletix.android.campus.util.CampusLogger;

import de.greenrobot.event.EventBus;

/**
 * Service that receives messages via GCM.
 */
public class CampusGcmListenerService extends GcmListenerService {

    private static final String TAG = CampusGcmListenerService.class.getSimpleName();

    /**
     * Called when message is received.
     *
     * @param from SenderID of the sender.
     * @param data Data bundle containing message data as key/value pairs.
     *             For Set of keys use data.keySet().
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        // A non-empty "body" marks a placement notification. The "" default sends messages without
        // that key down the event path below.
        String message = data.getString("body", "");

        // Handling placement notification
        if (!message.isEmpty()) {
            // In the foreground no system notification is shown. The static counter and text are
            // updated first, then the event is posted, so subscribers read the new values.
            if (ActivityLifecycleHandler.isApplicationInForeground()) {
                NotificationsFragment.placementNotificationCount++;
                NotificationsFragment.placementNotificationText = message;
                EventBus.getDefault().post(new NotificationsChangedEvent());
            } else {
                // In the background the literal "placement" travels in the eventId slot, so it
                // ends up as the "push_event_id" extra.
                sendNotification(this, message, "placement");
                CampusLogger.log(TAG, message);
            }

            // Placement messages never reach the event path.
            return;
        }

        // There is no default here, so a missing "message" key yields null text.
        message = data.getString("message");
        // A missing "event_id" becomes "-1".
        String eventId = data.getString("event_id", "-1");
        CampusLogger.log(TAG, message);
        CampusLogger.log(TAG, String.valueOf(eventId));

        sendNotification(this, message, eventId);
    }

    /**
     * Create and show a simple notification containing the received GCM message.
     *
     * @param message the message that was received and what will be shown in the notification
     */
    public static void sendNotification(Context context, String message, String eventId) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("push_event_id", eventId);
        // If HomeActivity is already in the task, the activities above it are cleared.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once. The notification replaces the
        // previous one, so its intent replaces the previous extras too.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String title = context.getString(R.string.app_name);
        // The notification is posted to the channel with id "default".
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "default")
                .setSmallIcon(R.drawable.icon_notifications)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        // getSystemService can return null, and then nothing is shown.
        if (notificationManager != null) {
            // The fixed ID 0 makes each notification replace the previous one, so at most one is
            // visible.
            notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
        }
    }
}
