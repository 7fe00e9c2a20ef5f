/* Stand-in for the Tapdaq ad SDK, an ad service that is not rebuilt here: only the members the app calls. */
package com.tapdaq.sdk;

import android.app.Activity;
import android.content.Context;

import com.tapdaq.sdk.listeners.AdListener;
import com.tapdaq.sdk.listeners.InitListener;

import java.util.HashSet;
import java.util.Set;

/**
 * Serves no ads: it keeps which interstitial tags are loaded, answers the listeners at once and
 * prints what it does.
 */
public class Tapdaq {

    private static Tapdaq instance;
    private final Set<String> readyTags = new HashSet<>();
    private boolean initialised;

    public static Tapdaq getInstance() {
        if (instance == null) {
            instance = new Tapdaq();
        }
        return instance;
    }

    public void initialize(Activity activity, String applicationId, String clientKey, TapdaqConfig config,
                           InitListener listener) {
        initialised = true;
        System.out.println("Tapdaq stand-in: initialised for application " + applicationId);
        listener.onInitialised();
    }

    public boolean IsInitialised() {
        return initialised;
    }

    public boolean isInterstitialReady(Context context, String tag) {
        return readyTags.contains(tag);
    }

    /**
     * Loading succeeds at once here, so onLoadFailed never comes; the real SDK fetches ads and may
     * fail.
     */
    public void loadInterstitial(Activity activity, String tag, AdListener listener) {
        readyTags.add(tag);
        System.out.println("Tapdaq stand-in: interstitial loaded for " + tag);
        listener.onLoaded();
    }

    public void showInterstitial(Activity activity, String tag, AdListener listener) {
        readyTags.remove(tag);
        System.out.println("Tapdaq stand-in: interstitial shown and closed for " + tag);
        listener.onDisplayed();
        listener.onClosed();
    }

    public void onPause(Activity activity) {
    }

    public void onResume(Activity activity) {
    }
}
