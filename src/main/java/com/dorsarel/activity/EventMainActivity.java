/*
 * Hosts three event tabs in one frame layout, switching fragments by driving a
 * FragmentStatePagerAdapter by hand rather than through a ViewPager. The selected tab index comes
 * from the "type" intent extra, is overridden by saved state, and is applied again in onCreate and
 * on every resume. Tab button clicks change it. Each fragment gets the "storeId" extra as an
 * argument.
 */
package com.dorsarel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dorsarel.R;
import com.dorsarel.app.DorsaRelApplication;
import com.dorsarel.cart.EventRecommendFragment;
import com.dorsarel.cart.EventRecommendFragment2;
import com.dorsarel.cart.LimitSeckillFragment;
import com.dorsarel.view.reveallayout.CircularRevealButton;

public class EventMainActivity extends FragmentActivity implements View.OnClickListener {

    private CircularRevealButton homeButton, typeButton, myButton;
    private FrameLayout contentLayout;
    private RadioGroup radioGroup;
    private DorsaRelApplication app;

    private long lastExitTime;
    /**
     * Tab index from 0 to 2. It is saved in onSaveInstanceState, so a recreated activity reopens
     * the same tab.
     */
    protected int selectedPage = 0;
    /**
     * The "0" default is replaced in onCreate by the "type" extra, which can be null.
     */
    private String pageType = "0", storeId;

    private void selectPage(int index) {
        showFragment(index);
    }

    /**
     * Marks exactly one of the three buttons as selected for indexes 0 to 2; any other index
     * leaves all states unchanged.
     */
    private void updateButtons(int index) {
        switch (index) {
            case 0:
                homeButton.setonSelected(true);
                typeButton.setonSelected(false);
                myButton.setonSelected(false);
                break;
            case 1:
                homeButton.setonSelected(false);
                typeButton.setonSelected(true);
                myButton.setonSelected(false);
                break;
            case 2:
                homeButton.setonSelected(false);
                typeButton.setonSelected(false);
                myButton.setonSelected(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // An id not in the switch keeps the previous selectedPage, and that page is shown again.
        switch (view.getId()) {
            case R.id.rb_home:
                selectedPage = 0;
                break;
            case R.id.rb_type:
                selectedPage = 1;
                break;
            case R.id.rb_my:
                selectedPage = 2;
                break;
            default:
                break;
        }
        showFragment(selectedPage);
        updateButtons(selectedPage);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_main);
        app = (DorsaRelApplication) getApplicationContext();
        pageType = getIntent().getStringExtra("type");
        if (!TextUtils.isEmpty(pageType)) {
            // "type" must be a decimal string such as "1", or Integer.valueOf throws
            // NumberFormatException. An empty or absent extra keeps page 0.
            selectedPage = Integer.valueOf(pageType);
        }
        if (savedInstanceState != null) {
            // Saved state wins over the intent, so after recreation the user's last tab comes back
            // instead of the launch tab.
            selectedPage = savedInstanceState.getInt("nowSelectedPage", selectedPage);
        }
        storeId = getIntent().getStringExtra("storeId");
        contentLayout = (FrameLayout) findViewById(R.id.layout_content);
        radioGroup = (RadioGroup) findViewById(R.id.main_radio);
        homeButton = (CircularRevealButton) findViewById(R.id.rb_home);
        typeButton = (CircularRevealButton) findViewById(R.id.rb_type);
        myButton = (CircularRevealButton) findViewById(R.id.rb_my);
        homeButton.setAnimationDirection(2);
        typeButton.setAnimationDirection(2);
        myButton.setAnimationDirection(2);
        homeButton.setOnClickListener(this);
        typeButton.setOnClickListener(this);
        myButton.setOnClickListener(this);

        showFragment(selectedPage);
        updateButtons(selectedPage);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Applies the selection again on every resume. On first launch this repeats onCreate's
        // work, and instantiateItem hands back the fragment already held for that position instead
        // of making a new one.
        showFragment(selectedPage);
        updateButtons(selectedPage);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written before calling super, so the index is in the bundle that gets saved.
        outState.putInt("nowSelectedPage", selectedPage);
        super.onSaveInstanceState(outState);
    }

    /**
     * instantiateItem creates or reuses the fragment for index and adds it to contentLayout,
     * setPrimaryItem marks it as the current item, and finishUpdate commits the pending
     * transaction. No destroyItem is called, so fragments added earlier stay in the container.
     */
    private void showFragment(int index) {
        Fragment nextFragment = (Fragment) pagerAdapter.instantiateItem(contentLayout, index);
        pagerAdapter.setPrimaryItem(contentLayout, 0, nextFragment);
        pagerAdapter.finishUpdate(contentLayout);
    }

    FragmentStatePagerAdapter pagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {

        @Override
        public Fragment getItem(int position) {
            // Positions map to 0 EventRecommendFragment, 1 LimitSeckillFragment and 2
            // EventRecommendFragment2.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new EventRecommendFragment();
                    break;
                case 1:
                    fragment = new LimitSeckillFragment();
                    break;
                case 2:
                    fragment = new EventRecommendFragment2();
                    break;
            }
            Bundle bundle = new Bundle();
            // storeId is read when the fragment is created, which happens after onCreate has set
            // it from the intent.
            bundle.putString("storeId", storeId);
            fragment.setArguments(bundle);

            return fragment;
        }

        @Override
        public int getCount() {
            // Fixed at three, matching the three tab buttons and the cases in getItem.
            return 3;
        }
    };

    /**
     * pageType goes into the "type" extra and must parse as a tab index; storeId reaches every tab
     * fragment.
     */
    public static void start(Context context, String pageType, String storeId) {
        Intent intent = new Intent(context, EventMainActivity.class);
        intent.putExtra("type", pageType);
        intent.putExtra("storeId", storeId);
        context.startActivity(intent);
    }

}
