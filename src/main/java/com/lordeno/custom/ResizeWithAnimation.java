/*
 * An Animation that sets a view's layout width each frame, linearly from its width at construction
 * to targetWidth, then requests layout.
 */
package com.lordeno.custom;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Changes a view's width from its current width to the target, in pixels.
 */
public class ResizeWithAnimation extends Animation {
    private final View view;
    private final ViewGroup.LayoutParams params;
    private final int startWidth;
    private final int targetWidth;

    public ResizeWithAnimation(View view, int targetWidth) {
        this.view = view;
        this.params = view.getLayoutParams();
        // This reads the laid-out width, not params.width, so a view that has not been laid out
        // yet starts from 0.
        this.startWidth = view.getWidth();
        this.targetWidth = targetWidth;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        params.width = (int) (startWidth + (targetWidth - startWidth) * interpolatedTime);
        view.requestLayout();
    }
}
