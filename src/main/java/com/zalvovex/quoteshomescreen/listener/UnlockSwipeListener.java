/*
 * Turns a left or right fling on the view it is attached to into one and the same call to
 * LockScreenUtils.unlock.
 */
package com.zalvovex.quoteshomescreen.listener;

import android.content.Context;

import com.zalvovex.quoteshomescreen.LockScreenUtils;
import com.zalvovex.quoteshomescreen.OnSwipeTouchListener;

/**
 * Unlocks on a fling either way.
 */
public class UnlockSwipeListener extends OnSwipeTouchListener {

    private final Context context;

    public UnlockSwipeListener(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onSwipeLeft() {
        // The shared instance is fetched on every swipe rather than stored, so each swipe uses the
        // instance current at that moment.
        LockScreenUtils.getInstance(context).unlock();
    }

    @Override
    public void onSwipeRight() {
        LockScreenUtils.getInstance(context).unlock();
    }
}
