/*
 * Orders departments alphabetically by name, ignoring case, by comparing lowercase copies with
 * String.compareTo.
 */
package com.velrerel.shopping.list;

import com.velrerel.shopping.list.DataBase.Department;

import java.util.Comparator;

class DepartmentComparator implements Comparator<Department>
{
    @Override
    public int compare(Department c1, Department c2)
    {
        String n1 = c1.getName().toLowerCase();
        String n2 = c2.getName().toLowerCase();
        return n1.compareTo(n2);
    }
}
