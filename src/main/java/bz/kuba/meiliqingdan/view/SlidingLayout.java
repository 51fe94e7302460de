/*
 * Lays out a center child over the padded area, with optional left and right menu children placed
 * just outside its left and right edges, and reveals a menu by scrolling the whole group sideways:
 * a negative scroll X shows the left menu, a positive one the right. onInterceptTouchEvent decides
 * whether a gesture becomes a drag. onTouchEvent then follows the finger and, on release, picks a
 * target state from the fling velocity or from half the menu width. A Scroller, stepped in
 * computeScroll, settles the offset. dispatchDraw draws the children and a mask whose alpha
 * follows the scroll fraction in one of three sliding modes, and setState reports state changes to
 * an optional listener.
 */
package bz.kuba.meiliqingdan.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import bz.kuba.meiliqingdan.R;

public class SlidingLayout extends ViewGroup {
    /**
     * Length in milliseconds of the settle animations started on release and by closeMenu and
     * openLeft; 300 unless set in XML.
     */
    protected int duration;
    /**
     * One of SLIDING_CONTENT, SLIDING_BEHIND or SLIDING_FADE, read only by dispatchDraw, so it
     * changes drawing but not touch handling.
     */
    protected int slidingMode;
    /**
     * ARGB mask color; its alpha is the strongest the mask gets, and dispatchDraw scales it by how
     * far a menu is open.
     */
    protected int maskColor;

    /**
     * Fraction of this view's measured width counted as used when the menus are measured, so a
     * menu never covers that part; the XML value is read as given, only setRetainRate clamps it.
     */
    protected float retainRate;

    protected boolean leftEnabled;
    protected boolean rightEnabled;

    /**
     * Set on each measure to a menu's measured width plus its horizontal margins, or 0 without
     * that menu; these are the scroll X limits, -leftMenuWidth with the left menu fully open and
     * rightMenuWidth with the right one.
     */
    protected int rightMenuWidth;
    protected int leftMenuWidth;
    /**
     * Touch position at ACTION_DOWN and the scroll X at that moment; onTouchEvent measures finger
     * travel and picks fling targets against them.
     */
    protected float downX;
    protected float downY;
    protected float startScrollX;

    /**
     * Per-gesture decision made in onInterceptTouchEvent: dragging means this layout owns the
     * gesture, ignoreTouch means the children do; both are cleared on DOWN, UP and CANCEL.
     */
    protected boolean dragging;
    protected boolean ignoreTouch;

    /**
     * Last value given to setState, one of the STATE_ constants; starts as STATE_CENTER.
     */
    protected int state;
    protected View centerView;
    protected View leftView;
    protected View rightView;

    /**
     * Gesture thresholds scaled to the screen; edgeSlop is a 16 dp strip along each side where an
     * inward swipe is never handed to scrollable children.
     */
    protected final float touchSlop;
    protected final float edgeSlop;
    protected final float minFlingVelocity;

    /**
     * Runs the settle animations; computeScroll reads its position on each frame.
     */
    protected Scroller scroller;
    protected Paint maskPaint;
    /**
     * Obtained on the first event fed to it and recycled on UP or CANCEL, so it only spans one
     * gesture.
     */
    protected VelocityTracker velocityTracker;
    private SlidingChangeListener slidingChangeListener;

    public SlidingLayout(Context context) {
        this(context, null);
    }

