/*
 * Pairs a non-null message with a success flag, with field-based equality from data class.
 */
package sa.briletor.fadfedapp.domain

data class UpdateUserResponse(
    val message: String,

    val success: Boolean,
)
