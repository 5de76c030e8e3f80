/*
 * Shows the FAQ as a two-level list: each row here is one category with a collapsible panel
 * holding a nested list of that category's questions. The caller fills categories and sets both
 * restore callbacks, and each bind passes those callbacks on to a fresh FaqQuestionListAdapter.
 * The adapter never calls a notify method itself, so the caller must do so after changing
 * categories.
 */
package sa.briletor.fadfedapp.ui.main.settings.help

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.florent37.expansionpanel.ExpansionLayout
import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.domain.FaqCategory

class FaqListAdapter : RecyclerView.Adapter<FaqListAdapter.CategoryViewHolder>() {
    val categories = arrayListOf<FaqCategory>()
    /**
     * Must be assigned before the first row binds, because bind reads it and an unset lateinit
     * property throws.
     */
    lateinit var onRestoreClicked: () -> Unit
    lateinit var onRestoreDiamondsClicked: () -> Unit

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.faq_category_item_view, parent, false)
        return CategoryViewHolder(view)
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        holder.bind(categories[position])
    }

    override fun getItemCount(): Int = categories.size

    inner class CategoryViewHolder(val itemView: View) : RecyclerView.ViewHolder(itemView) {
        var expansionLayout: ExpansionLayout = itemView.findViewById(R.id.expansionLayout)
        var title: TextView = itemView.findViewById(R.id.title)
        var questions: RecyclerView = itemView.findViewById(R.id.questions)

        fun bind(category: FaqCategory) {
            // A new question adapter is built on every bind, so a recycled holder never keeps the
            // previous category's questions.
            val questionsAdapter = FaqQuestionListAdapter()
            questionsAdapter.onRestoreClicked = onRestoreClicked
            questionsAdapter.onRestoreDiamondsClicked = onRestoreDiamondsClicked

            questionsAdapter.questions.addAll(category.questions)

            // Collapses without animation so that a recycled row does not show the expanded state
            // left by another category.
            expansionLayout.collapse(false)
            title.text = category.name
            questions.adapter = questionsAdapter
            questions.layoutManager = LinearLayoutManager(questions.context)
            val dividerItemDecoration = DividerItemDecoration(
                questions.context,
                DividerItemDecoration.VERTICAL
            )
            // Holders are reused, so without this check each rebind would stack another divider
            // decoration and draw extra lines.
            if (questions.itemDecorationCount == 0) questions.addItemDecoration(dividerItemDecoration)
        }

    }


}
