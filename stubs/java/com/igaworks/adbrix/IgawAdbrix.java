// Stand-in for the IGAWorks adbrix SDK (an ad and analytics service is not rebuilt): it keeps each purchase it is sent.
package com.igaworks.adbrix;

import android.content.Context;

import com.igaworks.commerce.IgawCommerce;
import com.igaworks.commerce.IgawCommerceProductModel;

import java.util.ArrayList;
import java.util.List;

public class IgawAdbrix {

    public static final class Purchase {
        public final String orderId;
        public final IgawCommerceProductModel product;
        public final IgawCommerce.IgawPaymentMethod paymentMethod;

        Purchase(String orderId, IgawCommerceProductModel product, IgawCommerce.IgawPaymentMethod paymentMethod) {
            this.orderId = orderId;
            this.product = product;
            this.paymentMethod = paymentMethod;
        }
    }

    public static final List<Purchase> purchases = new ArrayList<>();

    /**
     * Only appends to purchases; the real SDK reports the purchase and keeps no list.
     */
    public static void purchase(Context context, String orderId, IgawCommerceProductModel product, IgawCommerce.IgawPaymentMethod paymentMethod) {
        purchases.add(new Purchase(orderId, product, paymentMethod));
    }
}
