// Stand-in for Play Billing's ProductDetails (f_2) and its PricingPhase (c_2: b() = price in
// micros, a() = formatted price). There is no store here, so only a test's own call makes them.
package com.android.billingclient.api;

import java.util.Arrays;
import java.util.List;

public class f_2 {
    private final List<c_2> phases;

    public f_2(c_2... phases) {
        this.phases = Arrays.asList(phases);
    }

    public List<c_2> getPricingPhaseList() {
        return phases;
    }

    public static class c_2 {
        private final long priceAmountMicros;
        private final String formattedPrice;

        public c_2(long priceAmountMicros, String formattedPrice) {
            this.priceAmountMicros = priceAmountMicros;
            this.formattedPrice = formattedPrice;
        }

        public long b() {
            return priceAmountMicros;
        }

        public String a() {
            return formattedPrice;
        }
    }
}
