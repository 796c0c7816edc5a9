/*
 * The main screen of the app sets up a three-tab pager, seeds default preferences on first run,
 * gates banner ads behind a consent check, and may open a remote link announced in Firebase.
 * onCreate writes defaults once and shows a wait dialog while no consent outcome is stored. It
 * then runs checkForConsent, whose callbacks or consent form record the outcome in the
 * DATABASE_BASE preferences and load a personalized or non-personalized adaptive banner. The
 * stored Consent flag is the shared state that decides whether onCreate and onResume call
 * isMessage. Back, exit and share each go through a yes/no dialog built from one layout.
 */
package com.elviren.proverbs;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Objects;

public class BMainActivity extends AppCompatActivity {

    /**
     * Name of the preferences file holding the announced link, the consent flags, the per-tab
     * index and top values, and the ad counter.
     */
    public static final String DATABASE_BASE = "Proverbs_Database";
    private static final String DATABASE_VAR_LINK = "Old_Link";
    private static final String DATABASE_ADMOB_CONSENT = "Consent";
    private static final String DATABASE_ADMOB_EUROPEAN = "European";
    /**
     * A separate preferences file; this class reads and writes only the IsFirst flag there.
     */
    private static final String FIRST_DATABASE = "Proverbs_Information";
    private static final String FIRST_VAR = "IsFirst";
    /**
     * Path segments of the Firebase node read by isMessage, Proverbs/Messages, whose Link and
     * State children hold the announced address and its switch.
     */
    private static final String FIRE_BASE = "Proverbs";
    private static final String FIRE_MESSAGES = "Messages";
    private static final String FIRE_LINK = "Link";
    private static final String FIRE_STATE = "State";
    private static final String MAIN_ACTIVITY_TAG = "MAIN_ACTIVITY_TAG";
    /**
     * Int key for the recorded consent outcome, as written by this class: 0 outside the EEA, 1
     * personalized, 2 non-personalized, 3 unknown.
     */
    public static final String DATABASE_ADMOB_EU_CONSENT = "EU Consent";
    /**
     * Int key seeded to 1 on first run; this class only writes it.
     */
    public static final String DATABASE_SHOW_ADS = "Show Ad num";
    // Banner Ad
    private FrameLayout adContainerView;
    // European consent
    private Dialog dialog_wait;
    /**
     * Kept in a field because onConsentFormLoaded calls show on it after the asynchronous load
     * finishes.
     */
    private ConsentForm form;
    // My System class
    private MyBaseClass base;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hides the navigation bar in non-sticky immersive mode, where a user swipe clears the
        // flags; onResume sets the same flags again.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE);

        setContentView(R.layout.b_main_activity);

        // first time
        SharedPreferences first_database = getSharedPreferences(FIRST_DATABASE, MODE_PRIVATE);
        // Defaults to true when the key is absent, so createDatabase runs only on the first
        // launch, after which the flag is stored as false.
        boolean first = first_database.getBoolean(FIRST_VAR, true);
        if (first){
            createDatabase();
            // edit
            SharedPreferences.Editor editor = first_database.edit();
            editor.putBoolean(FIRST_VAR, false);
            editor.apply();
        }

        // base
        MyDatabaseHelper myDatabaseHelper = new MyDatabaseHelper(getApplicationContext());
        try {
            // Runs on every launch; an IOException is only printed and startup continues.
            myDatabaseHelper.createDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }

        ViewPager2 myTapsPager = findViewById(R.id.main_tabs_pager);
        TabLayout myTapsLayout = findViewById(R.id.main_tabs);

        // base class
        base = new MyBaseClass(getApplicationContext());

        // dialog wait
        dialog_wait = new Dialog(this);
        dialog_wait.setContentView(R.layout.private_dialog_wait);
        dialog_wait.setCanceledOnTouchOutside(false);

        MyTapsAccessorAdapter myTapsAccessorAdapter = new MyTapsAccessorAdapter(this);
        myTapsPager.setAdapter(myTapsAccessorAdapter);

        // Tab titles by position: 0 English, 1 Arabic, 2 favorites; the mediator callback looks
        // each tab position up in this list.
        ArrayList<String> mTabsTitle = new ArrayList<>();
        mTabsTitle.add(getString(R.string.fragment_title_english));
        mTabsTitle.add(getString(R.string.fragment_title_arabic));
        mTabsTitle.add(getString(R.string.fragment_title_favorite));

