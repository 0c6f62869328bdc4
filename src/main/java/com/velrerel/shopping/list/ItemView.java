/*
 * Base view for one list row: an EditText made non-focusable at creation that turns horizontal
 * drags into a swipe right to complete or a swipe left to delete. Each touch goes first to a
 * GestureDetector, which ItemViewGestureListener routes back to onTouchClick, onDoubleTap and
 * onTouchLongClick. If the detector doesn't consume the event and the row isn't editing,
 * onTouchEvent tracks the drag and updates position, movingPersent and actionState; position
 * places the action icons. onMeasure sets the swipe limits from the measured width. Completed
 * swipes and taps go to the IItemViewListener. An off-screen bitmap and canvas sized to the frame
 * are rebuilt in setFrame and freed on detach.
 */
package com.velrerel.shopping.list;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.EnumSet;

public abstract class ItemView extends AppCompatEditText implements ITouchableItem, IEditableItem {
    // Horizontal draw offset of the item while it is being swiped.
    protected PointF position;
    /**
     * Off-screen bitmap with its canvas and bounds, rebuilt to the view size on every setFrame and
     * released by dispose.
     */
    protected RectF dragRect;
    protected Canvas dragCanvas;
    protected Bitmap dragBitmap;
    /**
     * Raw screen coordinates of the last ACTION_DOWN; swipe distance is measured from here.
     */
    protected PointF startDragPos;

    /**
     * Pixel gap between a swiped row's edge and the action icon drawn beside it.
     */
    private static final float ACTION_IMAGE_OFFSET = 10;
    /**
     * Largest fraction of the measured width a row may travel; maxMoving_X derived from it is also
     * the divisor for movingPersent.
     */
    private static final float MAX_MOVING_PERSENT = 0.3f;
    /**
     * Fraction of the measured width beyond which releasing the row triggers complete or delete.
     */
    private static final float ALLOW_MOVING_ACTION_WIDTH = 0.2f;
    /**
     * Horizontal travel, in raw pixels, below which a move is ignored, so a tap doesn't shift the
     * row.
     */
    private static final float MIN_START_MOVE_X = 6;

    protected ActionState actionState;
    protected EnumSet<PositionState> positionState;

    /**
     * Signed swipe distance divided by maxMoving_X. It stays within -1 to 1 because longer moves
     * are rejected.
     */
    protected float movingPersent;
    private float allowMovingAction_X;
    private float maxMoving_X;
    private IItemViewListener mItemViewListener;
    /**
     * Position of the previous touch event, used to judge whether the latest step is more
     * horizontal than vertical.
     */
    private PointF oldMovePos = new PointF();
    private Skin skin;
    private GestureDetector gestureScanner;
    protected ListItemBase item;
    private int defaultItemHeight;

    /**
     * Background color currently in use: the pressed color during a touch, the initial color
     * otherwise.
     */
    private int actualBgColor = Color.WHITE;
    /**
     * Static, so every ItemView shares one rounded-rectangle drawable.
     */
    private static GradientDrawable mBgDrawable;

    protected Skin getSkin()
    {
        return skin;
    }

    public void setItemViewListener(IItemViewListener itemClickListener)
    {
        this.mItemViewListener = itemClickListener;
    }

    public int getDefaultHeight() { return defaultItemHeight; }

    public ListItemBase getItem() {
        return item;
    }

    /**
     * Also links the item back to this view, so item must not be null.
     */
    public void setItem(ListItemBase item) { this.item = item; item.setView(this); }

    public void setPositionState(EnumSet<PositionState> positionState) { this.positionState = positionState; }

    /**
     * Restores the subclass's resting color, for example after a touch ends.
     */
    public void setInicialBackground() {
        actualBgColor = getInicialBackgroundColor();
        setBackgroundColor(actualBgColor);
        invalidate();
    }

    protected abstract int getInicialBackgroundColor();

    public void setActionState(ActionState actionState) {
        this.actionState = actionState;
    }

    public ItemView(Context context) {
        super(context);
        Init();
    }

