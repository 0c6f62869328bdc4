/*
 * Supplies the orange palette for Skin. Each getter returns a fixed Color.rgb value or hands off
 * to another getter, so callers can swap this object for any other Skin subclass. Odd and even
 * rows alternate between an orange and a red tone, both in the row background and in the quantity
 * area.
 */
package com.velrerel.shopping.list;

import android.graphics.Color;

class OrangeSkin extends Skin {
    @Override
    protected String getPath() {
        // Skin name reported through getPath; PinkSkin returns its own name in the same slot.
        return "Orange";
    }

    @Override
    public int getOddItemBgColor()
    {
        return Color.rgb(0xEF, 0x7F, 0x01);// ORANGE
    }

    @Override
    public int getEvenItemBgColor()
    {
        return Color.rgb(0xE7, 0x51, 0x14); //RED
    }

    @Override
    public int getBackgroundColor()
    {
        return Color.rgb(0xFE, 0xF2, 0xE6);
    }

    @Override
    public int getOddQuantityAreaStrokeColor()
    {
        return Color.rgb(0xE5, 0x59, 0x00); //ORANGE
    }

    @Override
    public int getEvenQuantityAreaStrokeColor()
    {
        return Color.rgb(0xDA, 0x35, 0x0D); //RED
    }

    /**
     * Fill reuses the stroke colour for each parity, so the quantity area draws as one solid
     * colour with no separate outline.
     */
    @Override
    public int getOddQuantityAreaFillColor() { return getOddQuantityAreaStrokeColor(); }
    @Override
    public int getEvenQuantityAreaFillColor() { return getEvenQuantityAreaStrokeColor(); }

    @Override
    public int getAddNewItemTextColor() {
        return Color.rgb(0x98, 0x5F, 0x39); //DARK BROWN
    }

    /**
     * Follows getActionBarBackgroundColor, so changing that one value recolours both bars.
     */
    @Override
    public int getAddProductActionBarBgColor() { return getActionBarBackgroundColor(); }

    @Override
    public int getAddProductFieldBgColor() {
        return Color.rgb(0XF3, 0XA7, 0X4F); //GRAY-ORANGE
    }

    @Override
    public int getHintTextColor() {
        return Color.rgb(0xFA, 0xCD, 0x9B); //LIGHT-BEEG
    }

    @Override
    public int getHeaderFilterColor() {
        return Color.rgb(0xEB, 0x5F, 0x15); // ORANGE
    }

    @Override
    public int getRestoreButtonColor() {
        return Color.rgb(0x4E, 0x21, 0x33); // DARK-BURGUNDY
    }

    @Override
    public int getRestoreButtonPressedColor() {
        return Color.rgb(0x70, 0x30, 0x49); // BURGUNDY
    }

    @Override
    public int getActionBarBackgroundColor() {
        return Color.rgb(0x4E, 0x21, 0x35); // BURGUNDY
    }

    /**
     * getItemTextColor is not overridden here, so the count text takes whatever item text colour
     * Skin supplies.
     */
    @Override
    public int getItemsCountTextColor() { return getItemTextColor(); }

    @Override
    public int getHeaderBackgroundColor() {
        // Same value as getHeaderFilterColor, so the header and its filter match.
        return Color.rgb(0xEB, 0x5F, 0x15); // ORANGE
    }

    /**
     * White serves both the action bar buttons and the go-to-list arrow.
     */
    @Override
    public int getActionBarButtonColor() { return Color.WHITE; }

    @Override
    public int getGoToListArrowColor() {
        return Color.WHITE;
    }
}
