/*
 * Builds two acknowledgement records through fluent builders. AcknowledgeMessage ties a message id
 * and an ack id to an AckStatus, and AcknowledgeAck ties a reference to an ack id and a timestamp.
 * Each record has a private constructor, so build() is the only way to make one, and it copies
 * whatever the builder holds at that moment. A builder can be reused, and later setter calls do
 * not change records already built.
 */
package sa.briletor.fadfedapp.data.source.events;

import sa.briletor.fadfedapp.data.source.model.SocketMessageOutgoing;

public class EventAcks {

    public static class AcknowledgeMessage {
        public String messageId;
        public String ackId;

        public SocketMessageOutgoing.AckStatus status;

        /**
         * Any field the builder never set stays null here.
         */
        private AcknowledgeMessage(Builder builder) {
            this.messageId = builder.messageId;
            this.ackId = builder.ackId;
            this.status = builder.status;
        }



        /**
         * Each setter returns the same builder so calls chain, as in new
         * Builder().messageId(m).ackId(a).status(s).build().
         */
        public static final class Builder {
            private String messageId;
            private String ackId;
            private SocketMessageOutgoing.AckStatus status;

            public Builder() {
            }

            public Builder messageId(String messageId) {
                this.messageId = messageId;
                return this;
            }

            public Builder ackId(String ackId) {
                this.ackId = ackId;
                return this;
            }

            public Builder status(SocketMessageOutgoing.AckStatus status) {
                this.status = status;
                return this;
            }

            public AcknowledgeMessage build() {
                return new AcknowledgeMessage(this);
            }
        }
    }

    /**
     * Note the lower-case ackid, unlike ackId in AcknowledgeMessage; code reading both records
     * must use each spelling.
     */
    public static class AcknowledgeAck {
        public String ref;
        public String ackid;
        /**
         * ts stays 0 when the builder's ts(...) is never called, so a zero here cannot be told
         * apart from an unset timestamp.
         */
        public long ts;

        private AcknowledgeAck(Builder builder) {
            this.ackid = builder.ackid;
            this.ref = builder.ref;
            this.ts = builder.ts;
        }


        public static final class Builder {
            private String ref;
            private String ackid;
            private long ts;

            public Builder() {
            }

            public Builder ackid(String ackid) {
                this.ackid = ackid;
                return this;
            }


            public Builder ref(String ref) {
                this.ref = ref;
                return this;
            }

            public Builder ts(long ts) {
                this.ts = ts;
                return this;
            }

            public AcknowledgeAck build() {
                return new AcknowledgeAck(this);
            }
        }
    }
}
