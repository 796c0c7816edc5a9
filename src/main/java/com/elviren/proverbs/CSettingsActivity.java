/*
 * Builds a settings screen that reads social, privacy and contact links from the Firebase realtime
 * database, asks for confirmation in a shared dialog before opening one, and switches a daily
 * alarm that sends a broadcast to MyNotificationsReceiver on or off. The on/off flag for the alarm
 * is kept in the "Proverbs_Database" shared preferences. The screen also fetches a list of house
 * ads from Firebase and lets the user step through them, and it loads one AdMob interstitial that
 * is shown when leaving. The link handlers set link_go and mode, and the shared dialog's yes
 * button reads them; ad_num indexes four parallel ad lists. onCreate must find the views and build
 * the dialogs before loadNotification, loadData and loadPersonalAd run, because those methods and
 * their callbacks use them.
 */
package com.elviren.proverbs;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;
import java.util.Random;

/**
 * Holds every piece of screen state in fields. Firebase and AdMob callbacks write those fields
 * later on the main thread, so any handler may find a link or an ad still unset.
 */
public class CSettingsActivity extends AppCompatActivity {
    
    /**
     * Log tag used by every Log call in this class.
     */
    private static final String SETTINGS_ACTIVITY_TAG = "SETTINGS_ACTIVITY_TAG";
    
    /**
     * Null until an interstitial finishes loading, and null again once it has shown or failed to
     * load. showInterstitialAd checks it before calling show.
     */
    private InterstitialAd MyInterstitialAd;
    
    /**
     * Name of the database node directly under the root whose children hold the six links read by
     * loadData.
     */
    private static final String FIRE_INFORMATION = "Applications Links";
    
    /**
     * Child keys under FIRE_INFORMATION, one for each link field below.
     */
    private static final String FIRE_KID_FACEBOOK = "Social Facebook";
    private static final String FIRE_KID_TWITTER = "Social Twitter";
    private static final String FIRE_KID_INSTAGRAM = "Social Instagram";
    private static final String FIRE_KID_YOUTUBE = "Social Youtube";
    private static final String FIRE_KID_PRIVACY = "Developer Privacy";
    private static final String FIRE_KID_MAIL = "Developer Mail";
    
    /**
     * Each stays null until loadData succeeds. The button handlers test for null to choose between
     * showing the confirm dialog and fetching again.
     */
    private String facebook, twitter, instagram, youtube, privacy, mail;
    
    /**
     * The URL opened by the shared dialog's yes button when mode is 1. Every link handler
     * overwrites it just before showing the dialog.
     */
    private String link_go = "https://play.google.com/store/apps/dev?id=1234567890123456789";
    
    private Button notificationButton;
    
    /**
     * Used here only for isConnected checks before network work and for shortMessage and
     * longMessage notices.
     */
    private MyBaseClass base;
    
    /**
     * wait_dialog covers the link fetch, base_dialog is the shared confirm dialog, and AdDialog
     * confirms before opening the current house ad's link.
     */
    private Dialog wait_dialog, base_dialog, AdDialog;
    private TextView dialog_message, ad_name, ad_description;
    private ImageView ad_img;
    /**
     * Chooses what base_dialog's yes button does: 1 opens link_go, and any other value composes an
     * email.
     */
    private int mode = 1;
    
    private LinearLayout ad_layout;
    
    /**
     * Four parallel lists in which the same index describes one ad. loadPersonalAd fills them
     * together, so their sizes stay equal.
     */
    private ArrayList<String> array_name;
    private ArrayList<String> array_desc;
    private ArrayList<String> array_img;
    private ArrayList<String> array_link;
    /**
     * The link opened by AdDialog's yes button; it is replaced by the link of whichever ad is
     * shown.
     */
    private String ad_link = "https://play.google.com/store/apps/dev?id=1234567890123456789";
    /**
     * Index of the ad currently on screen. After a load it lies between 0 and size minus 1.
     */
    private int ad_num = 0;
    
