/*
 * Resolves OnboardingActivity through the package manager to check that it is not exported. It
 * then builds the activity from an explicit intent and checks that its title string is shown both
 * on the support action bar and on the toolbar view.
 */
package sa.briletor.fadfedapp.ui.onboarding

import android.content.Intent
import android.content.pm.PackageManager
import androidx.appcompat.widget.Toolbar
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import sa.briletor.fadfedapp.FadFedApplication
import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.ServerTest
import sa.briletor.fadfedapp.service.ChatService

/** The template OnboardingActivity opens from an intent naming it, its toolbar as action bar. */
@RunWith(RobolectricTestRunner::class)
class OnboardingActivityTest : ServerTest() {

    @Test
    fun opensFromAnIntentNamingIt() {
        val app = RuntimeEnvironment.getApplication() as FadFedApplication
        val intent = Intent(app, OnboardingActivity::class.java)
        // MATCH_ALL lets the manifest entry resolve whatever its enabled state.
        val info = app.packageManager.resolveActivity(intent, PackageManager.MATCH_ALL)!!.activityInfo!!
        assertFalse("not exported", info.exported)

        val activity = Robolectric.buildActivity(OnboardingActivity::class.java, intent).setup().get()
        val title = app.getString(R.string.title_activity_onboarding)
        // The label reaches the toolbar through the support action bar it was made.
        assertEquals(title, activity.supportActionBar?.title)
        assertEquals(title, activity.findViewById<Toolbar>(R.id.toolbar).title)
    }
}
