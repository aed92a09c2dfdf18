/*
 * Draws group headers and dividers for a RecyclerView whose adapter is a BrowseListAdapter, and
 * pins the current group's header to the top. getItemOffsets leaves headerHeight above each group
 * start and 1 px above other rows. onDraw paints headers and dividers into those gaps under the
 * items, and onDrawOver paints the pinned header above everything for the first visible position.
 * With any other adapter, all three methods return at once, so nothing is reserved or drawn.
 */
package com.dorsarel.reccyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorsarel.R;

public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {
    /**
     * Converted from dp once in the constructor, e.g. 40 dp at density 2.75 gives (int)(110 + 0.5)
     * = 110 px.
     */
    private int headerHeight;
    private int textPadding;
    private Paint headerPaint;
    private Paint textPaint;
    private Paint dividerPaint; // 分割线画笔
    private Rect textBounds;

    public StickyHeaderDecoration(Context context) {
        headerHeight = dpToPx(context, 40);
        textPadding = dpToPx(context, 15);
        textBounds = new Rect();

        headerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        headerPaint.setColor(Color.WHITE);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Size 40 is in pixels, not dp, so the text does not scale with density while headerHeight
        // does.
        textPaint.setTextSize(40);
        textPaint.setColor(Color.argb(255, 51, 51, 51));

        // 初始化分割线画笔
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(context.getResources().getColor(R.color.white_trans));
    }

    private int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 15 dp at density 1.5 is 22.5,
        // which becomes 23.
        return (int) (dp * density + 0.5f);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (!(parent.getAdapter() instanceof BrowseListAdapter)) return;
        
        BrowseListAdapter adapter = (BrowseListAdapter) parent.getAdapter();
        // Using the layout position keeps offsets in step with the layout in progress. onDraw
        // relies on these exact gaps, so changing a height here means changing the matching
        // drawing code.
        int position = parent.getChildLayoutPosition(view);
        
        // 组启动位置需要为headerHeight预留空间
        if (adapter.isGroupStart(position)) {
            outRect.top = headerHeight;
        } else {
            // 为非组启动位置添加分割线高度
            outRect.top = 1; // 分割线高度
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (!(parent.getAdapter() instanceof BrowseListAdapter)) return;
        
        BrowseListAdapter adapter = (BrowseListAdapter) parent.getAdapter();
        int childCount = parent.getChildCount();

        // Only attached children are visited, so headers of groups scrolled fully off screen are
        // not drawn here; onDrawOver draws the pinned one.
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildLayoutPosition(child);

            boolean shouldDrawHeader = adapter.isGroupStart(position);

            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            if (shouldDrawHeader) {
                // 绘制分组头部背景
                c.drawRect(left, child.getTop() - headerHeight, right, child.getTop(), headerPaint);

                // 绘制分组文本
                textPaint.getTextBounds(adapter.getGroupName(position), 0, adapter.getGroupName(position).length(), textBounds);
                // The baseline sits at the header's middle plus half the text height. With a 110
                // px header and 30 px text bounds, it lands 55 + 15 = 70 px below the header top.
                // getTextBounds must run first because textBounds is shared scratch space.
                c.drawText(adapter.getGroupName(position), left + textPadding, child.getTop() - headerHeight + (headerHeight / 2) + (textBounds.height() / 2), textPaint);
            } else {
                // 绘制分割线
                c.drawRect(left, child.getTop() - 1, right, child.getTop(), dividerPaint);
            }
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (!(parent.getAdapter() instanceof BrowseListAdapter)) return;
        
        BrowseListAdapter adapter = (BrowseListAdapter) parent.getAdapter();
        // The cast requires a LinearLayoutManager; any other layout manager throws
        // ClassCastException here.
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();

        // 绘制悬浮头部
        RecyclerView.ViewHolder firstHolder = parent.findViewHolderForAdapterPosition(position);
        // 列表为空或首项尚未布局时不绘制
        if (firstHolder == null) return;
        View firstChild = firstHolder.itemView;
        // When the first visible row starts a group, the pinned header follows that row's own
        // header gap instead of staying fixed.
        boolean firstStartsGroup = adapter.isGroupStart(position);

        int paddingTop = parent.getPaddingTop();
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        // 确定即将出现的子项是否为新分组
        if (firstStartsGroup) {
            // 下一个分组的头部即将进入
            int headerBottom = Math.min(headerHeight, firstChild.getBottom());
            // 绘制当前头部，使用view的原始位置
            c.drawRect(
                left, 
                firstChild.getTop() + paddingTop - headerHeight, 
                right, 
                paddingTop + headerBottom, 
                headerPaint
            );
            // The text moves up by headerHeight minus headerBottom, so it rises as the row scrolls
            // away. A 110 px header and an 80 px row bottom give headerBottom 80 and a 30 px
            // shift.
            textPaint.getTextBounds(adapter.getGroupName(position), 0, adapter.getGroupName(position).length(), textBounds);
            c.drawText(
                adapter.getGroupName(position), 
                left + textPadding, 
                paddingTop + (headerHeight / 2) + (textBounds.height() / 2) - (headerHeight - headerBottom), 
                textPaint
            );
        } else {
            // 绘制正常的悬浮头部
            c.drawRect(left, paddingTop, right, paddingTop + headerHeight, headerPaint);
            // Otherwise the header sits fixed at paddingTop at full height, labelled with the
            // first visible row's group.
            textPaint.getTextBounds(adapter.getGroupName(position), 0, adapter.getGroupName(position).length(), textBounds);
            c.drawText(adapter.getGroupName(position), left + textPadding, paddingTop + (headerHeight / 2) + (textBounds.height() / 2), textPaint);
        }
    }
}
