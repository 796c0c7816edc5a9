/*
 * Robolectric tests of GOpeningActivity, the screen that shows one saying and acts on it, driven
 * entirely by the extras it is started with. start builds the activity through its whole setup
 * lifecycle. fromNotification hands it the sayer and saying directly, while fromWidget hands it a
 * table name and row for the screen to look up. Each test then taps buttons by their visible
 * labels and checks toasts, dialogs, started intents, the clipboard, scheduled alarms and the
 * "Notifications_State" flag in the "Proverbs_Database" preferences. That flag persists across
 * screens built within one test, so a later screen reflects what an earlier one stored.
 */
package com.elviren.proverbs;

import static com.elviren.proverbs.Fixtures.click;
import static com.elviren.proverbs.Fixtures.context;
import static com.elviren.proverbs.Fixtures.idle;
import static com.elviren.proverbs.Fixtures.offline;
import static com.elviren.proverbs.Fixtures.text;
import static com.elviren.proverbs.GOpeningActivity.*;
import static com.elviren.proverbs.NotificationsTest.onScreen;
import static com.elviren.proverbs.NotificationsTest.posted;
import static com.elviren.proverbs.NotificationsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SayingScreenTest {

    /**
     * Fixed sayer and saying passed by fromNotification; the search, share, copy and image tests
     * compare what the screen produces against these exact strings.
     */
    private static final String SAYER = "Aesop";
    private static final String SAYING = "Slow and steady wins the race.";

    /**
     * Sets the target class on the caller's intent so callers only add extras; setup() runs
     * create, start and resume, so the views are laid out when the activity is returned.
     */
    private static GOpeningActivity start(Intent extras) {
        extras.setClass(context(), GOpeningActivity.class);
        return Robolectric.buildActivity(GOpeningActivity.class, extras).setup().get();
    }

    private static GOpeningActivity fromNotification() {
        return start(new Intent().putExtra(OPEN_MODE, OPEN_NOTIFICATIONS_MODE).putExtra(OPEN_SAYER, SAYER)
                .putExtra(OPEN_SAYING, SAYING));
    }

    /**
     * num is a zero-based row index into the named table, as the widget-mode test compares row 3
     * with rows(table).get(3).
     */
    private static GOpeningActivity fromWidget(String table, int num) {
        return start(new Intent().putExtra(OPEN_MODE, OPEN_WIDGET_MODE).putExtra(OPEN_TABLE, table)
                .putExtra(OPEN_NUM, num));
    }

    /**
     * With notifications off the toggle reads settings_stop_notification, and once a tap turns
     * them on it reads settings_play_notification; the tests follow the state through this label.
     */
    private static String toggle(GOpeningActivity a) {
        return ((TextView) a.findViewById(R.id.open_notification)).getText().toString();
    }

    /**
     * Resolves the string resource to its text and passes it to Fixtures.click with the whole
     * window as the root, so buttons are found by label rather than by id.
     */
    private static void tap(GOpeningActivity a, int label) {
        click(a.getWindow().getDecorView(), text(label));
    }

    /**
     * Alarms held by Robolectric's shadow of the alarm manager; the list is empty again once the
     * toggle cancels the alarm.
     */
    private static List<ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /**
     * Reads the stored flag straight from preferences, defaulting to false when it was never
     * written, so persistence is checked independently of the button label.
     */
    private static boolean on() {
        return context().getSharedPreferences("Proverbs_Database", 0).getBoolean("Notifications_State", false);
    }

    @Test
    public void widgetModeShowsTheTableRowAndHidesTheToggle() {
        // Widget mode shows the saying from row 3 of english_sayings, hides the toggle, and shows
        // no toast when the row is in range.
        GOpeningActivity activity = fromWidget("english_sayings", 3);
        assertEquals(rows("english_sayings").get(3), onScreen(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.open_notification).getVisibility());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void rowPastTheEndShowsRowZeroAndTheError() {
        // english.size() is one past the last valid index, so with n rows the request for row n
        // falls back to row 0 and shows the base_error toast.
        List<String> english = rows("english_sayings");
        assertEquals(english.get(0), onScreen(fromWidget("english_sayings", english.size())));
        assertEquals(text(R.string.base_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notificationButtonTogglesTheDailyNineOClockAlarm() throws Exception {
        GOpeningActivity activity = fromNotification();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.open_notification).getVisibility());
        // A freshly opened screen with nothing stored shows the toggle visible with the off-state
        // label.
        assertEquals(text(R.string.settings_stop_notification), toggle(activity));
        // One tap stores true, flips the label and schedules exactly the alarm checked below.
        tap(activity, R.string.settings_stop_notification);
        assertTrue(on());
        assertEquals(text(R.string.settings_play_notification), toggle(activity));
        // The alarm wakes the device on wall-clock time and repeats daily; formatting its trigger
        // time as HH:mm:ss in the default time zone checks it lands exactly on 09:00:00.
        ScheduledAlarm alarm = alarms().get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        assertEquals("09:00:00", new SimpleDateFormat("HH:mm:ss").format(alarm.triggerAtTime));
        alarm.operation.send();  // it fires the daily notification
        // Sending the pending intent only queues its broadcast; idle runs it on the main looper
        // before posted() looks for the notification.
        idle();
        posted();

        // A later screen shows the stored state; turning it off cancels that alarm.
        GOpeningActivity later = fromNotification();
        assertEquals(text(R.string.settings_play_notification), toggle(later));
        // Tapping the play label on the later screen clears the stored flag and removes the
        // scheduled alarm.
        tap(later, R.string.settings_play_notification);
        assertFalse(on());
        assertTrue(alarms().isEmpty());
    }

    @Test
    public void searchAsksThenOpensTheSayerAndShareAndCopyUseTheSaying() {
        GOpeningActivity activity = fromNotification();
        // Search asks first: nothing has started until the dialog's yes button is clicked.
        tap(activity, R.string.button_search);
        assertNull(shadowOf(activity).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.base_yes).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The sayer is appended to the search address as it is, with no encoding.
        assertEquals("https://www.google.com/#q=" + SAYER, view.getDataString());

        tap(activity, R.string.button_share);
        // Share starts a chooser whose EXTRA_INTENT carries the send intent; its text starts with
        // the sayer, a colon and a newline, then the saying, and may carry more after it.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String shared = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.startsWith(SAYER + ":\n" + SAYING));

        // Copy must place exactly the same text that share sent, so share runs first here to
        // capture that text.
        tap(activity, R.string.button_copy);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(shared, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void offlineEachActionShowsTheNetworkMessageAndStartsNothing() {
        // Offline is set before the screen is built.
        offline();
        GOpeningActivity activity = fromNotification();
        for (int label : new int[] {R.string.button_search, R.string.button_image, R.string.button_copy,
                R.string.button_share}) {
            int toasts = ShadowToast.shownToastCount();
            tap(activity, label);
            // Each of the four actions must add exactly one toast, the base_net message; the
            // action's own label is the assertion message, naming the one that failed.
            assertEquals(text(label), toasts + 1, ShadowToast.shownToastCount());
            assertEquals(text(R.string.base_net), ShadowToast.getTextOfLatestToast());
        }
        // None of the four offline taps started an activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void imageIsSavedThenOfferedForSharing() throws Exception {
        Fixtures.shareFilesAsADeviceDoes();
        // With write access granted up front, saving needs no storage prompt; the prompt path is
        // tested separately.
        shadowOf((Application) context()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GOpeningActivity activity = fromNotification();
        tap(activity, R.string.button_image);
        // The image button opens a camera dialog that shows the sayer; clicking save and then
        // idling lets the save run before the next dialog is read.
        Dialog camera = ShadowDialog.getLatestDialog();
        assertEquals(SAYER, ((TextView) camera.findViewById(R.id.camera_sayer)).getText().toString());
        camera.findViewById(R.id.camera_save).performClick();
        idle();

        // MediaStore fails on this JVM (java.io not opened), so the app writes a file.
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals(text(R.string.fragment_share_text),
                ((TextView) offer.findViewById(R.id.base_message)).getText().toString());
        // Yes on the share offer starts an intent that Fixtures.assertSharesASavedJpeg checks for
        // the saved image.
        offer.findViewById(R.id.base_yes).performClick();
        Fixtures.assertSharesASavedJpeg(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void imageIsSavedThroughTheStoragePrompt() throws Exception {
        GOpeningActivity activity = fromNotification();
        // No permission is granted here, so the image tap is handed to saveThroughTheStoragePrompt
        // as the action that leads to the prompt.
        Fixtures.saveThroughTheStoragePrompt(activity, () -> tap(activity, R.string.button_image));
    }
}
