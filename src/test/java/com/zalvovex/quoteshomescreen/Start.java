/*
 * Each step hands state to the next. broadcast leaves a started MainActivity intent that
 * showLockScreen builds and consumes. The service created after boot relays every later
 * screen-off. The store filled by the background download is read only after a bounded wait.
 * Nothing is asserted: the printed lines are the output, and a missing intent where one is
 * expected ends the run with an exception. Native graphics mode gives decoded bitmaps real pixels
 * for colour.
 */
package com.zalvovex.quoteshomescreen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;
import com.zalvovex.quoteshomescreen.models.ResourceModel;
import com.zalvovex.quoteshomescreen.services.LinksService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import dataserver.DataServer;

/**
 * The app's start, not a test: with the data server stand-in serving stubs/dataserver/images,
 * it does Android's part (boot, ten swipes with the screen turning off between them, a call, the
 * lock screen turned off with kill=1, the gallery's launcher entry)
 * and prints what each screen shows. Images are told apart by their centre colour.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the latest MainActivity controller so the loop can destroy each screen after its
     * unlock.
     */
    private ActivityController<MainActivity> lockScreen;

    /**
     * Casts to BitmapDrawable, so a drawable of any other kind throws here. Masking with 0xFFFFFF
     * drops alpha, so an opaque red centre prints #FF0000.
     */
    private static String colour(Drawable drawable) {
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        return String.format("#%06X", bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) & 0xFFFFFF);
    }

    /**
     * Idling the main looper lets receivers, and any activity starts they make, finish before the
     * next step.
     */
    private void broadcast(String action) {
        System.out.println("== Android sends " + action);
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void showLockScreen() {
        // Builds the activity from the intent the receiver started. Each screen-off that opens a
        // lock screen must be followed by exactly one such call.
        lockScreen = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        MainActivity activity = lockScreen.get();
        System.out.println("== Lock screen: overlay up " + LockScreenUtils.lockScreen.isAttachedToWindow()
                + ", background " + colour(activity.getWindow().getDecorView().getBackground()));
    }

    @Test
    public void start() throws Exception {
        // This class does not extend AppTestBase, so the dataServer preference stays unset and
        // DataService falls back to its default url.
        HttpServer server = DataServer.start(new File("stubs/dataserver/images"), 8089);
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        showLockScreen();
        // Creates the service from the intent the lock screen started, so later screen-off
        // broadcasts reach the receiver.
        Robolectric.buildService(LockScreenService.class, shadowOf(app).getNextStartedService()).create();
        // Polls up to 50 times at 100 ms, about 5 s, until at least two rows are stored.
        for (int wait = 0; wait < 50 && LinksService.getInstance(app).getAllImages().size() < 2; wait++) {
            Thread.sleep(100);
        }
        System.out.println("== Stored images:");
        for (ResourceModel image : LinksService.getInstance(app).getAllImages()) {
            System.out.println("   " + image.getId() + " " + image.getUrl() + " "
                    + colour(LockScreenUtils.getInstance(app).getDrawable(app, image)));
        }

        // Unlock 1 uses the screen shown after boot; each later unlock first turns the screen off
        // to open a fresh lock screen.
        for (int unlock = 1; unlock <= 10; unlock++) {
            if (unlock > 1) {
                broadcast(Intent.ACTION_SCREEN_OFF);
                showLockScreen();
            }
            System.out.println("== A person swipes the overlay, unlock " + unlock);
            AppTestBase.fling(LockScreenUtils.lockScreen.findViewById(R.id.swipeViewChild));
            System.out.println("== Overlay up " + LockScreenUtils.lockScreen.isAttachedToWindow());
            // Android destroys the finished lock screen.
            lockScreen.pause().stop().destroy();
        }
        // peek leaves the intent in place for the AdActivity build on the next line.
        System.out.println("== The ad screen opens: " + shadowOf(app).peekNextStartedActivity().getComponent().getShortClassName());
        AdActivity ad = Robolectric.buildActivity(AdActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        System.out.println("== Ad screen finishing " + ad.isFinishing()
                + ", unlocks counted " + SharedPreference.getData(app, "unlockWithoutShowingAd", 0));

        // Opens a new lock screen so the call has an overlay to remove.
        broadcast(Intent.ACTION_SCREEN_OFF);
        showLockScreen();
        System.out.println("== A call rings");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        System.out.println("== Overlay up " + LockScreenUtils.lockScreen.isAttachedToWindow());

        System.out.println("== The lock screen is turned off: MainActivity is started with kill=1");
        // Same sequence as the kill test: the setting is switched off, then MainActivity is
        // started with kill set to 1.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("enable_lock_screen", false).commit();
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("kill", 1)).setup();
        KeyguardManager keyguardManager = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        System.out.println("== Keyguard enabled " + shadowOf(keyguardManager.newKeyguardLock("start")).isEnabled()
                + ", overlay up " + LockScreenUtils.lockScreen.isAttachedToWindow());
        // Screen-off after the kill; the printed line shows whether a lock screen still opens.
        broadcast(Intent.ACTION_SCREEN_OFF);
        System.out.println("== Lock screen opened " + (shadowOf(app).getNextStartedActivity() != null));

        System.out.println("== The gallery's launcher entry is opened");
        // Launched with the MAIN action and LAUNCHER category, as a launcher icon would send it.
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, GalleryActivity.class)).setup().get();
        ViewGroup items = (ViewGroup) ((ViewGroup) gallery.findViewById(R.id.recyclerView)).getChildAt(0);
        // Prints one centre colour per gallery item, in the order the items appear.
        for (int i = 0; i < items.getChildCount(); i++) {
            System.out.println("== Gallery image " + (i + 1) + ": " + colour(((ImageView) items.getChildAt(i)).getDrawable()));
        }
        server.stop(0);
    }
}
