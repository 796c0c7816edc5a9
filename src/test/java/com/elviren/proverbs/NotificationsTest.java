/*
 * Tests the daily proverb notification posted by MyNotificationsReceiver and the push messages
 * handled by MyFirebaseMessagingService. rows reads the bundled database directly, so expected
 * proverbs do not depend on the app's own copy. daily broadcasts to the receiver and reads back
 * the single posted notification. tap sends that notification's content intent and builds the
 * GOpeningActivity it starts, whose sayer and saying are compared with what was posted.
 */
package com.elviren.proverbs;

import static com.elviren.proverbs.Fixtures.context;
import static com.elviren.proverbs.Fixtures.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /** "sayer\nsaying" of each row of a table of the bundled database, read apart from the app. */
    static List<String> rows(String table) {
        List<String> rows = new ArrayList<>();
        // The asset is opened read-only by its source path, relative to the working directory; the
        // table name is concatenated into the query, and only fixed table names are passed.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(new File("src/main/assets/proverbs.db").getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("select sayer, saying from " + table, null)) {
            while (c.moveToNext()) rows.add(c.getString(0) + "\n" + c.getString(1));
        }
        return rows;
    }

    private static NotificationManager manager() {
        return (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The one notification showing: id 2, on a channel that exists (else Android 8+ drops it). */
    static Notification posted() {
        // Exactly one notification must be showing, so each daily post replaces the last under id
        // 2 instead of adding another.
        assertEquals(1, shadowOf(manager()).size());
        Notification notification = shadowOf(manager()).getNotification(2);
        assertNotNull(manager().getNotificationChannel(notification.getChannelId()));
        return notification;
    }

    /** Fires the receiver as the alarm does and returns "title\ntext" of what it posted. */
    private static String daily() {
        // The explicit intent reaches the receiver directly, as the alarm's does; idle lets its
        // posted work finish before the notification is read.
        context().sendBroadcast(new Intent(context(), MyNotificationsReceiver.class));
        idle();
        Notification n = posted();
        return shadowOf(n).getContentTitle() + "\n" + shadowOf(n).getContentText();
    }

    /** Taps the notification and opens the screen it starts. */
    private static GOpeningActivity tap(Notification notification) throws Exception {
        notification.contentIntent.send();
        Intent started = shadowOf((Application) context()).getNextStartedActivity();
        // The started intent must carry the notifications open mode, and the activity is built
        // from that same intent so it reads the extras the notification set.
        assertEquals(GOpeningActivity.OPEN_NOTIFICATIONS_MODE, started.getStringExtra(GOpeningActivity.OPEN_MODE));
        return Robolectric.buildActivity(GOpeningActivity.class, started).setup().get();
    }

    static String onScreen(GOpeningActivity activity) {
        return ((TextView) activity.findViewById(R.id.open_sayer)).getText() + "\n"
                + ((TextView) activity.findViewById(R.id.open_saying)).getText();
    }

    @Test
    public void dailyNotificationPostsARandomEnglishProverbThatATapOpens() throws Exception {
        List<String> english = rows("english_sayings");
        Set<String> seen = new HashSet<>();
        // Ten draws must all be English rows and must not all be equal. With eight rows, ten
        // identical draws from a uniform pick are very unlikely, so this checks the pick varies.
        for (int i = 0; i < 10; i++) {
            String proverb = daily();
            assertTrue(proverb, english.contains(proverb));
            seen.add(proverb);
        }
        assertTrue("always the same proverb: " + seen, seen.size() > 1);
        // The tap opens the proverb last posted, not one kept from an earlier notification.
        assertEquals(daily(), onScreen(tap(posted())));
    }

    @Test
    @Config(qualifiers = "ar")
    public void arabicDeviceGetsAnArabicProverb() throws Exception {
        // Under the Arabic locale the proverb comes from arab_sayings, and the tapped screen shows
        // the same text.
        String proverb = daily();
        assertTrue(proverb, rows("arab_sayings").contains(proverb));
        assertEquals(proverb, onScreen(tap(posted())));
    }

    @Test
    public void pushMessageShowsItsNotificationWhichOpensTheMainScreen() throws Exception {
        Bundle data = new Bundle();
        // These keys give the RemoteMessage a notification part with this title and body, which
        // the service posts.
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.title", "News");
        data.putString("gcm.n.body", "A new proverb pack");
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));

        Notification n = posted();
        assertEquals("News", shadowOf(n).getContentTitle());
        assertEquals("A new proverb pack", shadowOf(n).getContentText());
        // Tapping this notification opens BMainActivity rather than the proverb screen.
        n.contentIntent.send();
        Intent started = shadowOf((Application) context()).getNextStartedActivity();
        assertEquals(BMainActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void dataOnlyPushMessageShowsNothing() {
        Bundle data = new Bundle();
        // A message carrying only a data key has no notification part, and nothing is posted for
        // it.
        data.putString("pack", "7");
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
        NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }

    @Test
    public void newTokenIsLogged() {
        // The new token must be logged verbatim under FIRE_MESSAGING_TAG.
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token-42");
        assertTrue(ShadowLog.getLogsForTag("FIRE_MESSAGING_TAG").stream().anyMatch(l -> l.msg.equals("token-42")));
    }
}
