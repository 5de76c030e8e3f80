/*
 * Stores one chat contact as a Realm object keyed by its udid. It keeps the contact's chat
 * messages, a contact type, premium, deletion and block data, and update and added stamps. Realm
 * needs the public no-argument constructor and reaches the fields through the getters and setters.
 * The Builder collects values first and hands them to a private constructor, which copies them in
 * through those same setters. getUnreadMessageCount derives a count from the stored messages
 * rather than keeping one.
 */
package sa.briletor.fadfedapp.data.source.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import sa.briletor.fadfedapp.chat.domain.model.ChatMessage;

public class ContactData extends RealmObject {

    @Ignore
    public static int TYPE_CONTACT = 1;
    @Ignore
    public static int TYPE_PENDING = 2;
    @Ignore
    public static int TYPE_PROFILE = 3;
    @Ignore
    public static int TYPE_ANONYMOUS;

    /**
     * Primary key: Realm allows only one stored contact per udid.
     */
    @PrimaryKey
    private String udid;
    private String userImageLink;
    private String userName;
    private String chatId;
    private boolean isPremium;
    private String addedDateTimestamp;
    private RealmList<ChatMessage> chatMessages;
    /**
     * Defaults to TYPE_ANONYMOUS, that is 0, when a contact is made with the no-argument
     * constructor.
     */
    private int contactType = TYPE_ANONYMOUS;
    private long updatedAt = 0;
    private long blockTime;
    private boolean isDeleted;

    public ContactData() {
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    public long getBlockTime() {
        return blockTime;
    }

    public void setBlockTime(long blockTime) {
        this.blockTime = blockTime;
    }

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public String getUserImageLink() {
        return userImageLink;
    }

    public void setUserImageLink(String userImageLink) {
        this.userImageLink = userImageLink;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getAddedDateTimestamp() {
        return addedDateTimestamp;
    }

    public void setAddedDateTimestamp(String addedDateTimestamp) {
        this.addedDateTimestamp = addedDateTimestamp;
    }

    public boolean isPremium() {
        return isPremium;
    }

    public void setPremium(boolean premium) {
        this.isPremium = premium;
    }

    public RealmList<ChatMessage> getChatMessages() {
        return chatMessages;
    }

    /**
     * Counts messages whose isSeen is false by walking the whole list; for example, 5 messages of
     * which 2 are seen give 3. chatMessages must be set, since the loop dereferences it and a
     * contact built without messages throws NullPointerException.
     */
    public int getUnreadMessageCount() {
        int count = 0;
        for (ChatMessage message : chatMessages) {
            if (!message.isSeen())
                count++;
        }

        return count;
    }

    public void setChatMessages(RealmList<ChatMessage> chatMessages) {
        this.chatMessages = chatMessages;
    }

    public int getContactType() {
        return contactType;
    }

    public void setContactType(int contactType) {
        this.contactType = contactType;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * Copies every Builder value through the setters. isDeleted is not among them, so a built
     * contact starts with isDeleted false.
     */
    private ContactData(Builder b) {
        setUdid(b.udid);
        setUserImageLink(b.userImageLink);
        setUserName(b.userName);
        setChatId(b.chatId);
        setAddedDateTimestamp(b.addedDateTimestamp);
        setPremium(b.isPremium);
        setChatMessages(b.chatMessages);
        setContactType(b.contactType);
        setUpdatedAt(b.updatedAt);
        setBlockTime(b.blockTime);
    }

    public static final class Builder {
        private String udid;
        private String userImageLink;
        private String userName;
        private String chatId;
        private boolean isPremium;
        private String addedDateTimestamp;
        private RealmList<ChatMessage> chatMessages;
        /**
         * Left unset, contactType and the other numeric fields stay 0, so a built contact without
         * a type is TYPE_ANONYMOUS.
         */
        private int contactType;
        private long updatedAt;
        private long blockTime;

        public Builder() {
        }

        public Builder udid(String val) {
            udid = val;
            return this;
        }

        public Builder userImageLink(String val) {
            userImageLink = val;
            return this;
        }

        public Builder userName(String val) {
            userName = val;
            return this;
        }

        public Builder chatId(String val) {
            chatId = val;
            return this;
        }

        public Builder addedDateTimestamp(String val) {
            addedDateTimestamp = val;
            return this;
        }

        public Builder isPremium(boolean val) {
            isPremium = val;
            return this;
        }

        public Builder chatMessages(RealmList<ChatMessage> val) {
            chatMessages = val;
            return this;
        }

        public Builder contactType(int val) {
            contactType = val;
            return this;
        }

        public Builder updatedAt(long val) {
            updatedAt = val;
            return this;
        }

        public Builder blockTime(long val) {
            blockTime = val;
            return this;
        }

        /**
         * Returns a fresh ContactData on each call; it stays an unmanaged object until it is
         * copied into a Realm.
         */
        public ContactData build() {
            return new ContactData(this);
        }
    }
}
