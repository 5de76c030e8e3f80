/*
 * Top-level helpers used across the app: HMAC-MD5 request tokens and HTTP Basic headers built from
 * the session and device ids, keyboard control, Arabic date and last-seen text, tiny Base64 JPEG
 * thumbnails, chat notifications, country names and flag emoji, and navigation to dialog
 * destinations chosen by Firebase Remote Config. The functions keep no state of their own; shared
 * values are read from AppPreferences (device id, session id, user name, notification switches)
 * and from the TrueTime clock. The extension functions at the end delegate to the plain versions,
 * and @JvmName keeps their JVM names apart. Several helpers catch exceptions, log them through
 * Timber and return an empty or default value instead of throwing.
 */
package sa.briletor.fadfedapp.utils

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.app.PendingIntent
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ThumbnailUtils
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.Base64
import android.util.Size
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.Person
import androidx.core.graphics.drawable.IconCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavController
import com.bumptech.glide.Glide
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.instacart.library.truetime.TrueTimeRx
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.math.BigInteger
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.UUID
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import okhttp3.Credentials
import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.data.entity.Chat
import sa.briletor.fadfedapp.data.entity.Message
import sa.briletor.fadfedapp.ui.main.MainActivity
import sa.briletor.fadfedapp.ui.nps.ScoreFragment
import timber.log.Timber

/**
 * Signs deviceUDID with HMAC-MD5. The key is the session id followed by the index of the current
 * five-minute window (currentTimeMillis / 300000), so the token stays the same within a window and
 * changes at its boundary. Example: at 900000 ms the window is 3, so the key is sessionUUID + "3".
 * A null sessionUUID is concatenated as the text "null". Returns null if the algorithm or the key
 * is rejected.
 */
fun makeToken(sessionUUID: String?, deviceUDID: String?): String? {
    val string = sessionUUID + System.currentTimeMillis() / 300000
    return try {
        val sha = Mac.getInstance("HmacMD5")
        val secretKey =
            SecretKeySpec(string.toByteArray(Charsets.UTF_8), "HmacMD5")
        sha.init(secretKey)
        val digest = sha.doFinal(deviceUDID?.toByteArray())
        val bi = BigInteger(1, digest)
        // BigInteger(1, …) reads the 16-byte digest as a positive number, and %032x left-pads it
        // with zeros, so leading zero bytes survive and the result is 32 hex digits.
        String.format(Locale.ROOT, "%032x", bi)
    } catch (nsae: NoSuchAlgorithmException) {
        nsae.printStackTrace()
        null
    } catch (e: InvalidKeyException) {
        e.printStackTrace()
        null
    }
}

/**
 * Builds the same HMAC-MD5 hex digest as makeToken, but keyed by the session id alone with no time
 * window, so the password stays fixed for a given session and device. The digest becomes the
 * password and deviceUDID the user name. Failures return an empty string rather than null.
 */
fun makeAuth(sessionUUID: String, deviceUDID: String): String {
    return try {
        val sha = Mac.getInstance("HmacMD5")
        val secretKey = SecretKeySpec(sessionUUID.toByteArray(Charsets.UTF_8), "HmacMD5")
        sha.init(secretKey)
        val digest = sha.doFinal(deviceUDID.toByteArray())
        val bi = BigInteger(1, digest)
        val pass = String.format(Locale.ROOT, "%032x", bi)
        // Credentials.basic yields "Basic " followed by the Base64 of "deviceUDID:pass".
        Credentials.basic(deviceUDID, pass)
    } catch (e: NoSuchAlgorithmException) {
        Timber.e(e)
        e.printStackTrace()
        ""
    } catch (e: InvalidKeyException) {
        Timber.e(e)
        e.printStackTrace()
        ""
    }
}

fun generateRandomUUID(): String {
    return UUID.randomUUID().toString()
}

