// Stand-in for the IGAWorks commerce SDK's types (an analytics service is not rebuilt).
package com.igaworks.commerce;

public class IgawCommerce {

    public enum Currency {
        KR_KRW, US_USD, JP_JPY, CN_CNY, EU_EUR, HK_HKD, TW_TWD, UK_GBP
    }

    public enum IgawPaymentMethod {
        MobilePayment
    }
}
