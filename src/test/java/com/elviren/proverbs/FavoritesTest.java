/*
 * Exercises BMainActivity's Favorite tab through its views. Favorites are either written straight
 * into MyDatabaseFavorite before start or added with an English row's heart. The tab is opened by
 * selecting tab 2, and rows are removed with their delete button followed by the dialog's yes. The
 * assertions follow the switch between the list and the empty text as the favorites table fills
 * and empties.
 */
package com.elviren.proverbs;

import static android.os.Looper.getMainLooper;
import static com.elviren.proverbs.Fixtures.context;
import static com.elviren.proverbs.Fixtures.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    /** Starts the main screen and opens its Favorite tab. */
    private static BMainActivity favoriteTab() {
        // Touch mode is set before the activity is built, as on a phone, so ListView does not move
        // its selection when it gains focus.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        BMainActivity activity = Robolectric.buildActivity(BMainActivity.class).setup().get();
        // The first settle lets start-up finish before the tab is selected; the second lets the
        // pager create and fill the favorite fragment so its views can be found.
        settle();
        ((TabLayout) activity.findViewById(R.id.main_tabs)).getTabAt(2).select();
        settle();
        return activity;
    }

    private static void settle() {
        // runToEndOfTasks also runs tasks posted with a delay, advancing the looper's clock, where
        // idle runs only those already due.
        shadowOf(getMainLooper()).runToEndOfTasks();
    }

    private static void deleteRow(ListView list, int index) {
        // The delete button only opens a confirmation dialog; the row goes only after its yes, and
        // settle lets the list refresh before the caller reads it.
        list.getChildAt(index).findViewById(R.id.favorite_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.base_yes).performClick();
        settle();
    }

    @Test
    public void listsFavoritesAndTheLastDeleteShowsTheEmptyText() {
        MyDatabaseFavorite favorite = new MyDatabaseFavorite(context());
        // Both rows exist before the activity starts, so the fragment reads them on its first
        // load.
        favorite.insertValue("En_1", "Aesop", "Slow and steady wins the race.");
        favorite.insertValue("Ar_3", "مثل عربي", "الصبر مفتاح الفرج");
        BMainActivity activity = favoriteTab();
        ListView list = activity.findViewById(R.id.favorite_list);
        TextView empty = activity.findViewById(R.id.favorite_txt);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(2, list.getCount());
        // The English favorite, inserted first, is shown in row 0.
        assertEquals("Aesop", ((TextView) list.getChildAt(0).findViewById(R.id.favorite_sayer)).getText().toString());

        // After this delete the remaining Arabic row moves up to index 0 and a toast reports the
        // removal. The second delete empties the table, hides the list and shows the empty text
        // with its own toast.
        deleteRow(list, 0);
        assertEquals(1, list.getCount());
        assertEquals("مثل عربي", ((TextView) list.getChildAt(0).findViewById(R.id.favorite_sayer)).getText().toString());
        assertEquals(text(R.string.fragment_not_favorite), ShadowToast.getTextOfLatestToast());

        deleteRow(list, 0);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(text(R.string.fragment_empty), ShadowToast.getTextOfLatestToast());
        // The table is checked as well, so the delete is proven to reach storage and not only the
        // views.
        assertTrue(favorite.getData("saying").isEmpty());
    }

    @Test
    public void favoriteRowSavesThroughTheStoragePrompt() throws Exception {
        new MyDatabaseFavorite(context()).insertValue("En_1", "Aesop", "Slow and steady wins the race.");
        BMainActivity activity = favoriteTab();
        ListView list = activity.findViewById(R.id.favorite_list);
        // A favorite row's camera button opens the same save dialog as the main lists, so the
        // shared deny-then-grant save steps apply unchanged.
        Fixtures.saveThroughTheStoragePrompt(activity, () -> {
            list.getChildAt(0).findViewById(R.id.favorite_camera).performClick();
            settle();
        });
    }

    @Test
    public void noFavoritesShowsTheEmptyTextAndAHeartFromAListAppears() {
        BMainActivity activity = favoriteTab();
        assertEquals(View.GONE, activity.findViewById(R.id.favorite_list).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.favorite_txt).getVisibility());

        ((TabLayout) activity.findViewById(R.id.main_tabs)).getTabAt(0).select();
        // Going to tab 0 and back, without restarting the activity, checks that a heart pressed in
        // the English list reaches the favorite tab when it is shown again.
        settle();
        ((ListView) activity.findViewById(R.id.english_list)).getChildAt(0).findViewById(R.id.base_heart).performClick();
        ((TabLayout) activity.findViewById(R.id.main_tabs)).getTabAt(2).select();
        settle();
        ListView list = activity.findViewById(R.id.favorite_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("Benjamin Franklin", ((TextView) list.getChildAt(0).findViewById(R.id.favorite_sayer)).getText().toString());
    }
}