fun formatDateTime(timestamp: Long): String {
    // Uses a 12-hour clock with an AM/PM marker in the default time zone; Locale.US keeps Latin
    // digits and English markers, so 15:07 gives "03:07 PM".
    val sdf = SimpleDateFormat("hh:mm aa", Locale.US)
    return sdf.format(Date(timestamp))
}


fun showKeyboard(view: View, context: Context) {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
}

fun hideKeyboard(activity: Activity) {
    val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Uses the decor view's token, so the keyboard closes whichever view in the activity has
    // focus.
    imm.hideSoftInputFromWindow(activity.window.decorView.windowToken, 0)
}

fun hideKeyboardFromFragment(activity: Activity, view: View) {
    val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(view.windowToken, 0)
}

/**
 * Splits milliseconds into whole minutes (first field, held in seconds) and leftover seconds
 * (second field, held in minutes). For example, 125000 ms gives 2 and 5, printed "02:05"; minute
 * counts above 99 print with more digits.
 */
fun durationToString(duration: Long): String {
    val seconds = (duration / 1000) / 60

    val minutes = (duration / 1000) % 60
    return String.format("%02d:%02d", seconds, minutes)
}

fun getRemainingDays(ts: Long): Long {
    // Integer division truncates toward zero: 36 hours ahead gives 1, anything under 24 hours
    // gives 0, and past timestamps give zero or negative counts.
    return (ts - System.currentTimeMillis()) / 86400000
}


fun setLocale(context: Activity) {
    // Change locale settings in the app.
    val dm = context.resources.displayMetrics
    val conf = Configuration(context.resources.configuration)
    // Arabic (Morocco) becomes both the JVM default locale and the locale of this activity's
    // resource configuration, so later string lookups and default-locale formatting follow it.
    val locale = Locale("ar", "MA")
    Locale.setDefault(locale)
    conf.setLocale(locale)
    context.resources.updateConfiguration(conf, dm)
}

/**
 * Produces a thumbnail of about 20×20 pixels as Base64 JPEG text with no line breaks. On Android
 * 10 and later it asks the content resolver for the uri. On older versions it decodes the whole
 * file and centre-crops it to 20×20. Any failure is logged and yields an empty string.
 */
fun getImageThumbnail(contentResolver: ContentResolver, uri: Uri, file: File): String {
    return try {
        val thumbnail: Bitmap = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            contentResolver.loadThumbnail(uri, Size(20, 20), null)
        } else {
            ThumbnailUtils.extractThumbnail(
                BitmapFactory.decodeFile(file.absolutePath),
                20, 20
            )
        }
        val out = ByteArrayOutputStream()
        // Quality 100 keeps JPEG loss to a minimum; the tiny pixel size, not the quality setting,
        // keeps the string short.
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, out)
        val bytes: ByteArray = out.toByteArray()
        Base64.encodeToString(bytes, Base64.NO_WRAP)
    } catch (e: Exception) {
        Timber.e(e)
        ""
    }
}

/**
 * Gives the same Base64 JPEG output as getImageThumbnail, but for a video, and errors are not
 * caught. On Android 10 and later, createVideoThumbnail throws IOException when it cannot read a
 * frame, and that exception reaches the caller. Older versions produce a MICRO_KIND thumbnail,
 * which is 96×96 rather than 20×20.
 */
@Throws(IOException::class)
fun getVideoThumbnail(file: File): String {
    var thumbnail: Bitmap?
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        thumbnail = ThumbnailUtils.createVideoThumbnail(
            file,
            Size(20, 20), null
        )
    else
        thumbnail = ThumbnailUtils.createVideoThumbnail(
            file.absolutePath,
            MediaStore.Video.Thumbnails.MICRO_KIND
        )

    val out = ByteArrayOutputStream()
    // The older API can return null; compress is then skipped, the stream stays empty and the
    // function returns an empty string.
    thumbnail?.compress(Bitmap.CompressFormat.JPEG, 100, out)
    val bytes: ByteArray = out.toByteArray()
    return Base64.encodeToString(bytes, Base64.NO_WRAP)
}

