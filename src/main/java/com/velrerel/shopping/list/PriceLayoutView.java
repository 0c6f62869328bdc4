/*
 * A RelativeLayout that draws a dashed line along its top edge, over its children and between its
 * left and right padding. The path is rebuilt on each size change. The colour stays transparent
 * until updateSkin supplies one.
 */
package com.velrerel.shopping.list;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PriceLayoutView extends RelativeLayout
{
    private Paint mPaint;
    private Path mLine;

    public PriceLayoutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public PriceLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PriceLayoutView(Context context) {
        super(context);
        init();
    }

    private void init(){
        mPaint = new Paint();
        // Dashes 3 px on and 2 px off, stroked 2 px wide. STROKE style is needed, since filling a
        // straight path would draw nothing.
        mPaint.setPathEffect(new DashPathEffect(new float[]{3, 2}, 0));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2);
        mLine = new Path();

        mPaint.setColor(Color.TRANSPARENT);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH)
    {
        super.onSizeChanged(w, h, oldW, oldH);

        mLine.reset();
        int paddingLeft = getPaddingLeft();
        // With width 300 and padding 10 on each side, the line runs from x 10 to x 290 at y 0.
        mLine.moveTo(paddingLeft, 0);
        int paddingRight = getPaddingRight();
        mLine.lineTo(w-paddingRight, 0);
    }

    public void updateSkin(Skin skin)
    {
        // Uses the skin's add-new-item text colour for the dashes.
        mPaint.setColor(skin.getAddNewItemTextColor());
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        // Drawn after the children so the line lies on top of them.
        super.dispatchDraw(canvas);
        canvas.drawPath(mLine, mPaint);
    }
}
