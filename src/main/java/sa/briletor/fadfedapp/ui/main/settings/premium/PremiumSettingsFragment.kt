/*
 * Runs the premium settings screen and its three actions. A switch stores hidePremium and sends
 * the matching visibility to the server through the injected presenter. One row opens the store's
 * subscription management page, and another contacts support by email. The contact flow first
 * uploads the cached log file on a background thread, then puts device details and the returned
 * log link into an email body and passes it to a chooser. The presenter is injected and attached
 * in onCreate, which runs before onCreateView, so the switch listener can use it.
 */
package sa.briletor.fadfedapp.ui.main.settings.premium

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.fragment.findNavController
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.google.gson.JsonParser
import java.io.File
import java.util.Date
import javax.inject.Inject
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import sa.briletor.fadfedapp.FadFedApplication
import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.base.BaseView
import sa.briletor.fadfedapp.domain.Ticket
import sa.briletor.fadfedapp.utils.AppPreferences
import sa.briletor.fadfedapp.utils.androidVersionDescription
import sa.briletor.fadfedapp.utils.getDeviceId
import sa.briletor.fadfedapp.utils.getRemainingDays
import sa.briletor.fadfedapp.utils.getSessionId
import sa.briletor.fadfedapp.utils.makeAuth
import timber.log.Timber

class PremiumSettingsFragment : Fragment(), BaseView {

