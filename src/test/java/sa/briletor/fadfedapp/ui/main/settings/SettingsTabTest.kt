/*
 * Drives the settings tab as a returning user whose socket is open. openSettingsTab gives each
 * test a fresh deviceId, builds MainActivity, waits for ChatService.connected, runs an optional
 * hook and switches to the settings tab. The tests then act through tap, answerLatestDialog and
 * answerPicker, each of which calls idle so navigation, posts and background work can finish.
 * Assertions read the nav controller's destination, AppPreferences, shadow intents and toasts, and
 * the test server's counters. The activity field is shared by the helpers and the @After hook.
 */
package sa.briletor.fadfedapp.ui.main.settings

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.tinder.scarlet.Lifecycle
import java.io.File
import java.net.URL
import java.time.Duration
import java.util.UUID
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.ServerTest
import sa.briletor.fadfedapp.StartProgram.Companion.screenshot
import sa.briletor.fadfedapp.StartProgram.Companion.settle
import sa.briletor.fadfedapp.StartProgram.Companion.texts
import sa.briletor.fadfedapp.data.entity.Chat
import sa.briletor.fadfedapp.service.ChatService
import sa.briletor.fadfedapp.ui.main.MainActivity
import sa.briletor.fadfedapp.utils.AppPreferences
import sa.briletor.fadfedapp.utils.showNsfwDialog

/** The settings tab (AccountFragment and the screens it opens) against the replacement chat server. */
@RunWith(RobolectricTestRunner::class)
class SettingsTabTest : ServerTest() {

    /**
     * Assigned only in openSettingsTab; closeScreens checks isInitialized in case a test stops
     * before that.
     */
    private lateinit var activity: MainActivity

    /** The socket is closed too, so it can't come back and take the next test's place on the server. */
    @After
    fun closeScreens() {
        // Sending Stopped.AndAborted to the activity's Scarlet lifecycle registry ends its socket;
        // settle then gives the close time to run.
        if (::activity.isInitialized) activity.lifecycleRegistry.onNext(Lifecycle.State.Stopped.AndAborted)
        settle(200)
    }

