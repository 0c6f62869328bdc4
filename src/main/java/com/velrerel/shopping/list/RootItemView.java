/*
 * Single-line editable row for a nested shopping list, with custom drawing and a long-press menu.
 * In edit states it draws its own background and then lets the text widget draw, shifted so the
 * text is vertically centered. Otherwise onDrawCore paints the background and the ellipsized name
 * into dragCanvas, draws icons for a pending complete or delete, draws dragBitmap offset by
 * position.x, and draws a circle with the count of uncompleted nested items plus an arrow icon.
 * Colors come from the skin, are chosen by odd or even position, and are blended toward check or
 * delete colors by movingPersent. A long click opens a menu to move the list up, move it down or
 * rename it, and the editor Done action ends editing.
 */
package com.velrerel.shopping.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;

import java.util.ArrayList;

public class RootItemView extends ItemView implements TextView.OnEditorActionListener {
    /**
     * The quantity circle's center sits this many row heights in from the right edge, and the same
     * factor scales the space reserved for it when fitting the text.
     */
    private static final float QuantityAreaXCoeff = 1.3f;
    Rect tempTextBounds = new Rect();

    public RootItemView(Context context) {
        super(context);
        Init();
    }

    public RootItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Init();
    }

    public RootItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Init();
    }

    private void Init(){
        setSingleLine(true);
        this.setOnEditorActionListener(this);
    }

    /**
     * Rows with neither Odd nor Even state fall back to the odd color.
     */
    protected int getInicialBackgroundColor(){
        if (positionState.contains(PositionState.Odd)){
            return getSkin().getOddItemBgColor();
        }else if (positionState.contains(PositionState.Even)){
            return getSkin().getEvenItemBgColor();
        }
        else{
            return getSkin().getOddItemBgColor();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = DrawHelper.Cache.getItemPaint();

        if (actionState == ActionState.Edit || actionState == ActionState.EditNew) {
            drawBackground(canvas);
            float baseline = getBaseline();

            String text = getText().toString();
            if (!TextUtils.isEmpty(text)) {
                // Bounds come from the first character only, and its height is used to center the
                // line vertically.
                paint.getTextBounds(text, 0, 1, tempTextBounds);
                // dy moves the baseline to height/2 + glyphHeight/2; e.g. height 100, glyph height
                // 30 and baseline 70 give dy = 50 + 15 - 70 = -5.
                float dy = getHeight() / 2f + tempTextBounds.height() / 2f - baseline;
                canvas.translate(0f, dy);
            }
            super.onDraw(canvas);
        } else
            onDrawCore(canvas, paint);
    }

    protected void onDrawCore(Canvas canvas, Paint paint){
        canvas.drawColor(getSkin().getBackgroundColor());
        // Background, text and badge go to dragCanvas, while the check and delete icons go
        // straight to canvas beneath dragBitmap, which is drawn shifted horizontally by
        // position.x.
        drawBackground(dragCanvas);
        drawText(dragCanvas);
        if (getItem().isUpdated()) {
            drawUpdatedBadge(dragCanvas, paint);
        }

        paint.setColor(getSkin().getItemTextColor());

        if (actionState == ActionState.ReadyToComplete) {
            drawCheckIcon(canvas, paint);
        }
        if (actionState == ActionState.ReadyToDelete) {
            drawDeleteIcon(canvas, paint);
        }

        canvas.drawBitmap(dragBitmap, position.x, 0, paint);
        drawQuantity(canvas);
    }

    protected void drawBackground(Canvas canvas) {
        int startColor = getActualBackgroundColor();
        // The sign of movingPersent picks the target color (positive blends toward check,
        // otherwise toward delete) and its absolute value is the blend amount, both here and in
        // drawQuantity.
        int targetColor = movingPersent > 0 ? getSkin().getMovingToCheckColor() : getSkin().getMovingToDeleteColor();
        canvas.drawColor(getSkin().getBackgroundColor());
        GradientDrawable curDrawable = getBgDrawable();
        int height = (int)dragRect.height();
        // In EditNew, setFrame grows the frame by listPadding, so the shape is shrunk by the same
        // amount to keep its normal height.
        if (actionState == ActionState.EditNew) {
            int border = (int) getResources().getDimension(R.dimen.listPadding);
            height -= border;
        }
        curDrawable.setBounds(0, 0, (int)dragRect.width(), height);
        curDrawable.setColor(Utils.LerpColor(startColor, targetColor, Math.abs(movingPersent)));
        curDrawable.setAlpha(FILL_ALPHA);

        // -1 is opaque white as an ARGB int, so the stroke is the fill color lightened 40% toward
        // white.
        int strokeColor = Utils.LerpColor(startColor, -1, 0.4f);

        curDrawable.setStroke((int)STROKE_WIDTH, strokeColor);
        curDrawable.draw(canvas);
    }

    protected void drawText(Canvas canvas){
        Paint paint = DrawHelper.Cache.getItemPaint();
        paint.setColor(getSkin().getItemTextColor());
        paint.setTypeface(getTypeface());
        paint.setTextSize(getTextSize());

        TextPaint textPaint = new TextPaint(paint);
        float startTextX;
        // Updated rows get doubled left padding, which leaves room for the badge drawn by
        // drawUpdatedBadge.
        if (getItem().isUpdated()){
            startTextX = 2 * getPaddingLeft();
        }else {
            startTextX = getPaddingLeft();
        }
        // The name is ellipsized at the end to fit the width left before the quantity area.
        String text = TextUtils.ellipsize(getText(), textPaint, CalculateMaxTextLenghtInPixels(startTextX), TextUtils.TruncateAt.END).toString();
        if (TextUtils.isEmpty(text))
            return;
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, 1, bounds);
        // Vertically centers the text using the first character's height, as the edit branch of
        // onDraw does.
        float textY = (getHeight() / 2f) + (bounds.height() / 2f);
        canvas.drawText(text, startTextX, textY, paint);
    }

    
    /**
     * Reserves 1.5 times the quantity area width (1.3 × height); e.g. width 1000, height 100 and
     * start 20 give 1000 - 20 - 195 = 785 px.
     */
    private float CalculateMaxTextLenghtInPixels(float startTextX){
        return getWidth() - startTextX - (getHeight() * QuantityAreaXCoeff * 1.5f);
    }

    private void drawQuantity(Canvas canvas) {
        Paint paint =  DrawHelper.Cache.getRectQuantityPaint();
        // The quantity area is square and sized by the row height; the circle radius is 68% of
        // half of it.
        float width = getHeight();
        float r = (width / 2)* 0.68f;
        paint.setAntiAlias(true);
        // Adding position.x makes the circle move with the dragged row; e.g. width 1000, height
        // 100 and position.x 0 give center x 870 and radius 34.
        float x =  (position.x  + (getWidth() - width * QuantityAreaXCoeff));
        float y = (getHeight() / 2f);
        //fill
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Utils.LerpColor(getQuantityFillColor(), movingPersent > 0 ?
                getSkin().getMovingToCheckColor() : getSkin().getMovingToDeleteColor(), Math.abs(movingPersent)));
        canvas.drawCircle(x, y, r, paint);

        //stroke
        paint.setStrokeWidth(3.0f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Utils.LerpColor(getQuantityStrokeColor(), movingPersent > 0 ?
                getSkin().getMovingToCheckColor() : getSkin().getMovingToDeleteColor(), Math.abs(movingPersent)));
        canvas.drawCircle(x, y, r, paint);

        //text
        int quant = getQuantity();
        Paint textPaint = DrawHelper.Cache.getItemPaint();
        textPaint.setColor(getSkin().getItemsCountTextColor());
        String text = Integer.toString(quant);
        Rect textBounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        // Subtracting bounds.left and half the text width centers the number horizontally on the
        // circle center.
        float textX = (x - textBounds.left) - (textBounds.width() * 0.5f);
        float textY = ((getHeight() * 0.5f) + (textBounds.height() * 0.5f));
        canvas.drawText(text, textX , textY, textPaint);

        //arrow
        Bitmap arrow = getSkin().getGoIntoListIcon(getContext());
        // Places the arrow's center 0.68 × 1.17 row heights to the right of the circle center,
        // about 80 px for height 100.
        float arrowX = x + (width * 1.17f) * 0.68f- arrow.getWidth()*0.5f;
        float arrowY = (getHeight()/ 2f - arrow.getHeight()/2f);

        // A LightingColorFilter with add 0 multiplies the icon's channels by the arrow color,
        // tinting it; the filter is cleared afterwards so later draws with this paint are not
        // tinted.
        paint.setColorFilter(new LightingColorFilter(getSkin().getGoToListArrowColor(), 0));
        canvas.drawBitmap(arrow, arrowX, arrowY, paint);
        paint.setColorFilter(null);
    }

    private int getQuantity() {
        // The number shown is the nested item count, which for ShopingList is the count of
        // uncompleted products.
        return getItem().getNestedItemsCount();
    }

    private int getQuantityStrokeColor(){
        if (positionState.contains(PositionState.Odd)){
            return getSkin().getOddQuantityAreaStrokeColor();
        }else if (positionState.contains(PositionState.Even)){
            return getSkin().getEvenQuantityAreaStrokeColor();
        }
        else{
            return getSkin().getOddQuantityAreaStrokeColor();
        }
    }

    private int getQuantityFillColor(){
        if (positionState.contains(PositionState.Odd)){
            return getSkin().getOddQuantityAreaFillColor();
        }else if (positionState.contains(PositionState.Even)){
            return getSkin().getEvenQuantityAreaFillColor();
        }
        else{
            return getSkin().getOddQuantityAreaFillColor();
        }
    }

    protected void OnTouchLongClick() {
        showPopupMenu(this);
    }

    /**
     * Posted so it runs after the current event handling; it re-checks actionState, so editing
     * starts only if the row is still idle when the runnable runs.
     */
    private void startEditItem() {
        setInicialBackground();
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (actionState == ActionState.None)
                    onStartEdit();
            }
        });
    }

    @Override
    protected boolean OnDoubleTap() {
        return false;
    }

    /**
     * Runs the base click handling one message later, then restores the initial background.
     */
    private void onPostTouchClickCore() {
        super.onTouchClickCore();
        setInicialBackground();
    }

    protected int getTouchBgColor() {
        return getSkin().getHeaderBackgroundColor();
    }

    @Override
    protected boolean onTouchClickCore() {
        // Only an idle row takes the click and defers it through the handler; in any other state
        // the method returns false and leaves the click unhandled.
        if (actionState == ActionState.None) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    onPostTouchClickCore();
                }
            });
        } else
            return false;
        return true;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Ends editing and consumes the event when Utils judges the action to be Done; other
        // actions fall through to default handling.
        if (Utils.CheckEditorDoneAction(actionId, event)) {
            onStopEdit();
            return true;
        }
        return false;
    }

    @Override
    protected boolean setFrame(int left, int top, int right, int bottom) {
        // In EditNew the frame gets listPadding of extra height at the bottom, matched by the
        // reduced shape height in drawBackground.
        if(actionState == ActionState.EditNew) {
            int border = (int) getResources().getDimension(R.dimen.listPadding);
            bottom += border;
        }
        return super.setFrame(left, top, right, bottom);
    }

    private void showPopupMenu(View parentView){
        ListPopupWindow popup = new ListPopupWindow(getContext());

        ArrayList<PopupListMenuItem> items = createPopupItems();
        PopupListMenuAdapter itemsAdapter = new PopupListMenuAdapter(this.getContext(), R.layout.list_popup_item, items);
        popup.setBackgroundDrawable(new ColorDrawable());
        popup.setAnchorView(parentView);
        popup.setAdapter(itemsAdapter);
        // The width is in pixels.
        popup.setWidth(350);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                PopupListMenuItem menuItem = (PopupListMenuItem)parent.getItemAtPosition(position);
                switch (menuItem.Action)
                {
                    case MoveUp: move(true);
                        break;
                    case MoveDown: move(false);
                        break;
                    case Edit: startEditItem();
                        break;
                }

                // The popup closes after the chosen action has run.
                popup.dismiss();
            }
        });
        popup.show();
        }

    protected  ArrayList<PopupListMenuItem> createPopupItems() {
        ArrayList<PopupListMenuItem> items = new ArrayList<>();
        // The first row gets no Move up and the last row no Move down, while Rename is always
        // offered, so the menu has one to three entries.
        if (!positionState.contains(PositionState.First)) {
            PopupListMenuItem menuItem = new PopupListMenuItem();
            menuItem.Action = PopupListMenuItemAction.MoveUp;
            menuItem.Name = getResources().getString(R.string.list_popup_menu_up);
            items.add(menuItem);
        }
        if (!positionState.contains(PositionState.Last)) {
            PopupListMenuItem menuItem = new PopupListMenuItem();
            menuItem.Action = PopupListMenuItemAction.MoveDown;
            menuItem.Name = getResources().getString(R.string.list_popup_menu_down);
            items.add(menuItem);
        }
        PopupListMenuItem menuItem = new PopupListMenuItem();
        menuItem.Action = PopupListMenuItemAction.Edit;
        menuItem.Name = getResources().getString(R.string.list_popup_menu_rename);
        items.add(menuItem);

        return items;
    }

    private void move(boolean moveUp) {
        // getItem is cast to ShopingList, and swapLists on its content does the reordering.
        ShopingList itm = (ShopingList)getItem();
        if (itm != null)
            itm.getContent().swapLists(itm, moveUp);
    }
}
