/*
 * Defines the colors and images of one visual theme. CreateInstace maps an AppThemeType to a
 * concrete subclass, which supplies the abstract colors, while this base class gives shared
 * defaults and derives some colors from subclass values. Images used by every theme are loaded
 * from assets on first request and cached in fields. dispose recycles the icon bitmaps, after
 * which the next request loads them again.
 */
package com.velrerel.shopping.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

public abstract class Skin {

	/**
	 * Cached icon bitmaps: null until their getter first loads them, and set back to null by
	 * dispose.
	 */
	protected Bitmap removeIcon;
	protected Bitmap checkIcon;
	protected Bitmap goIntoListIcon;
	protected Bitmap productPopupBg;
	/**
	 * Cached on first request; dispose leaves this one in place.
	 */
	protected BitmapDrawable splashScreenBackground;

	protected StateListDrawable loginButtonDrawable = null;

	/**
	 * Matches on getCode values, not object identity. A type whose code matches none of the five
	 * falls back to the orange skin, so a new skin object is returned in every case.
	 */
	public static Skin CreateInstace(AppThemeType type) {
        if(type.getCode() == AppThemeType.Orange.getCode())
		    return new OrangeSkin();
        if(type.getCode() == AppThemeType.Green.getCode())
            return new GreenSkin();
        if(type.getCode() == AppThemeType.Blue.getCode())
            return new BlueSkin();
        if(type.getCode() == AppThemeType.Pink.getCode())
            return new PinkSkin();
        if(type.getCode() == AppThemeType.Dark.getCode())
            return new DarkSkin();
        return new OrangeSkin();
	}
	
	protected Skin() {
	}

	protected abstract String getPath();

	public abstract int getBackgroundColor();

	public abstract int getEvenItemBgColor();

	public abstract int getOddItemBgColor();

	/**
	 * Subclasses that don't override these two get a transparent fill for the quantity area.
	 */
	public int getEvenQuantityAreaFillColor() {
		return Color.TRANSPARENT;
	}

	public int getOddQuantityAreaFillColor() {
		return Color.TRANSPARENT;
	}

	public abstract int getEvenQuantityAreaStrokeColor();

	public abstract int getOddQuantityAreaStrokeColor();

	public abstract int getAddProductFieldBgColor();

	public abstract int getAddProductActionBarBgColor();

	public abstract int getAddNewItemTextColor();

	public abstract int getItemsCountTextColor();

	public abstract int getHeaderBackgroundColor();

	public abstract int getHeaderFilterColor();

	public abstract int getRestoreButtonColor();

	public abstract int getRestoreButtonPressedColor();

	public abstract int getHintTextColor();

	public abstract int getActionBarButtonColor();

	public abstract int getActionBarBackgroundColor();

	public abstract int getGoToListArrowColor();

	public int getRestoreListTextColor() {
		return Color.WHITE;
	}

	public int getUpdatedBadgeColor() {
		return Color.GREEN;
	}

	public int getHeaderTextColor() {
		return Color.WHITE;
	}

	public int getItemTextColor() {
		return Color.WHITE;
	}

	public int getDeleteItemIconColor() {
		return Color.RED;
	}

	public int getItemCompletedBgColor() {
		return Color.rgb(238, 225, 209);
	}

	public int getItemCompletedTextColor() {
		return Color.rgb(171, 125, 92);
	}

	public int getCheckIconColor() {
		return Color.BLACK;
	}

	public int getSelectionColor() {
		return Color.LTGRAY;
	}

	public int getProductTextColor() {
		return Color.WHITE;
	}
	
	/**
	 * Loads the shared asset on the first call and returns the same Bitmap afterwards; the context
	 * is used only for that first load.
	 */
	public Bitmap getRemoveIcon(Context context) {
		if (removeIcon == null) {
			removeIcon = Utils.getBitmapFromAssets(context, "Skins/All/listremoveicon.png");
		}

		return removeIcon;
	}

	public Bitmap getCheckIcon(Context context) {
		if (checkIcon == null) {
			checkIcon = Utils.getBitmapFromAssets(context, "Skins/All/listbuyicon.png");
		}

		return checkIcon;
	}

	public int getSplashScreenTitleTextColor() {
		return Color.WHITE;
	}

	public int getMovingToDeleteColor() {
		return Color.rgb(198, 41, 47);
	}

	public int getMovingToCheckColor() {
		return Color.rgb(60, 171, 53);
	}

	public int getHeaderSelectorColor() {
		// Subtracts 0x38 from the alpha byte of the add-product field color, keeping the RGB part;
		// e.g. opaque 0xFF336699 becomes 0xC7336699, a more transparent version of the same color.
		return getAddProductFieldBgColor() - 0x38000000;
	}

	public int getPriceLayoutBackgroundColor() {
		return Color.argb(230, 60, 60, 60);
	}

	public int getActionBarPressedColor() {
		// Adds 0x50 to the alpha byte of the same field color; e.g. 0x80336699 becomes 0xD0336699.
		return getAddProductFieldBgColor() + 0x50000000;
	}

	public Bitmap getGoIntoListIcon(Context context) {
		if (goIntoListIcon == null) {
			goIntoListIcon = Utils.getBitmapFromAssets(context, "Skins/All/gointolist.png");
		}

		return goIntoListIcon;
	}

	public Bitmap getProductPopupBg(Context context) {
		if (productPopupBg == null) {
			productPopupBg = Utils.getBitmapFromAssets(context, "Skins/All/productpopupbg.png");
		}

		return productPopupBg;
	}

	public BitmapDrawable getSplashScreenBackground(Context context) {
		if (splashScreenBackground == null) {
			splashScreenBackground = new BitmapDrawable(context.getResources(), Utils.getBitmapFromAssets(context, "Skins/All/start.png"));
			// setTargetDensity makes the drawable scale the bitmap for the display's density
			// instead of drawing it at its raw pixel size.
			splashScreenBackground.setTargetDensity(Utils.getDisplayMetrics(context));

		}

		return splashScreenBackground;
	}

	/**
	 * Builds the rounded button background once and caches it: the pressed state shows the
	 * even-item color, every other state the odd-item color.
	 */
	public Drawable getLoginButtonDrawable(Context context){

		if(loginButtonDrawable == null) {

			GradientDrawable drLight = new GradientDrawable();
			drLight.setColor(getOddItemBgColor());
			drLight.setCornerRadius(10);

			GradientDrawable drDark = new GradientDrawable();
			drDark.setColor(getEvenItemBgColor());
			drDark.setCornerRadius(10);

			loginButtonDrawable = new StateListDrawable();
			loginButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, drDark);
			// Added after the pressed entry because a StateListDrawable uses the first entry that
			// matches, and the wildcard matches every state; added first, the pressed look would
			// never show.
			loginButtonDrawable.addState(StateSet.WILD_CARD, drLight);
		}

		return loginButtonDrawable;
	}

	/**
	 * Recycles the four cached icon bitmaps and clears their fields so the getters reload them on
	 * next use. A recycled bitmap can no longer be drawn, so no view should still be showing one
	 * of these when this runs.
	 */
	public void dispose() {
		if (checkIcon != null) {
			checkIcon.recycle();
			checkIcon = null;
		}

		if (removeIcon != null) {
			removeIcon.recycle();
			removeIcon = null;
		}

		if (goIntoListIcon != null) {
			goIntoListIcon.recycle();
			goIntoListIcon = null;
		}

		if (productPopupBg != null) {
			productPopupBg.recycle();
			productPopupBg = null;
		}

	}
}
