/*
 * Shows a scrollable list of English sayings and their sayers from a local database table. Each
 * row lets the user mark a favorite, search the sayer on the web, share or copy the saying as
 * text, or render it into a dialog and save that as an image. onCreateView loads the lists and
 * updateFragment reloads them on each onResume, while onPause stores the first visible row and its
 * pixel offset so the next onCreateView can restore the scroll position. Two dialogs are built
 * once and reused: camera_dialog holds the layout that gets captured, and dialog_base is a confirm
 * dialog whose title, message and OK listener each action rewrites before showing it. Interstitial
 * ads load once SDK initialization finishes, using a stored consent value to pick the request, and
 * a new one loads after each is dismissed.
 */
package com.elviren.proverbs;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class DEnglishFragment extends Fragment {

    // Permission ...
    private final ActivityResultLauncher<String> activityResultLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
            result -> {
                if (result) {
                    // the layout is captured while its dialog shows
                    this.camera_dialog.show();
                    saveFile();
                } else {
                    this.base.shortMessage(getString(R.string.base_permission));
                }
            });

    // Variables ...
    final static int DATABASE_DEFAULT_VALUE = 0;
    private MyBaseClass base;
    private MyDatabaseHelper helper;
    private MyDatabaseFavorite favorite;
    private MyAdapter adapter;
    /**
     * arraySayer and arraySaying are parallel lists, so the same index gives a sayer and their
     * saying. arrayPositions holds the favorite keys that getView checks against ENGLISH_TAG plus
     * the row index.
     */
    private ArrayList<String> arraySayer, arraySaying, arrayPositions;

    /**
     * The first two strings are keys under which base stores the saved scroll index and offset;
     * the last three name the table and columns passed to helper.getData.
     */
    final static String DATABASE_ENGLISH_INDEX = "ENGLISH_INDEX",
            DATABASE_ENGLISH_TOP = "ENGLISH_TOP",
            SQLITE_TABLE_ENGLISH = "english_sayings",
            SQLITE_COLUMN_SAYER = "sayer",
            SQLITE_COLUMN_SAYING = "saying";
    /**
     * ENGLISH_TAG is prefixed to a row index to form that row's favorite key, so row 12 becomes
     * "En_12".
     */
    private static final String
            ENGLISH_FRAGMENT_TAG = "ENGLISH_FRAGMENT_TAG",
            ENGLISH_TAG = "En_";
    /**
     * Kept as a field because the OK listener built in saveFile reads it later, when the user
     * confirms sharing.
     */
    private String imageUri;
    /**
     * dialog_base has one OK button, and each action replaces its click listener before showing
     * it, so only the most recent action's listener runs.
     */
    private Dialog dialog_base, camera_dialog;
    private Button okBase;
    private TextView baseTitle, baseMessage, sayerTxt, sayingTxt;
    private LinearLayout layout;
    // Views ...
    private ListView listEnglish;

    // AD ...
    private InterstitialAd MyInterstitialAd;
    // ###############################################################################################

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The helpers receive the application context, but the dialogs below are built with the
        // activity, because a dialog needs an activity window to attach to.
        Context context = requireActivity().getApplicationContext();

        // base ...
        base = new MyBaseClass(context);
        // helper ...
        helper = new MyDatabaseHelper(context);
        // favorite ...
        favorite = new MyDatabaseFavorite(context);
        // array ...
        arraySayer = helper.getData(SQLITE_TABLE_ENGLISH, SQLITE_COLUMN_SAYER);
        // Both lists come from the same table, and the adapter relies on them being equally long
        // and aligned: getCount uses the sayings size while getView also reads sayers at the same
        // index.
        arraySaying = helper.getData(SQLITE_TABLE_ENGLISH, SQLITE_COLUMN_SAYING);
        arrayPositions = favorite.getData("position");

        // Dialog ...
        camera_dialog = new Dialog(getActivity());
        // layout is the view whose pixels saveFile captures, so the texts set into sayerTxt and
        // sayingTxt end up in the saved image.
        camera_dialog.setContentView(R.layout.private_dialog_camera);
        layout = camera_dialog.findViewById(R.id.camera_layout);
        sayerTxt = camera_dialog.findViewById(R.id.camera_sayer);
        sayingTxt = camera_dialog.findViewById(R.id.camera_saying);
        Button btnSave = camera_dialog.findViewById(R.id.camera_save);
        Button btnCancel = camera_dialog.findViewById(R.id.camera_no);
        // Save goes through the storage permission check before any capture happens.
        btnSave.setOnClickListener(v -> check_Permission());
        btnCancel.setOnClickListener(v -> camera_dialog.cancel());

        dialog_base = new Dialog(getActivity());
        dialog_base.setContentView(R.layout.private_dialog_base);
        baseTitle = dialog_base.findViewById(R.id.base_title);
        baseMessage = dialog_base.findViewById(R.id.base_message);
        okBase = dialog_base.findViewById(R.id.base_yes);
        Button cancelBase = dialog_base.findViewById(R.id.base_no);
        cancelBase.setOnClickListener(v -> dialog_base.cancel());

        // Init AD.
        MobileAds.initialize(getActivity(), initializationStatus -> {
            // Stored consent values 0 and 1 request personalized ads and 2 and 3 request
            // non-personalized ones; any other value loads no ad at all.
            switch (getAdMobEUConsentState()) {
                case 0:
                case 1:
                    createPersonalizedInterstitialAd();

                    break;
                case 2:
                case 3:
                    createNonPersonalizedInterstitialAd();
                    break;
            }
        });
        // ###########################################################################################

        // inflate view.
        View view = inflater.inflate(R.layout.d_english_fragment, container, false);

        // listView ...
        listEnglish = view.findViewById(R.id.english_list);
        // The adapter holds references to these lists, and updateFragment later hands it freshly
        // queried ones.
        adapter = new MyAdapter(arraySayer, arraySaying, arrayPositions);
        listEnglish.setAdapter(adapter);

        // Get Reference index & top ...
        int index = base.getDatabaseInt(DATABASE_ENGLISH_INDEX);
        int top = base.getDatabaseInt(DATABASE_ENGLISH_TOP);
        // Restores the row and pixel offset stored by onPause, so the list reopens where the user
        // left it.
        listEnglish.setSelectionFromTop(index, top);
        // ###########################################################################################

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloading on every resume means the favorite hearts and sayings match the database each
        // time the fragment comes back to the foreground.
        updateFragment();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Save listView index & top ...
        int index = listEnglish.getFirstVisiblePosition();
        View v = listEnglish.getChildAt(0);
        // top is the first visible child's distance from the list's top padding edge. With 8 px of
        // padding and the child's top at -30, top is -38, and setSelectionFromTop(index, -38) puts
        // the row back at the same spot. An empty list has no child, so 0 is stored.
        int top =  (v == null) ? 0 : (v.getTop() - listEnglish.getPaddingTop());

        base.saveDatabaseInt(DATABASE_ENGLISH_INDEX, index, DATABASE_ENGLISH_TOP, top);
    }

    private int getAdMobEUConsentState() {
        // The default of 0 applies when no consent has been stored, and it selects personalized
        // requests.
        SharedPreferences preferences = requireActivity().getSharedPreferences("Proverbs_Database", Context.MODE_PRIVATE);
        return preferences.getInt("EU Consent", 0);
    }
    private Bundle getBundleAds() {
        Bundle extras = new Bundle();
        // The "npa" extra set to "1" is the AdMob network extra that asks for non-personalized
        // ads.
        extras.putString("npa", "1");

        return extras;
    }
    private void createPersonalizedInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // Load Ad ...
        loadInterstitialAd(adRequest);
    }
    private void createNonPersonalizedInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, getBundleAds())
                .build();
        // Load Ad ...
        loadInterstitialAd(adRequest);
    }
    private void loadInterstitialAd(AdRequest adRequest) {
        // Loading is asynchronous, so MyInterstitialAd stays as it was until one of the callbacks
        // below runs.
        InterstitialAd.load(requireActivity(), getString(R.string.admob_interstitial),
                adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // Stored so that showInterstitialAd has an ad to show; the callback
                        // attached next reacts to that ad's show and dismiss events.
                        MyInterstitialAd = interstitialAd;
                        Log.i(ENGLISH_FRAGMENT_TAG, "Interstitial ad is loaded");
                        MyInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Log.d(ENGLISH_FRAGMENT_TAG, "Interstitial ad was dismissed.");
                                // Load the next ad according to the stored consent.
                                switch (getAdMobEUConsentState()) {
                                    case 0:
                                    case 1:
                                        createPersonalizedInterstitialAd();

                                        break;
                                    case 2:
                                    case 3:
                                        createNonPersonalizedInterstitialAd();
                                        break;
                                }
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                Log.d(ENGLISH_FRAGMENT_TAG, "Interstitial ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                MyInterstitialAd = null;
                                Log.d(ENGLISH_FRAGMENT_TAG, "Interstitial ad was shown.");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.d(ENGLISH_FRAGMENT_TAG, "Interstitial ad failed load");
                        Log.i(ENGLISH_FRAGMENT_TAG, loadAdError.getMessage());
                        // Clearing the reference makes showInterstitialAd log and skip instead of
                        // showing a stale ad.
                        MyInterstitialAd = null;
                    }
                });
    }
    public void showInterstitialAd() {
        // The calling action goes ahead whether or not an ad was shown.
        if (MyInterstitialAd != null) {
            MyInterstitialAd.show(requireActivity());
        } else {
            Log.d(ENGLISH_FRAGMENT_TAG, "Interstitial ad wasn't ready yet.");
        }
    }
    // ###########################################################################################

    private void updateFragment() {
        // All three lists are queried again, so additions and removals made since the last load
        // show up.
        arraySayer = helper.getData(SQLITE_TABLE_ENGLISH, SQLITE_COLUMN_SAYER);
        arraySaying = helper.getData(SQLITE_TABLE_ENGLISH, SQLITE_COLUMN_SAYING);
        arrayPositions = favorite.getData("position");

        // listView ...
        adapter.updateResults(arraySayer, arraySaying, arrayPositions);
        ((BaseAdapter) listEnglish.getAdapter()).notifyDataSetChanged();

    }
    private void check_Permission() {
        // Runtime permissions exist only from M onward; on older versions the check skips the
        // request and saveFile runs directly.
        if (ActivityCompat.checkSelfPermission(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The dialog is closed while the system prompt shows, and the launcher callback
            // reopens it before capturing.
            if (camera_dialog.isShowing()) {
                camera_dialog.cancel();
            }
            activityResultLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            saveFile();
        }
    }
    /**
     * Draws the view into an ARGB_8888 bitmap of its measured size. If the view has not been
     * measured, its width or height is 0, createBitmap throws, and the method returns null, which
     * makes saveFile do nothing.
     */
    private Bitmap tackScreenShot(View v) {
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            v.draw(canvas);

        } catch (Exception e) {
            Log.d(ENGLISH_FRAGMENT_TAG, e.getMessage());
        }

        return bitmap;
    }
    private void shareImage(File path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // other apps read the file through this app's provider, as a file URI may not leave it
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(requireContext(), BuildConfig.APPLICATION_ID + ".fileprovider", path));
        // Without this flag the receiving app could not open the content URI handed out by the
        // provider.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, getString(R.string.main_share_by)));
    }
    private void shareImageString(String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // The path is the content URI string returned by the MediaStore insert, parsed back into a
        // Uri.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
        startActivity(Intent.createChooser(intent, getString(R.string.main_share_by)));
    }
    private void saveFile() {
        // Posting defers the capture until after the pending layout pass, so the dialog that was
        // just shown has a measured size before tackScreenShot reads it.
        layout.post(() -> {
            Bitmap bitmap = tackScreenShot(layout);
            if (bitmap != null) {
                try {
                    Date now = new Date();
                    // The fourteen-digit timestamp, running from the year down to the second,
                    // serves as both the image title and the fallback file name.
                    String date = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH).format(now);
                    // insertImage returns the new image's URI as a string, or null when the insert
                    // fails.
                    imageUri = MediaStore.Images.Media.insertImage(requireActivity().getContentResolver(), bitmap, date, getString(R.string.app_name));

                    // When the MediaStore insert fails, the JPEG is written under external storage
                    // instead and shared through the app's file provider.
                    if (imageUri == null) {
                        String root = Environment.getExternalStorageDirectory().toString();
                        // The fallback folder is "Traffic Count" directly under the external
                        // storage root.
                        String folderPath = root + "/" + "Traffic Count";
                        File folder = new File(folderPath);
                        if (!folder.exists()) {
                            if (folder.mkdir()) {
                                String s = Environment.getExternalStorageDirectory().toString() + "/" + "Traffic Count/" + date + ".jpg";
                                final File file = new File(s);
                                FileOutputStream fileOutputStream = new FileOutputStream(file);
                                // Quality 100 is the highest JPEG setting. If compress returns
                                // false, no dialog appears, but the stream is still flushed and
                                // closed below.
                                if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)) {
                                    base.shortMessage(getString(R.string.base_done));
                                    if (camera_dialog.isShowing()) {
                                        camera_dialog.cancel();
                                    }
                                    baseTitle.setText(R.string.fragment_share_title);
                                    baseMessage.setText(getString(R.string.fragment_share_text));

                                    dialog_base.show();
                                    // The listener captures this file, so confirming shares
                                    // exactly the image just written.
                                    okBase.setOnClickListener(v -> {
                                        shareImage(file);
                                        if (dialog_base.isShowing()) {
                                            dialog_base.cancel();
                                        }
                                    });
                                }
                                fileOutputStream.flush();
                                fileOutputStream.close();
                                // saved in the new folder, so the write below is not repeated
                                return;
                            }
                        }
                        // This write runs when the folder already existed.
                        String s = Environment.getExternalStorageDirectory().toString() + "/" + "Traffic Count/" + date + ".jpg";
                        final File file = new File(s);
                        FileOutputStream fileOutputStream = new FileOutputStream(file);
                        if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)) {
                            base.shortMessage(getString(R.string.base_done));
                            if (camera_dialog.isShowing()) {
                                camera_dialog.cancel();
                            }
                            baseTitle.setText(R.string.fragment_share_title);
                            baseMessage.setText(getString(R.string.fragment_share_text));

                            dialog_base.show();
                            okBase.setOnClickListener(v -> {
                                shareImage(file);
                                if (dialog_base.isShowing()) {
                                    dialog_base.cancel();
                                }
                            });
                        }
                        fileOutputStream.flush();
                        fileOutputStream.close();
                    } else {
                        // Success path for the MediaStore insert; sharing uses the returned URI
                        // string instead of a file.
                        base.shortMessage(getString(R.string.base_done));
                        if (camera_dialog.isShowing()) {
                            camera_dialog.cancel();
                        }
                        baseTitle.setText(R.string.fragment_share_title);
                        baseMessage.setText(getString(R.string.fragment_share_text));

                        dialog_base.show();
                        okBase.setOnClickListener(v -> {
                            shareImageString(imageUri);
                            if (dialog_base.isShowing()) {
                                dialog_base.cancel();
                            }
                        });
                    }
                } catch (Exception e) {
                    // the message may be null, which Log.d does not take
                    Log.d(ENGLISH_FRAGMENT_TAG, String.valueOf(e.getMessage()));
                    // Any failure during saving or writing ends here with a short error message.
                    base.shortMessage(getString(R.string.base_error));
                }
            }
        });
    }
    // ###############################################################################################

    class MyAdapter extends BaseAdapter {
        /**
         * These references are replaced by updateResults and by the favorite listeners, so getView
         * always reads whichever lists were assigned last.
         */
        private ArrayList<String> array_sayer, array_saying, array_positions;

        MyAdapter(ArrayList<String> sayers, ArrayList<String> sayings, ArrayList<String> positions) {
            this.array_sayer = sayers;
            this.array_saying = sayings;
            this.array_positions = positions;
        }

        void updateResults(ArrayList<String> BSayer, ArrayList<String> BSaying, ArrayList<String> arrayPositions) {
            array_sayer = BSayer;
            array_saying = BSaying;
            array_positions = arrayPositions;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // The row count follows the sayings list, so the sayers list must be at least as long.
            return array_saying.size();
        }

        @Override
        public Object getItem(int i) {
            return array_saying.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int index, View view, ViewGroup parent) {
            // A new row is inflated on every call, so the heart state and all listeners are set up
            // fresh for each position.
            view = getLayoutInflater().inflate(R.layout.private_item_layout, null);
            // Text view reference ...
            final TextView Sayer = view.findViewById(R.id.base_sayer);
            final TextView Saying = view.findViewById(R.id.base_saying);
            TextView Search = view.findViewById(R.id.base_search);
            // ###############################################
            Sayer.setText(array_sayer.get(index));
            Saying.setText(array_saying.get(index));

            final Button favorite_btn = view.findViewById(R.id.base_heart);
            Button camera_btn = view.findViewById(R.id.base_camera);
            Button share_btn = view.findViewById(R.id.base_share);
            Button copy_btn = view.findViewById(R.id.base_copy);

            // The heart shows as pressed exactly when the row's "En_" key is among the stored
            // favorite positions.
            if (array_positions.contains(ENGLISH_TAG + index)) {
                favorite_btn.setBackgroundResource(R.drawable.button_heart_pressed);
            } else {
                favorite_btn.setBackgroundResource(R.drawable.button_heart_normal);
            }
            // btn listener ...
            Search.setOnClickListener(v -> {
                // Search needs a connection. After an ad, a confirm dialog opens, and OK starts a
                // web search for the sayer's name, URL-encoded so "Mark Twain" becomes
                // "Mark%20Twain".
                if (base.isConnected()) {
                    // Show Ad...
                    showInterstitialAd();

                    baseTitle.setText(getString(R.string.fragment_search_title));
                    baseMessage.setText(getString(R.string.fragment_search_text));

                    dialog_base.show();
                    okBase.setOnClickListener(v1 -> {
                        if (dialog_base.isShowing()) {
                            dialog_base.cancel();
                        }
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/#q=" + Uri.encode(Sayer.getText().toString()))));
                    });
                } else {
                    base.shortMessage(getString(R.string.base_net));
                }
            });
            favorite_btn.setOnClickListener(v -> {
                // An unmarked row is inserted under its key together with its sayer and saying; a
                // marked row goes through a delete confirmation instead.
                if (!array_positions.contains(ENGLISH_TAG + index)) {
                    if (favorite.insertValue(ENGLISH_TAG + index, Sayer.getText().toString(), Saying.getText().toString())) {
                        // Only the adapter's own list is replaced here; the fragment's
                        // arrayPositions is refreshed at the next updateFragment.
                        array_positions = favorite.getData("position");
                        ((BaseAdapter) listEnglish.getAdapter()).notifyDataSetChanged();
                        base.longMessage(getResources().getString(R.string.fragment_add_favorite));
                    } else {
                        base.shortMessage(getString(R.string.base_error));
                    }

                } else {
                    baseTitle.setText(getString(R.string.fragment_delete_title));
                    baseMessage.setText(getString(R.string.fragment_delete_text));

                    dialog_base.show();
                    okBase.setOnClickListener(v1 -> {
                        // The favorite row is removed by matching the saying text, not the "En_"
                        // key.
                        if (favorite.deleteValue(Saying.getText().toString())) {
                            array_positions = favorite.getData("position");
                            ((BaseAdapter) listEnglish.getAdapter()).notifyDataSetChanged();
                            base.longMessage(getResources().getString(R.string.fragment_not_favorite));
                        } else {
                            base.shortMessage(getString(R.string.base_error));
                        }
                        // The ad is shown only when the dialog was still open, right after it
                        // closes.
                        if (dialog_base.isShowing()) {
                            dialog_base.cancel();

                            // Show Ad...
                            showInterstitialAd();
                        }
                    });

                }
            });
            camera_btn.setOnClickListener(v -> {
                if (base.isConnected()) {
                    // Show Ad...
                    showInterstitialAd();

                    // Fills the capture dialog from this row, so the image saved later shows this
                    // row's sayer and saying.
                    sayerTxt.setText(array_sayer.get(index));
                    sayingTxt.setText(array_saying.get(index));
                    camera_dialog.show();
                } else {
                    base.longMessage(getString(R.string.base_net));
                }
            });
            share_btn.setOnClickListener(v -> {
                if (base.isConnected()) {
                    // Builds the shared text as the sayer, a colon, a newline and the saying, then
                    // a blank line, the divider and two promotional lines, with the app link last.
                    String shareString = array_sayer.get(index) + ":\n" + array_saying.get(index)
                            + "\n\n" + getString(R.string.base_divider) + "\n" + getString(R.string.main_share_text_1) + "\n" +
                            getString(R.string.main_share_text_2) + "\n" + getString(R.string.app_link);
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, shareString);
                    startActivity(Intent.createChooser(intent, getString(R.string.main_share_by)));
                } else {
                    base.longMessage(getResources().getString(R.string.base_net));
                }
            });
            copy_btn.setOnClickListener(v -> {
                if (base.isConnected()) {
                    // Show Ad...
                    showInterstitialAd();

                    String shareString = array_sayer.get(index) + ":\n" + array_saying.get(index)
                            + "\n\n" + getString(R.string.base_divider) + "\n" + getString(R.string.main_share_text_1) + "\n" +
                            getString(R.string.main_share_text_2) + "\n" + getString(R.string.app_link);

                    // Copies the same text as the share action, using the app name as the clip
                    // label.
                    ClipboardManager clipboard = (ClipboardManager) requireActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText(getString(R.string.app_name), shareString));

                    base.shortMessage(getString(R.string.fragment_copy_done));
                } else {
                    base.longMessage(getResources().getString(R.string.base_net));
                }
            });

            return view;
        }
    }
}
