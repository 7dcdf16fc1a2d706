// Stand-in for the AdMob SDK, which no registry here serves: no ad server can be reached, so it gives no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** A banner that never fills: loadAd reports a failure to its listener. */
public class AdView extends View {
    public static final int ERROR_CODE_NO_FILL = 3;
    private AdListener mListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public void loadAd(AdRequest request) {
        // Fails at once, inside loadAd; AdMob answers later through the listener.
        if (mListener != null) {
            mListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
        }
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
