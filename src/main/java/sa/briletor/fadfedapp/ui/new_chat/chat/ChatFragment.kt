/*
 * Runs one conversation screen: it reads a Chat from the fragment arguments, attaches an injected
 * ChatPresenter, and redraws itself whenever the presenter calls back through the ChatView methods
 * (onChat, onMessages, onTyping, onLeft and the rest). Messages live in
 * FriendMessageListAdapter.messages with the newest at index 0, shown by a reversed
 * LinearLayoutManager. Sends made here are inserted at index 0 at once and then handed to the
 * presenter. Composer, toolbar, voice recorder and media picker setups all branch on chat.friends
 * and chat.left, so they run again from onChat and onFriendRequestAccepted. Picked media takes the
 * path 1008 result → photo or video editor → 1009/1010 result → media message.
 */
package sa.briletor.fadfedapp.ui.new_chat.chat

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.GridLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager

import com.airbnb.lottie.LottieAnimationView
import com.appodeal.ads.Appodeal
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.fxn.pix.Options
import com.fxn.pix.Pix
import com.giphy.sdk.core.models.Media
import com.giphy.sdk.ui.pagination.GPHContent
import com.giphy.sdk.ui.views.GPHGridCallback
import com.giphy.sdk.ui.views.GiphyGridView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.masoudss.lib.WaveformOptions

import de.hdodenhof.circleimageview.CircleImageView

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import javax.inject.Inject

import jp.wasabeef.glide.transformations.BlurTransformation

import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.FadFedApplication
import sa.briletor.fadfedapp.components.record_view.AudioRecordView
import sa.briletor.fadfedapp.data.entity.BlockPattern
import sa.briletor.fadfedapp.data.entity.Chat
import sa.briletor.fadfedapp.data.entity.Message
import sa.briletor.fadfedapp.data.entity.ReportClass
import sa.briletor.fadfedapp.databinding.FragmentChatBinding
import sa.briletor.fadfedapp.domain.AckStatus
import sa.briletor.fadfedapp.domain.LeaveResponse
import sa.briletor.fadfedapp.domain.TypingResponse
import sa.briletor.fadfedapp.ui.call.CallActivity
import sa.briletor.fadfedapp.ui.call.CallService
import sa.briletor.fadfedapp.ui.main.MainActivity
import sa.briletor.fadfedapp.ui.photo_editor.PhotoEditorActivity
import sa.briletor.fadfedapp.ui.video_editor.VideoEditorActivity
import sa.briletor.fadfedapp.utils.AppPreferences
import sa.briletor.fadfedapp.utils.copyStream
import sa.briletor.fadfedapp.utils.createImageFile
import sa.briletor.fadfedapp.utils.dp
import sa.briletor.fadfedapp.utils.generateRandomUUID
import sa.briletor.fadfedapp.utils.getCurrentTime
import sa.briletor.fadfedapp.utils.getDeviceId
import sa.briletor.fadfedapp.utils.getImageThumbnail
import sa.briletor.fadfedapp.utils.getSessionId
import sa.briletor.fadfedapp.utils.getVideoThumbnail
import sa.briletor.fadfedapp.utils.hideKeyboard
import sa.briletor.fadfedapp.utils.hideKeyboardWhenClickOutside
import sa.briletor.fadfedapp.utils.showKeyboard

import timber.log.Timber

/**
 * Implements ChatView so the presenter can push chat state into the screen, and OnActionClick so
 * message rows can ask for delete, retry, accept and expiry actions.
 */
class ChatFragment : Fragment(), ChatView, FriendMessageListAdapter.OnActionClick {

    /**
     * Non-null only between onCreateView and onDestroyView; binding throws NullPointerException
     * outside that window, which is why late callbacks test _binding first.
     */
    private var _binding: FragmentChatBinding? = null
    val binding get() = _binding!!

    @Inject
    lateinit var presenter: ChatPresenter

    /**
     * Built in setupChat; setupComposer, onMessages and every local send read or mutate its
     * messages list, so setupChat must have run first.
     */
    lateinit var adapter: FriendMessageListAdapter

    /**
     * Set from the "chat" argument in onCreate and replaced wholesale by onChat; if it was never
     * set, reading it throws UninitializedPropertyAccessException, which onViewCreated and
     * onResume catch to leave the screen.
     */
    private lateinit var chat: Chat

    private lateinit var reportClassesListAdapter: ArrayAdapter<ReportClass>
    /**
     * Counts send actions in which a block pattern changed the text; onLeft reports the total to
     * the presenter only when it is above zero.
     */
    private var selfReportNumber = 0

    /**
     * Filled by onBlockPatterns; the send button on a non-friend chat reads it, so it has to
     * arrive before the first such send, because reading a lateinit before assignment throws.
     */
    lateinit var blockPatterns: List<BlockPattern>

    /**
     * Null until the first recording starts; stopRecording and onDestroy tolerate null through
     * safe calls.
     */
    private var recorder: MediaRecorder? = null
    var mediaPlayer: MediaPlayer = MediaPlayer()
    /**
     * Path of the most recent voice recording; setupRecordPreview returns early while it is still
     * empty.
     */
    var fileName: String = ""
    /**
     * Throttle flag for typing events: cleared after one is sent and set again by a delayed
     * runnable in setupComposer.
     */
    var canSendTyping = true

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment.
     */
    val seekbarHandler = Handler()

    // Keeps the waveform seek bar in sync with the recording preview playback
    val updateSeekBar = object : Runnable {
        // Progress is a percentage, e.g. position 2500 ms of 10000 ms gives 25; the duration > 0
        // test avoids dividing by zero before playback has a length, and the runnable reposts
        // itself every 100 ms until removeCallbacks stops it.
        override fun run() {
            if (mediaPlayer.duration > 0) {
                _binding?.waveformSeekBar?.progress = mediaPlayer.currentPosition * 100 / mediaPlayer.duration
            }
            seekbarHandler.postDelayed(this, 100)
        }
    }

