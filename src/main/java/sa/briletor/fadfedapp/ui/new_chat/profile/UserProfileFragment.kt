/*
 * Shows a contact's profile from a Chat passed in the fragment arguments and routes the screen's
 * actions to ProfilePresenter. onCreate injects dependencies, reads the chat and attaches the
 * presenter, so both are ready before onViewCreated binds the name, photo, online state and
 * listeners. The report menu fills asynchronously: onViewCreated creates the adapter, then asks
 * the presenter for report classes, which arrive through onReportClasses. Reporting and removing
 * the contact both delete the local chat and then return to the conversations destination. The
 * notify-online switch is stored in AppPreferences.notifyContacts and sent to the server.
 */
package sa.briletor.fadfedapp.ui.new_chat.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.fragment.findNavController
import com.bumptech.glide.Glide
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.analytics.FirebaseAnalytics
import com.stfalcon.imageviewer.StfalconImageViewer
import javax.inject.Inject
import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.data.entity.Chat
import sa.briletor.fadfedapp.data.entity.ReportClass
import sa.briletor.fadfedapp.databinding.FragmentUsereProfileBinding
import sa.briletor.fadfedapp.inject.FadFedComponent
import sa.briletor.fadfedapp.utils.AppPreferences
import sa.briletor.fadfedapp.utils.lastSeenString
import timber.log.Timber

class UserProfileFragment : Fragment(), ProfileView {

  /**
   * Opens a full-screen viewer over a one-element array holding the chat image; a blank image
   * falls back to the default avatar drawable.
   */
  private fun showImagePreview() {
    val overlayView = LayoutInflater.from(requireContext())
      .inflate(R.layout.image_preview_close_layout, binding.root as ViewGroup, false)
    val image =
      StfalconImageViewer.Builder<String>(requireContext(), arrayOf(chat.image)) { view, image ->
        Glide.with(view.context)
          .load(if (image.toString().isBlank()) R.drawable.ic_avatar else image)
          .into(view)
      }
        .withOverlayView(overlayView)
        .show()
    // The handle returned by show() is kept so the overlay's close button can dismiss the viewer.
    overlayView.findViewById<ImageView>(R.id.close).setOnClickListener { image.dismiss() }
  }

