package com.veltanix.android.mgo.views.widgets;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves a search form into edit mode and back. Entering slides the picked field to the top of the
 * main container (the groups before it go up and fade out, the views after it drop by the edit
 * mode offset and fade out) and brings the edit container in just below the field. Exiting puts
 * every view back. Call setup, then prepareEnter or prepareExit, then start.
 */
public class TransitionHelper {

    private static final long DURATION = 300L;
    private static final float[] NO_ANGLES = new float[0];

    private final StateEvaluator evaluator = new StateEvaluator();
    private ViewGroup mainContainer;
    private View field;
    private View group;
    private List<? extends View> followingViews;
    private View spacer;
    private View editModeContainer;
    private List<? extends View> precedingViews;
    private int editModeOffset;
    private AnimatorSet animatorSet;

    /**
     * Distance the edit container sits below its place when hidden, and the drop of the views
     * after the picked group.
     */
    public void setEditModeOffset(int editModeOffset) {
        this.editModeOffset = editModeOffset;
    }

    /**
     * @param mainContainer     container the offsets are measured in
     * @param field             the picked field, which ends at the top
     * @param group             the group holding the field
     * @param followingViews    views after the group
     * @param spacer            the spacer after the group
     * @param editModeContainer container that holds the picker
     * @param precedingViews    views before the group
     */
    public void setup(ViewGroup mainContainer, View field, View group, List<? extends View> followingViews,
                      View spacer, View editModeContainer, List<? extends View> precedingViews) {
        this.mainContainer = mainContainer;
        this.field = field;
        this.group = group;
        this.followingViews = followingViews;
        this.spacer = spacer;
        this.editModeContainer = editModeContainer;
        this.precedingViews = precedingViews;
    }

    public void prepareEnter() {
        float shift = -topInMainContainer(field);
        List<Animator> animators = new ArrayList<>();
        for (View view : precedingViews) {
            animators.add(animate(view, shift, 0f));
        }
        animators.add(animate(group, shift, 1f));
        animators.add(animate(spacer, shift, 0f));
        for (View view : followingViews) {
            animators.add(animate(view, editModeOffset, 0f));
        }
        animators.add(animate(editModeContainer, field.getHeight(), 1f));
        build(animators);
    }

    public void prepareExit() {
        List<Animator> animators = new ArrayList<>();
        for (View view : precedingViews) {
            animators.add(animate(view, 0f, 1f));
        }
        animators.add(animate(group, 0f, 1f));
        animators.add(animate(spacer, 0f, 1f));
        for (View view : followingViews) {
            animators.add(animate(view, 0f, 1f));
        }
        animators.add(animate(editModeContainer, editModeOffset, 0f));
        build(animators);
    }

    /**
     * Runs the last prepared transition; a running one starts over.
     */
    public void start() {
        if (animatorSet != null) {
            animatorSet.start();
        }
    }

    public boolean isStarted() {
        return animatorSet != null && animatorSet.isStarted();
    }

    private void build(List<Animator> animators) {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        animatorSet = new AnimatorSet();
        animatorSet.setDuration(DURATION);
        animatorSet.playTogether(animators);
    }

    /**
     * Animates the view from its current translation and alpha to the given ones.
     */
    private Animator animate(final View view, float translationY, float alpha) {
        InterpolationState from = new InterpolationState(0f, NO_ANGLES, view.getAlpha(), view.getRotation(),
                view.getScaleX(), view.getScaleY(), new float[]{view.getTranslationX(), view.getTranslationY()});
        InterpolationState to = new InterpolationState(0f, NO_ANGLES, alpha, view.getRotation(),
                view.getScaleX(), view.getScaleY(), new float[]{view.getTranslationX(), translationY});
        ValueAnimator animator = ValueAnimator.ofObject(evaluator, from, to);
        animator.addUpdateListener(animation -> apply(view, (InterpolationState) animation.getAnimatedValue()));
        animator.addListener(new LayerTypeAnimatorListener(view));
        return animator;
    }

    private static void apply(View view, InterpolationState state) {
        view.setAlpha(state.getAlpha());
        view.setRotation(state.getRotation());
        view.setScaleX(state.getScaleX());
        view.setScaleY(state.getScaleY());
        view.setTranslationX(state.getOffsets()[0]);
        view.setTranslationY(state.getOffsets()[1]);
    }

    /**
     * Top of the view in mainContainer's coordinates, ignoring translations.
     */
    private int topInMainContainer(View view) {
        int top = 0;
        View current = view;
        while (current != null && current != mainContainer) {
            top += current.getTop();
            current = current.getParent() instanceof View ? (View) current.getParent() : null;
        }
        return top;
    }
}
