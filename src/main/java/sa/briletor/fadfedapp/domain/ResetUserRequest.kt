/*
 * Class with no fields or members, so its instances compare by identity alone.
 */
package sa.briletor.fadfedapp.domain

class ResetUserRequest
