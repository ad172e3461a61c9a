// Stand-in for the IGAWorks commerce SDK's product (an analytics service is not rebuilt): keeps the values it is given.
package com.igaworks.commerce;

import java.util.Map;

public class IgawCommerceProductModel {

    public final String productName;
    public final String categoryName;
    public final double price;
    public final double priceCurrency;
    public final int quantity;
    public final IgawCommerce.Currency currency;
    public final IgawCommerceProductCategoryModel category;
    public final Map<String, String> extraAttrs;

    private IgawCommerceProductModel(String productName, String categoryName, double price, double priceCurrency, int quantity,
                                     IgawCommerce.Currency currency, IgawCommerceProductCategoryModel category, Map<String, String> extraAttrs) {
        this.productName = productName;
        this.categoryName = categoryName;
        this.price = price;
        this.priceCurrency = priceCurrency;
        this.quantity = quantity;
        this.currency = currency;
        this.category = category;
        this.extraAttrs = extraAttrs;
    }

    public static IgawCommerceProductModel create(String productName, String categoryName, double price, double priceCurrency, int quantity,
                                                  IgawCommerce.Currency currency, IgawCommerceProductCategoryModel category,
                                                  Map<String, String> extraAttrs) {
        return new IgawCommerceProductModel(productName, categoryName, price, priceCurrency, quantity, currency, category, extraAttrs);
    }
}
