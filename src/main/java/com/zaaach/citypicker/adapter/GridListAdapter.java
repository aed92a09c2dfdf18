/*
 * Shows hot cities as grid cells whose width is worked out from the screen width, the theme
 * spacing, padding and index bar width. A tap reports the position and city to the shared
 * InnerListener.
 */
package com.zaaach.citypicker.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaaach.citypicker.R;
import com.zaaach.citypicker.model.HotCity;

import java.util.List;

/**
 * Grid adapter for hot cities, laid out in SPAN_COUNT columns.
 */
public class GridListAdapter extends RecyclerView.Adapter<GridListAdapter.GridViewHolder> {

    // grid column count
    public static final int SPAN_COUNT = 4;

    /**
     * Shared with CityListAdapter; null shows an empty grid.
     */
    private List<HotCity> hotCities;
    private Context context;
    private InnerListener innerListener;

    public GridListAdapter(Context context, List<HotCity> hotCities) {
        this.context = context;
        this.hotCities = hotCities;
    }

    @Override
    public int getItemCount() {
        return hotCities == null ? 0 : hotCities.size();
    }

    @Override
    public void onBindViewHolder(GridViewHolder viewHolder, int position) {
        // The position is read once and captured for the click handler.
        final int iPosition = viewHolder.getAdapterPosition();
        final HotCity city = hotCities.get(iPosition);
        if (city == null) return;

        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(R.attr.cpGridItemSpace,typedValue,true);
        // resolveAttribute with resolveRefs true stores the dimension resource id of the theme's
        // cpGridItemSpace in typedValue.resourceId, and that id is converted to pixels here; the
        // lookup depends on the theme defining that attribute.
        int spaceSize =  context.getResources().getDimensionPixelSize(typedValue.resourceId);

        // Cell width is the screen width minus padding, three gaps between the four columns and
        // the index bar, split into SPAN_COUNT columns: e.g. 1080 - 40 - 30 - 50 = 960 gives 240.
        int textWidth = screenWidth
                - context.getResources().getDimensionPixelSize(R.dimen.cp_default_padding)
                - (spaceSize * 3)
                - context.getResources().getDimensionPixelSize(R.dimen.cp_index_bar_width);
        // Integer division drops the remainder, e.g. 963 / 4 = 240, so the row can be a few pixels
        // short of the full width.
        int width = textWidth / SPAN_COUNT;
        ViewGroup.LayoutParams layoutParams = viewHolder.container.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        viewHolder.container.setLayoutParams(layoutParams);

        viewHolder.name.setText(city.getName());
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps are ignored.
                if (innerListener != null) {
                    innerListener.dismiss(iPosition, city);
                }
            }
        });
    }

    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.cp_grid_item_layout, viewGroup, false);
        return new GridViewHolder(v);
    }

    public void setInnerListener(InnerListener listener) {
        this.innerListener = listener;
    }

    public static class GridViewHolder extends RecyclerView.ViewHolder {
        FrameLayout container;
        TextView name;

        public GridViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.cp_grid_item_layout);
            name = itemView.findViewById(R.id.cp_gird_item_name);
        }
    }
}
