/*
 * Keeps one shared instance that decides when to offer an in-app rating dialog and runs the
 * add-friend icon A/B test. For rating, checkType4 asks isRatingType, which says no if the user
 * already rated or a positive answer came less than 10 s ago, and then compares the count with the
 * trigger. A positive answer records the time. Session count and the banner flag live in private
 * preferences named after the package. setAddFriendVisibilityTest must pick a variant before
 * addFriendIconAnimationABTestStart, since the default NOTYPE starts nothing. The start method
 * polls screen time once a second until it fires the listener, and
 * addFriendIconAnimationABTestStop or addFriendIconAnimationABTestDone end or reset the run.
 */
package anonymous.chat.rating;

import android.content.Context;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

import org.jetbrains.annotations.Nullable;

public class ABManager {

    /**
     * With a value of 1, checkType4 passes for any count of 1 or more once isRatingType allows it.
     */
    private final int TRIGGER_ON_COUNT_TYPE_4 = 1;
    private final int TRIGGER_ON_CONTACT_ADDED = 1;
    private static ABManager _instance;
    private static final String TAG = ABManager.class.getSimpleName();
    /**
     * Held only in memory, so it starts at 0 in each process and the first check after launch
     * always passes the interval test.
     */
    private long LAST_SHOWN_TIME = 0;
    private final long MINIMUM_RATING_INTERVAL = 10000; // milliseconds
    /**
     * Compared with the total screen time from Utils. At one 1000 ms report per tick, that is
     * about 20 ticks from zero.
     */
    private final long ADD_FRIEND_ICON_ANIMATION_TIME = 20000; // milliseconds
    private long SCREEN_START_TIME = 0;
    /**
     * Preference keys, stored in the preferences file named after the application package.
     */
    private String APP_SESSION = "AppSessionKey";
    private RatingType ratingType = RatingType.TYPE4;
    private AddFriendType addFriendType = AddFriendType.NOTYPE;
    /**
     * Keeps the latest timer so a restart or addFriendIconAnimationABTestStop can cancel it.
     */
    private Timer addFriendIconAnimationTimer;
    private String RATING_BANNER_CHECKED = "RatingbannerCheckedkey";

    public enum RatingType {
        TYPE4
    }

    public enum AddFriendType {
        ANIMATE, PROGRESS, TIME_BASED, NOTYPE
    }

    private ABManager() {
    }

    /**
     * Created lazily on the first call, and every later call returns that same object with its
     * in-memory state.
     */
    public static ABManager get() {
        if (_instance == null) {
            _instance = new ABManager();
        }
        return _instance;
    }

    /**
     * The checks run in order: already rated, then the minimum interval, then the configured type.
     * Any failing check returns false.
     */
    private boolean isRatingType(AppCompatActivity context) {
        if (Utils.INSTANCE.isUserRated(context)) {
            return false;
        }

        // Example: last shown at 100000 and now 105000 gives 5000, which is under 10000, so the
        // result is false.
        if ((System.currentTimeMillis() - LAST_SHOWN_TIME) < MINIMUM_RATING_INTERVAL) {
            return false;
        }

        return RatingType.TYPE4.equals(ratingType);
    }

    /**
     * Shows the dialog with no gating of its own, so callers decide with checkType4 first.
     */
    public void showRatingDialog(AppCompatActivity context, RatingFragment.RatingListner ratingListner) {
        Log.i(TAG, "showRatingDialog() RATE US WITH THIS DIALOG first");
        final RatingFragment ratingFragment = new RatingFragment();
        ratingFragment.addRatingListner(ratingListner);
        ratingFragment.show(context.getSupportFragmentManager(), ratingFragment.getTag());
    }

    /**
     * Same as the other overload, but passes title and body to the fragment before it is shown.
     */
    public void showRatingDialog(AppCompatActivity context, RatingFragment.RatingListner ratingListner, String title, String body) {
        Log.i(TAG, "showRatingDialog() RATE US WITH THIS DIALOG second");
        final RatingFragment ratingFragment = new RatingFragment();
        ratingFragment.setBodyText(title, body);
        ratingFragment.addRatingListner(ratingListner);
        ratingFragment.show(context.getSupportFragmentManager(), ratingFragment.getTag());
    }

