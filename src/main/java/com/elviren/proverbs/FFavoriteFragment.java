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

/**
 * This class represents the fragment for showing favorite data by using ListView.
 */
public class FFavoriteFragment extends Fragment {
    private static final String FAVORITE_FRAGMENT_TAG = "FAVORITE_FRAGMENT_TAG";
    private TextView textView, baseTitle, baseMessage, sayerTxt, sayingTxt;
    private ArrayList<String> arraySayer;
    private ArrayList<String> arraySaying;

    private MyDatabaseFavorite favorite;
    private ListView listFavorite;
    private MyBaseClass base;
    private LinearLayout layout;
    private String imageUri;
    private MyAdapter adapter;
    private Dialog camera_dialog, dialog_base;
    private Button okBase;

    private InterstitialAd MyInterstitialAd;
    static final String SQLITE_TABLE_FAVORITE = "favorite";
    static final String SQLITE_COLUMN_POSITION = "position";
    static final String DATABASE_FAVORITE_INDEX = "FAVORITE_INDEX";
    static final String DATABASE_FAVORITE_TOP = "FAVORITE_TOP";

    //Handles the result of the storage permission request
    private final ActivityResultLauncher<String> activityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            isGranted -> {
                // On denial a message shows, and the user may tap save to be asked again.
                if (isGranted) {
                    // the layout is captured while its dialog shows
                    camera_dialog.show();
                    saveFile();
                } else {
                    base.shortMessage(getString(R.string.base_permission));
                }
            });

    /**
     * @return Inflating the layout when view is created
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) { //Function to declare all variables in fragment and program-work with these data

        Context context = requireActivity().getApplicationContext();

        //getting instance of classes
        base = new MyBaseClass(context);
        favorite = new MyDatabaseFavorite(context);
        arraySayer = favorite.getData("sayer");
        arraySaying = favorite.getData("saying");

        //Camera Dialog
        camera_dialog = new Dialog(getActivity());
        camera_dialog.setContentView(R.layout.private_dialog_camera);
        layout = camera_dialog.findViewById(R.id.camera_layout);
        sayerTxt = camera_dialog.findViewById(R.id.camera_sayer);
        sayingTxt = camera_dialog.findViewById(R.id.camera_saying);
        Button camera = camera_dialog.findViewById(R.id.camera_save);
        Button camera_no = camera_dialog.findViewById(R.id.camera_no);
        camera.setOnClickListener(v -> check_Permission());
        camera_no.setOnClickListener(v -> camera_dialog.cancel()); //If user click on no button, the dialog will dismiss

        //Base Dialog
        dialog_base = new Dialog(getActivity());
        dialog_base.setContentView(R.layout.private_dialog_base);
        baseTitle = dialog_base.findViewById(R.id.base_title);
        baseMessage = dialog_base.findViewById(R.id.base_message);
        okBase = dialog_base.findViewById(R.id.base_yes);
        Button base_no = dialog_base.findViewById(R.id.base_no);
        base_no.setOnClickListener(v -> dialog_base.cancel());

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(getActivity(), initializationStatus -> {
            // Case 0 has no break, so an unknown consent state falls through to case 1 and
            // requests a personalized ad. Any value other than 0 to 3 loads no ad at all.
            switch (getAdMobEUConsentState()) {
                case 0:
                // Consent state is unknown: request a personalized ad.
                case 1:
                    // Consent state is "personal".
                    createPersonalizedInterstitialAd();
                    break;
                case 2:
                case 3:
                    // Either not in Europe, or the consent state is "non personal".
                    createNonPersonalizedInterstitialAd();
                    break;
            }
        });

        //Getting the List View by its Id
        View inflate = layoutInflater.inflate(R.layout.f_favorite_fragment, viewGroup, false);
        listFavorite = inflate.findViewById(R.id.favorite_list);
        textView = inflate.findViewById(R.id.favorite_txt);

        // Emptiness is judged by the sayer list alone. Both lists are read from the same
        // favorites, and the adapter indexes them by the same position.
        if (arraySayer.size() == 0) { //Checking if there is not any data in database
            listFavorite.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
        } else {
            listFavorite.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);

            //Setting the saved data to the adapter and restoring the list position
            adapter = new MyAdapter(arraySayer, arraySaying);
            listFavorite.setAdapter(adapter);
            // Restores the row and pixel offset saved in onPause, so the list reopens where the
            // user left it.
            int firstVisiblePosition = base.getDatabaseInt(DATABASE_FAVORITE_INDEX);
            int top = base.getDatabaseInt(DATABASE_FAVORITE_TOP);
            listFavorite.setSelectionFromTop(firstVisiblePosition, top);
        }

        return inflate;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume so that favorites added or removed elsewhere are shown without
        // recreating the view.
        updateFragment();
    }

    @Override
    public void onPause() {
        super.onPause();

        //Saving the current position of list view
        int firstVisiblePosition = listFavorite.getFirstVisiblePosition();
        // getChildAt(0) is null when the list has no rows on screen. In that case the offset stays
        // 0.
        View firstChild = listFavorite.getChildAt(0);
        int top = 0 ;
        if (firstChild != null) {
            // Storing the offset from the padding edge is what setSelectionFromTop expects, so the
            // first row returns to the same pixel position.
            top = firstChild.getTop() - listFavorite.getPaddingTop();
        }
        base.saveDatabaseInt(DATABASE_FAVORITE_INDEX, firstVisiblePosition, DATABASE_FAVORITE_TOP, top);
    }

    /**
     * Returns the consent status that is stored in SharedPreferences.
     */
    private int getAdMobEUConsentState() {
        SharedPreferences sp = requireActivity().getSharedPreferences("Proverbs_Database", Context.MODE_PRIVATE);
        // When consent has never been stored, the default 0 is returned. The callers treat 0 as
        // unknown consent and request personalized ads.
        return sp.getInt("EU Consent", 0);
    }

    /**
     * Creates a bundle containing the arguments needed to request a non-personalized ad.
     */
    private Bundle getBundleAds() {
        Bundle extras = new Bundle();
        // The AdMob adapter reads "npa" set to "1" as a request for non-personalized ads. Without
        // this extra the request is treated like a personalized one.
        extras.putString("npa","1");
        return extras;
    }

    /**
     * Creates ad request for personalized ad.
     */
    private void createPersonalizedInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        loadInterstitialAd(adRequest);
    }

    /**
     * Creates ad request for non-personalized ad.
     */
    private void createNonPersonalizedInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class,getBundleAds())
                .build();
        loadInterstitialAd(adRequest);
    }

    /**
     * Loads AdMob Interstitial Ad
     */
    private void loadInterstitialAd(AdRequest mAdRequest) {
        // requireActivity throws IllegalStateException if the fragment is detached when this runs.
        // This also applies when it is reached from the init or dismiss callbacks.
        InterstitialAd.load(requireActivity(), getString(R.string.admob_interstitial),
                mAdRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        MyInterstitialAd = interstitialAd;
                        Log.i(FAVORITE_FRAGMENT_TAG, "Interstitial ad is loaded");
                        MyInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Log.d(FAVORITE_FRAGMENT_TAG, "Interstitial ad was dismissed.");

                                // Request a new ad
                                switch (getAdMobEUConsentState()) {
                                    case 0:
                                        // Consent state is unknown: request a personalized ad.
                                    case 1:
                                        // Consent state is "personal".
                                    createPersonalizedInterstitialAd();
                                    break;
                                    case 2:
                                    case 3:
                                        // Either not in Europe, or the consent state is "non personal".
                                        createNonPersonalizedInterstitialAd();
                                        break;
                                }
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                Log.d(FAVORITE_FRAGMENT_TAG, "Interstitial ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                // The reference is cleared so the ad is not shown a second time.
                                MyInterstitialAd = null;
                                Log.d(FAVORITE_FRAGMENT_TAG, "Interstitial ad was shown.");
                            }
                        });
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d(FAVORITE_FRAGMENT_TAG, "Interstitial ad failed load");
                        Log.i(FAVORITE_FRAGMENT_TAG, loadAdError.getMessage());
                        // Cleared on failure so that showInterstitialAd skips the show and only
                        // logs.
                        MyInterstitialAd = null;
                    }
                });
    }

    /**
     * Shows AdMob Interstitial Ad
     */
    public void showInterstitialAd() {
        // The reference is null before the first load finishes, after a failed load, and after an
        // ad has been shown until the reload arrives.
        if (MyInterstitialAd != null) {
            MyInterstitialAd.show(requireActivity());
        } else {
            Log.d(FAVORITE_FRAGMENT_TAG, "Interstitial ad wasn't ready yet.");
        }
    }

    /**
     * This 'updateFragment()' function reloads the list from the favorite database
     */
    private void updateFragment() {
        //Collecting the updated Data from database
        arraySayer = favorite.getData("sayer");
        arraySaying = favorite.getData("saying");

        //If all lists are empty after delete data items, it will show a text with instruction
        if(arraySayer.size() == 0) {
            listFavorite.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
        } else {
            listFavorite.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
            // No adapter exists yet when onCreateView found the list empty. The first non-empty
            // reload creates and attaches one here.
            if (listFavorite.getAdapter() != null) {
                adapter.updateResults(arraySayer, arraySaying); //Setting the updated data to the adapter
                ((BaseAdapter) listFavorite.getAdapter()).notifyDataSetChanged(); //Running the Adapter in list view
            } else {
                adapter = new MyAdapter(arraySayer, arraySaying); //Setting the saved data to the adapter
                listFavorite.setAdapter(adapter);
            }
        }
    }

    /**
     * This 'check_Permission()' function requests the storage permission on Android 6.0 and newer
     * before saving the image
     */
    private void check_Permission() {
        // Below Android 6.0 the permission is granted at install time, so the file is saved
        // directly. The camera dialog is closed before the system permission prompt appears.
        if (ActivityCompat.checkSelfPermission(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (camera_dialog.isShowing()) {
                camera_dialog.cancel();
            }
            activityResultLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            saveFile();
        }
    }

    /**
     * This Function: tackScreenShot(View v) for taking screen shot from View
     *
     * @param v: View in layout
     * @return Bitmap file
     */
    private Bitmap tackScreenShot(View v) {
        // Stays null when bitmap creation or drawing throws, and the caller then skips saving.
        Bitmap bitmap = null;
        try {
            //create bitmap as screenshot
            bitmap = Bitmap.createBitmap(
                    v.getMeasuredWidth(),
                    v.getMeasuredHeight(),
                    Bitmap.Config.ARGB_8888
            );
            Canvas canvas = new Canvas(bitmap);
            v.draw(canvas);
        } catch (Exception e) {
            Log.d(FAVORITE_FRAGMENT_TAG, e.getMessage());
        }
        return bitmap;
    }

    private void shareImage(File file){
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        // other apps read the file through this app's provider, as a file URI may not leave it
        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(requireContext(), BuildConfig.APPLICATION_ID + ".fileprovider", file));
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.main_share_by)));
    }

    private void shareImageString(String uri){
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
        startActivity(Intent.createChooser(shareIntent, getString(R.string.main_share_by)));
    }

    private void saveFile() {
        // Posting delays the capture until the layout has been measured. An unmeasured layout has
        // width 0, so createBitmap throws, tackScreenShot returns null, and nothing is saved.
        layout.post(() -> {
            Bitmap bitmap = tackScreenShot(layout);
            if (bitmap != null) {
                try {
                    //get current time for name file
                    Date now = new Date();
                    // The name has 14 digits: 4 for year, 2 each for month, day, hour, minute and
                    // second, the hour on the 24-hour clock.
                    String fmt = "yyyyMMddHHmmss";
                    SimpleDateFormat formatter = new SimpleDateFormat(fmt, Locale.ENGLISH);

                    String timeString = formatter.format(now);
                    // insertImage returns the content URI as a string, or null when the image
                    // could not be stored. null selects the file fallback below.
                    imageUri = MediaStore.Images.Media.insertImage(requireActivity().getContentResolver(), bitmap, timeString, getString(R.string.app_name));

                    if(imageUri == null) {
                        File imagesFolder = new File(Environment.getExternalStorageDirectory().toString()
                                + "/Traffic Count");
                        // Only true when the folder is created in this call. If the folder already
                        // exists, this block is skipped and only the write below runs.
                        boolean checkFile = false;
                        if (!imagesFolder.exists()) {
                            checkFile = imagesFolder.mkdir();
                        }
                        if (checkFile) {
                            String extStorageDirectory = Environment.getExternalStorageDirectory()
                                    .toString();
                            File file = new File(extStorageDirectory + "/Traffic Count/" + timeString + ".jpg");
                            FileOutputStream out = new FileOutputStream(file);

                            // The share dialog is only offered when the JPEG is written
                            // successfully. Quality 100 is the highest JPEG quality.
                            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                                base.shortMessage(getString(R.string.base_done));
                                if (camera_dialog.isShowing()) {
                                    camera_dialog.cancel();
                                }
                                baseTitle.setText(R.string.fragment_share_title);
                                baseMessage.setText(getString(R.string.fragment_share_text));
                                dialog_base.show();

                                // okBase is shared by the search, delete and share dialogs, so its
                                // listener is replaced each time the dialog is prepared. The last
                                // one set is the one that runs.
                                okBase.setOnClickListener(v -> {
                                    shareImage(file);
                                    if (dialog_base.isShowing()) {
                                        dialog_base.cancel();
                                    }
                                });
                            }
                            out.flush();
                            out.close();
                            // saved in the new folder, so the write below is not repeated
                            return;
                        }

                        // Runs when insertImage returned null and the folder was already there.
                        String extStorageDirectory = Environment.getExternalStorageDirectory()
                                .toString();
                        File file = new File(extStorageDirectory + "/Traffic Count/" + timeString + ".jpg");
                        FileOutputStream out = new FileOutputStream(file);

                        if(bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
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
                        out.flush();
                        out.close();
                    } else {
                        base.shortMessage(getString(R.string.base_done));
                        if (camera_dialog.isShowing()) {
                            camera_dialog.cancel();
                        }
                        baseTitle.setText(R.string.fragment_share_title);
                        baseMessage.setText(getString(R.string.fragment_share_text));
                        dialog_base.show();

                        okBase.setOnClickListener(v -> {
                            // imageUri still holds the content URI returned by insertImage when
                            // this click runs.
                            shareImageString(imageUri);
                            if (dialog_base.isShowing()) {
                                dialog_base.cancel();
                            }
                        });
                    }
                } catch (Exception ex) {
                    // the message may be null, which Log.d does not take
                    Log.d(FAVORITE_FRAGMENT_TAG, String.valueOf(ex.getMessage()));
                    base.shortMessage(getString(R.string.base_error));
                }
            }
        });
    }

    /**
     * This class make custom adapter for list view to set two ArrayList as array_saying and sayer in one list view
     */
    class MyAdapter extends BaseAdapter {
        private ArrayList<String> array_sayer;
        private ArrayList<String> array_saying;

        // Adapter Class to set two variables as array_saying and array_sayer in one list view
        MyAdapter(ArrayList<String> sayer, ArrayList<String> saying) {
            array_sayer = sayer;
            array_saying = saying;
        }

        /**
         * The lists are replaced by reference, not copied. The adapter reads whatever the caller
         * passed in.
         */
        void updateResults(ArrayList<String> sayer, ArrayList<String> saying) {
            array_sayer = sayer;
            array_saying = saying;

            //Triggers the list update
            notifyDataSetChanged();
        }

        @Override
        public int getCount() { // this method returns the number of sayings
            // The count comes from the saying list, but getView also reads the sayer list at the
            // same position. The sayer list must have at least as many entries.
            return array_saying.size();
        }

        @Override
        public Object getItem(int position) { //this method returns the saying at the position
            return array_saying.get(position);
        }

        @Override
        public long getItemId(int i) { //this method set item id as position of each item
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) { //this method set view of each row with item in position.

            View myView = getLayoutInflater().inflate(R.layout.private_item_favorite, null); //calling private layout that is a template for each favorite row.

            TextView sayerFavorite = myView.findViewById(R.id.favorite_sayer);
            TextView sayingFavorite = myView.findViewById(R.id.favorite_saying);
            TextView search = myView.findViewById(R.id.favorite_search);
            sayerFavorite.setText(array_sayer.get(position)); // setting array_sayer.get(position) as text for sayerFavorite
            sayingFavorite.setText(array_saying.get(position)); // setting array_saying.get(position) as text for sayingFavorite
            Button delete = myView.findViewById(R.id.favorite_delete);
            Button camera = myView.findViewById(R.id.favorite_camera);
            Button share = myView.findViewById(R.id.favorite_share);
            Button copy = myView.findViewById(R.id.favorite_copy);

            //This method will search the sayer in the Internet
            search.setOnClickListener(view -> {
                if (base.isConnected()){
                    showInterstitialAd();

                    baseTitle.setText(R.string.fragment_search_title);
                    baseMessage.setText(getString(R.string.fragment_search_text));
                    dialog_base.show();

                    okBase.setOnClickListener(v -> {
                        if (dialog_base.isShowing()) {
                            dialog_base.cancel();
                        }
                        // The sayer text is encoded into the query.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/#q=" + Uri.encode(sayerFavorite.getText().toString()))); //url Search
                        startActivity(intent);
                    });
                } else {
                    base.shortMessage(getString(R.string.base_net));
                }
            });

            //This method will delete saying from database when user click in "Delete" button
            delete.setOnClickListener(view -> { /*this method set listener on delete button, if it click, that will delete
                      data of that item from database and will run the adapter again*/
                baseTitle.setText(R.string.fragment_delete_title);
                baseMessage.setText(getString(R.string.fragment_delete_text));
                dialog_base.show();

                okBase.setOnClickListener(v -> {
                    // The row is matched by the saying text shown in it, not by its position.
                    if (favorite.deleteValue(sayingFavorite.getText().toString())) {
                        base.longMessage(getResources().getString(R.string.fragment_not_favorite));
                        // Only the adapter's own lists are refreshed here. The fragment fields are
                        // refreshed on the next updateFragment.
                        array_sayer = favorite.getData("sayer");
                        array_saying = favorite.getData("saying");
                        // When the last favorite is removed, the list is hidden and the empty text
                        // is shown instead. The adapter is then not notified.
                        if (array_sayer.size() == 0) {
                            listFavorite.setVisibility(View.GONE);
                            textView.setVisibility(View.VISIBLE);
                            base.longMessage(getResources().getString(R.string.fragment_empty));
                        } else {
                            listFavorite.setVisibility(View.VISIBLE);
                            textView.setVisibility(View.GONE);
                            ((BaseAdapter) listFavorite.getAdapter()).notifyDataSetChanged(); //Running the Adapter in list view
                        }
                    } else {
                        base.shortMessage(getString(R.string.base_error));
                    }
                    // The interstitial is shown only while the confirmation dialog is still open,
                    // then the dialog is closed.
                    if (dialog_base.isShowing()) {
                        showInterstitialAd();
                        dialog_base.cancel();
                    }
                });
            });

            //This method will save the saying as image
            camera.setOnClickListener(view -> {
                // Saving as an image, copying and searching are only offered with a connection.
                // Without one, the network message is shown instead.
                if (base.isConnected()){
                    showInterstitialAd();

                    // position is fixed when the row is built, so the dialog shows the entry that
                    // was at that position then.
                    sayerTxt.setText(array_sayer.get(position));
                    sayingTxt.setText(array_saying.get(position));
                    camera_dialog.show();
                } else {
                    base.shortMessage(getString(R.string.base_net));
                }
            });

            //This method will share the saying in the text format
            share.setOnClickListener(v -> {
                if (base.isConnected()){
                    // For sayer "A" and saying "B" the text begins "A:\nB\n\n", followed by the
                    // divider, the two share lines and the app link, each on its own line.
                    String aboutPage = array_sayer.get(position) + ":" +  "\n" + array_saying.get(position) + "\n\n" + getString(R.string.base_divider) + "\n" + getString(R.string.main_share_text_1) + "\n" + getString(R.string.main_share_text_2) + "\n" + getString(R.string.app_link);
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, aboutPage);
                    startActivity(Intent.createChooser(sendIntent, getString(R.string.main_share_by)));
                } else {
                    base.longMessage(getResources().getString(R.string.base_net));
                }
            });

            copy.setOnClickListener(v -> {
                if (base.isConnected()){
                    showInterstitialAd();
                    String aboutPage = array_sayer.get(position) + ":" +  "\n" + array_saying.get(position) + "\n\n" + getString(R.string.base_divider) + "\n" + getString(R.string.main_share_text_1) + "\n" + getString(R.string.main_share_text_2) + "\n" + getString(R.string.app_link);
                    ClipboardManager clipboard = (ClipboardManager) requireActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText(getString(R.string.app_name), aboutPage);
                    clipboard.setPrimaryClip(clip);

                    base.shortMessage(getString(R.string.fragment_copy_done));
                } else {
                    base.longMessage(getResources().getString(R.string.base_net));
                }
            });

            return myView; // return created view after updating it based on position.
        }
    }
}
