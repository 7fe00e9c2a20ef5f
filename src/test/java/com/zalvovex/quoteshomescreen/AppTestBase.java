/*
 * Robolectric base class. Before each test it closes the open database helper, clears the
 * singleton fields of the app classes and of the ad SDK, resets the static lock screen state, and
 * points the dataServer preference at an unreachable address so that any DataService run fails at
 * once. fling sends a synthetic touch sequence to a view.
 */
package com.zalvovex.quoteshomescreen;

import android.app.Application;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.tapdaq.sdk.Tapdaq;
import com.zalvovex.quoteshomescreen.dao.LinksDao;
import com.zalvovex.quoteshomescreen.services.DataService;
import com.zalvovex.quoteshomescreen.services.LinksService;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric keeps static fields across tests: each test starts from a fresh process's
 * singletons, with the data server pointed at a port where nothing listens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshProcess() {
        // The old helper is closed before its field is cleared, so its database connection is not
        // left open once nothing refers to it.
        LinksDao linksDao = ReflectionHelpers.getStaticField(LinksDao.class, "instance");
        if (linksDao != null) {
            linksDao.close();
        }
        // Every listed class must declare a static field named instance; ReflectionHelpers throws
        // when one is missing.
        for (Class<?> type : new Class<?>[]{LockScreenUtils.class, LinksDao.class, LinksService.class,
                DataService.class, Tapdaq.class}) {
            ReflectionHelpers.setStaticField(type, "instance", null);
        }
        ReflectionHelpers.setStaticField(LockScreenUtils.class, "context", null);
        ReflectionHelpers.setStaticField(MainActivity.class, "mKL", null);
        LockScreenUtils.lockScreen = null;
        LockScreenUtils.activities.clear();
        MainActivity.isLocked = false;
        // commit writes synchronously, so the value is in place before the test body starts.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("dataServer", "http://localhost:1/").commit();
    }

    /**
     * A finger's fling to the right across the view.
     */
    static void fling(View handle) {
        // All three events share one down time and arrive 50 ms apart. Together they move 300 px
        // right, from x 100 to 400, at a constant y of 10, which is 3000 px per second
        // horizontally.
        long time = SystemClock.uptimeMillis();
        handle.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 10, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, 250, 10, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, 400, 10, 0));
    }
}