    @SuppressLint("SourceLockedOrientationActivity")
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the navigation bar with sticky immersive mode; onResume sets the same flags again
        // when the screen comes back.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        setContentView(R.layout.c_settings_activity);
        
        // Must be found before loadNotification runs below, because that method sets this button's
        // background and text.
        notificationButton = findViewById(R.id.settings_notification);
        
        // Built on the application context, so the helper does not hold this activity.
        base = new MyBaseClass(getApplicationContext());
    
        wait_dialog = new Dialog(CSettingsActivity.this);
        wait_dialog.setContentView(R.layout.private_dialog_wait);
        // Touching outside does not close the dialog; only its buttons or back do.
        wait_dialog.setCanceledOnTouchOutside(false);
    
        base_dialog = new Dialog(CSettingsActivity.this);
        base_dialog.setContentView(R.layout.private_dialog_base);
        base_dialog.setCanceledOnTouchOutside(false);
        // These views come from the dialog's own layout, so they are looked up on the dialog and
        // not on the activity.
        Button base_yes = base_dialog.findViewById(R.id.base_yes);
        Button base_no = base_dialog.findViewById(R.id.base_no);
        dialog_message = base_dialog.findViewById(R.id.base_message);
    
        // Reads mode and link_go at click time, so the handler that last opened the dialog decides
        // what happens.
        base_yes.setOnClickListener(v -> {
        
            if (mode == 1) {
                goTo(link_go);
                // The dialog is closed after the activity is started so it is not left open when
                // the user returns.
                if (base_dialog.isShowing()) base_dialog.cancel();
            
            } else {
            
                // Email subject and body are built only from string resources, joined by newlines
                // with blank lines and dividers between sections.
                String want = getString(R.string.settings_order_want);
                String app =
                        getString(R.string.settings_order_app_0) + "\n" +
                        getString(R.string.settings_order_app_1) + "\n" +
                        getString(R.string.settings_order_app_2) + "\n" +
                        "\n" +
                        getString(R.string.settings_order_app_3) + "\n" +
                        "\n" +
                        getString(R.string.settings_order_app_4) + "\n" +
                        "\n" +
                        getString(R.string.settings_order_app_5) + "\n" +
                        getString(R.string.base_divider) + "\n" +
                        getString(R.string.settings_order_app_6) + "\n" +
                        getString(R.string.settings_order_app_7) + "\n" +
                        "\n" +
                        getString(R.string.settings_order_app_8) + "\n" +
                        "\n" +
                        getString(R.string.settings_order_app_9) + "\n" +
                        "\n" +
                        getString(R.string.base_divider) + "\n" +
                        getString(R.string.app_name) + "\n" +
                        getString(R.string.base_divider);
            
                // ACTION_SENDTO with a bare "mailto:" URI limits the chooser to email apps; the
                // recipient goes in EXTRA_EMAIL as a one-element array.
                Intent order = new Intent(Intent.ACTION_SENDTO);
                order.setData(Uri.parse("mailto:"));
                order.putExtra(Intent.EXTRA_EMAIL, new String[]{link_go});
                order.putExtra(Intent.EXTRA_SUBJECT, want);
                order.putExtra(Intent.EXTRA_TEXT, app);
                // The dialog is closed before the chooser opens.
                if (base_dialog.isShowing()) base_dialog.cancel();
                startActivity(Intent.createChooser(order, getString(R.string.main_choose_mail)));
            }
        
        });
        // No only closes the dialog and leaves mode and link_go unchanged.
        base_no.setOnClickListener(v -> base_dialog.cancel());
    
        // Shows the stored notification state first, then starts the asynchronous link fetch,
        // which also shows wait_dialog.
        loadNotification();
        loadData();
        
        ad_layout = findViewById(R.id.ad_layout);
        ad_name = findViewById(R.id.ad_name);
        ad_description = findViewById(R.id.ad_description);
        ad_img = findViewById(R.id.ad_img);
        
        // The lists are created before loadPersonalAd is called below, because its callback clears
        // and fills them.
        array_name = new ArrayList<>();
        array_desc = new ArrayList<>();
        array_img = new ArrayList<>();
        array_link = new ArrayList<>();
    
