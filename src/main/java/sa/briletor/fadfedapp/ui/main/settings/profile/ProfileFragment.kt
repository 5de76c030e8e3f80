/*
 * Lets the user edit their display name, country and profile picture, and sends the changes
 * through an injected ProfilePresenter. The fragment is injected and attached to the presenter in
 * onCreate, before the view exists. The presenter answers through the ProfileView callbacks:
 * onProfileUpdated, onWarn and onProfilePictureUpdated. The country and name fields hold pending
 * values, and they are written to AppPreferences only once onProfileUpdated confirms the save. The
 * save button acts as the loading indicator: showLoading disables it, and hideLoading or showError
 * enable it again.
 */
package sa.briletor.fadfedapp.ui.main.settings.profile

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.fragment.findNavController
import com.bumptech.glide.Glide
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.stfalcon.imageviewer.StfalconImageViewer
import java.io.FileOutputStream
import java.io.IOException
import javax.inject.Inject
import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.base.BaseView
import sa.briletor.fadfedapp.components.country_picker.CountryPickerFragment
import sa.briletor.fadfedapp.inject.FadFedComponent
import sa.briletor.fadfedapp.ui.bad_name.BadNameFragment
import sa.briletor.fadfedapp.utils.AppPreferences
import sa.briletor.fadfedapp.utils.NSFWDetector
import sa.briletor.fadfedapp.utils.copyStream
import sa.briletor.fadfedapp.utils.createImageFile
import sa.briletor.fadfedapp.utils.getCountryEmoji
import sa.briletor.fadfedapp.utils.getCountryName
import sa.briletor.fadfedapp.utils.getCurrentTime
import sa.briletor.fadfedapp.utils.hideKeyboard
import sa.briletor.fadfedapp.utils.hideKeyboardWhenClickOutside
import sa.briletor.fadfedapp.utils.showKeyboard
import sa.briletor.fadfedapp.utils.showNsfwDialog
import timber.log.Timber

/**
 * Acts as the ProfileView for accountPresenter. Every presenter call assumes onCreate has already
 * run inject and attach.
 */
class ProfileFragment : Fragment(), ProfileView {
    @Inject
    lateinit var accountPresenter: ProfilePresenter

