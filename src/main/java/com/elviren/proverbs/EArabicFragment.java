/*
 * Shows the proverbs of one database table as a scrolling list, where each row offers web search,
 * favoriting, saving as an image, text sharing and copying. The favorite marks live in a second
 * database, keyed by "Ar_" joined to the row index, and are reloaded after each change and on
 * every resume. The scroll position is saved in onPause and restored when the view is next
 * created. One interstitial ad is loaded after MobileAds starts, with personalization chosen by a
 * stored consent value, and search, camera, copy and favorite delete show it when one is ready.
 * The two dialogs are built once and reused, and their yes button gets a new listener each time
 * one of them is shown.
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

public class EArabicFragment extends Fragment {
    private static final String ARAB_FRAGMENT_TAG = "ARAB_FRAGMENT_TAG";
    static final String SQLITE_TABLE_ARAB = "arab_sayings";
    /**
     * Prefix for favorite keys. Row 7 is stored as "Ar_7", and the adapter checks arrayPositions
     * for that key to choose the heart drawable.
     */
    private static final String ARAB_TAG = "Ar_";
    /**
     * Keys under which onPause stores the first visible row and its pixel offset, and which
     * onCreateView reads back.
     */
    static final String DATABASE_ARAB_INDEX = "ARAB_INDEX";
    static final String DATABASE_ARAB_TOP = "ARAB_TOP";
    /**
     * Parallel lists, so index i of sayer and of saying describe the same row. arrayPositions
     * holds the favorite keys read from the favorites database.
     */
    private ArrayList<String> arraySayer, arraySaying, arrayPositions;
    private MyBaseClass base;
    private MyDatabaseHelper helper;
    private MyDatabaseFavorite favorite;
    private ListView listArab;
    private MyAdapter adapter;
    private LinearLayout layout;
    private TextView sayerTxt, sayingTxt, baseTitle, baseMessage;
    private Button okBase;
    /**
     * Both dialogs are created once in onCreateView. Each action that shows dialog_base first
     * replaces the okBase listener, so the action that last showed it decides what yes does.
     */
    private Dialog camera_dialog, dialog_base;
    /**
     * Content URI string returned by the media store insert. The share button's listener reads
     * this field only when it is tapped.
     */
    private String imageUri;
    /**
     * Null until a load succeeds, after a failed load, and as soon as an ad has been shown.
     */
    private InterstitialAd MyInterstitialAd;

    public EArabicFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireActivity().getApplicationContext();
        base = new MyBaseClass(context);
        helper = new MyDatabaseHelper(context);
        favorite = new MyDatabaseFavorite(context);

        // These three lists feed the adapter built below, and updateFragment reloads the same
        // three lists on every resume.
        arraySayer = helper.getData(SQLITE_TABLE_ARAB, "sayer");
        arraySaying = helper.getData(SQLITE_TABLE_ARAB, "saying");
        arrayPositions = favorite.getData("position");

        camera_dialog = new Dialog(getActivity());
        camera_dialog.setContentView(R.layout.private_dialog_camera);
        layout = camera_dialog.findViewById(R.id.camera_layout);
        sayerTxt = camera_dialog.findViewById(R.id.camera_sayer);
        sayingTxt = camera_dialog.findViewById(R.id.camera_saying);
        Button okCamera = camera_dialog.findViewById(R.id.camera_save);
        Button noCamera = camera_dialog.findViewById(R.id.camera_no);
        // Saving goes through the permission check first, and the check calls saveFile directly
        // when no prompt is needed.
        okCamera.setOnClickListener(v -> check_Permission());
        noCamera.setOnClickListener(v -> camera_dialog.cancel());

        dialog_base = new Dialog(getActivity());
        dialog_base.setContentView(R.layout.private_dialog_base);
        baseTitle = dialog_base.findViewById(R.id.base_title);
        baseMessage = dialog_base.findViewById(R.id.base_message);
        okBase = dialog_base.findViewById(R.id.base_yes);
        Button noBase = dialog_base.findViewById(R.id.base_no);
        noBase.setOnClickListener(v -> dialog_base.cancel());

        // A consent value of 0 or 1 loads a personalized ad and 2 or 3 a non-personalized one. Any
        // other value loads nothing, which leaves the ad field null so showInterstitialAd only
        // logs.
        MobileAds.initialize(getActivity(), initializationStatus -> {
            switch (getAdMobEUConsentState()) {
                case 1:
                case 0: {
                    createPersonalizedInterstitialAd();
                    break;
                }
                case 2:
                case 3: {
                    createNonPersonalizedInterstitialAd();
                    break;
                }
            }
        });
        View inflate = inflater.inflate(R.layout.e_arabic_fragment, container, false);
        listArab = inflate.findViewById(R.id.arab_list);
        adapter = new MyAdapter(arraySayer, arraySaying, arrayPositions);
        listArab.setAdapter(adapter);
        // Restores the row and offset saved by onPause. On first use getDatabaseInt supplies
        // whatever value it returns for a missing key.
        int position = base.getDatabaseInt(DATABASE_ARAB_INDEX);
        int top = base.getDatabaseInt(DATABASE_ARAB_TOP);
        listArab.setSelectionFromTop(position, top);
        return inflate;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateFragment();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Example: if row 5 is first and scrolled 40 px under the top padding, top is -40, and
        // setSelectionFromTop(5, -40) puts it back in the same place. With no child views the
        // offset falls back to 0.
        int index = listArab.getFirstVisiblePosition();
        View v = listArab.getChildAt(0);
        int top = (v == null) ? 0 : (v.getTop() - listArab.getPaddingTop());
        base.saveDatabaseInt(DATABASE_ARAB_INDEX, index, DATABASE_ARAB_TOP, top);
    }

    private int getAdMobEUConsentState() {
        SharedPreferences prefs = requireActivity().getSharedPreferences("Proverbs_Database", Context.MODE_PRIVATE);
        // A missing key gives 0, which selects the personalized ad request.
        return prefs.getInt("EU Consent", 0);
    }

    private Bundle getBundleAds() {
        Bundle extras = new Bundle();
        // "npa" set to "1" is the AdMob network extra that asks for non-personalized ads. It is
        // attached through AdMobAdapter below.
        extras.putString("npa", "1");
        return extras;
    }

    private void createPersonalizedInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        loadInterstitialAd(adRequest);
    }

    private void createNonPersonalizedInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, getBundleAds()).build();
        loadInterstitialAd(adRequest);
    }

    private void loadInterstitialAd(AdRequest adRequest) {
        // The load runs asynchronously. Its callback only stores the ad, and nothing displays it
        // until a row action calls showInterstitialAd.
        InterstitialAd.load(requireActivity(), getString(R.string.admob_interstitial), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                MyInterstitialAd = interstitialAd;
                Log.i(ARAB_FRAGMENT_TAG, "Interstitial ad is loaded");

                MyInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Log.d(ARAB_FRAGMENT_TAG, "Interstitial ad was dismissed.");
                        // The consent value is read again here, so a change made since startup
                        // applies to the next ad.
                        switch (getAdMobEUConsentState()) {
                            case 1:
                            case 0: {
                                createPersonalizedInterstitialAd();
                                break;
                            }
                            case 2:
                            case 3: {
                                createNonPersonalizedInterstitialAd();
                                break;
                            }
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.d(ARAB_FRAGMENT_TAG, "Interstitial ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Cleared as soon as the ad is displayed so the same object is never shown
                        // twice. A replacement comes only from the reload in
                        // onAdDismissedFullScreenContent.
                        MyInterstitialAd = null;
                        Log.d(ARAB_FRAGMENT_TAG, "Interstitial ad was shown.");
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d(ARAB_FRAGMENT_TAG, "Interstitial ad failed load");
                Log.i(ARAB_FRAGMENT_TAG, loadAdError.getMessage());
                MyInterstitialAd = null;
            }
        });
    }

    /**
     * When no ad is ready this only logs, and the calling action goes on without an ad.
     */
    public void showInterstitialAd() {
        if (MyInterstitialAd != null) {
            MyInterstitialAd.show(requireActivity());
        } else {
            Log.d(ARAB_FRAGMENT_TAG, "Interstitial ad wasn't ready yet.");
        }
    }

    /**
     * Keeps its own references to the three lists. updateResults swaps in new lists and redraws
     * the rows.
     */
    class MyAdapter extends BaseAdapter {

        private ArrayList<String> array_sayer, array_saying, array_positions;

        MyAdapter(ArrayList<String> array_sayer, ArrayList<String> array_saying, ArrayList<String> array_positions) {
            this.array_sayer = array_sayer;
            this.array_saying = array_saying;
            this.array_positions = array_positions;
        }

        void updateResults(ArrayList<String> array_sayer, ArrayList<String> array_saying, ArrayList<String> array_positions) {
            this.array_sayer = array_sayer;
            this.array_saying = array_saying;
            this.array_positions = array_positions;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // The row count comes from the saying list. The sayer list must be at least as long,
            // because getView reads it at the same index.
            return array_saying.size();
        }

        @Override
        public Object getItem(int position) {
            return array_saying.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call, and each listener below captures this call's
            // position and TextViews.
            View inflate = getLayoutInflater().inflate(R.layout.private_item_layout, null);
            TextView sayer = inflate.findViewById(R.id.base_sayer);
            TextView saying = inflate.findViewById(R.id.base_saying);
            TextView linkBtn = inflate.findViewById(R.id.base_search);
            sayer.setText(array_sayer.get(position));
            saying.setText(array_saying.get(position));
            Button buttonFavorite = inflate.findViewById(R.id.base_heart);
            Button buttonCamera = inflate.findViewById(R.id.base_camera);
            Button buttonShare = inflate.findViewById(R.id.base_share);
            Button buttonCopy = inflate.findViewById(R.id.base_copy);
            if (array_positions.contains(ARAB_TAG + position)) {
                buttonFavorite.setBackgroundResource(R.drawable.button_heart_pressed);
            } else {
                buttonFavorite.setBackgroundResource(R.drawable.button_heart_normal);
            }

            linkBtn.setOnClickListener(v -> {
                if (base.isConnected()) {
                    showInterstitialAd();
                    baseTitle.setText(R.string.fragment_search_title);
                    baseMessage.setText(getString(R.string.fragment_search_text));
                    dialog_base.show();

                    // The search query is the sayer text. The dialog is closed before the browser
                    // intent starts.
                    okBase.setOnClickListener(v1 -> {
                        if (dialog_base.isShowing()) {
                            dialog_base.cancel();
                        }
                        // The query is the sayer text as displayed, encoded for the URL.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/#q=" + Uri.encode(sayer.getText().toString())));
                        startActivity(intent);
                    });
                } else {
                    base.shortMessage(getString(R.string.base_net));
                }
            });

            buttonFavorite.setOnClickListener(v -> {
                // A favorite is added under its position key but, in the else branch, removed by
                // its saying text. After a successful insert, the keys are reloaded from the
                // database and the list is redrawn so the heart changes.
                if (!array_positions.contains(ARAB_TAG + position)) {
                    boolean result = favorite.insertValue(ARAB_TAG + position, sayer.getText().toString(), saying.getText().toString());
                    if (result) {
                        array_positions = favorite.getData("position");
                        ((BaseAdapter) listArab.getAdapter()).notifyDataSetChanged();
                        base.longMessage(getResources().getString(R.string.fragment_add_favorite));
                    } else {
                        base.shortMessage(getString(R.string.base_error));
                    }
                } else {
                    baseTitle.setText(R.string.fragment_delete_title);
                    baseMessage.setText(getString(R.string.fragment_delete_text));
                    dialog_base.show();
                    // Deletion waits for the yes button. The ad is shown only if the dialog was
                    // still open when the delete finished.
                    okBase.setOnClickListener(v1 -> {
                        boolean result = favorite.deleteValue(saying.getText().toString());
                        if (result) {
                            array_positions = favorite.getData("position");
                            ((BaseAdapter) listArab.getAdapter()).notifyDataSetChanged();
                            base.longMessage(getResources().getString(R.string.fragment_not_favorite));
                        } else {
                            base.shortMessage(getString(R.string.base_error));
                        }
                        if (dialog_base.isShowing()) {
                            dialog_base.cancel();
                            showInterstitialAd();
                        }
                    });
                }
            });

            buttonCamera.setOnClickListener(v -> {
                if (base.isConnected()) {
                    showInterstitialAd();
                    // The camera dialog gets this row's text before it is shown, and its save
                    // button then starts check_Permission.
                    sayerTxt.setText(array_sayer.get(position));
                    sayingTxt.setText(array_saying.get(position));
                    camera_dialog.show();
                } else {
                    base.longMessage(getString(R.string.base_net));
                }
            });

            buttonShare.setOnClickListener(v -> {
                if (base.isConnected()) {
                    // Example: sayer "A" and saying "B" give "A:\nB\n\n", then the divider, the
                    // two share lines and the app link, each on its own line. Copy builds the same
                    // text, but share shows no ad first.
                    String item = array_sayer.get(position) + ":" + "\n" + array_saying.get(position) + "\n\n" +
                            getString(R.string.base_divider) + "\n" + getString(R.string.main_share_text_1) + "\n" +
                            getString(R.string.main_share_text_2) + "\n" + getString(R.string.app_link);

                    Intent share_intent = new Intent(Intent.ACTION_SEND);
                    share_intent.setType("text/plain");
                    share_intent.putExtra(Intent.EXTRA_TEXT, item);
                    startActivity(Intent.createChooser(share_intent, getString(R.string.main_share_by)));
                } else {
                    base.longMessage(getResources().getString(R.string.base_net));
                }
            });

            buttonCopy.setOnClickListener(v -> {
                if (base.isConnected()) {
                    showInterstitialAd();
                    String item = array_sayer.get(position) + ":" + "\n" + array_saying.get(position) + "\n\n" +
                            getString(R.string.base_divider) + "\n" + getString(R.string.main_share_text_1) + "\n" +
                            getString(R.string.main_share_text_2) + "\n" + getString(R.string.app_link);
                    // The clip label is the app name, and the clip body is the same text the share
                    // button sends.
                    ClipboardManager myClipboard = (ClipboardManager) requireActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData myClip = ClipData.newPlainText(getString(R.string.app_name), item);
                    myClipboard.setPrimaryClip(myClip);
                    base.shortMessage(getString(R.string.fragment_copy_done));
                } else {
                    base.longMessage(getResources().getString(R.string.base_net));
                }
            });
            return inflate;
        }

    }

    /**
     * Called from onResume, so changes written to either database while the fragment was paused
     * show up in the list.
     */
    private void updateFragment() {
        arraySayer = helper.getData(SQLITE_TABLE_ARAB, "sayer");
        arraySaying = helper.getData(SQLITE_TABLE_ARAB, "saying");
        arrayPositions = favorite.getData("position");
        adapter.updateResults(arraySayer, arraySaying, arrayPositions);
        ((BaseAdapter) listArab.getAdapter()).notifyDataSetChanged();
    }

    private void check_Permission() {
        // A prompt is launched only when the permission is missing and the API level is 23 or
        // higher. In every other case the image is saved at once.
        if (ActivityCompat.checkSelfPermission(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The camera dialog is closed before the system prompt appears, and the grant callback
            // reopens it so its layout can be drawn.
            if (camera_dialog.isShowing()) {
                camera_dialog.cancel();
            }
            activityResultLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            saveFile();
        }
    }

    /**
     * Registered as a field initializer so it exists before the fragment is created, as the result
     * API requires. A denial shows a message, and the user may tap save to be asked again.
     */
    private final ActivityResultLauncher<String> activityResultLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), result -> {
                if (result) {
                    // the layout is captured while its dialog shows
                    camera_dialog.show();
                    saveFile();
                } else {
                    base.shortMessage(getString(R.string.base_permission));
                }
            });

    /**
     * Returns null on any failure. A layout that was never measured has width 0, which makes
     * createBitmap throw, and saveFile then does nothing.
     */
    private Bitmap tackScreenShot(View view) {
        Bitmap bitmap = null;
        try {
            // ARGB_8888 uses 4 bytes per pixel, so a 1000 by 500 layout needs 2,000,000 bytes.
            bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
        } catch (Exception ex) {
            Log.d(ARAB_FRAGMENT_TAG, ex.getMessage());
        }
        return bitmap;
    }

    /**
     * Used for files written by the storage fallback. The URI authority must match the
     * FileProvider declared under the application id plus ".fileprovider".
     */
    private void shareImage(File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // other apps read the file through this app's provider, as a file URI may not leave it
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(requireContext(), BuildConfig.APPLICATION_ID + ".fileprovider", file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, getString(R.string.main_share_by)));
    }

    private void shareImageString(String uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // The media store URI string is passed on as it is, with no grant flag added.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
        startActivity(Intent.createChooser(intent, getString(R.string.main_share_by)));
    }

    private void saveFile() {
        // Posting defers the capture until after pending layout, so the dialog that was just shown
        // has measured sizes when it is drawn.
        layout.post(() -> {
            Bitmap viewBitmap = tackScreenShot(layout);
            if (viewBitmap != null) {
                try {
                    Date now = new Date();
                    // The name is 14 digits, with the hour on the 24-hour clock.
                    String mDate = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH).format(now);
                    // The image title is the timestamp and the description is the app name. A null
                    // return sends the save into the file branch below.
                    imageUri = MediaStore.Images.Media.insertImage(requireActivity().getContentResolver(), viewBitmap, mDate, getString(R.string.app_name));
                    // Falls back to writing the JPEG to external storage when the media store insert fails
                    if (imageUri == null) {
                        // Files go into the "Traffic Count" folder under the external storage
                        // root, named by the same timestamp plus ".jpg".
                        String root = Environment.getExternalStorageDirectory().toString();
                        File myDir = new File(root + "/Traffic Count");

                        // The folder is created only when missing. If it already exists this block
                        // is skipped and the write below saves the image. If it was just created,
                        // the image is saved in it here and the write below is skipped.
                        if (!myDir.exists()) {
                            // If mkdir returns false, control drops to the write below into the
                            // missing folder. That FileOutputStream throws, and the catch block
                            // shows the error message.
                            boolean result = myDir.mkdir();
                            if (result) {
                                String fileName = mDate + ".jpg";
                                File file = new File(root + "/Traffic Count/" + fileName);
                                FileOutputStream fileOutputStream = new FileOutputStream(file);
                                // JPEG at quality 100. When compress returns false, no message or
                                // dialog appears, but the stream is still flushed and closed.
                                boolean saved = viewBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                                if (saved) {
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
                                // The stream is closed only on this path. An exception thrown
                                // while writing skips these lines and goes to the catch block.
                                fileOutputStream.flush();
                                fileOutputStream.close();
                                // saved in the new folder, so the write below is not repeated
                                return;
                            }
                        }
                        String fileName = mDate + ".jpg";
                        File file = new File(root + "/Traffic Count/" + fileName);
                        FileOutputStream fileOutputStream = new FileOutputStream(file);
                        // Same save-and-offer-share steps as the new-folder branch above, used
                        // when the folder already existed.
                        boolean saved = viewBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                        if (saved) {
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
                        // The media store insert succeeded, so the image is shared by its content
                        // URI and no file is written.
                        base.shortMessage(getString(R.string.base_done));
                        if (camera_dialog.isShowing()) {
                            camera_dialog.cancel();
                        }
                        baseTitle.setText(R.string.fragment_share_title);
                        baseMessage.setText(getString(R.string.fragment_share_text));
                        dialog_base.show();
                        okBase.setOnClickListener(v -> {
                            // Reads the field when the button is tapped, so it uses the URI from
                            // the most recent successful insert.
                            shareImageString(imageUri);
                            if (dialog_base.isShowing()) {
                                dialog_base.cancel();
                            }
                        });
                    }
                } catch (Exception ex) {
                    // the message may be null, which Log.d does not take
                    Log.d(ARAB_FRAGMENT_TAG, String.valueOf(ex.getMessage()));
                    base.shortMessage(getString(R.string.base_error));
                }
            }
        });
    }
}
