/*
 * Hosts the app's navigation graph and bottom navigation bar, and routes the user to the welcome,
 * blocked-name, warning, bad-image or chat screens. The route depends on stored preferences,
 * notification intents and local broadcasts. onCreate injects dependencies, builds the layout and
 * bar, registers five local broadcast receivers that onDestroy unregisters, and starts the
 * edge-swipe detector that onTouchEvent feeds. The companion's ACTIVE_UDID is shared state:
 * allowNotification and onNewIntent compare it with a chat's udid to suppress a notification, or a
 * repeat navigation, for the chat already open. Billing callbacks send subscription purchases to
 * the API service, and checkDeviceId compares the current device id with one kept in a private
 * file.
 */
package sa.briletor.fadfedapp.ui.main

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.core.os.bundleOf
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.findNavController
import androidx.navigation.ui.NavigationUI
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.appodeal.ads.Appodeal
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.tasks.Task
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.crashlytics.internal.common.CommonUtils
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.tinder.scarlet.Lifecycle
import com.tinder.scarlet.lifecycle.LifecycleRegistry
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.BufferedReader
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.util.Locale
import javax.inject.Inject
import sa.briletor.fadfedapp.FadFedApplication
import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.api.FadFedApiService
import sa.briletor.fadfedapp.base.BaseActivity
import sa.briletor.fadfedapp.data.FadFedDatabase
import sa.briletor.fadfedapp.data.entity.Chat
import sa.briletor.fadfedapp.domain.PurchaseData
import sa.briletor.fadfedapp.domain.PurchaseDataData
import sa.briletor.fadfedapp.domain.RootedUser
import sa.briletor.fadfedapp.domain.ValidatePurchaseRequest
import sa.briletor.fadfedapp.utils.AppPreferences
import sa.briletor.fadfedapp.utils.SimpleGestureListener
import sa.briletor.fadfedapp.utils.generateRandomUUID
import sa.briletor.fadfedapp.utils.getDeviceId
import sa.briletor.fadfedapp.utils.hideKeyboard
import sa.briletor.fadfedapp.utils.setLocale
import timber.log.Timber

