package com.elviren.proverbs;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/** Shared steps of the tests: the remote database file, the network, the main looper and saving images. */
final class Fixtures {

    private Fixtures() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Points the Firebase database replacement at a file holding this JSON. */
    static void remoteDatabase(String json) throws Exception {
        File file = File.createTempFile("database", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        System.setProperty("firebase.database.file", file.getPath());
    }

    static void offline() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    static String text(int id) {
        return context().getString(id);
    }

    /**
     * Clicks the last view in layout order showing this text (the screen's own button after any
     * list row's), as a user taps a button wired by android:onClick.
     */
    static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) throw new AssertionError("no view shows " + text);
        view.performClick();
        idle();
    }

    private static View find(View view, String text) {
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return view instanceof TextView && text.contentEquals(((TextView) view).getText()) ? view : null;
    }

    /**
     * As on Android 7 and later for an app targeting API 24 or higher, a file URI handed to
     * another app throws. Each test has its own external storage folder, but FileProvider keeps
     * the roots it read first in a static cache that outlives a test here: forget them.
     */
    static void shareFilesAsADeviceDoes() {
        ReflectionHelpers.callStaticMethod(StrictMode.class, "enableDeathOnFileUriExposure");
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /**
     * Opens a camera dialog with openCamera and taps save twice: the user denies the storage
     * prompt, which must not come back by itself, then grants it, and the saved image is shared.
     */
    static void saveThroughTheStoragePrompt(Activity activity, Runnable openCamera) throws Exception {
        shareFilesAsADeviceDoes();
        PermissionsRequest denied = tapSaveAndAnswer(activity, openCamera, PackageManager.PERMISSION_DENIED);
        assertSame(denied, shadowOf(activity).getLastRequestedPermission());
        assertEquals(text(R.string.base_permission), ShadowToast.getTextOfLatestToast());

        tapSaveAndAnswer(activity, openCamera, PackageManager.PERMISSION_GRANTED);
        assertEquals(text(R.string.base_done), ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().findViewById(R.id.base_yes).performClick();
        assertSharesASavedJpeg(shadowOf(activity).getNextStartedActivity());
        shadowOf((Application) context()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The chooser shares, through the app's file provider, a JPEG saved in "Traffic Count". */
    static void assertSharesASavedJpeg(Intent chooser) throws Exception {
        Uri image = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.elviren.proverbs.fileprovider", image.getAuthority());
        File folder = new File(Environment.getExternalStorageDirectory(), "Traffic Count");
        byte[] jpeg = Files.readAllBytes(new File(folder, image.getLastPathSegment()).toPath());
        assertTrue(jpeg.length > 2 && jpeg[0] == (byte) 0xFF && jpeg[1] == (byte) 0xD8);
    }

    private static PermissionsRequest tapSaveAndAnswer(Activity activity, Runnable openCamera, int answer) {
        openCamera.run();
        ShadowDialog.getLatestDialog().findViewById(R.id.camera_save).performClick();
        shadowOf(getMainLooper()).runToEndOfTasks();
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (answer == PackageManager.PERMISSION_GRANTED) {
            shadowOf((Application) context()).grantPermissions(request.requestedPermissions);
        }
        // delivered as the system delivers the prompt's result, which also ends the request
        Intent result = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {answer});
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                ReflectionHelpers.ClassParameter.from(int.class, request.requestCode),
                ReflectionHelpers.ClassParameter.from(Intent.class, result));
        shadowOf(getMainLooper()).runToEndOfTasks();
        return request;
    }
}