    public ItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Init();
    }

    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Init();
    }

    /**
     * Shared by all three constructors. The view starts non-focusable so that touching the row
     * does not put it into text editing.
     */
    private void Init() {
        skin = Utils.getSkin(getContext());

        setFocusable(false);
        setFocusableInTouchMode(false);
        setSelectAllOnFocus(false);

        actionState = ActionState.None;
        position = new PointF();
        position.set(0, 0);

        startDragPos = new PointF();
        startDragPos.set(0, 0);

        gestureScanner = new GestureDetector(getContext(), new ItemViewGestureListener(this));

        setTextColor(Utils.getSkin(getContext()).getItemTextColor());

        Resources res = getResources();
        // Row height taken from resources and exposed through getDefaultHeight.
        defaultItemHeight = (int)res.getDimension(R.dimen.item_height);
    }

    public static float CORNER_RADIUS = 14f;
    public static float STROKE_WIDTH = 2;
    public static int FILL_ALPHA = 255;

    /**
     * Draws a dot of radius 8 centered vertically on the left padding edge.
     */
    protected void drawUpdatedBadge(Canvas cv, Paint paint) {
        float xRadius = 8;
        paint.setColor(getSkin().getUpdatedBadgeColor());
        cv.drawCircle(getPaddingLeft(), getHeight() * 0.5f, xRadius, paint );
    }

    protected GradientDrawable getBgDrawable() {
        if (mBgDrawable == null) {
            mBgDrawable  = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, null);
            mBgDrawable.setShape(GradientDrawable.RECTANGLE);
            // The eight values give the x and y radius for each of the four corners.
            mBgDrawable.setCornerRadii(new float[] { CORNER_RADIUS, CORNER_RADIUS, CORNER_RADIUS, CORNER_RADIUS, CORNER_RADIUS, CORNER_RADIUS, CORNER_RADIUS, CORNER_RADIUS });
        }

        return mBgDrawable;
    }

    /**
     * Stops the parent list from taking the rest of the gesture as a scroll. The cast requires the
     * parent to be a ListView.
     */
    protected void AttemptClaimDrag() {
        ViewParent xParent =  getParent();
        ListView xList = (ListView)xParent;
        if (xList != null)
            xList.requestDisallowInterceptTouchEvent(true);
    }

    protected int getActualBackgroundColor() {
        return actualBgColor;
    }

    protected void drawDeleteIcon(Canvas cv, Paint paint) {
        Bitmap xBmp = skin.getRemoveIcon(getContext());
        // Draws the icon just past the shifted right edge, vertically centered. With width 1000, a
        // swipe of -200 and a 40 px icon in a 100 px row, it lands at x 810, y 30.
        cv.drawBitmap(xBmp, position.x + getWidth() + ACTION_IMAGE_OFFSET, getHeight() / 2.0f - xBmp.getHeight() / 2.0f,  paint);
    }

    protected void drawCheckIcon(Canvas cv, Paint paint) {
        Bitmap xBmp = skin.getCheckIcon(getContext());
        // Mirror of the delete icon, drawn just left of the shifted left edge: a right swipe of
        // 200 with a 40 px icon puts it at x 150.
        cv.drawBitmap(xBmp, position.x - xBmp.getWidth() - ACTION_IMAGE_OFFSET, getHeight() / 2.0f - xBmp.getHeight() / 2.0f,  paint);
    }

    /**
     * Screen position raised by half the view height: a view at y 500 that is 80 tall yields y
     * 460.
     */
    public static PointF CalcScreenPositionToAnimation(View view) {
        PointF xPos = CalcScreenPosition(view);
        xPos.y -= view.getHeight() / 2.0f;
        return xPos;
    }

    public static PointF CalcScreenPosition(View view) {
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        return new PointF(loc[0], loc[1]);
    }

    public static RectF CalcScreenRect(View view) {
        PointF xPoint = CalcScreenPosition(view);
        return new RectF(xPoint.x, xPoint.y, xPoint.x + view.getWidth(), xPoint.y + view.getHeight());
    }

    /**
     * Gesture callbacks act only while the row is idle, so taps during a swipe or an edit are
     * ignored.
     */
    public void onTouchLongClick() {
        if (actionState == ActionState.None) {
            OnTouchLongClick();
        }
    }

    protected abstract void OnTouchLongClick();

    public boolean onTouchClick() {
        // Short-circuits: the listener is not called unless the row is idle.
        return actionState == ActionState.None && onTouchClickCore();
    }

    public boolean onDoubleTap() {
        return actionState == ActionState.None && OnDoubleTap();
    }

    protected abstract boolean OnDoubleTap();

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Setting max for Swipe Actions
        maxMoving_X = getMeasuredWidth() * MAX_MOVING_PERSENT;
        // With a measured width of 1000, a row travels at most 300 px and becomes ready to act
        // beyond 200 px.
        allowMovingAction_X = getMeasuredWidth() * ALLOW_MOVING_ACTION_WIDTH;
    }

    @Override
    protected boolean setFrame(int leftPosition, int topPosition, int rightPosition, int bottomPosition) {
        int width = rightPosition - leftPosition;
        int height = bottomPosition - topPosition;

        // Rebuilding before super.setFrame keeps the drag bitmap matched to each new size.
        createViewCanvas(width, height);

        return super.setFrame(leftPosition, topPosition, rightPosition, bottomPosition);
    }

    public void createViewCanvas(int width, int height) {
        // Recycles any previous bitmap first, so repeated layouts don't pile up bitmap memory.
        dispose();

        dragBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        dragCanvas = new Canvas(dragBitmap);
        dragRect = new RectF(0, 0, width, height);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        dispose();
    }

    protected void dispose() {
        dragCanvas = null;

        if (dragBitmap != null) {
            dragBitmap.recycle();
            dragBitmap = null;
        }
    }

    public void reset() {
        position.set(0, 0);
        actionState = ActionState.None;
        movingPersent = 0;
        setInicialBackground();
    }

    /**
     * Slides the row from its current swipe offset back to zero over 200 ms. position is zeroed at
     * once, so redraws use the resting state while the animation supplies the motion. When the
     * animation ends, reset clears the action state and the background.
     */
    public void animatedReset() {
        Animation xAnim =  new TranslateAnimation(Animation.ABSOLUTE, position.x,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0);

        position.set(0, 0);
        invalidate();

        xAnim.setDuration(200);

        class Listener implements Animation.AnimationListener {


            @Override
            public void onAnimationEnd(Animation animation) {
                reset();
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }

            @Override
            public void onAnimationStart(Animation animation) { }

        }

        xAnim.setAnimationListener(new Listener());
        startAnimation(xAnim);
    }


    /**
     * Down, up, cancel and outside events return true; a move returns false after its state
     * changes have been applied.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The GestureDetector sees every event first, and a tap or double tap it reports as
        // handled ends processing here. Its onDown returns false, so ACTION_DOWN still reaches the
        // drag code below.
        if (gestureScanner.onTouchEvent(event)) {
            return true;
        }

        // While editing, the EditText's own touch handling applies instead of swiping.
        if (actionState == ActionState.Edit || actionState == ActionState.EditNew)
            return super.onTouchEvent(event);

        int action = event.getAction();
        PointF newPos = new PointF(event.getRawX(), event.getRawY());

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                startDragPos.set(newPos);
                oldMovePos.set(startDragPos);
                requestFocusFromTouch();

                // Shows the pressed color until the gesture ends.
                actualBgColor = getTouchBgColor();
                invalidate();
                return true;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                // A cancelled or outside gesture slides the row back, and the background is reset
                // after the switch.
                animatedReset();
                break;

            case MotionEvent.ACTION_MOVE:
                // Distance is measured from the down point, not from the previous move, so the row
                // follows the finger.
                float xDX = newPos.x - startDragPos.x;
                // A rejected move still updates oldMovePos, so the direction test always compares
                // consecutive events.
                if (!allowMoving(newPos, xDX)) {
                    oldMovePos.set(newPos);
                    return false;
                }

                movingPersent = xDX / maxMoving_X;
                oldMovePos.set(newPos);

                AttemptClaimDrag();

                actionState = ActionState.Moving;
                // With width 1000: dx 150 stays Moving, dx 250 gives ReadyToComplete and dx -250
                // gives ReadyToDelete.
                if (Math.abs(xDX) > allowMovingAction_X)
                    actionState =  xDX > 0 ? ActionState.ReadyToComplete : ActionState.ReadyToDelete;
                position = new PointF(xDX, 0);
                invalidate();

                return false;

            case MotionEvent.ACTION_UP:
                // Releasing in a ready state hands the row to the listener without resetting its
                // offset; any other release slides it back.
                if (actionState == ActionState.ReadyToComplete)
                    onSwipeRight();
                else if (actionState == ActionState.ReadyToDelete)
                    onSwipeLeft();
                else {
                    actionState = ActionState.None;
                    animatedReset();
                }
                setInicialBackground();
                return true;
        }

        setInicialBackground();
        return true;
    }

    /**
     * The pressed color comes from Utils.LerpColor applied to the resting color, black and 0.5.
     */
    protected int getTouchBgColor() {
        return Utils.LerpColor(getInicialBackgroundColor(), Color.BLACK, 0.5f);
    }

    /**
     * Subclasses override these to forbid a swipe direction; dx is negative for left and positive
     * for right.
     */
    protected boolean allowSwipeLeft(float dx) { return true; }
    protected boolean allowSwipeRight(float dx) { return true; }

    protected void onSwipeLeft() {
        if (mItemViewListener != null)
            mItemViewListener.onSwipeLeftComplete(this);
    }

    protected void onSwipeRight() {
        if (mItemViewListener != null)
            mItemViewListener.onSwipeRightComplete(this);
    }

    protected void onStartEdit() {
        if (mItemViewListener != null)
            mItemViewListener.onStartEdit(this);
    }

    protected void onStopEdit() {
        if (mItemViewListener != null)
            mItemViewListener.onStopEdit(this);
    }

    /**
     * Without a listener, a tap is reported as not handled.
     */
    protected boolean onTouchClickCore() {
        if (mItemViewListener != null)
            return mItemViewListener.onTouchClick(this);

        return false;
    }

    /**
     * The tests run per move event, in this order: the latest step must be more horizontal than
     * vertical, total travel must lie between MIN_START_MOVE_X and maxMoving_X, and the subclass
     * must allow the direction. With maxMoving_X at 300, dx 4 and dx 320 are rejected, while dx
     * -120 is passed to allowSwipeLeft.
     */
    private boolean allowMoving(PointF newPos, float xDX) {
        if (Math.abs(oldMovePos.x - newPos.x) < Math.abs(oldMovePos.y - newPos.y))
            return  false;

        if (Math.abs(xDX) < MIN_START_MOVE_X)
            return false;

        if (Math.abs(xDX) > maxMoving_X)
            return false;

        if (xDX < 0)
            return allowSwipeLeft(xDX);
        else if (xDX > 0)
            return allowSwipeRight(xDX);

        return true;
    }

    public void updateHeight() {
    }
}
