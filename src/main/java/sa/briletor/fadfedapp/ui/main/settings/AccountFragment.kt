/*
 * Builds the account settings screen. It shows the user's name and picture, a last-seen privacy
 * toggle with an online/offline indicator and a night-mode switch. It also offers account deletion
 * and rows that open other settings screens. Most state is read from and written back to
 * AppPreferences, and privacy changes and the account reset also go to the server through the
 * injected web socket service. Three local broadcast receivers, registered in onCreate and removed
 * in onDestroy, update parts of the view when another screen reports a linked account, a confirmed
 * gender or a new image. Connection status comes from one Rx subscription held in subs, which is
 * replaced on every resume and cleared when the view is destroyed.
 */
package sa.briletor.fadfedapp.ui.main.settings

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatDelegate
import androidx.cardview.widget.CardView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.fragment.findNavController

import com.bumptech.glide.Glide
import com.facebook.AccessToken
import com.facebook.login.LoginManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.firebase.analytics.FirebaseAnalytics
import com.tinder.scarlet.Lifecycle
import com.tinder.scarlet.WebSocket
import com.tinder.scarlet.lifecycle.LifecycleRegistry

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import sa.briletor.fadfedapp.FadFedApplication
import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.api.FadFedApiService
import sa.briletor.fadfedapp.api.FadFedWebSocketService
import sa.briletor.fadfedapp.data.FadFedDatabase
import sa.briletor.fadfedapp.domain.ProfileRequest
import sa.briletor.fadfedapp.domain.ResetUserRequest
import sa.briletor.fadfedapp.domain.SettingsRequest
import sa.briletor.fadfedapp.service.ChatService
import sa.briletor.fadfedapp.utils.AppPreferences
import sa.briletor.fadfedapp.utils.getCurrentTime
import sa.briletor.fadfedapp.utils.lastSeenString
import sa.briletor.fadfedapp.utils.showPremiumDialog

import timber.log.Timber

class AccountFragment : Fragment() {

    /**
     * Set by the component injection in onCreateView, before watchConnectionStatus or any click
     * handler runs. These are lateinit, so reading one before that call throws.
     */
    @Inject
    lateinit var fadFedApiService: FadFedApiService

    @Inject
    lateinit var fadFedDatabase: FadFedDatabase

    @Inject
    lateinit var lifecycleRegistry: LifecycleRegistry

    @Inject
    lateinit var webSocketService: FadFedWebSocketService

