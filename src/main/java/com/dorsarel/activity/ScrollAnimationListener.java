package com.dorsarel.activity;

import com.dorsarel.view.AnimationNestedScrollView;

/**
 * 滚动时搜索框上移进标题栏并变窄，标题渐隐
 */
class ScrollAnimationListener implements AnimationNestedScrollView.OnAnimationScrollChangeListener {

    private final TestActivity activity;

    ScrollAnimationListener(TestActivity activity) {
        this.activity = activity;
    }

    /**
     * Over the first searchHeight pixels of scrolling the search bar rises from below the title
     * into the title row and narrows from the expanded to the collapsed width.
     */
    @Override
    public void onScrollChanged(float dy) {
        float offset = Math.max(0, Math.min(dy, activity.searchHeight));
        float progress = activity.searchHeight > 0 ? offset / activity.searchHeight : 0;

        activity.searchLayoutParams.topMargin = (int) (activity.searchHeight - offset + activity.marginSmall);
        activity.searchLayoutParams.width = (int) (activity.expandedWidth - (activity.expandedWidth - activity.collapsedWidth) * progress);
        activity.searchLayout.setLayoutParams(activity.searchLayoutParams);

        activity.searchTitleLayoutParams.leftMargin = (int) (activity.titleMarginStart * (1 - progress));
        activity.searchTitle.setLayoutParams(activity.searchTitleLayoutParams);
        activity.searchTitle.setAlpha(1 - progress);
    }
}
