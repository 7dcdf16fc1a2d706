// Stand-in for the Amazon Mobile Ads SDK, which no registry here serves: no ad server can be reached, so it gives no ad.
package com.amazon.device.ads;

import android.app.Activity;
import android.view.View;

/** A banner that never fills: loadAd answers that no request was started. */
public class AdLayout extends View {
    public AdLayout(Activity activity) {
        super(activity);
    }

    public boolean loadAd(AdTargetingOptions options) {
        return false;
    }

    public void destroy() {
    }
}