    /**
     * Stays registered for the "account_linked" action for the whole fragment lifetime, so it can
     * fire while no view exists. The safe call on view turns it into a no-op then.
     */
    private val accountLinkedBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            view?.findViewById<RelativeLayout>(R.id.linkAccount)?.visibility = View.GONE
        }
    }

    /**
     * Hides the gender confirmation row when "gender_confirmed" arrives. Like the other receivers,
     * it does nothing while the view is gone.
     */
    private val genderConfirmedBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            view?.findViewById<RelativeLayout>(R.id.genderConfirm)?.visibility = View.GONE
        }
    }

    /**
     * Runs setupProfilePicture again on "image_changed". Glide then reloads AppPreferences.image,
     * and the premium ring state is checked again.
     */
    private val imageChangedBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            view?.let { setupProfilePicture(it) }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Logs a screen view that uses the class simple name as both screen name and screen class.
        // The dependency injection right after this must run before any injected field below is
        // used.
        FirebaseAnalytics.getInstance(requireContext())
            .logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundleOf(
                FirebaseAnalytics.Param.SCREEN_NAME to this::class.simpleName,
                FirebaseAnalytics.Param.SCREEN_CLASS to this::class.simpleName
            )
        )

        (activity?.application as FadFedApplication).fadFedComponent.inject(this)

        // The bottom navigation bar belongs to the activity and another screen may have hidden it,
        // so it is shown again here.
        activity?.findViewById<BottomNavigationView>(R.id.nav_view)?.visibility = View.VISIBLE

        val root = inflater.inflate(R.layout.fragment_account, container, false)

        val userName = root.findViewById<TextView>(R.id.userName)
        // Falls back to a fixed placeholder name when no user name is stored.
        userName.text = AppPreferences.userName ?: "مجهول"

        root.findViewById<RelativeLayout>(R.id.removeAccount).run {
            setOnClickListener {
                // Deletion proceeds only after the user confirms. The server call runs on the IO
                // scheduler, and all local cleanup runs on the main thread only when that call
                // succeeds. A failure is only logged, and nothing local is reset.
                MaterialAlertDialogBuilder(requireContext())
                    .setTitle(R.string.delete_account)
                    .setMessage(R.string.are_you_sure)
                    .setPositiveButton(R.string.yes) { dialogInterface, _ ->
                        fadFedApiService.deleteUser()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                Timber.d(it.toString())
                                // The reset request goes out over the socket before the socket
                                // lifecycle is stopped further down.
                                webSocketService.sendResetRequest(ResetUserRequest())
                                // Room refuses clearAllTables on the main thread, so it runs on
                                // the computation scheduler. Nothing waits for its result, so
                                // navigation can happen before the tables are empty.
                                Completable.fromAction {
                                    fadFedDatabase.clearAllTables()
                                }
                                    .subscribeOn(Schedulers.computation())
                                    .subscribe()
                                // diamonds and deviceId are saved before clear() and written back
                                // after it. They survive account deletion, while every other
                                // preference is reset.
                                val diamonds = AppPreferences.diamonds
                                val deviceId = AppPreferences.deviceId
                                AppPreferences.clear()
                                AppPreferences.deviceId = deviceId
                                AppPreferences.diamonds = diamonds
                                // setup runs again with the context after the clear. If the
                                // fragment is already detached, the context is null and this step
                                // is skipped.
                                this@AccountFragment.context?.let { it1 -> AppPreferences.setup(it1) }
                                // Logs out of Facebook only when the current access token is still
                                // active.
                                if (AccessToken.isCurrentAccessTokenActive()) {
                                    LoginManager.getInstance().logOut()
                                }
                                // Pushing Stopped.AndAborted into the Scarlet lifecycle registry
                                // tells Scarlet to stop the web socket connection.
                                lifecycleRegistry.onNext(Lifecycle.State.Stopped.AndAborted)
                                try {
                                    // The welcome destination receives "delete" = true. navigate
                                    // throws when the current destination has no such action, so
                                    // the error is logged instead of crashing the app.
                                    findNavController().navigate(R.id.action_navigation_settings_to_welcomeFragment, bundleOf(
                                        "delete" to true
                                    ))
                                } catch (e: Exception) {
                                    Timber.e(e)
                                }
                                dialogInterface.dismiss()
                            },{ Timber.e(it) })
                    }.setNegativeButton(R.string.no) { dialogInterface, _ ->
                        dialogInterface.dismiss()
                    }.show()
            }
        }

        val nightMode = root.findViewById<SwitchMaterial>(R.id.nightModeSwitch)
        val lastSeenSwitch = root.findViewById<SwitchMaterial>(R.id.lastSeenSwitch)
        val lastSeenImage = root.findViewById<ImageView>(R.id.lastSeenIcon)
        val lastSeenContainer = root.findViewById<LinearLayout>(R.id.lastSeenContainer)
        val lastSeen = root.findViewById<TextView>(R.id.lastSeen)
        val getOnline = root.findViewById<TextView>(R.id.online)

        // The initial state follows lastSeenLocked. When locked, the switch is off, the online
        // label is hidden and the stored last-seen text shows only if lastSeenString returns
        // non-empty text. When unlocked, the switch is on and only the online label shows.
        if (AppPreferences.lastSeenLocked) {
            lastSeenSwitch.isChecked = false
            lastSeenImage.setImageResource(R.drawable.ic_visibility_off)
            getOnline.visibility = View.GONE
            val lastSeenText = lastSeenString(AppPreferences.lastSeen, AppPreferences.lastSeenLocked)
            if (!lastSeenText.isNullOrEmpty()) {
                lastSeen.visibility = View.VISIBLE
                lastSeen.text = lastSeenText
            } else {
                lastSeen.visibility = View.GONE
            }
        } else {
            lastSeenSwitch.isChecked = true
            lastSeenImage.setImageResource(R.drawable.ic_visibility_on)
            lastSeen.visibility = View.GONE
            getOnline.visibility = View.VISIBLE
        }

        // Taps on the whole row are forwarded to the switch, so both paths toggle it and run the
        // same listener.
        lastSeenContainer.setOnClickListener {
            lastSeenSwitch.performClick()
        }

        lastSeenSwitch.setOnClickListener {
            // The switch has already flipped when this listener runs, so isChecked holds the new
            // state. Checked means the user now shares their online status.
            if (lastSeenSwitch.isChecked) {
                AppPreferences.lastSeenLocked = false
                // The settings flag mirrors lastSeenLocked, and showOnline is its inverse.
                webSocketService.sendSettingsRequest(SettingsRequest(false))
                webSocketService.updateProfile(ProfileRequest(
                    showOnline = true
                ))
                lastSeen.visibility = View.GONE
                lastSeenImage.setImageResource(R.drawable.ic_visibility_on)
                getOnline.visibility = View.VISIBLE
            } else {
                AppPreferences.lastSeenLocked = true
                // Locking stores the current time as the last-seen value, and the label below is
                // rebuilt from it.
                AppPreferences.lastSeen = getCurrentTime()
                webSocketService.sendSettingsRequest(SettingsRequest(true))
                webSocketService.updateProfile(ProfileRequest(
                    showOnline = false
                ))

                lastSeen.visibility = View.VISIBLE
                lastSeen.text = lastSeenString(AppPreferences.lastSeen, true)
                lastSeenImage.setImageResource(R.drawable.ic_visibility_off)
                getOnline.visibility = View.GONE

                // After the user hides their own status, a dialog asks about seeing others'
                // status. Only premium users get peekOnlineStatus set to true. Other users get the
                // premium dialog, posted to the view's queue so it runs after this click callback
                // returns.
                MaterialAlertDialogBuilder(requireContext())
                    .setMessage(R.string.online_status_spy)
                    .setPositiveButton(R.string.yes) { dialogInterface, _ ->
                        if (AppPreferences.premium) {
                            AppPreferences.peekOnlineStatus = true
                        } else {
                            view?.post {
                                showPremiumDialog(findNavController(), true)
                            }
                        }
                        dialogInterface.dismiss()
                    }
                .setNegativeButton(R.string.no) { dialogInterface, _ ->
                    AppPreferences.peekOnlineStatus = false
                    dialogInterface?.dismiss()
                }.show()
            }
        }

        // A stored night preference wins. When none is stored, the switch follows the current
        // system uiMode, and an undefined night mode leaves the switch as the layout sets it.
        AppPreferences.night?.let {
            nightMode.isChecked = it
        } ?: kotlin.run {
            when (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
                Configuration.UI_MODE_NIGHT_NO -> {
                    // Night mode is not active, we're using the light theme
                    nightMode.isChecked = false
                }
                Configuration.UI_MODE_NIGHT_YES -> {
                    nightMode.isChecked = true
                }
            }
        }

        root.findViewById<RelativeLayout>(R.id.nightMode).run {
            setOnClickListener {
                nightMode.performClick()
            }
        }

        // As with the last-seen switch, isChecked already holds the new state here. The window
        // animation is set just before setDefaultNightMode, which applies the mode to the running
        // activities. The choice is also stored so it wins on the next start.
        nightMode.setOnClickListener {
            val isChecked = nightMode.isChecked
            Timber.d("isChecked called = $isChecked")
            FirebaseAnalytics.getInstance(requireContext())
                .logEvent("darkmode_changed", null)
                activity?.window?.setWindowAnimations(R.style.WindowAnimationTransition)
                if (isChecked) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                    AppPreferences.night = true
                } else {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                    AppPreferences.night = false
                }
        }

        // Premium users open the premium settings screen, and everyone else sees the premium
        // dialog instead.
        root.findViewById<RelativeLayout>(R.id.premiumSettings).run {
            setOnClickListener {
                if (AppPreferences.premium) {
                    try {
                        findNavController().navigate(R.id.action_accountFragment_to_premiumSettingsFragment)
                    } catch (e: Exception) {
                        Timber.e(e)
                    }
                } else {
                    showPremiumDialog(findNavController())
                }
            }
        }

        // The navigation calls in these row handlers are wrapped in try/catch because navigate
        // throws when the action is not valid from the current destination. In that case the error
        // is only logged and the tap does nothing.
        root.findViewById<CardView>(R.id.profileCard).run {
            setOnClickListener {
                try {
                    findNavController().navigate(R.id.action_accountFragment_to_profileFragment)
                } catch (e: Exception) {
                    Timber.e(e)
                }
            }
        }

        root.findViewById<RelativeLayout>(R.id.bgChange).run {
            setOnClickListener {
                try {
                    findNavController().navigate(R.id.action_accountFragment_to_backgroundFragment)
                } catch (e: Exception) {
                    Timber.e(e)
                }
            }
        }

        val linkAccount = root.findViewById<RelativeLayout>(R.id.linkAccount)
        val genderConfirm = root.findViewById<RelativeLayout>(R.id.genderConfirm)
        val linkDot = root.findViewById<ImageView>(R.id.redDot)
        // A stored non-blank token means the account is already linked, so the link row is hidden.
        if (!AppPreferences.token.isNullOrBlank()) {
            linkAccount.visibility = View.GONE
        }
        if (!AppPreferences.showLinkDot) {
            linkDot.visibility = View.GONE
        }
        // The gender prompt appears only after a full day since first open, because 24*60*60*1000
        // = 86,400,000 ms. Example: if firstOpenTime was ten hours ago (36,000,000 ms), the row
        // stays hidden.
        if (!AppPreferences.genderConfirmed && System.currentTimeMillis() - AppPreferences.firstOpenTime > 24 * 60 * 60 * 1000) {
            genderConfirm.visibility = View.VISIBLE
        }

        genderConfirm.setOnClickListener {
            findNavController().navigate(R.id.genderConfirmationFragment)
        }

        linkAccount.run {
            setOnClickListener {
                try {
                    // The red dot is dismissed for good as soon as the row is tapped, even if the
                    // navigation below then fails.
                    AppPreferences.showLinkDot = false
                    linkDot.visibility = View.GONE
                    findNavController().navigate(R.id.googleConnectFragment)
                } catch (e: Exception) {
                    Timber.e(e)
                }
            }
        }

        root.findViewById<RelativeLayout>(R.id.help).run {
            setOnClickListener {
                try {
                    findNavController().navigate(R.id.action_accountFragment_to_faqFragment)
                } catch (e: Exception) {
                    Timber.e(e)
                }
            }
        }

        root.findViewById<RelativeLayout>(R.id.notifications).run {
            setOnClickListener {
                try {
                    findNavController().navigate(R.id.action_accountFragment_to_notificationsFragment)
                } catch (e: Exception) {
                    Timber.e(e)
                }
            }
        }

        // Starts status watching. onResume calls it again, and the clear at its start keeps only
        // one subscription alive.
        watchConnectionStatus()

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs once the view exists. The image receiver calls it again whenever the picture
        // changes.
        setupProfilePicture(view)
    }

    /**
     * Picks one of two CircleImageViews. Premium users who have not set hidePremium get the photo
     * inside the gold ring, the premium indicator and a gold name. Everyone else gets the normal
     * photo and a silver-gray name. Glide then loads AppPreferences.image into the chosen view and
     * shows ic_avatar until the image loads or when none is stored.
     */
    private fun setupProfilePicture(root: View) {
        val goldRing = root.findViewById<RelativeLayout>(R.id.premiumUserPhotoContainer)
        val userPhoto: CircleImageView
        val userPhotoPremium = root.findViewById<CircleImageView>(R.id.userPhotoPremium)
        val userPhotoNormal = root.findViewById<CircleImageView>(R.id.userPhoto)
        val premiumIndicator = root.findViewById<TextView>(R.id.premium_active)
        val name = root.findViewById<TextView>(R.id.userName)

        if (AppPreferences.premium && !AppPreferences.hidePremium) {
            userPhoto = userPhotoPremium
            goldRing.visibility = View.VISIBLE
            premiumIndicator.visibility = View.VISIBLE
            userPhotoNormal.visibility = View.GONE
            name.setTextColor(requireContext().getColor(R.color.gold))
        } else {
            userPhoto = userPhotoNormal
            goldRing.visibility = View.GONE
            userPhotoNormal.visibility = View.VISIBLE
            premiumIndicator.visibility = View.GONE
            name.setTextColor(requireContext().getColor(R.color.silver_gray))
        }

        Glide
            .with(this)
            .load(AppPreferences.image)
            .placeholder(R.drawable.ic_avatar)
            .into(userPhoto)
    }

    /**
     * Holds the connection-status subscription. clear() disposes the held items but keeps the
     * container usable, unlike dispose(), so watchConnectionStatus can add to it again after the
     * view is recreated.
     */
    private val subs = CompositeDisposable()

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing here stops status events from touching views of a destroyed hierarchy.
        subs.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Receivers are removed in onDestroy to match their registration in onCreate. They outlive
        // view recreation but not the fragment.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(accountLinkedBroadcastReceiver)
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(genderConfirmedBroadcastReceiver)
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(imageChangedBroadcastReceiver)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(accountLinkedBroadcastReceiver, IntentFilter("account_linked"))
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(genderConfirmedBroadcastReceiver, IntentFilter("gender_confirmed"))
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(imageChangedBroadcastReceiver, IntentFilter("image_changed"))
    }

    override fun onResume() {
        super.onResume()
        watchConnectionStatus()
    }

    /**
     * First shows the current connection state from ChatService.connected, then follows live web
     * socket events. While lastSeenLocked is set, the first step leaves both labels untouched.
     */
    private fun watchConnectionStatus() {
        // Drops the previous subscription first, so repeated calls from onCreateView and onResume
        // never stack subscribers.
        subs.clear()
        val getOnline = view?.findViewById<TextView>(R.id.online)
        val offline = view?.findViewById<TextView>(R.id.offline)

        if (!AppPreferences.lastSeenLocked) {
            if (ChatService.connected) {
                offline?.visibility = View.GONE
                getOnline?.visibility = View.VISIBLE
            } else {
                offline?.visibility = View.VISIBLE
                getOnline?.visibility = View.GONE
            }
        }

        subs.add(webSocketService.onConnectionOpened()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { response ->
                if (AppPreferences.lastSeenLocked) {
                    return@subscribe
                } else {
                    if (response is WebSocket.Event.OnConnectionOpened<*>) {
                        offline?.visibility = View.GONE
                        getOnline?.visibility = View.VISIBLE
                    }
                }
                if (response is WebSocket.Event.OnConnectionFailed) {
                    offline?.visibility = View.VISIBLE
                    getOnline?.visibility = View.GONE
                }
            })
    }
}
