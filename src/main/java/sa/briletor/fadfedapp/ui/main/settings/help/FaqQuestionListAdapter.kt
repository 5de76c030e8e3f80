/*
 * Lists the questions of one category, each row toggling its answer when the row container is
 * tapped. Answers are HTML rendered into the answer TextView. On each expand, if the raw answer
 * contains one of two fixed phrases, applyLink turns the first occurrence of that phrase in the
 * shown text into a clickable span that runs the matching restore callback. The link movement
 * method is what lets those spans receive taps.
 */
package sa.briletor.fadfedapp.ui.main.settings.help

import android.text.Html
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.domain.FaqQuestion

class FaqQuestionListAdapter : RecyclerView.Adapter<FaqQuestionListAdapter.QuestionViewHolder>() {
    val questions = arrayListOf<FaqQuestion>()
    lateinit var onRestoreClicked: () -> Unit
    lateinit var onRestoreDiamondsClicked: () -> Unit


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuestionViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.faq_question_item_view, parent, false)
        return QuestionViewHolder(view)
    }

    override fun onBindViewHolder(holder: QuestionViewHolder, position: Int) {
        holder.bind(questions[position])
    }

    override fun getItemCount(): Int = questions.size

    inner class QuestionViewHolder(val itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView = itemView.findViewById(R.id.question)
        var answer: TextView = itemView.findViewById(R.id.answer)
        var icon: ImageView = itemView.findViewById(R.id.icon)
        var restore: MaterialButton = itemView.findViewById(R.id.restorePurchase)
        var container: ViewGroup = itemView.findViewById(R.id.container)

        /**
         * Searches the displayed text, not the HTML source, and marks only the first match. The
         * span is attached only when the text is Spannable; otherwise nothing happens.
         */
        private fun applyLink(clickableText: String, view: TextView, action: () -> Unit) {
            val span: ClickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    action()
                }
            }
            val text = view.text
            val start = text.indexOf(clickableText)
            val end = start + clickableText.length
            if (text is Spannable) {
                text.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }

        /**
         * Every bind resets the row to collapsed, with the answer and restore button hidden and
         * the open icon shown, because holders are recycled.
         */
        fun bind(question: FaqQuestion) {
            title.text = question.question
            answer.text = Html.fromHtml(question.answer)
            // Setting a movement method makes TextView keep its text as Spannable, which applyLink
            // needs before it can attach spans.
            answer.movementMethod = LinkMovementMethod.getInstance()
            icon.setImageResource(R.drawable.ic_faq_question_open)
            answer.visibility = View.GONE
            restore.visibility = View.GONE
            restore.setOnClickListener {
                onRestoreClicked()
            }
            // Toggles on the answer's current visibility: a visible answer is hidden and the open
            // icon restored, and a hidden one is shown with the close icon.
            container.setOnClickListener {
                if (answer.visibility == View.VISIBLE) {
                    answer.visibility = View.GONE
                    icon.setImageResource(R.drawable.ic_faq_question_open)
                    restore.visibility = View.GONE
                } else {
                    answer.visibility = View.VISIBLE
                    icon.setImageResource(R.drawable.ic_faq_question_close)
                    // The check runs on the raw HTML string, while the span is placed by searching
                    // the rendered text. For the phrase to match in both, it must appear unchanged
                    // in each.
                    if (question.answer.contains("استعادة الاشتراك")) {
                        applyLink("استعادة الاشتراك", answer, onRestoreClicked)
                    }
                    if (question.answer.contains("استعادة المجوهرات")) {
                        applyLink("استعادة المجوهرات", answer, onRestoreDiamondsClicked)
                    }
                }
            }
        }
    }
}
