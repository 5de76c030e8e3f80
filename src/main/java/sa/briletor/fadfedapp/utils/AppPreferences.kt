/*
 * Keeps the app's settings and session state in a private SharedPreferences file named after the
 * package, and exposes each one as a typed property on a singleton. Each property hands off to a
 * Key constant, whose getters return null when nothing is stored; the property then either
 * supplies its own default or passes the null on. setup must run before any property is touched,
 * because every access dereferences the preferences with !! and throws a NullPointerException
 * until then. Writes go through the core-ktx edit block, which uses apply, so the in-memory value
 * changes at once and the disk write happens later.
 */
package sa.briletor.fadfedapp.utils

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit

object AppPreferences {
    /**
     * Assigned only by setup; until then every getter, setter, remove and clear call fails on the
     * !! dereference.
     */
    private var sharedPreferences: SharedPreferences? = null
    // Each key is stored under its enum name; getters return null when the key is absent.
    private enum class Key {
        /**
         * The constant's name is the literal storage key, so renaming a constant loses any value
         * saved under the old name, and reordering the constants has no effect.
         */
        PREMIUM, SESSION_MATCHES, DEVICE_ID, TOKEN, UDID, SESSION_ID, IS_FIRST_RUN, USER_NAME, GENDER, COUNTRY, COUNTRIES,
        PREFERRED_GENDER, IMAGE, NIGHT, BACKGROUND, NOTIF_IN, NOTIF_OUT, NOTIF_ANON, KEYBOARD_HEIGHT,
        BLOCK_END, NAME_BLOCKED, DIAMONDS, COST, HIDE_PREMIUM, IAP_PRICE_1, IAP_PRICE_3, BLOCK_PATTERNS_VERSION,
        REPORT_CLASSES_VERSION, CONTACTS_VERSION, SUBSCRIPTION_TYPE, SUBSCRIPTION_EXPIRY, NOTIFY_CONTACTS,
        FIRST_OPEN_TIME, LAST_REVIEW_ASK, LAST_NPS_ASK, LAST_REWARD,
        NPS_ANSWER_TIME, SESSIONS_TO_SHOW_REVIEW, SHOULD_SHOW_NPS, TOTAL_TIME, CAN_SHOW_NPS, SHOULD_ASK_REVIEW, GENDER_CONFIRMED,
        CHAT_MODE_TEXT,
        LAST_SEEN_LOCKED,
        PEEK_ONLINE,
        MONITORING_WINDOW,
        SHOW_LINK_POPUP,
        SHOW_LINK_DOT,
        SHOW_TOOLTIPS,
        LAST_SEEN;
        /**
         * Because contains is checked first, def only matters when the key exists, and then the
         * stored value wins; an absent key gives null, so callers supply their real default with
         * the elvis operator.
         */
        fun getBoolean(def: Boolean = false): Boolean? {
            return if (sharedPreferences!!.contains(name)) sharedPreferences!!.getBoolean(name, def) else null
        }
        /**
         * As with every getter here, reading a key that was stored as a different type throws
         * ClassCastException. Each key must therefore always be used with one type, for example
         * KEYBOARD_HEIGHT only through getInt and setInt.
         */
        fun getFloat(): Float? {
            return if (sharedPreferences!!.contains(name)) sharedPreferences!!.getFloat(name, 0f) else null
        }
        fun getInt(): Int? {
            return if (sharedPreferences!!.contains(name)) sharedPreferences!!.getInt(name, 0) else null
        }
        fun getLong(): Long? {
            return if (sharedPreferences!!.contains(name)) sharedPreferences!!.getLong(name, 0) else null
        }
        fun getString(): String? {
            // Only reached when the key exists, so a stored value comes back exactly as written,
            // including an empty string.
            return if (sharedPreferences!!.contains(name)) sharedPreferences!!.getString(name, "") else null
        }
        // Setting null removes the key.
        fun setBoolean(value: Boolean?) {
            // Null is the only way to delete a single key; the non-null properties below can never
            // pass null, so their keys can only be removed by clear.
            if (value != null) {
                sharedPreferences!!.edit { putBoolean(name, value) }
            } else {
                remove()
            }
        }
        fun setFloat(value: Float?) {
            if (value != null) {
                sharedPreferences!!.edit { putFloat(name, value) }
            } else {
                remove()
            }
        }
        fun setInt(value: Int?) {
            if (value != null) {
                sharedPreferences!!.edit { putInt(name, value) }
            } else {
                remove()
            }
        }
        fun setLong(value: Long?) {
            if (value != null) {
                sharedPreferences!!.edit { putLong(name, value) }
            } else {
                remove()
            }
        }
        fun setString(value: String?) {
            if (value != null) {
                sharedPreferences!!.edit { putString(name, value) }
            } else {
                remove()
            }
        }
        /**
         * After removal the getter returns null again, so each property falls back to its default,
         * such as 0L, true or getCurrentTime().
         */
        fun remove() {
            sharedPreferences!!.edit { remove(name) }
        }
    }
    /**
     * Calling setup again reopens the same file and repeats the device id step, which is harmless
     * as long as getOrGenerateDeviceId returns the same value.
     */
    fun setup(context: Context) {
        sharedPreferences = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
        // Must follow the assignment above, since the deviceId setter writes through
        // sharedPreferences and would otherwise throw.
        deviceId = getOrGenerateDeviceId(context)
    }
    /**
     * Wipes every key, deviceId included, so deviceId reads null until setup runs again, and every
     * property returns to its default.
     */
    fun clear() {
        sharedPreferences!!.edit { clear() }
    }
    var deviceId: String?
        set(value) = Key.DEVICE_ID.setString(value)
        get() = Key.DEVICE_ID.getString()
    var token: String?
        set(value) = Key.TOKEN.setString(value)
        get() = Key.TOKEN.getString()
    var udid: String?
        set(value) = Key.UDID.setString(value)
        get() = Key.UDID.getString()
    var sessionId: String?
        set(value) = Key.SESSION_ID.setString(value)
        get() = Key.SESSION_ID.getString()
    var userName: String?
        set(value) = Key.USER_NAME.setString(value)
        get() = Key.USER_NAME.getString()
    var gender: String?
        set(value) = Key.GENDER.setString(value)
        get() = Key.GENDER.getString()
    var country: String?
        set(value) = Key.COUNTRY.setString(value)
        get() = Key.COUNTRY.getString()
    var image: String?
        set(value) = Key.IMAGE.setString(value)
        get() = Key.IMAGE.getString()
    var subscriptionType: String?
        set(value) = Key.SUBSCRIPTION_TYPE.setString(value)
        get() = Key.SUBSCRIPTION_TYPE.getString()
    /**
     * Stored under IS_FIRST_RUN; on a fresh install the getter returns null, not false, so callers
     * have to handle the null case themselves.
     */
    var isNotFirstRun: Boolean?
        set(value) = Key.IS_FIRST_RUN.setBoolean(value)
        get() = Key.IS_FIRST_RUN.getBoolean()
    var preferredGender: String?
        set(value) = Key.PREFERRED_GENDER.setString(value)
        get() = Key.PREFERRED_GENDER.getString()
    var night: Boolean?
        set(value) = Key.NIGHT.setBoolean(value)
        get() = Key.NIGHT.getBoolean()
    var background: String?
        set(value) = Key.BACKGROUND.setString(value)
        get() = Key.BACKGROUND.getString()
    var notifIn: Boolean?
        set(value) = Key.NOTIF_IN.setBoolean(value)
        get() = Key.NOTIF_IN.getBoolean()
    var notifOut: Boolean?
        set(value) = Key.NOTIF_OUT.setBoolean(value)
        get() = Key.NOTIF_OUT.getBoolean()
    var notifAnon: Boolean?
        set(value) = Key.NOTIF_ANON.setBoolean(value)
        get() = Key.NOTIF_ANON.getBoolean()
    /**
     * Like the other non-null Long properties, an absent key reads as 0L, and any assignment,
     * including 0L, stores a real value.
     */
    var blockEnd: Long
        set(value) = Key.BLOCK_END.setLong(value)
        get() = Key.BLOCK_END.getLong() ?: 0L
    var totalSpentTime: Long
        set(value) = Key.TOTAL_TIME.setLong(value)
        get() = Key.TOTAL_TIME.getLong() ?: 0L
    /**
     * Nullable, unlike blockEnd: assigning null removes the key, and reading an absent key gives
     * null rather than 0.
     */
    var premiumExpiry: Long?
        set(value) = Key.SUBSCRIPTION_EXPIRY.setLong(value)
        get() = Key.SUBSCRIPTION_EXPIRY.getLong()
    var diamonds: Long
        set(value) = Key.DIAMONDS.setLong(value)
        get() = Key.DIAMONDS.getLong() ?: 0L
    /**
     * An absent key reads as 9, so clear or a fresh install yields 9 until the property is
     * assigned.
     */
    var cost: Long
        set(value) = Key.COST.setLong(value)
        get() = Key.COST.getLong() ?: 9L
    var premium: Boolean
        set(value) = Key.PREMIUM.setBoolean(value)
        get() = Key.PREMIUM.getBoolean() ?: false
    var hidePremium: Boolean
        set(value) = Key.HIDE_PREMIUM.setBoolean(value)
        get() = Key.HIDE_PREMIUM.getBoolean() ?: false
    /**
     * An absent key reads as true, so text mode is on until false is stored.
     */
    var chatModeText: Boolean
        set(value) = Key.CHAT_MODE_TEXT.setBoolean(value)
        get() = Key.CHAT_MODE_TEXT.getBoolean() ?: true
    // Lists are stored as comma-separated strings.
    var selectedCountries: ArrayList<String>
        set(value) { Key.COUNTRIES.setString(value.joinToString(","))}
        /**
         * An absent or empty value gives an empty list. Setting an empty list stores "", and the
         * key stays present. For
         * example, ["SA","EG"] is stored as "SA,EG" and read back as ["SA","EG"]. An element that
         * itself contains a comma comes back as two elements.
         */
        get () = (Key.COUNTRIES.getString() ?: "").let { if (it.isEmpty()) ArrayList<String>() else it.split(",").toCollection(ArrayList()) }
    var notifyContacts: ArrayList<String>
        set(value) { Key.NOTIFY_CONTACTS.setString(value.joinToString(","))}
        /**
         * Same round-trip rules as selectedCountries, including an empty list for an absent value.
         */
        get () = (Key.NOTIFY_CONTACTS.getString() ?: "").let { if (it.isEmpty()) ArrayList<String>() else it.split(",").toCollection(ArrayList()) }
    /**
     * Kept as plain strings; this object does no parsing or formatting of prices.
     */
    var price1: String?
        set(value) = Key.IAP_PRICE_1.setString(value)
        get() = Key.IAP_PRICE_1.getString()
    var price3: String?
        set(value) = Key.IAP_PRICE_3.setString(value)
        get() = Key.IAP_PRICE_3.getString()
    var blockPatternsVersion: Long
        set(value) = Key.BLOCK_PATTERNS_VERSION.setLong(value)
        get() = Key.BLOCK_PATTERNS_VERSION.getLong() ?: 0L
    var reportClassesVersion: Long
        set(value) = Key.REPORT_CLASSES_VERSION.setLong(value)
        get() = Key.REPORT_CLASSES_VERSION.getLong() ?: 0L
    var contactsVersion: Long
        set(value) = Key.CONTACTS_VERSION.setLong(value)
        get() = Key.CONTACTS_VERSION.getLong() ?: 0L

