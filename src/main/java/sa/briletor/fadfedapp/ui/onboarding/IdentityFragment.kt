/*
 * Collects a display name, gender and country on the onboarding screen, checks them locally, and
 * sends them to the server through IdentityPresenter. On submit, the fragment registers warn and
 * ack listeners and then sends the profile. A matching ack starts a four-second countdown. If no
 * warning arrives before it ends, the choices are saved to AppPreferences and the user is taken to
 * the conversations screen. A warning cancels the countdown, sets warn, and shows either the
 * bad-name sheet or an invalid-name dialog, so the warn flag and the counter together decide which
 * outcome happens.
 */
package sa.briletor.fadfedapp.ui.onboarding

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.fragment.findNavController

import com.appodeal.ads.Appodeal
import com.google.android.material.button.MaterialButtonToggleGroup
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textview.MaterialTextView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

import javax.inject.Inject

import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.components.country_picker.CountryPickerFragment
import sa.briletor.fadfedapp.domain.AckResponse
import sa.briletor.fadfedapp.domain.WarnResponse
import sa.briletor.fadfedapp.inject.FadFedComponent
import sa.briletor.fadfedapp.ui.bad_name.BadNameFragment
import sa.briletor.fadfedapp.utils.AppPreferences
import sa.briletor.fadfedapp.utils.getCountryEmoji
import sa.briletor.fadfedapp.utils.getCountryName
import sa.briletor.fadfedapp.utils.getCurrentCountry
import sa.briletor.fadfedapp.utils.hideKeyboardWhenClickOutside
import sa.briletor.fadfedapp.utils.isConnected
import sa.briletor.fadfedapp.utils.showKeyboard

import timber.log.Timber

class IdentityFragment : Fragment(), IdentityView {

    @Inject
    lateinit var presenter: IdentityPresenter

    lateinit var submitButton: Button

    /**
     * Holds "m", "f" or "" for no choice; the toggle group sets it and the submit button checks
     * it.
     */
    var gender: String = ""
    /**
     * Mirrors the name field's text and is updated in afterTextChanged, so validation reads the
     * text after any digits are removed.
     */
    var name: String = ""

    /**
     * Starts as the detected country in onCreateView and is replaced by the picker result;
     * updateCountry turns a blank value into "SA".
     */
    lateinit var country: String

    /**
     * Set true by onWarn and reset to false on each submit; onAck and the counter read it so that
     * a warned name is never saved.
     */
    var warn: Boolean = false

    var dialog: ProgressDialog? = null

