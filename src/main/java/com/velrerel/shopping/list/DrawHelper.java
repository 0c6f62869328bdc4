/*
 * Holds two shared Paint objects in the single Cache instance, and offers static helpers that tint
 * a view's background while it is pressed. Callers draw with getItemPaint and
 * getRectQuantityPaint. Because the same Paint is reused for every draw, a colour filter set on
 * the item paint stays until resetItemPaint clears it.
 */
package com.velrerel.shopping.list;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;

public class DrawHelper
{
    private final Paint itemPaint;
    private final Paint rectQuantityPaint;

    /**
     * Shared instance; with a private constructor, every caller uses these same two Paint objects.
     */
    public static DrawHelper Cache = new DrawHelper();

    private DrawHelper() {
        itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        itemPaint.setStrokeCap(Paint.Cap.ROUND);
        rectQuantityPaint = new Paint();
    }

    public Paint getItemPaint(){
        return itemPaint;
    }

    public Paint getRectQuantityPaint(){
        return rectQuantityPaint;
    }

    /**
     * Tints the background with aColor on touch down and clears it on up, cancel or outside.
     * aConsumeTouch is returned as-is, so false lets click listeners still fire. The view must
     * have a background, since getBackground is used directly.
     */
    public static void setFilteredSelector(View aView, final int aColor, final boolean aConsumeTouch) {
        aView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        view.getBackground().setColorFilter(aColor, PorterDuff.Mode.SRC_ATOP);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                        view.getBackground().clearColorFilter();
                        break;
                }

                view.invalidate();
                return aConsumeTouch;
            }
        });
    }

    /**
     * Removes any touch listener on the view, including one set by setFilteredSelector.
     */
    public static void removeSelector(View aView) {
            aView.setOnTouchListener(null);
    }

    public void resetItemPaint(){
        itemPaint.setColorFilter(null);
    }

    public void Dispose(){
    }
}
