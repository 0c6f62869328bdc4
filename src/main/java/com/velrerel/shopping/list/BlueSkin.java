/*
 * Gives the blue theme's colours as Skin overrides. Each getter returns a fixed opaque Color.rgb
 * value or white, and getPath returns "Blue". Two getters delegate instead of returning a value of
 * their own: the add-product action bar reuses the action-bar colour, and the items-count text
 * reuses the inherited item text colour.
 */
package com.velrerel.shopping.list;

import android.graphics.Color;

class BlueSkin extends Skin {
    @Override
    protected String getPath() {
        return "Blue";
    }

    @Override
    public int getAddNewItemTextColor() {
        return Color.rgb(25, 117, 221);
    }

    @Override
    public int getBackgroundColor() {
        return Color.rgb(221, 242, 250);
    }

    /**
     * Rows alternate between two blues. The odd colour, (25, 117, 221), is the same value used for
     * the header background and the header filter.
     */
    @Override
    public int getOddItemBgColor() {
        return Color.rgb(25, 117, 221);
    }

    /**
     * The even colour, (43, 86, 163), equals the action-bar background.
     */
    @Override
    public int getEvenItemBgColor() {
        return Color.rgb(43, 86, 163);
    }

    @Override
    public int getOddQuantityAreaStrokeColor() {
        return Color.rgb(219, 147, 43);
    }

    @Override
    public int getEvenQuantityAreaStrokeColor() {
        return Color.rgb(232, 136, 59);
    }

    /**
     * Changing getActionBarBackgroundColor changes this colour too.
     */
    @Override
    public int getAddProductActionBarBgColor() {
        return getActionBarBackgroundColor();
    }

    @Override
    public int getAddProductFieldBgColor() {
        return Color.rgb(78, 190, 255);
    }

    @Override
    public int getHintTextColor() {
        return Color.rgb(166, 222, 255);
    }

    @Override
    public int getHeaderFilterColor() { return Color.rgb(25, 117, 221); }

    @Override
    public int getActionBarBackgroundColor() {
        return Color.rgb(43, 86, 163);
    }

    @Override
    public int getRestoreButtonColor() {
        return Color.rgb(242, 138, 54);
    }

    @Override
    public int getRestoreButtonPressedColor() {
        return Color.rgb(245, 172, 112);
    }

    @Override
    public int getActionBarButtonColor() {
        return Color.rgb(232, 212, 45);
    }

    @Override
    public int getGoToListArrowColor() {
        return Color.WHITE;
    }

    /**
     * getItemTextColor is not overridden here, so this follows whatever the inherited
     * implementation returns.
     */
    @Override
    public int getItemsCountTextColor() { return getItemTextColor(); }

    @Override
    public int getHeaderBackgroundColor() { return Color.rgb(25, 117, 221); }
}
