// Stand-in for the Mobile Ads SDK: the status handed to the initialization listener (no content).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
