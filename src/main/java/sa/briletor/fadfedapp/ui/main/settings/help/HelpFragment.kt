/*
 * Runs a help screen where the user can file a support ticket, open social links, write an e-mail
 * or view the device id. Sending a ticket or an e-mail first copies the cached log to a
 * timestamped file and uploads it through uploadLog, whose callback gets the upload's public URL,
 * or an empty string on failure. For a ticket, that callback posts a TicketRequest to the API and
 * also writes a Ticket to the Firebase Realtime Database after anonymous sign-in. For an e-mail,
 * it builds a message body with the log URL and device details and opens a chooser. One progress
 * dialog, shared through showLoading and hideLoading, covers the upload.
 */
package sa.briletor.fadfedapp.ui.main.settings.help

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.Date
import javax.inject.Inject
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import sa.briletor.fadfedapp.FadFedApplication
import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.domain.Ticket
import sa.briletor.fadfedapp.domain.TicketRequest
import sa.briletor.fadfedapp.api.FadFedApiService
import sa.briletor.fadfedapp.utils.androidVersionDescription
import sa.briletor.fadfedapp.utils.getDeviceId
import sa.briletor.fadfedapp.utils.getUdid
import sa.briletor.fadfedapp.utils.hideKeyboardFromFragment
import timber.log.Timber
import androidx.fragment.app.Fragment

class HelpFragment : Fragment() {

    /**
     * Filled by the inject call at the start of onCreateView, so every listener that calls the API
     * relies on that call having run.
     */
    @Inject
    lateinit var fadFedApiService: FadFedApiService

