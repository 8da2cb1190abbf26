/*
 * An Animation that slides a view's start margin linearly from the value read at construction to
 * targetMargin, updating the view's params each frame and requesting layout.
 */
package com.lordeno.custom;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Moves a view's start margin from its current value to the target, in pixels.
 */
public class ResetMarginWithAnimation extends Animation {
    private final View view;
    private final ViewGroup.MarginLayoutParams params;
    private final int startMargin;
    private final int targetMargin;

    public ResetMarginWithAnimation(View view, int targetMargin) {
        this.view = view;
        // Throws ClassCastException when the view's params carry no margins.
        this.params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        this.startMargin = params.getMarginStart();
        this.targetMargin = targetMargin;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // With margin 0, target 40 and time 0.5 this gives 0 + 40 * 0.5 = 20 pixels.
        params.setMarginStart((int) (startMargin + (targetMargin - startMargin) * interpolatedTime));
        view.requestLayout();
    }
}
