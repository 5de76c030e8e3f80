/*
 * Runs the main screen's account popups against the server base that AppOnServerTest provides.
 * Each test first seeds a returning user and the preference that brings a popup up, then launches.
 * It follows navigation to the popup's destination and acts on the popup's binding or views.
 * Finally it checks two results: the preferences the popup changed, and the destination navigation
 * returns to. Waits go through waitForDestination because these navigations complete
 * asynchronously.
 */
package sa.briletor.fadfedapp.components

import android.content.DialogInterface
import android.content.Intent
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.components.connect_popup.GoogleConnectFragment
import sa.briletor.fadfedapp.components.flagged_image_popup.FlaggedImagePopup
import sa.briletor.fadfedapp.components.gender_confirmation_popup.GenderConfirmationPopup
import sa.briletor.fadfedapp.ui.onboarding.AppOnServerTest
import sa.briletor.fadfedapp.utils.AppPreferences

/** The account popups: gender confirmation, flagged profile picture and linking a Google account. */
@RunWith(RobolectricTestRunner::class)
class AccountPopupsTest : AppOnServerTest() {

    @Test
    fun genderIsConfirmedFromTheAccountTab() {
        returningUser("Sara")
        // Puts the first open two days back: 2 × 24 × 60 × 60 × 1000 = 172,800,000 ms. With that
        // age, the badge asserted next is present.
        AppPreferences.firstOpenTime = System.currentTimeMillis() - 2 * 24 * 60 * 60 * 1000L
        val activity = launch()
        // The badge on the settings tab is present before confirmation, and the end of the test
        // checks it is gone.
        assertNotNull(activity.navView.getBadge(R.id.navigation_settings))
        activity.navView.selectedItemId = R.id.navigation_settings
        waitForDestination(activity, R.id.accountFragment)
        activity.findViewById<android.view.View>(R.id.genderConfirm).performClick()
        waitForDestination(activity, R.id.genderConfirmationFragment)

        val popup = shown<GenderConfirmationPopup>(activity)!!
        popup.binidng.female.performClick()
        popup.binidng.accept.performClick()
        // Lets the confirmation dialog be shown before it is fetched as the latest dialog.
        ShadowLooper.idleMainLooper()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Confirming the dialog's positive button returns navigation to the account tab.
        waitForDestination(activity, R.id.accountFragment)
        assertTrue(AppPreferences.genderConfirmed)
        assertNull(activity.navView.getBadge(R.id.navigation_settings))
    }

    @Test
    fun aFlaggedPictureIsRemovedOnAccept() {
        returningUser("Sara")
        // A picture URL under the test server's flagged media path.
        AppPreferences.image = server.url() + "/media/flagged/me.png"
        val activity = launch()
        waitForDestination(activity, R.id.navigation_conversations)
        // What ChatService sends when the server's status flags the picture.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(Intent("bad_image"))
        // The broadcast alone moves navigation to the flagged-picture popup.
        waitForDestination(activity, R.id.badImageFragment)
        shown<FlaggedImagePopup>(activity)!!.binidng.accept.performClick()
        waitForDestination(activity, R.id.navigation_conversations)
        // Accepting clears the stored picture.
        assertEquals("", AppPreferences.image)
    }

    @Test
    fun linkingSignsInTheLocalGoogleAccount() {
        returningUser("Sara")
        // With this flag set, launching goes to the Google link popup.
        AppPreferences.showLinkPopup = true
        val activity = launch()
        waitForDestination(activity, R.id.googleConnectFragment)
        val popup = shown<GoogleConnectFragment>(activity)!!.requireView()
        val link = popup.findViewById<Button>(R.id.googleSignin)
        link.performClick()
        // The button is disabled as soon as sign-in starts.
        assertFalse(link.isEnabled)
        // Supplies the result of the activity the click started, completing the sign-in.
        answerStartedActivity(activity)
        waitForDestination(activity, R.id.navigation_conversations)
        // Success is reported by a toast with the signup_success text.
        assertEquals(activity.getString(R.string.signup_success), ShadowToast.getTextOfLatestToast())
        // A token is stored after signing in.
        assertNotNull(AppPreferences.token)
        // The link popup flag is cleared, so the popup does not return.
        assertFalse(AppPreferences.showLinkPopup)
    }
}
