/*
 * Feeds a RecyclerView with cities. Row 0 is a location cell whose text follows locateState, row 1
 * nests a GridListAdapter of hot cities, and every other row shows a name. Clicking a city calls
 * InnerListener.dismiss; tapping a failed location cell calls locate(). updateLocateState swaps in
 * a new row 0, and refreshLocationItem redraws it only while it is on screen. scrollToSection
 * jumps to the first row whose pinyin starts with the index letter. setLayoutManager must be
 * called before refreshing or scrolling.
 */
package com.zaaach.citypicker.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaaach.citypicker.R;
import com.zaaach.citypicker.adapter.decoration.GridItemDecoration;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.HotCity;
import com.zaaach.citypicker.model.LocatedCity;

import java.util.List;

/**
 * Adapter for the city list. Row 0 can be the location row and row 1 the hot-city grid, chosen by
 * the first character of each item's pinyin; every other row is a plain name.
 */
public class CityListAdapter extends RecyclerView.Adapter<CityListAdapter.BaseViewHolder> {

    private Context context;
    private List<City> cities;
    private List<HotCity> hotCities;
    private LinearLayoutManager layoutManager;
    private InnerListener innerListener;
    /**
     * One of 123, 321 or 132; any other value leaves the location text unchanged on bind.
     */
    private int locateState;
    /**
     * One-shot request consumed by the next bind of the location row.
     */
    private boolean autoLocate;
    /**
     * Set by updateLocateState when the state value differs; cleared only when refreshLocationItem
     * redraws row 0.
     */
    private boolean stateChanged;
    // view types: location row and hot cities row
    private static final int VIEW_TYPE_LOCATION = 10;
    private static final int VIEW_TYPE_HOT = 11;

    public CityListAdapter(Context context,
             List<City> cities,
             List<HotCity> hotCities,
             int locateState) {
        this.cities = cities;
        this.context = context;
        this.hotCities = hotCities;
        this.locateState = locateState;
    }

    @Override
    public int getItemCount() {
        // A null list shows an empty RecyclerView instead of failing.
        return cities == null ? 0 : cities.size();
    }

