/*
 * Orders quantity units alphabetically by full name, using case-sensitive String.compareTo.
 */
package com.velrerel.shopping.list;

import com.velrerel.shopping.list.DataBase.QuantityUnit;

import java.util.Comparator;

class QuantityUnitComparator implements Comparator<QuantityUnit> {
    @Override
    public int compare(QuantityUnit lhs, QuantityUnit rhs) {
        return lhs.getFullName().compareTo(rhs.getFullName());
    }
}
