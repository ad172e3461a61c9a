// Stand-in for the OneStore payment SDK's request parameters (the SDK can't be had here).
package com.skplanet.dodo.helper;

public class PaymentParams {

    private final String appId;
    private final String productId;

    private PaymentParams(String appId, String productId) {
        this.appId = appId;
        this.productId = productId;
    }

    public String getAppId() {
        return appId;
    }

    public String getProductId() {
        return productId;
    }

    public static class Builder {
        private final String appId;
        private final String productId;

        public Builder(String appId, String productId) {
            this.appId = appId;
            this.productId = productId;
        }

        public PaymentParams build() {
            return new PaymentParams(appId, productId);
        }
    }
}
