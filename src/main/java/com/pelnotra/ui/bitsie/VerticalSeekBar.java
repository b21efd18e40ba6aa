/*
 * Draws a standard seek bar turned a quarter turn so that it runs bottom to top, and handles
 * touches itself. onMeasure and onSizeChanged swap width and height before passing them to the
 * base bar, and onDraw rotates the canvas to match. Progress from a drag is computed from the
 * touch Y position and reported only to the listener kept by setOnSeekBarChangeListener, which is
 * never passed to the base class.
 */
package com.pelnotra.ui.bitsie;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.MotionEvent;

public class VerticalSeekBar extends AppCompatSeekBar{
    private android.widget.SeekBar.OnSeekBarChangeListener changeListener;
    private int lastProgress = 0;

    public VerticalSeekBar(Context context)
    {
        super(context);
    }

    public synchronized int getMaximum()
    {
        return getMax();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // Rotating by -90 degrees and then shifting by the height puts the base bar's
        // left-to-right track on the view's bottom-to-top axis.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);

        super.onDraw(canvas);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (!isEnabled())
        {
            return false;
        }

        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // changeListener has no default, so a listener must be set before the first touch,
                // or this call throws NullPointerException.
                changeListener.onStartTrackingTouch(this);
                setPressed(true);
                setSelected(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // With max 100 and height 200, a touch at y 50 gives 100 - 25 = 75, and a touch at
                // y 250 below the bar gives -25, which the clamp raises to 0.
                super.onTouchEvent(event);

                // Progress value calculated from down below
                int progress = getMax() - (int) (getMax() * event.getY() / getHeight());

                // Ensure progress stays within boundaries
                if (progress < 0)
                    progress = 0;
                if (progress > getMax())
                    progress = getMax();

                // Draw progress
                setProgress(progress);

                // Only enact listener if the progress has actually changed
                if (progress != lastProgress)
                {
                    // lastProgress is shared with setProgressAndThumb, so a drag to a value
                    // already set there raises no second callback.
                    lastProgress = progress;
                    changeListener.onProgressChanged(this, progress, true);
                }

                onSizeChanged(getWidth(), getHeight(), 0, 0);
                setPressed(true);
                setSelected(true);
                break;
            case MotionEvent.ACTION_UP:
                changeListener.onStopTrackingTouch(this);
                setPressed(false);
                setSelected(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                super.onTouchEvent(event);
                setPressed(false);
                setSelected(false);
                break;
        }

        // Every event is reported as consumed, including unhandled actions, so while the bar is
        // enabled no touch falls through to parent views.
        return true;
    }

    public synchronized void setMaximum(int maximum)
    {
        setMax(maximum);
    }

    @Override
    public void setOnSeekBarChangeListener(android.widget.SeekBar.OnSeekBarChangeListener onSeekBarChangeListener)
    {
        this.changeListener = onSeekBarChangeListener;
    }

    public synchronized void setProgressAndThumb(int progress)
    {
        setProgress(progress);
        onSizeChanged(getWidth(), getHeight(), 0, 0);
        if (progress != lastProgress)
        {
            lastProgress = progress;
            changeListener.onProgressChanged(this, progress, true);
        }
    }
}
