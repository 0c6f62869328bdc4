/*
 * Dark colour scheme that overrides the base Skin colours with fixed RGB values, under the path
 * name "Dark". Some getters reuse others: the add-product action bar matches the action bar, and
 * the item count uses the item text colour. Any colour not overridden here comes from Skin.
 */
package com.velrerel.shopping.list;

import android.graphics.Color;

class DarkSkin extends Skin {

    @Override
    protected String getPath() { return "Dark"; }

    @Override
    public int getHeaderBackgroundColor() { return Color.rgb(20, 40, 50); }

    @Override
    public int getHeaderTextColor() {
        return Color.rgb(125, 135, 139);
    }

    @Override
    public int getAddNewItemTextColor() {
        return Color.rgb(206, 180, 148);
    }

    @Override
    public int getBackgroundColor() {
        return Color.rgb(66, 91, 113);
    }

    @Override
    public int getOddItemBgColor() {
        return Color.rgb(62, 63, 65);
    }

    @Override
    public int getEvenItemBgColor() {
        // Even rows share the action bar's RGB value (20, 40, 49), one step away from the header's
        // (20, 40, 50).
        return Color.rgb(20, 40, 49);
    }

    @Override
    public int getHintTextColor() {
        return Color.rgb(204, 179, 147);
    }

    @Override
    public int getAddProductFieldBgColor() {
        return Color.rgb(29, 58, 71);
    }

    @Override
    public int getAddProductActionBarBgColor() {
        // Delegates, so changing getActionBarBackgroundColor also moves the add-product bar.
        return getActionBarBackgroundColor();
    }

    @Override
    public int getOddQuantityAreaStrokeColor() { return Color.rgb(236, 146, 18); }

    @Override
    public int getEvenQuantityAreaStrokeColor() { return Color.rgb(232, 113, 17); }

    @Override
    public int getHeaderFilterColor() { return Color.rgb(100, 134, 164); }

    @Override
    public int getActionBarBackgroundColor() {
        return Color.rgb(20, 40, 49);
    }

    @Override
    public int getRestoreButtonColor() {
        return Color.rgb(238, 85, 9);
    }

    @Override
    public int getRestoreButtonPressedColor() {
        return Color.rgb(249, 141, 89);
    }

    @Override
    public int getActionBarButtonColor() {
        return Color.rgb(251, 153, 14);
    }

    @Override
    public int getGoToListArrowColor() {
        return Color.rgb(235, 95, 21);
    }

    @Override
    public int getItemsCountTextColor() {
        // Follows the inherited item text colour, which this class does not override.
        return getItemTextColor();
    }

}
