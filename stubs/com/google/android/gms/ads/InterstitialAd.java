// Stand-in for Google Mobile Ads' full-screen ad: ads are not rebuilt here. No ad ever loads, so
// a() "is loaded" and b() "is loading" are always false, and c() "show" shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean a() {
        return false;
    }

    public boolean b() {
        return false;
    }

    public void c() {
    }
}
