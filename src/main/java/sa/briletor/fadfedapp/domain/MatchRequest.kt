/*
 * Matching criteria, all nullable, with the country list typed as a mutable java.util.ArrayList.
 */
package sa.briletor.fadfedapp.domain

import java.util.ArrayList

data class MatchRequest(
    val algo: String?,
    val gender: String?,
    val countries: ArrayList<String>?,
    val segment: String?,
    val type: String?,
)
