/*
 * Exercises the older settings screens under Robolectric against the test server that ChatTestBase
 * provides: notification toggles, the profile photo viewer, the contact form, the name and photo
 * in FadfedSettingActivity, and the chat background picker. Screens are built from their activity
 * class and driven with performClick and setText, and settle gives background work time before
 * each assertion. Gallery picks are answered by PickedImages, registered under the "media"
 * authority, which turns a picked content URI into a cache-dir file path. Profile changes are
 * checked end to end: a peer socket is matched with this device, and the "@user" sync frame it
 * receives is read.
 */
package sa.briletor.fadfedapp.settings

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import java.io.File
import okhttp3.OkHttpClient
import okhttp3.Request
import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Shadows.shadowOf
import sa.briletor.fadfedapp.chat.ChatActivity
import sa.briletor.fadfedapp.data.source.DatabaseRepository
import sa.briletor.fadfedapp.data.source.model.ContactData
import sa.briletor.fadfedapp.data.source.model.SocketMessageOutgoing
import sa.briletor.fadfedapp.settings.background_image.BackgroundChangeActivity
import ui.setting.FadfedSettingActivity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.Switch
import androidx.appcompat.app.AlertDialog
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import sa.briletor.fadfedapp.ChatTestBase
import sa.briletor.fadfedapp.EventsPosted
import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.StartProgram.Companion.settle
import sa.briletor.fadfedapp.data.source.events.SocketUIEvents
import sa.briletor.fadfedapp.util.GeneralUtils
import socket.SocketManager
import ui.contact.ContactActivity

/** The old generation's settings screens, each opened by the intent that names it. */
@RunWith(RobolectricTestRunner::class)
class OldSettingsScreensTest : ChatTestBase() {

    @After
    fun closeOldSocket() {
        // Stops the socket that SocketManager.get() opened during a test, so it does not carry
        // over into the next one.
        SocketManager.get().stopSocket()
    }

    @Test
    fun serverNotificationsRowTurnsTheSettingOffAndTellsTheSocket() {
        // Recording starts before the screen exists so the click's event is caught; it stops in
        // finally, so a failed assertion leaves no recorder behind.
        val told = EventsPosted(SocketUIEvents.ToggleServerNotification::class.java)
        try {
            val activity = Robolectric.buildActivity(NotificationSetting::class.java).setup().get()
            val serverSwitch = activity.findViewById<Switch>(R.id.serverNotificationsSwitch)
            // In fresh preferences the server setting starts on.
            assertTrue(serverSwitch.isChecked)

            activity.findViewById<View>(R.id.serverNotificationsLayout).performClick()
            settle(200)
            assertFalse(serverSwitch.isChecked)
            assertFalse(GeneralUtils.isServerNotificationEnabled(activity))
            // The single click must post exactly one event, carrying false.
            assertEquals(listOf(false), told.list().map { it.isEnabled })
            // The background row saves its own setting only.
            activity.findViewById<View>(R.id.backgroundNotificationLayout).performClick()
            assertFalse(GeneralUtils.isBackgroundNotificationEnabled(activity))
            assertTrue(GeneralUtils.isForegroundNotificationEnabled(activity))
            // Still one event, so the background row posts nothing to the socket.
            assertEquals(listOf(false), told.list().map { it.isEnabled })
        } finally {
            told.stop()
        }
    }

    @Test
    fun profilePhotoViewerLoadsTheGivenLinkAndNothingWithoutOne() {
        // Deleting the default Realm removes any stored profile, so the no-link case has no photo
        // to fall back on.
        Realm.deleteRealm(Realm.getDefaultConfiguration())
        val app = RuntimeEnvironment.getApplication()
        // No link and no stored photo of this device's user: the view keeps its empty default.
        val empty = Robolectric.buildActivity(ProfileScreenActivity::class.java, Intent(app, ProfileScreenActivity::class.java)).setup().get()
        assertNull(empty.findViewById<ImageView>(R.id.profileImage).drawable)

        // The link points at the test server; the drawable is checked after a 300 ms settle, so
        // the load must finish within it.
        val intent = Intent(app, ProfileScreenActivity::class.java).putExtra(ProfileScreenActivity.IMAGE_LINK, server.url() + "/photo.jpg")
        val activity = Robolectric.buildActivity(ProfileScreenActivity::class.java, intent).setup().get()
        settle(300)
        assertNotNull(activity.findViewById<ImageView>(R.id.profileImage).drawable)
    }

