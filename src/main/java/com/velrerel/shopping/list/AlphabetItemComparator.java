package com.velrerel.shopping.list;

import java.util.Comparator;

/**
 * Orders items by their toString text (the name), ignoring letter case.
 */
class AlphabetItemComparator implements Comparator<ListItemBase>
{
    @Override
    public int compare(ListItemBase left, ListItemBase right)
    {
        // toLowerCase without a locale folds case by the device's default locale.
        String n1 = left.toString().toLowerCase();
        String n2 = right.toString().toLowerCase();
        return n1.compareTo(n2);
    }
}
