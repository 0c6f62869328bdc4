/*
 * Static lookups through the database adapter obtained from a Context. Template products are
 * searched by name ignoring case, and overrides by matching ID; departments and quantity units are
 * passed straight through. Each search scans linearly and returns the first match or null.
 */
package com.velrerel.shopping.list;

import android.content.Context;
import android.text.TextUtils;

import com.velrerel.shopping.list.DataBase.Department;
import com.velrerel.shopping.list.DataBase.ProductBase;
import com.velrerel.shopping.list.DataBase.ProductOverride;
import com.velrerel.shopping.list.DataBase.QuantityUnit;
import com.velrerel.shopping.list.DataBase.TemplateProduct;

import java.util.List;
import java.util.Locale;

public class ProductActivityHelper {
    public static TemplateProduct findTemplateProduct(String name, Context context) {
        for (TemplateProduct prod : Utils.getDBAdapter(context).getProducts()) {
            Locale locale = Locale.getDefault();
            // Both names are lowercased with the default locale, so "Milk" matches a template
            // named "milk".
            if (TextUtils.equals(name.toLowerCase(locale), prod.getName().toLowerCase(locale))) {
                return prod;
            }
        }
        return null;
    }

    public static List<Department> getDepartments(Context context) {
        return Utils.getDBAdapter(context).getAllDepartments();
    }

    public static List<QuantityUnit> getQuantityUnits(Context context) {
        return Utils.getDBAdapter(context).getQuantityUnits();
    }

    public static ProductOverride findProductOverride(Context context, ProductBase productBase) {
        for (ProductOverride pOverride : Utils.getDBAdapter(context).getProductsOverride()) {
            // IDs are compared with ==, and the first override with the product's ID is returned.
            if (pOverride.getID() == productBase.getID()) {
                return pOverride;
            }
        }
        return null;
    }
}