    /**
     * The chat is read here, before any view exists, so onViewCreated can rely on it; without the
     * argument the screen pops back to the conversations list.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            val serializable = it.getSerializable("chat") as Chat?
            if (serializable != null) {
                chat = serializable
                // ACTIVE_UDID marks which chat is on screen; onDestroyView and the toolbar back
                // button reset it to an empty string.
                MainActivity.ACTIVE_UDID = chat.udid
            } else {
                findNavController().popBackStack(R.id.navigation_conversations, false)
            }
        }
        (activity?.application as FadFedApplication).fadFedComponent.inject(this)
        presenter.attach(this)
        // Starts empty; onReportClasses fills it later and the report dialog reads it.
        reportClassesListAdapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The bottom navigation bar is hidden for the whole time this chat is on screen.
        activity?.findViewById<BottomNavigationView>(R.id.nav_view)?.visibility = View.GONE
        _binding = FragmentChatBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        // Stops the 100 ms seek-bar loop so it does not outlive the view it updates.
        seekbarHandler.removeCallbacks(updateSeekBar)
        MainActivity.ACTIVE_UDID = ""
    }

    override fun onDestroy() {
        super.onDestroy()
        // Player and recorder are released only here, at fragment destruction, not when the view
        // goes away.
        recorder?.release()
        mediaPlayer.release()
        presenter.unsubscribe()
    }

    /**
     * Order matters: setupChat creates the adapter that setupComposer reads, and every step reads
     * chat, so a missing chat ends in the catch and pops the screen.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            presenter.getChat(chat.udid)
            MainActivity.ACTIVE_UDID = chat.udid
            updateChatInfo()
            setupBackground()
            setupToolbar()
            setupChat()
            setupComposer()
            setupRecordButton()
            setupImagePicker()
            setupAds()
        } catch (err: UninitializedPropertyAccessException) {
            findNavController().popBackStack()
        }
    }

    /**
     * Wires the media panel: the add-media toggle, the images/GIFs tabs, album and camera buttons,
     * GIF search, and a gallery thumbnail grid rebuilt from scratch on each call.
     */
    private fun setupImagePicker() {

        setupGifsPicker()

        binding.addMedia.setOnClickListener {
            binding.messageText.clearFocus()
            requireActivity().hideKeyboard()
            // A missing storage permission only triggers a request; the panel still opens in the
            // same click.
            if (ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    requireActivity(),
                    arrayOf(
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ), 1020
                )
            }
            // Opening raises the list's bottom margin to 350 dp so the newest messages stay above
            // the panel; hideImagePicker puts it back to 54 dp.
            if (binding.imagePickerLayout.visibility == View.GONE) {
                val param = binding.messagesList.layoutParams as RelativeLayout.LayoutParams
                param.bottomMargin = requireContext().dp(350)
                binding.messagesList.layoutParams = param
                binding.imagePickerLayout.visibility = View.VISIBLE
                // performClick runs the rbImages listener below, so the panel always opens on the
                // images tab.
                binding.rbImages.performClick()
                // Only friends see the gallery grid; others see the notFriendImages view in its
                // place.
                if (chat.friends) {
                    binding.imagesGridView.visibility = View.VISIBLE
                    binding.notFriendImages.visibility = View.GONE
                } else {
                    binding.imagesGridView.visibility = View.GONE
                    binding.notFriendImages.visibility = View.VISIBLE
                }
                binding.addMedia.setImageResource(R.drawable.ic_cancel)
            } else {
                hideImagePicker()
            }
        }

