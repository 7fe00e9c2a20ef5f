/*
 * Process-wide singleton that owns the lock overlay and the state around it. The first
 * construction inflates the swipe-unlock layout into the static lockScreen view, puts an
 * UnlockSwipeListener on its inner child and sets its background image. lock records the calling
 * activity in the static activities list and adds the overlay as a system-error window; unlock
 * removes it, finishes and drops the listed activities, counts the unlock in preferences and
 * starts AdActivity once the count reaches the threshold. It also picks background images through
 * LinksDao and returns ad-SDK settings, using fixed fallbacks when nothing is stored.
 */
package com.zalvovex.quoteshomescreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.zalvovex.quoteshomescreen.dao.LinksDao;
import com.zalvovex.quoteshomescreen.listener.UnlockSwipeListener;
import com.zalvovex.quoteshomescreen.models.ResourceModel;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LockScreenUtils {
    /**
     * Activities that unlockPhone finishes; MainActivity adds itself here in onCreate and removes
     * itself in onDestroy.
     */
    public static List<Activity> activities = new ArrayList<Activity>();
    /**
     * One overlay view for the process, created by the first constructor call and reused by every
     * lock.
     */
    public static View lockScreen;
    private static LockScreenUtils instance;
    /**
     * Holds the first caller's context; every caller shown passes the application context.
     */
    private static Context context;
    private OnLockStatusChangedListener mLockStatusChangedListener;
    private LinksDao linksDao;

    private LockScreenUtils(Context context) {
        linksDao = LinksDao.getInstance(context);
        if (this.context == null) {
            this.context = context;
        }

        if (lockScreen == null) {
            lockScreen = LayoutInflater.from(context).inflate(R.layout.activity_swipe_unlock, null);
            View view = lockScreen.findViewById(R.id.swipeViewChild);
            view.setOnTouchListener(new UnlockSwipeListener(context));
            view.setClickable(true);

            // getImageToDisplay reads through linksDao, so linksDao must already be assigned
            // above.
            Drawable drawable = getImageToDisplay(context);
            lockScreen.findViewById(R.id.swipeView).setBackground(drawable);
        }
    }


    /**
     * The context passed on later calls is ignored once the instance exists.
     */
    public static LockScreenUtils getInstance(Context context) {
        if (instance == null) {
            instance = new LockScreenUtils(context);
        }
        return instance;
    }

    public void lock(Activity lockScreenActivity) {
        if (SharedPreference.getData(context, context.getString(R.string.enable_lock_screen), true)) {
            lockScreen(lockScreenActivity);
        }
    }

    private void lockScreen(Activity lockScreenActivity) {
        // Guards against a duplicate entry, since MainActivity has already added itself in
        // onCreate.
        if (!activities.contains(lockScreenActivity)) {
            activities.add(lockScreenActivity);
        }

        // This listener goes on the activity's own swipeView, while the constructor's listener
        // sits on the overlay's swipeViewChild.
        View view = lockScreenActivity.findViewById(R.id.swipeView);
        view.setOnTouchListener(new UnlockSwipeListener(context));

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        layoutParams.gravity = Gravity.TOP;

        WindowManager windowManager = lockScreenActivity.getWindowManager();
        try {
            // Adding a view that is already attached throws; the exception is only logged, so a
            // repeated lock keeps the overlay that is already shown.
            windowManager.addView(lockScreen, layoutParams);

        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        
        lockScreenActivity.getWindow().setAttributes(layoutParams);


        // The activity must implement OnLockStatusChangedListener or this cast throws
        // ClassCastException; MainActivity is the only caller shown.
        mLockStatusChangedListener = (OnLockStatusChangedListener) lockScreenActivity;
        MainActivity.isLocked = true;
        System.out.println("Screen Locked");
    }

    public void reset() {
        unlock();
    }

    /**
     * Order is remove overlay, then count, then check the threshold. Example: with the default
     * threshold of 10 and 9 stored, this unlock stores 10 and showAdIfNeeded starts AdActivity.
     * Nothing in this class resets the count.
     */
    public void unlock() {
        unlockPhone();
        int numberOfTimesUnlocked = SharedPreference.getData(context, "unlockWithoutShowingAd", 0);
        SharedPreference.storeData(context, "unlockWithoutShowingAd", numberOfTimesUnlocked + 1);
        showAdIfNeeded();
    }

    public void unlockPhone() {
        System.out.println("UNLOCKING THE SCREEN");
        // Uses the application's window manager. IllegalArgumentException, raised when the overlay
        // is not attached, is caught so that unlocking still works while not locked.
        try {
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).removeViewImmediate(lockScreen);
        } catch (IllegalArgumentException ex) {
            System.out.println("View Doesnt Exist");
        }

        // Walks backward so remove(i) never shifts entries that have not been visited yet; null
        // entries are dropped without calling finish.
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i) != null) {
                activities.get(i).finish();
            }
            activities.remove(i);
        }
        MainActivity.isLocked = false;
    }

    public final Drawable getImageToDisplay(Context context) {
        ResourceModel image;

        // Random mode is the default; -1 asks getResourceModel for a random image.
        boolean playRandom = SharedPreference.getData(context, context.getString(R.string.enable_random_bg), true);

        if (playRandom) {
            image = getResourceModel(-1);
        } else {
            // A stored imageId of 0 is used when none has been saved.
            image = getResourceModel(SharedPreference.getData(context, "imageId", 0));
        }

        return getDrawable(context, image);
    }

    /**
     * Draws one stored image, as the lock screen and the gallery show it.
     */
    public Drawable getDrawable(Context context, ResourceModel image) {
        // For type 1 the url holds a drawable resource id as a decimal string; any other type
        // treats it as a file name in the app's private storage, and a file that cannot be read
        // falls back to the default background.
        if (image.getType() == 1) {
            return context.getResources().getDrawable(Integer.parseInt(image.getUrl()));
        } else {
            Drawable drawable = getDrawableFromUri(context, image.getUrl());
            if (drawable == null) {
                return context.getResources().getDrawable(R.drawable.default_background);
            } else {
                return drawable;
            }
        }
    }

    private Drawable getDrawableFromUri(Context context, String imageLocation) {
        // The stream is closed by try-with-resources; any IOException, including a missing file,
        // gives null.
        try (FileInputStream fileInputStream = context.openFileInput(imageLocation)) {
            return Drawable.createFromStream(fileInputStream, imageLocation);
        } catch (IOException e) {

            e.printStackTrace();
            return null;
        }
    }

    /**
     * -1 selects a random image. An unknown id or an empty store seeds the default and returns a
     * random image, so getResourceModel(5) with no row 5 inserts the default and then picks at
     * random.
     */
    public ResourceModel getResourceModel(int id) {
        ResourceModel resourceModel;
        if (id == -1) {
            resourceModel = linksDao.getRandomImage();
        } else {
            resourceModel = linksDao.getImageById(id);
        }

        if (resourceModel == null) {
            initializeDefaultImages();
            resourceModel = linksDao.getRandomImage();
        }

        return resourceModel;
    }

    public void initializeDefaultImages(){
        // The resource id is stored as the decimal string of R.drawable.default_background, which
        // getDrawable parses back with Integer.parseInt.
        linksDao.insertData(1, String.valueOf(R.drawable.default_background), 1);
    }

    public void showAd() {
        Intent intent = new Intent(context, AdActivity.class);
        // The context is not an activity, so Android requires NEW_TASK to start one from it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void showAdIfNeeded() {
        int numberOfTimesUnlocked = SharedPreference.getData(context, "unlockWithoutShowingAd", 0);
        int adToShowAfter = SharedPreference.getData(context, "adToShowAfter", 10);

        // Uses >=, so a stored threshold of 0 shows an ad on every unlock and 10 is used when none
        // is stored.
        if (numberOfTimesUnlocked >= adToShowAfter) {
            showAd();
        }
    }

    public String getAdTag() {
        String defaultString = "my_interstitial_tag";
        String adTag = SharedPreference.getData(context, "adTag", defaultString);
        // A stored null or empty tag falls back to the default; getClientKey and getApplicationId
        // below follow the same rule.
        if(adTag == null || adTag.isEmpty()){
            adTag = defaultString;
        }

        return adTag;
    }

    public String getClientKey() {
        String defaultString = "YOUR_TAPDAQ_CLIENT_KEY";
        String clientKey = SharedPreference.getData(context, "clientKey", defaultString);
        if(clientKey == null || clientKey.isEmpty()){
            clientKey = defaultString;
        }

        return clientKey;
    }

    public String getApplicationId() {
        String defaultString = "YOUR_TAPDAQ_APPLICATION_ID";
        String applicationId = SharedPreference.getData(context, "applicationId", defaultString);
        if(applicationId == null || applicationId.isEmpty()){
            applicationId = defaultString;
        }

        return applicationId;
    }

    public interface OnLockStatusChangedListener {
        public void onLockStatusChanged(boolean isLocked);
    }
}
