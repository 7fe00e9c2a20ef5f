/*
 * Each touch stream is tracked by hand and also passed to a GestureDetector. On down it records
 * the view's x once for the listener's lifetime, plus the offset between view and finger. Each
 * move places the view at the finger's raw x plus that offset with a zero-length animation, and up
 * or cancel animates it back to the recorded x over 250 ms. onTouch returns the detector's result.
 * A fling fires a callback only when horizontal distance beats vertical and both horizontal
 * distance and speed exceed 100.
 */
package com.zalvovex.quoteshomescreen;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Drags the view horizontally with the finger and springs it back on release or cancel.
 * Subclasses override onSwipeLeft or onSwipeRight for flings.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

    private final GestureDetector gestureDetector;
    private float dx = 0;
    /**
     * -1 means no home position yet; after the first down it is never updated, even if the view's
     * layout moves.
     */
    private float oldX = -1;

    public OnSwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureListener());
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (oldX == -1){
                    oldX = v.getX();
                }
                // Example: view at x 40 and finger at raw x 100 give dx -60; a move to raw x 150
                // then places the view at 90.
                dx = v.getX() - event.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                v.animate()
                        .x(event.getRawX() + dx)
                        .setDuration(0)
                        .start();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.animate()
                        .x(oldX)
                        .setDuration(250)
                        .start();
                break;
            default:
                break;
        }

        return gestureDetector.onTouchEvent(event);
    }

    public void onSwipeRight() {
    }

    public void onSwipeLeft() {
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Compared with raw-pixel distance and with onFling's velocity, which is in pixels per
         * second.
         */
        private static final int SWIPE_DISTANCE_THRESHOLD = 100;
        private static final int SWIPE_VELOCITY_THRESHOLD = 100;

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true on down is needed for the detector to keep following the stream and
            // report a fling.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            System.out.println("Motion Detected");
            // Raw x is used because the view follows the finger, so view-relative x would barely
            // change during a drag.
            float distanceX = e2.getRawX() - e1.getRawX();
            float distanceY = e2.getY() - e1.getY();

            System.out.println("Moved "+distanceX);
            // Example: raw x from 200 to 50 with y change 20 and velocityX -800 gives distanceX
            // -150, which passes every test and calls onSwipeLeft.
            if (Math.abs(distanceX) > Math.abs(distanceY) && Math.abs(distanceX) > SWIPE_DISTANCE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                if (distanceX > 0) {
                    System.out.println("On swipe right");
                    OnSwipeTouchListener.this.onSwipeRight();
                } else {
                    System.out.println("On swipe left");
                    OnSwipeTouchListener.this.onSwipeLeft();
                }
                return true;
            }
            return false;
        }
    }
}
