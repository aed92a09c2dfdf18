/*
 * Provides one static call that reveals a view with a circle growing from its center over 800 ms,
 * the same reveal that CircularRevealButton.revealView runs for direction 3 but shorter.
 */
package com.dorsarel.view.reveallayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

public class CircularRevealHelper {
    public static void startReveal(final View view) {
        // 获得半径 和圆心的位置
        float minRadius = 0, maxRadius = 0;
        float centerX = view.getWidth() / 2;
        float centerY = view.getHeight() / 2;
        // The radius runs to the full diagonal, e.g. 60 by 80 px gives 100, though from the center
        // the circle already covers the view at half that, 50.
        maxRadius = (float) Math.hypot(view.getWidth(), view.getHeight());
        // 从0 到 对角线的长度  应该是 根号下高的平方加上宽度的平方
        Animator animator = CircularRevealLayout.Builder.of(view).centerX(centerX).centerY(centerY)
                .startRadius(minRadius).endRadius(maxRadius).create();
        animator.setDuration(800);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());            // 差值器
        animator.addListener(new AnimatorListenerAdapter() {         // 在这个 Listener 的 AnimationStart 中重新设置一下
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // The view is made visible when the animation starts, so a hidden view can be
                // passed in.
                view.setVisibility(View.VISIBLE);
                super.onAnimationStart(animation);
            }
        });
        animator.start();
    }
}
