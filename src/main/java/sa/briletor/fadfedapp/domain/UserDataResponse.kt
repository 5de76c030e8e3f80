/*
 * Holds a user's profile as a UserChanged keyed by udid; only country can be reassigned, mine
 * defaults false, showOnline true.
 */
package sa.briletor.fadfedapp.domain

data class UserDataResponse(
    override val udid: String, val username: String?, val name: String?, val gender: String?,
    val image: String?, val isPremium: Boolean?, var country: String?,
    val showPremium: Boolean?,val mine:Boolean?=false,val showOnline: Boolean=true
) : UserChanged(udid)
