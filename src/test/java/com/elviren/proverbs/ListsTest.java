/*
 * Drives the English and Arabic tabs of BMainActivity over the bundled database. It covers row
 * counts and first rows, the scroll position kept across a pause, and the heart toggling a
 * favorite. It also covers each row's search, share, copy and camera buttons and the network check
 * those buttons make first. Each test starts a fresh activity through start, which keeps its
 * controller so a test can pause it; settle runs queued main-looper tasks between steps.
 */
package com.elviren.proverbs;

import static android.os.Looper.getMainLooper;
import static com.elviren.proverbs.Fixtures.context;
import static com.elviren.proverbs.Fixtures.idle;
import static com.elviren.proverbs.Fixtures.offline;
import static com.elviren.proverbs.Fixtures.saveThroughTheStoragePrompt;
import static com.elviren.proverbs.Fixtures.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    private static final String FRANKLIN = "Benjamin Franklin";
    private static final String EARLY = "Early to bed and early to rise makes a man healthy, wealthy, and wise.";

    /**
     * Holds the controller of the latest start so a test can pause that activity; a second start
     * replaces it.
     */
    private ActivityController<BMainActivity> controller;

    private BMainActivity start() {
        // A phone's screen is in touch mode; without it ListView moves its selection on focus.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        controller = Robolectric.buildActivity(BMainActivity.class).setup();
        settle();
        return controller.get();
    }

    private static void settle() {
        shadowOf(getMainLooper()).runToEndOfTasks();
    }

    private static void selectTab(BMainActivity activity, int position) {
        ((TabLayout) activity.findViewById(R.id.main_tabs)).getTabAt(position).select();
        settle();
    }

    private static String textOf(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The positive button of the latest dialog is tapped; idle then runs only tasks already due,
     * so callers that need delayed work call settle as well.
     */
    private static void yes() {
        ShadowDialog.getLatestDialog().findViewById(R.id.base_yes).performClick();
        idle();
    }

    private static int heartBackground(View row) {
        // The heart shows its favorite state only through its background, so the test reads the
        // drawable resource that background was created from.
        return shadowOf(row.findViewById(R.id.base_heart).getBackground()).getCreatedFromResId();
    }

    @Test
    public void englishAndArabicTabsListTheirTables() {
        BMainActivity activity = start();
        ListView english = activity.findViewById(R.id.english_list);
        // The English list shows every row of the bundled english_sayings table, eight, in table
        // order; the Arabic list likewise shows the seven rows of arab_sayings.
        assertEquals(8, english.getCount());
        assertEquals(FRANKLIN, textOf(english.getChildAt(0), R.id.base_sayer));
        assertEquals(EARLY, textOf(english.getChildAt(0), R.id.base_saying));

        selectTab(activity, 1);
        ListView arabic = activity.findViewById(R.id.arab_list);
        assertEquals(7, arabic.getCount());
        assertEquals("المتنبي", textOf(arabic.getChildAt(0), R.id.base_sayer));
    }

    @Test
    public void scrollPositionIsSavedOnPauseAndRestored() {
        ListView list = start().findViewById(R.id.english_list);
        // Row 4 is scrolled to the top, and pausing must store that first visible position under
        // DEnglishFragment.DATABASE_ENGLISH_INDEX; a new activity reads it back and scrolls there.
        list.setSelection(4);
        settle();
        controller.pause();
        assertEquals(4, new MyBaseClass(context()).getDatabaseInt(DEnglishFragment.DATABASE_ENGLISH_INDEX));

        ListView again = start().findViewById(R.id.english_list);
        assertEquals(4, again.getFirstVisiblePosition());
    }

    @Test
    public void heartAddsToFavoritesAndPressingAgainAsksThenRemoves() {
        BMainActivity activity = start();
        ListView list = activity.findViewById(R.id.english_list);
        // A first press adds the row at once, keyed by language prefix and index ("En_0" for
        // English row 0), switches the background to the pressed drawable and shows a toast.
        list.getChildAt(0).findViewById(R.id.base_heart).performClick();
        settle();
        assertTrue(new MyDatabaseFavorite(context()).getData("position").contains("En_0"));
        assertEquals(R.drawable.button_heart_pressed, heartBackground(list.getChildAt(0)));
        assertEquals(text(R.string.fragment_add_favorite), ShadowToast.getTextOfLatestToast());

        // A second press does not remove anything by itself: the row stays a favorite until the
        // dialog's yes, after which the table is empty and the background is normal again.
        list.getChildAt(0).findViewById(R.id.base_heart).performClick();
        assertTrue(new MyDatabaseFavorite(context()).getData("position").contains("En_0"));
        yes();
        settle();
        assertTrue(new MyDatabaseFavorite(context()).getData("position").isEmpty());
        assertEquals(R.drawable.button_heart_normal, heartBackground(list.getChildAt(0)));
    }

    @Test
    public void rowSearchShareAndCopy() {
        BMainActivity activity = start();
        View row = ((ListView) activity.findViewById(R.id.english_list)).getChildAt(0);

        // Search asks first, so nothing starts until yes; then a web search for the sayer opens,
        // with the space encoded as %20.
        row.findViewById(R.id.base_search).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        yes();
        assertEquals(Uri.parse("https://www.google.com/#q=Benjamin%20Franklin"), shadowOf(activity).getNextStartedActivity().getData());

        row.findViewById(R.id.base_share).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String shared = send.getStringExtra(Intent.EXTRA_TEXT);
        // Shared text is "sayer:\nsaying\n\n" followed by text ending in the app_link string; the
        // copy button puts exactly this text on the clipboard.
        assertTrue(shared, shared.startsWith(FRANKLIN + ":\n" + EARLY + "\n\n"));
        assertTrue(shared, shared.endsWith(text(R.string.app_link)));

        row.findViewById(R.id.base_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(shared, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(text(R.string.fragment_copy_done), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rowSavesTheSayingAsAnImageThenOffersToShareIt() {
        // The FileProvider cache is reset and storage permission granted up front, so the save
        // runs straight through with no prompt.
        Fixtures.shareFilesAsADeviceDoes();
        shadowOf((Application) context()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BMainActivity activity = start();
        View row = ((ListView) activity.findViewById(R.id.english_list)).getChildAt(0);

        row.findViewById(R.id.base_camera).performClick();
        settle();
        View camera = ShadowDialog.getLatestDialog().findViewById(R.id.camera_layout);
        assertEquals(FRANKLIN, textOf(camera, R.id.camera_sayer));
        ShadowDialog.getLatestDialog().findViewById(R.id.camera_save).performClick();
        settle();
        assertEquals(text(R.string.base_done), ShadowToast.getTextOfLatestToast());
        assertEquals(text(R.string.fragment_share_text),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.base_message)).getText().toString());

        yes();
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        assertTrue(send.hasExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void englishAndArabicRowsSaveThroughTheStoragePrompt() throws Exception {
        BMainActivity activity = start();
        // Both lists go through the same deny-then-grant flow; saveThroughTheStoragePrompt
        // withdraws the permission at its end, so the Arabic save prompts again.
        saveThroughTheStoragePrompt(activity, () -> camera(activity.findViewById(R.id.english_list)));
        selectTab(activity, 1);
        saveThroughTheStoragePrompt(activity, () -> camera(activity.findViewById(R.id.arab_list)));
    }

    private static void camera(ListView list) {
        list.getChildAt(0).findViewById(R.id.base_camera).performClick();
        settle();
    }

    @Test
    public void offlineRowActionsShowTheNetworkMessage() {
        // With no active network, each of the four row buttons shows the base_net toast instead of
        // acting, and none of them starts an activity. Toasts are reset per button so each
        // assertion sees only that button's toast.
        offline();
        BMainActivity activity = start();
        View row = ((ListView) activity.findViewById(R.id.english_list)).getChildAt(0);
        for (int id : new int[] {R.id.base_search, R.id.base_share, R.id.base_copy, R.id.base_camera}) {
            ShadowToast.reset();
            row.findViewById(id).performClick();
            assertEquals(text(R.string.base_net), ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