/**
 * Walks the view tree depth-first. Every view except AppCompatEditText and AppCompatImageButton
 * gets a touch listener that hides the keyboard, so touching a text box or an image button leaves
 * the keyboard open. The listener replaces any touch listener already set on those views. Views
 * added after this call are not covered.
 */
fun hideKeyboardWhenClickOutside(
    activity: Activity,
    view: View,
    fragment: Fragment? = null
) {
    // Set up touch listener for non-text box views to hide keyboard.
    if (view !is AppCompatEditText && view !is AppCompatImageButton) {
        view.setOnTouchListener { _: View?, _: MotionEvent? ->
            hideKeyboard(activity)
            // Returning false leaves the touch unconsumed, so clicks, scrolling and the view's
            // other handling still run.
            false
        }
    }

    //If a layout container, iterate over children and seed recursion.
    if (view is ViewGroup) {
        for (i in 0 until view.childCount) {
            val innerView: View = view.getChildAt(i)
            hideKeyboardWhenClickOutside(activity, innerView)

        }
    }
}


/**
 * Routes a new message. In the foreground it only broadcasts an in-app event, and only when
 * notifIn is true. In the background it posts a system notification only when notifOut is true,
 * and for chats that are not friends also only when notifAnon is true. The system notification
 * uses MessagingStyle with the chat partner as sender.
 */
fun sendNotifcation(
    context: Context,
    it: Message,
    chat: Chat,
    unreadMessages: Array<Message> = emptyArray()
) {
    val isForground = applicationInForeground(context)
    if (isForground) {
        if (AppPreferences.notifIn == true) {
            //inside app
            val intent = Intent(context.packageName + ".in_app_notif")
            intent.putExtra("chat", chat)
            intent.putExtra("content", it.content)
            context.sendBroadcast(intent)
        }
        return
    } else {
        // A null preference counts as off, because each check compares against true.
        if (!applicationInForeground(context) && AppPreferences.notifOut != true)
            return
        if (!chat.friends && AppPreferences.notifAnon != true)
            return
    }
    // Tapping the notification starts MainActivity with the chat and a fromNotif flag.
    val intent = Intent(context, MainActivity::class.java)
    intent.putExtra("chat", chat)
    intent.putExtra("fromNotif", true)


    val person: Person = Person.Builder()
        .setKey(chat.udid)
        .setName(chat.name).apply {
            // Glide's submit().get() blocks the calling thread until the avatar bitmap is loaded.
            // A blank image uses the bundled avatar instead; any failure is logged and the sender
            // simply has no icon.
            try {
                val icon = Glide.with(context)
                    .asBitmap()
                    .load(if (chat.image.isNullOrBlank()) R.drawable.ic_avatar else chat.image)
                    .submit()
                    .get()
                setIcon(IconCompat.createWithBitmap(icon))
            } catch (e: Exception) {
                Timber.e("Failed to load image")
            }
        }
        .build()


    val name = AppPreferences.userName

    // The local user owns the MessagingStyle; an unset or blank user name shows a fixed Arabic
    // placeholder, and the key is the stored device id.
    val meUser = Person.Builder().setName(
        if (name.isNullOrBlank()) "مجهول" else name
    ).setKey(getDeviceId()).build()

    val messagingStyle = NotificationCompat.MessagingStyle(meUser)


    // The request code comes from the chat udid, so each chat has its own PendingIntent, whose
    // extras FLAG_UPDATE_CURRENT replaces with that chat's latest data.
    val pendingIntent = PendingIntent.getActivity(
        context,
        chat.udid.hashCode(),
        intent,
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )


    val builder = NotificationCompat.Builder(context, "FADFED_CHAT")
        .setSmallIcon(
            R.mipmap.ic_launcher
        )
        .setAutoCancel(true)
        .setContentIntent(pendingIntent)
        .setStyle(messagingStyle)
        .setPriority(NotificationCompat.PRIORITY_HIGH)
    // With no unread list, only the triggering message is shown. Otherwise only the list is shown,
    // so the triggering message appears only if the list contains it.
    if (unreadMessages.isEmpty()) {
        messagingStyle.addMessage(
            NotificationCompat.MessagingStyle.Message(
                it.content, it.timestamp, person
            )
        )
    } else {
        unreadMessages.forEach { message ->
            //add unread messages
            messagingStyle.addMessage(
                NotificationCompat.MessagingStyle.Message(
                    message.content, message.timestamp, person
                )
            )
        }
    }


    val notificationManager = NotificationManagerCompat.from(context)
    // The notification is posted only when POST_NOTIFICATIONS is granted; otherwise it is dropped
    // without any log.
    if (ActivityCompat.checkSelfPermission(
            context,
            Manifest.permission.POST_NOTIFICATIONS
        ) == PackageManager.PERMISSION_GRANTED
    ) {
        // The id comes from the message udid, so each new message posts a separate notification,
        // and posting the same message again replaces the earlier one.
        notificationManager.notify(it.udid.hashCode(), builder.build())
    }
}

