/*
 * Pages a ViewPager through a list of prebuilt views. instantiateItem adds the view at the given
 * position to the pager and returns that same view as the page key, so isViewFromObject is an
 * identity check and destroyItem removes the same view.
 */
package com.dorsarel.adapter;

import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class TopicPagerAdapter extends PagerAdapter {
	private List<View> views;

	public TopicPagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(views.get(position));
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
