/*
 * Shows or hides a view by driving its layout height with a 300 ms ValueAnimator. When the
 * animation ends it sets the final visibility and puts back the height the layout params had
 * before, so WRAP_CONTENT or MATCH_PARENT survive the animation.
 */
package com.pelnotra.ui.bitsie;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;

/** Shows or hides a view by growing or shrinking its height. */
public class ViewAnimator {
    private static final int DURATION = 300;

    public static void expand(final View v) {
        // expand returns early for a view that is already visible, and collapse for one that is
        // not, so repeated calls do nothing.
        if (v.getVisibility() == View.VISIBLE) {
            return;
        }
        final int height = v.getLayoutParams().height;
        int target = height;
        // WRAP_CONTENT (-2), MATCH_PARENT (-1) and 0 are not pixel sizes, so the view is measured
        // without limits to find its natural height. A fixed height such as 120 px is used as it
        // is.
        if (target <= 0) {
            v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            target = v.getMeasuredHeight();
        }
        // Setting the height to 0 before making the view visible keeps it from showing at full
        // size before the first frame.
        v.getLayoutParams().height = 0;
        v.setVisibility(View.VISIBLE);
        animateHeight(v, 0, target, height, View.VISIBLE);
    }

    public static void collapse(final View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Collapse starts from the height the view is drawn at, since its layout height may be a
        // WRAP_CONTENT or MATCH_PARENT constant rather than pixels.
        animateHeight(v, v.getHeight(), 0, v.getLayoutParams().height, View.GONE);
    }

    /** Animates the height from one value to another, then restores the layout height. */
    private static void animateHeight(final View v, int from, int to, final int layoutHeight, final int endVisibility) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                v.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                v.requestLayout();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                v.setVisibility(endVisibility);
                // Restoring layoutHeight lets the view lay out normally the next time. For
                // example, a WRAP_CONTENT view collapsed to GONE gets WRAP_CONTENT back.
                v.getLayoutParams().height = layoutHeight;
                v.requestLayout();
            }
        });
        animator.start();
    }
}
