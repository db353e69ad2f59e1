package com.tallavex.laxman.eonsquareappplus1;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class MovableFloatingActionButton extends FloatingActionButton implements View.OnTouchListener {

    private static String TAG = "MovableFloatingActionButton->";
    private float dX;
    private float dY;
    private MovableFloatingActionButtonInterface actionButtonCallback;
    private int count = 0;
    boolean click = false;
    private CoordinatorLayout.LayoutParams coordinatorLayout;
    public MovableFloatingActionButton(Context context) {
        super(context);
        init();
    }

    public MovableFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MovableFloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setActionButtonCallback(MovableFloatingActionButtonInterface actionButtonCallback) {
        this.actionButtonCallback = actionButtonCallback;
    }

    private void init() {
        setOnTouchListener(this);
    }
    private float downRawX;
    private float downRawY;
    private static final float CLICK_DRAG_TOLERANCE = 10; // Movement below this many pixels counts as a click, not a drag
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();
        switch(action) {
            case MotionEvent.ACTION_DOWN:
                // reset...
                click = true;
                count = 0;
                // remember where the touch started
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                dX = view.getX() - downRawX;
                dY = view.getY() - downRawY;
                return true; // Consumed
            case MotionEvent.ACTION_MOVE:
                click = false;
                count++;
                int viewWidth = view.getWidth();
                int viewHeight = view.getHeight();

                View viewParent = (View) view.getParent();
                int parentWidth = viewParent.getWidth();
                int parentHeight = viewParent.getHeight();

                float newX = event.getRawX() + dX;
                newX = Math.max(0, newX); // Don't allow the FAB past the left hand side of the parent
                newX = Math.min(parentWidth - viewWidth, newX); // Don't allow the FAB past the right hand side of the parent

                float newY = event.getRawY() + dY;
                newY = Math.max(0, newY); // Don't allow the FAB past the top of the parent
                newY = Math.min(parentHeight - viewHeight, newY); // Don't allow the FAB past the bottom of the parent

                view.animate()
                        .x(newX)
                        .y(newY)
                        .setDuration(0)
                        .start();
                return true; // Consumed
            case MotionEvent.ACTION_UP:

                float upRawX = event.getRawX();
                float upRawY = event.getRawY();

                float upDX = upRawX - downRawX;
                float upDY = upRawY - downRawY;

                if (Math.abs(upDX) < CLICK_DRAG_TOLERANCE && Math.abs(upDY) < CLICK_DRAG_TOLERANCE && performClick()) { // A handled click
                    return true;
                }
                else { // A drag, or a click nobody handled

                    View parent = (View) view.getParent();

                    float xPos = view.getX();
                    float yPos = view.getY();

                    // The view's x and y are relative to the parent, so the edges are 0 and the
                    // parent's width and height.
                    float yDistanceToEdge = Math.min(view.getY(), parent.getHeight() - view.getY());
                    float xDistanceToEdge = Math.min(view.getX(), parent.getWidth() - view.getX());

                    if(xDistanceToEdge > yDistanceToEdge){// Closest to top or bottom
                        if(view.getY() > parent.getHeight() / 2){ // Snap to bottom
                            yPos = parent.getHeight() - view.getHeight() - 15;
                        } else {
                            yPos = 15;
                        }
                        if(view.getX() < 15){ // Handle when in left corner

                            xPos = 15;
                        }
                        if(parent.getWidth() - view.getX() - view.getWidth() < 15) { // Handle when in right corner

                            xPos = parent.getWidth() - view.getWidth() - 15;
                        }

                    }else {
                        if(view.getX() > parent.getWidth() / 2){ // Go right
                            xPos = Math.max(0, parent.getWidth() - view.getWidth()) - 15;
                        } else {
                            xPos = 15;
                        }
                        if(view.getY() < 15){
                            yPos = 15;
                        }
                        if(parent.getHeight() - view.getY() - view.getHeight() < 15){
                            yPos = parent.getHeight() - view.getHeight() - 15;
                        }
                    }

                    view.animate()
                            .x(xPos)
                            .y(yPos)
                            .setDuration(400)
                            .start();
                    if(click) {
                        showDialog();
                    } else {
                        // Few moves count as a tap only when the finger stayed within the
                        // tolerance.
                        if(count< 10 && Math.abs(upDX) < CLICK_DRAG_TOLERANCE && Math.abs(upDY) < CLICK_DRAG_TOLERANCE) {
                            count = 0;

                            showDialog();
                        }
                    }
                    return false; // Not consumed
                }
            default:
                return super.onTouchEvent(event);
        }
    }

    private void showDialog(){
        if(actionButtonCallback != null){
            actionButtonCallback.onShowDialog();
        } else {

            Log.d(TAG, "Action button callback not applied.");
        }
    }

    public CoordinatorLayout.LayoutParams getCoordinatorLayout() {
        return coordinatorLayout;
    }

    public void setCoordinatorLayout(CoordinatorLayout.LayoutParams coordinatorLayout) {
        this.coordinatorLayout = coordinatorLayout;
    }
}
