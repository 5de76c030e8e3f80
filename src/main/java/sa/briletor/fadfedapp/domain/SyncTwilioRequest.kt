package sa.briletor.fadfedapp.domain

/**
 * Plain class, not data class, so equality compares identity.
 */
class SyncTwilioRequest // no args
