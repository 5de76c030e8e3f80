package sa.briletor.fadfedapp.domain

/**
 * This class has no fields, so the type alone carries the meaning.
 */
class SyncConfigRequest // no args
