/*
 * Custom-drawn row for a shopping list product. setFrame records the frame size and measures
 * quantity/price, name and comment, in that order, into the shared ItemParams. onDraw paints the
 * background, name, optional strike-through and the quantity and comment bitmaps onto the
 * off-screen drag canvas, then copies it shifted by the swipe offset. Quantity must be measured
 * first, because the name and comment widths stop where the quantity bitmap begins. The comment is
 * placed below the name.
 */
package com.velrerel.shopping.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

public class ProductItemView extends ItemView {
    /**
     * Frame size from setFrame; every measurement reads these, so they must be set before
     * CalculateParams runs.
     */
    private int viewHeight;
    private int viewWidth;
    /**
     * Layouts, bounds and bitmaps written by CalculateParams and read by onDraw.
     */
    private final ItemParams params = new ItemParams();

    /**
     * A completed item uses the skin's completed background, whatever the item's own color.
     */
    protected int getInicialBackgroundColor() {
        if (this.item.isComplete()) {
            return getSkin().getItemCompletedBgColor();
        }
        return this.item.getData().getBgColor();
    }

    public ProductItemView(Context context) {
        super(context);
        Init();
    }

    public ProductItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Init();
    }

    public ProductItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Init();
    }

    private void Init() {
        //setting for EditText behaviour
    	setEnabled(false);
        setSingleLine(false);
    }

    protected void OnTouchLongClick() {
        onStartEdit();
    }

    protected boolean OnDoubleTap() {
        onStartEdit();
        return true;
    }

    protected void onStartEdit() {
        super.onStartEdit();
        setInicialBackground();
    }

    protected void onSwipeRight() {
        // Toggles completion, then resets the view before the base swipe handling.
        this.item.setComplete(!this.item.isComplete());
        reset();
        super.onSwipeRight();
    }

    protected void onDraw(Canvas c) {
        float nextLeft;
        boolean isCompleted = getItem().isComplete();
        Paint itemPaint = DrawHelper.Cache.getItemPaint();
        if (isCompleted) {
            itemPaint.setColor(getSkin().getItemCompletedTextColor());
        }
        // A positive swipe blends toward the check color and a negative one toward the delete
        // color, weighted by the absolute swipe fraction; at 0 the background is unchanged.
        int color = Utils.LerpColor(getActualBackgroundColor(), this.movingPersent > 0.0f ? getSkin().getMovingToCheckColor() : getSkin().getMovingToDeleteColor(), Math.abs(this.movingPersent));
        drawBackground(this.dragCanvas, isCompleted, color);
        if (getItem().isUpdated()) {
            // When the updated badge is drawn, the name and comment shift right by the left
            // padding; the quantity stays put.
            nextLeft = (float) getPaddingLeft();
            drawUpdatedBadge(this.dragCanvas, itemPaint);
        } else {
            nextLeft = 0.0f;
        }
        this.dragCanvas.save();
        // StaticLayout draws at the origin, so the canvas is moved to the name bounds; the
        // strike-through is drawn in the same space so it lines up with the text.
        this.dragCanvas.translate(this.params.NameBounds.left + nextLeft, this.params.NameBounds.top);
        this.params.NameLayout.draw(this.dragCanvas);
        if (isCompleted) {
            drawCrossedLine(this.dragCanvas, itemPaint);
        }
        this.dragCanvas.restore();
        Bitmap qtyBmap = this.params.getQuantityBitmap();
        if (qtyBmap != null) {
            // The quantity bitmap is centered vertically in the current height; QuantityBounds.top
            // is not used here.
            this.dragCanvas.drawBitmap(qtyBmap, this.params.QuantityBounds.left, ((float) getHeight()) / 2.0f - ((float) this.params.QuantityBounds.height()) / 2.0f, itemPaint);
        }
        Bitmap commBmap = this.params.getCommentBitmap();
        if (commBmap != null) {
            this.dragCanvas.drawBitmap(commBmap, this.params.CommentBounds.left + nextLeft, this.params.CommentBounds.top, itemPaint);
        }
        // The real canvas is cleared, then the drag bitmap is drawn at position.x, so the content
        // slides with the swipe while the check and delete icons stay fixed.
        c.drawColor(getSkin().getBackgroundColor());
        c.drawBitmap(this.dragBitmap, this.position.x, 0.0f, itemPaint);
        if (this.actionState == ActionState.ReadyToComplete) {
            drawCheckIcon(c, itemPaint);
        }
        if (this.actionState == ActionState.ReadyToDelete) {
            drawDeleteIcon(c, itemPaint);
        }
        // Resets the shared paint so the color changes above do not carry over to the next item
        // drawn.
        DrawHelper.Cache.resetItemPaint();
    }

    private void drawBackground(Canvas c, boolean isCompleted, int backColor) {
        c.drawColor(getSkin().getBackgroundColor());
        GradientDrawable gradientDrawable = getBgDrawable();
        gradientDrawable.setBounds(0, 0, (int) this.dragRect.width(), (int) this.dragRect.height());
        // Filled with the blended color unless the item is completed and at rest. A resting
        // completed item gets a transparent fill with only an outline. In the filled case, the
        // stroke is the background moved 20% toward -1, which is opaque white.
        if (!isCompleted || Math.abs(this.movingPersent) > 0.0f) {
            gradientDrawable.setColor(backColor);
            gradientDrawable.setAlpha(FILL_ALPHA);
            gradientDrawable.setStroke((int) STROKE_WIDTH, Utils.LerpColor(getActualBackgroundColor(), -1, 0.2f));
        } else {
            gradientDrawable.setColor(0);
            gradientDrawable.setStroke((int) STROKE_WIDTH, getSkin().getItemCompletedTextColor());
        }
        gradientDrawable.draw(c);
    }

    private void drawCrossedLine(Canvas c, Paint itemPaint) {
        StaticLayout layout = this.params.NameLayout;
        itemPaint.setColor(getSkin().getItemCompletedTextColor());
        itemPaint.setStrokeWidth(2.0f);
        Rect lbound = new Rect();
        // Draws one line per layout line, through its vertical center and across that line's
        // width, so a wrapped name is struck on every line.
        for (int index = 0; index < layout.getLineCount(); index++) {
            this.params.NameLayout.getLineBounds(index, lbound);
            float centerY = ((float) lbound.top) + (((float) lbound.height()) / 2.0f);
            c.drawLine((float) lbound.left, centerY, lbound.left + layout.getLineWidth(index), centerY, itemPaint);
        }
    }

    private void CalcQuantityBounds() {
        double qty = getItem().getData().getQuantity();
        double total = getItem().getData().getTotalPrice();
        ItemInfo data = getItem().getData();
        Rect qtyRect = new Rect();
        Rect resultBounds = qtyRect;
        Bitmap bmQty = null;
        // When both quantity and total are zero or less, nothing is drawn and the bounds stay an
        // empty Rect, which CalcLineWidth treats as having no quantity.
        if (qty > 0.0d || total > 0.0d) {
            TextPaint paintQty = new TextPaint(DrawHelper.Cache.getItemPaint());
            int clr = getSkin().getProductTextColor();
            if (data.isCompleted()) {
                clr = getSkin().getItemCompletedTextColor();
            }
            String qtyStr = "";
            String priceStr = "";
            if (qty > 0.0d) {
                paintQty.setColor(clr);
                qtyStr = data.getQuantityString();
                paintQty.getTextBounds(qtyStr, 0, qtyStr.length(), qtyRect);
            }
            Rect priceRect = new Rect();
            TextPaint paintPrice = null;
            if (total > 0.0d) {
                paintPrice = new TextPaint(DrawHelper.Cache.getItemPaint());
                paintPrice.setColor(clr);
                // Price text is two-thirds the size of the quantity text.
                paintPrice.setTextSize((paintQty.getTextSize() / 1.5f));
                priceStr = Utils.getCurrencyString(getContext(), total);
                paintPrice.getTextBounds(priceStr, 0, priceStr.length(), priceRect);
            }

            float bmpWidth = (float) Math.max(qtyRect.width(), priceRect.width());
            // Stacks the quantity line over 1.5 times the price height, which leaves a gap between
            // them.
            float bmpHeight = ((float) qtyRect.height()) + (((float) priceRect.height()) * 1.5f);
            float qtyHeight = (float) qtyRect.height();
            // Right-aligns the block with the width of two spaces as margin: viewWidth 480,
            // bmpWidth 60 and spaces 12 give a left edge of 408.
            int leftPadding = (int) Math.ceil((double) (((float) this.viewWidth) - bmpWidth - paintQty.measureText("  ")));
            resultBounds = new Rect(leftPadding, getPaddingTop(), ((int) bmpWidth) + leftPadding, getPaddingTop() + ((int) bmpHeight));
            // 10px of slack each way and a 2px minimum keep createBitmap from getting a zero size.
            bmQty = Bitmap.createBitmap(Math.max(resultBounds.width() + 10, 2), Math.max(resultBounds.height() + 10, 2), Bitmap.Config.ARGB_8888);
            Canvas qtyCanvas = new Canvas(bmQty);

            // drawText positions text by its baseline, so y = qtyHeight puts the quantity at the
            // top; with no quantity, qtyStr is empty and nothing shows.
            qtyCanvas.drawText(qtyStr, 0.0f, qtyHeight, paintQty);
            // The price is right-aligned inside the bitmap, less the right padding, with its
            // baseline at the bottom.
            float priceLeft = ((bmpWidth - ((float) getPaddingRight())) - ((float) priceRect.width()));
            if (paintPrice != null) {
                qtyCanvas.drawText(priceStr, priceLeft, bmpHeight, paintPrice);
            }
        }
        this.params.setQuantityBitmap(bmQty);
        this.params.QuantityBounds = resultBounds;
    }

    private void CalcCommentBounds() {
        int maxWidth;
        Rect commentRect = new Rect();
        ItemInfo data = getItem().getData();
        String commentStr = data.getComment();
        Bitmap commentBitmap = null;
        if (!TextUtils.isEmpty(commentStr)) {
            int lineSize = CalcLineWidth();
            TextPaint commentPaint = new TextPaint(DrawHelper.Cache.getItemPaint());
            commentPaint.setColor(getSkin().getProductTextColor());
            commentPaint.setTextSize(commentPaint.getTextSize() / 1.5f);
            if (data.isCompleted()) {
                commentPaint.setColor(getSkin().getItemCompletedTextColor());
            }
            int tWidth = ((int) commentPaint.measureText(commentStr, 0, commentStr.length())) + 2;
            // Uses the comment's natural width plus 2 unless the line width is smaller; a line
            // width of zero or less falls back to the natural width. tWidth 300 and lineSize 200
            // wrap the comment at 200.
            if (lineSize <= 0 || lineSize > tWidth) {
                maxWidth = tWidth;
            } else {
                maxWidth = lineSize;
            }
            StaticLayout commentLayout = new StaticLayout(commentStr, commentPaint, maxWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, true);
            int layoutWidth = commentLayout.getWidth();
            int commentHeight = commentLayout.getHeight();
            commentBitmap = Bitmap.createBitmap(layoutWidth, commentHeight, Bitmap.Config.ARGB_4444);
            commentLayout.draw(new Canvas(commentBitmap));
            // Places the comment below the name: twice the top padding plus the name height.
            int top = (int) ((((float) getPaddingTop()) * 2.0f) + ((float) this.params.NameBounds.height()));
            commentRect = new Rect(getPaddingLeft(), top, getPaddingLeft() + layoutWidth, commentHeight + top);
        }
        this.params.CommentBounds = commentRect;
        this.params.setCommentBitmap( commentBitmap);
    }

    /**
     * Available text width is viewWidth minus the left padding, minus the strip from the
     * quantity's left edge to the right edge: 480 - (16 + 72) = 392.
     */
    private int CalcLineWidth() {
        int rightPadding = 0;
        if (this.params.QuantityBounds.width() > 0) {
            rightPadding = this.viewWidth - this.params.QuantityBounds.left;
        }
        return this.viewWidth - (getPaddingLeft() + rightPadding);
    }

    private void CalcNameBounds() {
        int lineSize = CalcLineWidth();
        ItemInfo data = getItem().getData();
        String nameStr = data.getName();
        String commStr = data.getComment();
        TextPaint namePaint = new TextPaint(DrawHelper.Cache.getItemPaint());
        namePaint.setColor(getSkin().getProductTextColor());
        int maxWidth = (int) Math.ceil((double) namePaint.measureText(nameStr, 0, nameStr.length()));
        if (data.isCompleted()) {
            namePaint.setColor(getSkin().getItemCompletedTextColor());
        }
        // The name keeps its measured width and wraps only when it is wider than the available
        // line; a non-positive line width never wraps it.
        if (lineSize > 0 && lineSize <= maxWidth) {
            maxWidth = lineSize;
        }
        StaticLayout layout = new StaticLayout(nameStr, namePaint, maxWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        int nameWidth = layout.getWidth();
        int nameHeight = layout.getHeight();
        // A single-line name with no comment is centered vertically; otherwise it is pinned to the
        // top padding so the comment fits below.
        int top = (int) (((float) this.viewHeight) / 2.0f - (((float) nameHeight) / 2.0f));
        if (layout.getLineCount() >= 2 || !TextUtils.isEmpty(commStr)) {
            top = getPaddingTop();
        }
        this.params.NameLayout = layout;
        this.params.NameBounds = new Rect(getPaddingLeft(), top, nameWidth, nameHeight);
    }

    private void CalculateParams() {
        CalcQuantityBounds();
        CalcNameBounds();
        CalcCommentBounds();
        // Content height is the name plus the comment plus the vertical padding; onDraw and
        // setFrame depend on this sum.
        this.params.Height = this.params.NameBounds.height() + this.params.CommentBounds.height() + getPaddingTop() + getPaddingBottom();
    }

    protected boolean setFrame(int l, int t, int r, int b) {
        this.viewWidth = r - l;
        this.viewHeight = b - t;
        // The bottom edge is replaced by t plus the computed height, so the row sizes itself to
        // its content whatever bottom was requested.
        return super.setFrame(l, t, r, invalidateAndCalcHeight() + t);
    }

    public void updateHeight() {
        invalidateHeight();
    }

    private void invalidateHeight() {
        // setHeight starts a new layout pass, and the setFrame in that pass recomputes the height
        // from the content.
        setHeight(0);
    }

    private int invalidateAndCalcHeight() {
        // Resets the shared paint, then gives it this view's text size and typeface so every
        // measurement uses the row's font.
        DrawHelper.Cache.resetItemPaint();
        Paint paint = DrawHelper.Cache.getItemPaint();
        paint.setTextSize(getTextSize());
        paint.setTypeface(getTypeface());
        CalculateParams();
        // Never shorter than the default height.
        return Math.max(getDefaultHeight(), this.params.Height);
    }
}
