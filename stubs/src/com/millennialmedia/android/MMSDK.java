// Stand-in for the Millennial Media SDK, which no registry here serves: no ad server can be reached, so it gives no ad.
package com.millennialmedia.android;

public class MMSDK {
    public static final int DEFAULT_AD_ID = 1;

    public static int getDefaultAdId() {
        return DEFAULT_AD_ID;
    }
}
