package com.elviren.proverbs;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class MyNotificationsReceiver extends BroadcastReceiver {

   @Override
   public void onReceive(Context context, Intent intent) {

      Random random = new Random();

      // strings to cope text depending on language that is current in the area
      String tableNameString;
      String nameText;
      String sayingText;

      // create database helper
      MyDatabaseHelper myDatabaseHelper = new MyDatabaseHelper(context);
      try {
         // Copies or refreshes the database before reading. An IOException is only printed, and
         // the check below then decides whether to go on.
         myDatabaseHelper.createDatabase();
      } catch (IOException e) {
         e.printStackTrace();
      }

      if (myDatabaseHelper.isDatabaseExists()) {
         final String ARABIC = "العربية";

         // looking and comparing what language should I use for proverbs
         if (context.getResources().getConfiguration().locale.getDisplayLanguage().equals(ARABIC)) {
            tableNameString = "arab_sayings";
         } else {
            tableNameString = "english_sayings";
         }
         // getting arrays of data for the proverb that will notify user
         ArrayList<String> nameArray = myDatabaseHelper.getData(tableNameString, "sayer");
         // Two separate queries are used. Names and sayings pair up only because both lists follow
         // the same row order.
         ArrayList<String> sayingArray = myDatabaseHelper.getData(tableNameString, "saying");
         // creating random number in the range of arrays
         int arraysNumbers = nameArray.size();
         // Gives an index from 0 to size-1. It throws if the table is empty.
         int rand = random.nextInt(arraysNumbers);
         // creating strings copy content of the elements on an random index in arrays
         nameText = nameArray.get(rand);
         // Assumes sayingArray is at least as long as nameArray.
         sayingText = sayingArray.get(rand);


         Intent openIntent = new Intent(context, GOpeningActivity.class);
         openIntent.putExtra("OPEN_MODE", "OPEN_NOTIFICATIONS_MODE");
         openIntent.putExtra("OPEN_SAYER", nameText);
         openIntent.putExtra("OPEN_SAYING", sayingText);
         PendingIntent pendingIntent =
            PendingIntent.getActivity(context, 0, openIntent, PendingIntent.FLAG_UPDATE_CURRENT);

         Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
            R.drawable.notification_large_icon);

         // The channel id is the app_name string, the same id created in initChannels below. It is
         // a different channel from the Firebase one.
         NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getResources().getString(R.string.app_name));
         builder.setContentTitle(nameText);
         builder.setContentText(sayingText);
         builder.setSmallIcon(R.drawable.notification_small_icon);
         builder.setLargeIcon(icon);
         builder.setNumber(2);
         builder.setContentIntent(pendingIntent); //теперь вся строка является кликабельной, но не кнопка
         builder.setAutoCancel(true);

         // creating channel
         NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
         initChannels(context, notificationManager);


         // Id 2 is shared with MyFirebaseMessagingService, so a new proverb replaces whichever
         // notification is showing.
         notificationManager.cancel(2);
         notificationManager.notify(2, builder.build());
      }
   }

   // method to create notification chanel on Android 8.0 and later
   private void initChannels(Context c, NotificationManager notificationManager) {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
         return;
      }

      NotificationChannel channel = new NotificationChannel(c.getResources().getString(R.string.app_name),
         c.getResources().getString(R.string.app_name),
         NotificationManager.IMPORTANCE_DEFAULT);


      channel.setDescription(c.getResources().getString(R.string.fire_channel_description));
      notificationManager.createNotificationChannel(channel);

   }


}
