// Stand-in for the Millennial Media SDK, which no registry here serves: no ad server can be reached, so it gives no ad.
package com.millennialmedia.android;

/** An interstitial that never loads, so display shows nothing. */
public class MMInterstitial {
    public boolean display() {
        return false;
    }
}
