/*
 * Draws a knob from a bitmap scaled to the given size and centred in this layout. It turns drags
 * into a 0 to 100 percent value and near-still taps into a pressed toggle, reporting both through
 * RotorListener. Touch angles come from angleOf with 0 at the top, increasing clockwise, in the
 * range -180 to 180. A 60 degree sector at the bottom is dead. setRotorPercentage maps a percent
 * back to an angle and rotates the knob image with the same scale.
 */
package com.pelnotra.ui.bitsie;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class RotorView extends RelativeLayout implements GestureDetector.OnGestureListener {

    private Bitmap knobBitmap, pressedBitmap;
    private boolean knobPressed = false;
    private RotorListener listener;
    private ImageView knobView;
    private GestureDetector gestureDetector;
    /**
     * onDown sets downAngle, and onSingleTapUp compares it with upAngle to decide whether a tap
     * toggles the pressed state.
     */
    private float downAngle, upAngle;

    public RotorView(Context context, int dimension, int res, int pressedRes, int startingWidth, int startingHeight) {
        super(context);

        ImageView ring = new ImageView(context);
        RelativeLayout.LayoutParams knobParams = new RelativeLayout.LayoutParams(startingWidth, startingHeight);

        Bitmap bitmapOrg = BitmapFactory.decodeResource(context.getResources(), res);
        Bitmap bitmapPressed = BitmapFactory.decodeResource(context.getResources(), pressedRes);

        // Both images are scaled by factors computed from the normal image's size. The pressed
        // image therefore fills the same area only if both sources have the same dimensions.
        float scaleWidth = ((float) startingWidth) / bitmapOrg.getWidth();
        float scaleHeight = ((float) startingHeight) / bitmapOrg.getHeight();

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        knobBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, bitmapOrg.getWidth(), bitmapOrg.getHeight(), matrix, true);
        pressedBitmap = Bitmap.createBitmap(bitmapPressed, 0, 0, bitmapPressed.getWidth(), bitmapPressed.getHeight(), matrix, true);

        knobView = new ImageView(context);
        knobView.setImageBitmap(knobBitmap);

        LayoutParams knobParamsRing = new LayoutParams(startingWidth, startingHeight);
        knobParamsRing.addRule(CENTER_IN_PARENT);
        addView(knobView, knobParamsRing);
        // knobPressed starts as false, so the view first shows the normal bitmap.
        setKnobPressed(knobPressed);

        gestureDetector = new GestureDetector(getContext(), this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Child views receive the event first, but the result comes from the detector. Because
        // onDown returns true, the later events of the gesture keep arriving.
        super.dispatchTouchEvent(ev);
        return gestureDetector.onTouchEvent(ev);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Records where the touch started so onSingleTapUp can check whether the finger moved.
        downAngle = angleOf(1 - (e.getX() / getWidth()), 1 - (e.getY() / getHeight()));
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Example: a touch at the midpoint of the right edge gives 90, and one at the top centre
        // gives 0.
        float rotorEventAngle = angleOf(1 - (e2.getX() / getWidth()), 1 - (e2.getY() / getHeight()));
        if (!Float.isNaN(rotorEventAngle)) {

            //Map negative angles to positive angles to make it easier to identify range
            // Ex: -20  would become map to 340
            float mappedAngle = rotorEventAngle;
            if (rotorEventAngle < 0) {
                mappedAngle = 360 + rotorEventAngle;
            }

            //Checking if event angle is in blocked range
            if ((mappedAngle <= 210.0f) && (mappedAngle >= 150.0f)) {
                return false;
            }

            //Converting -150..150 to 0-100
            int percentVal = (int) ((rotorEventAngle + 150) / 3);

            if (listener != null)
                listener.onPercentChanged(percentVal);
            return true;
        }
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        upAngle = angleOf(1 - (e.getX() / getWidth()), 1 - (e.getY() / getHeight()));
        if (!Float.isNaN(downAngle) && !Float.isNaN(upAngle)) {
            // Toggles only if the lift angle is within 10 degrees of the press angle. The listener
            // then gets the new state.
            if (Math.abs(upAngle - downAngle) < 10) {
                setKnobPressed(!knobPressed);
                if (listener != null)
                    listener.onPressedChanged(knobPressed);
            }
        }

        return true;
    }

    public void setRotorPercentage(int percent) {

        //mapping 0-100 to 150-0-210
        int convertedVal = (percent * 3) - 150;
        if (convertedVal < 0) {
            convertedVal += 360;
        }
        setRotorPosAngle(convertedVal);
    }

    public void setRotorPosAngle(float degree) {
        // Angles strictly between 150 and 210 are ignored. Values above 180 are shifted to
        // negative, so 210 becomes -150 and the knob turns anticlockwise.
        if (degree >= 210 || degree <= 150) {
            if (degree > 180) {
                degree = degree - 360;
            }

            Matrix matrix = new Matrix();
            knobView.setScaleType(ImageView.ScaleType.MATRIX);
            // The knob rotates about the scaled bitmap's centre.
            matrix.postRotate(degree, knobBitmap.getWidth() / 2f, knobBitmap.getHeight() / 2f);
            knobView.setImageMatrix(matrix);
        }
    }

    public void setRotorListener(RotorListener listener) {
        this.listener = listener;
    }

    public void setKnobPressed(boolean pressed) {
        knobPressed = pressed;

        knobView.setImageBitmap(pressed ? pressedBitmap : knobBitmap);
    }

    private float angleOf(float x, float y) {
        // The callers pass mirrored fractions (1 minus position over size), so the centre is at
        // 0.5, 0.5. Worked values: top centre 0, right 90, left -90, bottom centre -180.
        return (float) -Math.toDegrees(Math.atan2(x - 0.5f, y - 0.5f));
    }

    public interface RotorListener {
        void onPressedChanged(boolean pressed);

        void onPercentChanged(int percent);
    }


}