/**
 * Looks only at the first entry of the running-process list. Returns true when that entry's name
 * equals the package name, ignoring case, and its importance is IMPORTANCE_FOREGROUND. A null or
 * empty list gives false.
 */
fun applicationInForeground(context: Context): Boolean {
    val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val runningAppProcesses = activityManager.runningAppProcesses
    return runningAppProcesses != null && runningAppProcesses.isNotEmpty() &&
            runningAppProcesses[0].processName.equals(
                context.packageName,
                true
            ) && runningAppProcesses[0].importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
}

/**
 * Builds a cache path whose subfolder and extension come from the MIME type, with the current
 * millis as the file name; "audio/mp4" at 1000 ms gives "<externalCacheDir>/m4a/1000.m4a". Unknown
 * types leave the folder and extension empty, and a null externalCacheDir is written as "null".
 * Nothing is created on disk, and two calls in the same millisecond return the same path.
 */
fun getFilePath(context: Context, message: Message): String {
    val type = when (message.type) {
        "image/jpeg" -> "jpeg"
        "audio/mp4" -> "m4a"
        "video/mp4" -> "mp4"
        else -> ""
    }
    return "${context.externalCacheDir}/$type/${System.currentTimeMillis()}.${type}"
}

/**
 * Arabic display names keyed by country code; mapOf keeps this insertion order when the map is
 * iterated, for example through getCountries.
 */
private val countries = mapOf(
    "SA" to "السعودية",
    "EG" to "مصر",
    "KW" to "الكويت",
    "IQ" to "العراق",
    "OM" to "عمان",
    "AE" to "الإمارات",
    "JO" to "الأردن",
    "QA" to "قطر",
    "BH" to "البحرين",
    "LB" to "لبنان",
    "YE" to "اليمن",
    "PS" to "فلسطين",
    "SY" to "سوريا",
    "DZ" to "الجزائر",
    "MA" to "المغرب",
    "LY" to "ليبيا",
    "TN" to "تونس",
    "SD" to "السودان",
    "US" to "أمريكا",
    "GB" to "بريطانيا",
    "DE" to "ألمانيا",
    "NL" to "هولندا",
    "TR" to "تركيا",
)

fun getCurrentCountry(context: Context): String {
    val telephonyManager =
        context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    // Uses the country of the registered mobile network, not the SIM or the device locale,
    // upper-cased to match the keys in countries; IL is reported as PS.
    val iso = telephonyManager.networkCountryIso.uppercase()
    return when (iso) {
        "IL" -> "PS"
        else -> iso
    }
}

fun getCountries(): Map<String, String> {
    return countries
}

/**
 * Looks the code up in countries first; other codes get the platform's name for that region in the
 * given language, trimmed. On an exception it retries with SA, which is in the map, so the retry
 * returns without recursing again.
 */
