// Stand-in for the ads consent SDK: the location can't be told here, so every request counts as
// in the EEA; the status is the one last given to setConsentStatus, kept in the app's own
// SharedPreferences file "consent_stand_in" (UNKNOWN until then).
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {

    private static final String PREFS = "consent_stand_in";
    private static final String KEY_STATUS = "consent_status";

    private final SharedPreferences prefs;

    private ConsentInformation(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context);
    }

    /** Reports the stored status to the listener, posted to the main looper. */
    public void requestConsentInfoUpdate(String[] publisherIds,
            final ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onConsentInfoUpdated(getConsentStatus()));
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        prefs.edit().putString(KEY_STATUS, consentStatus.name()).apply();
    }

    private ConsentStatus getConsentStatus() {
        String stored = prefs.getString(KEY_STATUS, null);
        return stored == null ? ConsentStatus.UNKNOWN : ConsentStatus.valueOf(stored);
    }
}