    /**
     * When absent, each read returns getCurrentTime() without saving it, so the value only becomes
     * fixed once it is assigned.
     */
    var firstOpenTime: Long
        set(value) = Key.FIRST_OPEN_TIME.setLong(value)
        get() = Key.FIRST_OPEN_TIME.getLong() ?: getCurrentTime()

    var npsAnswerTime: Long
        set(value) = Key.NPS_ANSWER_TIME.setLong(value)
        get() = Key.NPS_ANSWER_TIME.getLong() ?: 0L
    var lastReviewAsk: Long
        set(value) = Key.LAST_REVIEW_ASK.setLong(value)
        get() = Key.LAST_REVIEW_ASK.getLong() ?: 0L
    var lastNpsAsk: Long
        set(value) = Key.LAST_NPS_ASK.setLong(value)
        get() = Key.LAST_NPS_ASK.getLong() ?: 0L
    var lastReward: Long
        set(value) = Key.LAST_REWARD.setLong(value)
        get() = Key.LAST_REWARD.getLong() ?: 0L
    var sessionsToShowReview: Long
        set(value) = Key.SESSIONS_TO_SHOW_REVIEW.setLong(value)
        get() = Key.SESSIONS_TO_SHOW_REVIEW.getLong() ?: 0L
    var shouldAskReview: Boolean
        set(value) = Key.SHOULD_ASK_REVIEW.setBoolean(value)
        get() = Key.SHOULD_ASK_REVIEW.getBoolean() ?: false
    var genderConfirmed: Boolean
        set(value) = Key.GENDER_CONFIRMED.setBoolean(value)
        get() = Key.GENDER_CONFIRMED.getBoolean() ?: false
    var shouldShowNps: Boolean
        set(value) = Key.SHOULD_SHOW_NPS.setBoolean(value)
        get() = Key.SHOULD_SHOW_NPS.getBoolean() ?: true // until the NPS sheet has been shown
    var canShowNps: Boolean
        set(value) = Key.CAN_SHOW_NPS.setBoolean(value)
        get() = Key.CAN_SHOW_NPS.getBoolean() ?: false
    var nameBlocked: Boolean
        set(value) = Key.NAME_BLOCKED.setBoolean(value)
        get() = Key.NAME_BLOCKED.getBoolean() ?: false
    var lastSeen: Long
        set(value) = Key.LAST_SEEN.setLong(value)
        get() = Key.LAST_SEEN.getLong() ?: 0L
    var monitoringWindow: Long
        set(value) = Key.MONITORING_WINDOW.setLong(value)
        get() = Key.MONITORING_WINDOW.getLong() ?: 0L
    /**
     * Uses putInt and getInt, the only Int-typed key in this object.
     */
    var keyboardHeight: Int
        set(value) = Key.KEYBOARD_HEIGHT.setInt(value)
        get() = Key.KEYBOARD_HEIGHT.getInt() ?: 0
    var lastSeenLocked: Boolean
        set(value) = Key.LAST_SEEN_LOCKED.setBoolean(value)
        get() = Key.LAST_SEEN_LOCKED.getBoolean() ?: false
    var peekOnlineStatus: Boolean
        set(value) = Key.PEEK_ONLINE.setBoolean(value)
        get() = Key.PEEK_ONLINE.getBoolean() ?: false
    /**
     * The getBoolean(true) argument only applies when the key exists; an absent key reaches the
     * elvis and gives true. The same holds for showLinkDot and showTooltips.
     */
    var showLinkPopup: Boolean
        set(value) = Key.SHOW_LINK_POPUP.setBoolean(value)
        get() = Key.SHOW_LINK_POPUP.getBoolean(true) ?: true
    var showLinkDot: Boolean
        set(value) = Key.SHOW_LINK_DOT.setBoolean(value)
        get() = Key.SHOW_LINK_DOT.getBoolean(true) ?: true
    var showTooltips: Boolean
        set(value) = Key.SHOW_TOOLTIPS.setBoolean(value)
        get() = Key.SHOW_TOOLTIPS.getBoolean(true) ?: true
    /**
     * Stored under SESSION_MATCHES and only changed by assignment; nothing in this object resets
     * it between launches.
     */
    var matchesSinceLaunch: Long
        set(value) = Key.SESSION_MATCHES.setLong(value)
        get() = Key.SESSION_MATCHES.getLong() ?: 0L
}