    @Test
    fun contactFormIsStoredAsATicketAndThanked() {
        val activity = Robolectric.buildActivity(ContactActivity::class.java).setup().get()
        val message = activity.findViewById<EditText>(R.id.formMessage)
        val email = activity.findViewById<EditText>(R.id.formEmail)
        // Both fields empty: nothing is sent.
        activity.findViewById<View>(R.id.submitButton).performClick()
        settle(200)
        // No dialog at all, so the empty form raised neither the thanks nor any other dialog.
        assertEquals(null, ShadowDialog.getLatestDialog())

        message.setText("The app closes when I record")
        email.setText("user@mail.example")
        activity.findViewById<View>(R.id.submitButton).performClick()
        settle(300)
        // The shown dialog and the emptied fields are the visible results of a submission that
        // went through.
        val thanks = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(thanks.isShowing)
        assertEquals("", message.text.toString())
        assertEquals("", email.text.toString())
    }

    @Test
    fun settingsShowTheNameTheServerSendsBack() {
        Realm.deleteRealm(Realm.getDefaultConfiguration())
        val app = RuntimeEnvironment.getApplication()
        // The old onboarding names the user; the server's "@profile" answer is stored for the settings.
        SocketManager.get().sendSocketMessage(SocketMessageOutgoing.setProfile("Maha", null))
        waitUntil("the stored profile") { DatabaseRepository.getInstance().getUserDataByUdid(GeneralUtils.getUniqueID(app))?.userName == "Maha" }
        val activity = Robolectric.buildActivity(FadfedSettingActivity::class.java).setup().get()
        settle(200)
        assertEquals("Maha", activity.findViewById<EditText>(R.id.userName).text.toString())
    }

