/*
 * An Animation that moves a Guideline's begin offset linearly from the value read at construction
 * to targetBegin. Each frame writes into the guideline's own layout params and requests layout, so
 * the constraints are resolved again.
 */
package com.lordeno.custom;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

/**
 * Moves a Guideline's fixed begin offset from its current value to the target, in pixels.
 */
public class ResetFixedGuideLineWithAnimation extends Animation {
    private final Guideline guideline;
    private final ConstraintLayout.LayoutParams params;
    private final int startBegin;
    private final int targetBegin;

    public ResetFixedGuideLineWithAnimation(Guideline guideline, int targetBegin) {
        this.guideline = guideline;
        // The guideline has to sit in a ConstraintLayout, or this cast throws ClassCastException.
        this.params = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
        this.startBegin = params.guideBegin;
        this.targetBegin = targetBegin;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // With begin 100, target 300 and time 0.25 this gives 100 + 200 * 0.25 = 150; the cast
        // drops any fraction.
        params.guideBegin = (int) (startBegin + (targetBegin - startBegin) * interpolatedTime);
        guideline.requestLayout();
    }
}