fun getCountryName(countryCode: String = "SA", language: String = "ar"): String {
    return try {
        if (countries.containsKey(countryCode))
            return countries[countryCode] ?: ""
        Locale(
            "",
            countryCode
        ).getDisplayCountry(Locale(language)).trim()
    } catch (e: Exception) {
        getCountryName("SA", language)
    }
}

/**
 * Turns a two-letter code into a flag emoji by shifting each letter from 'A'..'Z' onto the
 * regional indicator symbols that start at U+1F1E6; 'S' is 0x53, and 0x53 - 0x41 + 0x1F1E6 =
 * 0x1F1F8. Only the first two characters are read, and upper case is expected. A string shorter
 * than two characters throws, and the function falls back to the SA flag.
 */
fun getCountryEmoji(countryCode: String = "SA"): String {
    return try {
        val firstLetter = Character.codePointAt(countryCode, 0) - 0x41 + 0x1F1E6
        val secondLetter = Character.codePointAt(countryCode, 1) - 0x41 + 0x1F1E6
        String(Character.toChars(firstLetter)) + String(Character.toChars(secondLetter))
    } catch (e: Exception) {
        Timber.e(e)
        getCountryEmoji()
    }
}

fun showBlockingDialog(navController: NavController) {
    try {
        // Navigation failures are logged instead of thrown.
        navController.navigate(
            R.id.blockingFragment
        )
    } catch (e: Exception) {
        Timber.e(e)
    }
}

fun showDiamondDialog(navController: NavController) {

    try {
        val mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        // DIAMONDS_IAP selects "new" or "improved"; any other value, including an unset key, opens
        // the default diamonds screen. Only values already active in the Remote Config instance
        // are read; nothing is fetched here.
        val diamondVersion = mFirebaseRemoteConfig.getString("DIAMONDS_IAP")
        when (diamondVersion) {
            "new" -> navController.navigate(
                R.id.newDiamondsFragment
            )
            "improved" -> navController.navigate(
                R.id.improvedDiamondsFragment
            )
            else -> navController.navigate(
                R.id.diamondsFragment
            )
        }
    } catch (e: Exception) {
        Timber.e(e)
    }

}


fun showNpsDialog(
    parentFragmentManager: FragmentManager,
    targetFragment: Fragment,
    requestCode: Int = 6565
) {

    try {
        val dialog = ScoreFragment()
        // Registers the caller as ScoreFragment's target fragment with requestCode (default 6565)
        // and shows it tagged "nps"; exceptions from showing are logged.
        dialog.setTargetFragment(targetFragment, requestCode)
        dialog.show(parentFragmentManager, "nps")
    } catch (e: Exception) {
        Timber.e(e)
    }
}

fun showPremiumDialog(navController: NavController, peekOnline: Boolean = false) {

    try {
        val mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        // Works like showDiamondDialog, but keyed by SUBSCRIPTION_IAP with "grid" and "preview"
        // variants; every variant receives the same peek_online argument.
        val ppVersion = mFirebaseRemoteConfig.getString("SUBSCRIPTION_IAP")
        when (ppVersion) {
            "grid" -> navController.navigate(
                R.id.gridPremiumFragment,
                bundleOf("peek_online" to peekOnline)
            )
            "preview" -> navController.navigate(
                R.id.previewPremiumFragment,
                bundleOf("peek_online" to peekOnline)
            )
            else -> navController.navigate(
                R.id.premiumFragment,
                bundleOf("peek_online" to peekOnline)
            )
        }
    } catch (e: Exception) {
        Timber.e(e)
    }

}

fun showNsfwDialog(navController: NavController, image: String?) {

    try {
        navController.navigate(
            R.id.nsfwFragment,
            bundleOf("image" to image)
        )
    } catch (e: IllegalStateException) {
        Timber.e(e)
    }

}

fun isConnected(context: Context): Boolean {
    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE)
            as ConnectivityManager
    val activeNetwork: NetworkInfo? = connectivityManager.activeNetworkInfo
    // A missing active network gives false; a network that is still connecting counts as
    // connected.
    return activeNetwork?.isConnectedOrConnecting == true
}

