/*
 * A row item that holds the CustomProduct it represents. It keeps the final reference and returns
 * it unchanged.
 */
package com.velrerel.shopping.list;

import com.velrerel.shopping.list.DataBase.CustomProduct;

class CustomProductItem extends ListItemBase {
    private final CustomProduct source;

    public CustomProductItem(CustomProduct item){
        source = item;
    }

    public CustomProduct getSource(){
        return source;
    }
}
