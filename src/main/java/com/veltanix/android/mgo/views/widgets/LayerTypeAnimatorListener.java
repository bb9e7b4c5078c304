/*
 * For the length of an animation, switches a view to a hardware layer, then puts back whatever
 * layer type the view had before. It relies on the animator calling start before end.
 */
package com.veltanix.android.mgo.views.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class LayerTypeAnimatorListener extends AnimatorListenerAdapter {

    private final View target;
    /**
     * This starts at 0, which is View.LAYER_TYPE_NONE, so if end arrives without a start the view
     * is reset to no layer.
     */
    private int previousLayerType;

    public LayerTypeAnimatorListener(View target) {
        if (target == null) {
            throw new NullPointerException("Target view cannot be null");
        }
        this.target = target;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        // The current type is saved before switching, so a view that was already on a software
        // layer returns to software and not to none.
        previousLayerType = target.getLayerType();
        target.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        target.setLayerType(previousLayerType, null);
    }
}
