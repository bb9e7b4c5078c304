/*
 * An immutable-looking snapshot of the animated values: radius, rotation, alpha, x and y scale,
 * plus two float arrays of angles and offsets. StateEvaluator reads two of these and builds a new
 * one in between.
 */
package com.veltanix.android.mgo.views.widgets;

import java.util.Arrays;

public class InterpolationState {
    private float radius;
    private float[] angles;
    private float alpha;
    private float rotation;
    private float scaleX;
    private float scaleY;
    private float[] offsets;

    /**
     * Both arrays are copied, so changing the caller's arrays afterwards does not change this
     * state; a null array throws NullPointerException when its length is read.
     */
    public InterpolationState(float radius,
                              float[] angles,
                              float alpha,
                              float rotation,
                              float scaleX,
                              float scaleY,
                              float[] offsets) {
        this.radius = radius;
        this.angles = Arrays.copyOf(angles, angles.length);
        this.alpha = alpha;
        this.rotation = rotation;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.offsets = Arrays.copyOf(offsets, offsets.length);
    }

    public float getRadius() {
        return radius;
    }

    /**
     * This returns the internal array itself and not a copy, so writing into it changes this
     * state.
     */
    public float[] getAngles() {
        return angles;
    }

    public float getAlpha() {
        return alpha;
    }

    public float getRotation() {
        return rotation;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    /**
     * Like getAngles, this returns the internal array, so a caller that writes into it changes
     * this state.
     */
    public float[] getOffsets() {
        return offsets;
    }
}
