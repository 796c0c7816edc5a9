package com.elviren.proverbs;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Objects;

// Helper to access the database
class MyDatabaseHelper extends SQLiteOpenHelper {

   // name of the database
   private static final String DATABASE_NAME = "proverbs.db";

   // path of the database
   private static String DATABASE_PATH;

   // version of the database
   private static final int DATABASE_VERSION = 1;

   // tag for debug logging
   private static final String HELPER_TAG = "HELPER_TAG";

   // context of the app to access its own resources
   private final Context myContext;

   // saver for database instance to have access to it
   private SQLiteDatabase myDataBase;


   // constructor
   MyDatabaseHelper(Context context) {
      super(context, DATABASE_NAME, null, DATABASE_VERSION);
      myContext = context;
      // DATABASE_PATH is static and is set again by every constructor call. Every path used for
      // checking, copying, opening and deleting is built from it, so a helper must be constructed
      // before any of those run.
      DATABASE_PATH = context.getApplicationInfo().dataDir + "/databases/";
   }

   // onCreate is created because of the inheritance from the SQLiteOpenHelper class
   public void onCreate(SQLiteDatabase db) {}

   // overriding onUpgrade method to set a database version
   // and check in the end if I should update the database (replace it with the one in assets) or not
   public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      // The db argument is not used; only the file is deleted. Example: stored version 1 and
      // DATABASE_VERSION 2 delete the file, and createDatabase then copies the asset again. Equal
      // versions keep the file.
      if (newVersion > oldVersion) {
         Log.v(HELPER_TAG, "Database version is higher than old.");
         db_delete();
      }
   }

   // method to create database, when app starts
   // or when database has been updated
   void createDatabase() throws IOException {
      // checking if database is already exists
      if (isDatabaseExists()) {

         // marking that database exists for debug
         Log.v(HELPER_TAG, "Database exists");

         //checking the version of the database
         int versionNumber = getVersionNumber();

         // updating the database
         onUpgrade(myDataBase, versionNumber, DATABASE_VERSION);
      }

      // checking existence again after possibly deleted the outdated database
      if (!isDatabaseExists()) {

         // creating empty database and close it (can't copy opened one)
         this.getReadableDatabase();
         try {
            // Closes the handle opened by getReadableDatabase so the copy writes into a file the
            // helper no longer holds open.
            this.close();

            // copying the database
            copyDataBase();

         } catch (IOException e) {
            // The IOException becomes an Error, so callers that catch IOException do not catch it.
            throw new Error("Error copying database");
         }
      }
   }

   // Checks if our database already exists
   boolean isDatabaseExists() {
      try{
         // selecting our database
         String myPath = DATABASE_PATH + DATABASE_NAME;
         File file = new File(myPath);
         // Only the file's presence is checked, so an empty or partly copied file counts as an
         // existing database.
         return file.exists();
      } catch (SQLiteException e) {
         // marking that database is not exists for debug purposes and return false
         String text = e.getMessage();
         Objects.requireNonNull(text);
         Log.v(HELPER_TAG, text);
         return false;
      }
   }

   // Copies our database from the /assets-folder to the just created file empty database in the system folder.
   private void copyDataBase() throws IOException {

      // Open your local db as the input stream
      InputStream myInput = myContext.getAssets().open(DATABASE_NAME);

      // Path to the just created empty db
      String myPath = DATABASE_PATH + DATABASE_NAME;

      // Open the empty db as the output stream
      OutputStream myOutput = new FileOutputStream(myPath);

      // transfer bytes from the inputfile to the outputfile
      byte[] buffer = new byte[1024];
      int length;
      // read returns -1 at end of stream. Bytes are copied in chunks of up to 1024.
      while ((length = myInput.read(buffer)) > 0) {
         myOutput.write(buffer, 0, length);
      }

      // Close the streams
      myOutput.flush();
      myOutput.close();
      myInput.close();
   }

   // delete method for database
   private void db_delete() {
      File file = new File(DATABASE_PATH + DATABASE_NAME);
      if (file.exists()) {
         // A failed delete is not reported. The file then stays, and createDatabase skips the
         // copy.
         if (file.delete()) Log.v(HELPER_TAG, "Database Deleted");
      }
   }

   // method to open our database
   private void openDatabase () throws SQLException {
      String myPath = DATABASE_PATH + DATABASE_NAME;
      // Opens the file read-write by path, outside the helper's own open and version handling.
      myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
   }

   // closing database
   private synchronized void closeDataBase () throws SQLException {
      if (myDataBase != null) {
         myDataBase.close();
      }
      // super.close also closes any database the helper opened through getReadableDatabase.
      super.close();
   }

   // getting the version of the database from All_Information table
   // to be able to set its 'version number' domain to catch real changes on update
   @SuppressWarnings("SameParameterValue")
   private int getVersionNumber () {
      // opening database
      openDatabase();

      String versionNumberText = "Select " + "version_number" + " from " + "All_Information";

      // Takes the first column of the first row, so All_Information must hold at least one row.
      Cursor cursor = myDataBase.rawQuery(versionNumberText, null);
      cursor.moveToFirst();
      int versionNumber = cursor.getInt(0);
      cursor.close();

      // closing database
      closeDataBase();

      return versionNumber;
   }

   // method that used to put the proverbs to the lists
   ArrayList<String> getData(String table, String domain) {
      ArrayList<String> data = new ArrayList<>();

      // checking if database exists
      if (isDatabaseExists()) {
         // open database
         openDatabase();
         // get a cursor to be able to put data in a list
         Cursor cursor = myDataBase.rawQuery("Select * from " + table, null);
         cursor.moveToFirst();
         // Walks every row of the table. The column is looked up by name on each row.
         while (!cursor.isAfterLast()) {
            // put the needed data in the array
            data.add(cursor.getString(cursor.getColumnIndex(domain)));
            cursor.moveToNext();
         }
         // close cursor
         cursor.close();

         // close database
         closeDataBase();
      } else {
         // make array contains only one element
         // to avoid situation when the database isn't exist, but list can't find it and looks for the element
         // ending up with indexOutOfBoundsError exception
         data.add(myContext.getString(R.string.base_data));
      }

      // When the file is missing, the list holds one placeholder string rather than being empty.
      // An empty table still gives an empty list.
      return data;
   }

}