class MainActivity : BaseActivity(),
    BillingClientStateListener,
    PurchasesUpdatedListener {

    companion object {
        /**
         * Udid of the chat currently open, kept in the companion so every instance sees the same
         * value. While it holds its empty default, allowNotification permits every udid except an
         * empty one.
         */
        var ACTIVE_UDID = ""
    }

    /**
     * The component call in onCreate fills these injected fields, so nothing may read them before
     * that call.
     */
    @Inject
    lateinit var fadFedApiService: FadFedApiService

    @Inject
    lateinit var lifecycleRegistry: LifecycleRegistry

    @Inject
    lateinit var fadFedDatabase: FadFedDatabase

    /**
     * Set in onCreate and read by onTouchEvent for every touch the activity receives.
     */
    private lateinit var gestureDetector: GestureDetector

    /**
     * Every use goes through ?., so restorePurchases and onStop do nothing while this is null.
     */
    private var billingClient: BillingClient? = null

    /**
     * Assigned in setupBottomNavigationBar, which runs before the receivers are registered, so
     * genderConfirmed always finds it set.
     */
    lateinit var navView: BottomNavigationView

    private val skipVoiceMatchBroadcastReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            Timber.d("Broadcast: ${intent.action}")
            super@MainActivity.onPostResume()
            try {
                // navigate throws if the current destination has no such action, for example when
                // the chat screen is not showing; the catch only logs this and leaves the back
                // stack unchanged.
                findNavController(R.id.nav_host_fragment).navigate(R.id.action_chatFragment_to_matchFragment)
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
    }

    private val badNameBroadcastReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            Timber.d("Broadcast: ${intent.action}")
            super@MainActivity.onPostResume()
            try {
                findNavController(R.id.nav_host_fragment).navigate(R.id.blockedNameFragment)
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
    }

    private val badImageBroadcastReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            Timber.d("Broadcast: ${intent.action}")
            super@MainActivity.onPostResume()
            try {
                val navController = findNavController(R.id.nav_host_fragment)
                // The bad-image screen is skipped while the user is already on the profile screen.
                if(navController.currentDestination?.id != R.id.profileFragment) {
                    navController.navigate(R.id.badImageFragment)
                }
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
    }

    private val warnBroadcastReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            Timber.d("Broadcast: ${intent.action}")
            super@MainActivity.onPostResume()
            try {
                findNavController(R.id.nav_host_fragment).navigate(R.id.warningFragment)
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
    }

    private val genderConfirmed: BroadcastReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent) {
                // Clears the settings badge that setupBottomNavigationBar adds while gender is
                // unconfirmed.
                navView.removeBadge(R.id.navigation_settings)
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection has to come before any use of the injected fields, and setContentView has to
        // come before any findNavController call, because the nav host lives in that layout.
        super.onCreate(savedInstanceState)
        (application as FadFedApplication).fadFedComponent.inject(this)
        setLocale()
        setTheme(R.style.AppTheme)
        setContentView(R.layout.activity_main)

        // Every activity creation gets a fresh session id and a zeroed match count, including a
        // recreation after a configuration change.
        AppPreferences.sessionId = generateRandomUUID()
        AppPreferences.matchesSinceLaunch = 0

        setupBottomNavigationBar()


        // A null isNotFirstRun and a false one both lead to welcome; otherwise a blocked name only
        // redirects once a user name is stored.
        if (AppPreferences.isNotFirstRun != true) {
            findNavController(R.id.nav_host_fragment).navigate(R.id.welcomeFragment)
        } else if(AppPreferences.nameBlocked && AppPreferences.userName != null) {
            findNavController(R.id.nav_host_fragment).navigate(R.id.blockedNameFragment)
        }

        val from = intent?.extras
        if (from != null) {
            if (from.getBoolean("fromNotif", false)) {

                // The cast throws if the extras say fromNotif but carry no Chat under "chat", so
                // notification intents must include both.
                val chat = from.getSerializable("chat") as Chat

                // Unlike onNewIntent, this path opens the chat without checking ACTIVE_UDID.
                clearNotifications(chat.udid)

                findNavController(R.id.nav_host_fragment).navigate(R.id.chatFragment, bundleOf("chat" to chat))

            }
        }
        // A swipe starting at the right edge navigates up, except on the top-level tabs
        gestureDetector =
                GestureDetector(this, object : SimpleGestureListener() {
                    override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
                        // Without both the start and end events, no direction can be judged.
                        if (e1 == null || e2 == null) return false
                        val displaymetrics = DisplayMetrics()
                        this@MainActivity.windowManager.defaultDisplay.getMetrics(displaymetrics)
                        val width = displaymetrics.widthPixels
                        Timber.tag("touch").d("works")
                        // Only flings that start in the rightmost 50 pixels count: on a
                        // 1080-pixel-wide display e1.x must exceed 1030. e2.x below e1.x means the
                        // finger moved left.
                        if (e1.x > width - 50) {
                            if (e2.x < e1.x) {
                                val navController = findNavController(R.id.nav_host_fragment)

                                if(arrayOf(
                                        R.id.navigation_conversations,
                                        R.id.navigation_matching,
                                        R.id.navigation_settings,
                                    ).contains(navController.currentDestination?.id)
                                ) {
                                    // Returning true consumes the fling on a tab root, so nothing
                                    // else handles it and the destination stays put.
                                    return@onFling true
                                }

                                try {
                                    navController.navigateUp()
                                } catch (e: Exception) {
                                    Timber.e(e)
                                }
                                this@MainActivity.hideKeyboard()
                                return true
                            }
                        }
                        return false
                    }
                })

        // Each receiver registered here is unregistered in onDestroy, so adding a receiver means
        // adding its matching call there.
        LocalBroadcastManager.getInstance(this).registerReceiver(skipVoiceMatchBroadcastReceiver,                    IntentFilter("voice_match_skip"))
        LocalBroadcastManager.getInstance(this).registerReceiver(genderConfirmed,                                    IntentFilter("gender_confirmed"))
        LocalBroadcastManager.getInstance(this).registerReceiver(badNameBroadcastReceiver,                           IntentFilter("bad_name"))
        LocalBroadcastManager.getInstance(this).registerReceiver(badImageBroadcastReceiver,                          IntentFilter("bad_image"))
        LocalBroadcastManager.getInstance(this).registerReceiver(warnBroadcastReceiver,                              IntentFilter("warning"))


        // Zero marks an unset value, so only the first launch's timestamp is kept and later
        // launches never overwrite it. setupBottomNavigationBar measures its badge delay from this
        // value.
        if(AppPreferences.firstOpenTime == 0L) {
            AppPreferences.firstOpenTime = System.currentTimeMillis()
        }

        // Moving the Scarlet lifecycle to Started lets its connection open; this only happens for
        // users with a token or a stored name.
        if (!AppPreferences.token.isNullOrEmpty() || !AppPreferences.userName.isNullOrEmpty()) {
            lifecycleRegistry.onNext(Lifecycle.State.Started)
        }

        if(AppPreferences.shouldAskReview) {
            // Launches count toward the review prompt only while a review is still wanted.
            AppPreferences.sessionsToShowReview++
        }

        // Records whether this Huawei device has Google Play services; other manufacturers log
        // nothing.
        if(Build.MANUFACTURER.lowercase(Locale.ROOT) == "huawei") {
            FirebaseAnalytics.getInstance(this).logEvent(
                if(GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) != ConnectionResult.SUCCESS)
                    "huawei_without_play"
                else
                    "huawei_with_play", null
            )
        }
        checkDeviceId()

        val adTypes = 132

        Appodeal.initialize(
            this,
            "YOUR_APPODEAL_APP_KEY",
            adTypes,
            false
        )
        // A missing device id is passed on as an empty user id.
        Appodeal.setUserId(AppPreferences.deviceId ?: "")
        Appodeal.setTesting(false)
    }

    private fun writeToFile(data: String) {
        try {
            val outputStreamWriter =
                OutputStreamWriter(this.openFileOutput("config.txt", Context.MODE_PRIVATE))
            outputStreamWriter.write(data)
            outputStreamWriter.close()
        } catch (e: IOException) {
        }
    }

    /**
     * Lines are joined with no separator, so a multi-line file yields one string, and an empty
     * file returns "". Other I/O errors return whatever was read before the failure.
     */
    private fun readFromFile(): String {
        var ret = ""
        try {
            val inputStream: InputStream = openFileInput("config.txt")

            val inputStreamReader = InputStreamReader(inputStream)
            val bufferedReader = BufferedReader(inputStreamReader)
            var receiveString: String? = ""
            val stringBuilder = StringBuilder()
            bufferedReader.use { reader ->
                while (reader.readLine().also { receiveString = it } != null) {
                    stringBuilder.append(receiveString)
                    ret = stringBuilder.toString()
                }
            }
        } catch (e: FileNotFoundException) {
            // The first run has no file, so the current device id is written and returned.
            // checkDeviceId then sees equal ids, and nothing is reported on that run.
            writeToFile(sa.briletor.fadfedapp.utils.getDeviceId())
            ret = sa.briletor.fadfedapp.utils.getDeviceId()

        } catch (e: IOException) {

        }
        return ret
    }

    // Reports rooted devices whose stored device id differs from the current one
    private fun checkDeviceId() {
        // Both ids are trimmed, so a trailing space or newline in the stored file does not count
        // as a change.
        val newDeviceId = sa.briletor.fadfedapp.utils.getDeviceId().trim()
        val storedDeviceId = this.getStoredDeviceId().trim()
        if (CommonUtils.isRooted() && newDeviceId != storedDeviceId) {
            val auth = FirebaseAuth.getInstance()
            // The report is written only after anonymous sign-in succeeds; if sign-in fails,
            // nothing is sent.
            val task: Task<AuthResult> = auth.signInAnonymously()
            task.addOnSuccessListener {
                val firebaseDatabase = FirebaseDatabase.getInstance()
                val myRef: DatabaseReference = firebaseDatabase.getReference("fadfed/android/rooted_users")

                // push creates a new child key for each report, so every launch that finds a
                // mismatch adds a separate entry instead of overwriting one.
                myRef.push().setValue(RootedUser(storedDeviceId, newDeviceId)) { databaseError: DatabaseError?,
                                                                                 databaseReference: DatabaseReference ->
                    if (databaseError != null) {
                        val firebaseException = databaseError.toException()
                        firebaseException?.printStackTrace()
                    }
                }
            }
        }
    }

    private fun getStoredDeviceId(): String {
        return readFromFile()
    }

    /**
     * Order matters: the welcome and conversations screens close the activity even when the name
     * is blocked. A blocked name then swallows back everywhere else, and so does the warning
     * screen. Any other destination, or an exception while checking, falls through to the default
     * back handling.
     */
    override fun onBackPressed() {
        try {
            val navController = findNavController(R.id.nav_host_fragment)

            when {
                navController.currentDestination?.id == R.id.welcomeFragment -> {
                    finish()
                    return
                }
                navController.currentDestination?.id == R.id.navigation_conversations -> {
                    finish()
                    return
                }
                AppPreferences.nameBlocked -> {
                    return
                }
                navController.currentDestination?.id == R.id.warningFragment -> {
                    return
            }
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
       super.onBackPressed()
    }

    /**
     * Handles notification taps that reach an instance which already exists.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        Timber.d("OnResume ${intent?.extras}")

        intent?.let { safeIntent ->
            val from = safeIntent.extras

            if (from != null) {
                if (from.getBoolean("fromNotif", false)) {

                    val chat = from.getSerializable("chat") as Chat

                    clearNotifications(chat.udid)

                    // Navigation is skipped when the notification belongs to the chat already
                    // open, which avoids stacking a second copy of that chat.
                    if(ACTIVE_UDID != chat.udid) {
                        findNavController(R.id.nav_host_fragment).navigate(R.id.chatFragment, bundleOf("chat" to chat))
                    }

                }
            }
        }
    }

    private fun clearNotifications(udid: String) {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // The id is the udid's hashCode, so this cancels only a notification posted under that
        // same integer id; different udids can share a hash.
        notificationManager.cancel(udid.hashCode())
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Rebinds the bar after a state restore; this repeats the badge check, so the badge can
        // appear once the delay has passed.
        setupBottomNavigationBar()
    }

    private fun setupBottomNavigationBar() {
        val navController = findNavController(R.id.nav_host_fragment)
        navView = findViewById(R.id.nav_view)
        // A null tint list lets the menu icons keep their own colors.
        navView.itemIconTintList = null
        NavigationUI.setupWithNavController(navView, navController)
        // The badge appears only while gender is unconfirmed and more than 86,400,000 ms, one day,
        // have passed since firstOpenTime.
        if(!AppPreferences.genderConfirmed && System.currentTimeMillis() - AppPreferences.firstOpenTime > 1000 * 60 * 60 * 24) {
            val genderBadgeDrawable = navView.getOrCreateBadge(R.id.navigation_settings)
            genderBadgeDrawable.badgeGravity = BadgeDrawable.TOP_START
            genderBadgeDrawable.backgroundColor = Color.parseColor("#ff5f65")
        }
    }

    override fun allowNotification(udid: String?): Boolean {
        // Suppresses notifications for the chat on screen; a null udid never equals ACTIVE_UDID,
        // so it is always allowed.
        return udid != ACTIVE_UDID
    }

    override fun onBillingServiceDisconnected() {
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // Purchases are restored whatever the result code, but only for users not marked premium.
        if(! AppPreferences.premium) {
            restorePurchases()
        }
    }

    private fun restorePurchases() {
        Timber.d("Restoring purchases")
        // Only subscriptions are queried. Each one is validated by its own request whose response
        // is just logged, so nothing here changes premium state.
        billingClient?.queryPurchasesAsync(BillingClient.SkuType.SUBS) { _, list ->
            list.forEach { purchase ->
                Timber.d("Restoring ${purchase.orderId}")
                fadFedApiService.validatePurchase(purchaseToValidatePurchase(purchase))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        Timber.d(it.toString())
                    }, {
                        Timber.e(it)
                    })
            }
        }
    }

    private fun purchaseToValidatePurchase(purchase: Purchase): ValidatePurchaseRequest {
        // Wraps a Play purchase in the nested request the API service takes. Only the first SKU is
        // sent, and first() throws if the purchase has none.
        return ValidatePurchaseRequest(
            service = "google",
            data = PurchaseDataData(
                data = PurchaseData(
                    orderId = purchase.orderId,
                    packageName = purchase.packageName,
                    productId = purchase.skus.first(),
                    purchaseTime = purchase.purchaseTime,
                    purchaseState = purchase.purchaseState,
                    purchaseToken = purchase.purchaseToken,
                    autoRenewing = purchase.isAutoRenewing
                ),
                signature = purchase.signature
            )
        )
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the five receivers from onCreate, so broadcasts sent after destruction no
        // longer reach this instance's views.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(skipVoiceMatchBroadcastReceiver)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(genderConfirmed)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(badNameBroadcastReceiver)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(badImageBroadcastReceiver)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(warnBroadcastReceiver)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The detector's result decides whether each activity touch event counts as handled.
        return gestureDetector.onTouchEvent(event)
    }

    override fun onStop() {
        super.onStop()
        // Ends the billing connection every time the activity stops.
        billingClient?.endConnection()
    }
}
