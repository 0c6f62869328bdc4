/*
 * Orders products by name with String.compareTo, which is case-sensitive, so "Zucchini" sorts
 * before "apple".
 */
package com.velrerel.shopping.list;

import com.velrerel.shopping.list.DataBase.ProductBase;

import java.util.Comparator;

class ProductComparator implements Comparator<ProductBase> {
    ProductComparator() {
    }

    public int compare(ProductBase one, ProductBase another) {
        return one.getName().compareTo(another.getName());
    }
}