/**
 * Picks a chat date header: "today", "yesterday", or an Arabic day-and-month date, adding the year
 * for other years. "Yesterday" needs the same year and a day of year one lower. On 1 January, a
 * message from 31 December has a different year, so it gets the full date with year instead.
 */
fun formateDateHead(timestamp: Long): String {
    val today = Calendar.getInstance()

    val date = Calendar.getInstance().apply { timeInMillis = timestamp }
    return if (date.isSameDay(today)) {
        "اليوم"
    } else if (date.isSameYear(today) && date[Calendar.DAY_OF_YEAR] == today[Calendar.DAY_OF_YEAR] - 1) {
        "أمس"
    } else if (date.isSameYear(today)) {

        // The locale is built from the language "ar" only, so month names come out in Arabic.
        val formatDay: SimpleDateFormat =
            SimpleDateFormat(
                "d MMMM",
                Locale.Builder().setLanguage("ar").build()
            )
        formatDay.format(Date(timestamp))
    } else {

        val formatDay =
            SimpleDateFormat(
                "d MMMM yyyy",
                Locale.Builder().setLanguage("ar").build()
            )

        formatDay.format(Date(timestamp))
    }
}

/**
 * A null on either side throws IllegalArgumentException. Both dates go through Calendar in the
 * default time zone, so the answer depends on that zone; the Calendar overload does the
 * comparison.
 */
fun Date?.isSameDay(date: Date?): Boolean {
    this ?: throw IllegalArgumentException("Dates must not be null")
    date ?: throw IllegalArgumentException("Dates must not be null")
    val cal1 = Calendar.getInstance().apply { time = this@isSameDay }
    val cal2 = Calendar.getInstance().apply { time = date }
    return cal1.isSameDay(cal2)
}

fun Long.isSameDay(date: Long): Boolean {
    return Date(this).isSameDay(Date(date))
}

fun Calendar?.isSameDay(date: Calendar?): Boolean {
    this ?: throw IllegalArgumentException("Dates must not be null")
    date ?: throw IllegalArgumentException("Dates must not be null")
    // Compares era, year and day of year, so 31 December and 1 January differ in year and are not
    // the same day.
    return this[Calendar.ERA] == date[Calendar.ERA] &&
            this[Calendar.YEAR] == date[Calendar.YEAR] &&
            this[Calendar.DAY_OF_YEAR] == date[Calendar.DAY_OF_YEAR]
}


fun Calendar?.isSameYear(date: Calendar?): Boolean {
    this ?: throw IllegalArgumentException("Dates must not be null")
    date ?: throw IllegalArgumentException("Dates must not be null")
    return this[Calendar.ERA] == date[Calendar.ERA] &&
            this[Calendar.YEAR] == date[Calendar.YEAR]
}

/**
 * Returns ANDROID_ID when a content resolver is available and the lookup succeeds. Otherwise it
 * builds a 15-character fallback: "35" followed by 13 digits, each the last digit of one Build
 * field's length; a BOARD of 12 characters contributes 2. Because the fallback covers every null
 * case, the result is never null despite the declared type.
 */
fun getUniqueID(context: Context?): String? {
    @SuppressLint("HardwareIds")
    val id = if (context != null && context.contentResolver != null) {
        try {
            Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.ANDROID_ID
            )
        } catch (e: Exception) {
            Timber.e(e)
            null
        }
    } else {
        Timber.e(Exception("context or context.contentResolver is null"))
        null
    }
    // Fall back to an id derived from build properties
    return id
        ?: (("35"
                + Build.BOARD.length % 10 + Build.BRAND.length % 10
                + Build.CPU_ABI.length % 10 + Build.DEVICE.length % 10
                + Build.DISPLAY.length % 10 + Build.HOST.length % 10
                + Build.ID.length % 10 + Build.MANUFACTURER.length % 10
                + Build.MODEL.length % 10 + Build.PRODUCT.length % 10
                + Build.TAGS.length % 10 + Build.TYPE.length % 10
                + Build.USER.length % 10))
}

