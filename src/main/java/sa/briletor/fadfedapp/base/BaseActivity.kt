/*
 * Base activity that shows an in-app banner for chat messages delivered by a local broadcast, but
 * only while the activity is in the foreground. onCreate registers a receiver for the
 * package-scoped action. The receiver reads a Chat and a content string from the extras and passes
 * them to showNotification. showNotification checks the foreground flag kept by onPause and
 * onResume, and the subclass's allowNotification, before it builds the banner. Tapping the banner
 * opens the chat fragment for that chat. The base context is wrapped in FixSamsungStuff, so
 * system-service lookups pass through it.
 */
package sa.briletor.fadfedapp.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.navigation.findNavController
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.tapadoo.alerter.Alerter
import de.hdodenhof.circleimageview.CircleImageView
import jp.wasabeef.glide.transformations.BlurTransformation
import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.data.entity.Chat
import sa.briletor.fadfedapp.ui.main.MainActivity
import timber.log.Timber

abstract class BaseActivity : AppCompatActivity() {

    /**
     * Set true in onResume and false in onPause; showNotification drops every broadcast that
     * arrives while it is false.
     */
    private var isForeground = false
    private val notificationBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null) {
                // Broadcasts without a Chat under the "chat" key are ignored; content may be null
                // and is passed on unchanged.
                val chat = intent.extras?.getSerializable("chat") as Chat?
                if (chat != null) {
                    val content = intent.extras?.getString("content")
                    showNotification(chat, content)
                }
            }
        }
    }

    override fun attachBaseContext(newBase: Context) {
        // Every getSystemService call made through this activity's base context goes through
        // FixSamsungStuff first.
        super.attachBaseContext(FixSamsungStuff(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The receiver is not exported, so other apps cannot send it broadcasts; it only handles
        // the action "<packageName>.in_app_notif".
        ContextCompat.registerReceiver(
            this,
            notificationBroadcastReceiver,
            IntentFilter("$packageName.in_app_notif"),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    override fun onPause() {
        super.onPause()
        isForeground = false
    }

    override fun onResume() {
        try {
            super.onResume()
            isForeground = true
        }
        catch (e: Exception) {
            Timber.e(e)
            isForeground = true
        }
    }

    /**
     * Subclasses decide, per chat udid (which may be null), whether a banner may appear; returning
     * false suppresses it.
     */
    abstract fun allowNotification(udid: String?) : Boolean

    private fun showNotification(chat: Chat, content: String?) {
        if (!isForeground || !allowNotification(chat.udid)) {
            return
        }
        val activity = this
        Alerter.create(this, R.layout.in_app_notification)
            .setBackgroundColorRes(R.color.transparent)
            .enableSwipeToDismiss()
            .setOnClickListener {
                Alerter.clearCurrent(activity)
                // The banner is cleared on every tap, but navigation happens only when the chat's
                // udid differs from MainActivity.ACTIVE_UDID.
                if (MainActivity.ACTIVE_UDID != chat.udid) {
                    try {
                        activity.findNavController(R.id.nav_host_fragment)
                            .navigate(R.id.chatFragment, bundleOf("chat" to chat))
                    } catch (e: IllegalArgumentException) {
                        Timber.e(e)
                    }
                }
            }
            .apply {
                layoutContainer?.findViewById<TextView>(R.id.title)?.run {
                    this.setText(chat.name)
                }

                layoutContainer?.findViewById<TextView>(R.id.content)?.run {
                    this.setText(content)
                }

                // Chats whose image is null or blank get the bundled ic_avatar drawable instead of
                // a loaded image.
                Glide.with(this@BaseActivity)
                    .load(if (chat.image.isNullOrBlank()) R.drawable.ic_avatar else chat.image)
                    .apply {
                        // blur avatars of users who are not friends yet
                        if (!chat.friends) {
                            apply(RequestOptions.bitmapTransform(BlurTransformation()))
                        }
                    }
                    .into(layoutContainer!!.findViewById<CircleImageView>(R.id.avatar)!!)
            }
            .show()
    }
}
