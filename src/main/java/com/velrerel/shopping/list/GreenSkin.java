/*
 * Green colour scheme that overrides Skin colours with fixed RGB values, under the path name
 * "Green". Quantity-area fills reuse the stroke colours, so each area is one solid colour. The
 * add-product action bar reuses the action bar colour, and the go-to-list arrow follows the item
 * text colour. The header background and header filter share the same RGB (33, 167, 88).
 */
package com.velrerel.shopping.list;

import android.graphics.Color;

class GreenSkin extends Skin {

    @Override
    protected String getPath() {
        return "Green";
    }

    @Override
    public int getAddNewItemTextColor() {
        return Color.rgb(14, 127, 38);
    }

    @Override
    public int getOddItemBgColor() {
        return Color.rgb(223,242,137);
    }

    @Override
    public int getEvenItemBgColor() {
        return Color.rgb(190, 211, 92);
    }

    @Override
    public int getBackgroundColor() {
        return Color.rgb(246,251,222);
    }

    @Override
    public int getOddQuantityAreaStrokeColor() { return Color.rgb(246, 123, 63); }

    @Override
    public int getEvenQuantityAreaStrokeColor() { return Color.rgb(239,107,42); }

    /**
     * Fill equals stroke; for example, odd areas use (246, 123, 63) for both.
     */
    @Override
    public int getOddQuantityAreaFillColor() { return getOddQuantityAreaStrokeColor(); }

    @Override
    public int getEvenQuantityAreaFillColor() { return getEvenQuantityAreaStrokeColor(); }

    @Override
    public int getAddProductActionBarBgColor() {
        return getActionBarBackgroundColor();
    }

    @Override
    public int getAddProductFieldBgColor() {
        return Color.rgb(191, 210, 46);
    }

    @Override
    public int getHintTextColor() {
        return Color.rgb(221, 232, 145);
    }

    @Override
    public int getHeaderFilterColor() { return Color.rgb(33,167,88); }

    /**
     * Header text uses the same RGB as odd row backgrounds (223, 242, 137), and so does the action
     * bar button colour.
     */
    @Override
    public int getHeaderTextColor() { return Color.rgb(223,242,137); }

    @Override
    public int getItemTextColor() { return Color.rgb(15, 79, 55); }

    @Override
    public int getActionBarBackgroundColor() {
        return Color.rgb(12,112,82);
    }

    @Override
    public int getRestoreButtonColor() {
        return Color.rgb(238, 85, 9);
    }

    @Override
    public int getRestoreButtonPressedColor() { return Color.rgb(249, 129, 70); }

    @Override
    public int getActionBarButtonColor() {
        return Color.rgb(223, 242, 137);
    }

    @Override
    public int getGoToListArrowColor() {
        // Changing getItemTextColor also recolours the arrow.
        return getItemTextColor();
    }

    @Override
    public int getHeaderBackgroundColor() { return Color.rgb(33,167,88); }

    @Override
    public int getItemsCountTextColor() {
        return Color.WHITE;
    }
}