fun dp(context: Context, value: Int): Int {
    // Converts dp to pixels, rounding to nearest by adding 0.5 before truncating; 10 dp at density
    // 2.625 gives 26.25 + 0.5 = 26.75, which becomes 26.
    return (value * context.resources.displayMetrics.density + 0.5f).toInt()
}

@Throws(IOException::class)
fun copyStream(input: InputStream, output: OutputStream) {
    // Copies in 1 KB chunks until read returns -1. Neither stream is flushed or closed here; the
    // caller owns both.
    val buffer = ByteArray(1024)
    var size: Int
    while (input.read(buffer).also { size = it } != -1) {
        output.write(buffer, 0, size)
    }
}

fun createImageFile(context: Context, isVideo: Boolean = false): File {
    // Create an image file name
    val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
    // Creates an empty file in the app's external Pictures folder. createTempFile adds a random
    // part after the timestamp prefix, so the name does not collide with an existing file. Videos
    // get ".mp4" but keep the "JPEG_" prefix. If getExternalFilesDir returns null, java.io.File
    // uses the system temp directory instead.
    return File.createTempFile(
        "JPEG_${timeStamp}_", /* prefix */
        if (isVideo) ".mp4" else ".jpeg", /* suffix */
        context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
    )
}

fun getCurrentTime(): Long {
    return try {
        // Uses TrueTime's network-corrected clock; if now() throws, the device clock is used, so
        // successive results can shift once TrueTime starts answering.
        TrueTimeRx.now().time
    } catch (e: Exception) {
        System.currentTimeMillis()
    }
}

fun lastSeenString(lastSeen: Long, isDisabled: Boolean = false): String? {
    // Dividing by 60000 makes the value named seconds whole minutes. A lastSeen in the future
    // gives a negative count, which falls into the first branch.
    val seconds = (getCurrentTime() - lastSeen) / (60 * 1000)
    val status = if (isDisabled) "عطّل ظهوره" else "تواجد"
    // The branches fire below 2 minutes (one minute), below 3 (two minutes), below 10 and below 60
    // (the count with the matching Arabic plural), below 1440 (today plus time), below 2880
    // (yesterday plus time) and below 5760 (recently), with null from four days on. The status
    // prefix depends on isDisabled.
    return when {
        seconds < 2 -> "$status قبل دقيقة"
        seconds < 3 -> "$status قبل دقيقتين"
        seconds < 10 -> "$status قبل $seconds دقائق"
        seconds < 1 * 60 -> "$status قبل $seconds دقيقة"
        // "Today" here means the last 24 hours, not the calendar day, so 90 minutes ago just after
        // midnight still uses the today form.
        seconds < 24 * 60 -> "$status اليوم ${formatDateTime(lastSeen)}"
        seconds < 2 * 24 * 60 -> "$status بالأمس ${formatDateTime(lastSeen)}"
        seconds < 4 * 24 * 60 -> "$status مؤخرًا"
        else -> null
    }
}

/**
 * Copies fadfed.log.txt from the cache dir to a new file named with the current millis and returns
 * that copy, leaving the original in place. Kotlin's copyTo throws if the source is missing or the
 * target already exists.
 */
fun getLog(context: Context): File {
    return File(
        "${context.cacheDir?.absolutePath}/fadfed.log.txt"
    ).copyTo(
        File(
            "${context.cacheDir?.absolutePath}/fadfed.log.${System.currentTimeMillis()}.txt"
        )
    )
}

/**
 * The stored device id, or one made from the device's ANDROID_ID (build properties when it has
 * none) the first time.
 */
fun getOrGenerateDeviceId(context: Context): String =
    AppPreferences.deviceId ?: getUniqueID(context) ?: generateRandomUUID()