        AdDialog = new Dialog(CSettingsActivity.this);
        AdDialog.setContentView(R.layout.private_dialog_ad);
        AdDialog.setCanceledOnTouchOutside(false);
        Button dialog_yes = AdDialog.findViewById(R.id.dialog_ad_yes);
        Button dialog_no = AdDialog.findViewById(R.id.dialog_ad_no);
    
        // Opens ad_link as it is when tapped, which is the link of the ad currently shown.
        dialog_yes.setOnClickListener(v -> {
            AdDialog.cancel();
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(ad_link));
            startActivity(i);
        });
    
        dialog_no.setOnClickListener(v -> AdDialog.cancel());
        
        // When offline, the ad block is hidden and no ad fetch starts.
        if (base.isConnected()) loadPersonalAd();
        else ad_layout.setVisibility(View.GONE);
        
        /** إدارة الإعلانات البينية */
    
        MobileAds.initialize(CSettingsActivity.this, initializationStatus -> {
    
            // The consent value comes from shared preferences and defaults to 0. Values 0 and 1
            // load a personalized request, 2 and 3 load a non-personalized one, and any other
            // value loads nothing because the switch has no default.
            switch (getAdMobEUConsentState()) {
        
                case 0:     // اذا لم تأخذ موافقة بعد أو غير مطلوبة من خارج اوروبا
                case 1:     // اذا وافقت على الصلاحية
                    createPersonalizedInterstitialAd();
                    break;
                case 2:     // اذا رفضت الصلاحية
                case 3:     // اذا لم تشبكل الصلاحية لدخول الانترنت
                    createNonPersonalizedInterstitialAd();
                    break;
            }
        });
        
        
        
    }
    
    /**
     * Default back handling runs first, then a loaded interstitial is shown as the screen closes;
     * if none is ready, only a log line is written.
     */
    public void onBackPressed() {
        super.onBackPressed();
        
        
            showInterstitialAd();
        
        
        
    }
    
    /**
     * Sets the immersive flags again, since onCreate alone does not cover returning to this
     * screen.
     */
    protected void onResume () {
        super.onResume();
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
    
    /**
     * Reads the same preferences file that stores the notification flag. It returns 0 when no
     * consent value was ever saved.
     */
    private int getAdMobEUConsentState () {
        SharedPreferences settings = getSharedPreferences("Proverbs_Database", Context.MODE_PRIVATE);
        return settings.getInt("EU Consent", 0);
    }
    
    /**
     * Sets the AdMob network extra "npa" to "1", which requests non-personalized ads.
     */
    private Bundle getBundleAds () {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }
    
    /**
     * A request with no extras, which is the personalized case.
     */
    private void createPersonalizedInterstitialAd () {
        AdRequest adRequest = new AdRequest.Builder().build();
        loadInterstitialAdForOne(adRequest);
    }
    
    /**
     * Attaches the npa bundle to the AdMob adapter before building the request.
     */
    private void createNonPersonalizedInterstitialAd () {
        Bundle extras = getBundleAds();
        AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        loadInterstitialAdForOne(adRequest);
    }
    
    /**
     * Starts an asynchronous load; the result arrives in one of the callbacks below. The two
     * create methods are called only from the MobileAds initialize callback, so each activity
     * instance loads at most one interstitial.
     */
    private void loadInterstitialAdForOne (AdRequest adRequest) {
    
        InterstitialAd.load(this, getString(R.string.admob_interstitial), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull @NotNull InterstitialAd interstitialAd) {
                        // The MyInterstitialAd reference will be null until an ad is loaded.
                        MyInterstitialAd = interstitialAd;
                        Log.i(SETTINGS_ACTIVITY_TAG, "Interstitial ad is loaded");
                    
                        // The content callback is attached right after loading, before any show
                        // can happen, so the show event reliably clears the reference.
                        MyInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                Log.d(SETTINGS_ACTIVITY_TAG, "Interstitial ad was dismissed.");
                            }
        
                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull @NotNull AdError adError) {
                                // Called when fullscreen content failed to show.
                                Log.d(SETTINGS_ACTIVITY_TAG, "Interstitial ad failed to show.");
                            }
        
                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                MyInterstitialAd = null;
                                Log.d(SETTINGS_ACTIVITY_TAG, "Interstitial ad was shown.");
                            }
                        });
                    }
                
                    @Override
                    public void onAdFailedToLoad(@NonNull @NotNull LoadAdError loadAdError) {
                        // Handle the error
                        Log.d(SETTINGS_ACTIVITY_TAG, "Interstitial ad failed load");
                        Log.i(SETTINGS_ACTIVITY_TAG, loadAdError.getMessage());
                        // Clearing here makes a later back press only log instead of showing a
                        // stale ad.
                        MyInterstitialAd = null;
                    }
                });
    }
    
    /**
     * Public and called from onBackPressed; it never loads an ad itself.
     */
    public void showInterstitialAd () {
        // Show the ad if it's ready.
        if (MyInterstitialAd != null) {
            MyInterstitialAd.show(CSettingsActivity.this);
        
        } else {
            Log.d(SETTINGS_ACTIVITY_TAG, "Interstitial ad wasn't ready yet.");
        }
    }
    
    /**
     * Reads the flag, which is false when never written. true gives the pressed background with
     * settings_play_notification; false gives the normal background with
     * settings_stop_notification.
     */
    private void loadNotification () {
        
        SharedPreferences preferences = getSharedPreferences("Proverbs_Database", Context.MODE_PRIVATE);
        boolean state = preferences.getBoolean(DATABASE_NOTIFICATIONS_STATE, false);
    
        if (state) {
            notificationButton.setBackgroundResource(R.drawable.base_button_pressed);
            notificationButton.setText(getString(R.string.settings_play_notification));
        } else {
            notificationButton.setBackgroundResource(R.drawable.base_button_normal);
            notificationButton.setText(getString(R.string.settings_stop_notification));
        }
    }
    
    /**
     * Fetches the links only when connected. The single-value listener reads the node once and
     * does not keep watching it.
     */
    private void loadData () {
        if (base.isConnected()) {
            wait_dialog.show();
            FirebaseDatabase database = FirebaseDatabase.getInstance();
            DatabaseReference reference = database.getReference().child(FIRE_INFORMATION);
            reference.addListenerForSingleValueEvent(new ValueEventListener() {
                public void onDataChange (@NonNull DataSnapshot snapshot) {
                    // Each requireNonNull throws NullPointerException if its child is missing; the
                    // fields assigned before that point keep their new values and the rest stay as
                    // they were.
                    if (snapshot.exists()) {
                        facebook = Objects.requireNonNull(snapshot.child(FIRE_KID_FACEBOOK).getValue()).toString();
                        twitter = Objects.requireNonNull(snapshot.child(FIRE_KID_TWITTER).getValue()).toString();
                        instagram = Objects.requireNonNull(snapshot.child(FIRE_KID_INSTAGRAM).getValue()).toString();
                        youtube = Objects.requireNonNull(snapshot.child(FIRE_KID_YOUTUBE).getValue()).toString();
                        privacy = Objects.requireNonNull(snapshot.child(FIRE_KID_PRIVACY).getValue()).toString();
                        mail = Objects.requireNonNull(snapshot.child(FIRE_KID_MAIL).getValue()).toString();
                    
                    } else base.shortMessage(getString(R.string.base_data));
                    // The wait dialog is closed whether or not the node existed.
                    if (wait_dialog.isShowing()) wait_dialog.cancel();
                }
            
                @Override
                public void onCancelled (@NonNull @NotNull DatabaseError error) {
                    // On a database error the wait dialog is closed and the error text is shown;
                    // the link fields keep their previous values.
                    if (wait_dialog.isShowing()) wait_dialog.cancel();
                    base.longMessage(error.getMessage());
                }
            });
        } else base.longMessage(getString(R.string.base_net));
    }
    
    /**
     * Opens link in a viewer app when connected, and shows a network message otherwise.
     */
    private void goTo (String link) {
        if (base.isConnected()) {
            // No link to open: fetch the links again
            if (link == null || link.isEmpty()) loadData();
            else {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(link));
                startActivity(i);
            }
        } else base.longMessage(getString(R.string.base_net));
    }
    
    /**
     * Reads the "Applications Ads" node once. Each child is one ad, and one of them is picked at
     * random to show.
     */
    private void loadPersonalAd () {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference reference = database.getReference().child("Applications Ads");
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange (@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    // The lists are cleared first so a repeated load replaces the ads instead of
                    // adding duplicates.
                    array_name.clear();
                    array_desc.clear();
                    array_img.clear();
                    array_link.clear();
    
                    // Each ad holds its name (A), description (B), image (C) and link (D)
                    for (DataSnapshot sp : snapshot.getChildren()) {
                        // A child missing any of A to D throws NullPointerException here, which
                        // stops the loop and leaves the lists partly filled.
                        array_name.add(Objects.requireNonNull(sp.child("A").getValue()).toString());
                        array_desc.add(Objects.requireNonNull(sp.child("B").getValue()).toString());
                        array_img.add(Objects.requireNonNull(sp.child("C").getValue()).toString());
                        array_link.add(Objects.requireNonNull(sp.child("D").getValue()).toString());
                    }
    
                    // If the node exists but has no children, nothing is shown and the layout
                    // keeps its current visibility.
                    if (array_name.size() != 0) {
                        Random random = new Random();
                        // Gives a random start index: with 3 ads, nextInt(3) returns 0, 1 or 2.
                        ad_num = random.nextInt(array_name.size());
                        ad_layout.setVisibility(View.VISIBLE);
                        ad_name.setText(array_name.get(ad_num));
                        ad_description.setText(array_desc.get(ad_num));
                        String img = array_img.get(ad_num);
                        Uri myUri = Uri.parse(img);
                        // Picasso shows ad_icon_time while the image URI loads into ad_img.
                        Picasso.with(CSettingsActivity.this).load(myUri).placeholder(R.drawable.ad_icon_time).into(ad_img);
                        ad_link = array_link.get(ad_num);
                    }
    
                } else ad_layout.setVisibility(View.GONE);
            }
        
            @Override
            public void onCancelled (@NonNull @NotNull DatabaseError error) {
                // A failed ad read is only logged; the ad block keeps its current state.
                Log.d(SETTINGS_ACTIVITY_TAG, error.getMessage());
            }
        });
    }
    
    @SuppressLint("SetTextI18n")
    private void loadMoreAd (int ad_num) {
        // Empty lists mean no ads were loaded, so only a message is shown.
        if (array_name.size() != 0) {
            ad_name.setText(array_name.get(ad_num));
            ad_description.setText(array_desc.get(ad_num));
            String img = array_img.get(ad_num);
            Uri myUri = Uri.parse(img);
            Picasso.with(CSettingsActivity.this).load(myUri).placeholder(R.drawable.ad_icon_time).into(ad_img);
            ad_link = array_link.get(ad_num);
        } else base.shortMessage(getString(R.string.base_data));
    }
    
    /**
     * Runs the same path as the system back key, including the interstitial.
     */
    public void setBack (View view) {
        onBackPressed();
    }
    
    /**
     * Steps one ad back when connected; at index 0 it shows the start message instead.
     */
    public void adBack (View view) {
        if (base.isConnected()) {
            // The prefix decrement updates the field before the call, for example 2 becomes 1 and
            // ad 1 is shown.
            if (ad_num != 0) loadMoreAd(--ad_num);
            else base.shortMessage(getString(R.string.ad_in_start));
        } else base.longMessage(getString(R.string.base_net));
    }
    
    public void adNext (View view) {
        if (base.isConnected()) {
            // With 3 ads the last index is 2: from 1 the prefix increment shows ad 2, and at 2 the
            // end message is shown.
            if (ad_num != array_name.size() - 1) loadMoreAd(++ad_num);
            else base.shortMessage(getString(R.string.ad_in_end));
        } else base.longMessage(getString(R.string.base_net));
    }
    
    /**
     * Only opens the confirm dialog; the ad link itself is opened by AdDialog's yes button.
     */
    public void personalAd (View view) {
        if (base.isConnected()) AdDialog.show();
        else base.shortMessage(getString(R.string.base_net));
    }
    
    @SuppressLint({"SimpleDateFormat", "UnspecifiedImmutableFlag"})
    public void setNotification (View view) {
    
        // Reads the current flag, false if unset, to decide which way to switch.
        SharedPreferences preferences = getSharedPreferences("Proverbs_Database", Context.MODE_PRIVATE);
        boolean state = preferences.getBoolean(DATABASE_NOTIFICATIONS_STATE, false);
    
        AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The same intent, request code 0 and flags are used in every PendingIntent.getBroadcast
        // call here, so the cancel calls match the alarm that was set.
        Intent intent = new Intent(getApplicationContext(), MyNotificationsReceiver.class);
    
        if (state) {
            // Turning off cancels the pending daily alarm and saves false.
            manager.cancel(PendingIntent.getBroadcast(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            SharedPreferences.Editor editor = getSharedPreferences("Proverbs_Database", Context.MODE_PRIVATE).edit();
            editor.putBoolean(DATABASE_NOTIFICATIONS_STATE, false);
            editor.apply();
        
        } else {
            // Any earlier alarm is cancelled before a new one is set, so turning on twice never
            // leaves two alarms.
            if (manager != null) manager.cancel(PendingIntent.getBroadcast(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            // Sets today's date at 09:00:00, with the milliseconds kept from now. At 14:30 the
            // start time is already past, and AlarmManager fires a past trigger right away before
            // repeating daily.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 9);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            // RTC_WAKEUP uses wall-clock time and wakes the device; INTERVAL_DAY repeats it every
            // day.
            manager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, PendingIntent.getBroadcast(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        
            SharedPreferences.Editor editor = getSharedPreferences("Proverbs_Database", Context.MODE_PRIVATE).edit();
            editor.putBoolean(DATABASE_NOTIFICATIONS_STATE, true);
            editor.apply();
        }
        // Redraws the button from the flag just saved. apply() writes to the in-memory preferences
        // at once, so the new value is read back here.
        loadNotification();
    }
    
    /**
     * Points the shared dialog at this app's store page.
     */
    public void rateTheApp (View view) {
        if (base.isConnected()) {
            mode = 1;
            // For example, with this package the link ends in
            // details?id=com.elviren.proverbs.
            link_go = "https://play.google.com/store/apps/details?id=" + getPackageName();
            // Sets the dialog message before showing it, because the same dialog serves every
            // link.
            dialog_message.setText(R.string.dialog_rate);
            base_dialog.show();
        } else base.shortMessage(getString(R.string.base_net));
    }
    
    /**
     * Points the shared dialog at the developer page set on the next lines.
     */
    public void moreApps (View view) {
        if (base.isConnected()) {
            mode = 1;
            link_go = "https://play.google.com/store/apps/dev?id=1234567890123456789";
            dialog_message.setText(R.string.dialog_more);
            base_dialog.show();
        } else base.longMessage(getString(R.string.base_net));
    }
    
    /**
     * Builds a fresh dialog on each tap, so it does not change base_dialog, mode or link_go.
     */
    public void orderYourApp (View view) {
        if (base.isConnected()) {
            Dialog dialog = new Dialog(CSettingsActivity.this);
            dialog.setContentView(R.layout.private_dialog_base);
            dialog.setCanceledOnTouchOutside(false);
            TextView base_message = dialog.findViewById(R.id.base_message);
            Button base_yes = dialog.findViewById(R.id.base_yes);
            Button base_no = dialog.findViewById(R.id.base_no);
            base_message.setText(getString(R.string.dialog_email));
            dialog.show();
            
            base_yes.setOnClickListener(v -> {
                if (dialog.isShowing()) dialog.cancel();
                
                // mail is set only by a successful loadData; until then the tap fetches again and
                // asks the user to retry.
                if (mail != null) {
                    String want = getString(R.string.settings_order_want);
                    String app =
                            getString(R.string.settings_order_app_0) + "\n" +
                            getString(R.string.settings_order_app_1) + "\n" +
                            getString(R.string.settings_order_app_2) + "\n" +
                            "\n" +
                            getString(R.string.settings_order_app_3) + "\n" +
                            "\n" +
                            getString(R.string.settings_order_app_4) + "\n" +
                            "\n" +
                            getString(R.string.settings_order_app_5) + "\n" +
                            getString(R.string.base_divider) + "\n" +
                            getString(R.string.settings_order_app_6) + "\n" +
                            getString(R.string.settings_order_app_7) + "\n" +
                            "\n" +
                            getString(R.string.settings_order_app_8) + "\n" +
                            "\n" +
                            getString(R.string.settings_order_app_9) + "\n" +
                            "\n" +
                            getString(R.string.base_divider) + "\n" +
                            getString(R.string.app_name) + "\n" +
                            getString(R.string.base_divider);
                
                    Intent order = new Intent(Intent.ACTION_SENDTO);
                    order.setData(Uri.parse("mailto:"));
                    // Uses the fetched mail address as the recipient; the subject and body are the
                    // same as in base_dialog's email branch.
                    order.putExtra(Intent.EXTRA_EMAIL, new String[]{mail});
                    order.putExtra(Intent.EXTRA_SUBJECT, want);
                    order.putExtra(Intent.EXTRA_TEXT, app);
                    startActivity(Intent.createChooser(order, getString(R.string.main_choose_mail)));
                } else {
                    // Starts a new fetch; the user must tap again once it completes.
                    loadData();
                    base.shortMessage(getString(R.string.settings_try));
                }
            });
            
            base_no.setOnClickListener(v -> {
                if (dialog.isShowing()) dialog.cancel();
            });
        } else base.shortMessage(getString(R.string.base_net));
    }
    
    /**
     * Same pattern as twitter, instagram, youtube and privacy: if the link is known, set mode 1,
     * load the link into link_go and show the confirm dialog; otherwise fetch again and ask for a
     * retry.
     */
    public void facebook (View view) {
        if (facebook != null) {
            mode = 1;
            dialog_message.setText(R.string.dialog_social);
            link_go = facebook;
            base_dialog.show();
        } else {
            loadData();
            base.shortMessage(getString(R.string.settings_try));
        }
    }
    
    /**
     * Uses the twitter link and the shared dialog_social message.
     */
    public void twitter (View view) {
        if (twitter != null) {
            mode = 1;
            dialog_message.setText(R.string.dialog_social);
            link_go = twitter;
            base_dialog.show();
        } else {
            loadData();
            base.shortMessage(getString(R.string.settings_try));
        }
    }
    
    /**
     * Uses the instagram link and the shared dialog_social message.
     */
    public void instagram (View view) {
        if (instagram != null) {
            mode = 1;
            dialog_message.setText(R.string.dialog_social);
            link_go = instagram;
            base_dialog.show();
        } else {
            loadData();
            base.shortMessage(getString(R.string.settings_try));
        }
    }
    
    /**
     * Uses the youtube link and the shared dialog_social message.
     */
    public void youtube (View view) {
        if (youtube != null) {
            mode = 1;
            dialog_message.setText(R.string.dialog_social);
            link_go = youtube;
            base_dialog.show();
        } else {
            loadData();
            base.shortMessage(getString(R.string.settings_try));
        }
    }
    
    /**
     * Same flow as the social buttons, but with the dialog_privacy message.
     */
    public void privacy (View view) {
        if (privacy != null) {
            mode = 1;
            dialog_message.setText(R.string.dialog_privacy);
            link_go = privacy;
            base_dialog.show();
        } else {
            loadData();
            base.shortMessage(getString(R.string.settings_try));
        }
    }
    
    /** الثوابت */
    
    public static final String DATABASE_NOTIFICATIONS_STATE = "Notifications_State";
    
}
