package sa.briletor.fadfedapp.ui.onboarding

import android.content.Intent
import android.content.pm.PackageManager
import androidx.appcompat.widget.Toolbar
import org.robolectric.RuntimeEnvironment
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import sa.briletor.fadfedapp.FadFedApplication
import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.service.ChatService
import stubs.server.ChatServer

/** The template OnboardingActivity opens from an intent naming it, its toolbar as action bar. */
@RunWith(RobolectricTestRunner::class)
class OnboardingActivityTest {

    companion object {
        private lateinit var server: ChatServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = ChatServer.start(0)
            System.setProperty("fadfed.server", server.url())
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.close()
        }
    }

    @After
    fun stopChatService() {
        ChatService.instance?.subscriptions?.let { Thread { it.clear() }.apply { isDaemon = true }.start() }
        ChatService.instance = null
        ChatService.connected = false
    }

    @Test
    fun opensFromAnIntentNamingIt() {
        val app = RuntimeEnvironment.getApplication() as FadFedApplication
        val intent = Intent(app, OnboardingActivity::class.java)
        val info = app.packageManager.resolveActivity(intent, PackageManager.MATCH_ALL)!!.activityInfo!!
        assertFalse("not exported", info.exported)

        val activity = Robolectric.buildActivity(OnboardingActivity::class.java, intent).setup().get()
        val title = app.getString(R.string.title_activity_onboarding)
        // The label reaches the toolbar through the support action bar it was made.
        assertEquals(title, activity.supportActionBar?.title)
        assertEquals(title, activity.findViewById<Toolbar>(R.id.toolbar).title)
    }
}
