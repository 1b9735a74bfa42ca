/*
 * FrameLayout that feeds every intercepted touch to an optional GestureDetector. Once a gesture
 * turns into a horizontal swipe, it takes the gesture over from its children. When the finger
 * lifts, it reports the swipe's direction and signed distance to the listener. downX, downY and
 * swiping carry state from the down event through the moves to the up event.
 */
package com.evrivo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Page of a ViewSwitcher: hands its touches to the gesture detector and reports a horizontal swipe
 * to the filling listener.
 */
public class SwitcherLayout extends FrameLayout {

    private GestureDetector gestureDetector;
    private FillingListener fillingListener;
    private float downX;
    private float downY;
    private boolean swiping;
    /**
     * Platform touch slop in pixels; shorter moves never count as a swipe.
     */
    private final int touchSlop;

    public SwitcherLayout(Context context) {
        this(context, null);
    }

    public SwitcherLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    public void setFillingListener(FillingListener fillingListener) {
        this.fillingListener = fillingListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (gestureDetector != null) {
            // The detector sees each event before the swipe check, including events the children
            // go on to receive.
            gestureDetector.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Every new gesture starts as a non-swipe.
                swiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // With a slop of 16, dx 30 and dy 10 start a swipe; dx 30 and dy 20 do not, as 30
                // is not over 40. Without a detector no swipe is ever taken.
                float dx = Math.abs(ev.getX() - downX);
                // A mostly horizontal move past the slop is a swipe; the page takes it over.
                if (gestureDetector != null && dx > touchSlop && dx > 2 * Math.abs(ev.getY() - downY)) {
                    swiping = true;
                }
                break;
        }
        // Returning true takes the rest of the gesture from the children, so later events arrive
        // in onTouchEvent.
        return swiping;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP && swiping) {
            swiping = false;
            float dx = ev.getX() - downX;
            if (fillingListener != null) {
                // dx < 0 means the finger moved left; progress is dx itself, so it is negative for
                // a left swipe, e.g. -120.
                fillingListener.onSwipe(dx < 0, dx);
            }
        }
        // Accepting the down event keeps the following moves and up coming to this view when no
        // child took them.
        return swiping || ev.getAction() == MotionEvent.ACTION_DOWN;
    }
}
