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
public class CityListAdapter extends RecyclerView.Adapter<CityListAdapter.d_2> {

    private Context a_4;
    private List<City> b;
    private List<HotCity> c;
    private LinearLayoutManager f;
    private InnerListener e;
    private int d;
    private boolean h;
    private boolean g;
    // view types: location row and hot cities row
    private static final int i = 10;
    private static final int j = 11;

    /**
     * locateState 123, 321 and 132 set the location text; any other value leaves it as inflated.
     */
    public CityListAdapter(Context context,
             List<City> cities,
             List<HotCity> hotCities,
             int locateState) {
        this.b = cities;
        this.a_4 = context;
        this.c = hotCities;
        this.d = locateState;
    }

    @Override
    public int getItemCount() {
        return b == null ? 0 : b.size();
    }

    @Override
    public int getItemViewType(int position) {
        // substring(0, 1) requires a non-empty pinyin for rows 0 and 1.
        if (position == 0 && TextUtils.equals("定", b.get(position).getPinyin().substring(0, 1))) {
            return i;
        } else if (position == 1 && TextUtils.equals("热", b.get(position).getPinyin().substring(0, 1))) {
            return j;
        }
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public d_2 onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == i) {
            View v = LayoutInflater.from(a_4).inflate(R.layout.cp_list_item_location_layout, viewGroup, false);
            return new g_2(v);
        } else if (viewType == j) {
            View v = LayoutInflater.from(a_4).inflate(R.layout.cp_list_item_hot_layout, viewGroup, false);
            return new f_2(v);
        } else {
            View v = LayoutInflater.from(a_4).inflate(R.layout.cp_list_item_default_layout, viewGroup, false);
            return new e_2(v);
        }
    }

    /**
     * Makes the next bind of the location row call e.locate() once, provided the state is still 123.
     */
    public void a(boolean pending) {
        h = pending;
    }

    public void a(LinearLayoutManager layoutManager) {
        f = layoutManager;
    }

    public void a(List<City> cities) {
        b = cities;
        notifyDataSetChanged();
    }

    /**
     * Replaces row 0 in place, so the list must be non-empty and mutable. g records whether the
     * state changed, so the row is redrawn only on a change.
     */
    public void a(LocatedCity location, int state) {
        b.remove(0);
        b.add(0, location);
        g = d != state;
        d = state;
        a();
    }

    /**
     * Redraws row 0 only when a change is pending and row 0 is the first visible row; otherwise g
     * stays set for a later call. The layout manager must be set first.
     */
    public void a() {
        if (g) {
            int firstVisibleItemPosition = f.findFirstVisibleItemPosition();
            if (firstVisibleItemPosition == 0) {
                g = false;
                notifyItemChanged(0);
            }
        }
    }

    /**
     * Scrolls to the first row whose first character matches that of nameIndex, and does nothing
     * without a layout manager. For the location key, row 0 is redrawn after 1000 ms if a change
     * is still pending.
     */
    public void a(String nameIndex) {
        if (b == null || b.isEmpty())
            return;
        if (TextUtils.isEmpty(nameIndex))
            return;
        for (int position = 0, size = b.size(); position < size; position++) {
            if (TextUtils.equals(nameIndex.substring(0, 1), b.get(position).getPinyin().substring(0, 1))) {
                if (f != null) {
                    f.scrollToPositionWithOffset(position, 0);
                    if (TextUtils.equals(nameIndex.substring(0, 1), "定")) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (g) {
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
    public void onBindViewHolder(@NonNull d_2 viewHolder, int position) {
        if (viewHolder instanceof e_2) {
            // The position is read at bind time, and the click listener keeps that value.
            final int iPosition = viewHolder.getAdapterPosition();
            final City city = b.get(iPosition);
            if (city == null)
                return;
            e_2 holder = (e_2) viewHolder;
            holder.a.setText(city.getName());
            holder.a.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (e != null) {
                        e.dismiss(iPosition, city);
                    }
                }
            });
        }
        if (viewHolder instanceof g_2) {
            final int iPosition = viewHolder.getAdapterPosition();
            final City city = b.get(iPosition);
            if (city == null)
                return;
            // Uses the same width formula as GridListAdapter, so the location cell is one grid column wide:
            // e.g. (1080 - 40 - 3*10 - 50) / 4 = 240.
            int screenWidth = a_4.getResources().getDisplayMetrics().widthPixels;

            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = a_4.getTheme();
            theme.resolveAttribute(R.attr.cpGridItemSpace,typedValue,true);
            int spaceSize =  a_4.getResources().getDimensionPixelSize(R.dimen.cp_grid_item_space);

            int textWidth = screenWidth
                    - a_4.getResources().getDimensionPixelSize(R.dimen.cp_default_padding)
                    - (spaceSize * 3)
                    - a_4.getResources().getDimensionPixelSize(R.dimen.cp_index_bar_width);
            int width = textWidth / GridListAdapter.SPAN_COUNT;
            g_2 holder = (g_2) viewHolder;
            ViewGroup.LayoutParams layoutParams = holder.a.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.a.setLayoutParams(layoutParams);

            // locate state: 123 locating, 321 failed, 132 success
            switch (d) {
                case 123:
                    holder.b.setText(R.string.cp_locating);
                    break;
                case 321:
                    holder.b.setText(R.string.cp_locate_failed);
                    break;
                case 132:
                    holder.b.setText(city.getName());
                    break;
            }
            holder.a.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click picks the city only after success. After a failure it switches to
                    // locating, redraws row 0 and requests a relocation. While locating, a click
                    // does nothing.
                    if (d == 132) {
                        if (e != null) {
                            e.dismiss(iPosition, city);
                        }
                    } else if (d == 321) {
                        d = 123;
                        notifyItemChanged(0);
                        if (e != null) {
                            e.locate();
                        }
                    }
                }
            });

            // Consumes the pending flag, so a relocation is requested only once.
            if (h && d == 123 && e != null) {
                e.locate();
                h = false;
            }
        }
        if (viewHolder instanceof f_2) {
            int iPosition = viewHolder.getAdapterPosition();
            City city = b.get(iPosition);
            if (city == null)
                return;
            // A new grid adapter is built on every bind. It copies the current listener, so set
            // the listener before this row binds.
            GridListAdapter adapter = new GridListAdapter(a_4, c);
            adapter.setInnerListener(e);
            ((f_2) viewHolder).a.setAdapter(adapter);
        }
    }

    /**
     * Clicks made while no listener is set are ignored.
     */
    public void a(InnerListener listener) {
        e = listener;
    }

    static class d_2 extends RecyclerView.ViewHolder {

        d_2(View itemView) {
            super(itemView);
        }
    }

    public static class e_2 extends d_2 {
        TextView a;
        e_2(View itemView) {
            super(itemView);
            a = itemView.findViewById(R.id.cp_list_item_name);
        }
    }

    public static class g_2 extends d_2 {
        FrameLayout a;
        TextView b;

        g_2(View itemView) {
            super(itemView);
            a = itemView.findViewById(R.id.cp_list_item_location_layout);
            b = itemView.findViewById(R.id.cp_list_item_location);
        }
    }

    public static class f_2 extends d_2 {
        RecyclerView a;

        f_2(View itemView) {
            super(itemView);
            a = itemView.findViewById(R.id.cp_hot_list);
            a.setHasFixedSize(true);
            // The column count and the spacing decoration both use GridListAdapter.SPAN_COUNT, so they stay in step.
            a.setLayoutManager(new GridLayoutManager(itemView.getContext(), GridListAdapter.SPAN_COUNT, RecyclerView.VERTICAL, false));
            int space = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.cp_grid_item_space);
            a.addItemDecoration(new GridItemDecoration(GridListAdapter.SPAN_COUNT,space));
        }
    }
}
