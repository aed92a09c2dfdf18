/*
 * Shows a swipeable intro of three pages inflated from separate layouts, with a skip control that
 * closes the intro and opens the main screen. onCreate may hide the navigation bar before setting
 * the content view, then calls initPages. initPages fills each page's image and puts the app
 * version on the last page. It wraps the pages in TopicPagerAdapter and registers this activity as
 * the page listener, whose callbacks are all empty.
 */
package com.dorsarel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dorsarel.MainActivity;
import com.dorsarel.R;
import com.dorsarel.adapter.TopicPagerAdapter;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.util.AppUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private ImageView guideImageOne;
    private ImageView guideImageTwo;
    private ImageView guideImageFour;
    private ViewPager viewPager;
    private TextView skipView;
    private TopicPagerAdapter pagerAdapter;
    private List<View> pageViews;
    private LinearLayout dotsLayout;
    private ImageView[] dotImages;
    private TextView versionView;
    private ImageView guideImageThree;
    private TextView tipView;

    public static void start(Context context) {
        Intent intent = new Intent(context, GuideActivity.class);
        context.startActivity(intent);
    }

    /**
     * 获取高度 信息
     */
    private int getScreenHeight() {
        Display display = getWindowManager().getDefaultDisplay();
        int screenHeight = 0;
        DisplayMetrics metrics = new DisplayMetrics();

        try {
            // Display.getRealMetrics is called through reflection. If the lookup or the call
            // throws, the stack trace is printed and the method returns 0.
            Class<?> clazz = Class.forName("android.view.Display");
            Method method = clazz.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, metrics);
            screenHeight = metrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return screenHeight;
    }

    private void initPages() {
        pageViews = new ArrayList<View>();
        View one = LayoutInflater.from(this).inflate(R.layout.guide_one, null);
        guideImageOne = (ImageView) one.findViewById(R.id.imageViewOne);
        View two = LayoutInflater.from(this).inflate(R.layout.guide_two, null);
        guideImageTwo = (ImageView) two.findViewById(R.id.imageViewTwo);
        // The third page comes from the guide_four layout and the guide04 image. It also holds the
        // label made of "V" plus the app's version name.
        View four = LayoutInflater.from(this).inflate(R.layout.guide_four, null);
        guideImageFour = (ImageView) four.findViewById(R.id.imageViewFour);
        versionView = (TextView) four.findViewById(R.id.versionCode);
        versionView.setText("V" + AppUtils.getVersionName(this));
        guideImageOne.setImageResource(R.mipmap.guide01);
        guideImageTwo.setImageResource(R.mipmap.guide02);
        guideImageFour.setImageResource(R.mipmap.guide04);
        // The order of adding sets the swipe order: one, two, then four.
        pageViews.add(one);
        pageViews.add(two);
        pageViews.add(four);

        pagerAdapter = new TopicPagerAdapter(pageViews);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);
        skipView = (TextView) findViewById(R.id.skip);
        skipView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The guide is finished before the main screen starts, so pressing back from the
                // main screen does not return here.
                finish();
                MainActivity.start(GuideActivity.this);
            }

        });

        // setOnPageChangeListener replaces any listener set earlier.
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The navigation bar is hidden only when the manufacturer string contains this exact,
        // case-sensitive name. The flag is set before setContentView.
        if (Build.MANUFACTURER.contains("Meizu")) {
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        setContentView(R.layout.activity_guide);
        initPages();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    protected void onResultOk() {

    }

}
