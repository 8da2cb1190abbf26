/*
 * An Animation that moves a Guideline's percent position linearly toward targetPercent, writing
 * into the guideline's own params each frame and requesting layout.
 */
package com.lordeno.custom;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

/**
 * Moves a Guideline's percent position from its current value to the target (0 to 1).
 */
public class ResetPercentGuideLineWithAnimation extends Animation {
    private final Guideline guideline;
    private final ConstraintLayout.LayoutParams params;
    private final float startPercent;
    private final float targetPercent;

    public ResetPercentGuideLineWithAnimation(Guideline guideline, float targetPercent) {
        this.guideline = guideline;
        this.params = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
        // The start is captured here, so the animation begins from the percent in effect when it
        // was built.
        this.startPercent = params.guidePercent;
        this.targetPercent = targetPercent;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Going from 0.2 to 0.6, time 0.5 gives 0.4; there is no cast, so the value stays
        // fractional.
        params.guidePercent = startPercent + (targetPercent - startPercent) * interpolatedTime;
        guideline.requestLayout();
    }
}
