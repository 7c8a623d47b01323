// Stand-in for Play Billing's ProductDetails: one product of the stand-in's catalogue, one-time or subscription.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class ProductDetails {
    private final SkuDetails product;

    ProductDetails(SkuDetails product) {
        this.product = product;
    }

    public String getProductId() {
        return product.getSku();
    }

    public String getProductType() {
        return product.getType();
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return BillingClient.ProductType.SUBS.equals(product.getType()) ? null : new OneTimePurchaseOfferDetails(product);
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return BillingClient.ProductType.SUBS.equals(product.getType())
                ? Collections.singletonList(new SubscriptionOfferDetails(product)) : null;
    }

    public static class OneTimePurchaseOfferDetails {
        private final SkuDetails product;

        OneTimePurchaseOfferDetails(SkuDetails product) {
            this.product = product;
        }

        public String getFormattedPrice() {
            return product.getPrice();
        }

        public long getPriceAmountMicros() {
            return product.getPriceAmountMicros();
        }

        public String getPriceCurrencyCode() {
            return product.getPriceCurrencyCode();
        }
    }

    public static class SubscriptionOfferDetails {
        private final SkuDetails product;

        SubscriptionOfferDetails(SkuDetails product) {
            this.product = product;
        }

        /**
         * Returns the product id as the offer token, while Play Billing gives an opaque token
         * string of its own.
         */
        public String getOfferToken() {
            return product.getSku();
        }

        /**
         * Always one offer with one pricing phase at the product's price, where Play Billing lists
         * each phase of an offer.
         */
        public PricingPhases getPricingPhases() {
            return new PricingPhases(Collections.singletonList(new PricingPhase(product)));
        }
    }

    public static class PricingPhases {
        private final List<PricingPhase> phases;

        PricingPhases(List<PricingPhase> phases) {
            this.phases = phases;
        }

        public List<PricingPhase> getPricingPhaseList() {
            return phases;
        }
    }

    public static class PricingPhase {
        private final SkuDetails product;

        PricingPhase(SkuDetails product) {
            this.product = product;
        }

        public String getFormattedPrice() {
            return product.getPrice();
        }

        public long getPriceAmountMicros() {
            return product.getPriceAmountMicros();
        }

        public String getPriceCurrencyCode() {
            return product.getPriceCurrencyCode();
        }
    }
}
