/*
 * Shows a rating bottom sheet whose submit button branches on the last star value reported by the
 * rating bar. Zero asks the user to choose a rating, below four asks for support feedback, and
 * four or more opens the store listing. Either rated branch tells the optional listener, marks the
 * user as rated through ratingDone, swaps the text and closes the sheet two seconds later. Header
 * and body must be set before the view is created, because onCreateView reads them only once.
 */
package anonymous.chat.rating

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import androidx.appcompat.widget.AppCompatRatingBar
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import sa.briletor.fadfedapp.R

import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo

/**
 * Bottom sheet that asks for a star rating. The listener from addRatingListner is told of the
 * rating; if none is set, as after the fragment is recreated, that call is skipped.
 */
class RatingFragment : BottomSheetDialogFragment() {

    /**
     * Nothing guarantees addRatingListner is called, so each use is guarded by isInitialized.
     */
    private lateinit var listner: RatingListner
    /**
     * Updated only by the rating bar listener; 0 means no star has been chosen yet.
     */
    private var rating: Float = 0f
    var header: String? = null
    var body: String? = null

    fun addRatingListner(listner: RatingListner) {
        this.listner = listner
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_rating, container, false)
        val title = view.findViewById<TextView>(R.id.title)
        val description = view.findViewById<TextView>(R.id.description)
        val submitButton = view.findViewById<Button>(R.id.submitButton)
        val noRatingButton = view.findViewById<Button>(R.id.dismiss_button)
        val ratingBar = view.findViewById<AppCompatRatingBar>(R.id.ratingBar)
        noRatingButton.setOnClickListener {
            dismiss()
        }
        submitButton.setOnClickListener {
            when {
                rating == 0f -> {
                    Toast.makeText(activity!!, "الرجاء اختيار التقييم للمواصلة", Toast.LENGTH_SHORT).show()
                }
                // Covers ratings above 0 and below 4. For example, 3.5 lands here, while 4.0 goes
                // to the store branch.
                rating < 4 -> {
                    // Hiding the button prevents a second submission while the delayed dismiss is
                    // pending.
                    it.visibility = View.GONE
                    if (::listner.isInitialized) listner.onLessRated(rating)
                    activity?.ratingDone()
                    title.visibility = View.GONE
                    description.text ="هل من الممكن أن تساعدنا بإرسال المشاكل التي واجهتك في البرنامج عن طريق صفحة الدعم الفني في الإعدادات؟ نعدك بقراءتها والسعي لتنفيذها"
                    YoYo.with(Techniques.Tada).playOn(description)
                    closeRatingScreen()
                }
                else -> {
                    it.visibility = View.GONE
                    if (::listner.isInitialized) listner.onRatedRedirected(rating)
                    activity?.ratingDone()
                    title.visibility = View.GONE
                    description.text = " شكرًا لك يا رهيب!"
                    YoYo.with(Techniques.Tada).playOn(description)
                    val appPackageName = activity!!.packageName
                    // Opens the store app through the market URI, falling back to the web listing
                    // when no activity handles that scheme.
                    try {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
                    } catch (anfe: ActivityNotFoundException) {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")))
                    }

                    closeRatingScreen()
                }
            }
        }
        ratingBar.setOnRatingBarChangeListener { _, fl, _ ->
            rating = fl
        }
        header?.let {
            title.text = it
        }
        body?.let {
            description.text = it
        }
        return view
    }

    private fun closeRatingScreen() {
        // Waits two seconds so the new text and the Tada animation can be seen. Dismiss runs only
        // while an activity is attached, and any exception it throws is logged rather than
        // propagated.
        Handler().postDelayed({
            if (activity != null) {
                try {
                    dismiss()
                } catch (c: Exception) {
                    Log.e("RatingFragment", "closeRatingScreen: ", c)
                }
            }
        }, 2000)
    }

    interface RatingListner {
        fun onLessRated(rating: Float)
        fun onRatedRedirected(rating: Float)
    }

    /**
     * Must be called before onCreateView, since header and body are read only there.
     */
    fun setBodyText(header: String, body: String) {
        this.header = header
        this.body = body
    }

}
