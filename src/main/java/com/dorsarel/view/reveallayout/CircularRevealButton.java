/*
 * Builds a vertical button with a 20 dp icon slot above a text label, styled from XML attributes,
 * that switches between a normal look and a selected look. The constructor reads the attributes
 * into fields first, then builds the icon frame and the label, which both read those fields. The
 * selected icon sits over the normal one in a FrameLayout, and setonSelected shows or hides it.
 * When animateOnSelect is set, selecting also runs a circular reveal on the selected icon,
 * centered by animationDirection, so setAnimationDirection should be called before selecting.
 */
package com.dorsarel.view.reveallayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.teldarex.utils.DensityUtils;
import com.dorsarel.R;

/**
 * 这个类是继承自 LinearLayout 的 播放动画用的
 */
public class CircularRevealButton extends LinearLayout {

    /**
     * The normal icon stays visible at all times; the selected icon is stacked over it and
     * toggled.
     */
    private ImageView normalIcon;
    private ImageView selectedIcon;
    private TextView label;

    private Drawable selectedDrawable;
    private Drawable normalDrawable;
    /**
     * Both colors default to Color.BLUE when their attribute is absent.
     */
    private int selectedColor;
    private int normalColor;
    private String text;
    private int textSize;
    private boolean animateOnSelect;
    /**
     * Initial state from crb_selectedState, read only while the children are built.
     */
    private boolean selected;
    /**
     * Defaults to 0; values 1 to 3 choose the reveal center in revealView, and any other value
     * uses the top-left corner.
     */
    private int animationDirection;

    public CircularRevealButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularRevealButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes must be read first, because createIcons and createLabel build their children
        // from these fields.
        readAttributes(context, attrs);
        initContentView(context);

        // Icons are added before the label, so the vertical layout puts the icon above the text.
        createIcons(context);       // 被选中的 和 未被选中的
        createLabel(context);       // 创建 Label;
    }

    private void readAttributes(Context context, @Nullable AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircularRevealButton);
        selectedDrawable = ta.getDrawable(R.styleable.CircularRevealButton_crb_selectedIcon);
        normalDrawable = ta.getDrawable(R.styleable.CircularRevealButton_crb_normalIcon);
        selectedColor = ta.getColor(R.styleable.CircularRevealButton_crb_selectedColor, Color.BLUE);
        normalColor = ta.getColor(R.styleable.CircularRevealButton_crb_normalColor, Color.BLUE);
        text = ta.getString(R.styleable.CircularRevealButton_crb_text);
        // The default text size is 10sp converted to pixels and rounded, e.g. 10sp at a scale of
        // 2.0 gives 20px. It is later applied with COMPLEX_UNIT_PX, so it is not scaled twice.
        textSize = ta.getDimensionPixelSize(R.styleable.CircularRevealButton_crb_textSize, Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 10, context.getResources().getDisplayMetrics())));
        animateOnSelect = ta.getBoolean(R.styleable.CircularRevealButton_crb_animateOnSelect, false);
        selected = ta.getBoolean(R.styleable.CircularRevealButton_crb_selectedState, false);
        // The TypedArray must be recycled after the last read, so nothing can be read from ta
        // after this line.
        ta.recycle();
    }

    private void initContentView(Context context) {
        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.VERTICAL);
    }

    private void createLabel(Context context) {
        label = new TextView(context);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, 0);
        label.setLayoutParams(lp);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // Label color starts from the initial selected state.
        label.setTextColor(selected ? selectedColor : normalColor);
        label.setText(text);
        addView(label);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public void setAnimationDirection(int animationDirection) {
        this.animationDirection = animationDirection;
    }

    private void createIcons(Context context) {
        FrameLayout revealableIconLayout = new FrameLayout(context);
        LayoutParams frameLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        revealableIconLayout.setLayoutParams(frameLp);
        normalIcon = new ImageView(context);
        // Both icons get the same fixed 20 by 20 dp size, so the selected one exactly covers the
        // normal one in the frame.
        normalIcon.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dp2px(context, 20f), DensityUtils.dp2px(context, 20f)));
        normalIcon.setImageDrawable(normalDrawable);
        revealableIconLayout.addView(normalIcon);
        selectedIcon = new ImageView(context);
        selectedIcon.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dp2px(context, 20f), DensityUtils.dp2px(context, 20f)));
        selectedIcon.setImageDrawable(selectedDrawable);
        // When the button starts unselected, the selected icon is hidden with GONE; later
        // deselection uses INVISIBLE instead.
        selectedIcon.setVisibility(selected ? View.VISIBLE : View.GONE);
        revealableIconLayout.addView(selectedIcon);
        addView(revealableIconLayout);
    }

    /**
     * Sets the label color and the selected icon's visibility. The Boolean is unboxed, so passing
     * null throws a NullPointerException. The icon is made visible before revealView is called,
     * and revealView runs only when animateOnSelect is true.
     */
    public void setonSelected(Boolean isSelected) {
        if (isSelected) {
            label.setTextColor(selectedColor);
            selectedIcon.setVisibility(View.VISIBLE);
            if (animateOnSelect) {
                revealView(selectedIcon);
            }
        } else {
            label.setTextColor(normalColor);
            selectedIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Runs a one-second circular reveal on view using its current laid-out size; before layout the
     * width and height are 0, so the radius is 0.
     */
    public void revealView(final View view) {
        // 获得半径 和圆心的位置
        float centerX = 0, centerY = 0, minRadius = 0, maxRadius = 0;
        // animationDirection picks the center: 1 gives bottom-left (0, height), 2 the bottom
        // middle, 3 the middle, and any other value keeps the top-left (0, 0). Halves use integer
        // division, e.g. width 41 gives centerX 20.
        switch (animationDirection) {
            case 1:
                centerY = view.getHeight();
                break;
            case 2:
                centerX = view.getWidth() / 2;
                centerY = view.getHeight();
                break;
            case 3:
                centerX = view.getWidth() / 2;
                centerY = view.getHeight() / 2;
                break;
            default:
                break;
        }
        // The diagonal is the farthest any corner can be from a center inside the view, e.g. a 60
        // by 80 px icon gives radius 100, so the circle covers the whole view by the end.
        maxRadius = (float) Math.hypot(view.getWidth(), view.getHeight());
        // 从0 到 对角线的长度  应该是 根号下高的平方加上宽度的平方
        Animator animator = CircularRevealLayout.Builder.of(view).centerX(centerX).centerY(centerY)
                .startRadius(minRadius).endRadius(maxRadius).create();
        animator.setDuration(1000);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());            // 差值器
        // Visibility is set again when the animation starts, so the view shows even if it was
        // hidden before the reveal runs.
        animator.addListener(new AnimatorListenerAdapter() {         // 在这个 Listener 的 AnimationStart 中重新设置一下
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
                super.onAnimationStart(animation);
            }
        });
        animator.start();
    }
}
