/*
 * Stores one chat contact as a Realm object. It holds the udid primary key, name, image link, chat
 * id, premium flag, a type code, two long timestamps, a deleted flag and the contact's chat
 * messages. The private fields are reached only through explicit getters and setters. The nested
 * Builder gathers the same values and passes itself to a private constructor that copies them
 * across. The companion holds the type codes 0 to 3 that contactType takes.
 */
package sa.briletor.fadfedapp.data.legacy

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.Ignore
import io.realm.annotations.PrimaryKey
import sa.briletor.fadfedapp.chat.domain.model.ChatMessage

open class ContactData : RealmObject {
    /**
     * As the Realm primary key, udid identifies the record, so two stored contacts cannot share
     * one udid value.
     */
    @PrimaryKey
    private var udid: String? = null
    private var userImageLink: String? = null
    private var userName: String? = null
    private var chatId: String? = null
    private var addedDateTimestamp: String? = null
    private var isPremium = false
    /**
     * Stays null until a setter or the builder supplies a list, and getUnreadMessageCount
     * dereferences it with !!.
     */
    private var chatMessages: RealmList<ChatMessage>? = null
    /**
     * Holds one of the companion TYPE_ codes, and both constructors start it at TYPE_ANONYMOUS
     * (0).
     */
    private var contactType = 0

    private var updatedAt: Long = 0

    private var blockTime: Long = 0

    /**
     * Unlike the other fields, this is a public property, so callers read and write it directly
     * rather than through hand-written accessors.
     */
    var isDeleted = false

    /**
     * A Realm model class needs a public no-argument constructor, and this one also defaults the
     * contact to anonymous.
     */
    constructor() {
        contactType = ContactData.TYPE_ANONYMOUS
    }

    fun getUdid(): String? {
        return udid
    }

    fun setUdid(udid: String?) {
        this.udid = udid
    }

    fun getUserImageLink(): String? {
        return userImageLink
    }

    fun setUserImageLink(userImageLink: String?) {
        this.userImageLink = userImageLink
    }

    fun getUserName(): String? {
        return userName
    }

    fun setUserName(userName: String?) {
        this.userName = userName
    }

    fun getChatId(): String? {
        return chatId
    }

    fun setChatId(chatId: String?) {
        this.chatId = chatId
    }

    fun getAddedDateTimestamp(): String? {
        return addedDateTimestamp
    }

    fun setAddedDateTimestamp(addedDateTimestamp: String?) {
        this.addedDateTimestamp = addedDateTimestamp
    }

    fun isPremium(): Boolean {
        return isPremium
    }

    fun setPremium(premium: Boolean) {
        isPremium = premium
    }

    fun getChatMessages(): RealmList<ChatMessage>? {
        return chatMessages
    }

    fun setChatMessages(chatMessages: RealmList<ChatMessage>?) {
        this.chatMessages = chatMessages
    }

    fun getContactType(): Int {
        return contactType
    }

    fun setContactType(contactType: Int) {
        this.contactType = contactType
    }

    /**
     * Walks the whole message list and counts each message whose isSeen() is false. For example,
     * five messages of which two are seen give 3, and an empty list gives 0. A null list throws
     * NullPointerException at the !! before any counting.
     */
    fun getUnreadMessageCount(): Int {
        var count = 0

        for (message in chatMessages!!) {
            if (!message.isSeen()) {
                count++
            }
        }

        return count
    }

    fun getUpdatedAt(): Long {
        return updatedAt
    }

    fun setUpdatedAt(updatedAt: Long) {
        this.updatedAt = updatedAt
    }

    fun getBlockTime(): Long {
        return blockTime
    }

    fun setBlockTime(blockTime: Long) {
        this.blockTime = blockTime
    }

    /**
     * Sets the anonymous type first and then overwrites it with builder.contactType. That builder
     * field also defaults to 0, so a builder with no type set still yields an anonymous contact.
     * Messages are passed through setChatMessages rather than assigned to the field.
     */
    private constructor(builder: Builder) {
        contactType = ContactData.TYPE_ANONYMOUS
        this.udid = builder.udid
        this.userImageLink = builder.userImageLink
        this.userName = builder.userName
        this.chatId = builder.chatId
        this.addedDateTimestamp = builder.addedDateTimestamp
        this.isPremium = builder.isPremium
        setChatMessages(builder.chatMessages)
        this.contactType = builder.contactType
        this.updatedAt = builder.updatedAt
        this.blockTime = builder.blockTime
    }

    /**
     * Each chaining method stores one value and returns this same Builder, so calls can be strung
     * together before build(). The fields are public vars, so they can also be set directly.
     */
    class Builder {
        var udid: String? = null

        var userImageLink: String? = null

        var userName: String? = null

        var chatId: String? = null

        var addedDateTimestamp: String? = null

        var isPremium: Boolean = false

        var chatMessages: RealmList<ChatMessage>? = null

        /**
         * Set contactType to 0 to point the contact is anonymous. Set contactType to 1 to
         * classify the contact belongs to a friend contact. Set contactType to 2 to classify
         * the contact belongs to pending contact. Set contactType to 3 to classify the
         * contact to users own profile.
         */
        var contactType: Int = 0

        var updatedAt: Long = 0

        var blockTime: Long = 0

        fun udid(value: String?): Builder {
            this.udid = value
            return this
        }

        fun userImageLink(value: String?): Builder {
            this.userImageLink = value
            return this
        }

        fun userName(value: String?): Builder {
            this.userName = value
            return this
        }

        fun chatId(value: String?): Builder {
            this.chatId = value
            return this
        }

        fun addedDateTimestamp(value: String?): Builder {
            this.addedDateTimestamp = value
            return this
        }

        fun isPremium(value: Boolean): Builder {
            this.isPremium = value
            return this
        }

        fun chatMessages(value: RealmList<ChatMessage>?): Builder {
            this.chatMessages = value
            return this
        }

        fun contactType(value: Int): Builder {
            this.contactType = value
            return this
        }

        fun updatedAt(value: Long): Builder {
            this.updatedAt = value
            return this
        }

        fun blockTime(value: Long): Builder {
            this.blockTime = value
            return this
        }

        /**
         * Constructs a new ContactData from the builder's current values on every call, so a value
         * changed between two calls shows up only in the second object.
         */
        fun build(): ContactData? {
            return ContactData(this)
        }

    }

    companion object {
        /**
         * Set TYPE_ANONYMOUS to 0 to point the contact is anonymous.
         */
        @Ignore
        var TYPE_ANONYMOUS: Int = 0

        /**
         * Set TYPE_CONTACT to 1 to classify the contact belongs to a friend contact.
         */
        @Ignore
        var TYPE_CONTACT: Int = 1

        /**
         * Set TYPE_PENDING to 2 to classify the contact belongs to pending contact.
         */
        @Ignore
        var TYPE_PENDING: Int = 2

        /**
         * Set TYPE_PROFILE to 3 to classify the contact to users own profile.
         */
        @Ignore
        var TYPE_PROFILE: Int = 3
    }
}
