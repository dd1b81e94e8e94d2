// Stand-in for Google Mobile Ads' ad listener: ads are not rebuilt here. The stand-in
// InterstitialAd never calls onAdClosed(), since no ad ever loads.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
