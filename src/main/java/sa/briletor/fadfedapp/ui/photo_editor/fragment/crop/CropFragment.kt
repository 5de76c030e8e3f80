/*
 * Runs the crop screen inside PhotoEditorActivity on top of a CropImageViewCustom. The activity
 * passes a file path to setImageResource; the view loads it and, on success, refreshView puts back
 * any frame saved earlier. Toolbar buttons rotate the image, pick an aspect ratio from a dialog,
 * cancel through closeCropView, or confirm. Confirm first stores the current frame in the view,
 * then crops the loaded uri asynchronously and hands the bitmap to croppingComplete.
 * setImageResource and refreshView use a view created in onCreateView, so they must run after it.
 */
package sa.briletor.fadfedapp.ui.photo_editor.fragment.crop

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.isseiaoki.simplecropview.CropImageView
import com.isseiaoki.simplecropview.callback.CropCallback
import com.isseiaoki.simplecropview.callback.LoadCallback

import java.io.File

import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.ui.photo_editor.PhotoEditorActivity

import timber.log.Timber

class CropFragment : Fragment() {
    /**
     * Assigned only in onCreateView; using it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var editImageView: CropImageViewCustom
    /**
     * Set by casting the host in onCreate, so hosting this fragment in any other activity throws
     * ClassCastException.
     */
    lateinit var photoEditorActivity: PhotoEditorActivity
    private val TAG: String = javaClass.simpleName
    /**
     * Uri of the file last given to setImageResource; the done button crops from it.
     */
    private var imageUri: Uri? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        photoEditorActivity = requireActivity() as PhotoEditorActivity
    }

    override fun onAttach(context: Context) {
        Log.i(TAG, "onAttach()")
        super.onAttach(context)
    }

    override fun onDetach() {
        Log.i(TAG, "onDetach()")
        super.onDetach()
    }



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_crop_view, container, false)
        editImageView = view.findViewById(R.id.editImageView)
        // Starts free-form; the ratio dialog can replace this mode.
        editImageView.cropMode = CropImageView.CropMode.FREE
        val rotationIcon: View = view.findViewById(R.id.rotationIcon)
        val aspectRatio: View = view.findViewById(R.id.aspectRatio)

        // The result is only logged; nothing is requested or blocked here.
        if (ActivityCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            Log.i("CropView", "Write permission is granted")
        } else {
            Log.e("CropView", "NO Write permission")
        }

        val cancelIV = view.findViewById<View>(R.id.cancel_iv)
        val doneIV = view.findViewById<View>(R.id.done_iv)


        cancelIV.setOnClickListener {
            photoEditorActivity.closeCropView()
        }

        rotationIcon.setOnClickListener {
            // Each tap turns the image a further 90 degrees.
            editImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D)
        }
        aspectRatio.setOnClickListener {
            // Choices map by array position: the first two set FREE and SQUARE, 3:4, 4:3 and 9:16
            // use built-in modes, and the rest use setCustomRatio, e.g. index 3 calls
            // setCustomRatio(3, 5). The last entry, index 8, falls into else.
            MaterialAlertDialogBuilder(requireContext())
                .setTitle("Aspect Ratio")
                .setItems(
                    arrayOf(
                        "الحجم الأصلي",
                        "مربع",
                        "2:3",
                        "3:5",
                        "3:4",
                        "4:3",
                        "5:7",
                        "9:16",
                        "إلغاء"
                    )
                ) { dialog, which ->
                    when (which) {
                        0 -> editImageView.cropMode = CropImageView.CropMode.FREE
                        1 -> editImageView.cropMode = CropImageView.CropMode.SQUARE
                        2 -> editImageView.setCustomRatio(2, 3)
                        3 -> editImageView.setCustomRatio(3, 5)
                        4 -> editImageView.cropMode = CropImageView.CropMode.RATIO_3_4
                        5 -> editImageView.cropMode = CropImageView.CropMode.RATIO_4_3
                        6 -> editImageView.setCustomRatio(5, 7)
                        7 -> editImageView.cropMode = CropImageView.CropMode.RATIO_9_16
                        else -> {
                            // Cancel: keep the current crop mode
                        }
                    }
                    // Runs for every choice, including the last one.
                    dialog.dismiss()
                }
                .show()

        }

        doneIV.setOnClickListener {
            try {
                // Saves the frame into cropSize before cropping, so a later load can restore it
                // through refreshView. A reflection failure is only printed and the crop still
                // goes ahead.
                editImageView.saveCropEvent()
            } catch (e: NoSuchFieldException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            }

            // The crop is asynchronous; only one of the two callbacks below reports the result.
            editImageView.crop(imageUri).execute(object : CropCallback {
                override fun onSuccess(cropped: Bitmap) {
                    Timber.tag(tag).d("Cropped!")
                    // The activity decides what happens to the cropped bitmap and to this screen.
                    photoEditorActivity.croppingComplete(cropped)
                }

                // On failure the error is logged and shown to the user. The activity is not
                // notified and the crop screen stays open.
                override fun onError(e: Throwable) {
                    Log.e("CropView1", "onError: ", e)
                    Toast.makeText(activity, "Error cropping image : $e", Toast.LENGTH_SHORT).show()
                }
            })
        }


        return view
    }

    /**
     * Points imageUri at the file and loads it; after a successful load refreshView applies the
     * frame saved by the last confirm, so reopening the screen shows that rectangle again. A
     * failed load only shows a toast.
     */
    fun setImageResource(path: String) {

        Log.i("CropView", "setImageResource:  $path")

        val file = File(path);
        imageUri = Uri.fromFile(file)

        editImageView.load(imageUri)
            .execute(object : LoadCallback {
                override fun onSuccess() {
                    Log.i("CropView", "onSuccess loaded cropping image")
                    refreshView();
                }

                override fun onError(e: Throwable) {
                    Toast.makeText(activity, "Error Loading image : $e", Toast.LENGTH_SHORT).show()
                }
            })
    }



    /**
     * Delegates to refreshFrame, which returns early while no frame has been saved.
     */
    fun refreshView() {
        editImageView.refreshFrame()
    }

    fun setCropFrame(cropFrame: FloatArray?) {
    }
}
