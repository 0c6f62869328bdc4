/*
 * Builds the subject and the plain-text body for sending a shopping list, using the list's name as
 * the subject and its products as the body. createBodyText walks the products in collection order
 * and skips completed ones. It writes a department header whenever the department changes, then
 * numbered item lines with an optional quantity, each followed by an indented comment line when
 * the item has a comment. getAddresses supplies no recipients.
 */
package com.velrerel.shopping.list;

import android.content.Context;
import android.text.TextUtils;

import com.velrerel.shopping.list.DataBase.Department;

public class SendListDataBuilder {
    private final ListItemCollection productsList;
    private final ItemInfo itemData;
    private final Context context;
    private final static String TabTag = "     ";

    public SendListDataBuilder(Context context, ListItemBase item) {
        itemData = item.getData();
        // item must be a ShopingList, or the cast throws ClassCastException.
        productsList = ((ShopingList)item).getItems();
        this.context = context;
    }

    public String getSubject() {
        return itemData.getName();
    }

    public CharSequence getBodyText() {
        return createBodyText();
    }

    private CharSequence createBodyText() {
        StringBuilder builder = new StringBuilder();
        long prevDepartmentID = -1;
        int counter = 0;

        for (ListItemBase itemBase : productsList) {
            ItemInfo p = itemBase.getData();

            if (p.isCompleted())
                continue;

            Department department = Utils.getDBAdapter(context).getDepartment(p.getDepartmentID());

            if(department == null)
                department = Utils.getDBAdapter(context).getDepartment(Department.UncategorizedDepartmentID);

            // Grouping follows consecutive runs, so a department that reappears after another gets
            // a second header and its numbering restarts at 1. E.g. A and B in Dairy followed by C
            // in Bakery give "Dairy\n\n      1. A\n      2. B\n\nBakery\n\n      1. C".
            if (prevDepartmentID != department.getID()) {
                if (prevDepartmentID != -1)
                    builder.append("\n\n");

                builder.append(getDepartmentStr(department));
                prevDepartmentID = department.getID();
                counter = 0;
            }

            builder.append(getItemStr(p, ++counter));

            if (!TextUtils.isEmpty(p.getComment()))
                builder.append(getCommentStr(p.getComment()));
        }
        return builder;
    }

    private Object getCommentStr(String comment) {
        return String.format("\n%s%s(%s)", TabTag, TabTag, comment);
    }

    private Object getItemStr(ItemInfo p, int counter) {
        String line = null;
        // The quantity string is appended only for positive quantities.
        if (p.getQuantity() > 0) {
            line = String.format("\n%s %d. %s – %s", TabTag, counter, p.getName(), p.getQuantityString());
        } else {
            line = String.format("\n%s %d. %s", TabTag, counter, p.getName());
        }
        return line;
    }

    private Object getDepartmentStr(Department department) {
        return String.format("%s\n", department.getName());
    }

    public String[] getAddresses() {
        return null;
    }
}
