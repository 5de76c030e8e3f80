/*
 * Runs the welcome screen, where a user signs in with Google or Facebook and the app waits for the
 * socket to report that user's profile before moving on. A social token goes to the backend
 * through logIn. On success the returned token and udid are stored in AppPreferences, and one
 * second later the injected lifecycle registry is aborted and started again. The user-data
 * listener set up in onConnected then decides the next screen: an own profile with a name is
 * copied into AppPreferences and leads to conversations, and one without a name leads to the
 * identity step. Login calls and log uploads are held in sub and the socket listeners in
 * socketSub, and onDestroy clears both.
 */
package sa.briletor.fadfedapp.ui.onboarding

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.internal.common.CommonUtils
import com.scottyab.rootbeer.RootBeer
import com.tinder.scarlet.Lifecycle
import com.tinder.scarlet.WebSocket
import com.tinder.scarlet.lifecycle.LifecycleRegistry
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.HttpException
import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.FadFedApplication
import sa.briletor.fadfedapp.api.FadFedApiService
import sa.briletor.fadfedapp.api.FadFedWebSocketService
import sa.briletor.fadfedapp.domain.LogInRequest
import sa.briletor.fadfedapp.domain.ResetUserRequest
import sa.briletor.fadfedapp.domain.TicketRequest
import sa.briletor.fadfedapp.domain.UserDataResponse
import sa.briletor.fadfedapp.inject.FadFedComponent
import sa.briletor.fadfedapp.utils.AppPreferences
import sa.briletor.fadfedapp.utils.getLog
import sa.briletor.fadfedapp.utils.getOrGenerateDeviceId
import sa.briletor.fadfedapp.utils.setLocale
import timber.log.Timber

class WelcomeFragment : Fragment() {
    /**
     * Built in onCreate; the Google button reads its signInIntent, so onCreate must run before any
     * click.
     */
    lateinit var mGoogleSignInClient: GoogleSignInClient
    /**
     * Created in onCreate; each LogInRequest sends its isRooted result alongside the emulator
     * check.
     */
    lateinit var rootBeer: RootBeer
    /**
     * Set to true by the Google button and by both login methods; onConnected reads it to decide
     * whether the link popup and dot start hidden (true) or shown (false).
     */
    var signUpWithGoogle = false

    @Inject
    lateinit var fadFedApiService: FadFedApiService

    @Inject
    lateinit var fadFedWebSocketService: FadFedWebSocketService

    @Inject
    lateinit var lifecycleRegistry: LifecycleRegistry

    /**
     * Holds the login requests and log uploads; cleared in onDestroy and when the socket reports a
     * profile without a name.
     */
    private val sub = CompositeDisposable()
    /**
     * Holds the two socket listeners added by onConnected.
     */
    private val socketSub = CompositeDisposable()
    /**
     * Last own profile with a non-empty name received from the socket. If none has arrived, the
     * 3030 branch stores null fields, hidePremium false and premium false.
     */
    var userData: UserDataResponse? = null

    /**
     * Passed to the Facebook LoginButton when its callback is registered in onViewCreated.
     */
    val callbackManager = CallbackManager.Factory.create()

    override fun onDestroy() {
        super.onDestroy()
        // clear disposes the current subscriptions but leaves both containers usable for later add
        // calls.
        sub.clear()
        socketSub.clear()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For request 3030, RESULT_OK copies the cached userData and default notification flags
        // into AppPreferences and opens conversations. Any other result sends a reset request over
        // the socket and opens the identity step.
        if (requestCode == 3030) {
            if (resultCode == Activity.RESULT_OK) {
                AppPreferences.userName = userData?.name
                AppPreferences.image = userData?.image
                AppPreferences.country = userData?.country
                AppPreferences.gender = userData?.gender
                // Worked values: showPremium null becomes true through the elvis, so hidePremium
                // is false; showPremium false gives hidePremium true.
                AppPreferences.hidePremium = !(userData?.showPremium ?: true)
                AppPreferences.premium = userData?.isPremium ?: false
                AppPreferences.isNotFirstRun = true
                AppPreferences.notifAnon = true
                AppPreferences.notifIn = true
                AppPreferences.notifOut = true
                AppPreferences.showLinkPopup = true
                AppPreferences.showLinkDot = true
                // Stored in milliseconds since the epoch.
                AppPreferences.firstOpenTime = System.currentTimeMillis()
                try {
                    // navigate throws when the current destination has no such action, for example
                    // after this fragment has already navigated away; the catch only logs it.
                    findNavController().navigate(R.id.action_welcomeFragment_to_navigation_conversations)
                } catch (e: Exception) {
                    Timber.e(e)
                }
            } else {
                fadFedWebSocketService.sendResetRequest(ResetUserRequest())
                try {
                    findNavController().navigate(R.id.action_welcomeFragment_to_identityFragment)
                } catch (e: Exception) {
                    Timber.e(e)
                }
            }
        }

        // 8989 is the request code the Google button passes to startActivityForResult.
        if (requestCode == 8989) {
            try {
                val task = GoogleSignIn.getSignedInAccountFromIntent(data)
                // getResult throws ApiException on a failed sign-in, and the two `!!` throw when
                // the account or its ID token is null. All of these land in the catch below, which
                // re-enables the Google button.
                val account = task.getResult(ApiException::class.java)
                val tokenId = account!!.idToken!!

                loginWithGoogle(tokenId)

            } catch (e: Exception) {
                Timber.e(e)
                view?.findViewById<ImageView>(R.id.googleSignin)?.isEnabled = true
                // Only status 12500 files a support ticket, carrying the device id and the
                // exception message; every other failure is only logged.
                if (e is ApiException && e.statusCode == 12500) {
                    fadFedApiService.createSupportTicket(
                        TicketRequest(
                            getOrGenerateDeviceId(requireContext()),
                            message = "Google Auth Error: ${e.message}"
                        )
                    ).observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(
                            {
                                Timber.d("$it")
                            },
                            {
                                Timber.e(it)
                            }
                        )
                }
            }
        }
    }

