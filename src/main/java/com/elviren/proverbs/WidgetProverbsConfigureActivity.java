package com.elviren.proverbs;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Spinner;

public class WidgetProverbsConfigureActivity extends Activity {

   private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
   private Spinner spinner;

   public final static String DATABASE_WIDGET_BASE = "ProverbsWidget";
   /**
    * Preference file and key prefix. A widget's key is the prefix plus its id, for example
    * WidgetTable_42, and WidgetProverbs and WidgetService read the same key.
    */
   public final static String DATABASE_WIDGET_TABLE = "WidgetTable_";

   public WidgetProverbsConfigureActivity() {
      super();
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      // Set the view layout resource to use.
      setContentView(R.layout.widget_proverbs_configure);

      // Find the widget id from the intent.
      Intent intent = getIntent();
      Bundle extras = intent.getExtras();
      if (extras != null) {
         appWidgetId = extras.getInt(
            AppWidgetManager.EXTRA_APPWIDGET_ID,
            AppWidgetManager.INVALID_APPWIDGET_ID);
      }

      Intent resultValue = new Intent();
      resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
      // Set to canceled first, so leaving without configDone cancels placing the widget.
      setResult(RESULT_CANCELED, resultValue);

      // If they gave us an intent without the widget id, just bail.
      if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
         // finish does not return, so the lines below still run.
         finish();
      }

      spinner = this.findViewById(R.id.widget_spinner_tables);

   }

   static void deleteTitlePref(Context context, int appWidgetId) {
      SharedPreferences.Editor prefEditor = context.getSharedPreferences(
         DATABASE_WIDGET_BASE, Context.MODE_PRIVATE).edit();
      prefEditor.remove(DATABASE_WIDGET_TABLE + appWidgetId);
      // apply writes in the background, but the in-memory preferences change at once.
      prefEditor.apply();
   }


   public void configDone(View view) {
      String saveTable;

      // getting table's name depending on the choosing of language
      int itemPosition = spinner.getSelectedItemPosition();
      // Position 0 means Arabic and any other position means English, so this must match the order
      // of the spinner entries.
      if (itemPosition == 0) {
         saveTable = "arab_sayings";
      } else {
         saveTable = "english_sayings";
      }

      // saving chosen table (language) and associate it with the id
      SharedPreferences.Editor prefEditor = getSharedPreferences(
         DATABASE_WIDGET_BASE, MODE_PRIVATE).edit();
      // Must be saved before the update below, because the factory reads this key when it is
      // built.
      prefEditor.putString(DATABASE_WIDGET_TABLE + appWidgetId, saveTable);
      prefEditor.apply();

      AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);

      RemoteViews views = new RemoteViews(this.getPackageName(), R.layout.widget_proverbs);

      // Set up the intent that starts the WidgetService,
      // which will provide the views for this collection.
      Intent intent = new Intent(this, WidgetService.class);
      // Add the app widget ID to the intent extras.
      intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
      // Gives each widget id a distinct adapter intent, as in WidgetProverbs.updateAppWidget.
      intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

      // Create an Intent that is broadcast back to the widget provider.
      Intent clickIntent = new Intent(this, WidgetProverbs.class);
      // because this is needed for onReceive() when the item has been clicked
      clickIntent.setAction(WidgetProverbs.WIDGET_STACK_ACTION);
      // the tap names its own widget, so onReceive opens the table chosen for this one
      clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
      // Set up the pending intent template, one per widget id so each keeps its own extra
      PendingIntent clickPendingIntent = PendingIntent.getBroadcast(this, appWidgetId,
         clickIntent, 0);
      // Set the pending intent template for all the items in the collection.
      views.setPendingIntentTemplate(R.id.widget_stack, clickPendingIntent);

      // Same views as WidgetProverbs.updateAppWidget. Both must stay in step, because either may
      // set the widget last.
      views.setRemoteAdapter(R.id.widget_stack, intent);
      views.setEmptyView(R.id.widget_stack, R.id.widget_stack_text);

      // Instruct the widget manager to update the widget
      appWidgetManager.updateAppWidget(appWidgetId, views);


      // Make sure we pass back the original appWidgetId
      Intent resultIntent = new Intent();
      resultIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
      // RESULT_OK with the same id confirms to the launcher that the widget should be placed.
      setResult(RESULT_OK, resultIntent);
      finish();
   }
}
