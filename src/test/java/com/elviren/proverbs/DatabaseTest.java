/*
 * Checks what MyDatabaseHelper.createDatabase does with a proverbs.db already on the device,
 * depending on the version number in its All_Information table. It also checks what getData
 * returns when no database file exists at all.
 */
package com.elviren.proverbs;

import static com.elviren.proverbs.Fixtures.context;
import static com.elviren.proverbs.Fixtures.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    /** Leaves a proverbs.db of this version holding one English row, as an older install would. */
    private static void installedDatabase(int version) {
        File file = context().getDatabasePath("proverbs.db");
        // The parent folder is created first because openOrCreateDatabase does not create missing
        // directories; the file sits at the path the helper itself opens.
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE english_sayings (sayer TEXT, saying TEXT)");
        db.execSQL("CREATE TABLE All_Information (version_number INTEGER)");
        db.execSQL("INSERT INTO english_sayings VALUES (?, ?)", new Object[] {"Old", "An old saying."});
        db.execSQL("INSERT INTO All_Information VALUES (?)", new Object[] {version});
        db.close();
    }

    @Test
    public void anOlderDatabaseIsReplacedByTheBundledOne() throws Exception {
        // With version 0 stored, createDatabase replaces the file: the single "Old" row is gone
        // and the bundled table's eight English rows are read instead.
        installedDatabase(0);
        MyDatabaseHelper helper = new MyDatabaseHelper(context());
        helper.createDatabase();
        assertEquals(8, helper.getData("english_sayings", "sayer").size());
        assertEquals("Benjamin Franklin", helper.getData("english_sayings", "sayer").get(0));
    }

    @Test
    public void aDatabaseOfTheCurrentVersionIsKept() throws Exception {
        // With version 1 stored the installed file is left as it is, so the one row written above
        // is all getData returns.
        installedDatabase(1);
        MyDatabaseHelper helper = new MyDatabaseHelper(context());
        helper.createDatabase();
        assertEquals(Collections.singletonList("Old"), helper.getData("english_sayings", "sayer"));
    }

    @Test
    public void withoutTheFileTheListHoldsOnlyThePlaceholder() {
        // Nothing is installed here, so the file is absent; getData then yields a one-element list
        // holding the base_data string, not an empty list or an exception.
        MyDatabaseHelper helper = new MyDatabaseHelper(context());
        assertFalse(helper.isDatabaseExists());
        assertEquals(Collections.singletonList(text(R.string.base_data)), helper.getData("arab_sayings", "saying"));
    }
}