        // Attaching the viewPager to the tabs layout
        new TabLayoutMediator(myTapsLayout, myTapsPager, (tab, position) -> tab.setText(mTabsTitle.get(position))).attach();

        // getDisplayLanguage names the language in the default locale, so an Arabic locale yields
        // its native name and tab 1 opens first; any other language opens tab 0.
        if (getResources().getConfiguration().locale.getDisplayLanguage().equals("العربية")){
            Objects.requireNonNull(myTapsLayout.getTabAt(1)).select();
        } else {
            Objects.requireNonNull(myTapsLayout.getTabAt(0)).select();
        }

        // This local shadows the base field; here base is the preferences file, while this.base is
        // the MyBaseClass helper.
        SharedPreferences base = getSharedPreferences(DATABASE_BASE, MODE_PRIVATE);
        boolean check_admob = base.getBoolean(DATABASE_ADMOB_CONSENT, false);
        // Only when online: with no stored consent the wait dialog covers the screen until
        // checkForConsent answers, otherwise isMessage queries Firebase.
        if (this.base.isConnected()) {
            if (!check_admob) dialog_wait.show();
            else isMessage();
        }

        // Runs on every create, even with consent already stored, so the stored outcome is
        // rewritten and a banner requested whenever the update succeeds.
        checkForConsent();
    }

    @Override
    public void onBackPressed() {
        // A confirmation dialog is shown instead of the default back behaviour; only the yes
        // button calls finish, and no just dismisses the dialog.
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.private_dialog_base);
        Button button_yes = dialog.findViewById(R.id.base_yes);
        Button button_no = dialog.findViewById(R.id.base_no);

        dialog.show();

        button_yes.setOnClickListener(view -> {
            if (dialog.isShowing()){
                dialog.cancel();
            }

            finish();
        });

        button_no.setOnClickListener(view -> {
            if (dialog.isShowing()){
                dialog.cancel();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE);

        SharedPreferences base = getSharedPreferences(DATABASE_BASE, MODE_PRIVATE);
        boolean check_admob = base.getBoolean(DATABASE_ADMOB_CONSENT, false);
        // Unlike onCreate this never shows the wait dialog; since onResume also follows onCreate,
        // an online start with stored consent queries Firebase from both.
        if (this.base.isConnected() && check_admob) {
            isMessage();
        }
    }

    // admob
    private void setConsent(boolean consent){
        // Stores whether a consent outcome has been recorded, which onCreate and onResume read;
        // apply writes asynchronously, and the next two setters follow the same pattern with one
        // key each.
        SharedPreferences base = getSharedPreferences(DATABASE_BASE, MODE_PRIVATE);
        SharedPreferences.Editor editor = base.edit();

        editor.putBoolean(DATABASE_ADMOB_CONSENT, consent);

        editor.apply();
    }

    private void setEuropean(boolean european){
        SharedPreferences base = getSharedPreferences(DATABASE_BASE, MODE_PRIVATE);
        SharedPreferences.Editor editor = base.edit();

        editor.putBoolean(DATABASE_ADMOB_EUROPEAN, european);

        editor.apply();
    }

    private void setAdMobEUConsentState(int state){
        SharedPreferences base = getSharedPreferences(DATABASE_BASE, MODE_PRIVATE);
        SharedPreferences.Editor editor = base.edit();

        editor.putInt(DATABASE_ADMOB_EU_CONSENT, state);

        editor.apply();
    }

    /**
     * Asks the consent SDK for the status tied to the publisher id, then records location, consent
     * flag and state, and either loads a banner or asks the user.
     */
    private void checkForConsent(){
        String[] publisherIds = {getString(R.string.admob_publisher)};

        final ConsentInformation consentInformation = ConsentInformation.getInstance(BMainActivity.this);

        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {

                // Outside the EEA the user gets consent true, state 0 and a personalized banner
                // with no form.
                if (ConsentInformation.getInstance(getBaseContext()).isRequestLocationInEeaOrUnknown()){
                    setEuropean(true);

                    switch (consentStatus){
                        case PERSONALIZED:
                            setConsent(true);
                            setAdMobEUConsentState(1);
                            if (dialog_wait.isShowing()) dialog_wait.dismiss();
                            createPersonalizedBannerAd();
                            break;
                        case NON_PERSONALIZED:
                            setConsent(true);
                            setAdMobEUConsentState(2);
                            if (dialog_wait.isShowing()) dialog_wait.dismiss();
                            createNonPersonalizedBannerAd();
                            break;
                        // No decision yet: consent stays false, so the wait dialog returns on the
                        // next online start, and the form is requested.
                        case UNKNOWN:
                            setConsent(false);
                            setAdMobEUConsentState(3);
                            requestConsent();
                            break;
                    }

                } else {
                    setEuropean(false);
                    setConsent(true);
                    setAdMobEUConsentState(0);
                    if (dialog_wait.isShowing()) dialog_wait.dismiss();
                    createPersonalizedBannerAd();
                }

            }

            @Override
            public void onFailedToUpdateConsentInfo(String s) {
                // On failure no flag is written and no banner is loaded; if consent was never
                // stored, the wait dialog appears again next time.
                if (dialog_wait.isShowing()) {
                    dialog_wait.dismiss();
                }
                Log.d(MAIN_ACTIVITY_TAG, s);
            }
        });
    }

    private void requestConsent(){
        // If the privacy string fails to parse, the exception is printed and privacyUrl stays null
        // when passed to the builder.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.admob_privacy));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        form = new ConsentForm.Builder(BMainActivity.this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // form is assigned by build before load is called, so it is set by the
                        // time this callback runs.
                        if (form != null) form.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                        if (dialog_wait.isShowing()) dialog_wait.dismiss();
                        // The wait dialog gives way to the form, and a long message joining two
                        // text resources is shown.
                        base.longMessage(getString(R.string.admob_select_1) + "\n" + getString(R.string.admob_select_2));
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean aBoolean) {
                        // Any close counts as a recorded decision; an UNKNOWN result is stored as
                        // state 3, but the SDK status is set to non-personalized and a
                        // non-personalized banner is loaded.
                        setConsent(true);
                        switch (consentStatus){
                            case PERSONALIZED:
                                setAdMobEUConsentState(1);
                                ConsentInformation.getInstance(BMainActivity.this).setConsentStatus(ConsentStatus.PERSONALIZED);
                                createPersonalizedBannerAd();
                                break;
                            case NON_PERSONALIZED:
                                setAdMobEUConsentState(2);
                                ConsentInformation.getInstance(BMainActivity.this).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                                createNonPersonalizedBannerAd();
                                break;
                            case UNKNOWN:
                                setAdMobEUConsentState(3);
                                ConsentInformation.getInstance(BMainActivity.this).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                                createNonPersonalizedBannerAd();
                                break;
                        }
                    }

                    @Override
                    public void onConsentFormError(String s) {
                        // A form error leaves consent false, so the wait dialog and the consent
                        // check come back on the next online start.
                        setConsent(false);
                        if (dialog_wait.isShowing()) {
                            dialog_wait.dismiss();
                        }
                        Log.d(MAIN_ACTIVITY_TAG, s);
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();

        form.load();
    }

    /**
     * Extras for the AdMob adapter; npa set to "1" is the Mobile Ads flag that asks for
     * non-personalized ads.
     */
    @NonNull
    private Bundle getBundleAds(){
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }

    private AdSize adaptiveBannerAdSize(){
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        // Screen width in dp, truncated to an int; for example 1080 pixels at density 2.625 gives
        // 411.43, so 411 is passed on.
        float widthDp = displayMetrics.widthPixels / displayMetrics.density;
        int adWidth = (int) widthDp;

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void loadAdaptiveBannerAd(AdRequest adRequest){
        // The container stays hidden until the listener reports a loaded ad and is hidden again on
        // failure; each call adds one more AdView to it.
        adContainerView = findViewById(R.id.main_banner);
        adContainerView.setVisibility(View.GONE);

        AdView adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_banner));

        adView.setAdSize(adaptiveBannerAdSize());
        adContainerView.addView(adView);

        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener(){
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                adContainerView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                adContainerView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void createPersonalizedBannerAd(){
        // Initialization is asynchronous, so the banner is requested only from its completion
        // callback.
        MobileAds.initialize(BMainActivity.this, initializationStatus -> loadAdaptiveBannerAd(new AdRequest.Builder().build()));
    }

    private void createNonPersonalizedBannerAd(){
        // Same as the personalized path, except the request carries the npa extras.
        MobileAds.initialize(BMainActivity.this, initializationStatus -> loadAdaptiveBannerAd(new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, getBundleAds()).build()));
    }

    private void createDatabase(){
        // Seeds defaults: the link starts at the base_link resource so isMessage reacts only to a
        // different one, consent false, European true, notifications off, every tab index and top
        // 0, EU state 0 and the ad counter 1.
        SharedPreferences sharedPreferences = getSharedPreferences(DATABASE_BASE, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString(DATABASE_VAR_LINK, getString(R.string.base_link));
        editor.putBoolean("Notifications_State", false);
        editor.putBoolean(DATABASE_ADMOB_CONSENT, false);
        editor.putBoolean(DATABASE_ADMOB_EUROPEAN, true);
        editor.putInt("ENGLISH_INDEX", 0);
        editor.putInt("ENGLISH_TOP", 0);
        editor.putInt("ARAB_INDEX", 0);
        editor.putInt("ARAB_TOP", 0);
        editor.putInt("FAVORITE_INDEX", 0);
        editor.putInt("FAVORITE_TOP", 0);
        editor.putInt(DATABASE_ADMOB_EU_CONSENT, 0);
        editor.putInt(DATABASE_SHOW_ADS, 1);

        editor.apply();
    }

    /**
     * Remembers the last opened link so isMessage does not open the same one again.
     */
    private void editDatabase(String link){
        SharedPreferences sharedPreferences = getSharedPreferences(DATABASE_BASE, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString(DATABASE_VAR_LINK, link);

        editor.apply();
    }

    // Firebase database
    private void isMessage(){
        // Reads Proverbs/Messages once. Link and State must both be present, or requireNonNull
        // throws inside the callback. An ACTION_VIEW intent opens the link only when it differs
        // from the stored one, State is exactly "yes" and the device is still online, and the link
        // is then stored. A missing node shows the base_data message instead.
        if (base.isConnected()) {
            FirebaseDatabase.getInstance().getReference().child(FIRE_BASE).child(FIRE_MESSAGES).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (snapshot.exists()){
                        String link = Objects.requireNonNull(snapshot.child(FIRE_LINK).getValue()).toString();
                        String state = Objects.requireNonNull(snapshot.child(FIRE_STATE).getValue()).toString();

                        SharedPreferences sharedPreferences = getSharedPreferences(DATABASE_BASE, MODE_PRIVATE);
                        String old_link = sharedPreferences.getString(DATABASE_VAR_LINK, getString(R.string.base_link));

                        if (!link.equals(old_link) && state.equals("yes") && base.isConnected()){
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(link));
                            startActivity(intent);
                            editDatabase(link);
                        }
                    } else {
                        base.longMessage(getString(R.string.base_data));
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    Log.d(MAIN_ACTIVITY_TAG, error.getMessage());
                }
            });
        }
    }

    /**
     * Opens the settings screen; the View argument is unused.
     */
    public void mainSettings (View view) {
        Intent intent = new Intent(this, CSettingsActivity.class);
        startActivity(intent);
    }

    /**
     * Confirms before sharing; on yes, a plain-text ACTION_SEND goes through a chooser carrying
     * the name, the category, the Play Store page built from the package name and a rating line,
     * separated by blank lines.
     */
    public void mainShare (View view) {
        Dialog dialog = new Dialog(this);

        dialog.setContentView(R.layout.private_dialog_base);
        Button button_yes = dialog.findViewById(R.id.base_yes);
        Button button_no = dialog.findViewById(R.id.base_no);
        TextView text_base_message = dialog.findViewById(R.id.base_message);

        text_base_message.setText(getText(R.string.dialog_share));

        dialog.show();

        button_yes.setOnClickListener(view1 -> {
            if (dialog.isShowing()){
                dialog.cancel();
            }

            String app_name = getString(R.string.main_share_text_1);
            String app_category = getString(R.string.main_share_text_2);
            String app_link = "https://play.google.com/store/apps/details?id=" + getPackageName();
            String text_rate = getString(R.string.main_share_rate);

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, app_name + "\n" + app_category
                    + "\n\n" + app_link + "\n\n" + text_rate);

            startActivity(Intent.createChooser(intent, getString(R.string.main_share_by)));
        });

        button_no.setOnClickListener(view2 -> {
            if (dialog.isShowing()){
                dialog.cancel();
            }
        });
    }

    /**
     * Sends the exit control through the same back-press confirmation dialog.
     */
    public void mainExit (View view) {
        onBackPressed();
    }
}
