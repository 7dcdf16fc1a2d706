// Stand-in for the Amazon Mobile Ads SDK, which no registry here serves: no ad server can be reached, so it gives no ad.
package com.amazon.device.ads;

import android.app.Activity;

/** An interstitial that never loads, so it is never shown. */
public class InterstitialAd implements Ad {
    public InterstitialAd(Activity activity) {
    }

    public void setListener(DefaultAdListener listener) {
    }

    public boolean loadAd() {
        return false;
    }

    public boolean showAd() {
        return false;
    }
}
