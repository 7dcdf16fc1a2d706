// Stand-in for the AdMob SDK, which no registry here serves: no ad server can be reached, so it gives no ad.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
