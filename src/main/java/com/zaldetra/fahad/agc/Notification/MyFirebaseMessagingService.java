/*
 * Receives push messages and turns each one that carries a notification payload into a system
 * notification whose tap opens the Events screen. onMessageReceived logs the sender, drops
 * messages without a notification part, and hands the title and body to sendNotification, which
 * builds and posts the notification.
 */
package com.zaldetra.fahad.agc.Notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.zaldetra.fahad.agc.Activities.Events;
import com.zaldetra.fahad.agc.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService{
    private static final String TAG = "StartingAndroid";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.e(TAG, "From: " + remoteMessage.getFrom());
        // Data-only messages carry no notification payload
        if (remoteMessage.getNotification() == null) {
            return;
        }
        Log.e(TAG, "Notification Message Body: " + remoteMessage.getNotification().getBody());
        sendNotification( remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody() );
    }

    private void sendNotification(String title,  String messageBody) {

        Intent intent = new Intent(this, Events.class );
        // Request code 0 with FLAG_UPDATE_CURRENT makes every message reuse the same
        // pending-intent slot. FLAG_ONE_SHOT lets that intent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT );

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION );
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon( R.drawable.agcicon )
                .setContentTitle(title)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setDefaults( NotificationCompat.DEFAULT_ALL );

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Posting with the fixed id 0 replaces any notification this service already shows, so
        // only the latest message stays visible rather than one per message.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
