/*
 * Inflates a layout with a custom scroll view and captures the search bar and its title along with
 * their margin layout params. It converts the fixed dp sizes it needs into pixels once, then
 * registers a scroll-animation listener built from this activity. The fields are package-visible
 * so that listener can use them.
 */
package com.dorsarel.activity;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsarel.R;
import com.teldarex.utils.DensityUtils;
import com.dorsarel.view.AnimationNestedScrollView;

public class TestActivity extends AppCompatActivity{
    private AnimationNestedScrollView scrollView;
    LinearLayout searchLayout;
    TextView searchTitle;

    float marginSmall;
    float searchHeight;
    float expandedWidth;
    float collapsedWidth;
    float titleMarginStart;

    ViewGroup.MarginLayoutParams searchLayoutParams;
    ViewGroup.MarginLayoutParams searchTitleLayoutParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        initViews();
    }

    private void initViews() {
        scrollView = (AnimationNestedScrollView) findViewById(R.id.search_sv_view);
        searchLayout = (LinearLayout) findViewById(R.id.ll_search);
        searchTitle = (TextView) findViewById(R.id.search_tv_title);
        // The casts succeed only if the parent layouts supply margin params; otherwise they throw
        // ClassCastException at startup.
        searchLayoutParams = (ViewGroup.MarginLayoutParams) searchLayout.getLayoutParams();
        searchTitleLayoutParams = (ViewGroup.MarginLayoutParams) searchTitle.getLayoutParams();
        marginSmall = DensityUtils.dpToPx(this, 4.5f);
        searchHeight = DensityUtils.dpToPx(this, 49f);
        // Both widths are the screen width minus a fixed dp inset, 30 dp when expanded and 82 dp
        // when collapsed, so they differ by the pixel value of 52 dp.
        expandedWidth = DensityUtils.getScreenWidth(this) - DensityUtils.dpToPx(this, 30f);
        collapsedWidth = DensityUtils.getScreenWidth(this) - DensityUtils.dpToPx(this, 82f);
        titleMarginStart = DensityUtils.dpToPx(this, 11.5f);

        // The listener is given the whole activity and is registered only after every size above
        // has been set.
        scrollView.setOnAnimationScrollListener(new ScrollAnimationListener(this));
    }
}
