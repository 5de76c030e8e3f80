package sa.briletor.fadfedapp.domain

/**
 * Delivery states of a message, stored in Message.status and sent in acks as their value.
 */
enum class AckStatus(val value: String) {
    PENDING("pending"),
    SENT("sent"),
    RECEIVED("received"),
    READ("read"),
    ACCEPT("accept"),
    ERROR("error");

    override fun toString() = value
}
