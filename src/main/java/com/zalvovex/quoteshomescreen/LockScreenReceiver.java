/*
 * Brings MainActivity to the front on screen-off, screen-on and boot-completed broadcasts, but
 * only when the lock-screen setting is on (true when unset) and no running task has MainActivity
 * as its base activity. The launch intent is built on the first call and kept on this receiver
 * instance. Its flags start a new task and clear any existing one.
 */
package com.zalvovex.quoteshomescreen;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class LockScreenReceiver extends BroadcastReceiver {

	private Intent intent;
	private boolean lock = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// getAction() may be null for an intent built by hand, so the constants are compared first.
		if(Intent.ACTION_SCREEN_OFF.equals(action)
				|| Intent.ACTION_BOOT_COMPLETED.equals(action)
				|| Intent.ACTION_SCREEN_ON.equals(action)){
			System.out.println("Action Received");
			if(SharedPreference.getData(context, context.getString(R.string.enable_lock_screen), true)) {
				startLockscreen(context);
			}
		}
	}

	private void startLockscreen(Context context){
		if(intent == null) {
			// Built once and reused by later broadcasts delivered to the same receiver instance.
			intent = new Intent(context, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		}

		boolean isLockscreenOpen = isLockScreenOpen(context);
		boolean lockscreenEnabled = SharedPreference.getData(context, context.getString(R.string.enable_lock_screen), true);

		if(!isLockscreenOpen){
			System.out.println("Oops, It it seems like lock screen is not open");
		}

		// All three must hold: no MainActivity task, setting on, and lock false after the scan in
		// isLockScreenOpen.
		if(!isLockscreenOpen && lockscreenEnabled && !lock) {
			context.startActivity(intent);
		}
	}

	private boolean isLockScreenOpen(Context context){
		try {
			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// Integer.MAX_VALUE asks for every running task; the loop walks the list from its last
			// entry back to the first.
			List<ActivityManager.RunningTaskInfo> runningTaskInfoList =  activityManager.getRunningTasks(Integer.MAX_VALUE);
			lock = true;
			for (int i = runningTaskInfoList.size()-1; i>=0; i--) {
				ActivityManager.RunningTaskInfo runningTask = runningTaskInfoList.get(i);
				// Matches on each task's base activity, ignoring case, against MainActivity's
				// canonical class name.
				if (MainActivity.class.getCanonicalName().equalsIgnoreCase(runningTask.baseActivity.getClassName())) {
					lock = false;
					return true;
				}
			}

			lock = false;
			return false;
		}catch(Exception e){
			return false;
		}
	}
}
