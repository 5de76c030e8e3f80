/*
 * Keeps small app settings as key-value pairs in one private SharedPreferences file, and each
 * preference getter returns a fixed default until its setter has written a value. Premium state
 * combines a stored flag with a stored expiry string, which isPremiumTimeExpired parses and
 * compares against the time NTPServerClient reports. The remaining helpers build a hex HMAC,
 * format times and convert pixels without touching storage.
 */
package sa.briletor.fadfedapp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import sa.briletor.fadfedapp.FadFedApplication;
import sa.briletor.fadfedapp.utils.UtilsKt;

/**
 * The old generation's settings and small helpers: flags and counters kept in its own shared
 * preferences, premium expiry, tokens and time formatting.
 */
public final class GeneralUtils {

    /**
     * Every key below lives in the same file, named by PREFS; renaming a key or the file makes
     * existing installs read the default again.
     */
    private static final String PREFS = "fadfed_general";
    private static final String AGREEMENT_ACCEPTED = "agreement_accepted";
    private static final String DARK_MODE = "dark_mode";
    private static final String USER_PREMIUM = "user_premium";
    private static final String OTHER_USER_PREMIUM = "other_user_premium";
    private static final String PREMIUM_EXPIRY = "premium_expiry";
    private static final String BACKGROUND_IMAGE = "background_image";
    private static final String BADGE_COUNT = "badge_count";
    private static final String BLOCKED_SCREEN = "blocked_screen";
    private static final String LAST_SYNC_VERSION = "last_sync_version";
    private static final String BADWORD_SYNC_VERSION = "badword_sync_version";
    private static final String REPORT_SYNC_VERSION = "report_sync_version";
    private static final String RE2_ENABLED = "re2_enabled";
    private static final String LAST_MATCHED_TIME = "last_matched_time";
    private static final String BACKGROUND_NOTIFICATION = "background_notification";
    private static final String FOREGROUND_NOTIFICATION = "foreground_notification";
    private static final String SERVER_NOTIFICATION = "server_notification";
    private static final String FIVE_MIN_CHAT_COUNT = "five_min_chat_count";

    /**
     * Held only in memory, so it starts false in each new process and is not saved with the other
     * settings.
     */
    private static boolean homeScreenVisible;

