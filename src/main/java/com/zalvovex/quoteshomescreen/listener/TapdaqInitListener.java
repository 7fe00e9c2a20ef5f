/*
 * Prints a line to standard output when the ad SDK reports that it has initialised, and does
 * nothing else.
 */
package com.zalvovex.quoteshomescreen.listener;

import com.tapdaq.sdk.listeners.InitListener;

public class TapdaqInitListener implements InitListener {

    @Override
    public void onInitialised() {
        System.out.println("Tapdaq initialised");
    }
}
