/*
 * Holds a stored and a current devid, and either one may be null.
 */
package sa.briletor.fadfedapp.domain

data class RootedUser(val storedDevid: String?, val currentDevid: String?)
