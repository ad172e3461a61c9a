// Stand-in for the IGAWorks commerce SDK's product category (an analytics service is not rebuilt): keeps its value.
package com.igaworks.commerce;

public class IgawCommerceProductCategoryModel {

    public final String category;

    private IgawCommerceProductCategoryModel(String category) {
        this.category = category;
    }

    public static IgawCommerceProductCategoryModel create(String category) {
        return new IgawCommerceProductCategoryModel(category);
    }
}
