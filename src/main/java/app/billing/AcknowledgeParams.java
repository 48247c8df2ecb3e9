/*
 * Holds a purchase token and is created through the nested Builder. build() rejects a null token,
 * so every instance it returns carries a non-null token.
 */
package app.billing;

public final class AcknowledgeParams {
    private String purchaseToken;

    AcknowledgeParams() {
    }

    /**
     * This package-private static setter lets Builder fill the private field of the outer class
     * without a public mutator.
     */
    static void setPurchaseToken(AcknowledgeParams acknowledgeParams, String str) {
        acknowledgeParams.purchaseToken = str;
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

        public AcknowledgeParams build() {
            String str = this.purchaseToken;
            // Only null is rejected here, so an empty string still builds.
            if (str != null) {
                AcknowledgeParams acknowledgeParams = new AcknowledgeParams();
                AcknowledgeParams.setPurchaseToken(acknowledgeParams, str);
                return acknowledgeParams;
            }
            throw new IllegalArgumentException("Purchase token must be set");
        }

        public Builder setPurchaseToken(String str) {
            this.purchaseToken = str;
            return this;
        }
    }
}
