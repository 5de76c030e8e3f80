/*
 * Carries a list of ReportClass entries together with a Long version number.
 */
package sa.briletor.fadfedapp.domain

import sa.briletor.fadfedapp.data.entity.ReportClass

data class ReportClassesResponse(val reportClasses: List<ReportClass>, val version: Long)