    @Test
    fun settingsShowTheStoredNameAndAChangedOneReachesTheServer() {
        Realm.deleteRealm(Realm.getDefaultConfiguration())
        val app = RuntimeEnvironment.getApplication()
        // Stores a profile record under this device's udid directly, without the server, so the
        // screen has a name to show.
        DatabaseRepository.getInstance().updateUserProfile(ContactData.Builder()
            .udid(GeneralUtils.getUniqueID(app)).userName("Sara").contactType(ContactData.TYPE_PROFILE).build())
        // The old generation's socket, as its start opens it.
        SocketManager.get()
        val activity = Robolectric.buildActivity(FadfedSettingActivity::class.java).setup().get()
        settle(200)
        val name = activity.findViewById<EditText>(R.id.userName)
        val done = activity.findViewById<View>(R.id.doneIcon)
        assertEquals("Sara", name.text.toString())
        // Done stays hidden while the name is unchanged.
        assertEquals(View.INVISIBLE, done.visibility)

        // A two-letter name shows the character-limit hint, and a five-letter one hides it and
        // reveals done, so the accepted minimum lies between those lengths.
        name.setText("Sa")
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.charLimit_tv).visibility)
        name.setText("Sarah")
        assertEquals(View.GONE, activity.findViewById<View>(R.id.charLimit_tv).visibility)
        assertEquals(View.VISIBLE, done.visibility)
        done.performClick()
        settle(200)

        // A chat partner now sees the new name.
        SocketManager.get().sendSocketMessage(SocketMessageOutgoing.matchUser("R"))
        // A second user asks for the same "R" match, so the server pairs it with this device and
        // sends it this device's profile as a sync frame for the "@user" dataset.
        val peer = peer("Lina")
        peer.send("match", """{"algo":"R"}""")
        val profile = peer.next("sync") { it["data"].asJsonObject["dataset"].asString == "@user" }
        assertEquals("Sarah", profile["data"].asJsonObject["data"].asJsonObject["name"].asString)

        activity.findViewById<View>(R.id.contactFormButton).performClick()
        // The started intent is read from Robolectric's queue of activities the screen started.
        assertEquals(ContactActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    /** The gallery: a picked image's file path, as MediaStore gives it. */
    class PickedImages : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?) =
            MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { addRow(arrayOf(File(context!!.cacheDir, "${uri.lastPathSegment}.jpg").path)) }
        /**
         * Only query is used by the tests; the other operations report nothing.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    @Test
    fun chatBackgroundPickedFromTheGalleryIsSavedOnDoneAndResetClearsIt() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Registers PickedImages for the "media" authority, so the picked URI below resolves
        // through it.
        Robolectric.setupContentProvider(PickedImages::class.java, "media")
        val activity = Robolectric.buildActivity(BackgroundChangeActivity::class.java).setup().get()
        // Two sample messages, one of each side, over the background.
        assertEquals(2, activity.findViewById<RecyclerView>(R.id.listview).adapter!!.itemCount)
        // No saved background yet, so reset is hidden.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.resetBgButton).visibility)

        activity.findViewById<View>(R.id.changeBgButton).performClick()
        // The pick is taken from the started-for-result queue and answered with a URI whose last
        // segment, 7, becomes 7.jpg through PickedImages.
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ChatActivity.REQUEST_GET_PHOTO, pick.requestCode)
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/external/images/media/7")))
        activity.findViewById<View>(R.id.doneIcon).performClick()
        // The saved value is the file path from the provider, not the content URI.
        assertEquals(File(app.cacheDir, "7.jpg").path, GeneralUtils.getBackgroundImage(app))
        assertTrue(activity.isFinishing)

        // Opened again and closed with Done without a pick: the saved background stays.
        Robolectric.buildActivity(BackgroundChangeActivity::class.java).setup().get().findViewById<View>(R.id.doneIcon).performClick()
        assertEquals(File(app.cacheDir, "7.jpg").path, GeneralUtils.getBackgroundImage(app))

        // Opened again: the saved background can be reset at once.
        val again = Robolectric.buildActivity(BackgroundChangeActivity::class.java).setup().get()
        val reset = again.findViewById<View>(R.id.resetBgButton)
        assertEquals(View.VISIBLE, reset.visibility)
        reset.performClick()
        // Reset sets the saved path back to null and hides its own button.
        assertNull(GeneralUtils.getBackgroundImage(app))
        assertEquals(View.GONE, reset.visibility)
    }

    @Test
    fun profilePhotoIsCroppedUploadedToTheServerAndSavedWithTheProfile() {
        Realm.deleteRealm(Realm.getDefaultConfiguration())
        val app = RuntimeEnvironment.getApplication()
        DatabaseRepository.getInstance().updateUserProfile(ContactData.Builder()
            .udid(GeneralUtils.getUniqueID(app)).userName("Sara").contactType(ContactData.TYPE_PROFILE).build())
        SocketManager.get()
        // Writes a 60 by 40 red PNG at the path PickedImages gives for id 7, so the crop view
        // loads a real bitmap.
        File(app.cacheDir, "7.jpg").outputStream().use {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        Robolectric.setupContentProvider(PickedImages::class.java, "media")
        val activity = Robolectric.buildActivity(FadfedSettingActivity::class.java).setup().get()

        activity.findViewById<View>(R.id.cameraFabIcon).performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/external/images/media/7")))
        // A successful pick opens the crop layout instead of saving at once.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.cropViewLayout).visibility)
        // Cropped and compressed, then put into the upload slot the server gives.
        activity.findViewById<View>(R.id.cropBtn).performClick()
        val done = activity.findViewById<View>(R.id.doneIcon)
        // The upload runs in the background; waitUntil polls until done is shown and the progress
        // view is gone.
        waitUntil("the photo uploaded") { done.visibility == View.VISIBLE && activity.findViewById<View>(R.id.imageProgress).visibility == View.GONE }
        done.performClick()
        settle(200)

        // A chat partner sees the profile with the uploaded photo, which the server serves.
        SocketManager.get().sendSocketMessage(SocketMessageOutgoing.matchUser("R"))
        val peer = peer("Lina")
        peer.send("match", """{"algo":"R"}""")
        // This is the same pairing as in the name test: the peer reads the profile frame the
        // server sends for this device.
        val profile = peer.next("sync") { it["data"].asJsonObject["dataset"].asString == "@user" }["data"].asJsonObject["data"].asJsonObject
        assertEquals("Sara", profile["name"].asString)
        val bytes = OkHttpClient().newCall(Request.Builder().url(profile["image"].asString).build()).execute().body!!.bytes()
        // The photo is fetched from the URL in the profile; a width of 512 pixels, against the
        // 60-pixel source, shows that the served file is the cropped and scaled result, not the
        // picked file.
        assertEquals(512, BitmapFactory.decodeByteArray(bytes, 0, bytes.size).width)
    }
}
