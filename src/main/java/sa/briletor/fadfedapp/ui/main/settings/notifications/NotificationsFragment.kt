/*
 * Runs the notification settings screen. Three switches load from AppPreferences, and every change
 * is written straight back by their checked-change listeners, whether the user taps the switch or
 * its row. When the view is created and the system reports notifications as disabled for the app,
 * a dialog offers to open the app's system settings page or to leave the screen. While the view is
 * built, the bottom navigation bar is hidden and a screen view is logged to Firebase Analytics.
 */
package sa.briletor.fadfedapp.ui.main.settings.notifications

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.widget.SwitchCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.analytics.FirebaseAnalytics
import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.utils.AppPreferences
import timber.log.Timber

class NotificationsFragment : Fragment() {

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        FirebaseAnalytics.getInstance(requireContext()).logEvent(
            FirebaseAnalytics.Event.SCREEN_VIEW,
            bundleOf(
                FirebaseAnalytics.Param.SCREEN_NAME to this::class.simpleName,
                FirebaseAnalytics.Param.SCREEN_CLASS to this::class.simpleName
            )
        )
        (activity?.findViewById(R.id.nav_view) as BottomNavigationView?)?.visibility = View.GONE

        val view = inflater.inflate(R.layout.fragment_notifications, container, false)

        view.findViewById<Button>(R.id.back).setOnClickListener {
            // findNavController throws when the fragment is not inside a navigation host, so the
            // catch logs the error and the back button cannot crash the screen.
            try {
                this.findNavController().navigateUp()
            } catch (e: Exception) {
                Timber.e(e)
            }
        }

        val inAppSwitch = view.findViewById<SwitchCompat>(R.id.notifications_in_app_switch)
        val outAppSwitch = view.findViewById<SwitchCompat>(R.id.notifications_out_app_switch)
        val anonSwitch = view.findViewById<SwitchCompat>(R.id.notifications_anon_switch)

        // A preference that was never stored reads as null and counts as enabled. The checked
        // states are set before the listeners below are attached, so this first load does not
        // write back into AppPreferences.
        inAppSwitch.isChecked = AppPreferences.notifIn ?: true
        outAppSwitch.isChecked = AppPreferences.notifOut ?: true
        anonSwitch.isChecked = AppPreferences.notifAnon ?: true

        // Tapping the row flips the switch, which fires its checked-change listener, so the new
        // value is saved as well.
        view.findViewById<LinearLayout>(R.id.notifications_in_app).setOnClickListener {
            inAppSwitch.isChecked = !inAppSwitch.isChecked
        }

        view.findViewById<LinearLayout>(R.id.notifications_out_app).setOnClickListener {
            outAppSwitch.isChecked = !outAppSwitch.isChecked
        }

        view.findViewById<LinearLayout>(R.id.notifications_anon).setOnClickListener {
            anonSwitch.isChecked = !anonSwitch.isChecked
        }

        inAppSwitch.setOnCheckedChangeListener { _, checked ->
            AppPreferences.notifIn = checked
        }

        outAppSwitch.setOnCheckedChangeListener { _, checked ->
            AppPreferences.notifOut = checked
        }

        anonSwitch.setOnCheckedChangeListener { _, checked ->
            AppPreferences.notifAnon = checked
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        context?.let { context ->
            if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                with(MaterialAlertDialogBuilder(context)) {
                    setMessage(R.string.enable_notifications_message)
                    setPositiveButton(R.string.enable) { dialog, _ ->
                        val intent = Intent(ACTION_APPLICATION_DETAILS_SETTINGS)
                        val uri = Uri.fromParts("package", context.packageName, null)
                        intent.data = uri

                        startActivity(intent)
                        dialog.dismiss()
                    }
                    // Declining closes the dialog and leaves the screen, using the same guarded
                    // navigateUp as the back button.
                    setNegativeButton(R.string.ignore) { dialog, _ ->
                        dialog.dismiss()
                        try {
                            this@NotificationsFragment.findNavController().navigateUp()
                        } catch (e: Exception) {
                            Timber.e(e)
                        }
                    }
                    show()
                }
            }
        }
    }
}
