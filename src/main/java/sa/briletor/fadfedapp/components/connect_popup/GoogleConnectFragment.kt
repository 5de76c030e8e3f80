package sa.briletor.fadfedapp.components.connect_popup

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.firebase.analytics.FirebaseAnalytics
import com.tinder.scarlet.Lifecycle
import com.tinder.scarlet.lifecycle.LifecycleRegistry
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.api.FadFedApiService
import sa.briletor.fadfedapp.domain.SignUpRequest
import sa.briletor.fadfedapp.inject.FadFedComponent
import sa.briletor.fadfedapp.utils.AppPreferences
import timber.log.Timber

/**
 * Offers to secure the anonymous account by linking it to a Google account. Opened from the
 * conversations and matching screens while AppPreferences.showLinkPopup is set, and from the
 * account settings row.
 *
 * The Google ID token is sent to the auth endpoint; the token it returns marks the account as
 * linked (AccountFragment hides its link row once AppPreferences.token is set), the "account_linked"
 * broadcast updates screens already open, and the socket is restarted so it reconnects with the new
 * credentials. However the dialog closes, the popup is not offered again by itself.
 */
class GoogleConnectFragment : DialogFragment() {

    @Inject
    lateinit var fadFedApiService: FadFedApiService

    @Inject
    lateinit var lifecycleRegistry: LifecycleRegistry

    private lateinit var googleSignInClient: GoogleSignInClient
    private val sub = CompositeDisposable()

    private var signInButton: Button? = null
    private var progress: ProgressBar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection comes first: both services are lateinit and used by the click handlers.
        (requireContext().applicationContext as FadFedComponent.ComponentProvider).fadFedComponent.inject(
            this
        )
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            // Only the ID token is needed; the server reads the Google identity from it.
            .requestIdToken(getString(R.string.default_web_client_id))
            .build()
        googleSignInClient = GoogleSignIn.getClient(requireActivity(), gso)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Window features must be requested before the dialog's content is set.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.fragment_google_connect, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FirebaseAnalytics.getInstance(requireContext()).logEvent(
            FirebaseAnalytics.Event.SCREEN_VIEW,
            bundleOf(
                FirebaseAnalytics.Param.SCREEN_NAME to this::class.simpleName,
                FirebaseAnalytics.Param.SCREEN_CLASS to this::class.simpleName
            )
        )

        view.findViewById<TextView>(R.id.title).setText(R.string.link_account)
        progress = view.findViewById(R.id.progress)
        signInButton = view.findViewById<Button>(R.id.googleSignin).apply {
            setText(R.string.link_google_account)
            setOnClickListener {
                // Disabled until the sign-in result is handled, so a second intent cannot be
                // launched while one is in flight.
                it.isEnabled = false
                FirebaseAnalytics.getInstance(requireContext()).logEvent("link_google_account", null)
                // Qualified: inside apply, View's own (hidden) startActivityForResult would be
                // called, and its result would never reach this fragment.
                this@GoogleConnectFragment.startActivityForResult(googleSignInClient.signInIntent, RC_GOOGLE_SIGN_IN)
            }
        }
        view.findViewById<Button>(R.id.skip).apply {
            setText(R.string.skip)
            setOnClickListener {
                FirebaseAnalytics.getInstance(requireContext()).logEvent("link_google_skip", null)
                dismiss()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != RC_GOOGLE_SIGN_IN) return
        try {
            val account = GoogleSignIn.getSignedInAccountFromIntent(data)
                .getResult(ApiException::class.java)
            // A missing account or token is handled like any other sign-in failure below.
            linkWithGoogle(account!!.idToken!!)
        } catch (e: Exception) {
            // Status 12501 is the user closing the account chooser: no error message for that.
            if (!(e is ApiException && e.statusCode == 12501)) {
                Timber.e(e)
                context?.let { Toast.makeText(it, R.string.failed_to_signup, Toast.LENGTH_SHORT).show() }
            }
            signInButton?.isEnabled = true
        }
    }

    private fun linkWithGoogle(idToken: String) {
        signInButton?.isEnabled = false
        progress?.visibility = View.VISIBLE
        sub.add(
            fadFedApiService.signUp(SignUpRequest(mode = "google", idToken = idToken))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ response ->
                    val token = response.token
                    if (token.isNullOrBlank()) {
                        onLinkFailed(IllegalStateException("No token in the link response"))
                        return@subscribe
                    }
                    AppPreferences.token = token
                    response.udid?.let { AppPreferences.udid = it }
                    AppPreferences.showLinkPopup = false
                    AppPreferences.showLinkDot = false
                    val context = requireContext().applicationContext
                    FirebaseAnalytics.getInstance(context).logEvent("account_linked", null)
                    LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("account_linked"))
                    Toast.makeText(context, R.string.signup_success, Toast.LENGTH_SHORT).show()
                    // The socket is dropped and reopened so that it authenticates with the new
                    // token. Posted on the main looper rather than on a view, because this dialog
                    // is dismissed right away.
                    val registry = lifecycleRegistry
                    Handler(Looper.getMainLooper()).postDelayed({
                        registry.onNext(Lifecycle.State.Stopped.AndAborted)
                        registry.onNext(Lifecycle.State.Started)
                    }, 1000L)
                    dismissAllowingStateLoss()
                }, { onLinkFailed(it) })
        )
    }

    private fun onLinkFailed(error: Throwable) {
        Timber.e(error)
        progress?.visibility = View.GONE
        signInButton?.isEnabled = true
        context?.let { Toast.makeText(it, R.string.failed_to_signup, Toast.LENGTH_SHORT).show() }
        // Signing out lets the next attempt show the account chooser again instead of reusing the
        // account that just failed.
        googleSignInClient.signOut()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Whether linked, skipped or cancelled, the popup is not shown again on its own; the
        // settings row still opens it.
        AppPreferences.showLinkPopup = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        signInButton = null
        progress = null
    }

    override fun onDestroy() {
        super.onDestroy()
        sub.clear()
    }

    companion object {
        private const val RC_GOOGLE_SIGN_IN = 8989
    }
}
