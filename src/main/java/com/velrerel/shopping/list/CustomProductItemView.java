/*
 * A row view coloured by its item's own background colour. It allows left swipes only, starts an
 * edit on a long press and offers an empty popup list. onDrawCore fills the skin background,
 * renders the row into dragBitmap through dragCanvas, and draws a check or delete icon for the
 * matching Ready state. It then draws the bitmap shifted by position.x.
 */
package com.velrerel.shopping.list;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import java.util.ArrayList;

public class CustomProductItemView extends RootItemView {
    public CustomProductItemView(Context context) {
        super(context);
    }

    public CustomProductItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomProductItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Gray when the view has no item yet.
     */
    @Override
    protected int getInicialBackgroundColor() {
        ListItemBase item = getItem();
        return (item != null) ? item.getData().getBgColor() : Color.GRAY;
    }

    @Override
    protected boolean allowSwipeLeft(float dx) {
        return true; // allow always
    }

    @Override
    protected boolean allowSwipeRight(float dx) {
        return false;
    }

    /**
     * The icons go onto the view canvas before the row bitmap, so the shifted bitmap covers them
     * wherever the two overlap.
     */
    @Override
    protected void onDrawCore(Canvas c, Paint paint){
        c.drawColor(getSkin().getBackgroundColor());

        drawBackground(dragCanvas);
        drawText(dragCanvas);

        paint.setColor(getSkin().getItemTextColor());

        if (actionState == ActionState.ReadyToComplete)
            drawCheckIcon(c, paint);

        if (actionState == ActionState.ReadyToDelete)
            drawDeleteIcon(c, paint);

        c.drawBitmap(dragBitmap, position.x, 0, paint);
    }

    @Override
    protected void OnTouchLongClick() {
        onStartEdit();
    }

    @Override
    protected ArrayList<PopupListMenuItem> createPopupItems() {
        return new ArrayList<>();
    }
}
