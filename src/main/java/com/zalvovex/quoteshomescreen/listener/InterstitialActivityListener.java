package com.zalvovex.quoteshomescreen.listener;

import com.tapdaq.sdk.Tapdaq;
import com.tapdaq.sdk.listeners.AdListener;
import com.zalvovex.quoteshomescreen.AdActivity;
import com.zalvovex.quoteshomescreen.SharedPreference;

/**
 * Shows the loaded interstitial while AdActivity is in front, restarts the unlock count when it
 * shows, and finishes AdActivity when it closes or fails to load.
 */
public class InterstitialActivityListener implements AdListener {

    private final AdActivity activity;
    private final String adTag;

    public InterstitialActivityListener(AdActivity activity, String adTag) {
        this.activity = activity;
        this.adTag = adTag;
    }

    @Override
    public void onLoaded() {
        // A load that ends while AdActivity is not in front shows nothing and does not finish the
        // activity.
        if (activity.isInFront) {
            Tapdaq.getInstance().showInterstitial(activity, adTag, this);
        }
    }

    @Override
    public void onLoadFailed(String reason) {
        // A failed load finishes AdActivity as well, so it does not stay open without an ad.
        activity.finish();
    }

    @Override
    public void onDisplayed() {
        // Reset when the ad displays, not when it loads, so an ad that never shows leaves the
        // count as it was.
        SharedPreference.storeData(activity, "unlockWithoutShowingAd", 0);
    }

    @Override
    public void onClosed() {
        activity.finish();
    }
}
