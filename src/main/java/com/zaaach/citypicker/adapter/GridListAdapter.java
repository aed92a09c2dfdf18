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
 * Grid adapter for hot cities, laid out in d columns.
 */
public class GridListAdapter extends RecyclerView.Adapter<GridListAdapter.b_3> {

    // grid column count
    public static final int d = 4;

    private List<HotCity> b;
    private Context a;
    private InnerListener c;

    public GridListAdapter(Context context, List<HotCity> hotCities) {
        this.a = context;
        this.b = hotCities;
    }

    @Override
    public int getItemCount() {
        return b == null ? 0 : b.size();
    }

    @Override
    public void onBindViewHolder(b_3 viewHolder, int position) {
        // The position is captured at bind time for the click callback.
        final int iPosition = viewHolder.getAdapterPosition();
        final HotCity city = b.get(iPosition);
        if (city == null) return;

        int screenWidth = a.getResources().getDisplayMetrics().widthPixels;

        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = a.getTheme();
        theme.resolveAttribute(R.attr.cpGridItemSpace,typedValue,true);
        // The gap comes from the theme attribute cpGridItemSpace, which must resolve to a
        // dimension resource in the current theme.
        int spaceSize =  a.getResources().getDimensionPixelSize(typedValue.resourceId);

        // Cell width is the screen width minus padding, three gaps between the four columns and
        // the index bar, split into d columns: e.g. 1080 - 40 - 30 - 50 = 960 gives 240.
        int textWidth = screenWidth
                - a.getResources().getDimensionPixelSize(R.dimen.cp_default_padding)
                - (spaceSize * 3)
                - a.getResources().getDimensionPixelSize(R.dimen.cp_index_bar_width);
        int width = textWidth / d;
        ViewGroup.LayoutParams layoutParams = viewHolder.a.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        viewHolder.a.setLayoutParams(layoutParams);

        viewHolder.b.setText(city.getName());
        viewHolder.a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (c != null) {
                    c.dismiss(iPosition, city);
                }
            }
        });
    }

    @Override
    public b_3 onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(a).inflate(R.layout.cp_grid_item_layout, viewGroup, false);
        return new b_3(v);
    }

    public void a(InnerListener listener) {
        this.c = listener;
    }

    public static class b_3 extends RecyclerView.ViewHolder {
        FrameLayout a;
        TextView b;

        public b_3(View itemView) {
            super(itemView);
            a = itemView.findViewById(R.id.cp_grid_item_layout);
            b = itemView.findViewById(R.id.cp_gird_item_name);
        }
    }
}
