/*
 * Wraps ViewAnimationUtils.createCircularReveal in a builder: of(view) starts it, the four setters
 * store the circle, and create returns an Animator that the caller still has to start.
 */
package com.dorsarel.view.reveallayout;

import android.animation.Animator;
import android.view.View;
import android.view.ViewAnimationUtils;

/**
 * 圆形揭示动画
 */
public class CircularRevealLayout {

    /**
     * Builds a circular reveal of a view: a circle around (centerX, centerY) in the view's own
     * coordinates grows from startRadius to endRadius.
     */
    public static class Builder {
        private final View view;
        /**
         * Any value left unset stays 0, so without endRadius the circle stays at size zero.
         */
        private float centerX;
        private float centerY;
        private float startRadius;
        private float endRadius;

        private Builder(View view) {
            this.view = view;
        }

        public static Builder of(View view) {
            return new Builder(view);
        }

        public Builder centerX(float centerX) {
            this.centerX = centerX;
            return this;
        }

        public Builder centerY(float centerY) {
            this.centerY = centerY;
            return this;
        }

        public Builder startRadius(float startRadius) {
            this.startRadius = startRadius;
            return this;
        }

        public Builder endRadius(float endRadius) {
            this.endRadius = endRadius;
            return this;
        }

        public Animator create() {
            // The centre is truncated to whole pixels because createCircularReveal takes ints;
            // 10.7 becomes 10.
            return ViewAnimationUtils.createCircularReveal(view, (int) centerX, (int) centerY, startRadius, endRadius);
        }
    }
}
