/*
 * Screen for a user whose name is blocked, where they choose a new name and then return to
 * conversations once it is accepted. On save, the name is checked locally and sent through
 * BlockedNamePresenter. When success is reported, the fragment waits five seconds before
 * committing the name, and a warning arriving through onWarn in that window cancels the commit.
 * The warn and name fields and the counter timer carry this state between the click handler and
 * the callbacks. Injection and presenter attachment happen in onCreate, which runs before
 * onCreateView, where the click handler uses the presenter.
 */
package sa.briletor.fadfedapp.ui.name_blocked

import android.os.Bundle
import android.os.CountDownTimer
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.fragment.findNavController

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.analytics.FirebaseAnalytics

import javax.inject.Inject

import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.domain.WarnResponse
import sa.briletor.fadfedapp.inject.FadFedComponent
import sa.briletor.fadfedapp.ui.bad_name.BadNameFragment
import sa.briletor.fadfedapp.utils.AppPreferences
import sa.briletor.fadfedapp.utils.hideKeyboard
import sa.briletor.fadfedapp.utils.hideKeyboardWhenClickOutside
import sa.briletor.fadfedapp.utils.showKeyboard

import timber.log.Timber

class BlockedNameFragment : Fragment(), BlockedNameView {


    @Inject
    lateinit var presenter: BlockedNamePresenter
    /**
     * Set when onWarn arrives for the current attempt, which stops a pending or later timer from
     * committing the name. It is reset on each new save.
     */
    var warn = false
    /**
     * Name from the last valid save. It is stored into AppPreferences only when the timer
     * finishes.
     */
    var name = ""


    /**
     * A single five-second delay. Because the tick interval equals the total time, onTick has no
     * effect and only onFinish matters.
     */
    private val counter = object : CountDownTimer(5000, 5000) {
        override fun onTick(millisUntilFinished: Long) {
        }

        // Checks warn again because a warning may arrive after the timer was started.
        // findNavController throws if the fragment is no longer hosted by a NavController, so
        // failures here are caught and logged.
        override fun onFinish() {
            if (!warn) {
                presenter.unsubscribe()
                try {
                    hideLoading()
                    AppPreferences.userName = name
                    AppPreferences.nameBlocked = false
                    findNavController().navigate(R.id.navigation_conversations)
                } catch (e: Exception) {
                    Timber.e(e)
                }
            }
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        FirebaseAnalytics.getInstance(requireContext()).logEvent(
            "screen_view",
            bundleOf(
                "screen_name" to this::class.simpleName,
                "screen_class" to this::class.simpleName
            )
        )


        // Hides the bottom navigation bar of the host activity while this screen is shown.
        activity?.findViewById<BottomNavigationView>(R.id.nav_view)?.visibility = View.GONE

        val view = inflater.inflate(R.layout.fragment_blocked_name, container, false)
        val editText: EditText = view.findViewById(R.id.name)
        val errorText: TextView = view.findViewById(R.id.nameError)
        val button: Button = view.findViewById(R.id.save)
        button.setOnClickListener {
            var error = false

            // Accepted names have 3 to 20 characters and differ from the stored name. "ab" fails
            // the first check, a 21-character name fails the second, and a name equal to
            // AppPreferences.userName fails the third.
            if (editText.text.length < 3) {
                error = true
                errorText.visibility = View.VISIBLE
                errorText.setText(R.string.must_not_be_less_than_3_characters)
            } else if (editText.text.length > 20) {
                error = true
                errorText.visibility = View.VISIBLE
                errorText.setText(R.string.must_not_be_more_than_20_characters)
            } else if (editText.text.toString() == AppPreferences.userName) {
                error = true
                errorText.visibility = View.VISIBLE
                errorText.setText(R.string.invalid_name)
            } else {
                errorText.visibility = View.INVISIBLE

            }
            if (!error) {
                showLoading()
                name = editText.text.toString()
                // Cancels any timer left from an earlier attempt and clears warn, so only this
                // request's outcome can commit the name.
                counter.cancel()
                warn = false
                presenter.onWarn()
                presenter.onAck()
                presenter.updateProfileInfo(name = editText.text.toString())
            }
        }


        // The formatted string includes the current blocked name and is parsed as HTML.
        view.findViewById<TextView>(R.id.description).text =
            Html.fromHtml(getString(R.string.bad_name_blocked, AppPreferences.userName))

        view.findViewById<TextView>(R.id.headerName).setOnClickListener {
            BadNameFragment().show(parentFragmentManager, "BadName")
        }


        editText.setSelection(editText.text.length)
        editText.setOnEditorActionListener { _, _, _ ->

            requireActivity().hideKeyboard()
            true
        }
        editText.requestFocus()
        editText.showKeyboard(requireContext())
        requireActivity().hideKeyboardWhenClickOutside(view, this@BlockedNameFragment)

        return view
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireContext().applicationContext as FadFedComponent.ComponentProvider).fadFedComponent.inject(
            this
        )
        presenter.attach(this)

    }

    /**
     * Handles a warning about the submitted name. Stopping the timer here means the new name is
     * neither stored nor navigated to. A blockAction of "warn" opens BadNameFragment, and any
     * other value or a null response shows a plain dialog.
     */
    override fun onWarn(warnResponse: WarnResponse?) {
        counter.cancel()
        warn = true
        presenter.unsubscribe()
        hideLoading()
        if (warnResponse?.blockAction == "warn") {
            BadNameFragment().show(parentFragmentManager, "BadName")
        } else {
            MaterialAlertDialogBuilder(requireContext()).setTitle(getString(R.string.invalid_name))
                .setMessage(getString(R.string.please_change_this_name))
                .setPositiveButton(R.string.okey) { dialogInterface, _ ->
                    dialogInterface.dismiss()
                }
                .show()
        }
    }

    /**
     * Success only starts the five-second wait. The name is committed in onFinish if no warning
     * arrives by then.
     */
    override fun onProfileUpdated() {
        if (!warn)
            counter.start()
    }

    /**
     * Cancels the timer so onFinish cannot run after the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        counter.cancel()
        presenter.unsubscribe()
        hideLoading()
    }

    override fun showLoading() {
        view?.let {
            val button: Button = it.findViewById(R.id.save)
            button.isEnabled = false
            button.setText(R.string.loading)
        }
    }

    /**
     * Behaves the same as hideLoading, and the message is not displayed.
     */
    override fun showError(message: String) {
        view?.let {
            val button: Button = it.findViewById(R.id.save)
            button.isEnabled = true
            button.setText(R.string.continueTxt)
        }
    }

    override fun hideLoading() {
        view?.let {
            val button: Button = it.findViewById(R.id.save)
            button.isEnabled = true
            button.setText(R.string.continueTxt)
        }
    }

    override fun getLifeCycleOwner(): LifecycleOwner = this


}
