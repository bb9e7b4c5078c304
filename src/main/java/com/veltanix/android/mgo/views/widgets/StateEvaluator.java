/*
 * Lets an Android property animator run between two InterpolationState values. Each scalar and
 * each array element moves linearly from its start value to its end value by the given fraction. A
 * new state is built on every frame, so neither input is changed.
 */
package com.veltanix.android.mgo.views.widgets;

import android.animation.TypeEvaluator;

public class StateEvaluator implements TypeEvaluator {

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        // Both values must be InterpolationState; anything else fails here with
        // ClassCastException.
        return interpolate(fraction, (InterpolationState) startValue, (InterpolationState) endValue);
    }

    public InterpolationState interpolate(float fraction,
                                          InterpolationState startState,
                                          InterpolationState endState) {
        // Linear blend start + (end - start) * fraction. For example, radius 10 to 30 at fraction
        // 0.25 gives 10 + 20 * 0.25 = 15. A fraction outside 0..1, as from an overshooting
        // interpolator, extrapolates past either end.
        float radius = startState.getRadius() + ((endState.getRadius() - startState.getRadius()) * fraction);

        // The length comes from the start state: a shorter end array throws
        // ArrayIndexOutOfBoundsException, and extra end elements are ignored. The angles loop
        // below follows the same rule.
        float[] offsets = new float[startState.getOffsets().length];
        float[] oA = startState.getOffsets();
        float[] oB = endState.getOffsets();
        for (int i = 0; i < offsets.length; i++) {
            offsets[i] = oA[i] + ((oB[i] - oA[i]) * fraction);
        }

        float rotation = startState.getRotation() + ((endState.getRotation() - startState.getRotation()) * fraction);

        float[] angles = new float[startState.getAngles().length];
        float[] angA = startState.getAngles();
        float[] angB = endState.getAngles();
        for (int i = 0; i < angles.length; i++) {
            angles[i] = angA[i] + ((angB[i] - angA[i]) * fraction);
        }

        float alpha = startState.getAlpha() + ((endState.getAlpha() - startState.getAlpha()) * fraction);

        float scaleX = startState.getScaleX() + ((endState.getScaleX() - startState.getScaleX()) * fraction);

        float scaleY = startState.getScaleY() + ((endState.getScaleY() - startState.getScaleY()) * fraction);

        // The constructor copies the two new arrays again, so the arrays built above are not
        // shared with the result.
        return new InterpolationState(radius, angles, alpha, rotation, scaleX, scaleY, offsets);
    }
}
