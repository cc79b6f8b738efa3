/*
 * Lets the user drag the frame inside its parent by setting its X and Y, clamped to the parent's
 * bounds. A start position can be given before layout; it waits in initX/initY until both sizes
 * are known. Touches are tracked in both the intercept and the touch handler, so moves within the
 * slop leave the child its events and a longer move takes them over.
 */
package com.yc.basis.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A holder the user can drag around inside its parent; a tap still reaches its child.
 */
public class MoveView extends FrameLayout {

    private final int touchSlop;
    /**
     * An initX of -1 means no start position is waiting.
     */
    private int initX = -1, initY;
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    public MoveView(Context context) {
        this(context, null);
    }

    public MoveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Places the view at (x, y), kept inside the parent: x = screen width puts it at the right edge. */
    public void initLocation(int x, int y) {
        initX = Math.max(0, x);
        initY = y;
        place();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        place();
    }

    private void place() {
        // Waits until the view is measured and attached, because the clamp needs the parent's size
        // and this view's size.
        if (initX < 0 || getWidth() == 0 || getParent() == null) return;
        moveTo(initX, initY);
        // Cleared so that later layouts don't move the view back to its start.
        initX = -1;
    }

    private void moveTo(float x, float y) {
        View parent = (View) getParent();
        // When the view is wider than its parent, the min gives a negative bound and the max pins
        // X at 0.
        setX(Math.max(0, Math.min(x, parent.getWidth() - getWidth())));
        setY(Math.max(0, Math.min(y, parent.getHeight() - getHeight())));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        return true;
    }

    private boolean track(MotionEvent ev) {
        // Raw screen coordinates are used because the view itself moves while dragging, and
        // coordinates relative to the view would shift with it.
        float x = ev.getRawX(), y = ev.getRawY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // For example, with a slop of 24 px, a finger 20 px right and 20 px down is 28.3
                // px away, which starts the drag.
                if (!dragging && Math.hypot(x - downX, y - downY) > touchSlop) dragging = true;
                if (dragging) moveTo(getX() + x - lastX, getY() + y - lastY);
                lastX = x;
                lastY = y;
                break;
        }
        return dragging;
    }
}
