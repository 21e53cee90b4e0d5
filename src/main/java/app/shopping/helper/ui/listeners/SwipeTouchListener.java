package app.shopping.helper.ui.listeners;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.shopping.util.CalendarViewUtils;

/**
 * Turns a finger moved across a view into one callback per gesture. A quick horizontal move is a
 * fling (onFlingLeft/onFlingRight, which do what the swipe of that direction does unless
 * overridden); any other move longer than SWIPE_DISTANCE_DP is a swipe (onSwipeLeft, onSwipeRight,
 * onSwipeUp, onSwipeDown), decided by its longer axis. The events still reach the view, so its
 * taps, item clicks and long presses work as before; a tap on a view that takes no clicks itself
 * goes to the click listener given here.
 */
public class SwipeTouchListener implements View.OnTouchListener {

    private static final int SWIPE_DISTANCE_DP = 50;

    private final GestureDetector gestureDetector;
    private final View.OnClickListener clickListener;
    private final int minDistance;
    private View touchedView;
    private float downX;
    private float downY;
    private boolean flung;

    public SwipeTouchListener(Context context, View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        this.minDistance = CalendarViewUtils.dpToPx(context, SWIPE_DISTANCE_DP);
        this.gestureDetector = new GestureDetector(context, new GestureListener());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        touchedView = v;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getRawX();
            downY = event.getRawY();
            flung = false;
        }
        gestureDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP && !flung) {
            onMove(event.getRawX() - downX, event.getRawY() - downY);
        }
        return false;
    }

    private void onMove(float dx, float dy) {
        if (Math.abs(dx) > Math.abs(dy)) {
            if (Math.abs(dx) > minDistance) {
                if (dx > 0)
                    onSwipeRight();
                else
                    onSwipeLeft();
            }
        } else if (Math.abs(dy) > minDistance) {
            if (dy > 0)
                onSwipeDown();
            else
                onSwipeUp();
        }
    }

    public void onSwipeRight() {
    }

    public void onSwipeLeft() {
    }

    public void onSwipeUp() {
    }

    public void onSwipeDown() {
    }

    public void onFlingRight() {
        onSwipeRight();
    }

    public void onFlingLeft() {
        onSwipeLeft();
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (!touchedView.isClickable()) {
                clickListener.onClick(touchedView);
            }
            return false;
        }

        /**
         * Measured from the ACTION_DOWN this listener saw, in screen coordinates like onMove.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            float dx = e2.getRawX() - downX;
            float dy = e2.getRawY() - downY;
            if (Math.abs(dx) > Math.abs(dy) && Math.abs(dx) > minDistance
                    && Math.abs(velocityX) > Math.abs(velocityY)) {
                flung = true;
                if (dx > 0)
                    onFlingRight();
                else
                    onFlingLeft();
            }
            return flung;
        }
    }
}
