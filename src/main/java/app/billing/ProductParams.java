/*
 * Immutable carrier of a product type string, created through Builder.build(), which rejects a
 * null type. The constructor copies the value out of the builder, so later setter calls on that
 * builder leave built instances unchanged.
 */
package app.billing;

public final class ProductParams {
    private final String productType;

    public static class Builder {
        private String productType;

        Builder() {
        }

        /**
         * Static accessor that lets the outer constructor read the builder's private field.
         */
        static String getProductType(Builder builder) {
            return builder.productType;
        }

        public ProductParams build() {
            if (this.productType != null) {
                return new ProductParams(this);
            }
            throw new IllegalArgumentException("Product type must be set");
        }

        public Builder setProductType(String str) {
            this.productType = str;
            return this;
        }
    }

    ProductParams(Builder builder) {
        this.productType = Builder.getProductType(builder);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public final String getProductType() {
        return this.productType;
    }
}
