/*
 * Pairs nullable to and id strings; data-class equality compares both.
 */
package sa.briletor.fadfedapp.domain

data class SendFriendRequest(val to: String?, val id: String?)
