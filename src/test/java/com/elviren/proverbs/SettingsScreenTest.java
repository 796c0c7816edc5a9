/*
 * Robolectric tests of CSettingsActivity, the settings screen whose link buttons and promoted apps
 * come from a remote database that the tests fill with JSON. setUp loads both the links node and
 * the ads node before every test. Tests that need other contents call database again before
 * building or before tapping. start builds the screen and idles so the database reads and their
 * callbacks finish. Link buttons are found by label and open only after a confirmation dialog. The
 * notification button writes a flag to the "Proverbs_Database" preferences and schedules or
 * cancels a daily alarm.
 */
package com.elviren.proverbs;

import static com.elviren.proverbs.Fixtures.click;
import static com.elviren.proverbs.Fixtures.context;
import static com.elviren.proverbs.Fixtures.idle;
import static com.elviren.proverbs.Fixtures.offline;
import static com.elviren.proverbs.Fixtures.remoteDatabase;
import static com.elviren.proverbs.Fixtures.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    /**
     * Prefix shared by the rate and more-apps buttons and by every promoted app's link.
     */
    private static final String STORE = "https://play.google.com/store/apps/";
    /**
     * Value stored under 'Developer Mail' in the links node; the order-app test expects it as the
     * only email recipient.
     */
    private static final String MAIL = "dev@mail.test";
    /** Button and the link it opens: five from LINKS_NODE, then the store's two. */
    private static final String[][] LINKS = {{"Facebook", "https://fb.test"}, {"Twitter", "https://tw.test"},
            {"Instagram", "https://ig.test"}, {"YouTube", "https://yt.test"}, {"Privacy policy", "https://pp.test"},
            {"Rate the app", STORE + "details?id=com.elviren.proverbs"}, {"More apps", STORE + "dev?id=1234567890123456789"}};
    /**
     * Written with single quotes, which database turns into double quotes. Its first five entries
     * match the first five LINKS rows in order, and its mail entry has no button of its own.
     */
    private static final String LINKS_NODE = "'Applications Links': {'Social Facebook': 'https://fb.test', "
            + "'Social Twitter': 'https://tw.test', 'Social Instagram': 'https://ig.test', 'Social Youtube': "
            + "'https://yt.test', 'Developer Privacy': 'https://pp.test', 'Developer Mail': '" + MAIL + "'}";
    /** Promoted apps (name, description, link) in the order Firebase returns their keys. */
    private static final String[][] APPS = {{"Alpha", "First", STORE + "details?id=a"},
            {"Beta", "Second", STORE + "details?id=b"}, {"Gamma", "Third", STORE + "details?id=c"}};
    /**
     * Three promoted apps under the keys "App 0" to "App 2", in APPS order.
     */
    private static final String ADS_NODE = "'Applications Ads': {" + ad(0) + ", " + ad(1) + ", " + ad(2) + "}";

    /**
     * Builds one app entry: A is the name, B the description, C an icon resource URI and D the
     * link. shownApp matches A and B against the screen, and openShownApp returns D. Values must
     * not contain an apostrophe, since database rewrites every single quote.
     */
    private static String ad(int i) {
        return "'App " + i + "': {'A': '" + APPS[i][0] + "', 'B': '" + APPS[i][1]
                + "', 'C': 'android.resource://com.elviren.proverbs/drawable/ad_icon_time', 'D': '" + APPS[i][2] + "'}";
    }

    private static void database(String... nodes) throws Exception {
        // Joins the nodes into one object and swaps each single quote for a double quote; with no
        // nodes it loads "{}", an empty database.
        remoteDatabase(("{" + String.join(", ", nodes) + "}").replace('\'', '"'));
    }

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every test starts with links and promoted apps loaded unless
        // it replaces them.
        database(LINKS_NODE, ADS_NODE);
    }

    private static CSettingsActivity start() {
        CSettingsActivity activity = Robolectric.buildActivity(CSettingsActivity.class).setup().get();
        // Without this idle the database reads would not have delivered yet, and the links and
        // promoted app would be missing when the test begins.
        idle();
        return activity;
    }

    private static void tap(CSettingsActivity activity, String button) {
        click(activity.getWindow().getDecorView(), button);
    }

    /** Taps the button, then "yes" in its dialog; returns what started. */
    private static Intent confirm(CSettingsActivity activity, String button) {
        tap(activity, button);
        // Checks that nothing started before confirming; reading the next started activity also
        // takes it off the queue, so the value returned below comes only from the yes click.
        assertNull(shadowOf(activity).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.base_yes).performClick();
        idle();
        // Null when yes started nothing, which the not-loaded-yet test relies on.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Identifies the displayed app by its "name/description" text and returns its index in APPS;
     * text matching no app fails the test.
     */
    private static int shownApp(CSettingsActivity activity) {
        String shown = ((TextView) activity.findViewById(R.id.ad_name)).getText() + "/"
                + ((TextView) activity.findViewById(R.id.ad_description)).getText();
        for (int i = 0; i < APPS.length; i++) if (shown.equals(APPS[i][0] + "/" + APPS[i][1])) return i;
        throw new AssertionError("not a promoted app: " + shown);
    }

    private static String openShownApp(CSettingsActivity activity) {
        activity.findViewById(R.id.ad_layout).performClick();
        // The ad uses its own confirmation dialog with a separate yes button; the returned data
        // string is the link of the app being shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ad_yes).performClick();
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    @Test
    public void eachLinkOpensItsAddressAfterConfirming() {
        CSettingsActivity activity = start();
        for (String[] link : LINKS) {
            // Every link, including the two store links, goes through confirm and must open a VIEW
            // intent for its listed address.
            Intent view = confirm(activity, link[0]);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(link[1], view.getDataString());
        }
    }

    @Test
    public void orderYourAppWritesAnEmailToTheStoredAddress() {
        // Order-app opens a chooser wrapping a SENDTO "mailto:" intent whose recipients are just
        // the stored address.
        Intent chooser = confirm(start(), text(R.string.button_order_app));
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[]{MAIL}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void linksNotLoadedYetReloadAndAskToTryAgain() throws Exception {
        // With an empty database the screen shows base_data at start. Loading the links afterwards
        // changes nothing until a tap: the first tap shows settings_try and starts nothing, and
        // the following confirmed tap opens the link.
        database();
        CSettingsActivity activity = start();
        assertEquals(text(R.string.base_data), ShadowToast.getTextOfLatestToast());
        database(LINKS_NODE);
        tap(activity, "Facebook");
        assertEquals(text(R.string.settings_try), ShadowToast.getTextOfLatestToast());
        // Nothing opened (confirm checks it); the reload brought the links, so the tap now opens.
        assertEquals(LINKS[0][1], confirm(activity, "Facebook").getDataString());

        // Same check for the order-app button: the first confirmed tap returns null with the retry
        // toast, and the second opens the chooser.
        database();
        activity = start();
        database(LINKS_NODE);
        assertNull(confirm(activity, text(R.string.button_order_app)));
        assertEquals(text(R.string.settings_try), ShadowToast.getTextOfLatestToast());
        assertEquals(Intent.ACTION_CHOOSER, confirm(activity, text(R.string.button_order_app)).getAction());
    }

    @Test
    public void unreadableDatabaseShowsItsErrorAndClosesTheWait() {
        // Points the database at a path that does not exist; the error toast must contain that
        // path, and the latest dialog must no longer be showing.
        System.setProperty("firebase.database.file", "/no/such/database.json");
        start();
        String toast = String.valueOf(ShadowToast.getTextOfLatestToast());
        assertTrue(toast, toast.contains("/no/such/database.json"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void promotedAppIsShownAndBackAndNextStopAtTheEnds() {
        CSettingsActivity activity = start();
        // The promoted block is visible, but it may show any of the three apps, so shownApp finds
        // which one before its link is checked.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_layout).getVisibility());
        assertEquals(APPS[shownApp(activity)][2], openShownApp(activity));

        String atStart = text(R.string.ad_in_start);
        // At most APPS.length taps, stopping once the ad_in_start toast appears, so a missing
        // toast cannot loop forever; the checks that follow require that toast and index 0.
        for (int i = 0; i < APPS.length && !atStart.equals(ShadowToast.getTextOfLatestToast()); i++) {
            tap(activity, text(R.string.button_previous));
        }
        assertEquals(atStart, ShadowToast.getTextOfLatestToast());
        assertEquals(0, shownApp(activity));
        assertEquals(APPS[0][2], openShownApp(activity));

        // From index 0 the taps give 1, 2, 2, since Math.min(i, 2) for i = 1, 2, 3 expects the
        // last tap to stay on the final app and show ad_in_end.
        for (int i = 1; i <= APPS.length; i++) {
            tap(activity, text(R.string.button_next));
            assertEquals(Math.min(i, 2), shownApp(activity));
        }
        assertEquals(text(R.string.ad_in_end), ShadowToast.getTextOfLatestToast());
        assertEquals(APPS[2][2], openShownApp(activity));
    }

    @Test
    public void promotedAppsAreHiddenOfflineOrWithoutTheirNode() throws Exception {
        // Both screens here are built without the ads node, the second also offline, and each
        // keeps the promoted block hidden.
        database(LINKS_NODE);
        assertEquals(View.GONE, start().findViewById(R.id.ad_layout).getVisibility());
        offline();
        assertEquals(View.GONE, start().findViewById(R.id.ad_layout).getVisibility());
    }

    @Test
    public void notificationButtonSchedulesTheDailyNineOClockAlarmAndCancelsIt() {
        CSettingsActivity activity = start();
        TextView button = activity.findViewById(R.id.settings_notification);
        SharedPreferences prefs = context().getSharedPreferences("Proverbs_Database", 0);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE));

        // The first tap schedules a daily wakeup alarm; "%tR" formats its trigger time as 24-hour
        // hours and minutes in the default time zone, so it must read 09:00.
        tap(activity, text(R.string.settings_stop_notification));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals("09:00", String.format("%tR", at));
        // The alarm's pending intent targets MyNotificationsReceiver; the flag is stored true and
        // the label switches to play.
        assertEquals(MyNotificationsReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(prefs.getBoolean(CSettingsActivity.DATABASE_NOTIFICATIONS_STATE, false));
        assertEquals(text(R.string.settings_play_notification), button.getText().toString());

        // The second tap leaves no scheduled alarm and stores false; the read defaults to true, so
        // a missing key would fail rather than pass.
        tap(activity, text(R.string.settings_play_notification));
        assertNull(alarms.peekNextScheduledAlarm());
        assertFalse(prefs.getBoolean(CSettingsActivity.DATABASE_NOTIFICATIONS_STATE, true));
        assertEquals(text(R.string.settings_stop_notification), button.getText().toString());
    }
}
