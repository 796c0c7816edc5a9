/*
 * Turns each incoming push message that has a notification payload into a status-bar notification
 * whose tap opens BMainActivity. onMessageReceived builds the notification, then calls
 * initChannels so the channel exists before posting. Posting always uses id 2, the same id
 * MyNotificationsReceiver uses, so the latest notification from either replaces the other. New
 * tokens are only logged.
 */
package com.elviren.proverbs;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

   private static final String FIRE_MESSAGING_TAG = "FIRE_MESSAGING_TAG";

   @Override
   public void onMessageReceived(RemoteMessage message) {


      // Messages that carry no notification payload, such as data-only messages, show nothing.
      if (message.getNotification() == null) return;

      final RemoteMessage.Notification notification = message.getNotification();

      String title = notification.getTitle();

      String body = notification.getBody();

      // вот это открывало начальную активити
      Intent intent = new Intent(this, BMainActivity.class);
      // CLEAR_TOP brings an existing BMainActivity forward instead of stacking another copy above
      // it.
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

      // FLAG_ONE_SHOT lets the tap intent fire once only.
      PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

      Bitmap icon = BitmapFactory.decodeResource(getResources(),
         R.drawable.notification_large_icon);

      // This channel id must match the id initChannels registers, since both read fire_channel_id;
      // on Android 8.0+ a post to an unregistered channel is not shown.
      NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), getString(R.string.fire_channel_id));
      builder.setContentTitle(title);
      builder.setContentText(body)
         .setAutoCancel(true);

      builder.setContentIntent(pendingIntent);
      builder.setSmallIcon(R.drawable.notification_small_icon);
      builder.setLargeIcon(icon);

      builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);

      NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
      initChannels(getApplicationContext(), notificationManager);

      // Cancelling id 2 first clears any earlier proverb or push notification before this one is
      // posted.
      notificationManager.cancel(2);
      notificationManager.notify(2, builder.build());

   }

   @Override
   public void onNewToken(String s) {
      super.onNewToken(s);
      Log.d(FIRE_MESSAGING_TAG, s);
   }

   private void initChannels(Context context, NotificationManager notificationManager) {
      // Notification channels exist only from Android 8.0 (API 26), so older versions skip channel
      // setup.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
         return;
      }

      // второй аргумент звучит как Channel name
      NotificationChannel channel = new NotificationChannel(getString(R.string.fire_channel_id),
         context.getResources().getString(R.string.app_name),
         NotificationManager.IMPORTANCE_DEFAULT);


      channel.setDescription(context.getResources().getString(R.string.fire_channel_description));
      // Registering an existing channel id again leaves the user's settings for that channel
      // unchanged, so this is harmless on every message.
      notificationManager.createNotificationChannel(channel);

   }
}
