/*
 * Tests BMainActivity's start and its screen buttons. It covers first-run seeding of preferences
 * and the database copy, the three tabs and which one the locale selects, and the share and exit
 * confirmations. It also covers the ad consent form, how a stored choice sets the npa value of ad
 * requests, and the remote message whose link opens once. setUp points the remote database at JSON
 * holding a message with a link and State "yes"; start launches from a launcher intent and idles
 * the looper.
 */
package com.elviren.proverbs;

import static com.elviren.proverbs.Fixtures.click;
import static com.elviren.proverbs.Fixtures.context;
import static com.elviren.proverbs.Fixtures.idle;
import static com.elviren.proverbs.Fixtures.remoteDatabase;
import static com.elviren.proverbs.Fixtures.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private static final String LINK = "https://example.com/news";

    @Before
    public void setUp() throws Exception {
        // Each test gets this message unless it calls remoteDatabase again, as the absent-node
        // test does with an empty object.
        remoteDatabase("{\"Proverbs\": {\"Messages\": {\"Link\": \"" + LINK + "\", \"State\": \"yes\"}}}");
    }

    static BMainActivity start() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(context(), BMainActivity.class);
        BMainActivity activity = Robolectric.buildActivity(BMainActivity.class, launcher).setup().get();
        idle();
        return activity;
    }

    private static SharedPreferences prefs() {
        return context().getSharedPreferences(BMainActivity.DATABASE_BASE, 0);
    }

    /** The state a start leaves after the user chose this consent: not a first run. */
    private static void consentStored(ConsentStatus status, int state) {
        // Clearing IsFirst skips the first-run steps. The Consent flag and a stored state make
        // start use that state instead of showing the form, and the consent SDK is given the
        // matching status.
        context().getSharedPreferences("Proverbs_Information", 0).edit().putBoolean("IsFirst", false).commit();
        prefs().edit().putBoolean("Consent", true).putInt(BMainActivity.DATABASE_ADMOB_EU_CONSENT, state).commit();
        ConsentInformation.getInstance(context()).setConsentStatus(status);
    }

    private static String adLog() {
        // Ad requests are checked through log lines under the "Ads" tag; each names the ad unit
        // and ends with its npa value.
        return ShadowLog.getLogsForTag("Ads").stream().map(log -> log.msg).collect(Collectors.joining("\n"));
    }

    @Test
    public void firstStartSeedsPreferencesCopiesDatabaseAndShowsThreeTabs() {
        TabLayout tabs = start().findViewById(R.id.main_tabs);

        assertFalse(context().getSharedPreferences("Proverbs_Information", 0).getBoolean("IsFirst", true));
        // A first start seeds Old_Link with the base_link string, copies proverbs.db into the
        // databases folder and selects tab 0.
        assertEquals(text(R.string.base_link), prefs().getString("Old_Link", null));
        assertTrue(context().getDatabasePath("proverbs.db").length() > 0);
        assertEquals(3, tabs.getTabCount());
        assertEquals("English", tabs.getTabAt(0).getText());
        assertEquals("Arabic", tabs.getTabAt(1).getText());
        assertEquals("Favorite", tabs.getTabAt(2).getText());
        assertEquals(0, tabs.getSelectedTabPosition());
    }

    @Test
    @Config(qualifiers = "ar")
    public void arabicDeviceSelectsTheArabicTab() {
        // Under the "ar" qualifier the start selects tab 1 instead of tab 0.
        TabLayout tabs = start().findViewById(R.id.main_tabs);
        assertEquals(1, tabs.getSelectedTabPosition());
    }

    @Test
    public void shareSendsTheStoreLinkAfterConfirming() {
        BMainActivity activity = start();
        // click finds the button by its visible text. Sharing starts nothing until the dialog's
        // yes; then a chooser wraps a send whose text holds this package's store page.
        click(activity.getWindow().getDecorView(), text(R.string.button_share));
        assertNull(shadowOf(activity).getNextStartedActivity());

        ShadowDialog.getLatestDialog().findViewById(R.id.base_yes).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://play.google.com/store/apps/details?id=com.elviren.proverbs"));
    }

    @Test
    public void exitAndBackAskBeforeFinishing() {
        BMainActivity activity = start();
        click(activity.getWindow().getDecorView(), text(R.string.button_exit));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The no button only dismisses the dialog; the back key asks the same question, and yes
        // there finishes the activity.
        dialog.findViewById(R.id.base_no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.base_yes).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unknownConsentOpensTheFormAndTheChoiceIsStoredAndUsed() {
        start();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        // With no stored choice the form is shown, Consent stays false and state 3 is stored.
        assertTrue(form.isShowing());
        assertFalse(prefs().getBoolean("Consent", true));
        assertEquals(3, prefs().getInt(BMainActivity.DATABASE_ADMOB_EU_CONSENT, -1));

        ShadowLog.clear();
        // Picking item 1 stores Consent true and state 2, and the banner is requested at once with
        // npa=1.
        shadowOf(form).clickOnItem(1);
        idle();
        assertTrue(prefs().getBoolean("Consent", false));
        assertEquals(2, prefs().getInt(BMainActivity.DATABASE_ADMOB_EU_CONSENT, -1));
        assertTrue(adLog(), adLog().contains("banner " + text(R.string.admob_banner) + " request npa=1"));

        // The next start reads the stored choice: no wait dialog, and the remote message opens.
        int dialogs = ShadowDialog.getShownDialogs().size();
        // The dialog count is unchanged by this second start, and with a choice stored the remote
        // message is checked and its link is started.
        BMainActivity next = start();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(LINK, shadowOf(next).getNextStartedActivity().getDataString());
    }

    @Test
    public void storedConsentDecidesBannerAndInterstitialRequests() {
        // Each case pairs a consent status with its stored state and the npa value every ad
        // request must end with: state 1 gives npa=0 and state 2 gives npa=1. The log is cleared
        // per case so each start's lines are checked alone.
        Object[][] cases = {{ConsentStatus.PERSONALIZED, 1, "npa=0"}, {ConsentStatus.NON_PERSONALIZED, 2, "npa=1"}};
        for (Object[] stored : cases) {
            ShadowLog.clear();
            consentStored((ConsentStatus) stored[0], (Integer) stored[1]);
            start();
            assertTrue(adLog(), adLog().contains("banner " + text(R.string.admob_banner) + " request " + stored[2]));
            assertTrue(adLog(), adLog().contains("interstitial " + text(R.string.admob_interstitial) + " request " + stored[2]));
            assertTrue(adLog(), ShadowLog.getLogsForTag("Ads").stream().allMatch(log -> log.msg.endsWith((String) stored[2])));
        }
    }

    @Test
    public void newRemoteLinkOpensOnceAndIsRemembered() {
        consentStored(ConsentStatus.PERSONALIZED, 1);
        BMainActivity activity = start();

        // The remote link differs from the seeded Old_Link, so it is opened as a view intent and
        // then stored as the new Old_Link.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(LINK, view.getDataString());
        assertEquals(LINK, prefs().getString("Old_Link", null));
        // onResume checked the message again: the link already seen is not opened twice.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void absentMessageNodeShowsTheNoDataMessage() throws Exception {
        // With no Proverbs node the message check finds no data: nothing starts and the base_data
        // toast is shown.
        remoteDatabase("{}");
        consentStored(ConsentStatus.PERSONALIZED, 1);
        BMainActivity activity = start();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(text(R.string.base_data), ShadowToast.getTextOfLatestToast());
    }
}
