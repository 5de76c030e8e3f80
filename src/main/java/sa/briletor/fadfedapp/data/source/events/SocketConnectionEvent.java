/*
 * Reports a socket connection state as three independent flags built through a Builder. Unset
 * flags are false, and nothing stops more than one being true or all three being false. A reader
 * therefore has to check each flag rather than infer one from the others.
 */
package sa.briletor.fadfedapp.data.source.events;

public class SocketConnectionEvent {
    public boolean isFailed;
    public boolean isOpen;
    public boolean isClosed;


    private SocketConnectionEvent(Builder builder) {
        isFailed = builder.isFailed;
        isOpen = builder.isOpen;
        isClosed = builder.isClosed;
    }

    public static final class Builder {
        private boolean isFailed;
        private boolean isOpen;
        private boolean isClosed;

        public Builder() {
        }

        public Builder isFailed(boolean isFailed) {
            this.isFailed = isFailed;
            return this;
        }

        public Builder isOpen(boolean isOpen) {
            this.isOpen = isOpen;
            return this;
        }
        public Builder isClosed(boolean isClosed) {
            this.isClosed = isClosed;
            return this;
        }

        public SocketConnectionEvent build() {
            return new SocketConnectionEvent(this);
        }
    }
}
