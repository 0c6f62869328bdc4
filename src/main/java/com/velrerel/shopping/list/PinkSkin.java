/*
 * Supplies the pink palette for Skin in the same shape as OrangeSkin, with fixed Color.rgb values
 * and a few getters that hand off to others. Odd and even rows alternate between a light and a
 * dark pink, while the quantity area uses two orange tones instead.
 */
package com.velrerel.shopping.list;

import android.graphics.Color;

class PinkSkin extends Skin {
    @Override
    protected String getPath() {
        // Skin name reported through getPath; OrangeSkin returns its own name in the same slot.
        return "Pink";
    }

    @Override
    public int getOddItemBgColor()
    {
        return Color.rgb(0xFF, 0x90, 0xB7); // PINK
    }

    @Override
    public int getEvenItemBgColor()
    {
        return Color.rgb(0xD7, 0x58, 0x8E); //DARK-PINK
    }

    @Override
    public int getBackgroundColor()
    {
        return Color.rgb(0xE5, 0xE5, 0xE5);
    }

    @Override
    public int getOddQuantityAreaStrokeColor()
    {
        return Color.rgb(0xF6, 0x7B, 0x3F); //BIGGER-SNAKE
    }

    @Override
    public int getEvenQuantityAreaStrokeColor()
    {
        return Color.rgb(0xEF, 0x6B, 0x2A); //BIGGER-SNAKE-DARK
    }

    /**
     * Fill reuses the stroke colour for each parity, so the quantity area is one solid colour.
     */
    @Override
    public int getOddQuantityAreaFillColor() { return getOddQuantityAreaStrokeColor(); }
    @Override
    public int getEvenQuantityAreaFillColor() { return getEvenQuantityAreaStrokeColor(); }

    @Override
    public int getAddNewItemTextColor() {
        // Same value as getEvenItemBgColor, so the add-new-item text matches the darker rows.
        return Color.rgb(0xD7, 0x58, 0x8E); //DARK-PINK;
    }

    /**
     * Follows getActionBarBackgroundColor, so both bars change together.
     */
    @Override
    public int getAddProductActionBarBgColor() { return getActionBarBackgroundColor(); }

    @Override
    public int getAddProductFieldBgColor() {
        return Color.rgb(0xFF, 0xA4, 0xC4); //GRAY-PINK
    }

    @Override
    public int getHintTextColor() {
        return Color.rgb(0xFF, 0xD2, 0xE2); //LIGHT-BEEG
    }

    @Override
    public int getHeaderFilterColor() {return Color.rgb(0xD6, 0x4A, 0x85); } //PINK

    @Override
    public int getActionBarBackgroundColor() {
        return Color.rgb(0x79, 0x1C, 0x43); //DARK-DRUNK-PINK
    }

    /**
     * The restore button colours are the same values OrangeSkin uses.
     */
    @Override
    public int getRestoreButtonColor() {
        return Color.rgb(0x4E, 0x21, 0x33); // DARK-BURGUNDY
    }

    @Override
    public int getRestoreButtonPressedColor() {
        return Color.rgb(0x70, 0x30, 0x49); // BURGUNDY
    }

    /**
     * Not overridden here, so the count text follows the item text colour from Skin.
     */
    @Override
    public int getItemsCountTextColor() { return getItemTextColor(); }

    @Override
    public int getHeaderBackgroundColor() {
        // Same value as getHeaderFilterColor.
        return Color.rgb(0xD6, 0x4A, 0x85); // PINK
    }

    @Override
    public int getActionBarButtonColor() { return Color.WHITE; }

    @Override
    public int getGoToListArrowColor() {
        return Color.WHITE;
    }
}
