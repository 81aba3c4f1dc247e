// Stand-in for the Google Mobile Ads SDK: no interstitial ever loads, as no ad service is reached.
package com.google.android.gms.ads;

public class InterstitialAd {

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
