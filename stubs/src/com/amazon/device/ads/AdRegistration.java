// Stand-in for the Amazon Mobile Ads SDK, which no registry here serves: no ad server can be reached, so it gives no ad.
package com.amazon.device.ads;

public class AdRegistration {
    public static void setAppKey(String appKey) {
    }
}
