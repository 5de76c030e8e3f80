/*
 * Groups the notices handed to the user interface. Each is a nested class whose type says what
 * happened: new messages, matching, typing, blocking, leaving, contact and notification changes,
 * calls and refreshes. NewMessage and AddRequest are built only through their Builders; the others
 * take their values in constructors or carry none.
 */
package sa.briletor.fadfedapp.data.source.events;

import java.util.ArrayList;

import sa.briletor.fadfedapp.chat.domain.model.ReportClasses;
import sa.briletor.fadfedapp.data.source.model.ContactData;

public class SocketUIEvents {

    /**
     * isAddRequest and isIncommingMessage are separate flags. A builder with nothing set leaves
     * both false and udid, sender and message null.
     */
    public static class NewMessage {

        public boolean isAddRequest;
        public String udid;


        public boolean isIncommingMessage;
        public String sender;
        public String message;


        private NewMessage(Builder builder) {
            isAddRequest = builder.isAddRequest;
            udid = builder.udid;
            isIncommingMessage = builder.isIncommingMessage;
            sender = builder.sender;
            message = builder.message;
        }


        /**
         * build() copies the builder's current values, so one builder can produce several messages
         * that differ only in the fields changed between calls.
         */
        public static final class Builder {

            private boolean isAddRequest;
            private String udid;
            private boolean isIncommingMessage;
            private String sender;
            private String message;

            public Builder() {
            }

            public Builder isAddRequest(boolean isAddRequest) {
                this.isAddRequest = isAddRequest;
                return this;
            }

            public Builder udid(String udid) {
                this.udid = udid;
                return this;
            }

            public Builder isIncommingMessage(boolean isIncommingMessage) {
                this.isIncommingMessage = isIncommingMessage;
                return this;
            }

            public Builder sender(String sender) {
                this.sender = sender;
                return this;
            }

            public Builder message(String message) {
                this.message = message;
                return this;
            }

            public NewMessage build() {
                return new NewMessage(this);
            }
        }
    }

    /**
     * Empty; the type alone signals that a search is under way.
     */
    public static class SearchingNewMatch {

    }

    public static class Typing {

        public String chatId;
        public String by;

        public Typing(String chatId, String by) {
            this.chatId = chatId;
            this.by = by;
        }

        /**
         * The no-argument form leaves chatId and by null, so a reader must allow for a Typing with
         * neither set.
         */
        public Typing() {
        }

    }

    /**
     * matcheduserUdid is stored as passed, with no check.
     */
    public static class Matched {
        public String matcheduserUdid;


        public Matched(String matcheduserUdid) {
            this.matcheduserUdid = matcheduserUdid;
        }


    }

    /**
     * Empty marker for a block.
     */
    public static class Blocked {
    }

    public static class SyncUpdate {


        /**
         * The constructor stores the list passed in, not a copy, so later changes to that list
         * show through here.
         */
        public ArrayList<ReportClasses> classes;

        public SyncUpdate(ArrayList<ReportClasses> classes) {
            this.classes = classes;
        }
    }

    /**
     * chatId is the only field and is kept as given.
     */
    public static class UserLeft {

        public String chatId;


        public UserLeft(String chatId) {
            this.chatId = chatId;
        }
    }

    public static class OpenProfileUpdateDialog {

    }

    /**
     * userData holds the passed ContactData reference.
     */
    public static class NewContactAdded {
        public ContactData userData;

        public NewContactAdded(ContactData userData) {
            this.userData = userData;
        }
    }

    /**
     * isSent and isReceived are independent; both false is what an unset builder gives.
     */
    public static class AddRequest {


        public boolean isSent;
        public boolean isReceived;


        private AddRequest(Builder builder) {
            isSent = builder.isSent;
            isReceived = builder.isReceived;
        }


        public static final class Builder {
            private boolean isSent;
            private boolean isReceived;

            public Builder() {
            }

            public Builder isSent(boolean isSent) {
                this.isSent = isSent;
                return this;
            }

            public Builder isReceived(boolean isReceived) {
                this.isReceived = isReceived;
                return this;
            }

            public AddRequest build() {
                return new AddRequest(this);
            }
        }
    }

    /**
     * isEnabled carries the requested setting, fixed at construction.
     */
    public static class ToggleServerNotification {
        public boolean isEnabled;

        public ToggleServerNotification(boolean isEnabled) {
            this.isEnabled = isEnabled;
        }


    }

    /**
     * isIncoming is a plain flag given at construction.
     */
    public static class IncommingCall {
        public boolean isIncoming;

        public IncommingCall(boolean isIncoming) {
            this.isIncoming = isIncoming;
        }

    }

    /**
     * This and RemoteConfigRefresh carry no data; their class alone is the signal.
     */
    public static class RefreshContactList {

    }

    public static class RemoteConfigRefresh {

    }

}
