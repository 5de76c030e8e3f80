/*
 * Measures how long the app stays visible by counting started activities. The clock starts when
 * the count goes from 0 to 1 and stops when it returns to 0, and the seconds in between are
 * written to AppPreferences.totalSpentTime. A configuration change such as rotation stops and
 * restarts an activity without ending the session.
 */
package sa.briletor.fadfedapp.service

import android.app.Activity
import android.app.Application
import android.os.Bundle
import sa.briletor.fadfedapp.utils.AppPreferences

class TimeSpentTracker : Application.ActivityLifecycleCallbacks {

    private var activityReferences = 0
    private var isActivityChangingConfigurations = false
    private var startingTime: Long = 0
    private var stopTime: Long = 0

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStarted(activity: Activity) {
        // After a rotation the count goes from 0 to 1 again, but the earlier startingTime is kept
        // because the flag set in onActivityStopped is still true.
        if (++activityReferences == 1 && !isActivityChangingConfigurations) {
            startingTime = System.currentTimeMillis() / 1000
        }
    }

    override fun onActivityDestroyed(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}

    override fun onActivityStopped(activity: Activity) {
        isActivityChangingConfigurations = activity.isChangingConfigurations
        val isActivityChangingConfigurations = this.isActivityChangingConfigurations
        if (--activityReferences == 0 && !isActivityChangingConfigurations) {
            stopTime = System.currentTimeMillis() / 1000

            val totalSpent = stopTime - startingTime
            // The stored value is replaced, not added to: a 120 s visit followed by a 30 s visit
            // leaves 30.
            AppPreferences.totalSpentTime = totalSpent
        }
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}

    override fun onActivityResumed(activity: Activity) {}
}
