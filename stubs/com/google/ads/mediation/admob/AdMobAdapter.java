// Stand-in for the Mobile Ads SDK's AdMob adapter: only used as the key of a request's network
// extras bundle.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
