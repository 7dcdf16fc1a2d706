/*
 * Places a banner ad in a caller-supplied LinearLayout or RelativeLayout and can preload an
 * interstitial. initPub starts with a Google banner; when that fails to load it falls back to an
 * Amazon banner, and when that load cannot start, to a Millennial Media banner, each step clearing
 * the container first. With no connection no ad is requested; a LinearLayout container collapses
 * to zero height and the given view gets a new bottom margin instead. displayInterstitial tries
 * the Google, Amazon and Millennial Media interstitials in that order, and the activity forwards
 * pause, resume and destroy to the banners.
 */
package com.jalratia.voice;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdTargetingOptions;
import com.amazon.device.ads.DefaultAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMInterstitial;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.MMSDK;

public class PromAds {
    /**
     * Each constructor sets only one of these two; every banner method uses mllBaner when it is
     * non-null and otherwise mrlBaner.
     */
    private LinearLayout mllBaner;
    private RelativeLayout mrlBaner;
    private Context mCtxt;
    private Activity mActivity;
    /**
     * Unboxed at the interstitial check in initPub; a null value throws there, inside the try, and
     * ends in its catch.
     */
    private Boolean mInitInterstitial = false;

    private com.amazon.device.ads.InterstitialAd mPubInterstitialAmazon;
    private InterstitialAd mPubInterstitialAdSense;
    private MMInterstitial mPubInterstitialMMedia;

    private AdView mAdBannerAdSense;
    private AdLayout mAdBannerAmazon;
    /**
     * View whose bottom margin becomes mHeightToRedim when there is no connection; its layout
     * params must be RelativeLayout.LayoutParams.
     */
    private View mParentToRedim;
    private int mHeightToRedim;

    public static final String AD_ID_AMAZON = "YOUR_AMAZON_APP_KEY";
    public static final String AD_ID_BANNER_ADSENSE = "YOUR_ADMOB_BANNER_UNIT_ID";
    public static final String AD_ID_INTER_ADSENSE = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
    public static final String AD_ID_BANNER_MMEDIA = "YOUR_MMEDIA_BANNER_APID";
    public static final String AD_ID_INTER_MMEDIA = "YOUR_MMEDIA_INTERSTITIAL_APID";

    /**
     * Placement sizes in dp for bannerViaMillennialmedia, which takes the widest one Tools.canFit
     * accepts.
     */
    public static final int BANNER_AD_WIDTH = 320;
    public static final int BANNER_AD_HEIGHT = 50;

    public static final int MED_BANNER_WIDTH = 480;
    public static final int MED_BANNER_HEIGHT = 50;

    public static final int IAB_LEADERBOARD_WIDTH = 728;
    public static final int IAB_LEADERBOARD_HEIGHT = 50;

    /**
     * Targeting values sent with each Millennial Media banner request.
     */
    public static final String MMEDIA_SEXE = "MALE";
    public static final String MMEDIA_AGE = "30";


    public PromAds(LinearLayout llBaner, Context ctxt, Activity activity, View parentToRedim, Boolean init, int heightToRedim) {
        mllBaner = llBaner;
        mCtxt = ctxt;
        mActivity = activity;
        mParentToRedim = parentToRedim;
        mInitInterstitial = init;
        mHeightToRedim = heightToRedim;
    }

    public PromAds(RelativeLayout rlBaner, Context ctxt, Activity activity, View parentToRedim, Boolean init, int heightToRedim) {
        mrlBaner = rlBaner;
        mCtxt = ctxt;
        mActivity = activity;
        mParentToRedim = parentToRedim;
        mInitInterstitial = init;
        mHeightToRedim = heightToRedim;
    }

