package sa.briletor.fadfedapp.data.entity

data class ReportClass(
    val name: String,
    val label: String,
    val version: Long,
) {
    /**
     * Anything rendering this through toString shows name, not label or version.
     */
    override fun toString(): String {
        return name
    }

}
