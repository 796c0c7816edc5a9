/*
 * Shows one saying and its sayer full screen. The text comes either straight from the intent
 * extras (notification mode) or from one row of a bundled database table, picked by table name and
 * index. From this screen the user can search the sayer on the web, copy or share the text, or
 * switch a daily 9:00 notification alarm on and off. The user can also render the saying into an
 * image in a camera dialog, which passes a storage permission check, saves the bitmap and then
 * offers to share it. Banner and interstitial ads load once the ads SDK initializes, personalized
 * or not by a stored consent value, and the interstitial is shown on back.
 */
package com.elviren.proverbs;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class GOpeningActivity extends AppCompatActivity {

    /**
     * Log tag for every ad and image-save log line in this activity.
     */
    private static final String OPEN_ACTIVITY_TAG = "OPEN_ACTIVITY_TAG";

    /**
     * OPEN_MODE selects how onCreate finds its text: OPEN_NOTIFICATIONS_MODE reads OPEN_SAYER and
     * OPEN_SAYING directly, while any other value looks up a database row.
     */
    public static final String OPEN_MODE = "OPEN_MODE";
    public static final String OPEN_SAYER = "OPEN_SAYER";
    public static final String OPEN_SAYING = "OPEN_SAYING";

    /**
     * Table name and zero-based row index for the database lookup; without them onCreate reads row
     * 0 of "arab_sayings".
     */
    public static final String OPEN_TABLE = "OPEN_TABLE";
    public static final String OPEN_NUM = "OPEN_NUM";

    public static final String OPEN_NOTIFICATIONS_MODE = "OPEN_NOTIFICATIONS_MODE";
    /**
     * Besides choosing the database path, this mode also hides the notification toggle.
     */
    public static final String OPEN_WIDGET_MODE = "OPEN_WIDGET_MODE";

    /**
     * sayer_txt and saying_txt are on the main screen; sayerTxt and sayingTxt are the copies
     * inside the camera dialog, refreshed each time it opens.
     */
    private TextView sayer_txt, sayerTxt;
    private TextView saying_txt, sayingTxt;
    private Button notificationButton, okBase;

    /**
     * camera_dialog holds the layout that is drawn into the saved image. dialog_base is one
     * confirm dialog whose title, message and OK listener are rewritten by each caller before it
     * is shown.
     */
    private Dialog camera_dialog, dialog_base;
    private LinearLayout layout;

    private TextView baseTitle, baseMessage;

    /**
     * Content URI string returned by the MediaStore insert in saveFile and read later by the share
     * listener; null when that insert fails.
     */
    private String imageUri;

    private MyBaseClass base;

    // Google Mobile Ads SDK provides the currentOrientationAnchoredAdaptiveBanner ad size to
    // get full-width banner ads.
    private FrameLayout adContainerView;

    /**
     * Null until a load succeeds, and set back to null once the ad is shown or a load fails, so
     * each loaded ad is shown at most once.
     */
    private InterstitialAd MyInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // To Make Your App Full Screen
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        setContentView(R.layout.g_opening_activity);

        base = new MyBaseClass(getApplicationContext());

        // A missing OPEN_MODE falls back to notification mode; the launching intent is expected to
        // carry an extras bundle.
        String mode = getIntent().getExtras().getString(OPEN_MODE, OPEN_NOTIFICATIONS_MODE);
        String sayyer, saying;
        if (mode.equals(OPEN_NOTIFICATIONS_MODE)){
            sayyer =
                    getIntent().getExtras().getString(OPEN_SAYER, getString(R.string.app_name));
            saying =
                    getIntent().getExtras().getString(OPEN_SAYING, getString(R.string.base_error));

        } else {
            String table =
                    getIntent().getExtras().getString(OPEN_TABLE,"arab_sayings");
            int num =
                    getIntent().getExtras().getInt(OPEN_NUM, 0);

            MyDatabaseHelper databaseHelper = new MyDatabaseHelper(getApplicationContext());
            // An IOException here is only printed, and the lookups below still run.
            try {
                databaseHelper.createDatabase();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The two columns are read as separate lists and indexed by the same num, so they are
            // taken to line up row by row.
            ArrayList<String> sayer = databaseHelper.getData(table,"sayer");
            ArrayList<String> sayings = databaseHelper.getData(table, "saying");

            // An index past the end shows an error toast and falls back to row 0; for example num
            // 50 with 40 rows reads row 0.
            if (num >= sayer.size()){
                base.longMessage(getString(R.string.base_error));
                num = 0;
            }

            sayyer = sayer.get(num);
            saying = sayings.get(num);
        }

        sayer_txt = findViewById(R.id.open_sayer);
        saying_txt = findViewById(R.id.open_saying);
        notificationButton = findViewById(R.id.open_notification);

        sayer_txt.setText(sayyer);
        saying_txt.setText(saying);

        // Create Dialog Camera
        camera_dialog = new Dialog(this);
        camera_dialog.setContentView(R.layout.private_dialog_camera);
        layout = camera_dialog.findViewById(R.id.camera_layout);
        sayerTxt = camera_dialog.findViewById(R.id.camera_sayer);
        sayingTxt = camera_dialog.findViewById(R.id.camera_saying);
        Button saveBtn = camera_dialog.findViewById(R.id.camera_save);
        Button noBtn = camera_dialog.findViewById(R.id.camera_no);

        // The dialog copies the current screen text each time it opens, so the rendered image
        // matches what is displayed.
        camera_dialog.setOnShowListener(dialogInterface -> {
            sayerTxt.setText(sayer_txt.getText().toString());
            sayingTxt.setText(saying_txt.getText().toString());
        });

        // Save goes through the permission check, which either saves at once or asks first and
        // continues in onRequestPermissionsResult.
        saveBtn.setOnClickListener(view -> check_Permission());

        noBtn.setOnClickListener(view -> camera_dialog.cancel());

        // Create Dialog Base
        dialog_base = new Dialog(this);
        dialog_base.setContentView(R.layout.private_dialog_base);
        baseTitle = dialog_base.findViewById(R.id.base_title);
        baseMessage = dialog_base.findViewById(R.id.base_message);
        okBase = dialog_base.findViewById(R.id.base_yes);
        Button cancelBase = dialog_base.findViewById(R.id.base_no);

        // Cancel only closes; the OK button gets its listener from whichever method shows the
        // dialog.
        cancelBase.setOnClickListener(view -> dialog_base.cancel());

        // loadNotification still sets the hidden button's label from the stored state.
        if (mode.equals(OPEN_WIDGET_MODE)){
            notificationButton.setVisibility(View.GONE);
        }
        loadNotification();

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this, initializationStatus -> {
            // Consent 0 or 1 requests personalized ads, 2 or 3 adds the non-personalized extra,
            // and any other value loads no ads at all; an unset value reads as 0.
            int consentState = getAdMobEUConsentState();

            if (consentState == 0 || consentState == 1) {
                createPersonalizedBannerAd();
                createPersonalizedInterstitialAd();
            }else if (consentState == 2 || consentState == 3){
                createNonPersonalizedBannerAd();
                createNonPersonalizedInterstitialAd();
            }

        });

    }

    @Override
    public void onBackPressed() {
        // super runs first, so a loaded interstitial shows as the activity finishes; when none has
        // loaded, only a log line is written.
        super.onBackPressed();

        showInterstitialAd();
    }

    @Override
    protected void onResume() {
        // Reapplied on every resume so the full-screen flags hold after the activity comes back to
        // the foreground.
        super.onResume();

        // To Make Your App Full Screen
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 100 matches the one sent by check_Permission. Any other outcome shows a
        // message, and the user may tap save to be asked again.
        if (requestCode == 100 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // the layout is captured while its dialog shows
            camera_dialog.show();
            saveFile();
        } else
            base.shortMessage(getString(R.string.base_permission));
    }

    /**
     * Reads the consent value from the "EU Consent" key in the shared "Proverbs_Database"
     * preferences, or 0 when never stored.
     */
    private int getAdMobEUConsentState(){
        SharedPreferences sp = getSharedPreferences("Proverbs_Database", MODE_PRIVATE);
        return sp.getInt("EU Consent", 0);
    }

    /**
     * Sets "npa" to "1" and is passed to the AdMob adapter so that requests are non-personalized.
     */
    private Bundle getBundleAds(){
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }

    private AdSize adaptiveBannerAdSize() {
        // The full screen width in dp is used as the ad width.
        DisplayMetrics outMetrics = getResources().getDisplayMetrics();
        // The cast truncates: a width of 1080 px at density 2.625 gives 411.43, passed as 411 dp.
        int adWidth = (int) (outMetrics.widthPixels / outMetrics.density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void loadAdaptiveBannerAd(AdRequest adRequest) {
        adContainerView = findViewById(R.id.open_banner);
        // The container stays hidden until an ad arrives, so a failed load leaves no empty space.
        adContainerView.setVisibility(View.GONE);

        AdView adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_banner));
        adView.setAdSize(adaptiveBannerAdSize());
        adContainerView.addView(adView);

        adView.loadAd(adRequest);

        // The listener shows the container only after a load succeeds and hides it again on
        // failure.
        adView.setAdListener(new AdListener(){
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                adContainerView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                adContainerView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void createPersonalizedBannerAd(){
        AdRequest adRequest = new AdRequest.Builder().build();

        loadAdaptiveBannerAd(adRequest);
    }

    /**
     * Differs from the personalized banner only by the extras bundle on the request.
     */
    private void createNonPersonalizedBannerAd(){
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, getBundleAds())
                .build();

        loadAdaptiveBannerAd(adRequest);
    }

    private void createPersonalizedInterstitialAd(){
        AdRequest adRequest = new AdRequest.Builder().build();

        loadInterstitialAdForOne(adRequest);
    }

    private void createNonPersonalizedInterstitialAd(){
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, getBundleAds())
                .build();

        loadInterstitialAdForOne(adRequest);
    }

    /**
     * Loads asynchronously; the callback stores the ad in MyInterstitialAd, which
     * showInterstitialAd reads later.
     */
    private void loadInterstitialAdForOne(AdRequest adRequest) {
        InterstitialAd.load(this,getString(R.string.admob_interstitial), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // The MyInterstitialAd reference will be null until
                // an ad is loaded.
                MyInterstitialAd = interstitialAd;
                Log.i(OPEN_ACTIVITY_TAG, "Interstitial ad is loaded");

                MyInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        Log.d(OPEN_ACTIVITY_TAG, "Interstitial ad was dismissed.");

                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        Log.d(OPEN_ACTIVITY_TAG, "Interstitial ad failed to show.");
                    }

                    // Clearing the reference on show means later back presses only log, since no
                    // new load is started here.
                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        MyInterstitialAd = null;
                        Log.d(OPEN_ACTIVITY_TAG, "Interstitial ad was shown.");
                    }
                });

            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Handle the error
                Log.d(OPEN_ACTIVITY_TAG, "Interstitial ad failed load");
                Log.i(OPEN_ACTIVITY_TAG, loadAdError.getMessage());
                // A failed load leaves the reference null, so showInterstitialAd only logs.
                MyInterstitialAd = null;
            }
        } );
    }

    /**
     * Called from onBackPressed; it shows the ad only when one has finished loading.
     */
    public void showInterstitialAd(){
        if (MyInterstitialAd != null) {
            MyInterstitialAd.show(GOpeningActivity.this);
        } else {
            Log.d(OPEN_ACTIVITY_TAG, "Interstitial ad wasn't ready yet.");
        }
    }

    /**
     * Permission is requested only when it is not granted and the SDK is Marshmallow or newer;
     * otherwise the save runs directly. The dialog is closed before the system prompt, and
     * onRequestPermissionsResult reopens it before saving.
     */
    private void check_Permission() {

        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){

            if (camera_dialog.isShowing())
                camera_dialog.cancel();

            requestPermissions(new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, 100);

        } else
            saveFile();

    }

    /**
     * Draws the view at its measured size into an ARGB_8888 bitmap. A view not yet measured has
     * size 0, which makes createBitmap throw, so the error is logged and null is returned.
     */
    private Bitmap tackScreenShot(View view){
        Bitmap bitmap=null;
        try{
            bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
        }catch (Exception e){
            Log.d(OPEN_ACTIVITY_TAG, e.getMessage());
        }

        return bitmap;
    }

    private void shareImage(File file){

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // other apps read the file through this app's provider, as a file URI may not leave it
        Uri uri = FileProvider.getUriForFile(this, BuildConfig.APPLICATION_ID + ".fileprovider", file);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // The read grant lets the chosen app open the provider URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, getString(R.string.main_share_by)));

    }

    /**
     * Used for the MediaStore result, which is already a content URI, so it is parsed and sent as
     * is without a grant flag.
     */
    private void shareImageString(String uriString){

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        Uri uri = Uri.parse(uriString);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(intent, getString(R.string.main_share_by)));

    }

    /**
     * Posting to the layout delays the capture until the view has been measured. The image first
     * goes to MediaStore, and imageUri holds the returned content URI string. A null result
     * switches to writing a JPEG file under external storage instead.
     */
    private void saveFile(){

        layout.post(() -> {
            Bitmap bitmap = tackScreenShot(layout);
            if (bitmap != null){
                try {
                    Date date = new Date();
                    // "HH" is the 24-hour field, so 14:05:07 contributes 140507 to the name.
                    String dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH).format(date);

                    // The timestamp becomes the image title and the app name its description; the
                    // call returns null when the insert fails, which selects the file fallback
                    // below.
                    imageUri = MediaStore.Images.Media.insertImage(getContentResolver(),
                            bitmap, dateFormat, getString(R.string.app_name));

                    if (imageUri == null){
                        File folder = new File(Environment.getExternalStorageDirectory().toString() +
                                "/Traffic Count");

                        // When the folder is missing and is created, the image is written inside
                        // this branch. When it already exists, flow falls to the write below. If
                        // creating it fails, the write below throws and the catch shows the error
                        // toast.
                        if (!folder.exists() && folder.mkdir()) {

                            // The file name is the 14-digit timestamp plus ".jpg", inside the
                            // folder just created.
                            File fileImage =
                                    new File(Environment.getExternalStorageDirectory().toString() +
                                            "/Traffic Count/" + dateFormat + ".jpg");

                            FileOutputStream fileOutputStream = new FileOutputStream(fileImage);
                            // JPEG quality 100; compress returns false when it cannot write, and
                            // then no success message or share prompt appears.
                            boolean isSave = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);

                            // On success: a toast, then the camera dialog closes and dialog_base
                            // is reused as a share prompt whose OK button shares this file.
                            if (isSave){
                                base.shortMessage(getString(R.string.base_done));
                                if (camera_dialog.isShowing())
                                    camera_dialog.cancel();

                                baseTitle.setText(R.string.fragment_share_title);
                                baseMessage.setText(getString(R.string.fragment_share_text));
                                dialog_base.show();
                                okBase.setOnClickListener(view -> {

                                    shareImage(fileImage);

                                    if (dialog_base.isShowing())
                                        dialog_base.cancel();
                                });
                            }

                            // The stream is flushed and closed whether or not compress succeeded.
                            fileOutputStream.flush();
                            fileOutputStream.close();
                            // saved in the new folder, so the write below is not repeated
                            return;
                        }

                        // Reached when the folder already existed, or when creating it failed.
                        File fileImage =
                                new File(Environment.getExternalStorageDirectory().toString() +
                                        "/Traffic Count/" + dateFormat + ".jpg");

                        FileOutputStream fileOutputStream = new FileOutputStream(fileImage);
                        boolean isSave = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);

                        if (isSave){

                            base.shortMessage(getString(R.string.base_done));
                            if (camera_dialog.isShowing())
                                camera_dialog.cancel();

                            baseTitle.setText(R.string.fragment_share_title);
                            baseMessage.setText(getString(R.string.fragment_share_text));
                            dialog_base.show();
                            okBase.setOnClickListener(view -> {

                                shareImage(fileImage);

                                if (dialog_base.isShowing())
                                    dialog_base.cancel();
                            });

                        }

                        fileOutputStream.flush();
                        fileOutputStream.close();

                    } else {
                        // MediaStore path: OK shares the stored imageUri instead of a file.
                        base.shortMessage(getString(R.string.base_done));
                        if (camera_dialog.isShowing())
                            camera_dialog.cancel();

                        baseTitle.setText(R.string.fragment_share_title);
                        baseMessage.setText(getString(R.string.fragment_share_text));
                        dialog_base.show();

                        okBase.setOnClickListener(view -> {

                            shareImageString(imageUri);

                            if (dialog_base.isShowing())
                                dialog_base.cancel();
                        });

                    }

                } catch (Exception e) {
                    // the message may be null, which Log.d does not take
                    Log.d(OPEN_ACTIVITY_TAG, String.valueOf(e.getMessage()));
                    // Any exception from either save path ends here with an error toast.
                    base.shortMessage(getString(R.string.base_error));
                }

            }

        });

    }

    /**
     * Sets the toggle's background and label from "Notifications_State"; it runs at start and
     * again after every toggle.
     */
    private void loadNotification(){
        SharedPreferences sp = getSharedPreferences("Proverbs_Database", MODE_PRIVATE);
        boolean stat = sp.getBoolean("Notifications_State", false);

        if (stat){
            notificationButton.setBackgroundResource(R.drawable.base_button_pressed);
            notificationButton.setText(getString(R.string.settings_play_notification));
        } else {
            notificationButton.setBackgroundResource(R.drawable.base_button_normal);
            notificationButton.setText(getString(R.string.settings_stop_notification));
        }

    }

    public void openSearch(View view) {

        // Needs a connection; after confirmation it opens a web search for the URL-encoded sayer
        // text.
        if (base.isConnected()){
            baseTitle.setText(getString(R.string.fragment_search_title));
            baseMessage.setText(getString(R.string.fragment_search_text));
            dialog_base.show();
            okBase.setOnClickListener(view1 -> {
                if (dialog_base.isShowing())
                    dialog_base.cancel();

                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.google.com/#q=" +
                                Uri.encode(sayer_txt.getText().toString()))));
            });
        } else
            base.shortMessage(getString(R.string.base_net));

    }

    public void openCamera(View view) {
        // The camera dialog opens only when a network connection is active.
        if (base.isConnected())
            camera_dialog.show();
        else
            base.longMessage(getResources().getString(R.string.base_net));
    }

    public void openCopy(View view) {
        if (base.isConnected()){
            // Text is the sayer, a colon and newline, the saying, a blank line, the divider, two
            // share lines and the app link; openShare builds the same text.
            String message = sayer_txt.getText().toString() + ":\n" + saying_txt.getText().toString()
                    + "\n\n" + getString(R.string.base_divider) + "\n" + getString(R.string.main_share_text_1) +
                    "\n" + getString(R.string.main_share_text_2) + "\n" + getString(R.string.app_link);

            ClipboardManager clipboard =
                    (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(getString(R.string.app_name), message);
            clipboard.setPrimaryClip(clip);
            base.shortMessage(getString(R.string.fragment_copy_done));
        } else {
            base.longMessage(getResources().getString(R.string.base_net));
        }
    }

    public void openShare(View view) {
        if (base.isConnected()) {
            String message = sayer_txt.getText().toString() + ":\n" + saying_txt.getText().toString()
                    + "\n\n" + getString(R.string.base_divider) + "\n" + getString(R.string.main_share_text_1) +
                    "\n" + getString(R.string.main_share_text_2) + "\n" + getString(R.string.app_link);

            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, message);
            startActivity(Intent.createChooser(share, getString(R.string.main_share_by)));
        } else {
            base.longMessage(getResources().getString(R.string.base_net));
        }
    }

    /**
     * The on-screen back button goes through onBackPressed, so it also triggers the interstitial.
     */
    public void openBack(View view) {
        onBackPressed();
    }

    /**
     * Every PendingIntent here uses request code 0 and the same intent, so they match and cancel
     * removes whichever alarm was set before.
     */
    public void openNotification(View view) {
        SharedPreferences sp = getSharedPreferences("Proverbs_Database", MODE_PRIVATE);
        boolean stat = sp.getBoolean("Notifications_State", false);

        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent notifyIntent = new Intent(getApplicationContext(), MyNotificationsReceiver.class);

        // When on: cancel the alarm and store false.
        if (stat){
            PendingIntent StopIntent = PendingIntent.getBroadcast(
                    getApplicationContext(), 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            manager.cancel(StopIntent);

            SharedPreferences.Editor editor = getSharedPreferences("Proverbs_Database", MODE_PRIVATE).edit();
            editor.putBoolean("Notifications_State", false);
            editor.apply();
        } else {
            // When off: clear any leftover alarm first, then schedule a fresh one.
            if (manager != null) {

                PendingIntent StopIntent = PendingIntent.getBroadcast(
                        getApplicationContext(), 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                manager.cancel(StopIntent);
            }

            // The first trigger is today at 09:00:00 local time; if that time has passed,
            // AlarmManager fires it at once and then every day.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 9);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);

            PendingIntent playIntent = PendingIntent.getBroadcast(
                    getApplicationContext(), 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // RTC_WAKEUP wakes the device for the broadcast to MyNotificationsReceiver, repeating
            // every INTERVAL_DAY.
            manager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                    AlarmManager.INTERVAL_DAY,
                    playIntent);

            SharedPreferences.Editor editor = getSharedPreferences("Proverbs_Database", MODE_PRIVATE).edit();
            editor.putBoolean("Notifications_State", true);
            editor.apply();
        }

        // Refreshes the button so its label matches the state just stored.
        loadNotification();

    }
}
