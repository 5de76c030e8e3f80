/*
 * Shows a bottom-sheet media picker for one chat, with a grid of up to 61 device gallery images, a
 * Giphy GIF grid with search, a system album chooser and camera capture. Album and camera picks
 * become a local file whose path is kept in filePath and is routed by its name to
 * PhotoEditorActivity or VideoEditorActivity. The editors' results return through
 * onActivityResult, which builds a PENDING Message and hands it with the file to onPick before
 * dismissing the sheet. GIF picks skip the editors and go straight to onPickGif. The fragment must
 * be built with newInstance, because onCreate loads chat from its arguments and the grid setup and
 * every message read chat.
 */
package sa.briletor.fadfedapp.components.image_picker

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.os.bundleOf

import com.bumptech.glide.Glide
import com.giphy.sdk.core.models.Media
import com.giphy.sdk.core.models.enums.MediaType
import com.giphy.sdk.ui.pagination.GPHContent
import com.giphy.sdk.ui.views.GPHGridCallback
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.data.entity.Chat
import sa.briletor.fadfedapp.data.entity.Message
import sa.briletor.fadfedapp.databinding.FragmentImagePickerBinding
import sa.briletor.fadfedapp.domain.AckStatus
import sa.briletor.fadfedapp.ui.photo_editor.PhotoEditorActivity
import sa.briletor.fadfedapp.ui.video_editor.VideoEditorActivity
import sa.briletor.fadfedapp.utils.AppPreferences
import sa.briletor.fadfedapp.utils.copyStream
import sa.briletor.fadfedapp.utils.createImageFile
import sa.briletor.fadfedapp.utils.deviceId
import sa.briletor.fadfedapp.utils.dp
import sa.briletor.fadfedapp.utils.currentTime
import sa.briletor.fadfedapp.utils.generateRandomUUID
import sa.briletor.fadfedapp.utils.getImageThumbnail
import sa.briletor.fadfedapp.utils.getVideoThumbnail

import timber.log.Timber

class ImagePickerFragment : BottomSheetDialogFragment() {

    /**
     * Set in onCreateView; binding asserts non-null, so reading it before the view is created
     * throws.
     */
    private var _binding: FragmentImagePickerBinding? = null
    val binding get() = _binding!!


    /**
     * Loaded in onCreate from the "chat" argument; if the fragment has no arguments it stays
     * uninitialised and the first read in setupImagePicker throws.
     */
    lateinit var chat: Chat
    /**
     * Run from the onDismiss override on every dismissal, including those caused by
     * dialog?.dismiss() after a pick.
     */
    var onDismiss: () -> Unit = {}
    /**
     * Receives the finished Message and the edited file after PhotoEditorActivity or
     * VideoEditorActivity returns RESULT_OK.
     */
    var onPick: (Message, File) -> Unit = { _, _ -> }
    /**
     * Receives GIF messages, which reference a remote URL and come with no local file.
     */
    var onPickGif: (Message) -> Unit = {}

