/*
 * Wraps one SyncData in either a contact or a profile event, so the same payload is told apart by
 * its wrapper class.
 */
package sa.briletor.fadfedapp.data.source.events;

import sa.briletor.fadfedapp.data.source.model.SocketMessageIncoming;

public class EventSync {

    public static class ContactSyncEvent {

        /**
         * Holds the reference passed in; a null is accepted and kept.
         */
        public SocketMessageIncoming.SyncData syncData;

        public ContactSyncEvent(SocketMessageIncoming.SyncData syncData) {
            this.syncData = syncData;
        }

    }


    public static class ProfileSyncEvent {
        public SocketMessageIncoming.SyncData syncData;

        public ProfileSyncEvent(SocketMessageIncoming.SyncData syncData) {
            this.syncData = syncData;
        }


    }

}
