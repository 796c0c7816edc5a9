package com.elviren.proverbs;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import java.io.IOException;
import java.util.ArrayList;

public class WidgetService extends RemoteViewsService {

   // the default table is Arabic table
   public final static String DEFAULT_TABLE = "arab_sayings";

   @Override
   public RemoteViewsFactory onGetViewFactory(Intent intent) {
      // Uses the application context, because the factory outlives this call.
      return new widget_factory(this.getApplicationContext(), intent);
   }

   /**
    * Loads both lists once in the constructor. Later calls only read them.
    */
   static class widget_factory implements RemoteViewsFactory {

      private final ArrayList<String> sayerArray;
      private final ArrayList<String> sayingArray;

      private final Context context;

      widget_factory(Context context, Intent intent) {

         // creating context local variable to have access to resources
         this.context = context;

         String tableName;

         // get app widget id that has been sent to widget-service
         int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
         // get table's name which has been chosen by the user for this widget
         SharedPreferences prefs = context.getSharedPreferences(WidgetProverbsConfigureActivity.DATABASE_WIDGET_BASE, Context.MODE_PRIVATE);
         // An invalid or unknown widget id has no saved key, so it gets DEFAULT_TABLE.
         tableName = prefs.getString(WidgetProverbsConfigureActivity.DATABASE_WIDGET_TABLE + appWidgetId, DEFAULT_TABLE);


         // create database helper
         MyDatabaseHelper myDatabaseHelper = new MyDatabaseHelper(context);

         //creating database
         try {
            // An IOException is only printed. The existence check below then decides what is
            // shown.
            myDatabaseHelper.createDatabase();
         } catch (IOException e) {
            e.printStackTrace();
         }


         // Without the file both lists stay empty, so the stack shows its empty view instead of
         // getData's placeholder.
         if (myDatabaseHelper.isDatabaseExists()) {
            //getting content of the table
            sayerArray = myDatabaseHelper.getData(tableName, "sayer");
            // Paired with sayerArray by index, so both must be read from the same table in the
            // same row order.
            sayingArray = myDatabaseHelper.getData(tableName, "saying");

         } else {
            sayerArray = new ArrayList<>();
            sayingArray = new ArrayList<>();
         }


      }


      @Override
      public void onCreate() {
         // In onCreate() you setup any connections / cursors to your data source. Heavy lifting,
         // for example downloading or creating content etc, should be deferred to onDataSetChanged()
         // or getViewAt().
      }

      @Override
      public void onDestroy() {
         // In onDestroy() you should tear down anything that was setup for your data source,
         // eg. cursors, connections, etc.
      }

      @Override
      public int getCount() {
         // The count comes from the sayer list alone. sayingArray must be at least as long.
         return sayerArray.size();
      }

      @Override
      public RemoteViews getViewAt(int position) {
         // construct the text from proverbs which is in the arrays
         String sayerSaying = sayerArray.get(position) + "\n" + sayingArray.get(position);

         RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
         // set text in the view table
         view.setTextViewText(R.id.widget_item_text, sayerSaying);

         // Next, we set a fill-intent which will be used to fill-in the pending
         // intent template which is set on the collection view in WidgetProverbs.
         Intent fillInIntent = new Intent();
         // we put the position that has been clicked in the extra to be able to recognize them now
         fillInIntent.putExtra(WidgetProverbs.EXTRA_ITEM_POSITION, position);
         // The position is merged into the pending intent template, and WidgetProverbs.onReceive
         // reads it back as EXTRA_ITEM_POSITION.
         view.setOnClickFillInIntent(R.id.widget_item_text, fillInIntent);

         // Return the RemoteViews object.
         return view;
      }

      @Override
      public RemoteViews getLoadingView() {
         // This allows for the use of a custom loading view which appears between the time that
         // getViewAt(int) is called and returns. If null is returned, a default loading view
         // will be used.
         return null;
      }

      @Override
      public int getViewTypeCount() {
         // Treat all items in the StackView the same
         return 1;
      }

      @Override
      public long getItemId(int position) {
         // Positions work as stable ids only because the lists never change after construction.
         return position;
      }

      @Override
      public boolean hasStableIds() {
         return true;
      }

      /**
       * Nothing is reloaded here. A changed table choice shows only once a new factory is built.
       */
      @Override
      public void onDataSetChanged() {
         // This is triggered when you call AppWidgetManager notifyAppWidgetViewDataChanged
         // on the collection view corresponding to this factory. You can do heaving lifting in
         // here, synchronously. The widget will remain in its current state while work is
         // being done here, so you don't need to worry about locking up the widget.
      }
   }
}
