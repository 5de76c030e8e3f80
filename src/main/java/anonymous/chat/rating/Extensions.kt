/*
 * Persists rating and chat-activity flags and counters in a private SharedPreferences file named
 * after the app's package. Each setter writes one key asynchronously through apply(), and each
 * getter reads that key back with false or 0 as its default. The rated flag, the pop-up flag, the
 * anonymous time and the two message counters live under separate keys, so writers and readers
 * must use the same key string.
 */
package anonymous.chat.rating

import android.app.Activity
import android.content.Context

/**
 * Only ever sets RATED_KEY to true; no function here clears it.
 */
fun Activity.ratingDone() {
    getSharedPreferences(applicationContext.packageName, Context.MODE_PRIVATE).edit().putBoolean("RATED_KEY", true).apply()
}

fun Context.isUserRated(): Boolean {
    // Falls back to false when applicationContext is null, because the preferences file name is
    // taken from it.
    applicationContext ?: return false
    return getSharedPreferences(applicationContext.packageName, Context.MODE_PRIVATE).getBoolean("RATED_KEY", false)
}

fun Context.popUpShown(isShown: Boolean) {
    getSharedPreferences(applicationContext.packageName, Context.MODE_PRIVATE).edit().putBoolean("POPUP_CONFETTI", isShown).apply()
}

fun Context.isPopUpShown(): Boolean {
    applicationContext ?: return false
    return getSharedPreferences(applicationContext.packageName, Context.MODE_PRIVATE).getBoolean("POPUP_CONFETTI", false)
}

fun Context.getTotalAnonymousChatTime(): Int {
    applicationContext ?: return 0
    return getSharedPreferences(applicationContext.packageName, Context.MODE_PRIVATE).getInt("AB_ANONYMOUS_TIME", 0)
}

fun Context.setAnonymousScreenTime(time: Int) {
    getSharedPreferences(applicationContext.packageName, Context.MODE_PRIVATE).edit().putInt("AB_ANONYMOUS_TIME", time).apply()
}

fun Context.setMyMessageCounter(count: Int) {
    getSharedPreferences(applicationContext.packageName, Context.MODE_PRIVATE).edit().putInt("MESSAGE_COUNTER_MY", count).apply()
}

fun Context.setOtherMessageCounter(count: Int) {
    getSharedPreferences(applicationContext.packageName, Context.MODE_PRIVATE).edit().putInt("MESSAGE_COUNTER_OTHER", count).apply()
}

fun Context.getTotalMessageCountMy(): Int {
    applicationContext ?: return 0
    return getSharedPreferences(applicationContext.packageName, Context.MODE_PRIVATE).getInt("MESSAGE_COUNTER_MY", 0)
}

fun Context.getTotalMessageCountOther(): Int {
    applicationContext ?: return 0
    return getSharedPreferences(applicationContext.packageName, Context.MODE_PRIVATE).getInt("MESSAGE_COUNTER_OTHER", 0)
}
