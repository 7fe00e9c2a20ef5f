/*
 * Exercises the lock screen under Robolectric: which broadcasts open MainActivity, the service
 * that relays screen-off, the overlay over a disabled keyguard, how the background is chosen,
 * unlocking by fling, the unlock counter that opens AdActivity, and teardown on an incoming call
 * or a kill intent. A KeyguardLock shadow records which locks have disabled the keyguard, so the
 * keyguard counts as on whenever that set is empty.
 */
package com.zalvovex.quoteshomescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.tapdaq.sdk.Tapdaq;
import com.zalvovex.quoteshomescreen.dao.LinksDao;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;

/**
 * Installs the shadow for every test in this class.
 */
@Config(shadows = LockScreenTest.ShadowKeyguardLock.class)
public class LockScreenTest extends AppTestBase {

    /**
     * As on Android, the keyguard stays off while a lock that disabled it has not re-enabled it.
     */
    @Implements(KeyguardManager.KeyguardLock.class)
    public static class ShadowKeyguardLock {
        /**
         * Static and shared by all locks, and holds the real lock objects. A second disable by the
         * same lock adds nothing, and a reenable by a different lock leaves this lock's entry in
         * place.
         */
        static final Set<KeyguardManager.KeyguardLock> disabling = new HashSet<>();
        /**
         * Robolectric injects the real KeyguardLock this shadow belongs to.
         */
        @RealObject
        private KeyguardManager.KeyguardLock lock;

        @Implementation
        protected void disableKeyguard() {
            disabling.add(lock);
        }

        @Implementation
        protected void reenableKeyguard() {
            disabling.remove(lock);
        }
    }

    /**
     * The static set outlives each test, so it is emptied first so that every test starts with the
     * keyguard on.
     */
    @Before
    public void keyguardOn() {
        ShadowKeyguardLock.disabling.clear();
    }

    /**
     * Running queued main-looper work lets receivers act before the check. getNextStartedActivity
     * consumes the intent it returns, or returns null if nothing was started.
     */
    private Intent broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private MainActivity lockScreen() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private boolean keyguardEnabled() {
        return ShadowKeyguardLock.disabling.isEmpty();
    }

    /**
     * The counter that unlocks raise and a shown ad resets; 0 if it was never written.
     */
    private int unlockCount() {
        return SharedPreference.getData(app, "unlockWithoutShowingAd", 0);
    }

    @Test
    public void receiverOpensLockScreenOnItsActionsWhileEnabled() {
        // With the setting unset, a boot broadcast opens MainActivity.
        assertEquals(MainActivity.class.getName(), broadcast(Intent.ACTION_BOOT_COMPLETED).getComponent().getClassName());

        // An intent without an action starts nothing.
        new LockScreenReceiver().onReceive(app, new Intent());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Setting enable_lock_screen to false stops boot from opening the lock screen.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("enable_lock_screen", false).commit();
        assertNull(broadcast(Intent.ACTION_BOOT_COMPLETED));
    }

    @Test
    public void runningServiceHandsScreenOffToReceiver() {
        // Building the lock screen is expected to start LockScreenService. That intent is then
        // used to create the service, which registers the receiver.
        lockScreen();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(LockScreenService.class.getName(), service.getComponent().getClassName());
        ServiceController<LockScreenService> controller = Robolectric.buildService(LockScreenService.class, service).create();

        // While the service exists, screen-off opens MainActivity.
        assertEquals(MainActivity.class.getName(), broadcast(Intent.ACTION_SCREEN_OFF).getComponent().getClassName());

        // Once destroy has unregistered the receiver, screen-off starts nothing.
        controller.destroy();
        assertNull(broadcast(Intent.ACTION_SCREEN_OFF));
    }

    @Test
    public void lockScreenShowsOverlayOverDisabledKeyguard() {
        MainActivity activity = lockScreen();

        assertTrue(LockScreenUtils.lockScreen.isAttachedToWindow());
        assertTrue(MainActivity.isLocked);
        assertFalse(keyguardEnabled());
        Drawable background = activity.getWindow().getDecorView().getBackground();
        // With only the seeded row and default settings, the window background comes from the
        // default drawable resource.
        assertEquals(R.drawable.default_background, shadowOf(background).getCreatedFromResId());
    }

