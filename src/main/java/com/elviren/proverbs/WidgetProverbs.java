package com.elviren.proverbs;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.RemoteViews;

public class WidgetProverbs extends AppWidgetProvider {

   // we need a new action name, so the onReceive() is called when an item is clicked
   public static final String WIDGET_STACK_ACTION = "StackAction";

   // String needed to have a chance to find out clicked position by a number in the stack view
   public static final String EXTRA_ITEM_POSITION = "extraItemPosition";

   /**
    * Builds the stack view for one widget. It points the collection at WidgetService and sends
    * item clicks back to this provider.
    */
   private static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {

      // Construct the RemoteViews object
      RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_proverbs);

      // Set up the intent that starts the WidgetService,
      // which will provide the views for this collection.
      Intent intent = new Intent(context, WidgetService.class);
      // Add the app widget ID to the intent extras.
      intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
      // Stores the extras in the data URI so intents for different widget ids do not compare
      // equal. Without it the system reuses one factory for all widgets.
      intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
      views.setRemoteAdapter(R.id.widget_stack, intent);
      // Set the empty view to be displayed if the collection is empty.
      views.setEmptyView(R.id.widget_stack, R.id.widget_stack_text);

      // Create an Intent that is broadcast back to this provider.
      Intent clickIntent = new Intent(context, WidgetProverbs.class);
      // because this is needed for onReceive() when the item has been clicked
      clickIntent.setAction(WIDGET_STACK_ACTION);
      // the tap names its own widget, so onReceive opens the table chosen for this one
      clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
      // Set up the pending intent template, one per widget id so each keeps its own extra
      PendingIntent clickPendingIntent = PendingIntent.getBroadcast(context, appWidgetId,
         clickIntent, 0);
      // Set the pending intent template for all the items in the collection.
      views.setPendingIntentTemplate(R.id.widget_stack, clickPendingIntent);

      // Instruct the widget manager to update the widget
      appWidgetManager.updateAppWidget(appWidgetId, views);
   }

   @Override
   public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
      // There may be multiple widgets active, so update all of them
      for (int appWidgetId : appWidgetIds) {
         // Each id gets its own adapter intent, so each widget reads its own table preference.
         updateAppWidget(context, appWidgetManager, appWidgetId);
      }
   }

   @Override
   public void onEnabled(Context context) {
      // Enter relevant functionality for when the first widget is created
   }

   @Override
   public void onDeleted(Context context, int[] appWidgetIds) {
      // When the user deletes the widget, delete the preference associated with it.
      for (int appWidgetId : appWidgetIds) {
         // Removes the saved table key for each deleted widget.
         WidgetProverbsConfigureActivity.deleteTitlePref(context, appWidgetId);
      }
   }

   @Override
   public void onDisabled(Context context) {
      // Enter relevant functionality for when the last widget is disabled
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      // receive the item position to be able to open it at activity
      int position = intent.getIntExtra(EXTRA_ITEM_POSITION, 0);
      if (WIDGET_STACK_ACTION.equals(intent.getAction())) {

         int mAppWidgetId;
         String tableName;

         // get the id of the widget, what's opened our original activity
         AppWidgetManager mgr = AppWidgetManager.getInstance(context);
         int[] allWidgetsId = mgr.getAppWidgetIds(new ComponentName(context.getPackageName(),
            WidgetProverbs.class.getName()));
         // The click carries the id of the widget that was tapped; the last id is used only for
         // a click without one.
         mAppWidgetId = intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID)
            ? intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0)
            : allWidgetsId[allWidgetsId.length - 1];

         // getting table that's needed to be open by app
         SharedPreferences prefs = context.getSharedPreferences(WidgetProverbsConfigureActivity.DATABASE_WIDGET_BASE, Context.MODE_PRIVATE);
         // Falls back to the Arabic table when no choice was saved for that id.
         tableName = prefs.getString(WidgetProverbsConfigureActivity.DATABASE_WIDGET_TABLE +mAppWidgetId, WidgetService.DEFAULT_TABLE);

         // create an intent for start the app at the part chosen in the widget
         Intent appIntent = new Intent();
         appIntent.setClassName("com.elviren.proverbs", "com.elviren.proverbs.GOpeningActivity");
         // Starting an activity from a receiver context requires NEW_TASK.
         appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         appIntent.putExtra("OPEN_MODE", "OPEN_WIDGET_MODE");
         // add the name of the table from which app should get an array
         appIntent.putExtra("OPEN_TABLE", tableName);
         // add the position that needs to be used to proper use of the arrays
         appIntent.putExtra("OPEN_NUM", position);
         // start the app
         context.startActivity(appIntent);
      }

      // Lets AppWidgetProvider route the standard widget broadcasts to onUpdate, onDeleted and the
      // rest.
      super.onReceive(context, intent);
   }
}
