/*
 * Gson fills name from the JSON key "category", alongside a non-null list of questions.
 */
package sa.briletor.fadfedapp.domain

import com.google.gson.annotations.SerializedName

data class FaqCategory(
    @SerializedName("category") val name: String,
    val questions: List<FaqQuestion>
)
