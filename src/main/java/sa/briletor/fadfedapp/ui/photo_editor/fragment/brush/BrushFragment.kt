/*
 * Hosts a DrawView with undo and an eraser toggle, and hands the finished drawing to a listener.
 * The host must call setDrawListner before the user draws or doneEditing runs, because listner is
 * lateinit and reading it unset throws. setDrawColor uses drawView, which is only assigned in
 * onCreateView, so it needs the view to exist. The eraser switches the view to ERASER mode with
 * width 40 and highlights the button. disableEraser restores DRAW mode, width 10 and the plain
 * background. doneEditing captures the canvas as a bitmap and passes it to the listener.
 */
package sa.briletor.fadfedapp.ui.photo_editor.fragment.brush

import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.fragment.app.Fragment
import com.byox.drawview.enums.DrawingCapture
import com.byox.drawview.enums.DrawingMode
import com.byox.drawview.views.DrawView
import sa.briletor.fadfedapp.R

class BrushFragment : Fragment() {

    private lateinit var listner: BrushDrawViewListner
    /**
     * White until setDrawColor changes it; it is applied to the view at the end of onCreateView.
     */
    private var colorCode = Color.parseColor("#ffffff")
    private var isEraser = false

    companion object {
        fun newInstance(): BrushFragment {
            val args = Bundle()
            val fragment = BrushFragment()
            fragment.arguments = args
            return fragment
        }
    }

    interface BrushDrawViewListner {
        fun onDrawingStarted()
        fun onEditingDone(capture: Bitmap)
    }
    private lateinit var drawView: DrawView
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_brush_view, container, false)
        drawView = view.findViewById(R.id.draw_view)
        val undo = view.findViewById<ImageButton>(R.id.drawUndo)
        undo.setOnClickListener {
            drawView.undo()
        }

        val eraser = view.findViewById<ImageButton>(R.id.drawEraser)
        eraser.setOnClickListener {
            // A second tap while erasing toggles back to drawing.
            if(isEraser) {
                disableEraser()
                return@setOnClickListener
            }
            isEraser = true
            drawView.setDrawingMode(DrawingMode.ERASER)
            eraser.setBackgroundResource(R.drawable.bg_image_editor_toolbar_white)
            val padding = resources.getDimensionPixelSize(R.dimen.toolbar_item_padding)
            eraser.setPadding(
                padding, padding, padding, padding
            )
            eraser.backgroundTintList =
                ColorStateList.valueOf(requireContext().getColor(R.color.buttonPrimary))
            drawView.setDrawWidth(40)
        }

        drawView.setOnDrawViewListener(object: DrawView.OnDrawViewListener {
            override fun onRequestText() {
            }

            override fun onClearDrawing() {
            }

            // Only the start of a stroke is forwarded to the host; the other callbacks do nothing.
            override fun onStartDrawing() {
                listner.onDrawingStarted()
            }

            override fun onEndDrawing() {

            }

            override fun onAllMovesPainted() {
            }
        })

        drawView.setDrawColor(colorCode)

       return view
    }

    fun setDrawColor(colorCode: Int) {
       this.colorCode = colorCode
        // Picking a color also leaves eraser mode, so the next stroke draws in the new color.
        drawView.setDrawColor(colorCode)
        disableEraser()
    }

    fun setDrawListner(listner: BrushDrawViewListner) {
        this.listner = listner
    }

    /**
     * Returns the brush to drawing mode if the eraser is on.
     */
    fun clearDrawing() {
        disableEraser()
    }

    fun doneEditing() {
        // createCapture returns an array, and with DrawingCapture.BITMAP its first element is cast
        // to Bitmap.
        val capture = drawView.createCapture(DrawingCapture.BITMAP)[0]
        listner.onEditingDone(capture as Bitmap)
    }

    private fun disableEraser() {
        // When the eraser is off this does nothing. When it is on, requireView throws if the
        // fragment's view is gone.
        if(this.isEraser) {
            val eraser = requireView().findViewById<ImageButton>(R.id.drawEraser)
            eraser.setBackgroundResource(R.drawable.bg_image_editor_toolbar)
            eraser.backgroundTintList = null
            isEraser = false
            drawView.setDrawingMode((DrawingMode.DRAW))
            drawView.setDrawWidth(10)
        }
    }

}
