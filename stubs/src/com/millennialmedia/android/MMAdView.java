// Stand-in for the Millennial Media SDK, which no registry here serves: no ad server can be reached, so it gives no ad.
package com.millennialmedia.android;

import android.app.Activity;
import android.view.View;

/** The last banner of the chain: getAd loads nothing and the view stays empty. */
public class MMAdView extends View {
    public MMAdView(Activity activity) {
        super(activity);
    }

    public void setApid(String apid) {
    }

    public void setMMRequest(MMRequest request) {
    }

    public void setWidth(int width) {
    }

    public void setHeight(int height) {
    }

    public void getAd() {
    }
}
