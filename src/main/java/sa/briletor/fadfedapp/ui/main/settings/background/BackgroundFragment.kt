/*
 * Lets the user preview, pick or remove a chat background image. Sample incoming and outgoing
 * bubbles are drawn over the image so the preview looks like a chat. Tapping the change card opens
 * a change/remove dialog if a background is already stored. Otherwise it checks the image-read
 * permission for the API level and opens the system content picker. A picked image is copied into
 * a file from createImageFile, kept in image and previewed, and only the save button writes image
 * to AppPreferences.background.
 */
package sa.briletor.fadfedapp.ui.main.settings.background

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.analytics.FirebaseAnalytics
import java.io.FileOutputStream
import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.utils.AppPreferences
import sa.briletor.fadfedapp.utils.copyStream
import sa.briletor.fadfedapp.utils.createImageFile
import timber.log.Timber

class BackgroundFragment : Fragment() {

    /**
     * Pending choice not yet saved; the picker result sets it to a copied file path and the remove
     * action sets it to null.
     */
    var image :String? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // Logs a screen view using the class's simple name as both screen name and screen class.
        FirebaseAnalytics.getInstance(requireContext()).logEvent(
            FirebaseAnalytics.Event.SCREEN_VIEW,
            bundleOf(FirebaseAnalytics.Param.SCREEN_NAME to this::class.simpleName,
                FirebaseAnalytics.Param.SCREEN_CLASS to this::class.simpleName)
        )
        val root = inflater.inflate(R.layout.fragment_background, container, false)
        val bottomNav: BottomNavigationView? = activity?.findViewById(R.id.nav_view)
        // The activity's bottom navigation is hidden while this screen is shown.
        bottomNav?.visibility = View.GONE
        root.findViewById<Button>(R.id.back).setOnClickListener {
            // findNavController or navigateUp can throw when no navigation controller is
            // reachable; the error is only logged and the screen stays.
            try {
                findNavController().navigateUp()
            }catch (e:Exception){
                Timber.e(e)
            }
        }

        root.findViewById<CardView>(R.id.changeBgCard).setOnClickListener {
            // With a stored background, the dialog offers change or remove; without one, the
            // picker opens at once.
            if (AppPreferences.background != null) {
                openChangeBackgroundDialog()
            } else {
                if (context != null) {
                    // From Android 13 image access is checked as READ_MEDIA_IMAGES, and before
                    // that as READ_EXTERNAL_STORAGE. If the permission is missing, it is requested
                    // and the click ends, so the user must tap again after granting it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_MEDIA_IMAGES) !=
                            PackageManager.PERMISSION_GRANTED
                        ) {
                            ActivityCompat.requestPermissions(requireActivity(), arrayOf(Manifest.permission.READ_MEDIA_IMAGES), 1020)
                            return@setOnClickListener
                        }
                    }else{
                        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_EXTERNAL_STORAGE) !=
                            PackageManager.PERMISSION_GRANTED
                        ) {
                            ActivityCompat.requestPermissions(requireActivity(), arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), 1020)
                            return@setOnClickListener
                        }
                    }
                    val intent = Intent(Intent.ACTION_GET_CONTENT)
                    intent.type = "image/*"
                    // The chosen image comes back through onActivityResult.
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1008)
                }
            }
        }

        val outcoming = root.findViewById<ViewGroup>(R.id.outcoming)
        // Fixed sample texts and times fill both bubbles so the preview shows real-looking
        // messages over the background.
        outcoming.findViewById<TextView>(R.id.messageText).text = "هلا كيفك؟"

        val incoming = root.findViewById<ViewGroup>(R.id.incoming)
        incoming.findViewById<TextView>(R.id.messageText).text = "\uD83D\uDC4D" + "الحمد لله طيب. و أنت؟ "

        incoming.findViewById<TextView>(R.id.messageTime).text = "06:06 PM"
        outcoming.findViewById<TextView>(R.id.messageTime).text = "06:06 PM"
        outcoming.findViewById<ImageView>(R.id.statusIcon)
            .setImageResource(R.drawable.message_status_seen)

        root.findViewById<Button>(R.id.save).setOnClickListener {
            // This is the only place in the fragment that changes the stored background; saving
            // after remove stores null.
            AppPreferences.background = image
            try{
                findNavController().navigateUp()
            }catch (e:Exception){
                Timber.e(e)
            }
            Toast.makeText(requireContext(),"تم تغيير الخلفية بنجاح",Toast.LENGTH_LONG).show()
        }

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The stored background is shown when the view opens.
        if (AppPreferences.background != null){
            setBackgroundImage(AppPreferences.background)
        }
    }

    private fun openChangeBackgroundDialog() {
        val changeImageDialog = Dialog(requireContext())
        val dialogLayout: View =
            LayoutInflater.from(requireContext()).inflate(R.layout.dialog_background_picture, null)
        dialogLayout.findViewById<Button>(R.id.changePicture).setOnClickListener {
            if (context != null) {
                // Android 13+ grants image access through READ_MEDIA_IMAGES only
                val readPermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE
                if (ContextCompat.checkSelfPermission(
                        context!!,
                        readPermission
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    // Before Android 13, write access is requested together with read access.
                    ActivityCompat.requestPermissions(
                        requireActivity(),
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                            arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
                        else arrayOf(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        ), 1020
                    )
                    return@setOnClickListener
                }
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.type = "image/*"
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1008)
            }
            // Reached only after the picker launched or when context is null; a permission request
            // returns earlier and leaves the dialog open.
            changeImageDialog.dismiss()
        }

        dialogLayout.findViewById<Button>(R.id.removePicture).setOnClickListener {
            // Removing clears only the pending choice and the preview; the stored background
            // changes only when save is tapped.
            image = null
            requireView().findViewById<ImageView>(R.id.backgroundImage).setImageDrawable(null)
            changeImageDialog.dismiss()
            // Save becomes visible so the removal can be stored.
            requireView().findViewById<Button>(R.id.save).visibility =
                View.VISIBLE
        }
        changeImageDialog.setContentView(dialogLayout)
        changeImageDialog.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The selected content is streamed into a new local file, so the saved path points to that
        // copy rather than to the content Uri.
        if (resultCode == Activity.RESULT_OK) {
            try {
                val file = requireActivity().createImageFile()
                val resolver = requireActivity().contentResolver
                // A result without a data Uri throws here; the catch below logs it and leaves
                // image unchanged.
                val selectedImage: Uri = data?.data!!
                // use closes both streams even if copyStream throws partway.
                resolver.openInputStream(selectedImage).use { inputStream ->
                    FileOutputStream(file).use { out ->
                        inputStream!!.copyStream(out)
                    }
                }
                image = file?.path
                setBackgroundImage(file?.path)
                // Save is shown only once a new image has been copied and previewed.
                view?.findViewById<Button>(R.id.save)
                    ?.visibility = View.VISIBLE
            }catch (e:Exception){
                Timber.e(e)
            }
        }
    }

    private fun setBackgroundImage(absolutePath: String?) {
        if (absolutePath != null) {
            // The file is decoded at full size; if decoding returns null, the current preview
            // stays as it is.
            BitmapFactory.decodeFile(absolutePath)?.let {
                this@BackgroundFragment.view?.findViewById<ImageView>(R.id.backgroundImage)?.setImageDrawable(
                    BitmapDrawable(resources, it)
                )
            }
        }
    }
}
