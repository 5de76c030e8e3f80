/*
 * Runs a photo editing screen. It loads the image at the "selectedImagePath" extra into an image
 * view and wraps that view in a PhotoEditorSDK, which adds text, emoji and images on top of it.
 * Brush strokes are drawn in a BrushFragment and baked into the image in onEditingDone, while crop
 * results replace the image in croppingComplete. A number picker sets a display duration in
 * seconds. Saving asks the SDK for a saved file path and returns it, plus any nonzero duration, as
 * the activity result. Several panels (emoji, brush, crop, timer) are shown by making their
 * layouts visible and hiding the bottom editor bar; closing a panel reverses that.
 */
package sa.briletor.fadfedapp.ui.photo_editor

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.core.view.drawToBitmap
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ahmedadeltito.photoeditorsdk.OnPhotoEditorSDKListener
import com.ahmedadeltito.photoeditorsdk.ViewType
import com.bumptech.glide.Glide
import com.google.firebase.analytics.FirebaseAnalytics
import com.shawnlin.numberpicker.NumberPicker
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.ui.photo_editor.adapter.ColorPickerAdapter
import sa.briletor.fadfedapp.ui.photo_editor.fragment.brush.BrushFragment
import sa.briletor.fadfedapp.ui.photo_editor.fragment.crop.CropFragment
import sa.briletor.fadfedapp.ui.photo_editor.fragment.emoji.EmojiFragment
import sa.briletor.fadfedapp.ui.photo_editor.sdk.BrushDrawingView
import sa.briletor.fadfedapp.ui.photo_editor.sdk.PhotoEditorSDK
import sa.briletor.fadfedapp.ui.photo_editor.utils.ActivityUtils
import sa.briletor.fadfedapp.ui.photo_editor.utils.EmojiUtils
import sa.briletor.fadfedapp.utils.hideKeyboard
import sa.briletor.fadfedapp.utils.showKeyboard
import timber.log.Timber

