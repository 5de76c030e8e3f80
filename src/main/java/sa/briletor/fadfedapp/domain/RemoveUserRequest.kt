/*
 * Immutable value holding only a udid, with data-class equality and copy.
 */
package sa.briletor.fadfedapp.domain

data class RemoveUserRequest(val udid: String)