    /**
     * fadFedComponent.inject fills this in onCreate. As a lateinit property, reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var presenter: PremiumSettingsPresenter

    override fun getLifeCycleOwner(): LifecycleOwner = this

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

        val view = inflater.inflate(R.layout.fragment_premium_settings, container, false)

        view.findViewById<Button>(R.id.back).setOnClickListener {
            try {
                this.findNavController().navigateUp()
            } catch (e: Exception) {
                Timber.e(e)
            }
        }

        // Package info and the active network are read when the row is tapped, before the upload
        // starts, so the ticket reflects that moment.
        view.findViewById<LinearLayout>(R.id.contact_vip).setOnClickListener {
            val packageInfo = requireContext().packageManager.getPackageInfo(requireContext().packageName, 0)
            val cm = requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            val activeNetwork: NetworkInfo? = cm!!.activeNetworkInfo
            // Runs on the UI thread after uploadLog finishes. logUrl is an empty string when the
            // upload or parsing failed, and the email is still composed.
            uploadLog { logUrl ->
                hideLoading()
                val ticket = Ticket(
                        packageInfo.versionName,
                        Date().toString(),
                        getDeviceId(),
                        "${Build.MANUFACTURER} ${Build.MODEL}",
                        "",
                        logUrl,
                        "",
                        activeNetwork.toString(),
                        androidVersionDescription(),
                        getDeviceId()
                )
                // The leading line breaks push the details below empty space at the top of the
                // body. After them come the DeviceId, version, device, OS, log link and network
                // lines.
                val ticketHtml =
                        "<br/><br/>" +
                                "<br/><br/>" +
                                "<br/><br/>" +
                                "______________________<br/>👇الرجاء عدم حذف هذا الجزء  👇<br/>" +
                                "DeviceId: ${getDeviceId()}<br/>" +
                                "APP_VESION: ${ticket.appVersion}<br/>" +
                                "Device: ${ticket.deviceInfo}<br/>" +
                                "OS: ${ticket.OS}<br/>" +
                                "Logs: $logUrl<br/>" +
                                "network: ${ticket.networkInfo}<br/>"

                // The mailto: selector limits the ACTION_SEND intent to apps that accept email.
                // The extras still carry the recipient, subject and body.
                val selectorIntent = Intent(Intent.ACTION_SENDTO).apply { data = Uri.parse("mailto:") }
                val intent = Intent(Intent.ACTION_SEND)
                        .putExtra(Intent.EXTRA_EMAIL, arrayOf(requireContext().getString(R.string.contact_email)))
                        .putExtra(Intent.EXTRA_SUBJECT, "")
                        .putExtra(Intent.EXTRA_TEXT, Html.fromHtml(ticketHtml))
                        .apply { selector = selectorIntent }
                requireContext().startActivity(Intent.createChooser(intent, "اختر تطبيق الرسائل..."))
            }
        }

        val hidePremiumSwitch = view.findViewById<SwitchCompat>(R.id.hide_premium_switch)

        hidePremiumSwitch.isChecked = AppPreferences.hidePremium

        // When the switch is checked, hidePremium is stored as true and the presenter receives
        // false; unchecking does the reverse.
        hidePremiumSwitch.setOnCheckedChangeListener { _, showPremium ->
            AppPreferences.hidePremium = showPremium
            presenter.updatePermiumVisibility(!showPremium)
        }

        val hidePremiumLayout = view.findViewById<LinearLayout>(R.id.hide_premium)
        val manageSubscriptionLayout = view.findViewById<LinearLayout>(R.id.manage_subscription)
        val daysRemainingView = view.findViewById<TextView>(R.id.days_remaining)

        Timber.d("Premium: ${AppPreferences.premiumExpiry}")
        // With no stored expiry, the days field keeps the text the layout gives it.
        AppPreferences.premiumExpiry?.let {
            daysRemainingView.text = getRemainingDays(it).toString()
        }

        hidePremiumLayout.setOnClickListener {
            hidePremiumSwitch.isChecked = !hidePremiumSwitch.isChecked
        }

        manageSubscriptionLayout.setOnClickListener {
            try {
                // Falls back to the one-month plan id when no subscription type is stored. The id
                // and this package name go into the query of the management link.
                val subId = AppPreferences.subscriptionType ?: "fadfed_1_month"
                val packageName = requireContext().packageName
                startActivity(
                        Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(
                                        "https://play.google.com/store/account/subscriptions" +
                                                "?sku=$subId&package=$packageName"
                                )
                        )
                )
            } catch (e: ActivityNotFoundException) {
                // No installed app could open the link, so the user gets a short toast instead of
                // a crash.
                Toast.makeText(requireContext(), "Cant open manage subscription", Toast.LENGTH_SHORT).show()
                e.printStackTrace()
            }
        }

        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireActivity().application as FadFedApplication).fadFedComponent.inject(this)
        // Injection has to run first, because presenter is a lateinit field that only inject
        // fills.
        presenter.attach(this)
    }

    private fun getLog(): File {
        return File(activity?.applicationContext?.cacheDir?.absolutePath + "/fadfed.log.txt")
    }

    /**
     * Uploads the log file as a multipart PUT, in the "data" part, and passes the resulting public
     * link to onLogUploaded on the UI thread.
     */
    private fun uploadLog(onLogUploaded: (String) -> Unit) {
        val file = getLog()
        // The session id goes into the X-Session-ID header and is also combined with the device id
        // to build the Authorization value.
        val auth = makeAuth(getSessionId(), getDeviceId())
        val requestFile = RequestBody.create("text/plain".toMediaTypeOrNull(), file)

        val multipartBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("data", file.name, requestFile)
                .build()
        val request = Request.Builder()
                .url((System.getProperty("fadfed.server") ?: "https://v2.backend.example") + "/api/@vendor/datareq/media/")
                .put(multipartBody)
                .header("Authorization", auth)
                .header("X-Session-ID", getSessionId())
                .build()
        // OkHttp's execute blocks, so the call runs on AsyncTask's background executor.
        // FirebasePerfOkHttpClient wraps the call so Firebase Performance Monitoring traces the
        // request.
        AsyncTask.execute {
            val client = OkHttpClient()
            try {
                val response = FirebasePerfOkHttpClient.execute(client.newCall(request))
                // A missing publicUrl field gives an empty string. Any failure in the call or the
                // parsing is caught below and also reports an empty string.
                val logUrl = JsonParser().parse(response.body!!.string())?.asJsonObject?.get("publicUrl")?.asString ?: ""
                // If the fragment is already detached, activity is null and the callback never
                // runs.
                activity?.runOnUiThread { onLogUploaded(logUrl) }
            } catch (e: Exception) {
                e.printStackTrace()
                activity?.runOnUiThread { onLogUploaded("") }
            }
        }
    }

    /**
     * The loading and error hooks from BaseView do nothing on this screen.
     */
    override fun showLoading() {}

    override fun hideLoading() {}

    override fun showError(message: String) {}
}