    /**
     * Registers the Amazon app key up front, before the fallback to bannerViaAmazon can run.
     */
    public void initPub() {
        AdRegistration.setAppKey(AD_ID_AMAZON);

        if (Tools.isConnectedToInternet(mCtxt)) {
            try {
                // The banner is requested only when a container was given; the interstitial below
                // depends only on mInitInterstitial.
                if (this.mllBaner != null || this.mrlBaner != null) {
                    mAdBannerAdSense = new AdView(mActivity);
                    mAdBannerAdSense.setAdUnitId(AD_ID_BANNER_ADSENSE);
                    mAdBannerAdSense.setAdSize(AdSize.BANNER);
                    mAdBannerAdSense.setAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            // Only failure is handled here. bannerViaAmazon replaces this view in
                            // the container, while mAdBannerAdSense still refers to it for pause,
                            // resume and destroy.
                            bannerViaAmazon();
                        }
                    });
                    if (mllBaner != null)
                        mllBaner.addView(mAdBannerAdSense);
                    else
                        mrlBaner.addView(mAdBannerAdSense);

                    AdRequest adRequest = new AdRequest.Builder().build();
                    mAdBannerAdSense.loadAd(adRequest);
                }
                if (mInitInterstitial) {
                    mPubInterstitialAdSense = new InterstitialAd(mActivity);
                    mPubInterstitialAdSense.setAdUnitId(AD_ID_INTER_ADSENSE);
                    AdRequest adRequestInter = new AdRequest.Builder().build();
                    mPubInterstitialAdSense.loadAd(adRequestInter);
                }

            } catch (Exception e) {
                // Any exception clears both interstitial fields, so displayInterstitial then finds
                // no Google interstitial to show.
                this.mPubInterstitialAmazon = null;
                this.mPubInterstitialAdSense = null;
            }
        } else { //Si on n'a pas d'internet on affiche pas la barre
            // Only a LinearLayout container is collapsed; a RelativeLayout container keeps its
            // height.
            if (mllBaner != null) {
                ViewGroup.LayoutParams params = mllBaner.getLayoutParams();
                params.height = 0;
                mllBaner.setLayoutParams(params);
            }
            if (mParentToRedim != null) {
                // The cast throws ClassCastException unless the view sits in a RelativeLayout.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mParentToRedim.getLayoutParams();
                layoutParams.bottomMargin = mHeightToRedim;
                // Zeroes the left, top and right margins and keeps only the new bottom one.
                layoutParams.setMargins(0, 0, 0, layoutParams.bottomMargin);
                mParentToRedim.setLayoutParams(layoutParams);
            }

        }
    }

    /**
     * Second fallback step: the view fills the container, and loadAd returning false means the
     * request did not start, which moves on to the last step.
     */
    public void bannerViaAmazon() {
        mAdBannerAmazon = new AdLayout(mActivity);
        LinearLayout.LayoutParams lp =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        if (this.mllBaner != null) {
            mllBaner.removeAllViews();
            mllBaner.addView(mAdBannerAmazon, lp);
        } else {
            mrlBaner.removeAllViews();
            mrlBaner.addView(mAdBannerAmazon, lp);
        }
        AdTargetingOptions adOptions = new AdTargetingOptions();
        if (!this.mAdBannerAmazon.loadAd(adOptions)) {
            // Ad wasn't loaded. Load alternative ad instead
            bannerViaMillennialmedia();
        }
    }

    public void bannerViaMillennialmedia() {
        int placementWidth = BANNER_AD_WIDTH;
        int placementHeight = BANNER_AD_HEIGHT;

        // Tries 728, then 480, and keeps 320 otherwise; if canFit accepts 480 but not 728, the
        // placement becomes 480 by 50 dp.
        if (Tools.canFit(mCtxt, IAB_LEADERBOARD_WIDTH)) {
            placementWidth = IAB_LEADERBOARD_WIDTH;
            placementHeight = IAB_LEADERBOARD_HEIGHT;
        } else if (Tools.canFit(mCtxt, MED_BANNER_WIDTH)) {
            placementWidth = MED_BANNER_WIDTH;
            placementHeight = MED_BANNER_HEIGHT;
        }

        MMAdView adView = new MMAdView(mActivity);
        adView.setApid(AD_ID_BANNER_MMEDIA);

        MMRequest request = new MMRequest();
        request.setGender(MMEDIA_SEXE);
        request.setAge(MMEDIA_AGE);
        adView.setMMRequest(request);
        adView.setId(MMSDK.getDefaultAdId());
        adView.setWidth(placementWidth);
        adView.setHeight(placementHeight);

        int width = Tools.widthScreen(mCtxt);
        // The placement height is in dp and the layout needs pixels, so 50 dp at density 2.0 gives
        // 100 px. The width comes from Tools.widthScreen, not from the placement width.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, placementHeight, mCtxt.getResources().getDisplayMetrics());


        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        adView.setLayoutParams(layoutParams);

        if (this.mllBaner != null) {
            mllBaner.removeAllViews();
            mllBaner.addView(adView);
        } else {
            mrlBaner.removeAllViews();
            mrlBaner.addView(adView);
        }

        adView.getAd();
    }


    /**
     * Shows the first interstitial that exists, in the order Google, Amazon, Millennial Media;
     * every exception is swallowed, so a failed display has no visible effect.
     */
    public void displayInterstitial() {

        try {
            if (this.mPubInterstitialAdSense != null) {
                if (mPubInterstitialAdSense.isLoaded()) {
                    mPubInterstitialAdSense.show();
                } else {
                    // Google ad loading is asynchronous, so the check right after this request
                    // usually finds nothing, and the new ad is shown on a later call.
                    AdRequest adRequestInter = new AdRequest.Builder().build();
                    mPubInterstitialAdSense.loadAd(adRequestInter);
                    if (mPubInterstitialAdSense.isLoaded())
                        mPubInterstitialAdSense.show();
                }

            } else if (this.mPubInterstitialAmazon != null) {
                // For Amazon this only starts a load; MyCustomAdListener.onAdLoaded shows the ad
                // when it arrives.
                this.mPubInterstitialAmazon.loadAd();
            } else if (this.mPubInterstitialMMedia != null) {
                this.mPubInterstitialMMedia.display();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Releases the Google and Amazon banners; the Millennial Media view is not kept in a field and
     * gets no call here.
     */
    public void destroy() {
        if (this.mAdBannerAdSense != null)
            this.mAdBannerAdSense.destroy();

        if (this.mAdBannerAmazon != null)
            this.mAdBannerAmazon.destroy();
    }

    /**
     * Forwards only to the Google banner; the other banners get no pause or resume.
     */
    public void pause() {
        if (this.mAdBannerAdSense != null)
            this.mAdBannerAdSense.pause();
    }

    public void resume() {
        if (this.mAdBannerAdSense != null)
            this.mAdBannerAdSense.resume();
    }

    /**
     * Interstitial callback: shows the Amazon interstitial once it is loaded
     * and prepares a new one after it has been dismissed.
     */
    class MyCustomAdListener extends DefaultAdListener {

        @Override
        public void onAdLoaded(final Ad ad, final AdProperties adProperties) {
            // Identity check, so only the current interstitial is shown and not another ad that
            // reports to this listener class.
            if (ad == mPubInterstitialAmazon) {
                mPubInterstitialAmazon.showAd();
            }
        }

        @Override
        public void onAdFailedToLoad(final Ad ad, final AdError error) {

        }

        @Override
        public void onAdDismissed(final Ad ad) {
            // Replaces the dismissed interstitial with a fresh one that carries this listener; it
            // is loaded only on the next displayInterstitial call.
            mPubInterstitialAmazon = new com.amazon.device.ads.InterstitialAd(mActivity);
            mPubInterstitialAmazon.setListener(new MyCustomAdListener());
        }
    }
}