    private GeneralUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        // Going through the application context means that any Context a caller passes, activity
        // or service, reaches the same preferences file.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getUniqueID(Context context) {
        return UtilsKt.getUniqueID(context);
    }

    /** The hex HMAC-MD5 of udid keyed by nonce: the app's token without the time bucket. */
    public static String makeTokenWithoutTimestamp(String nonce, String udid) {
        try {
            Mac mac = Mac.getInstance("HmacMD5");
            // The nonce's UTF-8 bytes are the key and the udid's UTF-8 bytes are the message.
            mac.init(new SecretKeySpec(nonce.getBytes(StandardCharsets.UTF_8), "HmacMD5"));
            byte[] digest = mac.doFinal(udid.getBytes(StandardCharsets.UTF_8));
            // Signum 1 reads the 16-byte digest as positive, and %032x pads with leading zeros, so
            // a first byte of 0x0a still gives 32 hex digits, not 31.
            return String.format(Locale.ROOT, "%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            // Only the two checked crypto exceptions become a null return, so callers must check
            // for null.
            e.printStackTrace();
            return null;
        }
    }

    public static void agreementAccepted(Context context) {
        prefs(context).edit().putBoolean(AGREEMENT_ACCEPTED, true).apply();
    }

    public static boolean isAgreementAccepted(Context context) {
        // Returns false until agreementAccepted has run once on this install; nothing in this
        // class sets it back.
        return prefs(context).getBoolean(AGREEMENT_ACCEPTED, false);
    }

    public static boolean isDarkMode(Context context) {
        return prefs(context).getBoolean(DARK_MODE, false);
    }

    public static void setDarkMode(Context context, boolean dark) {
        prefs(context).edit().putBoolean(DARK_MODE, dark).apply();
    }

    // --- premium ---

    public static boolean isUserPremium(Context context) {
        return prefs(context).getBoolean(USER_PREMIUM, false);
    }

    public static void setUserPremium(Context context, boolean premium) {
        prefs(context).edit().putBoolean(USER_PREMIUM, premium).apply();
    }

    public static boolean isOtherUserPremium(Context context) {
        return prefs(context).getBoolean(OTHER_USER_PREMIUM, false);
    }

    /** The expiry as the server sends it, "yyyy-MM-dd'T'HH:mm:ss.SSS" in UTC. */
    public static void setUserPremiumExpiryDate(Context context, String expirationTime) {
        // Stored exactly as given, with no format check; a malformed string only shows up later,
        // in isPremiumTimeExpired, as expired.
        prefs(context).edit().putString(PREMIUM_EXPIRY, expirationTime).apply();
    }

    public static String getUserPremiumExpiryTime(Context context) {
        return prefs(context).getString(PREMIUM_EXPIRY, null);
    }

    /** True when no expiry is stored, it can't be read, or it is not after the network time. */
    public static boolean isPremiumTimeExpired(Context context) {
        String expiry = getUserPremiumExpiryTime(context);
        if (expiry == null) return true;
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.ROOT);
            // The stored string carries no zone, so it is read as UTC rather than shifted by the
            // device's offset.
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Strict parsing: a month value of 13 throws ParseException and so counts as expired,
            // instead of rolling into the next year.
            df.setLenient(false);
            Date date = df.parse(expiry);
            // Compares epoch milliseconds; because of <=, an expiry equal to the current time
            // already counts as expired.
            return date.getTime() <= NTPServerClient.get().getCurrentTime();
        } catch (Exception e) {
            return true;
        }
    }

    // --- screens ---

    public static void setHomeScreen(boolean visible) {
        homeScreenVisible = visible;
    }

    public static boolean isHomeScreenVisible() {
        return homeScreenVisible;
    }

    public static boolean isBlockedScreenToShow(Context context) {
        return prefs(context).getBoolean(BLOCKED_SCREEN, false);
    }

    public static void setBlockedScreen(Context context, boolean show) {
        prefs(context).edit().putBoolean(BLOCKED_SCREEN, show).apply();
    }

    public static String getBackgroundImage(Context context) {
        return prefs(context).getString(BACKGROUND_IMAGE, null);
    }

    public static void setNewBackgroundImage(Context context, String image) {
        prefs(context).edit().putString(BACKGROUND_IMAGE, image).apply();
    }

    // --- notifications ---

    public static boolean isBackgroundNotificationEnabled(Context context) {
        // Absent a stored value, all three notification getters return true, so notifications
        // start out enabled.
        return prefs(context).getBoolean(BACKGROUND_NOTIFICATION, true);
    }

    public static void toggleBackgroundNotification(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(BACKGROUND_NOTIFICATION, enabled).apply();
    }

    public static boolean isForegroundNotificationEnabled(Context context) {
        return prefs(context).getBoolean(FOREGROUND_NOTIFICATION, true);
    }

    public static void toggleForegroundNotification(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(FOREGROUND_NOTIFICATION, enabled).apply();
    }

    public static boolean isServerNotificationEnabled(Context context) {
        return prefs(context).getBoolean(SERVER_NOTIFICATION, true);
    }

    public static void toggleServerNotification(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(SERVER_NOTIFICATION, enabled).apply();
    }

    public static int getBadgeCount(Context context) {
        return prefs(context).getInt(BADGE_COUNT, 0);
    }

    /** Adds one to the launcher badge count, or sets it back to 0 when reset; returns the count. */
    public static int updateBadgeCount(Context context, boolean reset) {
        // With a stored count of 3, reset false stores and returns 4, and reset true stores and
        // returns 0.
        int count = reset ? 0 : getBadgeCount(context) + 1;
        prefs(context).edit().putInt(BADGE_COUNT, count).apply();
        return count;
    }

    // --- sync versions ---

    public static long getLastSyncVersionNumber(Context context) {
        return prefs(context).getLong(LAST_SYNC_VERSION, 0);
    }

    /**
     * Takes the version before the Context, the reverse of most methods here.
     */
    public static void updateBadwordSyncVersion(long version, Context context) {
        prefs(context).edit().putLong(BADWORD_SYNC_VERSION, version).apply();
    }

    public static void updateReportSyncVersion(long version, Context context) {
        prefs(context).edit().putLong(REPORT_SYNC_VERSION, version).apply();
    }

    public static boolean getRe2Enabled(Context context) {
        return prefs(context).getBoolean(RE2_ENABLED, false);
    }

    public static void setLastMatchedTime(Context context, long time) {
        prefs(context).edit().putLong(LAST_MATCHED_TIME, time).apply();
    }

    // --- analytics counter ---

    public static int getChatCountToReachFiveMinChat() {
        // Reads through FadFedApplication.get() instead of a passed Context, which is why these
        // two methods take no Context parameter.
        return prefs(FadFedApplication.get()).getInt(FIVE_MIN_CHAT_COUNT, 0);
    }

    public static void setChatCountToReachFiveMinChat(int count) {
        prefs(FadFedApplication.get()).edit().putInt(FIVE_MIN_CHAT_COUNT, count).apply();
    }

    // --- formatting ---

    /** Seconds as m:ss. */
    public static String getReadableTime(long seconds) {
        // For 125 seconds this gives 2:05; minutes are not capped at 59, so 3725 seconds gives
        // 62:05.
        return String.format(Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60);
    }

    /** A message time (milliseconds) as the local hour and minute. */
    public static String convertServerTime(long timestamp) {
        // hh is the 12-hour clock and a is the AM/PM marker, in the default locale and zone; 13:05
        // prints as 01:05 PM in English.
        return new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(new Date(timestamp));
    }

    public static int convertPixelsToDp(float px, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Divides by densityDpi over 160; at 320 dpi 90 px gives 45, and the int cast truncates 91
        // px to 45 too.
        return (int) (px / ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT));
    }
}