    /**
     * The one progress dialog in use; hideLoading sets it back to null so the next showLoading
     * builds a fresh one.
     */
    private var dialog: ProgressDialog? = null


    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?

    ): View? {


        (activity?.application as FadFedApplication?)?.fadFedComponent?.inject(this)

        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(requireContext())
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundleOf(
                FirebaseAnalytics.Param.SCREEN_NAME to this::class.simpleName,
                FirebaseAnalytics.Param.SCREEN_CLASS to this::class.simpleName
        ))


        // Hides the activity's bottom navigation while this screen is open.
        activity?.findViewById<BottomNavigationView>(R.id.nav_view)?.visibility = View.GONE


        val root = inflater.inflate(sa.briletor.fadfedapp.R.layout.fragment_help, container, false)


        root.findViewById<Button>(R.id.back).setOnClickListener {
            // findNavController throws IllegalStateException when the fragment is not hosted by a
            // NavHost, so the failure is logged instead of crashing.
            try { findNavController().navigateUp() } catch (e: Exception) {
                Timber.e(e)
            }
        }


        val textArea = root.findViewById<EditText>(R.id.helpText)
        val email = root.findViewById<EditText>(R.id.email)
        val sendButton = root.findViewById<ImageButton>(R.id.send)




        textArea.addTextChangedListener(object: TextWatcher{
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Only swaps the icon; the button stays clickable, and the click handler repeats the
            // blank check before sending.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.toString().isBlank()) sendButton.setImageResource(R.drawable.ic_send_reversed_disabled)
                else sendButton.setImageResource(R.drawable.ic_send_reversed)
            }
        })

        email.addTextChangedListener(object: TextWatcher{
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (!email.text.isBlank() && !android.util.Patterns.EMAIL_ADDRESS.matcher(email.text).matches())
                    email.error = getString(R.string.email_invalid)
                else
                    email.error = null

            }
        })



        sendButton.setOnClickListener { btn->
            if (!textArea.text.toString().isBlank() && (email.text.isBlank() || android.util.Patterns.EMAIL_ADDRESS.matcher(email.text).matches())) {
                showLoading()
                // The button stays disabled to block a second submission while the log uploads. It
                // is enabled again only when the ticket fails; a sent ticket leaves the screen.
                btn.isEnabled = false
                sendButton.setImageResource(R.drawable.ic_send_reversed_disabled)
                // Version and network state are read at click time, before the upload, so the
                // ticket reflects the moment of sending. If there is no active network,
                // activeNetwork.toString() gives "null".
                val pInfo = requireContext().packageManager.getPackageInfo(requireContext().packageName, 0)
                val cm = requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val activeNetwork: NetworkInfo? = cm.activeNetworkInfo
                // The ticket is sent only after the log upload finishes. The log URL passed in as
                // it is empty when the upload failed, so a ticket can arrive without a log.
                uploadLog {
                    fadFedApiService.createSupportTicket(TicketRequest(getUdid(), email.text.toString(), textArea.text.toString(), it))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribe({ response ->
                                Timber.d(response.toString())
                                // Clearing the text makes the watcher turn the icon back to its
                                // disabled look.
                                textArea.setText("")
                                context?.let { ctx -> Toast.makeText(ctx, ctx.getString(R.string.message_sent), Toast.LENGTH_LONG).show() }
                                // requireActivity, requireView and navigateUp can throw if the
                                // fragment is gone by the time the ticket is answered.
                                try {
                                    hideKeyboardFromFragment(requireActivity(), requireView())
                                    findNavController().navigateUp()
                                } catch (e: Exception) {
                                    Timber.e(e)
                                }
                            }, { e ->
                                Timber.e(e)
                                btn.isEnabled = true
                                sendButton.setImageResource(R.drawable.ic_send_reversed)
                                context?.let { ctx -> Toast.makeText(ctx, ctx.getString(R.string.message_not_sent), Toast.LENGTH_LONG).show() }
                            })
                    // Runs right after the ticket request is subscribed, so the dialog closes when
                    // the log upload returns, not when the ticket is answered.
                    hideLoading()
                    // Built alongside the API request and saved to Firebase whether or not the API
                    // call succeeds.
                    val ticket = Ticket(pInfo.versionName,
                            Date().toString(),
                            getDeviceId(),
                            "${Build.MANUFACTURER} ${Build.MODEL}",
                            email.text.toString(),
                            it,
                            textArea.text.toString(),
                            activeNetwork.toString(),
                            androidVersionDescription(),
                            getDeviceId()


                    )

                    // The database write waits for anonymous sign-in to succeed; if sign-in fails,
                    // nothing is written and no message is shown.
                    FirebaseAuth.getInstance().signInAnonymously().addOnSuccessListener {
                        val database = FirebaseDatabase.getInstance()
                        // Tickets with an e-mail address go to a separate list so they can be answered
                        val reference = database.getReference("fadfed/android/${if (email.text.isBlank()) "tickets" else "contactable_tickets"}")
                        // push() creates a child with a generated key, so each ticket is added
                        // rather than overwriting an earlier one. Write errors are only printed.
                        reference.push().setValue(ticket) { databaseError, _ ->
                            databaseError?.toException()?.printStackTrace()
                        }
                    }

                }
            }
        }


        // Both social buttons open a URL from string resources through openUrl.
        root.findViewById<ImageButton>(R.id.instagramButton).setOnClickListener {
            val url = requireContext().getString(R.string.instagram_url)
            openUrl(url)
        }



        root.findViewById<ImageButton>(R.id.twitterButton).setOnClickListener {
            val url = requireContext().getString(R.string.twitter_url)
            openUrl(url)
        }




        // Unlike the send button, this path needs no text or e-mail: the log is uploaded and the
        // current text is put into a Ticket only to supply the device fields for the message body.
        root.findViewById<ImageButton>(R.id.emailButton).setOnClickListener {
            showLoading()
            val pInfo = requireContext().packageManager.getPackageInfo(requireContext().packageName, 0)
            val cm = requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork: NetworkInfo? = cm.activeNetworkInfo
            uploadLog { url ->
                val ticket = Ticket(pInfo.versionName,
                        Date().toString(),
                        getDeviceId(),
                        "${Build.MANUFACTURER} ${Build.MODEL}",
                        "",
                        url,
                        textArea.text.toString(),
                        activeNetwork.toString(),
                        androidVersionDescription(),
                        getDeviceId()


                )

                // The leading breaks leave room for the user's own text above a separator line and
                // a block of device id, app version, device, OS, log URL and network details.
                val msg = "<br/><br/><br/><br/><br/><br/>______________________<br/>\uD83D\uDC47الرجاء عدم حذف هذا الجزء  \uD83D\uDC47<br/>DeviceId: ${getDeviceId()}<br/>APP_VESION: ${ticket.appVersion}<br/>Device: ${ticket.deviceInfo}<br/>OS: ${ticket.OS}<br/>Log: $url <br/>network: ${ticket.networkInfo}<br/>"

                // Used as the selector below, so the chooser offers only apps that handle mailto
                // links, while the ACTION_SEND intent carries the recipient, subject and body.
                val emailIntent = Intent(Intent.ACTION_SENDTO)
                emailIntent.data = Uri.parse("mailto:")

                hideLoading()
                context?.let { ctx ->
                    val chooserIntent = Intent(Intent.ACTION_SEND)
                            .putExtra(Intent.EXTRA_EMAIL, arrayOf(getString(R.string.contact_email)))
                            .putExtra(Intent.EXTRA_SUBJECT, "")
                            .putExtra(Intent.EXTRA_TEXT, Html.fromHtml(msg))

                    chooserIntent.selector = emailIntent

                    // Runs only while the fragment still has a context, since the upload callback
                    // may arrive after it is detached.
                    ctx.startActivity(Intent.createChooser(chooserIntent, "اختر تطبيق الرسائل..."))
                }
            }

        }



        // Shows the value of getDeviceId() in a dialog, the same value written into the Ticket and
        // the e-mail body.
        root.findViewById<Button>(R.id.showUdid).setOnClickListener {
            MaterialAlertDialogBuilder(requireContext())
                    .setMessage(getDeviceId())
                    .setTitle(R.string.your_udid)
                    .show()
        }

        return root
    }




    /**
     * ACTION_VIEW lets the system pick a handler for the URL; startActivity throws
     * ActivityNotFoundException if none is installed.
     */
    private fun openUrl(url: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        startActivity(intent)
    }

    /**
     * Each call uploads a fresh copy of the log as the multipart part "data", named after the
     * copied file. The copy is deleted on both success and failure, so copies do not pile up in
     * the cache. The callback runs on the main thread with the public URL, or with an empty string
     * after a failed upload.
     */
    private fun uploadLog(onLogUploaded: (String) -> Unit) {
        val log = getLog()
        val requestFile = log.asRequestBody("text/plain".toMediaTypeOrNull())
        val body = MultipartBody.Part.createFormData("data", log.name, requestFile)



        fadFedApiService.upload(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    log.delete()
                    onLogUploaded(it.publicUrl)
                }, {
                    log.delete()
                    Timber.e(it)
                    onLogUploaded("")
                })
    }

    // Copies the cached log to a timestamped file for upload
    private fun getLog():File {

        val source = File(activity?.applicationContext?.cacheDir?.absolutePath+"/fadfed.log.txt")
        // The millisecond timestamp gives each copy its own name, so copyTo does not fail on an
        // existing target. copyTo throws if the source log does not exist.
        return source.copyTo(File(activity?.applicationContext?.cacheDir?.absolutePath + "/fadfed.log."+System.currentTimeMillis().toString()+".txt"))

    }

    private fun showLoading() {
        // Nothing is shown while the fragment is detached. An existing dialog is reused, so a
        // second call does not stack dialogs.
        context?.let {
            if (dialog == null) dialog = ProgressDialog(it)
            dialog?.setMessage(getString(R.string.please_wait))
            dialog!!.show()
        }

    }

    private fun hideLoading() {
        // Safe to call when no dialog is showing; it does nothing then.
        dialog?.let {
            it.dismiss()
            dialog = null
        }
    }
}
