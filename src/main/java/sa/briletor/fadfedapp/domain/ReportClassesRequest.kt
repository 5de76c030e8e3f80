/*
 * Wraps one Long since value; data-class equality and copy rely on it alone.
 */
package sa.briletor.fadfedapp.domain

data class ReportClassesRequest(val since: Long)
