/*
 * Uses the same build pattern as AcknowledgeParams, here for a consume request. Builder collects
 * the token, and build() returns a ConsumeParams only when the token is non-null; otherwise it
 * throws IllegalArgumentException.
 */
package app.billing;

public final class ConsumeParams {
    private String purchaseToken;

    ConsumeParams() {
    }

    /**
     * Package-private hook that Builder uses to set the private field after the no-arg
     * constructor.
     */
    static void setPurchaseToken(ConsumeParams consumeParams, String str) {
        consumeParams.purchaseToken = str;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getPurchaseToken() {
        return this.purchaseToken;
    }

    public static final class Builder {
        private String purchaseToken;

        Builder() {
        }

        public ConsumeParams build() {
            String str = this.purchaseToken;
            // Only null is rejected, so an empty token is accepted.
            if (str != null) {
                ConsumeParams consumeParams = new ConsumeParams();
                ConsumeParams.setPurchaseToken(consumeParams, str);
                return consumeParams;
            }
            throw new IllegalArgumentException("Purchase token must be set");
        }

        public Builder setPurchaseToken(String str) {
            this.purchaseToken = str;
            return this;
        }
    }
}
