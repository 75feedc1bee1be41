// Stand-in for Play Billing's ProductDetails, with one subscription offer and its pricing phases.
// There is no store here, so only a test's own call makes them.
package com.android.billingclient.api;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Unlike Play Billing, whose ProductDetails comes only from a product query, this stub is built
 * directly and always holds exactly one subscription offer with the given pricing phases.
 */
public class ProductDetails {
    private final List<SubscriptionOfferDetails> offers;

    public ProductDetails(PricingPhase... phases) {
        offers = Collections.singletonList(new SubscriptionOfferDetails(Arrays.asList(phases)));
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return offers;
    }

    public static class SubscriptionOfferDetails {
        private final PricingPhases phases;

        SubscriptionOfferDetails(List<PricingPhase> phases) {
            this.phases = new PricingPhases(phases);
        }

        public PricingPhases getPricingPhases() {
            return phases;
        }
    }

    public static class PricingPhases {
        private final List<PricingPhase> list;

        PricingPhases(List<PricingPhase> list) {
            this.list = list;
        }

        public List<PricingPhase> getPricingPhaseList() {
            return list;
        }
    }

    public static class PricingPhase {
        private final long priceAmountMicros;
        private final String formattedPrice;

        public PricingPhase(long priceAmountMicros, String formattedPrice) {
            this.priceAmountMicros = priceAmountMicros;
            this.formattedPrice = formattedPrice;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }
    }
}