    /**
     * Example: count 0 returns false with no time stamp. Count 3 returns true and stamps the time,
     * so another call within 10 s returns false.
     */
    public boolean checkType4(AppCompatActivity context, int totalcount) {
        Log.i(TAG, "checkType4: " + totalcount);
        if (!isRatingType(context)) {
            return false;
        }

        if (totalcount >= TRIGGER_ON_COUNT_TYPE_4) {
            LAST_SHOWN_TIME = System.currentTimeMillis();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Read, then write plus one, so the first call after install stores 1.
     */
    public void incrementAppSession(Context context) {
        int i = getTotalAppSession(context);
        Log.e(TAG, "Rating manager app session count : " + i);
        context.getSharedPreferences(context.getApplicationContext().getPackageName(), Context.MODE_PRIVATE).edit().putInt(this.APP_SESSION, i + 1).apply();
    }

    /**
     * Returns 0 when there is no application context to name the preferences file.
     */
    private int getTotalAppSession(Context context) {
        if (context.getApplicationContext() == null) {
            return 0;
        }
        return context.getSharedPreferences(context.getApplicationContext().getPackageName(), Context.MODE_PRIVATE).getInt(this.APP_SESSION, 0);
    }

    public void register() {
        SCREEN_START_TIME = System.currentTimeMillis();
        Log.i(TAG, "registered Rating manger timer :  " + SCREEN_START_TIME);
    }

    /**
     * Reads false until setRatingBannerChecked has stored true.
     */
    public boolean isRatingbannerChecked(Context context) {
        if (context.getApplicationContext() == null)
            return false;
        return context.getSharedPreferences(context.getApplicationContext().getPackageName(), Context.MODE_PRIVATE).getBoolean(this.RATING_BANNER_CHECKED, false);
    }

    /**
     * One-way flag, since nothing in this class writes false back.
     */
    public void setRatingBannerChecked(Context context) {
        context.getSharedPreferences(context.getApplicationContext().getPackageName(), Context.MODE_PRIVATE).edit().putBoolean(this.RATING_BANNER_CHECKED, true).apply();
    }

    /**
     * PROGRESS and NOTYPE start no timer.
     */
    public void addFriendIconAnimationABTestStart(Context ctx, AddFriendIconAnimationListener lis) {
        if (addFriendType == AddFriendType.ANIMATE) {
            setAnimateAddIconTest(ctx, lis);
        } else if (addFriendType == AddFriendType.TIME_BASED) {
            setTimeBasedAddIconTest(ctx, lis);
        }
    }

    private void setTimeBasedAddIconTest(final Context ctx, final AddFriendIconAnimationListener lis) {
        Log.i(TAG, "setTimeBasedAddIconTest: " + addFriendType);
        // Cancelling first keeps a single polling timer from these start methods.
        if (addFriendIconAnimationTimer != null) {
            addFriendIconAnimationTimer.cancel();
        }
        // The task cancels this local timer rather than the field, so it stops itself even after
        // the field points to a newer timer.
        final Timer timer = new Timer();
        addFriendIconAnimationTimer = timer;
        // First run has no delay, then one run every 1000 ms. Runs are on the Timer's background
        // thread, so the listener is not called on the UI thread.
        addFriendIconAnimationTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                Log.i(TAG, "setTimeBasedAddIconTest running...");
                long timeSpentInAnonymousScreen = Utils.INSTANCE.getTotalAnonymousScreenTime(ctx);
                // Example: 19000 reports 1000 and waits for the next tick. 20000 or more calls
                // onPopUp once and cancels the timer.
                if (timeSpentInAnonymousScreen >= ADD_FRIEND_ICON_ANIMATION_TIME) {
                    lis.onPopUp();
                    timer.cancel();
                } else {
                    Utils.INSTANCE.setAnoymousScreenTime(ctx, 1000);
                }
            }
        }, 0, 1000);
    }

    /**
     * Same polling as the time-based variant, but calls onAnimateIcon when the threshold is
     * reached.
     */
    private void setAnimateAddIconTest(final Context ctx, final AddFriendIconAnimationListener lis) {
        Log.i(TAG, "setAnimateAddIconTest: " + addFriendType);
        if (addFriendIconAnimationTimer != null) {
            addFriendIconAnimationTimer.cancel();
        }
        final Timer timer = new Timer();
        addFriendIconAnimationTimer = timer;
        addFriendIconAnimationTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                Log.i(TAG, "setAnimateAddIconTest running...");
                long timeSpentInAnonymousScreen = Utils.INSTANCE.getTotalAnonymousScreenTime(ctx);
                if (timeSpentInAnonymousScreen >= ADD_FRIEND_ICON_ANIMATION_TIME) {
                    lis.onAnimateIcon();
                    timer.cancel();
                } else {
                    Utils.INSTANCE.setAnoymousScreenTime(ctx, 1000);
                }
            }
        }, 0, 1000);

    }

    /**
     * A cancelled Timer cannot be scheduled again, which is why each start builds a new one.
     */
    public void addFriendIconAnimationABTestStop() {
        if (addFriendIconAnimationTimer != null) {
            addFriendIconAnimationTimer.cancel();
        }
    }

    /**
     * Asks Utils to reset the screen time that the polling tasks compare with the threshold.
     */
    public void addFriendIconAnimationABTestDone(Context context) {
        Utils.INSTANCE.resetScreenTime(context);
    }

    public void setAddFriendVisibilityTest(String state) {
        Log.i(TAG, "setAddFriendVisibilityTest: " + state);
        // Matching is exact and case-sensitive, so any other string gives NOTYPE, and a null state
        // throws NullPointerException.
        switch (state) {
            case "ANIMATE":
                addFriendType = AddFriendType.ANIMATE;
                break;
            case "PROGRESS":
                addFriendType = AddFriendType.PROGRESS;
                break;
            case "TIME_BASED":
                addFriendType = AddFriendType.TIME_BASED;
                break;
            default:
                addFriendType = AddFriendType.NOTYPE;

        }
    }

    public AddFriendType getAddFriendType() {
        return addFriendType;
    }

    /**
     * Clears message count, screen time and the shown flag together, so the next popup cycle
     * starts fresh.
     */
    public void popUpShownReset(Context context) {
        Utils.INSTANCE.resetMessageCount(context);
        Utils.INSTANCE.resetScreenTime(context);
        Utils.INSTANCE.popUpShown(context, false);
    }

    public void popUpShown(@Nullable Context context, boolean status) {
        Utils.INSTANCE.popUpShown(context, status);
    }

    public boolean isPopUpShown(@Nullable Context context) {
        return Utils.INSTANCE.isPopUpShown(context);
    }

    /**
     * Sends each message to the own or other counter, which are reset by popUpShownReset.
     */
    public void onNewMessage(Context context, boolean isMyMessage) {
        if (isMyMessage) {
            Utils.INSTANCE.incrementMyMessageCount(context);
        } else {
            Utils.INSTANCE.incrementOtherMessageCount(context);
        }
    }

    /**
     * Only one of these methods is called for each timer run, chosen by the variant that started
     * it.
     */
    public interface AddFriendIconAnimationListener {
        void onPopUp();

        void onAnimateIcon();
    }


}
