// Stand-in for Google Mobile Ads' ad listener: ads are not rebuilt here. c() is "ad closed",
// which the stand-in InterstitialAd never calls, since no ad ever loads.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void c() {
    }
}
