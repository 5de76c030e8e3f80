package sa.briletor.fadfedapp.ui.onboarding

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import java.time.Duration
import java.util.UUID
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.ServerTest
import sa.briletor.fadfedapp.StartProgram.Companion.subscribingAtOnce
import sa.briletor.fadfedapp.domain.LogInRequest
import sa.briletor.fadfedapp.domain.UpdateUserRequest
import sa.briletor.fadfedapp.inject.FadFedComponent
import sa.briletor.fadfedapp.service.ChatService
import sa.briletor.fadfedapp.ui.main.MainActivity
import sa.briletor.fadfedapp.utils.AppPreferences

/**
 * MainActivity against the replacement chat server (MainActivityTest's pattern), with the steps the
 * sign-in, identity and account-popup tests share.
 */
abstract class AppOnServerTest : ServerTest() {

    fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** A user who finished the first run earlier: MainActivity opens the socket for the stored name. */
    fun returningUser(name: String) {
        AppPreferences.isNotFirstRun = true
        AppPreferences.userName = name
        AppPreferences.showLinkPopup = false
    }

    /**
     * A device that signed in with Google earlier (its token stored) but never finished the first
     * run; the server holds its profile, with [name] when given.
     */
    fun signedInEarlier(name: String?) {
        val api = FadFedComponent.FadFedModule().provideFadFedApiService(RuntimeEnvironment.getApplication())
        AppPreferences.sessionId = UUID.randomUUID().toString()
        val login = api.logIn(LogInRequest(type = "google", socialToken = "google-" + UUID.randomUUID())).blockingGet()
        AppPreferences.token = login.token
        AppPreferences.udid = login.udid
        if (name != null) api.updateUser(UpdateUserRequest(name = name)).blockingGet()
    }

    fun destination(activity: MainActivity) =
        activity.findNavController(R.id.nav_host_fragment).currentDestination?.id

    /**
     * Lets the sockets' threads and the main looper run until [done], moving the looper's clock
     * 100 ms per step so the screens' timers run out too. The minute allowed is for a busy machine.
     */
    fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        do {
            assertTrue("waited for $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        } while (!done())
    }

    /** Clicks [view] whose handler subscribes to the socket's answers and then sends. */
    fun clickSubscribingAtOnce(view: View) = subscribingAtOnce { view.performClick() }

    fun waitForDestination(activity: MainActivity, id: Int) =
        waitFor(activity.resources.getResourceEntryName(id)) { destination(activity) == id }

    /** Whether [id] is on the back stack, under a dialog shown over it or as the current screen. */
    fun onBackStack(activity: MainActivity, id: Int) =
        runCatching { activity.findNavController(R.id.nav_host_fragment).getBackStackEntry(id) }.isSuccess

    /** The fragments shown in the navigation host, dialogs included. */
    inline fun <reified T : Fragment> shown(activity: MainActivity): T? =
        activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
            .childFragmentManager.fragments.filterIsInstance<T>().firstOrNull()

    /**
     * Runs the activity the app last started for a result (the sign-in stand-in's account chooser)
     * and hands its result back to [activity].
     */
    fun answerStartedActivity(activity: MainActivity) {
        val started = shadowOf(activity).nextStartedActivityForResult
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(started.intent.component!!.className) as Class<Activity>
        val chooser = Robolectric.buildActivity(type, started.intent).setup().get()
        shadowOf(activity).receiveResult(started.intent, shadowOf(chooser).resultCode, shadowOf(chooser).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
    }
}
