/*
 * Keeps favorite sayings in a SQLite table "favorite" with text columns sayer, saying and
 * position, created on first open at schema version 1. Rows are added with all three values,
 * removed by matching saying text, and read back one column at a time over all rows.
 */
package com.elviren.proverbs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

class MyDatabaseFavorite extends SQLiteOpenHelper {

    private static final String DBName = "favorite.db";

    MyDatabaseFavorite(Context context) {
        super(context, DBName, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("CREATE TABLE favorite ( sayer TEXT, saying TEXT, position Text)");
    }

    /**
     * The version stays 1, so this hook is never reached with a change to make.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    boolean insertValue(String position, String sayer, String saying){
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("position", position);
        contentValues.put("sayer", sayer);
        contentValues.put("saying", saying);

        long result = sqLiteDatabase.insert("favorite", null,contentValues);
        // insert returns -1 on error, so true means a row was added; there is no uniqueness
        // constraint, so repeats are stored again.
        return result != -1;
    }

    boolean deleteValue(String saying){
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        // Removes every row with that saying, repeats included, and returns true if any row was
        // removed.
        int result = sqLiteDatabase.delete("favorite", "saying = ?", new String[]{saying});
        return result > 0;
    }

    /**
     * Returns one column's values for every row in query order; an empty table gives an empty list
     * because the cursor starts after the last row.
     */
    ArrayList<String> getData(String columnName){
        ArrayList<String> arrayList = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("select * from favorite", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()){
            arrayList.add(cursor.getString(cursor.getColumnIndex(columnName)));
            cursor.moveToNext();
        }
        cursor.close();

        return arrayList;
    }

}
