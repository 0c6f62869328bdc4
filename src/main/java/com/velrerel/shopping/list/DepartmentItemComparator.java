/*
 * Sorts list items by their data's order value and breaks ties with the items' toString text. When
 * both items are complete, order is ignored and only the text decides. For example, two complete
 * items with orders 3 and 1 are still sorted by name.
 */
package com.velrerel.shopping.list;

import java.util.Comparator;

class DepartmentItemComparator implements Comparator<ListItemBase>
{
    @Override
    public int compare(ListItemBase left, ListItemBase right)
    {
        boolean leftComplete = left.isComplete();
        boolean rightComplete = right.isComplete();

        int order1 = left.getData().getOrder();
        int order2 = right.getData().getOrder();

        int result = Integer.valueOf(order1).compareTo(order2);

        if (result == 0 || (leftComplete && rightComplete)) {
            String one = left.toString();
            String two = right.toString();
            result = one.compareTo(two);
        }

        return result;
    }
}