@JvmName("getOrGenerateDeviceIdExt")
fun Context.getOrGenerateDeviceId(): String = getOrGenerateDeviceId(this)

/**
 * Returns an empty string when no device id is stored; nothing is generated here.
 */
fun getDeviceId(): String = AppPreferences.deviceId.orEmpty()

/**
 * The OS line of tickets and reviews, e.g. "Android 15 VANILLA_ICE_CREAM SDK 35". The name is the
 * static VERSION_CODES field whose value is this SDK level, or blank when none is.
 */
fun androidVersionDescription(): String =
    "Android ${Build.VERSION.RELEASE} ${Build.VERSION_CODES::class.java.fields.firstOrNull { java.lang.reflect.Modifier.isStatic(it.modifiers) && it.getInt(null) == Build.VERSION.SDK_INT }?.name ?: ""} SDK ${Build.VERSION.SDK_INT}"

/**
 * This function and getUdid read AppPreferences on every call and return an empty string when the
 * value is unset.
 */
fun getSessionId(): String = AppPreferences.sessionId.orEmpty()

fun getUdid(): String = AppPreferences.udid.orEmpty()

val deviceId: String @JvmName("deviceIdValue") get() = getDeviceId()

/**
 * Each read calls getCurrentTime again, and the JVM name avoids a clash with that function.
 */
val currentTime: Long @JvmName("currentTimeValue") get() = getCurrentTime()

@JvmName("showBlockingDialogExt")
fun NavController.showBlockingDialog() = showBlockingDialog(this)

@JvmName("showDiamondDialogExt")
fun NavController.showDiamondDialog() = showDiamondDialog(this)

@JvmName("showPremiumDialogExt")
fun NavController.showPremiumDialog(peekOnline: Boolean = false) = showPremiumDialog(this, peekOnline)

@JvmName("showNsfwDialogExt")
fun NavController.showNsfwDialog(image: String?) = showNsfwDialog(this, image)

@JvmName("getCountryNameExt")
fun String.getCountryName(language: String = "ar") = getCountryName(this, language)

@JvmName("getCountryEmojiExt")
fun String.getCountryEmoji() = getCountryEmoji(this)

@JvmName("hideKeyboardFromFragmentExt")
fun Activity.hideKeyboardFromFragment(view: View) = hideKeyboardFromFragment(this, view)

@JvmName("formatDateTimeExt")
fun Long.formatDateTime() = formatDateTime(this)

@JvmName("setLocaleExt")
fun Activity.setLocale() = setLocale(this)

@JvmName("dpExt")
fun Context.dp(value: Int) = dp(this, value)

@JvmName("createImageFileExt")
fun Context.createImageFile(isVideo: Boolean = false) = createImageFile(this, isVideo)

@JvmName("copyStreamExt")
fun InputStream.copyStream(output: OutputStream) = copyStream(this, output)

@JvmName("hideKeyboardExt")
fun Activity.hideKeyboard() = hideKeyboard(this)

@JvmName("hideKeyboardWhenClickOutsideExt")
fun Activity.hideKeyboardWhenClickOutside(view: View, fragment: Fragment? = null) =
    hideKeyboardWhenClickOutside(this, view, fragment)

@JvmName("getImageThumbnailExt")
fun ContentResolver.getImageThumbnail(uri: Uri, file: File) = getImageThumbnail(this, uri, file)

@JvmName("getVideoThumbnailExt")
fun File.getVideoThumbnail() = getVideoThumbnail(this)

@JvmName("isConnectedExt")
fun Context.isConnected() = isConnected(this)

@JvmName("showKeyboardExt")
fun View.showKeyboard(context: Context) = showKeyboard(this, context)

/**
 * Two-Long form of Long.isSameDay; it is named isSameDayOf on the JVM because both compile to
 * isSameDay(long, long).
 */
@JvmName("isSameDayOf")
fun isSameDay(timestamp: Long, other: Long) = timestamp.isSameDay(other)