        binding.rbImages.setOnClickListener {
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

        binding.rbGifs.setOnClickListener {
            binding.imagesGridView.visibility = View.GONE
            binding.notFriendImages.visibility = View.GONE
            binding.gifsGridView.visibility = View.VISIBLE
            binding.gifQuery.visibility = View.VISIBLE
            binding.rbImages.setIconResource(R.drawable.rb_pictures_disabled)
            binding.rbGifs.setIconResource(R.drawable.rb_gifs_enabled)
        }

        binding.addMediaAlbum.setOnClickListener {
            if (ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    requireActivity(),
                    arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ), 1020
                )
            }
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "*/*"
            intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "video/*"))
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1008)
        }

        // The Pix camera reuses request 1008 but returns its paths in Pix.IMAGE_RESULTS; it takes
        // one item and caps video at 30 seconds.
        binding.addMediaCamera.setOnClickListener {
            val options = Options.init()
                .setRequestCode(1008)
                .setCount(1)
                .setVideoDurationLimitinSeconds(30)
                .setPath("/fadfed/images")

            Pix.start(this, options)
        }

        val gifQuery = requireView().findViewById<EditText>(R.id.gifQuery)

        // Each text change replaces the GIF grid content with a Giphy search for the whole current
        // query.
        gifQuery.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                requireView().findViewById<GiphyGridView>(R.id.gifsGridView)
                    .setContent(GPHContent.searchQuery(s.toString()))
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // Clearing first keeps repeated setup calls from stacking duplicate thumbnails.
        requireView().findViewById<GridLayout>(R.id.imagesGridView).removeAllViews()
        // The grid is filled only when read permission is already granted at setup time; otherwise
        // it stays empty.
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        )
            for (file in getGalleryImagesPath()) {
                val imageView = ImageView(requireContext())
                // Tapping a thumbnail sends the file path straight to the photo editor, whose
                // result comes back as 1009.
                imageView.setOnClickListener { openImageEditor(file) }
                Glide.with(this)
                    .load(file)
                    .into(imageView)
                imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                // Width 0 with weight 1f spreads the images evenly across the columns; the height
                // is 100 dp converted to pixels for this screen's density.
                val params = GridLayout.LayoutParams()
                params.rowSpec = GridLayout.spec(GridLayout.UNDEFINED, 1, 1f)
                params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1, 1f)
                params.width = 0
                params.height = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    100f,
                    resources.displayMetrics
                ).toInt()
                requireView().findViewById<GridLayout>(R.id.imagesGridView).addView(imageView, params)
            }
    }

    /**
     * Non-premium users lose the GIFs tab and the method returns before any Giphy content or
     * callback is set.
     */
    private fun setupGifsPicker() {
        if (!AppPreferences.premium) {
            requireView().findViewById<MaterialButton>(R.id.rbGifs).visibility = View.GONE
            return
        }

        requireView().findViewById<GiphyGridView>(R.id.gifsGridView)
            .setContent(GPHContent.trendingGifs)

        requireView().findViewById<GiphyGridView>(R.id.gifsGridView).callback =
            object : GPHGridCallback {
                override fun contentDidUpdate(resultCount: Int) {

                }

                // The fixed-height rendition URL goes into two constructor slots, with an empty
                // string when that rendition is missing; unlike text messages, the GIF is passed
                // to presenter.send without being added to the adapter here.
                override fun didSelectMedia(media: Media) {
                    val msg = Message(
                        generateRandomUUID(),
                        getCurrentTime(),
                        getDeviceId(),
                        chat.udid,
                        AckStatus.PENDING.value,
                        false,
                        "صورة متحركة",
                        "gif",
                        0,
                        media.images.fixedHeight?.gifUrl ?: "",
                        "",
                        media.images.fixedHeight?.gifUrl ?: ""
                    )
                    // The width and height of the fixed-height rendition travel with the message
                    // as a "dims" pair.
                    msg.attrs = mapOf(
                        "dims" to arrayOf(
                            media.images.fixedHeight?.width,
                            media.images.fixedHeight?.height
                        )
                    )
                    presenter.send(msg)
                }
            }
    }

    /**
     * Collapses the media panel; for friends the record button comes back only when the composer
     * text is empty, so send and record never show together.
     */
    fun hideImagePicker() {
        try {
            val param = binding.messagesList.layoutParams as RelativeLayout.LayoutParams
            param.bottomMargin = requireContext().dp(54)
            binding.messagesList.layoutParams = param
            requireView().findViewById<LinearLayout>(R.id.imagePickerLayout).visibility = View.GONE
            if (chat.friends) {
                binding.recordView.visibility = if (binding.messageText.text.isEmpty()) View.VISIBLE else View.GONE
            }
            requireView().findViewById<ImageButton>(R.id.addMedia)
                .setImageResource(R.drawable.ic_media_add)
        } catch (ex: Exception) {
            Timber.d("Cant hide image picker...")
        }
    }

    /**
     * Returns file paths from the MediaStore DATA column in the provider's default order; an
     * absent cursor or a SecurityException gives an empty list.
     */
    private fun getGalleryImagesPath(): ArrayList<String> {
        val list = arrayListOf<String>()
        val uri: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val projection = arrayOf(MediaStore.Images.Media.DATA)
        try {
            requireContext().contentResolver.query(uri, projection, null, null, null)?.let {
                while (it.moveToNext()) {
                    list.add(it.getString(it.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)))
                    // The check runs after each add, so the list stops at 61 paths: the 61st add
                    // makes size 61, which is above 60.
                    if (list.size > 60)
                        break
                }
                it.close()
                return list
            }
        } catch (ex: SecurityException) {
            Timber.e(ex)
        }
        return list
    }

    /**
     * Results from the video editor arrive in onActivityResult as request 1010 with a "videoPath"
     * extra.
     */
    private fun openVideoEditor(videoPath: String) {
        val intent = Intent(requireContext(), VideoEditorActivity::class.java)
        intent.putExtra("videoPath", videoPath)
        startActivityForResult(intent, 1010)
    }

    /**
     * Results from the photo editor arrive as request 1009 with "imagePath" and an optional
     * "imageDuration".
     */
    fun openImageEditor(imagePath: String) {
        val intent = Intent(requireContext(), PhotoEditorActivity::class.java)
        intent.putExtra("selectedImagePath", imagePath)
        startActivityForResult(intent, 1009)
    }


    /**
     * Voice messages exist only between friends; for others the record view is hidden and no
     * callback is set.
     */
    private fun setupRecordButton() {
        if (!chat.friends) {
            binding.recordView.visibility = View.GONE
            return
        }
        binding.recordView.setActivity(requireActivity())
        binding.recordView.setCallback(object : AudioRecordView.Callback {
            override fun isReady(): Boolean {
                return true
            }

            override fun requestRecordPermission() {
                ActivityCompat.requestPermissions(
                    requireActivity(),
                    arrayOf(
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ), 1020
                )
            }

            // Without microphone permission the press does nothing; with it, recording starts and
            // the composer is blanked and the add-media button hidden while the recording runs.
            override fun onRecordStart() {
                if (ContextCompat.checkSelfPermission(
                        requireContext(),
                        Manifest.permission.RECORD_AUDIO
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    startRecording()
                    binding.messageText.hint = ""
                    binding.messageText.setText("")
                    binding.addMedia.visibility = View.GONE
                }
            }

            override fun onRecordCancel() {
                stopRecording()
                resetComposerAfterRecord()
            }

            // send true ships the clip at once; false keeps it for the preview bar, where it can
            // be played, sent or deleted.
            override fun onRecordEnd(send: Boolean) {
                stopRecording()
                if (send) {
                    resetComposerAfterRecord()
                    sendLastRecording()
                } else {
                    setupRecordPreview()
                }
            }
        })
    }

    /**
     * Builds a fresh MediaPlayer for the last recording, after releasing the previous one, and
     * fills the waveform from the file.
     */
    private fun setupRecordPreview() {
        if (fileName.isEmpty()) return
        binding.recordView.visibility = View.GONE
        binding.messageText.clearFocus()
        mediaPlayer.release()
        mediaPlayer = MediaPlayer().apply {
            setDataSource(fileName)
            prepare()
            setOnCompletionListener {
                binding.audioPlay.setImageResource(R.drawable.ic_play)
            }
            setOnPreparedListener {
                seekbarHandler.post(updateSeekBar)
            }
        }

        try {
            // A failure to extract the waveform is only logged; the preview is still shown without
            // a sample.
            WaveformOptions.getSampleFrom(fileName) { binding.waveformSeekBar.setSample(it) }
        } catch (ex: Exception) {
            Timber.e(ex)
        }

        // The seek-bar loop is removed before release so the runnable stops polling the player it
        // reads.
        binding.audioSend.setOnClickListener {
            seekbarHandler.removeCallbacks(updateSeekBar)
            mediaPlayer.stop()
            mediaPlayer.release()
            sendLastRecording()
            binding.recordPreview.visibility = View.GONE
            binding.audioPlay.setImageResource(R.drawable.ic_play)
            resetComposerAfterRecord()
        }

        // Delete discards only the preview UI; the recorded file is left in place.
        binding.audioDelete.setOnClickListener {
            seekbarHandler.removeCallbacks(updateSeekBar)
            mediaPlayer.stop()
            mediaPlayer.release()
            binding.recordPreview.visibility = View.GONE
            binding.audioPlay.setImageResource(R.drawable.ic_play)
            resetComposerAfterRecord()
        }

        binding.audioPlay.setOnClickListener {
            if (mediaPlayer.isPlaying) {
                mediaPlayer.pause()
                binding.audioPlay.setImageResource(R.drawable.ic_play)
            } else {
                mediaPlayer.start()
                binding.audioPlay.setImageResource(R.drawable.ic_pause)
            }
        }

        binding.recordPreview.visibility = View.VISIBLE

    }

    /**
     * Each recording gets a new file in the external cache directory named by the current
     * millisecond; AAC audio in an MPEG-4 container.
     */
    private fun startRecording() {
        fileName = "${activity?.externalCacheDir?.absolutePath}/${System.currentTimeMillis()}.mp4"
        recorder = MediaRecorder().apply {
            setAudioSource(MediaRecorder.AudioSource.VOICE_RECOGNITION)
            setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            setOutputFile(fileName)
            // A failed prepare or start is logged and the recorder is still kept in the field.
            try {
                prepare()
                start()
            } catch (e: Exception) {
                Timber.e(e.toString())
            }
        }
    }

    /**
     * Empties the composer and calls setupComposer again so the send, record and add-media buttons
     * match the now-empty text.
     */
    private fun resetComposerAfterRecord() {
        binding.messageText.text.clear()
        binding.messageText.hint = getString(R.string.hint_enter_a_message)
        binding.addMedia.visibility = View.VISIBLE
        setupComposer()
        binding.messageText.hint = getString(R.string.hint_enter_a_message)
    }

    /**
     * The clip's length is read by preparing a separate MediaPlayer asynchronously; the message is
     * shown and uploaded only once that prepare finishes.
     */
    private fun sendLastRecording() {
        val msg = Message(
            generateRandomUUID(),
            getCurrentTime(),
            getDeviceId(),
            chat.udid,
            AckStatus.PENDING.value,
            false,
            "رسالة صوتية",
            "audio/mp4",
            0,
            "",
            "",
            fileName
        )
        try {
            val mp = MediaPlayer()
            mp.setDataSource(fileName)
            mp.setOnPreparedListener {
                Timber.tag("recordTime").d(it.duration.toString())
                // Milliseconds become whole seconds by integer division, e.g. 7450 ms gives 7.
                msg.attrs = mapOf("duration" to it.duration / 1000)
                msg.duration = it.duration.toLong() / 1000
                it.release()
                adapter.messages.add(0, msg)
                adapter.notifyItemInserted(0)
                binding.messagesList.scrollToPosition(0)
                presenter.sendMediaMessage(File(fileName), msg, chat)
            }
            mp.prepareAsync()
        } catch (ex: IOException) {
            Timber.e(ex)
            msg.attrs = mapOf("duration" to 3)
            msg.duration = 3
            adapter.messages.add(0, msg)
            adapter.notifyItemInserted(0)
            binding.messagesList.scrollToPosition(0)
            presenter.sendMediaMessage(File(fileName), msg, chat)
        }
    }

    /**
     * Returns early without microphone permission, since onRecordStart never started a recorder in
     * that case.
     */
    private fun stopRecording() {
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.RECORD_AUDIO
            ) != PackageManager.PERMISSION_GRANTED
        )
            return
        // MediaRecorder.stop throws when no valid audio was captured, such as on a very short
        // press; that is logged and release is skipped.
        try {
            recorder?.let {
                it.stop()
                it.release()
            }
        } catch (e: Exception) {
            Timber.e(e.toString())
        }
    }

    /**
     * With no context the adapter is never built; getMessages still runs, and onMessages then
     * replaces the adapter's list.
     */
    private fun setupChat() {
        context?.let {
            adapter = FriendMessageListAdapter(it).also { adt ->
                adt.onActionClick = this
                adt.friends = chat.friends
            }
            // reverseLayout true puts index 0 at the bottom, which is why new messages are
            // inserted at 0 and the list scrolls to 0.
            binding.messagesList.layoutManager = LinearLayoutManager(it, LinearLayoutManager.VERTICAL, true)
            binding.messagesList.adapter = adapter
            requireActivity().hideKeyboardWhenClickOutside(requireView().findViewById(R.id.messagesList), this)
        }
        presenter.getMessages(chat.udid)
    }

    /**
     * Two modes: for a stranger who left, the composer is replaced by a find-new-match button;
     * otherwise the composer is shown and wired for sending, typing events and focus.
     */
    private fun setupComposer() {
        if (chat.left && !chat.friends) {
            val lastMessage = adapter.messages.firstOrNull()
            binding.composer.visibility = View.GONE
            // The "left" info row is added only when the top row is not already one; an empty list
            // gets none here, and onMessages adds it instead.
            if (lastMessage != null && lastMessage.status != "left") {
                adapter.messages.add(
                    0,
                    Message(
                        generateRandomUUID(),
                        System.currentTimeMillis(),
                        getDeviceId(),
                        chat.udid,
                        "left",
                        false,
                        getString(R.string.user_left_conversation),
                        "info"
                    )
                )
                adapter.notifyItemInserted(0)
            }
            binding.findNewMatch.visibility = View.VISIBLE
            binding.findNewMatch.setOnClickListener {
                try {
                    findNavController().navigate(R.id.action_chatFragment_to_matchFragment)
                } catch (err: Exception) {
                    Timber.e(err)
                }

            }
            return
        } else {
            binding.findNewMatch.visibility = View.GONE
            binding.composer.visibility = View.VISIBLE
            binding.messageSend.setOnClickListener { btn ->
                var text = binding.messageText.text.toString().trim()
                if (text.isEmpty()) return@setOnClickListener
                if (!chat.friends) {
                    // Regex.fromLiteral matches each pattern as plain text, not as a regular
                    // expression; patterns apply in order to the output of the previous one, and
                    // each pattern that changes the text adds one, so two matching patterns add 2.
                    blockPatterns.forEach { bp ->
                        val patrn = Regex.fromLiteral(bp.pattern)
                        val replacedText = patrn.replace(text, bp.substitute)
                        if (replacedText != text)
                            selfReportNumber++
                        text = replacedText
                    }
                }
                val msg = Message(
                    generateRandomUUID(),
                    getCurrentTime(),
                    getDeviceId(),
                    chat.udid,
                    AckStatus.PENDING.toString(),
                    false,
                    text,
                    "message"
                )
                // The message is shown before presenter.send so it appears immediately.
                adapter.messages.add(0, msg)
                adapter.notifyItemInserted(0)
                binding.messagesList.scrollToPosition(0)
                presenter.send(msg)
                binding.messageText.text.clear()
                // After a send between friends the text is empty, so the record button takes the
                // send button's place.
                if (chat.friends) {
                    btn.visibility = View.GONE
                    binding.recordView.visibility = View.VISIBLE
                }
            }

            // Typing events are throttled: at most one every 1.5 seconds
            val handler = Handler(Looper.getMainLooper())
            // Runs 1500 ms after a typing event to allow the next one.
            val r = {
                canSendTyping = true
            }
            binding.messageText.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {}

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    try {
                        val len = binding.messageText.text.length
                        if (chat.friends) {
                            binding.messageSend.visibility = if (len > 0) View.VISIBLE else View.GONE
                            binding.recordView.visibility = if (len > 0) View.GONE else View.VISIBLE
                        }
                        // Example: keystrokes at 0 s, 0.5 s and 1.6 s send typing at 0 s and 1.6
                        // s; the 0.5 s one is dropped because the flag is still false.
                        if (canSendTyping) {
                            handler.removeCallbacks(r)
                            handler.postDelayed(r, 1500)
                            presenter.sendTyping(chat.udid)
                            canSendTyping = false
                        }
                    } catch (ex: Exception) {
                        Timber.e(ex)
                    }
                }
            })

            // Focusing the text field closes the media panel.
            binding.messageText.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) hideImagePicker()
            }

            // Friends get send or record depending on the text; strangers always see send, and
            // add-media only when premium.
            if (chat.friends) {
                binding.messageSend.visibility = if (binding.messageText.text.isNotEmpty()) View.VISIBLE else View.GONE
                binding.addMedia.visibility = View.VISIBLE
                binding.recordView.visibility = if (binding.messageText.text.isNotEmpty()) View.GONE else View.VISIBLE
            } else {
                binding.messageSend.visibility = View.VISIBLE
                if (AppPreferences.premium) {
                    binding.addMedia.visibility = View.VISIBLE
                } else {
                    binding.addMedia.visibility = View.GONE
                }
            }
        }
    }

    /**
     * After the enter animation ends in a chat that is not left, the composer gets focus and the
     * keyboard opens; _binding is checked because the view may be gone by then.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        try {
            return AnimationUtils.loadAnimation(activity, nextAnim).apply {
                setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationRepeat(animation: Animation?) {}

                    override fun onAnimationEnd(animation: Animation?) {
                        try {
                            if (enter && !chat.left) {
                                _binding?.let {
                                    binding.messageText.requestFocus()
                                }
                                _binding?.let { showKeyboard(binding.messageText, requireContext()) }
                            }
                        } catch (ex: Exception) {
                            Timber.e(ex)
                        }
                    }

                    override fun onAnimationStart(animation: Animation?) {
                    }
                })

            }
        } catch (ex: Exception) {
            return null
        }
    }

    /**
     * The menu is cleared before inflating so repeated calls from onChat and
     * onFriendRequestAccepted do not stack items.
     */
    private fun setupToolbar() {
        binding.toolbar.setNavigationOnClickListener {
            MainActivity.ACTIVE_UDID = ""
            requireActivity().hideKeyboard()
            findNavController().popBackStack(R.id.navigation_conversations, false)
        }
        binding.toolbar.menu.clear()
        binding.toolbar.inflateMenu(
            if (chat.friends)
                R.menu.friend_conversation_toolbar_menu
            else
                R.menu.conversation_toolbar_menu
        )
        binding.toolbar.menu.apply {
            // After a request is sent, add-friend is disabled and its icon dimmed to alpha 150 of
            // 255; when a request was received, the item is hidden and accept-friend is shown.
            findItem(R.id.action_add_friend)?.isEnabled = !chat.sentFriendRequest
            findItem(R.id.action_add_friend)?.isVisible = !chat.receivedFriendRequest
            findItem(R.id.action_add_friend)?.icon?.alpha = if (chat.sentFriendRequest) 150 else 255
            findItem(R.id.action_report)?.icon?.alpha = 255
            findItem(R.id.action_skip)?.icon?.alpha = 255
            findItem(R.id.action_accept_friend)?.isVisible = chat.receivedFriendRequest
            findItem(R.id.action_accept_friend)?.isEnabled = chat.receivedFriendRequest
        }
        binding.toolbar.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.action_add_friend -> {
                    if (!chat.left && !chat.friends) {
                        // This request message's id is the current time as a string rather than a
                        // random UUID, and it is shown only after being handed to the presenter.
                        val msg = Message(
                            getCurrentTime().toString(),
                            getCurrentTime(),
                            getDeviceId(),
                            chat.udid,
                            AckStatus.PENDING.value,
                            false,
                            "لقد استلمت طلب صداقة",
                            "x/addreq"
                        )
                        presenter.sendFriendRequest(msg)
                        adapter.messages.add(0, msg)
                        adapter.notifyItemInserted(0)
                        binding.messagesList.scrollToPosition(0)
                    }
                }
                R.id.action_accept_friend -> {
                    if (!chat.left) {
                        presenter.acceptFriendRequest(chat.udid)
                    }
                }
                R.id.action_skip -> {
                    skipUser()
                }
                R.id.action_report -> {
                    reportUser()
                }
                R.id.action_call -> {
                    if (ContextCompat.checkSelfPermission(
                            requireContext(),
                            Manifest.permission.RECORD_AUDIO
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        startCall()
                    } else {
                        // Unlike the ActivityCompat calls elsewhere, this fragment-level request
                        // delivers its result to this fragment's onRequestPermissionsResult under
                        // 1020.
                        requestPermissions(
                            arrayOf(Manifest.permission.RECORD_AUDIO),
                            1020
                        )
                    }
                }
            }
            // Every menu click is reported as handled.
            return@setOnMenuItemClickListener true
        }
    }

    /**
     * Friends cannot be skipped; for strangers the chat is left and the screen moves to matching.
     */
    private fun skipUser() {
        if (chat.friends) {
            return
        }
        presenter.leave(chat)
        try {
            // navigate throws IllegalArgumentException when the action is unknown from the current
            // destination; that is logged instead of crashing.
            findNavController().navigate(R.id.action_chatFragment_to_matchFragment)
        } catch (err: IllegalArgumentException) {
            Timber.e(err)
        }
    }

    private fun startCall() {
        // Only a call running for another chat blocks a new one; a call running for this same chat
        // just reopens CallActivity.
        if (CallService.CALL_IN_PROGRESS && CallService.udid != chat.udid) {
            MaterialAlertDialogBuilder(requireContext())
                .setMessage(R.string.another_call_ongoing)
                .setNeutralButton(R.string.okey) { dialog, _ -> dialog.dismiss() }
                .show()
            return
        }
        val intent = Intent(requireContext(), CallActivity::class.java)
            .putExtra("udid", chat.udid)
            .putExtra("isIncoming", false)
        startActivity(intent)
    }

    /**
     * A removed chat ends the screen only for friends; for a removed stranger chat the method
     * returns without refreshing anything.
     */
    override fun onChat(chat: Chat) {
        this.chat = chat
        if (chat.removed) {
            if (chat.friends) {
                presenter.deleteChat(chat.udid)
                findNavController().popBackStack(R.id.navigation_conversations, false)
                Toast.makeText(requireContext(), R.string.conversation_removed, Toast.LENGTH_SHORT)
                    .show()
            }
            return
        }
        // Every setup that depends on chat.friends or chat.left runs again so the screen matches
        // the new chat state.
        updateChatInfo()
        setupToolbar()
        setupRecordButton()
        setupComposer()
    }

    override fun onChatDeleted() {
        // The chat's row is gone, so the screen goes back to the conversations list.
        findNavController().popBackStack(R.id.navigation_conversations, false)
    }

    /**
     * The whole list is replaced and fully rebound, then the chat is marked read.
     */
    override fun onMessages(messages: Array<Message>) {
        adapter.messages = messages.toCollection(ArrayList())
        // A stranger who left gets the "left" info row on top again, since the fresh list replaces
        // any row added earlier.
        if (!chat.friends && chat.left) {
            adapter.messages.add(
                0, Message(
                    generateRandomUUID(),
                    System.currentTimeMillis(),
                    getDeviceId(),
                    chat.udid,
                    "left",
                    false,
                    getString(R.string.user_left_conversation),
                    "info"
                )
            )
        }
        adapter.notifyDataSetChanged()
        presenter.read(chat.udid)
    }

    private fun setupBackground() {
        if (AppPreferences.background != null) {
            // decodeFile gives null for a missing or unreadable file, and the default background
            // is kept.
            val bitmap = BitmapFactory.decodeFile(AppPreferences.background)
            if (bitmap != null) {
                binding.backgroundImage.setImageDrawable(BitmapDrawable(resources, bitmap))
            }
        }
    }

    /**
     * Does nothing before the view exists; it fills the header name and avatar, and the online
     * label.
     */
    private fun updateChatInfo() {
        view?.let { view ->
            val userPhotoPremium = view.findViewById<CircleImageView>(R.id.userPhotoPremium)
            val tvName = view.findViewById<TextView>(R.id.contactName)
            val tvOnline = view.findViewById<TextView>(R.id.online)
            val userPhoto = view.findViewById<CircleImageView>(R.id.contactPhoto)
            val premiumUserPhotoContainer = view.findViewById<RelativeLayout>(R.id.premiumUserPhotoContainer)
            tvName.text = chat.name
            // Premium users who show it get the framed avatar slot; everyone else gets the plain
            // one. A blank image falls back to the default avatar.
            if (chat.premium && chat.showPremium) {
                var glide = Glide
                    .with(this)
                    .load(
                        if (chat.image.isNullOrBlank())
                            R.drawable.ic_avatar
                        else
                            chat.image
                    )
                // Photos of strangers are blurred
                if (!chat.image.isNullOrEmpty() && !chat.friends) {
                    glide = glide.apply(RequestOptions.bitmapTransform(BlurTransformation()))
                }
                glide.into(userPhotoPremium)
                premiumUserPhotoContainer.visibility = View.VISIBLE
                userPhoto.visibility = View.GONE
            } else {
                var glide = Glide
                    .with(this)
                    .load(
                        if (chat.image.isNullOrBlank())
                            R.drawable.ic_avatar
                        else
                            chat.image
                    )
                if (!chat.image.isNullOrEmpty() && !chat.friends) {
                    glide = glide.apply(RequestOptions.bitmapTransform(BlurTransformation()))
                }
                glide.into(userPhoto)
                premiumUserPhotoContainer.visibility = View.GONE
                userPhoto.visibility = View.VISIBLE
            }

            // Only friends can open the profile, from any of the header views.
            if (chat.friends) {
                userPhotoPremium.setOnClickListener {
                    openProfile()
                }
                tvName.setOnClickListener {
                    openProfile()
                }
                userPhoto.setOnClickListener {
                    openProfile()
                }
                premiumUserPhotoContainer.setOnClickListener {
                    openProfile()
                }
            }

            // The online label appears only when the remote config flag ONLINE_STATUS is true and
            // the chat reports online.
            if (FirebaseRemoteConfig.getInstance().getBoolean("ONLINE_STATUS")) {
                tvOnline.visibility = if (!chat.online) View.GONE else View.VISIBLE
            } else {
                tvOnline.visibility = View.GONE
            }
        }
    }

    private fun openProfile() {
        try {
            // The current chat goes to the profile screen under the "chat" key, the same key
            // onCreate reads.
            findNavController().navigate(
                R.id.action_chatFragment_to_userProfileFragment,
                bundleOf("chat" to chat)
            )
        } catch (err: Exception) {
            Timber.e(err)
        }
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showError(message: String) {

    }

    override fun getLifeCycleOwner(): LifecycleOwner {
        // Returns the fragment itself, not viewLifecycleOwner.
        return this
    }

    override fun onBlockPatterns(it: List<BlockPattern>) {
        this.blockPatterns = it
    }

    override fun onDeleteClick(message: Message) {
        presenter.deleteMessage(message, false)
    }

    override fun onDelete(message: Message, forEveryone: Boolean) {
        presenter.deleteMessage(message, forEveryone)
    }

    override fun onSecretMessageTimesUp(message: Message) {
        // Expiry of a secret message is handled by the presenter using only the message id.
        presenter.destructMessage(message.id)
    }

    override fun onTyping(typingResponse: TypingResponse) {
        if (typingResponse.by != chat.udid && typingResponse.chatId != chat.id)
            return
        view?.let {
            it.findViewById<LottieAnimationView>(R.id.typing).let { lav ->
                lav.visibility = View.VISIBLE
                // The typing animation shows for 4000 ms after an event.
                lav.postDelayed({ lav.visibility = View.GONE }, 4000)
            }
        }
    }

    override fun onLeft(it: LeaveResponse) {
        // Leave events for other chats are ignored.
        if (it.chatId != chat.id) {
            return
        }
        // For a stranger, the composer is replaced by the info row and a find-new-match button
        // that goes through skipUser; any self-report count is sent along.
        if (!chat.friends) {
            binding.composer.visibility = View.GONE
            adapter.messages.add(
                0, Message(
                    generateRandomUUID(),
                    System.currentTimeMillis(),
                    getDeviceId(),
                    chat.udid,
                    "left",
                    false,
                    getString(R.string.user_left_conversation),
                    "info"
                )
            )
            adapter.notifyItemInserted(0)
            binding.findNewMatch.visibility = View.VISIBLE
            binding.findNewMatch.setOnClickListener {
                try {
                    skipUser()
                } catch (err: Exception) {
                    Timber.e(err)
                }
            }
            presenter.userLeft(chat)
            if (selfReportNumber > 0) {
                presenter.selfReport(getDeviceId(), chat.id, n = selfReportNumber)
            }
        } else {
            binding.findNewMatch.visibility = View.GONE
            binding.composer.visibility = View.VISIBLE
        }
    }

    override fun onResume() {
        super.onResume()
        try {
            // Re-requests chat state and marks it read on each return to the screen; a missing
            // chat pops the screen.
            presenter.getChat(chat.udid)
            presenter.read(chat.udid)
        } catch (err: UninitializedPropertyAccessException) {
            Timber.e(err)
            try {
                findNavController().popBackStack()
            } catch (err: Exception) {
                Timber.e(err)
            }
        }
    }

    override fun onReportClasses(it: List<ReportClass>) {

        // Items are replaced, not merged; with none loaded the report dialog shows only its title
        // and cancel button.
        reportClassesListAdapter.clear()
        reportClassesListAdapter.addAll(it)
        reportClassesListAdapter.notifyDataSetChanged()
    }

    private fun reportUser() {
        MaterialAlertDialogBuilder(requireContext())
            .setAdapter(
                reportClassesListAdapter
            ) { dialog, which ->
                dialog.dismiss()
                // The report goes out by the chosen class's label, then the screen moves to
                // matching.
                presenter.report(
                    chat.udid,
                    chat.id,
                    reportClassesListAdapter.getItem(which)?.label!!
                )
                try {
                    findNavController().navigate(R.id.action_chatFragment_to_matchFragment)
                } catch (err: Exception) {
                    Timber.e(err)
                }
                requireActivity().hideKeyboard()
            }
            .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
            .setTitle(R.string.report)
            .show()
    }

    /**
     * Friendship is set locally before the server confirms, and every friend-dependent setup runs
     * again, including the media picker grid.
     */
    override fun onFriendRequestAccepted() {
        chat.friends = true
        adapter.friends = true
        updateChatInfo()
        setupToolbar()
        setupRecordButton()
        setupComposer()
        setupImagePicker()
    }

    // 1008: picked media, 1009: image editor, 1010: video editor, 1020: audio permission for a call
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            1009 -> {
                hideImagePicker()
                try {
                    val imagePath = data?.getStringExtra("imagePath") ?: ""
                    val imageFile = File(imagePath)
                    val imageDuration = data?.getIntExtra("imageDuration", 0)?.toLong()
                    // The authority is the package name plus ".provider"; a file outside the
                    // provider's configured paths makes getUriForFile throw, which ends in the
                    // error toast.
                    val fileUri: Uri = FileProvider.getUriForFile(
                        requireContext(),
                        "${context?.packageName}.provider",
                        imageFile
                    )
                    val msg = Message(
                        generateRandomUUID(),
                        getCurrentTime(),
                        getDeviceId(),
                        chat.udid,
                        AckStatus.PENDING.value,
                        false,
                        "صورة",
                        context?.contentResolver?.getType(fileUri) ?: "",
                        0,
                        imagePath,
                        requireContext().contentResolver.getImageThumbnail(
                            fileUri,
                            imageFile
                        ),
                        imagePath
                    )
                    // A duration is attached only when the editor returned a nonzero one.
                    if (imageDuration != 0L) {
                        msg.attrs = mapOf("duration" to imageDuration!!)
                        msg.duration = imageDuration
                    }
                    adapter.messages.add(0, msg)
                    adapter.notifyItemInserted(0)
                    // _binding is checked because the result may arrive while the view is not
                    // there.
                    _binding?.let {
                        binding.messagesList.scrollToPosition(0)
                    }
                    presenter.sendMediaMessage(
                        imageFile,
                        msg,
                        chat
                    )
                } catch (ex: Exception) {
                    Timber.e(ex)
                    Toast.makeText(
                        requireContext(),
                        getString(R.string.error_opening_image),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            1010 -> {
                hideImagePicker()
                try {
                    val videoPath = data?.getStringExtra("videoPath") ?: ""
                    val videoFile = File(videoPath)

                    val videoDuration: Long? = data?.getIntExtra("duration", 0)?.toLong()

                    val videoWatchLimit: Int? = data?.getIntExtra("watchLimit", 0)

                    val fileUri: Uri = FileProvider.getUriForFile(
                        requireContext(),
                        "${context?.packageName}.provider",
                        videoFile
                    )

                    val msg = Message(
                        generateRandomUUID(),
                        getCurrentTime(),
                        getDeviceId(),
                        chat.udid,
                        AckStatus.PENDING.value,
                        false,
                        "فيديو",
                        context?.contentResolver?.getType(fileUri) ?: "",
                        0,
                        videoPath,
                        videoFile.getVideoThumbnail(),
                        videoPath
                    )

                    // Duration and watch limit are set only when the editor returned nonzero
                    // values; zero means none.
                    if (videoDuration != null && videoDuration != 0L) {
                        msg.duration = videoDuration
                    }

                    if (videoWatchLimit != null && videoWatchLimit != 0) {
                        msg.watchLimit = videoWatchLimit
                    }

                    adapter.messages.add(0, msg)
                    adapter.notifyItemInserted(0)
                    _binding?.let {
                        binding.messagesList.scrollToPosition(0)
                    }
                    presenter.sendMediaMessage(videoFile, msg, chat)
                } catch (ex: Exception) {
                    Timber.e(ex)
                    Toast.makeText(
                        requireContext(),
                        getString(R.string.error_opening_video),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            1008 -> {
                var filePath: String? = null
                // Pix returns a list of paths and only the first is used; the system chooser
                // returns a URI, whose content is copied below into a new local file.
                val files: ArrayList<String>? = data!!.getStringArrayListExtra(Pix.IMAGE_RESULTS)
                if (files != null) {
                    filePath = files[0]
                    Timber.d("OnActivityResult Pix file picked: %s", filePath)
                } else {
                    try {
                        var storageDir: File? = null
                        try {
                            Timber.d("OnActivityResult file picked: %s", data.data.toString())
                            storageDir =
                                requireActivity().createImageFile(data.data.toString().contains("video"))
                            Timber.d(
                                "OnActivityResult file path: %s",
                                storageDir?.absolutePath
                            )
                        } catch (ex: IOException) {

                        }

                        requireActivity().contentResolver.openInputStream(data.data!!).use { inputStream ->
                            FileOutputStream(storageDir).use { outputStream ->
                                inputStream!!.copyStream(outputStream)
                            }
                        }
                        filePath = storageDir?.absolutePath
                    } catch (ex: Exception) {
                        Timber.e(ex)
                    }
                }
                Timber.tag("FilePicker").d(filePath)
                // Routing is by substring of the path: ".../a.jpeg" matches "jpeg" and goes to the
                // photo editor, "/cache/b.mp4" goes to the video editor, and any other path is
                // dropped.
                if (filePath != null && (filePath.contains("jpg")
                            || filePath.contains("png")
                            || filePath.contains("jpeg"))
                ) {
                    openImageEditor(filePath)
                } else if (filePath != null && filePath.contains("mp4")) {
                    openVideoEditor(filePath)
                }
            }

            1020 -> {
                startCall()
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only a granted 1020 result, checked on its first entry, starts a call.
        if (requestCode == 1020 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCall()
        }
    }

    override fun onRetryClick(message: Message) {
        // Media retries upload the file at localPath again; other messages are resent as they are.
        if (message.isMedia) {
            Timber.d("Retrying sending media message: " + message)
            presenter.sendMediaMessage(File(message.localPath), message, chat)
        } else presenter.send(message)
    }

    /**
     * Accepting is ignored in a left chat; the row is marked accepted only when position is inside
     * the list.
     */
    override fun onAcceptClick(message: Message, position: Int) {
        if (chat.left) return
        presenter.acceptFriendRequest(message.udid)
        if (position >= 0 && position < adapter.messages.size) {
            adapter.messages[position].status = AckStatus.ACCEPT.value
            adapter.notifyItemChanged(position)
        }
    }

    /**
     * Premium users get no ads; others get an Appodeal banner shown in the bannerView slot.
     */
    private fun setupAds() {
        if (AppPreferences.premium) return
        Appodeal.initialize(
            requireActivity(),
            "YOUR_APPODEAL_APP_KEY",
            Appodeal.BANNER,
            false
        )
        Appodeal.disableLocationPermissionCheck()
        Appodeal.disableWriteExternalStoragePermissionCheck()
        Appodeal.setBannerViewId(R.id.bannerView)
        Appodeal.setTesting(false)
        Appodeal.show(requireActivity(), Appodeal.BANNER_VIEW)
    }
}