    @Test
    public void backgroundIsSavedImageWhenRandomIsOffAndDefaultWhenFileIsMissing() throws Exception {
        // Copies quote2.png into app storage so that row 2 has its file, while row 3's file is
        // absent.
        Files.copy(Paths.get("stubs/dataserver/images/quote2.png"), new File(app.getFilesDir(), "quote2.png").toPath());
        LinksDao.getInstance(app).insertData(2, "quote2.png", 2);
        LinksDao.getInstance(app).insertData(3, "missing.png", 2);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("enable_random_bg", false).putInt("imageId", 2).commit();
        LockScreenUtils utils = LockScreenUtils.getInstance(app);

        // With enable_random_bg off, imageId 2 selects the saved file, decoded into a bitmap with
        // the copied image's height of 240 px.
        assertEquals(240, ((BitmapDrawable) utils.getImageToDisplay(app)).getBitmap().getHeight());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("imageId", 3).commit();
        // When imageId points at the row without a file, the default drawable is used instead.
        assertEquals(R.drawable.default_background, shadowOf(utils.getImageToDisplay(app)).getCreatedFromResId());
    }

    @Test
    public void flingOnOverlayUnlocksAndCounts() {
        MainActivity activity = lockScreen();
        // The fling goes to swipeViewChild, the view expected to carry the swipe listener.
        fling(LockScreenUtils.lockScreen.findViewById(R.id.swipeViewChild));

        assertFalse(LockScreenUtils.lockScreen.isAttachedToWindow());
        assertFalse(MainActivity.isLocked);
        assertTrue(activity.isFinishing());
        // One fling adds exactly one unlock to the counter.
        assertEquals(1, unlockCount());
    }

    @Test
    public void tenthUnlockOpensAd() {
        lockScreen();
        // The count starts at 8: the ninth unlock should open nothing and the tenth should open
        // AdActivity.
        SharedPreference.storeData(app, "unlockWithoutShowingAd", 8);
        // Clears earlier starts, so any activity seen next can only come from the unlocks below.
        shadowOf(app).clearNextStartedActivities();

        LockScreenUtils.getInstance(app).unlock();
        assertNull(shadowOf(app).getNextStartedActivity());

        LockScreenUtils.getInstance(app).unlock();
        assertEquals(AdActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adActivityShowsAdResetsCountAndFinishes() {
        lockScreen();
        // A count of 10, as if the tenth unlock has just happened. The test expects the ad screen
        // to reset the count to 0, finish, and leave no interstitial ready for its tag.
        SharedPreference.storeData(app, "unlockWithoutShowingAd", 10);

        AdActivity activity = Robolectric.buildActivity(AdActivity.class).setup().get();

        assertEquals(0, unlockCount());
        assertTrue(activity.isFinishing());
        assertFalse(Tapdaq.getInstance().isInterstitialReady(app, "my_interstitial_tag"));
    }

    @Test
    public void adActivityWithoutAdSdkFinishesWithoutLoading() {
        // Only create runs, with the SDK singleton cleared beforehand; the activity is still
        // expected to finish without an ad loading.
        AdActivity activity = Robolectric.buildActivity(AdActivity.class).create().get();

        assertTrue(activity.isFinishing());
        assertFalse(Tapdaq.getInstance().isInterstitialReady(app, "my_interstitial_tag"));
    }

    @Test
    public void ringingCallRemovesOverlay() {
        lockScreen();
        TelephonyManager telephonyManager = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

        // The shadow hands the ringing state to registered listeners straight away, so the overlay
        // can be checked on the next line.
        shadowOf(telephonyManager).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");

        assertFalse(LockScreenUtils.lockScreen.isAttachedToWindow());
    }

    @Test
    public void killWithLockScreenOffReenablesKeyguard() {
        lockScreen();
        // Order matters here: unlock, then switch the lock screen setting off, then start
        // MainActivity with kill set to 1. Afterwards the keyguard must be enabled again, the
        // overlay detached, and the kill activity finishing.
        LockScreenUtils.getInstance(app).unlock();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("enable_lock_screen", false).commit();

        MainActivity kill = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("kill", 1)).setup().get();

        assertTrue(keyguardEnabled());
        assertFalse(LockScreenUtils.lockScreen.isAttachedToWindow());
        assertTrue(kill.isFinishing());
    }
}