    /**
     * Both millisInFuture and the interval are 4000, so onTick has nothing to do and onFinish runs
     * once, four seconds after start, unless onWarn or a new submit cancels it first.
     */
    private val counter = object : CountDownTimer(4000, 4000) {
        override fun onTick(millisUntilFinished: Long) {

        }

        override fun onFinish() {
            // Checks warn again because a warning can arrive after the counter has started.
            if (!warn) {
                hideLoading()
                // Drops the presenter's listeners before committing, so no later warn or ack
                // reaches this fragment.
                presenter.unsubscribe()
                // Acquire the FirebaseAnalytics instance.
                FirebaseAnalytics.getInstance(requireContext()).setUserProperty(
                    "chosen_country",
                    getCountryName(country)
                )
                AppPreferences.userName = name
                AppPreferences.gender = gender
                AppPreferences.country = country
                AppPreferences.notifAnon = true
                AppPreferences.notifIn = true
                AppPreferences.notifOut = true
                AppPreferences.isNotFirstRun = true
                AppPreferences.lastSeenLocked = false
                // Falls back to an empty user id when no device id is stored.
                Appodeal.setUserId(AppPreferences.deviceId ?: "")
                // Also sends the unlocked last-seen setting to the server, matching the local flag
                // set above.
                presenter.setLastSeenLocked(false)
                AppPreferences.firstOpenTime = System.currentTimeMillis()
                try {
                    // Navigation failures are logged instead of escaping the timer callback.
                    findNavController().navigate(R.id.action_identityFragment_to_navigation_conversations)
                } catch (ex: Exception) {
                    Timber.e(ex)
                }
            }
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Initialize dependency injector
        (requireContext().applicationContext as FadFedComponent.ComponentProvider)
            .fadFedComponent
            .inject(this)
        // Initialize
        presenter.attach(this) // Attach view
        AppPreferences.setup(requireContext()) // Make sure preferences is accessible
        // A blank result is replaced by "SA" later, when updateCountry runs.
        country = getCurrentCountry(requireContext())

        FirebaseAnalytics.getInstance(requireContext()).logEvent(
            FirebaseAnalytics.Event.SCREEN_VIEW,
            bundleOf(
                FirebaseAnalytics.Param.SCREEN_NAME to this::class.simpleName,
                FirebaseAnalytics.Param.SCREEN_CLASS to this::class.simpleName
            )
        )

        return inflater.inflate(R.layout.fragment_identity, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clean up
        try {
            // Wrapped in try because presenter is lateinit; if onCreateView never ran, reading it
            // throws and the error is only logged.
            counter.cancel()
            presenter.unsubscribe()
        } catch (ex: Exception) {
            Timber.e(ex)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set up the parent activity so that tapping on other views would make keyboard hide
        hideKeyboardWhenClickOutside(requireActivity(), view)

        // Grab UI view
        submitButton = view.findViewById(R.id.button_second)
        // The fragment's view is set by this point, so the country name and flag rows are filled
        // in.
        updateCountry()
        // Toggle button listening for user's choice
        view.findViewById<MaterialButtonToggleGroup>(R.id.genderRadio).addOnButtonCheckedListener { _, checkedId, isChecked ->
            val picked = when (checkedId) {
                R.id.genderMale -> "m"
                R.id.genderFemale -> "f"
                else -> ""
            }
            // Unchecking a button clears gender only if that button was the current choice, so a
            // switch between male and female keeps the new value whatever order the group reports
            // the check and uncheck.
            if (isChecked) {
                gender = picked
            } else if (gender == picked) {
                gender = ""
            }
            // Only enables the button, and only when a name is present; choosing or clearing a
            // gender never disables it.
            if (name.isNotBlank()) {
                submitButton.isEnabled = true
            }
        }
        // Text watcher on edit text
        val nameError = view.findViewById<MaterialTextView>(R.id.nameError)
        val genderError = view.findViewById<TextView>(R.id.genderError)
        val nameEditText = view.findViewById<EditText>(R.id.name)
        // Keeps name in sync with what the field shows (the digit filter below may have replaced
        // s by then) and disables the button for a blank name.
        nameEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                name = nameEditText.text.toString()
                // A blank name disables the button; a non-blank name enables it only once a gender
                // is chosen.
                if (s.toString().isBlank()) {
                    submitButton.isEnabled = false
                } else if (gender.isNotBlank()) {
                    submitButton.isEnabled = true
                }
            }
        })
        // Setup listener that will block numbers if needed
        if (!FirebaseRemoteConfig.getInstance().getBoolean("NUMBERS_ALLOWED")) {
            nameEditText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                @SuppressLint("SetTextI18n")
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // If there is a character that is a number, remove it
                    val hasInvalidCharacter =
                        s?.contains("[٠١٢٣٤٥٦٧٨٩0-9]".toRegex()) ?: false
                    if (hasInvalidCharacter) {
                        nameError.visibility = View.VISIBLE
                        nameError.setText(R.string.must_only_contain_letters)
                        // setText fires both watchers again with digit-free text, so the filter
                        // runs once more and stops; for example "Ali7" becomes "Ali" with the
                        // cursor placed at the end.
                        nameEditText.setText(
                            nameEditText.text.toString().replace("[٠١٢٣٤٥٦٧٨٩0-9]".toRegex(), "")
                        )
                        // This will get the cursor to position to the end of all characters
                        nameEditText.setSelection(nameEditText.text.toString().length)
                        // Delay hiding the error message
                        nameError.postDelayed({
                            nameError?.visibility = View.GONE
                        }, 3000)
                    }
                }

                override fun afterTextChanged(s: Editable?) {}
            })
        }
        // Listener for "Continue" button
        submitButton.setOnClickListener {
            // Connectivity is checked at click time, but only reported if the name passes every
            // rule before it.
            val isConnected = isConnected(requireContext())
            var nameNotValid = false

            // Validate gender
            nameNotValid = if (gender.isBlank()) {
                genderError.visibility = View.VISIBLE
                true
            } else {
                genderError.visibility = View.INVISIBLE
                false
            }

            // The first failing rule wins: "Al" fails the minimum of 3 and a 21-character name
            // fails the maximum of 20, while a name of 3 to 20 characters goes on to the later
            // checks.
            if (name.length < 3) {
                nameError.visibility = View.VISIBLE
                nameError.setText(R.string.must_not_be_less_than_3_characters)
                nameNotValid = true
            } else if (name.length > 20) {
                nameError.visibility = View.VISIBLE
                nameError.setText(R.string.must_not_be_more_than_20_characters)
                nameNotValid = true
            } else if (name.contains("[ء-ي]+".toRegex()) && name.contains("[a-zA-Z]+".toRegex())) {
                nameError.visibility = View.VISIBLE
                nameError.text = getString(R.string.name_must_not_have_mixed_languages)
                nameNotValid = true
            } else if (!isConnected) {
                // Ask the user to check the internet connection
                Toast.makeText(
                    requireContext(),
                    getString(R.string.check_internet),
                    Toast.LENGTH_LONG
                ).show()
                // Being offline blocks the submit without touching nameError, so it keeps whatever
                // visibility it had before.
                nameNotValid = true
            } else {
                nameError.visibility = View.INVISIBLE
            }

            // Should continue post request if name and gender is valid
            if (!nameNotValid) {
                showLoading()
                counter.cancel()
                warn = false
                presenter.onWarn()
                presenter.onAck()
                // The Boolean returned by the send is not used here.
                presenter.sendIdentificationMessage(name, gender, country)
            }
        }

        // Country picker
        view.findViewById<LinearLayout>(R.id.country).setOnClickListener {
            CountryPickerFragment.createInstance(country).apply {
                // Request code 1000 is the one onActivityResult handles to read the picked
                // country.
                setTargetFragment(this@IdentityFragment, 1000)
            }.show(parentFragmentManager, "countryPicker")
        }
        view.findViewById<Button>(R.id.change).setOnClickListener {
            CountryPickerFragment.createInstance(country).apply {
                setTargetFragment(this@IdentityFragment, 1000)
            }.show(parentFragmentManager, "countryPicker")
        }

        // Terms of service
        view.findViewById<TextView>(R.id.tos).apply {
            // ORs in the underline flag, so the view's existing paint flags are kept.
            paintFlags = this.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            setOnClickListener {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://app-terms.example/terms.html")
                    )
                )
            }
        }

        // Show keyboard and get cursor focus
        nameEditText.requestFocus()
        showKeyboard(nameEditText, requireContext())
    }

    private fun updateCountry() {
        // Falls back to "SA" for any blank value, including a picker result that has no "country"
        // extra.
        if (country.isBlank()) {
            country = "SA"
        }
        // view is null before the view exists or after it is destroyed; then only the country
        // field changes.
        view?.apply {
            findViewById<TextView>(R.id.countryName).text = getCountryName(country)
            findViewById<TextView>(R.id.countryFlag).text = getCountryEmoji(country)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1000 -> {
                // A missing intent or extra becomes "", which updateCountry turns into "SA".
                country = data?.extras?.getString("country").orEmpty()
                updateCountry()
            }
        }
    }

    override fun getLifeCycleOwner(): LifecycleOwner = this

    /**
     * Cancels the countdown before anything else, so onFinish cannot save a warned name. A
     * blockAction of "warn" shows BadNameFragment; any other value, or a null response, shows the
     * generic invalid-name dialog.
     */
    override fun onWarn(warnResponse: WarnResponse?) {
        counter.cancel()
        warn = true
        presenter.unsubscribe()
        hideLoading()
        if (warnResponse?.blockAction == "warn") {
            BadNameFragment().show(parentFragmentManager, "BadName")
        } else {
            MaterialAlertDialogBuilder(requireContext())
                .setTitle(getString(R.string.invalid_name))
                .setMessage(getString(R.string.please_change_this_name))
                .setPositiveButton(R.string.okey) { dialog: DialogInterface, _: Int ->
                    dialog.dismiss()
                }
                .show()
        }
    }

    /**
     * The presenter only passes on acks whose messageId matches the latest request; the countdown
     * starts unless a warning has already come in.
     */
    override fun onAck(ackResponse: AckResponse?) {
        if (!warn) {
            counter.start()
        }
    }

    /**
     * Disabling the button while waiting keeps repeat clicks from sending the profile again.
     */
    override fun showLoading() {
        // Disable button
        submitButton.isEnabled = false
        submitButton.setText(R.string.please_wait)
    }

    /**
     * Re-enables the button whatever the current field contents are.
     */
    override fun hideLoading() {
        // Enable button
        submitButton.isEnabled = true
        submitButton.setText(R.string.continueTxt)
    }

    override fun showError(message: String) {

    }
}
