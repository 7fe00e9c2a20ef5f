/*
 * Registers one LockScreenReceiver when the service is created and unregisters that same instance
 * when it is destroyed, so the receiver is registered for exactly as long as the service lives.
 * Clients start the service; binding is refused.
 */
package com.zalvovex.quoteshomescreen;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Keeps LockScreenReceiver registered for SCREEN_ON and SCREEN_OFF, which Android hands only to
 * receivers registered at run time.
 */
public class LockScreenService extends Service {

    /**
     * One instance per service, so onDestroy unregisters the exact object that onCreate
     * registered. Unregistering an object that was never registered throws.
     */
    private final LockScreenReceiver receiver = new LockScreenReceiver();

    /**
     * A repeated call does not create a second instance. Android only delivers another start
     * command, so onCreate and its registration run once per service lifetime.
     */
    public static void startService(Context context) {
        context.startService(new Intent(context, LockScreenService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Null because the service is only started, never bound.
        return null;
    }
}
