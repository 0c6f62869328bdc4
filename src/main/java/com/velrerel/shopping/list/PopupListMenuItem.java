/*
 * Plain holder pairing a popup menu label with its action.
 */
package com.velrerel.shopping.list;

class PopupListMenuItem
{
    public PopupListMenuItemAction Action;
    public String Name;
}
