/*
 * Hosts one interstitial ad under the tag that LockScreenUtils.getAdTag returns. onCreate finishes
 * at once when the ad SDK is not initialised. Otherwise it asks for a load when no ad is ready for
 * that tag, passing an InterstitialActivityListener bound to this activity. onResume shows the ad
 * only if one is ready at that moment, and isInFront is true between onResume and onPause.
 */
package com.zalvovex.quoteshomescreen;

import android.app.Activity;
import android.os.Bundle;

import com.zalvovex.quoteshomescreen.listener.InterstitialActivityListener;
import com.tapdaq.sdk.Tapdaq;

public class AdActivity extends Activity {

    public boolean isInFront = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(!Tapdaq.getInstance().IsInitialised()){
            finish();
            return;
        }
        String adTag = LockScreenUtils.getInstance(getApplicationContext()).getAdTag();
        if (!Tapdaq.getInstance().isInterstitialReady(this, adTag)) {
            InterstitialActivityListener listener = new InterstitialActivityListener(this, adTag);
            Tapdaq.getInstance().loadInterstitial(this, adTag, listener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isInFront = true;
        String adTag = LockScreenUtils.getInstance(getApplicationContext()).getAdTag();
        if(Tapdaq.getInstance().isInterstitialReady(this, adTag)){
            Tapdaq.getInstance().showInterstitial(this, adTag, new InterstitialActivityListener(this, adTag));
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        isInFront = false;
    }
}
