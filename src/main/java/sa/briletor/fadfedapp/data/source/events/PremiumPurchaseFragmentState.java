/*
 * Pairs two flags, isVisible and userIsPremiumNow, and is made only through its Builder. Either
 * flag left unset is false, so new Builder().isVisible(true).build() reports the user as not
 * premium.
 */
package sa.briletor.fadfedapp.data.source.events;

public class PremiumPurchaseFragmentState {
    public boolean isVisible;
    public boolean userIsPremiumNow;

    /**
     * Reads both flags once; the object does not follow the builder afterwards.
     */
    private PremiumPurchaseFragmentState(Builder builder) {
        isVisible = builder.isVisible;
        userIsPremiumNow = builder.userIsPremiumNow;
    }

    public static final class Builder {
        private boolean isVisible;
        private boolean userIsPremiumNow;

        public Builder() {
        }

        public Builder isVisible(boolean isVisible) {
            this.isVisible = isVisible;
            return this;
        }

        public Builder userIsPremiumNow(boolean userIsPremiumNow) {
            this.userIsPremiumNow = userIsPremiumNow;
            return this;
        }

        public PremiumPurchaseFragmentState build() {
            return new PremiumPurchaseFragmentState(this);
        }
    }
}
