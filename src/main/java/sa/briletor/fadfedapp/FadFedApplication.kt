package sa.briletor.fadfedapp

import android.app.Application
import android.content.Intent
import com.google.firebase.FirebaseApp
import java.io.File
import java.io.FileWriter
import java.io.Writer
import sa.briletor.fadfedapp.inject.ApplicationComponent
import sa.briletor.fadfedapp.inject.DaggerApplicationComponent
import sa.briletor.fadfedapp.inject.DaggerFadFedComponent
import sa.briletor.fadfedapp.inject.FadFedComponent
import sa.briletor.fadfedapp.service.ChatService
import sa.briletor.fadfedapp.service.TimeSpentTracker
import sa.briletor.fadfedapp.service.TrueTimeSyncService
import sa.briletor.fadfedapp.util.NTPServerClient
import sa.briletor.fadfedapp.utils.AppPreferences
import timber.log.Timber

/**
 * Builds the application graph and the FadFed component on it, then starts what lives as long as
 * the process: preferences, foreground time tracking, the NTP client and sync service and the socket
 * sync engine.
 */
class FadFedApplication : Application(), FadFedComponent.ComponentProvider,
    ApplicationComponent.ComponentProvider {

    private lateinit var applicationComponent: ApplicationComponent

    override lateinit var fadFedComponent: FadFedComponent

    override fun onCreate() {
        super.onCreate()
        instance = this
        // The live log that the support screens copy and upload (utils.getLog): opened once for
        // appending, each line flushed so that a copy taken at any time holds it.
        log = FileWriter(File(cacheDir, "fadfed.log.txt"), true)
        if (Timber.treeCount() == 0) Timber.plant(LogFileTree)
        // Firebase's own provider does this on a device; it returns the app it already made.
        FirebaseApp.initializeApp(this)
        sa.briletor.fadfedapp.util.AnalyticsManager.getInstance().setTracker(com.google.android.gms.analytics.Tracker())
        sa.briletor.fadfedapp.util.AnalyticsManager.getInstance().setFirebaseAnalytics(com.google.firebase.analytics.FirebaseAnalytics.getInstance(this))
        applicationComponent = DaggerApplicationComponent.builder().application(this).build()
        applicationComponent.inject(this)
        fadFedComponent = DaggerFadFedComponent.builder().dependency(applicationComponent).build()
        AppPreferences.setup(this)
        registerActivityLifecycleCallbacks(TimeSpentTracker())
        NTPServerClient.initialize()
        startService(Intent(this, TrueTimeSyncService::class.java))
        ChatService.getInstance(this)
    }

    override fun getApplicationComponent(): ApplicationComponent = applicationComponent

    companion object {
        /** Sent with old-generation match requests as the "add_friend" segment. */
        @JvmField
        var ADD_FRIEND_SEGMENT = false

        private lateinit var instance: FadFedApplication

        private var log: Writer? = null

        private object LogFileTree : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
                runCatching { log?.apply { write("${System.currentTimeMillis()} ${tag ?: ""}: $message\n"); flush() } }
            }
        }

        @JvmStatic
        fun get(): FadFedApplication = instance
    }
}
