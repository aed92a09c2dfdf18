/*
 * Serves a caller-supplied list of ready-made Views as ViewPager pages and tracks which page is
 * current. The adapter keeps its own list, refilled by updateViews or emptied by clearViews, and
 * each of these is followed by notifyDataSetChanged. Each page's View is also its key, which is
 * why isViewFromObject compares by identity.
 */
package com.dorsarel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

/**
 * 显示一组View的ViewPager的adapter
 */
public class ViewPagerAdapter extends PagerAdapter {

    private ArrayList<View> views;
    private Context context;
    private int currentPosition = 0;


    public ViewPagerAdapter(Context context) {
        this.context = context;
        views = new ArrayList<>();
    }

    public void updateViews(ArrayList<View> views) {
        // A null list keeps the current pages but still triggers a refresh.
        if (views != null) {
            this.views.clear();
            this.views.addAll(views);
        }
        notifyDataSetChanged();
    }

    public int getCurrentPosition(){
        return currentPosition;
    }

    @Override
    public void destroyItem(View container, int position, Object view) {
        // Removes the page's view from the pager, skipping null entries.
        if (views.get(position) != null)
            ((ViewPager) container).removeView(views.get(position));
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Records the page the pager reports as primary, so getCurrentPosition reflects the
        // visible page.
        super.setPrimaryItem(container, position, object);
        currentPosition = position;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(View container, int position) {

        try {
            // A View can have only one parent, so a view still attached elsewhere is detached
            // before it is added at index 0. Adding it directly would throw IllegalStateException.
            if (views.get(position).getParent() == null) {
                ((ViewPager) container).addView(views.get(position), 0);
            } else {
                ((ViewGroup) views.get(position).getParent()).removeView(views.get(position));
                ((ViewPager) container).addView(views.get(position), 0);
            }

        } catch (Exception e) {
            // Any failure is only logged. The view is still returned, and the finally block still
            // updates currentPosition.
            e.printStackTrace();
        }finally {
            currentPosition = position;
        }

        return views.get(position);
    }


    public void clearViews() {
        views.clear();
        notifyDataSetChanged();
    }

}