class PhotoEditorActivity : AppCompatActivity(), View.OnClickListener,
    OnPhotoEditorSDKListener,
    BrushFragment.BrushDrawViewListner {

    private val TAG = "PhotoEditorActivity"
    /**
     * Path read from the launching intent; it is used both for the initial Glide load and as the
     * crop fragment's source.
     */
    private var selectedImagePath: String? = null

    /**
     * Counts drawing changes that have not been undone yet. It rises each time the brush view
     * reports a finished change and falls on each undo tap, and the undo icon is hidden when it
     * reaches zero.
     */
    private var undoCount: Int = 0
    private lateinit var photoEditImageView: ImageView
    private var emojiFont: Typeface? = null
    /**
     * Mirrors whether emojiFragmentLayout is visible, so that back presses and the emoji button
     * can close the panel instead of leaving the screen.
     */
    private var isEmojiScreenVisible: Boolean = false
    private lateinit var parentImageRelativeLayout: RelativeLayout
    private lateinit var photoEditorSDK: PhotoEditorSDK
    private lateinit var brushViewFragment: BrushFragment
    private var drawingViewColorPickerRecyclerView: RecyclerView? = null
    private lateinit var brushDrawingView: BrushDrawingView
    private lateinit var colorPickerAdapter: ColorPickerAdapter
    /**
     * Colors built from the picker_colors string array. The brush and text color pickers both use
     * this list, and getColorCode reads it to find the selected entry.
     */
    private lateinit var colorPickerColors: ArrayList<ColorPickerAdapter.ColorModel>
    private lateinit var doneDrawingTextView: ImageView
    private lateinit var undoIcon: ImageView
    private lateinit var addTextEditText: EditText
    /**
     * Color the text popup will apply. It starts at -1 and is overwritten whenever the popup opens
     * or a color is picked inside it.
     */
    private var colorCodeTextView: Int = -1
    /**
     * Labels for the number picker; the picker index selects a label, and the label with its
     * trailing "s" removed becomes duration.
     */
    private lateinit var timerData: Array<String>
    /**
     * Display duration in seconds; 0 means no timer, and only a nonzero value is put into the
     * result intent.
     */
    private var duration = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo_editor_new)

        brushViewFragment = BrushFragment.newInstance()
        brushViewFragment.setDrawListner(this@PhotoEditorActivity)
        val extras = intent.extras
        // The non-null assertion means the activity throws if it is started without extras.
        selectedImagePath = extras!!.getString("selectedImagePath")
        FirebaseAnalytics.getInstance(this).logEvent(
            FirebaseAnalytics.Event.SCREEN_VIEW,
            bundleOf(
                FirebaseAnalytics.Param.SCREEN_NAME to this::class.simpleName,
                FirebaseAnalytics.Param.SCREEN_CLASS to this::class.simpleName
            )
        )

        emojiFont = Typeface.createFromAsset(assets, "fonts/emojioneandroid.ttf")

        brushDrawingView = findViewById(R.id.drawing_view_new)
        drawingViewColorPickerRecyclerView =
            findViewById(R.id.drawing_view_color_picker_recycler_view)
        parentImageRelativeLayout = findViewById(R.id.parent_image_rl_new)

        undoIcon = findViewById(R.id.undoIcon)

        // Each undo tap asks the SDK to undo one step and lowers the counter; the icon disappears
        // once no counted changes remain.
        undoIcon.setOnClickListener {
            photoEditorSDK.viewUndo()
            undoCount--
            if (undoCount == 0) {
                this.undoIcon.visibility = View.GONE
            }
        }

        val addTextImageView = findViewById<ImageView>(R.id.addText)
        val addBrushImageView = findViewById<ImageView>(R.id.add_pencil_tv_new)

        val deleteViewParentRelativeLayout = findViewById<RelativeLayout>(R.id.delete_rl)
        val emojiImageView = findViewById<ImageView>(R.id.add_image_emoji_tv_new)

        doneDrawingTextView = findViewById(R.id.done_drawing_tv)
        photoEditImageView = findViewById(R.id.editImageView)
        Glide.with(this).load(selectedImagePath).into(photoEditImageView)
        val mFragments = ArrayList<Fragment>()
        mFragments.add(EmojiFragment())
        val mAdapter = PreviewSlidePagerAdapter(supportFragmentManager, mFragments)

        // The SDK is bound to the parent layout, the image view, the delete area and the brush
        // view, so the views it adds live inside parentImageRelativeLayout and are captured when
        // saving.
        photoEditorSDK = PhotoEditorSDK.PhotoEditorSDKBuilder(this)
            .parentView(parentImageRelativeLayout)
            .childView(photoEditImageView)
            .deleteView(deleteViewParentRelativeLayout)
            .brushDrawingView(brushDrawingView)
            .buildPhotoEditorSDK()

        photoEditorSDK.setOnPhotoEditorSDKListener(this@PhotoEditorActivity)
        // This listener on the brush view is the only one that tracks undo. Each finished change
        // shows the undo icon and increments undoCount, while the other callbacks only log.
        brushDrawingView.setOnPhotoEditorSDKListener(object : OnPhotoEditorSDKListener {
            override fun onAddViewListener(
                viewType: ViewType,
                numberOfAddedViews: Int
            ) {
                Log.i(TAG, "onAddViewListener")
            }

            override fun onRemoveViewListener(numberOfAddedViews: Int) {
                Log.i(TAG, "onRemoveViewListener: ")
            }

            override fun onStartViewChangeListener(
                viewType: ViewType
            ) {
                Log.i(TAG, "onStartViewChangeListener: ")
            }

            override fun onStopViewChangeListener(viewType: ViewType) {
                Log.i(TAG, "onStopViewChangeListener: ")
                undoIcon.visibility = View.VISIBLE
                undoCount++
            }

            override fun onEditTextChangeListener(text: String?, viewId: Int) {
            }
        })

        addTextImageView.setOnClickListener(this)
        addBrushImageView.setOnClickListener(this)
        emojiImageView.setOnClickListener(this)
        doneDrawingTextView.setOnClickListener(this)

        findViewById<View>(R.id.cancelBrushDraw).setOnClickListener {
            updateBrushDrawingView(false)
        }

        // Opens the crop panel and hands the crop fragment the original image path, or an empty
        // string when none was given, then refreshes it.
        findViewById<View>(R.id.cropImage).setOnClickListener {
            findViewById<View>(R.id.cropViewLayout).visibility = View.VISIBLE
            findViewById<View>(R.id.bottomEditorLayout).visibility = View.INVISIBLE

            val cropFragment =
                supportFragmentManager.findFragmentById(R.id.cropFragment) as CropFragment
            cropFragment.setImageResource(selectedImagePath ?: "")
            cropFragment.refreshView()
        }

        val picker: NumberPicker = findViewById(R.id.number_picker)

        // Opening the timer panel moves the picker back to index 0 but leaves duration unchanged
        // until the picker fires a change.
        findViewById<View>(R.id.timeIcon).setOnClickListener {
            findViewById<View>(R.id.timerLayout).visibility = View.VISIBLE
            findViewById<View>(R.id.bottomEditorLayout).visibility = View.INVISIBLE
            picker.value = 0
        }

        // Cancelling clears the duration before refreshing the indicator, so the timer icon shows
        // again.
        findViewById<View>(R.id.cancelTimer).setOnClickListener {
            duration = 0
            checkTimerValue()
            findViewById<View>(R.id.timerLayout).visibility = View.GONE
            findViewById<View>(R.id.bottomEditorLayout).visibility = View.VISIBLE
        }

        findViewById<View>(R.id.doneTimer).setOnClickListener {
            checkTimerValue()
            findViewById<View>(R.id.timerLayout).visibility = View.GONE
            findViewById<View>(R.id.bottomEditorLayout).visibility = View.VISIBLE
        }


        timerData = arrayOf(
            "0s",
            "1s",
            "2s",
            "3s",
            "4s",
            "5s",
            "6s",
            "7s",
            "8s",
            "9s",
            "10s",
            "15s",
            "20s",
            "25s",
            "30s",
            "60s"
        )
        // The picker range matches the label array: indices 0 to 15, each displayed as its label.
        picker.minValue = 0
        picker.maxValue = timerData.size - 1
        picker.displayedValues = timerData

        picker.value = 0
        picker.isFadingEdgeEnabled = false

        picker.setScrollerEnabled(true)
        picker.setWrapSelectorWheel(true)
        // Converts the chosen label to seconds; for example index 11 is "15s", which becomes 15,
        // and index 15 is "60s", which becomes 60.
        picker.setOnValueChangedListener { _, _, newVal ->
            Timber.d("NumberPicker $newVal")
            duration = timerData[newVal].replace("s", "").toInt()
        }

        findViewById<View>(R.id.close).setOnClickListener {
            setResult(RESULT_CANCELED, Intent())
            finish()
        }
        colorPickerColors = ArrayList()
        val colorsNames = resources.getStringArray(R.array.picker_colors)

        for (colorsName in colorsNames) {
            colorPickerColors.add(ColorPickerAdapter.ColorModel(colorsName))
        }
        // The brush starts out white until a color is picked in the brush panel.
        photoEditorSDK.setBrushColor(Color.parseColor("#ffffff"))
    }

    /**
     * Syncs the timer indicator with duration. At zero it shows the timer icon and clears the
     * text; otherwise it hides the icon and shows the number of seconds in blue. The click
     * listener on the number is set again on every call, and tapping the number resets the
     * duration to zero through the same path.
     */
    private fun checkTimerValue() {
        val timerImage = findViewById<ImageView>(R.id.timeIcon)
        val timerText = findViewById<TextView>(R.id.timeValue)
        timerText.setOnClickListener {
            duration = 0
            checkTimerValue()
        }
        if (duration == 0) {
            timerText.visibility = View.GONE
            timerImage.visibility = View.VISIBLE
            timerText.text = ""
            timerText.setTextColor(Color.parseColor("#ffffff"))
        } else {
            timerText.setTextColor(Color.parseColor("#0957EB"))
            timerText.text = duration.toString()
            timerText.visibility = View.VISIBLE
            timerImage.visibility = View.GONE
        }
    }


    /**
     * Pager adapter that returns fragments from the supplied list by position.
     */
    private inner class PreviewSlidePagerAdapter(
        fm: FragmentManager,
        private val mFragments: List<Fragment>
    ) : FragmentStatePagerAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getItem(position: Int): Fragment {
            return mFragments[position]
        }

        override fun getCount(): Int {
            return 2
        }
    }

    /**
     * Returns false for null, for the literal text "null", and for text made only of characters at
     * or below a space (whitespace and control characters); for example "  " gives false and " a "
     * gives true.
     */
    private fun stringIsNotEmpty(string: String?): Boolean {
        return string != null && string != "null" && string.trim { it <= ' ' } != ""
    }

    /**
     * The emoji is added only if the emoji font loaded. The emoji panel is then closed and its
     * flag cleared, so a later back press leaves the screen.
     */
    fun addEmoji(emojiName: String) {
        emojiFont?.let { photoEditorSDK.addEmoji(emojiName, it) }
        findViewById<View>(R.id.emojiFragmentLayout).visibility = View.GONE
        isEmojiScreenVisible = false
    }

    fun addImage(image: Bitmap?) {
        photoEditorSDK.addImage(image)
    }

    private fun addText(text: String, colorCode: Int) {
        photoEditorSDK.addText(text, colorCode)
    }

    /**
     * Shows a full-screen, focusable popup for entering or editing text. A viewId above zero edits
     * that existing TextView in place, and anything else, such as the -1 used by the add-text
     * button, adds a new text view through the SDK. The color picked in the popup is stored in
     * colorCodeTextView and applied when the text is confirmed.
     */
    private fun openAddTextPopupWindow(
        viewId: Int,
        text: String?,
        colorCode: Int
    ) {
        // Stored before the popup appears, so confirming without picking a color keeps the color
        // the caller passed in.
        colorCodeTextView = colorCode
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflate a custom view using layout inflater
        val view = inflater.inflate(R.layout.add_text_popup_window, null)

        addTextEditText = view.findViewById(R.id.add_text_edit_text)
        val addTextDoneTextView = view.findViewById<ImageView>(R.id.done_iv)
        val cancelEdit = view.findViewById<ImageView>(R.id.cancel_iv)
        val editTextLayout = view.findViewById<RelativeLayout>(R.id.editTextLayout)


        addTextEditText.requestFocus()
        addTextEditText.setTextColor(colorCode)
        val addTextColorPickerRecyclerView =
            view.findViewById<RecyclerView>(R.id.add_text_color_picker_recycler_view)
        // The third argument lays the color row out in reverse, starting from the end.
        val layoutManager = LinearLayoutManager(this@PhotoEditorActivity, LinearLayoutManager.HORIZONTAL, true)
        addTextColorPickerRecyclerView.layoutManager = layoutManager
        addTextColorPickerRecyclerView.setHasFixedSize(true)
        // Assigning a new adapter replaces the shared colorPickerAdapter field, which the brush
        // panel also reassigns.
        colorPickerAdapter = ColorPickerAdapter(this@PhotoEditorActivity, colorPickerColors)
        colorPickerAdapter.setOnColorPickerClickListener(object :
            ColorPickerAdapter.OnColorPickerClickListener {
            override fun onColorPickerClickListener(colorCode: Int) {
                addTextEditText.setTextColor(colorCode)
                colorCodeTextView = colorCode
            }
        })
        addTextColorPickerRecyclerView.adapter = colorPickerAdapter
        // Existing text is prefilled only when it is meaningful. A color code of -1 is replaced
        // with the white color resource; as a color int, -1 is 0xFFFFFFFF, which is opaque white.
        if (stringIsNotEmpty(text)) {
            addTextEditText.setText(text)
            addTextEditText.setTextColor(
                if (colorCode == -1)
                    this@PhotoEditorActivity.resources.getColor(R.color.white)
                else colorCode
            )
        }

        val pop = PopupWindow(this@PhotoEditorActivity)
        pop.setContentView(view)
        pop.width = ConstraintLayout.LayoutParams.MATCH_PARENT
        pop.height = ConstraintLayout.LayoutParams.MATCH_PARENT
        // Making the popup focusable lets the EditText receive keyboard input and lets the popup
        // take touches.
        pop.isFocusable = true

        pop.setBackgroundDrawable(null)

        pop.showAtLocation(view, Gravity.TOP, 0, 0)

        // Focus is requested again after showing, because the popup window is only attached once
        // showAtLocation runs, and the keyboard is then shown for the field.
        addTextEditText.requestFocus()
        showKeyboard(addTextEditText, this@PhotoEditorActivity)

        cancelEdit.setOnClickListener {
            hideKeyboard(this@PhotoEditorActivity)
            pop.dismiss()
        }

        addTextDoneTextView.setOnClickListener {
            // A positive id means an existing text view is being edited
            if (viewId > 0) {
                findViewById<TextView>(viewId).text = addTextEditText.text.toString()
                findViewById<TextView>(viewId).setTextColor(colorCodeTextView)
            } else {
                addText(addTextEditText.text.toString(), colorCodeTextView)

            }
            hideKeyboard(this@PhotoEditorActivity)
            pop.dismiss()
        }

        // Tapping the surrounding layout applies the text the same way as the done button.
        editTextLayout.setOnClickListener {
            addTextDoneTextView.performClick()
        }
    }


    /**
     * Enters or leaves brush mode. Entering adds the brush fragment only if it is not already
     * added, logging any failure, then shows the brush panel and color row and builds a new color
     * adapter whose picks update both the SDK brush and the fragment. Leaving pops the fragment,
     * clears its drawing and restores the bottom editor bar.
     */
    private fun updateBrushDrawingView(brushDrawingMode: Boolean) {
        if (brushDrawingMode) {
            if (!brushViewFragment.isAdded) {
                try {
                    ActivityUtils.addFragmentToActivity(
                        supportFragmentManager,
                        brushViewFragment,
                        R.id.brushViewlayout
                    )
                } catch (e: Exception) {
                    Timber.e(e)
                }

            }
            findViewById<View>(R.id.brushViewlayout).visibility = View.VISIBLE
            drawingViewColorPickerRecyclerView!!.visibility = View.VISIBLE
            doneDrawingTextView.visibility = View.VISIBLE
            findViewById<View>(R.id.brushColorEditLayout).visibility = View.VISIBLE
            findViewById<View>(R.id.bottomEditorLayout).visibility = View.INVISIBLE

            val linearLayoutManager =
                LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true)
            // With stackFromEnd and reverse layout both set, the color row is anchored at the
            // opposite edge from a normal horizontal list.
            linearLayoutManager.stackFromEnd = true
            drawingViewColorPickerRecyclerView!!.layoutManager = linearLayoutManager
            drawingViewColorPickerRecyclerView!!.setHasFixedSize(true)
            colorPickerAdapter = ColorPickerAdapter(this, colorPickerColors)
            colorPickerAdapter.setOnColorPickerClickListener(object :
                ColorPickerAdapter.OnColorPickerClickListener {
                override fun onColorPickerClickListener(colorCode: Int) {
                    photoEditorSDK.setBrushColor(colorCode)
                    brushViewFragment.setDrawColor(colorCode)
                }
            })
            drawingViewColorPickerRecyclerView!!.adapter = colorPickerAdapter
        } else {
            ActivityUtils.popTopFragment(brushViewFragment, supportFragmentManager)
            drawingViewColorPickerRecyclerView!!.visibility = View.GONE
            doneDrawingTextView.visibility = View.GONE
            brushViewFragment.clearDrawing()
            findViewById<View>(R.id.brushColorEditLayout).visibility = View.GONE
            findViewById<View>(R.id.bottomEditorLayout).visibility = View.VISIBLE
            findViewById<View>(R.id.brushViewlayout).visibility = View.GONE
        }
    }

    /**
     * Has a View parameter so it fits a click-handler signature; the view is ignored.
     */
    fun saveAndSend(view: View) {
        returnBackWithSavedImage()
    }

    /**
     * Resets the parent layout to wrap-content size before saving, then asks the SDK to save under
     * a name of "IMG_" plus a yyyyMMdd_HHmmss timestamp in the US locale and ".jpeg". It returns
     * the resulting path with RESULT_OK and finishes.
     */
    private fun returnBackWithSavedImage() {
        val layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        parentImageRelativeLayout.layoutParams = layoutParams
        val imageName = "IMG_" + SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date()) + ".jpeg"
        val resultIntent = Intent()
        resultIntent.putExtra("imagePath", photoEditorSDK.saveImage(imageName))

        // The duration extra is left out when no timer is set, so the receiver cannot tell an
        // explicit 0 from no value.
        if (duration != 0)
            resultIntent.putExtra("imageDuration", duration)
        setResult(RESULT_OK, resultIntent)
        finish()
    }

    /**
     * Back first closes an open emoji panel; only when that panel is hidden does it cancel and
     * finish.
     */
    override fun onBackPressed() {
        if (isEmojiScreenVisible) {
            isEmojiScreenVisible = false
            findViewById<View>(R.id.emojiFragmentLayout).visibility = View.GONE
        } else {
            setResult(RESULT_CANCELED, Intent())
            finish()
        }
    }

    /**
     * Dispatches the shared click listener by view id: toggle the emoji panel, open a new-text
     * popup in the currently selected color, enter brush mode, or finish drawing.
     */
    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.add_image_emoji_tv_new) {
            if (isEmojiScreenVisible) {
                isEmojiScreenVisible = false
                findViewById<View>(R.id.emojiFragmentLayout).visibility = View.GONE
            } else {
                isEmojiScreenVisible = true
                findViewById<View>(R.id.emojiFragmentLayout).visibility = View.VISIBLE
            }
        } else if (id == R.id.addText) {
            openAddTextPopupWindow(-1, "", getColorCode())
        } else if (id == R.id.add_pencil_tv_new) {
            updateBrushDrawingView(true)
        } else if (id == R.id.done_drawing_tv) {
            // doneEditing is called before leaving brush mode, because leaving clears the
            // fragment's drawing.
            brushViewFragment.doneEditing()
            updateBrushDrawingView(false)
        }
    }
    /**
     * Merges the brush result into the photo. It snapshots the image view as a bitmap at the
     * view's size, draws the stroke bitmap over it at the origin with an identity matrix, and
     * makes the merged bitmap the new image.
     */
    override fun onEditingDone(bitmap: Bitmap) {
        val orignalBitmap = photoEditImageView.drawToBitmap()
        val canvas = Canvas(orignalBitmap)
        canvas.drawBitmap(bitmap, Matrix(), null)
        photoEditImageView.setImageBitmap(orignalBitmap)
    }

    /**
     * Returns the first color entry that is selected and has a non-empty value, parsed with
     * Color.parseColor. If no entry qualifies, it returns white.
     */
    private fun getColorCode(): Int {
        for (colorModel in colorPickerColors) {
            if (colorModel.isSelected && colorModel.color.isNotEmpty()) {
                return Color.parseColor(colorModel.color)
            }
        }
        return Color.parseColor("#ffffff")
    }

    override fun onDrawingStarted() {

    }

    fun closeCropView() {
        findViewById<View>(R.id.cropViewLayout).visibility = View.GONE
        findViewById<View>(R.id.bottomEditorLayout).visibility = View.VISIBLE
    }

    /**
     * Replaces the displayed image with the cropped bitmap and closes the crop panel.
     */
    fun croppingComplete(bitmap: Bitmap?) {
        photoEditImageView.setImageBitmap(bitmap)
        Timber.d("height = ${bitmap?.height}")
        closeCropView()
    }

    /**
     * Called when an added text view is chosen for editing. It reopens the text popup for that
     * view id with the current picker color.
     */
    override fun onEditTextChangeListener(text: String?, viewId: Int) {
        // Texts containing emoji are not opened for editing
        if (EmojiUtils.containsEmoji(text ?: "")) {
            return
        }
        openAddTextPopupWindow(
            viewId,
            text ?: "",
            getColorCode()
        )
    }

    /**
     * The activity's own SDK listener ignores add, remove and change events; undo tracking comes
     * only from the brush view listener set in onCreate.
     */
    override fun onAddViewListener(
        viewType: ViewType,
        numberOfAddedViews: Int
    ) {

    }

    override fun onRemoveViewListener(numberOfAddedViews: Int) {

    }

    override fun onStartViewChangeListener(viewType: ViewType) {

    }

    override fun onStopViewChangeListener(viewType: ViewType) {


    }

}