    @Override
    public int getItemViewType(int position) {
        // substring(0, 1) requires a non-empty pinyin for rows 0 and 1.
        if (position == 0 && TextUtils.equals("定", cities.get(position).getPinyin().substring(0, 1))) {
            return VIEW_TYPE_LOCATION;
        } else if (position == 1 && TextUtils.equals("热", cities.get(position).getPinyin().substring(0, 1))) {
            return VIEW_TYPE_HOT;
        }
        // Rows that fail both checks get the default type 0, which onCreateViewHolder maps to
        // DefaultViewHolder.
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == VIEW_TYPE_LOCATION) {
            View v = LayoutInflater.from(context).inflate(R.layout.cp_list_item_location_layout, viewGroup, false);
            return new LocationViewHolder(v);
        } else if (viewType == VIEW_TYPE_HOT) {
            View v = LayoutInflater.from(context).inflate(R.layout.cp_list_item_hot_layout, viewGroup, false);
            return new HotViewHolder(v);
        } else {
            View v = LayoutInflater.from(context).inflate(R.layout.cp_list_item_default_layout, viewGroup, false);
            return new DefaultViewHolder(v);
        }
    }

    /**
     * Makes the next bind of the location row call innerListener.locate() once, provided the
     * state is still 123.
     */
    public void autoLocate(boolean pending) {
        autoLocate = pending;
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public void updateData(List<City> cities) {
        this.cities = cities;
        notifyDataSetChanged();
    }

    /**
     * Replaces row 0 in place, so the list must be non-empty and mutable. stateChanged records
     * whether the state changed, so the row is redrawn only on a change.
     */
    public void updateLocateState(LocatedCity location, int state) {
        // Example: a state going from 123 to 132 sets stateChanged to true; calling again with 132
        // sets it false and skips the redraw.
        cities.remove(0);
        cities.add(0, location);
        stateChanged = locateState != state;
        locateState = state;
        refreshLocationItem();
    }

    /**
     * Redraws row 0 only when a change is pending and row 0 is the first visible row; otherwise
     * stateChanged stays set for a later call. The layout manager must be set first.
     */
    public void refreshLocationItem() {
        if (stateChanged) {
            // Needs setLayoutManager to have been called, or this call fails on a null manager.
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            if (firstVisibleItemPosition == 0) {
                stateChanged = false;
                notifyItemChanged(0);
            }
        }
    }

    public void scrollToSection(String nameIndex) {
        // A null or empty list, or an empty index, leaves the scroll position unchanged.
        if (cities == null || cities.isEmpty())
            return;
        if (TextUtils.isEmpty(nameIndex))
            return;
        for (int position = 0, size = cities.size(); position < size; position++) {
            // Compares first characters and stops at the first match, e.g. index "B" scrolls to
            // the first city whose pinyin starts with "B"; rows with an empty pinyin cannot be
            // compared.
            if (TextUtils.equals(nameIndex.substring(0, 1), cities.get(position).getPinyin().substring(0, 1))) {
                // Without a layout manager the loop runs on and nothing scrolls.
                if (layoutManager != null) {
                    layoutManager.scrollToPositionWithOffset(position, 0);
                    if (TextUtils.equals(nameIndex.substring(0, 1), "定")) {
                        // After jumping to the location row, redraws row 0 one second later if a
                        // change is pending; this path leaves stateChanged set.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (stateChanged) {
                                    notifyItemChanged(0);
                                }
                            }
                        }, 1000);
                    }
                    return;
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder viewHolder, int position) {
        if (viewHolder instanceof DefaultViewHolder) {
            // The adapter position is captured for the click handler, so dismiss receives the
            // row's position at bind time.
            final int iPosition = viewHolder.getAdapterPosition();
            final City city = cities.get(iPosition);
            if (city == null)
                return;
            DefaultViewHolder holder = (DefaultViewHolder) viewHolder;
            holder.name.setText(city.getName());
            holder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (innerListener != null) {
                        innerListener.dismiss(iPosition, city);
                    }
                }
            });
        }
        if (viewHolder instanceof LocationViewHolder) {
            final int iPosition = viewHolder.getAdapterPosition();
            final City city = cities.get(iPosition);
            if (city == null)
                return;
            // Uses the same width formula as GridListAdapter, so the location cell is one grid column wide:
            // e.g. (1080 - 40 - 3*10 - 50) / 4 = 240.
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = context.getTheme();
            theme.resolveAttribute(R.attr.cpGridItemSpace,typedValue,true);
            int spaceSize =  context.getResources().getDimensionPixelSize(R.dimen.cp_grid_item_space);

            int textWidth = screenWidth
                    - context.getResources().getDimensionPixelSize(R.dimen.cp_default_padding)
                    - (spaceSize * 3)
                    - context.getResources().getDimensionPixelSize(R.dimen.cp_index_bar_width);
            int width = textWidth / GridListAdapter.SPAN_COUNT;
            LocationViewHolder holder = (LocationViewHolder) viewHolder;
            ViewGroup.LayoutParams layoutParams = holder.container.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.container.setLayoutParams(layoutParams);

            // locate state: 123 locating, 321 failed, 132 success
            switch (locateState) {
                case 123:
                    holder.current.setText(R.string.cp_locating);
                    break;
                case 321:
                    holder.current.setText(R.string.cp_locate_failed);
                    break;
                case 132:
                    holder.current.setText(city.getName());
                    break;
            }
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap reports the city only after success; after failure it switches to
                    // locating, redraws row 0 and asks for a new location. While locating, taps do
                    // nothing.
                    if (locateState == 132) {
                        if (innerListener != null) {
                            innerListener.dismiss(iPosition, city);
                        }
                    } else if (locateState == 321) {
                        locateState = 123;
                        notifyItemChanged(0);
                        if (innerListener != null) {
                            innerListener.locate();
                        }
                    }
                }
            });

            // Only fires while locating and with a listener, then clears the request so later
            // binds do not locate again.
            if (autoLocate && locateState == 123 && innerListener != null) {
                innerListener.locate();
                autoLocate = false;
            }
        }
        if (viewHolder instanceof HotViewHolder) {
            int iPosition = viewHolder.getAdapterPosition();
            City city = cities.get(iPosition);
            if (city == null)
                return;
            // A new grid adapter is built on each bind of the hot row, sharing the same hotCities
            // list and listener.
            GridListAdapter adapter = new GridListAdapter(context, hotCities);
            adapter.setInnerListener(innerListener);
            ((HotViewHolder) viewHolder).recyclerView.setAdapter(adapter);
        }
    }

    public void setInnerListener(InnerListener listener) {
        innerListener = listener;
    }

    /**
     * Common holder type so onCreateViewHolder can return any of the three row holders.
     */
    static class BaseViewHolder extends RecyclerView.ViewHolder {

        BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class DefaultViewHolder extends BaseViewHolder {
        TextView name;
        DefaultViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.cp_list_item_name);
        }
    }

    public static class LocationViewHolder extends BaseViewHolder {
        FrameLayout container;
        TextView current;

        LocationViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.cp_list_item_location_layout);
            current = itemView.findViewById(R.id.cp_list_item_location);
        }
    }

    public static class HotViewHolder extends BaseViewHolder {
        RecyclerView recyclerView;

        HotViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.cp_hot_list);
            // The size flag lets RecyclerView skip re-measuring the grid when the hot-city
            // contents change.
            recyclerView.setHasFixedSize(true);
            // The column count and the spacing decoration both use GridListAdapter.SPAN_COUNT, so they stay in step.
            recyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(), GridListAdapter.SPAN_COUNT, RecyclerView.VERTICAL, false));
            int space = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.cp_grid_item_space);
            recyclerView.addItemDecoration(new GridItemDecoration(GridListAdapter.SPAN_COUNT,space));
        }
    }
}
