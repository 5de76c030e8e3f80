package sa.briletor.fadfedapp.components.rate_us

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.google.firebase.analytics.FirebaseAnalytics
import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.databinding.RateUsVariant1Binding
import sa.briletor.fadfedapp.databinding.RateUsVariant2Binding
import sa.briletor.fadfedapp.databinding.RateUsVariant3Binding
import sa.briletor.fadfedapp.utils.AppPreferences
import timber.log.Timber

/**
 * Card asking the user to rate the app on the store. The `variant` attribute (RateUsView
 * styleable) picks one of three designs: 1 is rate_us_variant1 with a close icon, 2 and 3 are
 * rate_us_variant2 and rate_us_variant3 with a dismiss button. Any other value falls back to 1.
 *
 * The card shows itself only while AppPreferences.shouldAskReview is set, the same flag that
 * drives the rating dialog, and clears that flag once the user rates or dismisses it, so it is
 * never offered again after either choice. Callers may still hide it, as the conversations list
 * does when it is empty.
 */
class RateUsCard : FrameLayout {

    var variant: Int = VARIANT_1
        private set

    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(attrs, defStyle)
    }

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.RateUsView, defStyle, 0)
        try {
            variant = array.getInt(R.styleable.RateUsView_variant, VARIANT_1)
        } finally {
            array.recycle()
        }

        val inflater = LayoutInflater.from(context)
        // Each variant's card is added as this view's only child.
        when (variant) {
            VARIANT_2 -> RateUsVariant2Binding.inflate(inflater, this, true).let {
                it.rate.setOnClickListener { rate() }
                it.dismissButton.setOnClickListener { dismiss() }
            }
            VARIANT_3 -> RateUsVariant3Binding.inflate(inflater, this, true).let {
                it.rate.setOnClickListener { rate() }
                it.dismissButton.setOnClickListener { dismiss() }
            }
            else -> {
                variant = VARIANT_1
                RateUsVariant1Binding.inflate(inflater, this, true).let {
                    it.rate.setOnClickListener { rate() }
                    it.dismiss.setOnClickListener { dismiss() }
                }
            }
        }

        // The layout editor has no preferences to read, so the card is always drawn there.
        if (!isInEditMode) {
            visibility = if (AppPreferences.shouldAskReview) View.VISIBLE else View.GONE
        }
    }

    /**
     * Opens the app's store page: the Play Store app when installed, otherwise the web page.
     */
    private fun rate() {
        logEvent("rate_us_card_rate")
        AppPreferences.shouldAskReview = false
        AppPreferences.lastReviewAsk = System.currentTimeMillis()
        val packageName = context.packageName
        try {
            context.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        } catch (e: ActivityNotFoundException) {
            try {
                context.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                    ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            } catch (e: ActivityNotFoundException) {
                Timber.e(e)
            }
        }
        hide()
    }

    private fun dismiss() {
        logEvent("rate_us_card_dismiss")
        AppPreferences.shouldAskReview = false
        AppPreferences.lastReviewAsk = System.currentTimeMillis()
        hide()
    }

    private fun hide() {
        animate().alpha(0f).setDuration(200).withEndAction {
            visibility = View.GONE
            alpha = 1f
        }.start()
    }

    private fun logEvent(name: String) {
        try {
            FirebaseAnalytics.getInstance(context).logEvent(name, null)
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    companion object {
        const val VARIANT_1 = 1
        const val VARIANT_2 = 2
        const val VARIANT_3 = 3
    }
}