  /**
   * Sends the new setting first, then reads the stored set, changes it and assigns it back to the
   * property.
   */
  private fun toggleNotifyOnline(notifyOnline: Boolean) {
    profilePresenter.sendNotifyOnline(chat.udid, notifyOnline)
    val notifyContacts = AppPreferences.notifyContacts
    if (notifyOnline) {
      notifyContacts.add(chat.udid)
    } else {
      notifyContacts.remove(chat.udid)
    }
    AppPreferences.notifyContacts = notifyContacts
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    (requireActivity().application as FadFedComponent.ComponentProvider).fadFedComponent.inject(this)
    // chat is only set when arguments exist; every later access assumes it was.
    if (arguments != null) {
      chat = arguments!!.getSerializable("chat") as Chat
    }
    // Attaching here, before onViewCreated, lets getReportClasses reach this view.
    profilePresenter.attach(this)
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    _binding = FragmentUsereProfileBinding.inflate(inflater, container, false)
    return binding.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    FirebaseAnalytics.getInstance(requireContext())
      .logEvent(
        FirebaseAnalytics.Event.SCREEN_VIEW, bundleOf(
          FirebaseAnalytics.Param.SCREEN_NAME to this::class.simpleName,
          FirebaseAnalytics.Param.SCREEN_CLASS to this::class.simpleName
        )
      )
    binding.userName.text = chat.name
    binding.headerName.text = chat.name
    binding.userName.setOnClickListener { showImagePreview() }
    binding.premiumUserPhotoContainer.setOnClickListener { showImagePreview() }
    binding.userPhoto.setOnClickListener { showImagePreview() }
    // The premium frame is used only when the user is premium and allows it to be shown; in both
    // branches exactly one of the two photo containers ends up visible.
    if (chat.premium && chat.showPremium) {
      Glide.with(this).load(if (chat.image.isNullOrBlank()) R.drawable.ic_avatar else chat.image).dontAnimate()
        .into(binding.userPhotoPremium)
      binding.userPhoto.visibility = View.GONE
      binding.premiumUserPhotoContainer.visibility = View.VISIBLE
    } else {
      Glide.with(this).load(if (chat.image.isNullOrBlank()) R.drawable.ic_avatar else chat.image).dontAnimate()
        .into(binding.userPhoto)
      binding.userPhoto.visibility = View.VISIBLE
      binding.premiumUserPhotoContainer.visibility = View.GONE
    }
    binding.back.setOnClickListener { _ ->
      try {
        // findNavController or navigateUp can throw when no navigation host is reachable; the
        // failure is only logged.
        findNavController().navigateUp()
      } catch (e: Exception) {
        Timber.e(e)
      }
    }
    binding.removeConversation.setOnClickListener { _ ->
      MaterialAlertDialogBuilder(requireContext())
        .setMessage(R.string.delete_conversation_confirm)
        .setPositiveButton(R.string.yes) { dialog, _ ->
          profilePresenter.removeConversation(chat.udid)
          dialog.dismiss()
        }
        .setNegativeButton(R.string.no) { dialog, _ -> dialog.dismiss() }
        .create()
        .show()
    }
    binding.report.setOnClickListener { reportUser() }
    binding.removeFriend.setOnClickListener {
      MaterialAlertDialogBuilder(requireContext())
        .setTitle(R.string.delete_contact)
        .setMessage(R.string.are_you_sure)
        .setPositiveButton(R.string.yes) { dialog, _ ->
          try {
            dialog.dismiss()
            // Order is friend-removal request, local chat deletion, then navigation; popBackStack
            // returns false when conversations is not on the back stack, so it is navigated to
            // instead.
            profilePresenter.removeFriend(chat.udid)
            profilePresenter.deleteChat(chat.udid)
            if (!findNavController().popBackStack(R.id.navigation_conversations, false)) {
              findNavController().navigate(R.id.navigation_conversations)
            }
          } catch (e: IllegalStateException) {
            Timber.e(e)
          }
        }
        .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.cancel() }
        .show()
    }
    // Created before getReportClasses so onReportClasses always has an adapter to fill.
    reportClassesListAdapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1)
    profilePresenter.getReportClasses()
    val isNotifyOnlineEnabled = AppPreferences.notifyContacts.contains(chat.udid)
    binding.notifyOnlineHint.text = getString(R.string.notify_online_hint, chat.name)
    // Set before the change listener is attached, so restoring the stored state sends no request.
    binding.notifyOnlineSwitch.isChecked = isNotifyOnlineEnabled
    // Tapping the card or the container flips the switch, which goes through the listener below.
    binding.notifyOnlineCard.setOnClickListener {
      binding.notifyOnlineSwitch.isChecked = !binding.notifyOnlineSwitch.isChecked
    }
    binding.notifyOnlineContainer.setOnClickListener {
      binding.notifyOnlineSwitch.isChecked = !binding.notifyOnlineSwitch.isChecked
    }
    binding.notifyOnlineSwitch.setOnCheckedChangeListener { _, isChecked ->
      toggleNotifyOnline(isChecked)
    }

    // If last-seen is locked and peeking is off, only the online badge is hidden. Otherwise an
    // online chat shows the badge; an offline one shows lastSeenString's result, or hides the line
    // when that result is null or empty.
    if (AppPreferences.lastSeenLocked && !AppPreferences.peekOnlineStatus) {
      binding.online.visibility = View.GONE
    } else if (chat.online) {
      binding.online.visibility = View.VISIBLE
      binding.lastSeen.visibility = View.GONE
    } else {
      // The second argument is the inverse of chat.showOnline.
      val statusText = lastSeenString(chat.lastSeen, !chat.showOnline)
      binding.online.visibility = View.GONE
      if (!statusText.isNullOrEmpty()) {
        binding.lastSeen.text = statusText
        binding.lastSeen.visibility = View.VISIBLE
      } else {
        binding.lastSeen.visibility = View.GONE
      }
    }
  }

  lateinit var chat: Chat

  @Inject
  lateinit var profilePresenter: ProfilePresenter
  /**
   * Filled by onReportClasses; its items are the report dialog's choices, so the dialog lists
   * nothing until they load.
   */
  lateinit var reportClassesListAdapter: ArrayAdapter<ReportClass>
  /**
   * Picking entry which sends the report with its block and friend removal, deletes the local chat
   * and returns to conversations, the same navigation as removing a friend.
   */
  fun reportUser() {
    MaterialAlertDialogBuilder(requireContext())
      .setAdapter(reportClassesListAdapter) { dialog, which ->
        dialog.dismiss()
        profilePresenter.reportUser(
          chat.udid,
          chat.id,
          reportClassesListAdapter.getItem(which)?.label!!
        )
        profilePresenter.deleteChat(chat.udid)
        try {
          if (!findNavController().popBackStack(R.id.navigation_conversations, false)) {
            findNavController().navigate(R.id.navigation_conversations)
          }
        } catch (e: Exception) {
          Timber.e(e)
        }
      }
      .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.cancel() }
      .setTitle(R.string.report)
      .show()
  }

  override fun onDestroy() {
    super.onDestroy()
    // Released in onDestroy, matching attach in onCreate, not tied to the view's lifetime.
    profilePresenter.unsubscribe()
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Dropped so the destroyed view hierarchy is not kept between onDestroyView and the next
    // onCreateView.
    _binding = null
  }

  override fun onReportClasses(reportClasses: List<ReportClass>) {
    // Replaces the contents rather than appending, since the observer delivers the whole list
    // again on each change.
    reportClassesListAdapter.apply {
      clear()
      addAll(reportClasses)
      notifyDataSetChanged()
    }
  }

  override fun getLifeCycleOwner(): LifecycleOwner {
    // The fragment itself, not its view lifecycle owner, so the report-class observer stays active
    // until onDestroy.
    return this
  }

  /**
   * Loading and error callbacks do nothing on this screen.
   */
  override fun showLoading() {
  }

  override fun hideLoading() {
  }

  override fun showError(message: String) {
  }

  var _binding: FragmentUsereProfileBinding? = null

  // This property is only valid between onCreateView and
  // onDestroyView.
  val binding get() = _binding!!
}