    /**
     * Shared between launching the camera or album copy and handling the result: it holds the file
     * to edit, and an empty string means nothing is routed to an editor.
     */
    var filePath = ""
    /**
     * super runs first so the dialog is torn down before the host's callback reacts.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismiss.invoke()

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Reads the key written by newInstance; the cast throws if the value is missing or is
            // not a Chat.
            chat = it.getSerializable("chat") as Chat
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        _binding = FragmentImagePickerBinding.inflate(inflater, container, false)

        return binding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val dialog: BottomSheetDialog? = dialog as? BottomSheetDialog
        // A stored keyboard height below dp(200) falls back to dp(300); otherwise the sheet peeks
        // at exactly the stored keyboard height.
        dialog?.behavior?.peekHeight = if (AppPreferences.keyboardHeight < dp(
                requireContext(), 200
            )
        ) dp(requireContext(), 300) else AppPreferences.keyboardHeight

        // Runs here rather than in onCreate because every step inside needs binding.
        setupImagePicker()
    }


    override fun onStart() {
        super.onStart()

        dialog?.apply {
            // A dim amount of 0 leaves the screen behind the sheet undimmed.
            window?.setDimAmount(0f)
        }

    }

    private fun setupImagePicker() {
        // The GIF grid is configured first, so its content is already set whenever the GIF tab is
        // shown.
        setupGifsPicker()

        // Android 13+ reads images with READ_MEDIA_IMAGES, older versions with READ_EXTERNAL_STORAGE
        val permission =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE

        // Asks when image access is missing, or on Android 13+ when video access is also missing.
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                permission
            ) != PackageManager.PERMISSION_GRANTED || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(
                requireContext(), Manifest.permission.READ_MEDIA_VIDEO
            ) != PackageManager.PERMISSION_GRANTED)
        ) {
            // The request goes through the activity with code 1020, so the grant arrives in the
            // activity's callback and not in this fragment; the gallery grid is filled only
            // further down, from the permission state at setup time.
            ActivityCompat.requestPermissions(
                requireActivity(), arrayOf(
                    Manifest.permission.READ_MEDIA_AUDIO,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    permission
                ), 1020
            )
        }


        // initial state
        binding.imagePickerLayout.visibility = View.VISIBLE
        // The tab listeners are attached further down, so this click fires none of them; the
        // initial visibility is set explicitly right after.
        binding.rbImages.performClick()

        // Only chats with friends set show the gallery grid; other chats show the notFriendImages
        // view in its place.
        if (chat.friends) {
            binding.imagesGridView.visibility = View.VISIBLE
            binding.notFriendImages.visibility = View.GONE
        } else {
            binding.imagesGridView.visibility = View.GONE
            binding.notFriendImages.visibility = View.VISIBLE
            // The placeholder uses the same height fallback as the peek height, minus 100 raw
            // pixels; a stored keyboard height of 800 gives 700.
            binding.notFriendImages.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (if (AppPreferences.keyboardHeight < dp(requireContext(), 200)) dp(
                    requireContext(),
                    300
                ) else AppPreferences.keyboardHeight) - 100
            )
        }

        // Repeats the friends check because the images tab must restore whichever of grid or
        // placeholder applies to this chat.
        binding.rbImages.setOnClickListener {
            run {

                if (chat.friends) {
                    binding.imagesGridView.visibility = View.VISIBLE
                    binding.notFriendImages.visibility = View.GONE
                } else {
                    binding.imagesGridView.visibility = View.GONE
                    binding.notFriendImages.visibility = View.VISIBLE
                }

                binding.gifsGridView.visibility = View.GONE
                binding.gifQuery.visibility = View.GONE
                binding.rbImages.setIconResource(R.drawable.rb_pictures_enabled)
                binding.rbGifs.setIconResource(R.drawable.rb_gifs_disabled)
            }
        }
        // The GIF tab hides both image views and shows the GIF grid together with its search
        // field.
        binding.rbGifs.setOnClickListener {
            run {
                binding.imagesGridView.visibility = View.GONE
                binding.notFriendImages.visibility = View.GONE
                binding.gifsGridView.visibility = View.VISIBLE
                binding.gifQuery.visibility = View.VISIBLE
                binding.rbImages.setIconResource(R.drawable.rb_pictures_disabled)
                binding.rbGifs.setIconResource(R.drawable.rb_gifs_enabled)
            }
        }



        // Opens the system content chooser; its result comes back as request code 1007.
        binding.addMediaAlbum.setOnClickListener {

            // check read permission before picking media
            if (ContextCompat.checkSelfPermission(requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                    requireActivity(), arrayOf(
                        permission,
                        Manifest.permission.READ_MEDIA_VIDEO,
                        Manifest.permission.READ_MEDIA_IMAGES,
                    ), 1020
                )
            }

            // The wildcard type plus EXTRA_MIME_TYPES limits the choice to images and videos.
            val intentPickMedia = Intent(Intent.ACTION_GET_CONTENT);
            intentPickMedia.type="*/*";
            intentPickMedia.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "video/*"));

            startActivityForResult(
                Intent.createChooser(intentPickMedia, "Select Picture"),
                1007
            )
        }
        // Item 0 captures a photo and item 1 a video; both return as request code 1008.
        binding.addMediaCamera.setOnClickListener {
            MaterialAlertDialogBuilder(it.context)
                .setTitle("صورة او فيديو")
                .setItems(arrayOf("صورة", "فيديو")) { dialog, which ->
                    when (which) {
                        0 -> {
                            val camera = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                            // The second argument is false for a photo and true for a video;
                            // filePath is stored before launch because the capture result carries
                            // no path and branch 1008 reads filePath instead.
                            val file: File? = createImageFile(it.context, false)
                            filePath = file?.absolutePath ?: ""
                            // The camera app writes into the file through a FileProvider URI whose
                            // authority is the package name plus ".provider"; file!! throws if
                            // createImageFile returned null.
                            camera.putExtra(
                                MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(
                                    it.context,
                                    it.context.applicationContext.packageName + ".provider", file!!
                                )
                            )

                            startActivityForResult(
                                Intent.createChooser(
                                    camera, "Capture Image"
                                ), 1008
                            )
                        }

                        1 -> {
                            val camera = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                            val file: File? = createImageFile(it.context, true)
                            filePath = file?.absolutePath ?: ""
                            camera.putExtra(
                                MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(
                                    it.context,
                                    it.context.applicationContext.packageName + ".provider", file!!
                                )
                            )
                            val videoIntent = Intent.createChooser(
                                camera,
                                "Capture Video"
                            )
                            videoIntent.putExtra(MediaStore.EXTRA_OUTPUT, filePath)
                            startActivityForResult(videoIntent, 1008)

                        }

                    }
                }
                .show()
        }

        binding.gifQuery.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // An empty or blank query goes back to trending GIFs; any other text replaces the
                // grid content with a search for it.
                if (s.isNullOrBlank()) binding.gifsGridView.content = GPHContent.trendingGifs
                else binding.gifsGridView.content = GPHContent.searchQuery(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })


        // Tapping the search field expands the sheet fully.
        binding.gifQuery.setOnClickListener {
            val bottomSheetDialog = (dialog as? BottomSheetDialog)
            run {
                bottomSheetDialog?.behavior?.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }

        // Focus expands it too, so a focus gained without a tap also opens the full sheet.
        binding.gifQuery.setOnFocusChangeListener { v, hasFocus ->
            run {
                if (hasFocus) {

                    val bottomSheetDialog = (dialog as? BottomSheetDialog)
                    run {
                        bottomSheetDialog?.behavior?.state = BottomSheetBehavior.STATE_EXPANDED
                    }
                }
            }
        }

        // Runs once per setup, so images appear only if read permission was already held at that
        // point.
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                permission
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // Permission is already available, show the gallery images
            val pics = getGalleryImagesPath()
            // Each thumbnail opens the photo editor with its own path, and the editor's result
            // returns as request code 1009.
            pics.forEach { path ->
                val imageView = ImageView(requireContext()).apply {
                    setOnClickListener {
                        openImageEditor(path)
                    }
                }
                Glide.with(this).load(path).into(imageView)
                imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                // Weight 1 with width 0 makes the grid's columns share the width equally, and each
                // row is 100 dp tall.
                binding.imagesGridView.addView(imageView, GridLayout.LayoutParams().apply {
                    rowSpec = GridLayout.spec(GridLayout.UNDEFINED, 1, 1f)
                    columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1, 1f)
                    width = 0
                    height = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 100F, resources.displayMetrics
                    ).toInt()
                })
            }
        }

    }




    private fun setupGifsPicker() {
        // Starts on trending GIFs with pagination enabled and the media type limited to GIFs.
        val content = GPHContent.trendingGifs
        content.hasPagination = true
        content.requestInFlight = true
        content.mediaType = MediaType.gif
        binding.gifsGridView.content = content

        binding.gifsGridView.callback = object : GPHGridCallback {
            override fun contentDidUpdate(resultCount: Int) {
            }


            // GIF picks build the Message here without an editor; src and localPath are both the
            // fixed-height GIF URL, or an empty string when that rendition is absent.
            override fun didSelectMedia(media: Media) {
                val message = Message(
                    generateRandomUUID(),
                    currentTime,
                    deviceId,
                    chat.udid,
                    AckStatus.PENDING.value,
                    false,
                    "صورة متحركة",
                    "gif",
                    0,
                    src = media.images.fixedHeight?.gifUrl
                        ?: "",
                    thumb = "",
                    localPath = media.images.fixedHeight?.gifUrl
                        ?: ""
                )
                // Stores the fixed-height width and height under "dims"; either one is null when
                // the rendition is absent.
                message.attrs =
                    mapOf(
                        "dims" to arrayOf(
                            media.images.fixedHeight?.width,
                            media.images.fixedHeight?.height
                        )
                    )
                onPickGif(message)

                // Dismissing here also triggers onDismiss.
                dialog?.dismiss()
            }


        }
    }

    /**
     * Launches the video editor with the path under "videoPath"; its result is handled by branch
     * 1010.
     */
    private fun openVideoEditor(filePath: String?) {

        val intent = Intent(this.requireContext(), VideoEditorActivity::class.java).apply {
            putExtra("videoPath", filePath)
        }
        startActivityForResult(intent, 1010)
    }
    /**
     * Launches the photo editor with the path under "selectedImagePath"; its result is handled by
     * branch 1009.
     */
    private fun openImageEditor(filePath: String?) {

        val intent = Intent(this.requireContext(), PhotoEditorActivity::class.java).apply {
            putExtra("selectedImagePath", filePath)
        }
        startActivityForResult(intent, 1009)
    }

    /**
     * Queries MediaStore for the DATA column with no filter and the provider's default order,
     * collecting up to 61 paths.
     */
    private fun getGalleryImagesPath(): ArrayList<String> {

        val path = ArrayList<String>() // Here we store all paths in array list with name path
        val collection =
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI // Uri of the images on external storage

        val projection = arrayOf(
            MediaStore.Images.Media.DATA // absolute path of the image file
        )
        try {
            requireContext().contentResolver.query(
                collection, projection, null, null, null
            )?.use { cursor ->
                while (cursor.moveToNext()) { // in this while loop we will get images and add in our path array list

                    val absolutePathOfImage: String = cursor.getString(
                        cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                    ) // Get absolute path of image

                    path.add(absolutePathOfImage)
                    // The check runs after adding, so the 61st path makes the size 61, which is
                    // above 60, and the loop stops.
                    if (path.size > 60) break
                }

                cursor.close() // close cursor
            }
        } catch (e: Exception) {
            Timber.e(e)
        }


        return path

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored, and filePath keeps its previous value.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Album pick: the picked content URI is copied into a new local file so the
                // editors receive a real path.
                1007 -> {
                    Timber.tag("FilePicker").d(data?.data.toString())
                    Timber.tag("FilePicker").d(filePath)
                    if (data != null) {
                        var image: File? = null
                        try {
                            Timber.d("OnActivityResult file picked: %s", data.data.toString())
                            // The video flag is true only when the URI's text contains "video",
                            // which decides what createImageFile creates.
                            image =
                                createImageFile(
                                    this.requireActivity(),
                                    data.data.toString().contains("video"),
                                )
                            Timber.d("OnActivityResult file path: %s", image?.absolutePath)

                        } catch (e: IOException) {
                            Timber.e(e)
                        }
                        // If opening or copying fails, filePath is reset to an empty string, so
                        // neither editor opens below.
                        try {
                            val inputStream =
                                this.requireActivity().contentResolver.openInputStream(
                                    data.data!!
                                )

                            inputStream.use {
                                FileOutputStream(image).use { outputStream ->
                                    // Copy the input stream to the output stream to create a local copy of the file
                                    copyStream(inputStream!!, outputStream)
                                }
                            }
                            filePath = image?.absolutePath ?: ""
                        } catch (e: Exception) {
                            Timber.e(e)
                            filePath = ""
                        }

                        // Routing is by substring of the path produced by createImageFile: "jpg",
                        // "png" or "jpeg" opens the photo editor, otherwise "mp4" opens the video
                        // editor, and any other path opens nothing.
                        if(filePath.contains("jpg")||filePath.contains("png")||filePath.contains("jpeg")){
                            openImageEditor(filePath)
                        }else{
                       if(filePath.contains("mp4")){
                           openVideoEditor(filePath)
                       }
                        }




                    }

                }

                // Camera capture: the file is the one whose path was stored in filePath before
                // launch, and it is routed by the same substring rule as album picks.
                1008 -> {

                    Timber.tag("FilePicker").d(data?.data.toString())
                    Timber.tag("FilePicker").d(filePath)
                    if(filePath.contains("jpg")||filePath.contains("png")||filePath.contains("jpeg")){
                        openImageEditor(filePath)
                    }else{
                        if(filePath.contains("mp4")){
                            openVideoEditor(filePath)
                        }
                    }
                }
                // Video editor result: the edited path, duration and watch limit come back as
                // intent extras.
                1010 -> {
                    try {
                        val videoPath = data?.getStringExtra("videoPath") ?: ""
                        val selectedImageFile = File(videoPath)
                        val duration = data?.getIntExtra("duration", 0)?.toLong() ?: 0L // Retrieve duration
                        val watchLimit = data?.getIntExtra("watchLimit", 0) ?: 0
                        // The MIME type is read through a FileProvider URI for the edited file,
                        // and falls back to an empty string when the resolver gives none.
                        val photoURI = FileProvider.getUriForFile(
                            this.requireContext(),
                            this.context?.packageName + ".provider",
                            selectedImageFile
                        )
                        val message = Message(
                            generateRandomUUID(),
                            currentTime,
                            deviceId,
                            chat.udid,
                            AckStatus.PENDING.value,
                            false,
                            "فيديو",
                            this.context?.contentResolver?.getType(photoURI!!) ?: "",
                            0,
                            src = videoPath,
                            thumb = getVideoThumbnail(selectedImageFile),
                            localPath = videoPath
                        )
                        // Duration and watch limit are copied only when non-zero, so a zero leaves
                        // the message's own values in place.
                        if (duration != 0L) {
                        message.duration = duration

                        }
                        if (watchLimit != 0) {
                            message.watchLimit = watchLimit

                        }

                        onPick(
                            message,
                            selectedImageFile
                        )
                        dialog?.dismiss()
                    } catch (e: Exception) {
                        Timber.tag("MediaMessage").e(e)
                        Toast.makeText(requireContext(), getString(R.string.error_opening_video), Toast.LENGTH_SHORT).show()
                    }
                }
                // Image editor result: the edited path and an optional duration come back under
                // "imagePath" and "imageDuration".
                1009 -> {
                    try {

                        val imagePath = data?.getStringExtra("imagePath") ?: ""
                        val selectedImageFile = File(imagePath)
                        val duration = data?.getIntExtra("imageDuration", 0)?.toLong()
                        val photoURI = FileProvider.getUriForFile(
                            this.requireContext(),
                            this.context?.packageName + ".provider",
                            selectedImageFile
                        )
                        // The thumbnail is built from the content URI and the file through
                        // getImageThumbnail, in the same way the video branch uses
                        // getVideoThumbnail.
                        val message = Message(
                            generateRandomUUID(),
                            currentTime,
                            deviceId,
                            chat.udid,
                            AckStatus.PENDING.value,
                            false,
                            "صورة",
                            this.context?.contentResolver?.getType(photoURI!!)
                                ?: "",
                            0,
                            src = imagePath,
                            thumb = getImageThumbnail(
                                requireContext().contentResolver,
                                photoURI,
                                selectedImageFile
                            ),
                            localPath = imagePath
                        )
                        // A non-zero duration is written both to attrs, replacing the whole map,
                        // and to the duration field.
                        if (duration != 0L) {
                            message.attrs = mapOf("duration" to duration!!)
                            message.duration = duration // Set duration in the message
                        }
                        onPick(
                            message,
                            selectedImageFile
                        )
                        dialog?.dismiss()
                    } catch (e: Exception) {
                        Timber.tag("MediaMessage").e(e)
                        Toast.makeText(
                            requireContext(),
                            getString(R.string.error_opening_image),
                            Toast.LENGTH_SHORT
                        ).show()

                    }
                }
            }

        }

    }


    companion object {
        /**
         * Stores the chat under the same "chat" key that onCreate reads back.
         */
        fun newInstance(chat: Chat) = ImagePickerFragment().apply {
            arguments = bundleOf(
                "chat" to chat,
            )
        }
    }

}
