// Stand-in for the AdMob SDK, which no registry here serves: no ad server can be reached, so it gives no ad.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }
}
