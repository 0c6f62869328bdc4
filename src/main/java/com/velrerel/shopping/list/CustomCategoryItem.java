/*
 * A row item that keeps the CustomDepartment it was built from, so an edit reaches that
 * department.
 */
package com.velrerel.shopping.list;

import com.velrerel.shopping.list.DataBase.CustomDepartment;

class CustomCategoryItem extends ListItemBase {
    private final CustomDepartment source;

    CustomCategoryItem(CustomDepartment div){
        source = div;
    }

    CustomDepartment getSource(){
        return source;
    }
}
