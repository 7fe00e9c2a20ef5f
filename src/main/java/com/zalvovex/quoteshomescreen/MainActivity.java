/*
 * Full-screen lock activity shown over the keyguard. onCreate sets up LockScreenUtils and the ad
 * SDK, registers itself in LockScreenUtils.activities, applies keyguard-dialog window flags and
 * runs init, which starts a data update, locks through LockScreenUtils and sets the background.
 * When the launch intent carries the int extra kill equal to 1, it re-enables the keyguard and
 * tries to unlock. Otherwise it disables the keyguard, starts LockScreenService and removes the
 * lock when a call rings. The static isLocked flag, written by LockScreenUtils, decides whether
 * unlockHomeButton acts.
 */
package com.zalvovex.quoteshomescreen;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Button;

import com.zalvovex.quoteshomescreen.listener.TapdaqInitListener;
import com.zalvovex.quoteshomescreen.services.DataService;
import com.tapdaq.sdk.CreativeType;
import com.tapdaq.sdk.Tapdaq;
import com.tapdaq.sdk.TapdaqConfig;
import com.tapdaq.sdk.ads.TapdaqPlacement;
import com.tapdaq.sdk.helpers.TLog;
import com.tapdaq.sdk.helpers.TLogLevel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivity extends Activity implements LockScreenUtils.OnLockStatusChangedListener {

    private Button btnUnlock;
    private LockScreenUtils mLockscreenUtils;
    /**
     * Set to true by LockScreenUtils.lockScreen and to false by unlockPhone.
     */
    public static boolean isLocked;
    /**
     * Static so that every instance shares the one lock that disabled the keyguard.
     */
    private static KeyguardManager.KeyguardLock mKL;
    private StateListener phoneStateListener;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onPause() {
        super.onPause();
        Tapdaq.getInstance().onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Tapdaq.getInstance().onResume(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mLockscreenUtils = LockScreenUtils.getInstance(this.getApplicationContext());
        // Runs on every creation, before the window is configured.
        initializeTapdaq();
        if(!LockScreenUtils.activities.contains(this)){
            LockScreenUtils.activities.add(this);
        }
        getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_TOUCHABLE_WHEN_WAKING
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        setContentView(R.layout.activity_swipe_unlock);
        init();

        // hasExtra is checked first, so getExtras is non-null when getInt runs.
        if (getIntent() != null && getIntent().hasExtra("kill") && getIntent().getExtras().getInt("kill") == 1) {
            this.enableKeyguard();
            // If init has just locked, isLocked is true and this call does nothing.
            this.unlockHomeButton();
        } else {
            // Any exception is ignored and skips the remaining steps; if disableKeyguard throws,
            // the service is not started and no call listener is registered.
            try {
                this.disableKeyguard();
                LockScreenService.startService(getApplicationContext());
                TelephonyManager tmgr = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
                phoneStateListener = new StateListener();
                tmgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            } catch (Exception ex) {

            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * update() starts fetching new data in the background; images it stores show from the next
     * lock on.
     */
    private void init() {
        update();
        lockHomeButton();

        // One drawable goes to both the window and the shared overlay; in random mode each
        // getImageToDisplay call can pick a different image, so reusing it keeps the two matched.
        Drawable drawable = mLockscreenUtils.getImageToDisplay(getApplicationContext());
        getWindow().setBackgroundDrawable(drawable);
        if (LockScreenUtils.lockScreen != null){
            LockScreenUtils.lockScreen.findViewById(R.id.swipeView).setBackground(drawable);
        }
    }

    private void update(){
        DataService.getInstance(getApplicationContext()).updateData();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Volume and power are passed through by returning false. Home is consumed. Other keys go
        // on to onKeyDown.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP)
                || (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN)
                || (event.getKeyCode() == KeyEvent.KEYCODE_POWER)
                ) {
            return false;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
            return true;
        }

        return super.dispatchKeyEvent(event);

    }

    public void lockHomeButton() {
        // Locks only when the lock-screen setting is on.
        this.mLockscreenUtils.lock(this);
    }

    public void unlockHomeButton() {
        // Acts only while isLocked is false; once lockScreen has set it true, this does nothing
        // until unlockPhone runs elsewhere.
        if(!isLocked) {
            mLockscreenUtils.unlockPhone();
        }
    }

    @Override
    public void onLockStatusChanged(boolean isLocked) {
        // Only an unlocked status finishes the activity; a locked status is ignored.
        if (!isLocked) {
            unlockDevice();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Every time the activity leaves the screen, it tries the overlay removal, which is
        // subject to the isLocked check.
        unlockHomeButton();
    }

    private void disableKeyguard() {
        keyguardLock().disableKeyguard();
    }

    private void enableKeyguard() {
        keyguardLock().reenableKeyguard();
    }

    /**
     * One lock for the process: Android restores the keyguard only through the lock that disabled
     * it.
     */
    private KeyguardManager.KeyguardLock keyguardLock() {
        if (mKL == null) {
            KeyguardManager mKM = (KeyguardManager) this.getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
            mKL = mKM.newKeyguardLock("IN");
        }
        return mKL;
    }

    private void unlockDevice() {
        finish();
    }

    /**
     * Left empty, so the back key does nothing here.
     */
    @Override
    public void onBackPressed() {
    }

    /*
     * Listener to detect incoming calls.
     */
    private class StateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    // called when someone is ringing to this phone
                    mLockscreenUtils.unlockPhone();
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
                || (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
                || (keyCode == KeyEvent.KEYCODE_CAMERA)
                || (keyCode == KeyEvent.KEYCODE_POWER)) {
            // Returning true consumes these keys and home; all others return false and get default
            // handling.
            return true;
        } else if ((keyCode == KeyEvent.KEYCODE_HOME)) {
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops this instance from the list and stops call-state callbacks with LISTEN_NONE so the
        // listener does not outlive the activity.
        LockScreenUtils.activities.remove(this);
        if (phoneStateListener != null) {
            ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    private void initializeTapdaq() {
        String defaultAdTag = "my_interstitial_tag";

        TLog.setLoggingLevel(TLogLevel.INFO);

        //Initializes Tapdaq
        List<TapdaqPlacement> placementList = new ArrayList<>();

        // The default tag always gets a placement, in both portrait and landscape.
        TapdaqPlacement placement = TapdaqPlacement.createPlacement(
                Arrays.asList(CreativeType.INTERSTITIAL_PORTRAIT, CreativeType.INTERSTITIAL_LANDSCAPE),
                defaultAdTag);

        placementList.add(placement);

        String adTag = LockScreenUtils.getInstance(getApplicationContext()).getAdTag();
        // Adds a second placement only when the configured tag differs; a stored empty tag makes
        // getAdTag return the default, so only one placement is registered.
        if(!defaultAdTag.equals(adTag)){
            TapdaqPlacement tapdaqManagedPlacement = TapdaqPlacement.createPlacement(
                    Arrays.asList(CreativeType.INTERSTITIAL_PORTRAIT, CreativeType.INTERSTITIAL_LANDSCAPE),
                    adTag);

            placementList.add(tapdaqManagedPlacement);
        }

        TapdaqConfig config = new TapdaqConfig(this);

        config.withPlacementTagSupport(placementList.toArray(new TapdaqPlacement[placementList.size()]));
        // The application id and client key fall back to fixed strings when none are stored.
        Tapdaq.getInstance().initialize(this, LockScreenUtils.getInstance(getApplicationContext()).getApplicationId(),
                LockScreenUtils.getInstance(getApplicationContext()).getClientKey(),config,new TapdaqInitListener());
    }
}
