/*
 * Provides a text block that shows at most maxLines lines and expands or collapses on a click,
 * animating both its height and a rotating arrow. The constructors read styled attributes into
 * fields, and onFinishInflate inflates the child layout and applies those values. So setText and
 * setListener need the children, which exist only after inflation finishes. setText sets
 * needsCollapse; the next measure pass then clamps the content height once and shows the expand
 * row only when the text has more lines than the limit. onClick switches between the collapsed and
 * expanded states.
 */
package com.dorsarel.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.teldarex.utils.DensityUtils;
import com.dorsarel.R;

public class MoreLineTextView extends LinearLayout implements View.OnClickListener {

    public MoreLineTextView(Context context) {
        this(context, null);
    }

    public MoreLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // In the layout editor only a plain TextView is added, and no attributes are read.
        if (isInEditMode()) {
            TextView contentView = new TextView(getContext());
            LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            contentView.setLayoutParams(param);
            addView(contentView);

        } else {
            // Each read falls back to its default when the attribute is absent.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.R0);
            textColor = typedArray.getColor(R.styleable.R0_mltv_e_textColor,
                    ContextCompat.getColor(getContext(), R.color.rgb_999999));
            textSize = typedArray.getDimension(R.styleable.R0_mltv_f_textSize,
                    DensityUtils.dp2px(context, 12.0F));
            maxLines = typedArray.getInt(R.styleable.R0_mltv_d_maxCollapsedLines, DEFAULT_COLLAPSED_LINES);
            expandIcon = typedArray.getDrawable(R.styleable.R0_mltv_c_expandIcon);
            animDuration = typedArray.getInt(R.styleable.R0_mltv_b_animDuration, DEFAULT_ANIM_DURATION);
            clickToExpand = typedArray.getBoolean(R.styleable.R0_mltv_a_clickToExpand, false);

            if (null == expandIcon) expandIcon = ContextCompat.getDrawable(getContext(), R.mipmap.more);
            typedArray.recycle();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // needsCollapse is consumed once per setText, and a hidden view leaves it set until it
        // becomes visible again.
        if (!needsCollapse || getVisibility() == GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        needsCollapse = false;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height is clamped to the smaller of maxLines and lineCount. With 5 and 8 it shows 5
        // lines and the row appears; with 5 and 3 it shows 3 lines and the row stays gone.
        contentView.setHeight(contentView.getLineHeight() * ((maxLines > contentView.getLineCount() ? contentView.getLineCount() : maxLines)));
        // Posting delays the row's visibility change until after the current measure pass.
        expandLayout.post(new Runnable() {
            @Override
            public void run() {
                expandLayout.setVisibility(contentView.getLineCount() > maxLines ? VISIBLE : GONE);
            }
        });
    }

    @Override
    public void onClick(final View v) {
        // Text that already fits has nothing to toggle, so the click is ignored.
        if (contentView.getLineCount() <= maxLines) {
            return;
        }
        expanded = !expanded;
        contentView.clearAnimation();
        // Both values are final because the anonymous Animation below captures them.
        final int deltaHeight, originalHeight = contentView.getHeight();
        if (expanded) {
            // Expanding grows to one line more than the text needs. For example, a line height of
            // 40, 8 lines and a current height of 200 give delta = 360 - 200 = 160.
            deltaHeight = contentView.getLineHeight() * (contentView.getLineCount() + 1) - originalHeight;
            RotateAnimation animation = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(animDuration);
            // Fill-after keeps the arrow in its rotated position after the animation ends.
            animation.setFillAfter(true);
            expandIconView.startAnimation(animation);
            expandText.setText("收起");
        } else {
            // Collapsing returns to maxLines lines. In the same example this gives 200 - 360 =
            // -160.
            deltaHeight = contentView.getLineHeight() * maxLines - originalHeight;
            RotateAnimation animation = new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(animDuration);
            animation.setFillAfter(true);
            expandIconView.startAnimation(animation);
            expandText.setText("展开");
        }
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Sets the height step by step from the original height to original plus delta as
                // the animation runs.
                contentView.setHeight((int) (originalHeight + deltaHeight * interpolatedTime));
            }
        };
        animation.setDuration(animDuration);
        contentView.startAnimation(animation);
    }

    /**
     * Makes the text itself toggle expansion, just like the clickToExpand attribute.
     */
    public void setListener() {
        contentView.setOnClickListener(this);
    }

    public void setText(final String text) {
        // A new text starts collapsed. Clearing running animations keeps an old height or arrow
        // animation from overriding the reset.
        needsCollapse = true;
        expanded = false;
        contentView.clearAnimation();
        expandIconView.clearAnimation();
        expandText.setText("展开");
        contentView.setText(text);
        // Empty or null text hides the whole view, which also postpones the collapse in onMeasure.
        setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    /**
     * 最大行数,超过此则展开收起
     */
    private int maxLines;
    /**
     * 正文字体颜色
     */
    private int textColor;
    /**
     * 正文字体大小
     */
    private float textSize;
    /**
     * 点击展开收起文字图标,如果不设置则使用默认图标
     */
    private Drawable expandIcon;
    /**
     * 折叠与展开动画播放时间
     */
    private int animDuration;
    /**
     * 是否文本可点击以完成收起及展开
     */
    private boolean clickToExpand;
    /**
     * 真实控件
     */
    private AlignTextView contentView;
    /**
     * The row holding the expand label and arrow. It is always clickable and is shown only when
     * the text overflows.
     */
    private LinearLayout expandLayout;
    private TextView expandText;
    private ImageView expandIconView;
    /**
     * 是否未折叠
     */
    private boolean needsCollapse;
    /**
     * 是否已展开
     */
    private boolean expanded;
    // Default maximum number of lines shown while collapsed
    private static final int DEFAULT_COLLAPSED_LINES = 5;
    // Default animation duration in milliseconds
    private static final int DEFAULT_ANIM_DURATION = 350;

    protected void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates with this view as root, so the four children below are attached to this layout.
        View view = inflater.inflate(R.layout.more_expand_shrink, this);
        contentView = view.findViewById(R.id.tv_content);
        expandLayout = view.findViewById(R.id.ll_expand);
        expandText = view.findViewById(R.id.tv_expand);
        expandIconView = view.findViewById(R.id.iv_expand);

        if (clickToExpand) contentView.setOnClickListener(this);
        applyStyles();
    }

    protected void applyStyles() {
        contentView.setTextColor(textColor);
        // The size goes straight onto the paint in pixels, as getDimension returned it.
        contentView.getPaint().setTextSize(textSize);
        expandIconView.setImageDrawable(expandIcon);
        expandLayout.setOnClickListener(this);
    }

    /**
     * Reads attributes just as the two-argument constructor does. The child views still come from
     * onFinishInflate.
     */
    public MoreLineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }
}
