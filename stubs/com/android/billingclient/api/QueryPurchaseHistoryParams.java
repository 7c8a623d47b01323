// Stand-in for Play Billing's QueryPurchaseHistoryParams: the product type.
package com.android.billingclient.api;

public class QueryPurchaseHistoryParams {
    String productType;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final QueryPurchaseHistoryParams params = new QueryPurchaseHistoryParams();

        public Builder setProductType(String productType) {
            params.productType = productType;
            return this;
        }

        /**
         * Builds with no product type; Play Billing's build throws.
         */
        public QueryPurchaseHistoryParams build() {
            return params;
        }
    }
}