    public SlidingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        touchSlop = viewConfiguration.getScaledTouchSlop();
        minFlingVelocity = viewConfiguration.getScaledMinimumFlingVelocity();
        edgeSlop = 16 * getResources().getDisplayMetrics().density;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingLayout);
        duration = a.getInt(R.styleable.SlidingLayout_duration, 300);
        slidingMode = a.getInt(R.styleable.SlidingLayout_slidingMode, SLIDING_BEHIND);
        maskColor = a.getInt(R.styleable.SlidingLayout_maskColor, 0);
        // Read as a fraction of 1, so a value of 25% gives 0.25; the default is 0.1.
        retainRate = a.getFraction(R.styleable.SlidingLayout_retainRate, 1, 1, 0.1f);
        leftEnabled = a.getBoolean(R.styleable.SlidingLayout_leftEnabled, true);
        rightEnabled = a.getBoolean(R.styleable.SlidingLayout_rightEnabled, true);
        a.recycle();

        // The decelerating interpolator slows each settle as it nears its target.
        scroller = new Scroller(context, new DecelerateInterpolator());
        maskPaint = new Paint();
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams();
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams layoutParams) {
        return new LayoutParams(layoutParams);
    }

    /**
     * Only this class's LayoutParams pass, so the framework converts any other params through
     * generateLayoutParams. Converted or default params keep childType 0, which addView rejects.
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams layoutParams) {
        return layoutParams instanceof LayoutParams;
    }

    /**
     * Sorts each child into its slot by childType before attaching it. A second child for a filled
     * slot, or an unknown type, throws, so there is at most one child per slot. The cast needs
     * params of this class's type, and any other type throws ClassCastException.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        switch (((LayoutParams) params).childType) {
            case LayoutParams.LAYOUT_CENTER:
                if (centerView != null) {
                    throw new IllegalStateException("Duplicate center view");
                }
                centerView = child;
                break;
            case LayoutParams.LAYOUT_LEFT:
                if (leftView != null) {
                    throw new IllegalStateException("Duplicate left view");
                }
                leftView = child;
                break;
            case LayoutParams.LAYOUT_RIGHT:
                if (rightView != null) {
                    throw new IllegalStateException("Duplicate right view");
                }
                rightView = child;
                break;
            default:
                throw new IllegalStateException("Wrong child");
        }
        super.addView(child, index, params);
    }

    /**
     * The layout's own size comes from the center child plus padding only; the menus never widen
     * it, and a center view must exist.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildWithMargins(centerView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        int centerWidth = centerView.getMeasuredWidth();
        int centerHeight = centerView.getMeasuredHeight();

        centerWidth += getPaddingLeft() + getPaddingRight();
        centerHeight += getPaddingTop() + getPaddingBottom();

        centerHeight = Math.max(centerHeight, getSuggestedMinimumHeight());
        centerWidth = Math.max(centerWidth, getSuggestedMinimumWidth());

        int measuredWidth = resolveSizeAndState(centerWidth, widthMeasureSpec, 0);
        int measuredHeight = resolveSizeAndState(centerHeight, heightMeasureSpec, 0);
        setMeasuredDimension(measuredWidth, measuredHeight);
        // Width the menus must leave free. For example, under an exact 1080 px width with
        // retainRate 0.1, 108 px count as used, so a match_parent menu gets 972 px minus padding
        // and its margins.
        int widthSpec = (int) (getMeasuredWidth() * retainRate);
        if (leftView != null) {
            measureChildWithMargins(leftView, widthMeasureSpec, widthSpec, heightMeasureSpec, 0);
            LayoutParams lp = (LayoutParams) leftView.getLayoutParams();
            // Full horizontal space the menu takes, which becomes the scroll limit on that side.
            leftMenuWidth = lp.leftMargin + lp.rightMargin + leftView.getMeasuredWidth();
        } else {
            leftMenuWidth = 0;
        }
        if (rightView != null) {
            measureChildWithMargins(rightView, widthMeasureSpec, widthSpec, heightMeasureSpec, 0);
            LayoutParams lp = (LayoutParams) rightView.getLayoutParams();
            rightMenuWidth = lp.leftMargin + lp.rightMargin + rightView.getMeasuredWidth();
        } else {
            rightMenuWidth = 0;
        }
    }

    /**
     * Places the center child at the padded origin. The left menu ends just left of the left
     * padding and the right menu starts just inside the right padding, each offset by its margins.
     * Scrolling by exactly a menu's width therefore brings that whole menu into view.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;

        if (leftView != null) {
            LayoutParams lp = (LayoutParams) leftView.getLayoutParams();
            int lAbsX = getPaddingLeft() - lp.rightMargin;
            int lAbsY = getPaddingTop() + lp.topMargin;
            leftView.layout(lAbsX - leftView.getMeasuredWidth(), lAbsY, lAbsX, lAbsY + leftView.getMeasuredHeight());
        }

        if (centerView != null) {
            LayoutParams lp = (LayoutParams) centerView.getLayoutParams();
            int lAbsX = getPaddingLeft() + lp.leftMargin;
            int lAbsY = getPaddingTop() + lp.topMargin;
            centerView.layout(lAbsX, lAbsY, lAbsX + centerView.getMeasuredWidth(), lAbsY + centerView.getMeasuredHeight());
        }

        if (rightView != null) {
            LayoutParams lp = (LayoutParams) rightView.getLayoutParams();
            int lAbsX = width + lp.leftMargin - getPaddingRight();
            int lAbsY = getPaddingTop() + lp.topMargin;
            rightView.layout(lAbsX, lAbsY, lAbsX + rightView.getMeasuredWidth(), lAbsY + rightView.getMeasuredHeight());
        }
    }

    /**
     * Draws the children itself instead of calling super, so only the center view is drawn, plus,
     * on the side being revealed, the menu of an enabled side and the mask rectangle.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The mask alpha grows in step with how far the open menu is revealed, in integer math.
        // With mask alpha 200 and a 600 px left menu at scroll -300, alpha = 200 * 300 / 600 =
        // 100.
        if (getScrollX() != 0) {
            int red = Color.red(maskColor);
            int green = Color.green(maskColor);
            int blue = Color.blue(maskColor);
            int alpha = Color.alpha(maskColor);
            if (getScrollX() < 0) {
                alpha = alpha * -getScrollX() / leftMenuWidth;
            }
            if (getScrollX() > 0) {
                alpha = alpha * getScrollX() / rightMenuWidth;
            }

            // Fade mode inverts the ramp, so the mask is strongest as the menu starts to show and
            // gone when it is fully open; in that mode it covers the menu, not the center.
            if (slidingMode == SLIDING_FADE) {
                alpha = Color.alpha(maskColor) - alpha;
                maskPaint.setColor(Color.argb(alpha, red, green, blue));
            } else {
                maskPaint.setColor(Color.argb(alpha, red, green, blue));
            }
        } else {
            // A fully transparent color, so nothing visible is masked at rest.
            maskPaint.setColor(0);
        }

        switch (slidingMode) {
            // The canvas is shifted back by the scroll, so the center view and its mask stay still
            // on screen. The menu, drawn after restoring, uses scrolled coordinates and slides in
            // over them.
            case SLIDING_CONTENT:
                int saveCount = canvas.save();
                canvas.translate(getScrollX(), 0);
                if (centerView != null) {
                    drawChild(canvas, centerView, 0);
                }
                canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), maskPaint);
                canvas.restoreToCount(saveCount);
                if (leftEnabled) {
                    if (getScrollX() < 0 && leftView != null) {
                        drawChild(canvas, leftView, 0);
                    }
                }
                if (rightEnabled) {
                    if (getScrollX() > 0 && rightView != null) {
                        drawChild(canvas, rightView, 0);
                    }
                }
                break;
            // Everything scrolls together. The mask rectangle spans the content area in scrolled
            // coordinates, so it darkens the center view as it slides aside while the menu beside
            // it stays unmasked.
            case SLIDING_BEHIND:
                if (centerView != null) {
                    drawChild(canvas, centerView, 0);
                }
                if (leftEnabled) {
                    if (getScrollX() < 0 && leftView != null) {
                        drawChild(canvas, leftView, 0);
                    }
                }
                if (rightEnabled) {
                    if (getScrollX() > 0 && rightView != null) {
                        drawChild(canvas, rightView, 0);
                    }
                }
                canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), maskPaint);
                break;
            // The shift cancels the scroll plus the menu width: at scroll -300 with a 600 px left
            // menu it is 300, and the menu lands on the same screen spot as when fully open. The
            // menu stays still while the center view, drawn last and on top, slides off it. The
            // mask rectangles are computed to cover the menu's fixed screen area.
            case SLIDING_FADE:
                int sc = canvas.save();
                if (getScrollX() < 0) {
                    canvas.translate(leftMenuWidth + getScrollX(), 0);
                }
                if (getScrollX() > 0) {
                    canvas.translate(getScrollX() - rightMenuWidth, 0);
                }
                if (leftEnabled) {
                    if (getScrollX() < 0 && leftView != null) {
                        drawChild(canvas, leftView, 0);
                        canvas.drawRect(-leftMenuWidth, 0, 0, getMeasuredHeight(), maskPaint);
                    }
                }
                if (rightEnabled) {
                    if (getScrollX() > 0 && rightView != null) {
                        drawChild(canvas, rightView, 0);
                        canvas.drawRect(getMeasuredWidth(), 0, getMeasuredWidth() + rightMenuWidth, getMeasuredHeight(), maskPaint);
                    }
                }
                canvas.restoreToCount(sc);
                if (centerView != null) {
                    drawChild(canvas, centerView, 0);
                }
                break;
        }
    }

    /**
     * Once dragging is set, every later event in the gesture is intercepted; once ignoreTouch is
     * set, none are, until the next DOWN starts over.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();

        if (action != MotionEvent.ACTION_DOWN) {
            if (ignoreTouch) {
                return false;
            } else if (dragging) {
                return true;
            }
        }

        float x = ev.getX();
        float y = ev.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A touch stops any running settle, so the drag starts from the current offset,
                // which startScrollX records.
                scroller.forceFinished(true);
                dragging = false;
                ignoreTouch = false;
                startScrollX = getScrollX();
                downX = x;
                downY = y;
                break;

            case MotionEvent.ACTION_MOVE:
                float dx = x - downX;
                float adx = Math.abs(dx);
                float dy = y - downY;
                float ady = Math.abs(dy);

                // A move that starts within edgeSlop of a side and heads inward counts as an edge
                // swipe and skips the scrollable-child check.
                boolean swiping = (downX > getWidth() - edgeSlop && dx < 0 || downX < edgeSlop && dx > 0);

                // If a child under the finger can scroll in the direction the finger moves, the
                // rest of the gesture goes to the children.
                if (!swiping && dx != 0 && canChildScroll(this, false, (int) x, (int) dx)) {
                    ignoreTouch = true;
                    return false;
                }

                // Reused here to mean a menu is open and the touch began on the part of the
                // shifted center view still on screen.
                swiping = (getScrollX() > 0 && downX < getRight() - getScrollX())
                        || (getScrollX() < 0 && downX > -getScrollX());
                // With a menu open, a move that would open it further is left to the children.
                // Otherwise it is a drag when horizontal travel passes touchSlop and is more than
                // twice the vertical, or when either travel passes touchSlop over the shifted
                // center. A vertical move elsewhere goes to the children, and below touchSlop
                // nothing is decided yet.
                if (state == STATE_RIGHT && dx < -touchSlop) {
                    ignoreTouch = true;
                } else if (state == STATE_LEFT && dx > touchSlop) {
                    ignoreTouch = true;
                } else if (adx > touchSlop && adx * 0.5f > ady) {
                    dragging = true;
                } else if (adx > touchSlop && swiping) {
                    dragging = true;
                } else if (ady > touchSlop && swiping) {
                    dragging = true;
                } else if (ady > touchSlop && !swiping) {
                    ignoreTouch = true;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                dragging = false;
                ignoreTouch = false;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                return false;
        }

        //velocityTracker监测器。监测事件发生的速率
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);

        // The listener hears STATE_DRAGGING as soon as interception starts.
        if (dragging) {
            setState(STATE_DRAGGING);
        }
        return dragging;
    }

    /**
     * Receives the intercepted events and any no child consumed, and consumes them all; DOWN only
     * feeds the velocity tracker.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);

        int action = ev.getAction();
        float x = ev.getX();
        boolean needsInvalidate = false;

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // A move handled here is a drag too, so computeScroll leaves the offset to the
                // finger. This is the new scroll offset, the start offset plus the finger travel in
                // reverse direction, clamped to the menu widths.
                dragging = true;
                float dx = startScrollX + downX - x;
                if (dx < -leftMenuWidth) {
                    dx = -leftMenuWidth;
                }
                if (dx > rightMenuWidth) {
                    dx = rightMenuWidth;
                }
                // A gesture that began with the left menu open stays between left-open and center,
                // and the reverse holds for the right menu; a disabled side is never entered. For
                // example, starting at -600 and moving the finger 800 px left gives 200, which is
                // clamped to 0.
                if (startScrollX < 0 || !rightEnabled) {
                    dx = Math.min(dx, 0);
                }
                if (startScrollX > 0 || !leftEnabled) {
                    dx = Math.max(dx, 0);
                }
                scrollTo((int) dx, 0);
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Velocity in pixels per second, as the fling threshold is.
                velocityTracker.computeCurrentVelocity(1000);
                float vx = velocityTracker.getXVelocity();

                // A fling faster than minFlingVelocity picks the target by direction relative to
                // where the gesture started; from center, a leftward fling opens the right menu if
                // that side is enabled. A slower release snaps to the nearer state, with half a
                // menu width, in integer division, as the boundary.
                int dest = STATE_CENTER;
                if (Math.abs(vx) > minFlingVelocity) {
                    if (startScrollX == 0) {
                        if (vx < 0 && rightEnabled) {
                            dest = STATE_RIGHT;
                        }
                        if (vx > 0 && leftEnabled) {
                            dest = STATE_LEFT;
                        }
                    } else if (startScrollX < 0) {
                        dest = (vx < 0) ? STATE_CENTER : STATE_LEFT;
                    } else if (startScrollX > 0) {
                        dest = vx > 0 ? STATE_CENTER : STATE_RIGHT;
                    }
                } else {
                    if (getScrollX() < 0 && getScrollX() > -leftMenuWidth / 2) {
                        dest = STATE_CENTER;
                    } else if (getScrollX() > 0 && getScrollX() < rightMenuWidth / 2) {
                        dest = STATE_CENTER;
                    } else if (getScrollX() <= -leftMenuWidth / 2) {
                        dest = STATE_LEFT;
                    } else if (getScrollX() >= rightMenuWidth / 2) {
                        dest = STATE_RIGHT;
                    }
                }
                // Each target becomes a Scroller run from the current offset; computeScroll then
                // moves the view and sets the final state when it ends.
                switch (dest) {
                    case STATE_CENTER:
                        scroller.startScroll(getScrollX(), getScrollY(), -getScrollX(), getScrollY(), duration);
                        break;
                    case STATE_LEFT:
                        scroller.startScroll(getScrollX(), getScrollY(), -leftMenuWidth - getScrollX(), getScrollY(), duration);
                        break;
                    case STATE_RIGHT:
                        scroller.startScroll(getScrollX(), getScrollY(), rightMenuWidth - getScrollX(), getScrollY(), duration);
                        break;
                }
                // The redraw makes computeScroll run and start the animation.
                needsInvalidate = true;
                // With dragging cleared, computeScroll applies the scroller and sets the resting
                // state.
                dragging = false;
                ignoreTouch = false;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
        }
        if (needsInvalidate) {
            invalidate();
        }
        return true;
    }

    /**
     * Hands only real offset changes on to View.scrollTo.
     */
    @Override
    public void scrollTo(int x, int y) {
        if (getScrollX() != x || getScrollY() != y) {
            super.scrollTo(x, y);
            if (this.slidingChangeListener != null) {
                int scrollX = getScrollX();
                if (scrollX != 0 && scrollX >= 0) {
                    scrollX = getScrollX();
                }
                scrollX = getScrollX();
            }
        }
    }

    /**
     * Called while drawing. While the scroller runs, each frame sets STATE_SCROLLING, applies its
     * position and asks for another frame.
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            setState(STATE_SCROLLING);
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        } else {
            // After the scroller finishes, an active drag keeps control of the offset. Otherwise
            // the offset stays where the scroller stopped, also when a touch stopped it early.
            if (!ignoreTouch && dragging) {
                return;
            }
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
        }
        if (!scroller.isFinished()) {
            return;
        }
        if (!ignoreTouch && dragging) {
            return;
        }
        // Only exact resting offsets set a resting state; an offset left between 0 and a menu
        // width keeps whatever state was set last.
        int scrollX = getScrollX();
        if (scrollX == 0) {
            setState(STATE_CENTER);
        } else if (scrollX == -leftMenuWidth) {
            setState(STATE_LEFT);
        } else if (scrollX == rightMenuWidth) {
            setState(STATE_RIGHT);
        }
    }

    /**
     * Replaces the center child through ViewGroup.addView, so the duplicate check does not apply.
     * A view without params gets match_parent params, and params of another type throw
     * ClassCastException. Passing null just removes the old child, but onMeasure needs a center
     * view.
     */
    public void setCenterView(View containerView) {
        if (centerView != null) {
            removeView(centerView);
        }
        centerView = containerView;
        if (containerView != null) {
            LayoutParams lp = (LayoutParams) containerView.getLayoutParams();
            if (lp == null) {
                lp = new LayoutParams();
            }
            lp.childType = LayoutParams.LAYOUT_CENTER;
            super.addView(containerView, -1, lp);
        }
    }

    /**
     * Replaces the left menu in the same way; measuring, layout and drawing find it through the
     * leftView field.
     */
    public void setLeftView(View leftView) {
        if (this.leftView != null) {
            removeView(this.leftView);
        }
        this.leftView = leftView;
        if (leftView != null) {
            LayoutParams lp = (LayoutParams) leftView.getLayoutParams();
            if (lp == null) {
                lp = new LayoutParams();
            }
            lp.childType = LayoutParams.LAYOUT_CENTER;
            super.addView(leftView, -1, lp);
        }
    }

    /**
     * Replaces the right menu in the same way, found through the rightView field.
     */
    public void setRightView(View rightView) {
        if (this.rightView != null) {
            removeView(this.rightView);
        }
        this.rightView = rightView;
        if (rightView != null) {
            LayoutParams lp = (LayoutParams) rightView.getLayoutParams();
            if (lp == null) {
                lp = new LayoutParams();
            }
            lp.childType = LayoutParams.LAYOUT_CENTER;
            super.addView(rightView, -1, lp);
        }
    }

    public View getCenterView() {
        return centerView;
    }

    public View getLeftView() {
        return leftView;
    }

    public View getRightView() {
        return rightView;
    }

    /**
     * The listener is called before the field changes, so getState inside the callback still
     * returns the old state; setting the same state again reports nothing.
     */
    private void setState(int newState) {
        if (this.state != newState) {
            if (this.slidingChangeListener != null) {
                this.slidingChangeListener.onStateChanged(newState);
            }
            state = newState;
        }
    }

    public int getState() {
        return this.state;    //返回的状态值是SlidingLayout中定义的状态值
    }

     /*
      *
	  * 动作配置区域
	  */

    public int getDuration() {
        return duration;
    }

    /**
     * Applies to the next animation started.
     */
    public void setmDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Read on the next draw; this method does not request one.
     */
    public void setSlidingMode(int mode) {
        slidingMode = mode;
    }

    public int getSlidingMode() {
        return this.slidingMode;
    }

    /**
     * Clamps to 0.1..0.9, so 0.95 becomes 0.9, and requests a new layout only on a real change,
     * since the menu widths come from measuring.
     */
    public void setRetainRate(float rate) {
        rate = Math.max(Math.min(rate, 0.9f), 0.1f);
        if (retainRate != rate) {
            retainRate = rate;
            requestLayout();
        }
    }

    public float getRetainRate() {
        return retainRate;
    }

    public void setMaskColor(int color) {
        maskColor = color;
    }

    public int getMaskColor() {
        return maskColor;
    }

    /**
     * Disabling the left side while it is open starts a scroll back to center that uses the
     * Scroller's default duration rather than duration.
     */
    public void setLeftEnabled(boolean isLeftEnable) {
        leftEnabled = isLeftEnable;
        if (getScrollX() < 0 && !isLeftEnable) {
            scroller.startScroll(getScrollX(), getScrollY(), -getScrollX(), getScrollY());
        }
    }

    public void setRightEnabled(boolean isRightEnable) {
        rightEnabled = isRightEnable;
        if (getScrollX() > 0 && !isRightEnable) {
            scroller.startScroll(getScrollX(), getScrollY(), -getScrollX(), getScrollY());
        }
    }

    /**
     * Based on state, so these are true only after a settle ends at the menu's full width, not
     * while dragging or scrolling.
     */
    public final boolean isLeftOpen() {
        return state == STATE_LEFT;
    }

    public final boolean isRightOpen() {
        return state == STATE_RIGHT;
    }

    /**
     * With animate false the scroll has zero length and lands on 0 at the next computeScroll.
     */
    public final void closeMenu(boolean animate) {
        scroller.forceFinished(true);

        if (getScrollX() != 0) {
            scroller.startScroll(getScrollX(), getScrollY(), -getScrollX(), getScrollY(), animate ? duration : 0);
            invalidate();
        }
    }

    /**
     * Does nothing when the left side is disabled; otherwise it settles from the current offset to
     * fully open.
     */
    public final void openLeft() {
        scroller.forceFinished(true);

        if (leftEnabled) {
            scroller.startScroll(getScrollX(), getScrollY(), -leftMenuWidth - getScrollX(), getScrollY(), duration);
            invalidate();
        }
    }

    public void setOnSlidingChangeListener(SlidingChangeListener slidingChangeListener) {
        this.slidingChangeListener = slidingChangeListener;
    }

    public interface SlidingChangeListener {
        void onStateChanged(int state);
    }

    /**
     * Walks down the views under point x, topmost child first, turning x into each child's
     * coordinates by adding the parent's scroll and subtracting the child's left. Returns true if
     * any view on that path, other than the starting one, can scroll against the finger; for dx >
     * 0 it asks whether the content can move toward its start. Only x is tested, so y plays no
     * part.
     */
    private boolean canChildScroll(View view, boolean checkSelf, int x, int dx) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int scrollX = view.getScrollX();
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);

                if (x + scrollX >= child.getLeft() && x + scrollX < child.getRight()
                        && canChildScroll(child, true, x + scrollX - child.getLeft(), dx)) {
                    return true;
                }
            }
        }
        return checkSelf && view.canScrollHorizontally(-dx);
    }

    /**
     * Margin params plus childType, read from layout_position in XML, which addView uses to sort
     * children into the center, left and right slots.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public static final int LAYOUT_CENTER = 1;
        public static final int LAYOUT_LEFT = 2;
        public static final int LAYOUT_RIGHT = 3;

        /**
         * 0 matches no slot, so addView rejects the child until this is set.
         */
        public int childType = 0;

        public LayoutParams() {
            super(MATCH_PARENT, MATCH_PARENT);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingLayout_Layout);
            childType = a.getInt(R.styleable.SlidingLayout_Layout_layout_position, 0);
            a.recycle();
        }

        /**
         * Copies only width and height, so margins start at 0 and childType at 0.
         */
        public LayoutParams(ViewGroup.LayoutParams layoutParams) {
            super(layoutParams);
        }
    }

    /**
     * Drawing modes for dispatchDraw; SLIDING_BEHIND is the default.
     */
    public static final int SLIDING_CONTENT = -1;
    public static final int SLIDING_BEHIND = 0;
    public static final int SLIDING_FADE = 1;

    /**
     * Values returned by getState and passed to the listener: the first three are resting
     * positions, the last two are states in motion.
     */
    public static final int STATE_RIGHT = 2;
    public static final int STATE_LEFT = 1;
    public static final int STATE_CENTER = 0;
    public static final int STATE_DRAGGING = 3;
    public static final int STATE_SCROLLING = 4;
}