    /**
     * Pending country string, read by getCountryName and getCountryEmoji. onViewCreated seeds it
     * from AppPreferences, and the 1000 result branch replaces it. It is persisted only in
     * onProfileUpdated.
     */
    var country = ""
    /**
     * Read from AppPreferences when the fragment is constructed. The save click overwrites it with
     * the field text even when validation fails, but onProfileUpdated is the only place that
     * stores it.
     */
    var name = AppPreferences.userName ?: ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Hides the bottom navigation while this screen is shown. Nothing in this fragment makes
        // it visible again.
        activity?.findViewById<BottomNavigationView>(R.id.nav_view)?.visibility = View.GONE
        val rootView = inflater.inflate(R.layout.fragment_profile, container, false)
        rootView.findViewById<RelativeLayout>(R.id.pictureContainer).setOnClickListener {
            editProfilePictureDialog()
        }
        rootView.findViewById<ImageButton>(R.id.editProfilePicture).setOnClickListener {
            editProfilePictureDialog()
        }
        val name = rootView.findViewById<EditText>(R.id.name)
        val nameError = rootView.findViewById<TextView>(R.id.nameError)
        // The digit-stripping watcher is installed only when the remote flag NUMBERS_ALLOWED is
        // false. When the flag is true, digits pass through to the save validation unchanged.
        if (!FirebaseRemoteConfig.getInstance().getBoolean("NUMBERS_ALLOWED"))
            name.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Strip Arabic-Indic and Latin digits, then hide the error after a delay
                    if (s?.contains(Regex("[\\u0660-\\u06690-9]")) == true) {
                        nameError.visibility = View.VISIBLE
                        nameError.setText(R.string.must_only_contain_letters)
                        // Calling setText fires onTextChanged again. The new text no longer
                        // contains digits, so the second pass does nothing and the watcher does
                        // not loop.
                        name.setText(name.text.toString().replace("[\\u0660-\\u06690-9]".toRegex(), ""))
                        // setText moves the cursor back to the start, so it is put back at the
                        // end. For example, typing "Sam1" leaves "Sam" with the cursor after the
                        // "m".
                        name.setSelection(name.text.toString().length)
                        // Each stripped digit posts its own hide. An earlier post can therefore
                        // hide a message that a later digit has only just shown.
                        nameError.postDelayed({
                            nameError.visibility = View.GONE
                        }, 3000)
                    }
                }

                override fun afterTextChanged(s: Editable?) {
                }
            })

        rootView.findViewById<Button>(R.id.save).setOnClickListener {
            val arabic = name.text.contains(Regex("[\u0621-\u064A]+"))
            val english = name.text.contains(Regex("[a-zA-Z]+"))
            val containError: Boolean
            // The length bounds count every character, spaces included, so 3 to 20 characters are
            // accepted. For example, "Al" (2) fails and a 21-character name fails.
            if (name.text.length < 3) {
                containError = true
                nameError.visibility = View.VISIBLE
                nameError.setText(R.string.must_not_be_less_than_3_characters)
            } else if (name.text.length > 20) {
                containError = true
                nameError.visibility = View.VISIBLE
                nameError.setText(R.string.must_not_be_more_than_20_characters)
            } else if (arabic && english) {
                containError = true
                nameError.visibility = View.VISIBLE
                nameError.text = getString(R.string.name_must_not_have_mixed_languages)
            } else {
                containError = false
                nameError.visibility = View.INVISIBLE
            }
            this.name = name.text.toString()
            if (!containError) {
                showLoading()
                context?.let { context ->
                    FirebaseAnalytics.getInstance(context).logEvent("change_name", null)
                }
                // Loading is shown first, so the button stays disabled until onProfileUpdated,
                // onWarn, showError or hideLoading runs.
                accountPresenter.updateProfileInfo(name = name.text.toString(), country = country)
            }
        }
        // Because the watcher is already attached, a stored name that contains digits loses them
        // here when NUMBERS_ALLOWED is false.
        name.setText(AppPreferences.userName)
        name.setSelection(name.text.length)
        Glide.with(this).load(AppPreferences.image ?: R.drawable.ic_avatar)
            .placeholder(R.drawable.ic_avatar)
            .into(rootView.findViewById(R.id.profilePicture))
        rootView.findViewById<Button>(R.id.back).setOnClickListener {
            try {
                findNavController().navigateUp()
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
        val countries = mutableListOf<String>()
        if (countries.size > 1)
            countries.sortWith { o1, o2 -> compareValues(o1, o2) }
        rootView.findViewById<LinearLayout>(R.id.country).setOnClickListener {
            Timber.tag("ProfileFragment").d("Opened Country Picker")
            // Request code 1000 sends the picker's result to the 1000 branch of onActivityResult,
            // which reads the "country" extra.
            CountryPickerFragment.createInstance(AppPreferences.country ?: "").apply {
                setTargetFragment(this@ProfileFragment, 1000)
            }.show(parentFragmentManager, "countryPicker")
        }
        // Opens the same picker, with the same target and request code, as the country row above.
        rootView.findViewById<Button>(R.id.change).setOnClickListener {
            Timber.tag("ProfileFragment").d("Opened Country Picker")
            CountryPickerFragment.createInstance(AppPreferences.country ?: "").apply {
                setTargetFragment(this@ProfileFragment, 1000)
            }.show(parentFragmentManager, "countryPicker")
        }

        name.setOnEditorActionListener { _, _, _ ->
            hideKeyboard(requireActivity())
            true
        }

        // The name field is locked only when the remote flag BLOCKED_CAN_UPDATE_NAME is false and
        // AppPreferences.blockEnd is still later than getCurrentTime(). In every other case the
        // field gets focus and the keyboard.
        if (!FirebaseRemoteConfig.getInstance().getBoolean("BLOCKED_CAN_UPDATE_NAME") &&
            AppPreferences.blockEnd > getCurrentTime()
        ) {
            name.isEnabled = false
            name.alpha = 0.7f
            nameError.setText(R.string.cant_change_name_when_blocked)
            nameError.visibility = View.VISIBLE
        } else {
            name.requestFocus()
            name.showKeyboard(requireContext())
            hideKeyboardWhenClickOutside(requireActivity(), rootView, this)
        }

        return rootView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireContext().applicationContext as FadFedComponent.ComponentProvider).fadFedComponent.inject(this)
        accountPresenter.attach(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null or blank stored country becomes "SA", so updateCountry always has a non-empty
        // code on first display.
        country = if (AppPreferences.country.isNullOrBlank()) "SA" else AppPreferences.country ?: "SA"
        updateCountry()
        FirebaseAnalytics.getInstance(requireContext()).logEvent(
            FirebaseAnalytics.Event.SCREEN_VIEW,
            bundleOf(
                FirebaseAnalytics.Param.SCREEN_NAME to this::class.simpleName,
                FirebaseAnalytics.Param.SCREEN_CLASS to this::class.simpleName
            )
        )
    }

    private fun updateCountry() {
        // Does nothing when there is no view, for example before onCreateView or after the view is
        // destroyed.
        view?.let {
            it.findViewById<TextView>(R.id.countryName).setText(country.getCountryName())
            it.findViewById<TextView>(R.id.countryFlag).setText(country.getCountryEmoji())
        }
    }

    private fun editProfilePictureDialog() {
        val dialog = Dialog(requireContext())
        val dialogView = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_profile_picture, null)
        // The remove option is hidden when no image URL is stored, because only the default avatar
        // is showing.
        if (AppPreferences.image == null) {
            dialogView.findViewById<Button>(R.id.removePicture).visibility = View.GONE
        }
        dialogView.findViewById<Button>(R.id.showPicture).setOnClickListener {
            context?.let { context ->
                val overlayView = LayoutInflater.from(requireContext())
                    .inflate(R.layout.image_preview_close_layout, (view as ViewGroup?), false)
                val viewer = StfalconImageViewer.Builder(
                    context,
                    arrayOf(AppPreferences.image ?: R.drawable.ic_avatar)
                ) { imageView, image ->
                    Glide.with(imageView.context)
                        .load(image)
                        .into(imageView)
                }
                    .withOverlayView(overlayView)
                    .show()
                // The overlay's close button dismisses the viewer, and the picture dialog closes
                // as soon as the viewer opens.
                overlayView.findViewById<ImageView>(R.id.close).setOnClickListener { viewer.dismiss() }
                dialog.dismiss()
            }
        }
        dialogView.findViewById<Button>(R.id.changePicture).setOnClickListener {
            context?.let { context ->
                val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    Manifest.permission.READ_MEDIA_IMAGES
                } else {
                    Manifest.permission.READ_EXTERNAL_STORAGE
                }
                if (ContextCompat.checkSelfPermission(context, permission) !=
                    PackageManager.PERMISSION_GRANTED
                ) {
                    // When the permission is missing, this only requests it and leaves the dialog
                    // open. The user has to tap again after granting it before the chooser opens.
                    ActivityCompat.requestPermissions(requireActivity(), arrayOf(permission), 1020)
                } else {
                    val intent = Intent(Intent.ACTION_GET_CONTENT)
                    intent.type = "image/*"
                    // Request code 1008 sends the picked image to the 1008 branch of
                    // onActivityResult.
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1008)
                    dialog.dismiss()
                }
            }
        }
        dialogView.findViewById<Button>(R.id.removePicture).setOnClickListener {
            // The stored image and the shown avatar are cleared locally before the presenter is
            // asked to remove the picture, without waiting for its reply.
            AppPreferences.image = null
            context?.let {
                Glide.with(it).load(R.drawable.ic_avatar).into(requireView().findViewById(R.id.profilePicture))
            }
            accountPresenter.removeProfilePicture()
            dialog.dismiss()
        }
        dialog.setContentView(dialogView)
        dialog.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored, so the pending country and the picture stay
        // unchanged.
        if (Activity.RESULT_OK == resultCode) {
            when (requestCode) {
                1000 -> {
                    // A result without a "country" extra sets country to an empty string, and
                    // updateCountry then shows whatever getCountryName and getCountryEmoji return
                    // for it.
                    country = data?.extras?.getString("country") ?: ""
                    updateCountry()
                }

                1008 -> {
                    try {
                        // The picked content is copied into a new local file. The file can then be
                        // decoded by path, shown with Glide and passed to the presenter.
                        val file = try {
                            createImageFile(requireActivity())
                        } catch (ex: IOException) {
                            // Error occurred while creating the File
                            null
                        }
                        val cr = requireActivity().contentResolver
                        // Both streams are closed by use, including when copyStream throws; the
                        // outer catch logs the exception.
                        FileOutputStream(file!!).use { fo ->
                            cr.openInputStream(data?.data!!)!!.use { iStream ->
                                copyStream(iStream, fo)
                            }
                        }
                        showLoading()
                        // The decoded bitmap and 0.6f are passed to the detector. The callback's
                        // bitmap argument is not used.
                        NSFWDetector.isNSFW(BitmapFactory.decodeFile(file?.absolutePath), 0.6f) { nsfw, confidence, bitmap ->
                            if (nsfw) {
                                // Loading is hidden here only for the flagged case. In the other
                                // case the save button stays disabled until
                                // onProfilePictureUpdated calls hideLoading.
                                hideLoading()
                                Timber.d("NSFW with confidence: $confidence")
                                findNavController().showNsfwDialog(file?.absolutePath)
                            } else {
                                Timber.d("SFW with confidence: $confidence")
                                view?.findViewById<ImageView>(R.id.profilePicture)?.let { imageView ->
                                    Glide.with(this).load(file).into(imageView)
                                }
                            }
                            // The presenter receives the file in both cases, with the confidence
                            // and a flag that is the negation of nsfw.
                            accountPresenter.updateProfilePicture(file, confidence, !nsfw)
                        }
                    } catch (e: Exception) {
                        Timber.d("onActivityResult: $e")
                    }
                }
            }
        }
    }

    override fun onProfilePictureUpdated(newUrl: String) {
        // The update is posted to the UI thread and skipped when the view is gone. isAdded is
        // checked again before Glide is bound to this fragment.
        view?.let { rootView ->
            requireActivity().runOnUiThread {
                hideLoading()
                AppPreferences.image = newUrl
                if (isAdded)
                    // An empty URL is stored as is, but the default avatar is displayed for it.
                    Glide.with(this).load(if (newUrl.isEmpty()) R.drawable.ic_avatar else newUrl)
                        .into(rootView.findViewById(R.id.profilePicture))
            }
        }
    }

    override fun onWarn() {
        // Unsubscribes from the presenter before showing BadNameFragment. The pending name and
        // country are not saved.
        accountPresenter.unsubscribe()
        hideLoading()
        BadNameFragment().show(parentFragmentManager,"BadName")
    }

    /**
     * Runs when the presenter confirms the save. Only here are the pending country and name
     * written to AppPreferences, before navigating up; navigation errors are logged.
     */
    override fun onProfileUpdated() {
        FirebaseAnalytics.getInstance(requireContext()).setUserProperty("chosen_country", country.getCountryName())
        accountPresenter.unsubscribe()
        try {
            hideLoading()
            AppPreferences.country = country
            AppPreferences.userName = name
            findNavController().navigateUp()
        } catch (e: Exception) {
            Timber.e(e)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // By onDestroy the view has already been destroyed, so this hideLoading finds no view and
        // does nothing.
        accountPresenter.unsubscribe()
        hideLoading()
    }

    /**
     * The save button doubles as the progress indicator: it is disabled and its label changes to
     * loading.
     */
    override fun showLoading() {
        view?.let {
            it.findViewById<Button>(R.id.save).apply {
                isEnabled = false
                setText(R.string.loading)
            }
        }
    }

    /**
     * Restores the save button exactly as hideLoading does.
     */
    override fun showError(message: String) {
        view?.let {
            it.findViewById<Button>(R.id.save).apply {
                isEnabled = true
                setText(R.string.save)
            }
        }
    }

    override fun hideLoading() {
        view?.let {
            it.findViewById<Button>(R.id.save).apply {
                isEnabled = true
                setText(R.string.save)
            }
        }
    }

    /**
     * Returns this fragment as the lifecycle owner the presenter asks for.
     */
    override fun getLifeCycleOwner(): LifecycleOwner = this
}