    /**
     * Unlike the shared waitUntil, this one polls through idle, so the main looper's clock also
     * moves between checks. It gives up after 60 s of wall time, then checks the condition once
     * more so the failure carries the message in what.
     */
    private fun waitUntil(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!condition() && System.currentTimeMillis() < end) idle()
        assertTrue(what, condition())
    }

    /** A returning user whose socket is open, on the settings tab. */
    private fun openSettingsTab(beforeTab: () -> Unit = {}) {
        // A random deviceId gives each test its own device identity on the server, which is shared
        // by every test.
        AppPreferences.deviceId = "settings-" + UUID.randomUUID()
        AppPreferences.isNotFirstRun = true
        AppPreferences.userName = "Sara"
        AppPreferences.showLinkPopup = false
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The hook runs only after the socket is open, so it can wait for frames the server sends
        // on connect.
        waitUntil("the websocket opened") { ChatService.connected }
        beforeTab()
        activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_settings
        idle()
        // The account screen is the settings tab's start destination, which every test relies on.
        assertEquals(R.id.accountFragment, destination())
    }

    private fun nav() = activity.findNavController(R.id.nav_host_fragment)

    private fun destination() = nav().currentDestination?.id

    /**
     * The nav host's last child fragment is whatever screen or dialog destination was shown most
     * recently; last() throws if there is none.
     */
    private fun fragment(): Fragment =
        activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.fragments.last()

    /** Lets background work and the main looper run, with the looper's clock moving on (animations, delayed posts). */
    private fun idle() {
        settle(200)
        // idleFor moves the paused main looper's clock 500 ms ahead and runs delayed posts and
        // animation frames that fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    }

    /**
     * The default root is evaluated at each call, so it is the screen shown at that moment; pass a
     * root to reach a dialog or an earlier screen.
     */
    private fun tap(id: Int, root: View = fragment().requireView()) {
        root.findViewById<View>(id).performClick()
        idle()
    }

    private fun answerLatestDialog(button: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        idle()
    }

    /** An image the user picks in the system picker, as a file the content resolver opens. */
    private fun pickedImage(): Uri {
        // The file goes in the app's cache dir so the app can open it through a file Uri.
        val file = File.createTempFile("picked", ".png", activity.cacheDir)
        // An 8x8 bitmap written as PNG gives a small real image; PNG is lossless, so the quality
        // argument has no effect.
        file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }

    /** Answers the picker the screen just started (after its read permission is granted) with the image. */
    private fun answerPicker(image: Uri) {
        // nextStartedActivityForResult takes the pending request off the queue; it must be the
        // chooser the screen launched.
        val chooser = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.action)
        // receiveResult delivers RESULT_OK with the image Uri to the request that started the
        // chooser, as the picker would.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(image))
        idle()
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun settingsTabShowsTheAccountOfAnUnpaidUser() {
        openSettingsTab()
        val root = activity.window.decorView
        // NATIVE graphics mode lets the screenshot hold real pixels; its path is printed for
        // manual inspection.
        println("Screenshot: " + screenshot(root, "settings").absolutePath)
        val shown = texts(root)
        // The failure message lists every text on screen, to show what was rendered instead.
        assertTrue(shown.toString(), shown.containsAll(listOf("Sara", activity.getString(R.string.delete_account))))
        // An unpaid user sees no premium badge.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.premium_active).visibility)
    }

    @Test
    fun linkAccountOpensTheGoogleConnectPopup() {
        openSettingsTab()
        tap(R.id.linkAccount)
        assertEquals(R.id.googleConnectFragment, destination())
        // Opening the link popup clears the link reminder dot.
        assertFalse(AppPreferences.showLinkDot)
    }

    @Test
    fun deleteAccountClearsEverythingAndReturnsToWelcome() {
        openSettingsTab {
            // This waits for the connect-time status (its monitoring window is 300000 ms), so it
            // has been stored before the account is deleted.
            waitUntil("the server's status arrived") { AppPreferences.monitoringWindow == 300_000L }
        }
        val account = fragment() as AccountFragment
        // A chat row is put into Room directly, so the clear after deletion can be seen.
        account.fadFedDatabase.chatDao().insertChats(listOf(Chat(udid = "peer", id = "c1", createdAt = 1)))
        // deviceId and diamonds are recorded here and must be the same after deletion.
        val kept = listOf(AppPreferences.deviceId, AppPreferences.diamonds)
        tap(R.id.removeAccount)
        answerLatestDialog(DialogInterface.BUTTON_POSITIVE)
        // Navigation to welcome happens only in deleteUser's success callback.
        waitUntil("back on the welcome screen") { destination() == R.id.welcomeFragment }
        // Room is cleared off the main thread, so the check polls even after navigation has
        // finished.
        waitUntil("Room was cleared") { account.fadFedDatabase.chatDao().getChatsSync().isEmpty() }
        assertNull(AppPreferences.userName)
        assertEquals(kept, listOf(AppPreferences.deviceId, AppPreferences.diamonds))
    }

    @Test
    fun peekingAtOnlineStatusSendsAnUnpaidUserToThePaywall() {
        openSettingsTab()
        tap(R.id.lastSeenSwitch)
        // An unpaid tap locks the switch and asks, through a dialog, whether to go premium.
        assertTrue(AppPreferences.lastSeenLocked)
        answerLatestDialog(DialogInterface.BUTTON_POSITIVE)
        assertEquals(R.id.premiumFragment, destination())
        // The paywall is opened with peek_online set to true, and the preference itself stays off.
        assertEquals(true, nav().currentBackStackEntry?.arguments?.getBoolean("peek_online"))
        assertFalse(AppPreferences.peekOnlineStatus)
    }

    @Test
    fun profileNameIsCheckedThenSavedWithTheCountry() {
        openSettingsTab()
        tap(R.id.profileCard)
        assertEquals(R.id.profileFragment, destination())
        val profile = fragment().requireView()
        val name = profile.findViewById<EditText>(R.id.name)
        val error = profile.findViewById<TextView>(R.id.nameError)
        // "ab" has two characters, one short of the minimum of three, so saving shows the error
        // and stays on the profile.
        name.setText("ab")
        tap(R.id.save)
        assertEquals(activity.getString(R.string.must_not_be_less_than_3_characters), error.text.toString())
        assertEquals(R.id.profileFragment, destination())

        tap(R.id.change)
        val picker = fragment().requireView().findViewById<RecyclerView>(R.id.countriesRecyclerView)
        val countries = activity.resources.getStringArray(R.array.countries)
        // The picker's rows follow the countries array, so the array index of "EG" is its adapter
        // position; if it were absent, findViewHolder would get -1 and the !! would throw.
        val egypt = countries.indexOf("EG")
        // Scrolling first makes sure the row is bound before its holder is looked up.
        picker.scrollToPosition(egypt)
        idle()
        picker.findViewHolderForAdapterPosition(egypt)!!.itemView.performClick()
        idle()
        name.setText("Mona")
        // The profile view captured earlier is passed as root, so save is found on the profile
        // even if the shown fragment has changed.
        tap(R.id.save, profile)
        // The return to the account screen only happens once the server has accepted the save, so
        // it is polled.
        waitUntil("the server accepted the profile") { destination() == R.id.accountFragment }
        assertEquals(listOf("Mona", "EG"), listOf(AppPreferences.userName, AppPreferences.country))
    }

    @Test
    fun profilePhotoIsCheckedAndUploaded() {
        openSettingsTab()
        tap(R.id.profileCard)
        // The read permission is granted before the tap, so the screen goes straight to the
        // picker.
        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        tap(R.id.editProfilePicture)
        // changePicture sits in the dialog that editProfilePicture opened, so that dialog's decor
        // view is the root.
        tap(R.id.changePicture, ShadowDialog.getLatestDialog().window!!.decorView)
        answerPicker(pickedImage())
        waitUntil("the uploaded picture became the user's") { AppPreferences.image != null }
        // The stored image must be a URL under the test server's media path, which shows the
        // upload reached it.
        assertTrue(AppPreferences.image!!, AppPreferences.image!!.startsWith(server.url() + "/media/"))
    }

    @Test
    fun aFlaggedPictureIsShownInTheNsfwDialog() {
        openSettingsTab()
        tap(R.id.profileCard)
        val image = pickedImage().path
        // The NSFW detector stand-in passes every image, so the dialog is opened the way
        // ProfileFragment opens it for a flagged one.
        nav().showNsfwDialog(image)
        idle()
        assertEquals(R.id.nsfwFragment, destination())
        // The dialog gets the image path as its "image" argument.
        assertEquals(image, nav().currentBackStackEntry?.arguments?.getString("image"))
        tap(R.id.accept)
        // Accepting closes the dialog and leaves the user on the profile.
        assertEquals(R.id.profileFragment, destination())
    }

    @Test
    fun chatBackgroundIsPickedAndSaved() {
        openSettingsTab()
        tap(R.id.bgChange)
        assertEquals(R.id.backgroundFragment, destination())
        // As with the profile photo, permission is granted before the card is tapped, so the
        // picker opens at once.
        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        tap(R.id.changeBgCard)
        val image = pickedImage()
        answerPicker(image)
        tap(R.id.save)
        assertEquals(R.id.accountFragment, destination())
        val saved = File(AppPreferences.background!!)
        // Saving stores a path to a new file, not the picked file itself.
        assertTrue("a copy of the picked image is kept", saved.exists() && saved.path != image.path)
    }

    @Test
    fun notificationTogglesAreStored() {
        openSettingsTab()
        tap(R.id.notifications)
        assertEquals(R.id.notificationsFragment, destination())
        tap(R.id.notifications_in_app)
        // Turning off in-app notifications stores false at once.
        assertEquals(false, AppPreferences.notifIn)
    }

    @Test
    fun blockedNotificationsAskToEnableThemOrLeave() {
        openSettingsTab()
        // With the system's notifications off, the screen opens with a dialog; the negative answer
        // leaves for the account screen.
        shadowOf(activity.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        tap(R.id.notifications)
        assertEquals(R.id.notificationsFragment, destination())
        answerLatestDialog(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(R.id.accountFragment, destination())
    }

    @Test
    fun premiumSettingsForAPaidUser() {
        openSettingsTab {
            // The status frame on connect says unpaid; premium then arrives as ChatService's
            // status handler stores it.
            waitUntil("the server's status arrived") { AppPreferences.monitoringWindow == 300_000L }
            assertFalse(AppPreferences.premium)
        }
        tap(R.id.premiumSettings)
        // An unpaid user tapping premium settings is sent to the paywall.
        assertEquals(R.id.premiumFragment, destination())
        nav().popBackStack()
        idle()

        // Premium is written straight into the preferences here.
        AppPreferences.premium = true
        AppPreferences.subscriptionType = "fadfed_1_month"
        // The expiry is ten days plus one hour away (867600000 ms), so time spent in the test
        // can't pull it below ten days.
        AppPreferences.premiumExpiry = System.currentTimeMillis() + 10 * 86_400_000L + 3_600_000L
        val tabs = activity.findViewById<BottomNavigationView>(R.id.nav_view)
        // Switching away and back rebuilds the account screen, so it reads the new premium
        // preferences.
        tabs.selectedItemId = R.id.navigation_conversations
        idle()
        tabs.selectedItemId = R.id.navigation_settings
        idle()
        assertEquals("the badge shows", View.VISIBLE, activity.findViewById<View>(R.id.premium_active).visibility)
        tap(R.id.premiumSettings)
        assertEquals(R.id.premiumSettingsFragment, destination())
        assertEquals("10", fragment().requireView().findViewById<TextView>(R.id.days_remaining).text.toString())

        tap(R.id.hide_premium)
        assertTrue(AppPreferences.hidePremium)

        tap(R.id.manage_subscription)
        // nextStartedActivity takes the intent manage_subscription started; its data is the Play
        // subscriptions page for this sku and package.
        val manage = shadowOf(activity).nextStartedActivity
        assertEquals(
            "https://play.google.com/store/account/subscriptions?sku=fadfed_1_month&package=sa.briletor.fadfedapp",
            manage.dataString
        )

        // The log is uploaded to the replacement server; the mail's Logs line links the copy it serves.
        tap(R.id.contact_vip)
        var chooser: Intent? = null
        waitUntil("the e-mail composer was offered") {
            // The chooser only starts after the log upload, so it is polled; the elvis keeps the
            // first intent, since nextStartedActivity removes each intent it returns.
            chooser = chooser ?: shadowOf(activity).nextStartedActivity
            chooser != null
        }
        // The chooser's EXTRA_INTENT is the send intent it offers.
        val mail = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, mail.action)
        // The regex takes the run of non-space characters after "Logs: " in the mail body; the !!
        // fails the test if there is no such line.
        val logUrl = Regex("Logs: (\\S+)").find(mail.getCharSequenceExtra(Intent.EXTRA_TEXT)!!)!!.groupValues[1]
        assertTrue(logUrl, logUrl.startsWith(server.url() + "/media/"))
        // Fetching the URL checks that the server serves the uploaded log, and that the log holds
        // the premium expiry written above.
        assertTrue("the log is served", URL(logUrl).readText().contains("Premium: ${AppPreferences.premiumExpiry}"))

        tap(R.id.back)
        assertEquals(R.id.accountFragment, destination())
        // hide_premium, tapped above, hides the badge on the account screen.
        assertEquals("the badge is hidden", View.GONE, activity.findViewById<View>(R.id.premium_active).visibility)
    }

    /** The FAQ, down to the answer that links restoring a purchase. */
    private fun openRestoreAnswer(): TextView {
        tap(R.id.help)
        assertEquals(R.id.faqFragment, destination())
        val categories = fragment().requireView().findViewById<RecyclerView>(R.id.categories)
        // The category at adapter position 2 and its question at position 1 lead to the restore
        // answer. Both holders must already be laid out, or the !! throws.
        val premium = categories.findViewHolderForAdapterPosition(2)!!.itemView
        // The click goes to the header indicator's grandparent, which is the view that expands the
        // category.
        premium.findViewById<View>(R.id.headerIndicator).let { (it.parent as View).parent as View }.performClick()
        idle()
        val question = premium.findViewById<RecyclerView>(R.id.questions).findViewHolderForAdapterPosition(1)!!.itemView
        question.findViewById<View>(R.id.container).performClick()
        idle()
        return question.findViewById(R.id.answer)
    }

    @Test
    fun restoringFindsNoSubscriptionForAnUnpaidUser() {
        // The billing stand-in's owned purchases are process-wide: none, as for a user who never paid.
        BillingClient.setPurchasesSucceedForTests(false)
        openSettingsTab()
        val answer = openRestoreAnswer()
        val text = answer.text as Spanned
        val link = text.getSpans(0, text.length, ClickableSpan::class.java)
            .first { text.subSequence(text.getSpanStart(it), text.getSpanEnd(it)).toString() == "استعادة الاشتراك" }
        // The span's onClick is called directly, as a tap on the linked text would.
        link.onClick(answer)
        waitUntil("restore answered") { ShadowToast.getTextOfLatestToast() == "لا يوجد لديكم اشتراك" }
    }

    @Test
    fun supportTicketIsRefusedEmptyThenSentWithTheLog() {
        openSettingsTab()
        tap(R.id.help)
        tap(R.id.supportNotHelpful)
        assertEquals(R.id.helpFragment, destination())
        // What the app's logger writes on a device; the ticket attaches a copy of it.
        File(activity.cacheDir, "fadfed.log.txt").writeText("log line\n")
        // An empty ticket is refused: the screen stays open and the server stores nothing.
        tap(R.id.send)
        assertEquals(R.id.helpFragment, destination())
        assertEquals(0, server.ticketCount())

        fragment().requireView().findViewById<EditText>(R.id.helpText).setText("The app is slow")
        tap(R.id.send)
        // The ticket count and the return to the FAQ are polled because the send is asynchronous.
        waitUntil("the server stored the ticket") { server.ticketCount() == 1 }
        waitUntil("back on the FAQ") { destination() == R.id.faqFragment }
        assertEquals(activity.getString(R.string.message_sent), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aSupportTicketTheServerNeverGetsKeepsItsTextOnTheHelpScreen() {
        openSettingsTab()
        tap(R.id.help)
        tap(R.id.supportNotHelpful)
        File(activity.cacheDir, "fadfed.log.txt").writeText("log line\n")
        val text = fragment().requireView().findViewById<EditText>(R.id.helpText)
        text.setText("The app is slow")
        // Closing the server makes the send fail. The finally block restarts it even if an
        // assertion throws, so later tests have a server.
        server.close()
        try {
            tap(R.id.send)
            waitUntil("the failure told") { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.message_not_sent) }
            assertEquals(R.id.helpFragment, destination())
            // After the failure the typed text is kept, and send is enabled again for a retry.
            assertEquals("The app is slow", text.text.toString())
            assertTrue(fragment().requireView().findViewById<View>(R.id.send).isEnabled)
        } finally {
            startServer()
        }
    }
}