    /**
     * Order matters: the locale is applied and AppPreferences is set up before any preference is
     * read, and injection runs before the services are used.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requireActivity().setLocale()
        AppPreferences.setup(requireContext())
        (requireActivity().application as FadFedApplication).fadFedComponent.inject(this)


        // Hides the activity's bottom navigation while the welcome screen is shown; the view may
        // be absent, so the call is null-safe.
        activity?.findViewById<BottomNavigationView>(R.id.nav_view)?.visibility =
            View.GONE

        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            // Request only the user's ID token, which can be used to identify the
            // user securely to your backend. This will contain the user's basic
            // profile (name, profile picture URL, etc) so you should not need to
            // make an additional call to personalize your application.
            .requestIdToken("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
            .build()

        mGoogleSignInClient = GoogleSignIn.getClient(requireActivity(), gso)
        // Context is available by onCreate, so the root check can be built here and used later by
        // both login methods.
        rootBeer = RootBeer(context)
    }

    /**
     * Injects again through the application's component provider, logs a screen view, starts the
     * socket listeners and then inflates the layout.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        (requireContext().applicationContext as FadFedComponent.ComponentProvider).fadFedComponent.inject(
            this
        )
        // Both the screen name and the screen class are the fragment's simple class name.
        FirebaseAnalytics.getInstance(requireContext()).logEvent(
            FirebaseAnalytics.Event.SCREEN_VIEW,
            bundleOf(
                FirebaseAnalytics.Param.SCREEN_NAME to this@WelcomeFragment::class.simpleName,
                FirebaseAnalytics.Param.SCREEN_CLASS to this@WelcomeFragment::class.simpleName
            )
        )
        // This runs on every view creation and replaces the two subscriptions in socketSub. They
        // live until onDestroy, or until the identity branch clears them.
        onConnected()

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_welcome, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val loginButton = view.findViewById<LoginButton>(R.id.facebookSignin)
        // Ties the Facebook login flow to this fragment so that its activity result is delivered
        // here.
        loginButton.setFragment(this)
        loginButton.registerCallback(
            callbackManager,
            object : FacebookCallback<LoginResult> {
                override fun onSuccess(loginResult: LoginResult) {
                    Timber.d(loginResult.toString())

                    // Only the access token string is forwarded; the backend exchange happens in
                    // loginWithFacebook.
                    loginWithFacebook(loginResult.accessToken.token)

                }

                override fun onCancel() {
                    Toast.makeText(requireContext(), "facebook login canceled", Toast.LENGTH_SHORT)
                        .show()
                }

                override fun onError(exception: FacebookException) {
                    Timber.e(exception)
                    Toast.makeText(
                        requireContext(),
                        "facebook login error: ${exception.localizedMessage}",
                        Toast.LENGTH_LONG
                    )
                        .show()
                }
            }
        )

        view.findViewById<ImageView>(R.id.googleSignin).setOnClickListener {
            // Disabled to block repeat taps until a result comes back; the failure paths in
            // onActivityResult and loginWithGoogle re-enable it.
            it.isEnabled = false
            signUpWithGoogle = true
            val signInIntent = mGoogleSignInClient.signInIntent
            startActivityForResult(signInIntent, 8989)
        }

        view.findViewById<TextView>(R.id.tos).apply {
            // The bitwise or keeps the existing paint flags and adds underlining.
            paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
            setOnClickListener {
                // startActivity throws when no app can handle the VIEW intent; the message is
                // shown as a toast and logged.
                try {
                    startActivity(
                        Intent(
                            "android.intent.action.VIEW",
                            Uri.parse("https://app.example/terms.html")
                        )
                    )
                } catch (e: Exception) {
                    Toast.makeText(requireContext(), e.localizedMessage, Toast.LENGTH_SHORT).show()
                    Timber.e(e)
                }
            }
        }
    }

    /**
     * Posts a "google" LogInRequest with the token and the rooted and emulator flags. On success
     * it stores the credentials and restarts the socket lifecycle. On failure it re-enables the
     * button and, for HTTP errors, uploads the log file and files a ticket.
     */
    private fun loginWithGoogle(tokenId: String) {
        val button = view?.findViewById<ImageView>(R.id.googleSignin)
        // Disabled again here so the button stays locked while the backend call runs.
        button?.isEnabled = false
        signUpWithGoogle = true
        sub.add(fadFedApiService.logIn(
            LogInRequest(
                type = "google", socialToken = tokenId,
                rooted = rootBeer.isRooted,
                emulator = CommonUtils.isEmulator()
            )
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                AppPreferences.token = it.token
                AppPreferences.udid = it.udid
                // If the view is already gone, button is null and no restart is scheduled,
                // although the token and udid are still saved.
                button?.apply {
                    // Posting on the button runs the restart on the main thread 1000 ms later.
                    postDelayed({
                        // The aborted stop comes first so that the following Started begins a
                        // fresh connection rather than continuing the old one.
                        lifecycleRegistry.onNext(Lifecycle.State.Stopped.AndAborted)
                        lifecycleRegistry.onNext(Lifecycle.State.Started)
                    }, 1000L)
                }

            }, {
                Timber.e(it)
                button?.isEnabled = true
                Toast.makeText(context, R.string.failed_to_signup, Toast.LENGTH_SHORT).show()
                // Only HTTP errors trigger the report. A 422 reruns AppPreferences.setup first.
                // Any non-HTTP error only shows the toast and is logged.
                if (it is HttpException) {
                    if (it.response()?.code() == 422) {
                        AppPreferences.setup(requireContext())
                    }

                    val file = getLog(requireContext())
                    val body = file.asRequestBody("text/plain".toMediaTypeOrNull())
                    // The log file is sent as a multipart part named "data" with its file name and
                    // a text/plain body.
                    val data = MultipartBody.Part.createFormData("data", file.name, body)
                    // Only after the upload succeeds is a support ticket filed, with the upload's
                    // publicUrl attached and the backend's error body as the message.
                    sub.add(fadFedApiService.upload(data)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(
                            { uploadResponse ->
                                fadFedApiService.createSupportTicket(
                                    TicketRequest(
                                        getOrGenerateDeviceId(
                                            requireContext()
                                        ),
                                        attachment = uploadResponse.publicUrl,
                                        message = "Google Auth Backend Error: ${it.response()?.errorBody()
                                            ?.string()}"
                                    )
                                )
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribeOn(Schedulers.io())
                                    .subscribe(
                                        {
                                            Timber.d("$it")
                                        },
                                        {
                                            Timber.e(it)
                                        }
                                    )
                            },
                            {
                                Timber.e(it)
                            }
                        ))
                }
            })
        )
    }

    /**
     * Same flow as loginWithGoogle but with type "facebook" and the Facebook button. It also sets
     * signUpWithGoogle, so a Facebook login leaves the link popup and dot hidden in onConnected.
     */
    private fun loginWithFacebook(tokenId: String) {
        val button = view?.findViewById<LoginButton>(R.id.facebookSignin)
        button?.isEnabled = false
        signUpWithGoogle = true
        sub.add(fadFedApiService.logIn(
            LogInRequest(
                type = "facebook",
                socialToken = tokenId,
                rooted = rootBeer.isRooted,
                emulator = CommonUtils.isEmulator()
            )
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                AppPreferences.token = it.token
                AppPreferences.udid = it.udid
                button?.apply {
                    postDelayed({
                        lifecycleRegistry.onNext(Lifecycle.State.Stopped.AndAborted)
                        lifecycleRegistry.onNext(Lifecycle.State.Started)
                    }, 1000L)
                }

            }, {
                Timber.e(it)
                button?.isEnabled = true
                Toast.makeText(context, R.string.failed_to_signup, Toast.LENGTH_SHORT).show()
                if (it is HttpException) {
                    // A 422 reruns AppPreferences.setup before the log is uploaded, the same as on
                    // the Google path.
                    if (it.response()?.code() == 422) {
                        AppPreferences.setup(requireContext())
                    }
                    val file = getLog(requireContext())
                    val body = file.asRequestBody("text/plain".toMediaTypeOrNull())
                    val data = MultipartBody.Part.createFormData("data", file.name, body)
                    sub.add(fadFedApiService.upload(data)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(
                            { uploadResponse ->
                                fadFedApiService.createSupportTicket(
                                    TicketRequest(
                                        getOrGenerateDeviceId(
                                            requireContext()
                                        ),
                                        attachment = uploadResponse.publicUrl,
                                        message = "Facebook Auth Backend Error: ${it.response()?.errorBody()
                                            ?.string()}"
                                    )
                                )
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribeOn(Schedulers.io())
                                    .subscribe(
                                        {
                                            Timber.d("$it")
                                        },
                                        {
                                            Timber.e(it)
                                        }
                                    )
                            },
                            {
                                Timber.e(it)
                            }
                        ))
                }
            })
        )
    }

    /**
     * Registers the user-data and connection-state listeners; both deliver on the main thread so
     * that they can touch views and navigation.
     */
    private fun onConnected() {
        socketSub.clear()
        socketSub.add(fadFedWebSocketService.onUserData()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe {
                // mine is nullable, so a null or false value is ignored, as are events about other
                // users.
                if (it.mine == true) {
                    // A null or empty name sends the user to the identity step; any other name
                    // counts as a finished profile.
                    if (it.name.isNullOrEmpty().not()) {
                        userData = it
                        AppPreferences.userName = userData?.name
                        AppPreferences.image = userData?.image
                        AppPreferences.country = userData?.country
                        AppPreferences.gender = userData?.gender
                        AppPreferences.hidePremium = !(userData?.showPremium ?: true)
                        AppPreferences.premium = userData?.isPremium ?: false
                        AppPreferences.isNotFirstRun = true
                        AppPreferences.notifAnon = true
                        AppPreferences.notifIn = true
                        AppPreferences.notifOut = true
                        // Worked case: after either social login the flag is true, so both link
                        // flags become false; without a login they stay true.
                        if (signUpWithGoogle) {
                            AppPreferences.showLinkPopup = false
                            AppPreferences.showLinkDot = false
                        } else {
                            AppPreferences.showLinkPopup = true
                            AppPreferences.showLinkDot = true
                        }
                        AppPreferences.firstOpenTime = System.currentTimeMillis()
                        try {
                            findNavController().navigate(R.id.action_welcomeFragment_to_navigation_conversations)
                        } catch (e: Exception) {
                            Timber.e(e)
                        }
                    } else {
                        try {
                            // Clearing sub and socketSub disposes this subscription, the connection
                            // subscription and any pending login call. Later socket events no longer
                            // reach this fragment once the user is sent to the identity step.
                            sub.clear()
                            socketSub.clear()
                            // On the identity path the popup is turned off but the dot stays on.
                            AppPreferences.showLinkPopup = false
                            AppPreferences.showLinkDot = true
                            findNavController().navigate(R.id.action_welcomeFragment_to_identityFragment)
                        } catch (e: Exception) {
                            Timber.e(e)
                        }
                    }
                }

            })

        socketSub.add(fadFedWebSocketService.onConnectionOpened()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe {
                // Only OnConnectionFailed is handled; every other socket event falls through to
                // the empty branch.
                when (it) {
                    is WebSocket.Event.OnConnectionFailed -> {
                        // This is an exact string comparison, so a failure with any other message
                        // or status is ignored.
                        if (it.throwable.message == "Expected HTTP 101 response but was '401 unauthorized'") {
                            // The toast is shown only while the fragment still has a context.
                            context?.apply {
                                Toast.makeText(
                                    this,
                                    "لقد تم تأمين هذا الحساب سابقا بحساب جوجل. من فضلك قم بتسجيل الدخول باستخدام نفس الحساب للاستمرار.",
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                            Timber.d(it.toString())
                            // Stops the socket and re-enables both sign-in buttons so that the
                            // user can sign in again with the matching account.
                            lifecycleRegistry.onNext(Lifecycle.State.Stopped.AndAborted)
                            view?.findViewById<ImageView>(R.id.googleSignin)?.isEnabled = true
                            view?.findViewById<LoginButton>(R.id.facebookSignin)?.isEnabled = true
                        }
                    }
                    else -> {}
                }
            })
    }
}
