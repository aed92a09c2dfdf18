/*
 * Lays out a row of time slots from LimitSeckillTimeListBean.DataBean entries. Each slot shows an
 * hour as HH:00 and a status label, with colors that depend on both the slot's status and whether
 * it is the selected position. Slot widths come from itemWidth and the item count, so setItemWidth
 * must be called before the rows bind. Selection is set from outside through setSelectedPosition,
 * which rebinds all rows, and taps only report their position to the listener.
 */
package com.dorsarel.reccyclerview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorsarel.R;
import com.dorsarel.bean.LimitSeckillTimeListBean;

import java.util.ArrayList;
import java.util.List;

public class SeckillTimeAdapter extends RecyclerView.Adapter<SeckillTimeAdapter.SeckillTimeViewHolder> {

    private List<LimitSeckillTimeListBean.DataBean> items = new ArrayList<>();
    /**
     * This defaults to the first slot. Only this position gets the filled status pill.
     */
    private int selectedPosition = 0;
    private OnItemClickListener listener;
    /**
     * The total width in pixels to divide among the slots. While it is 0, every slot is 0 wide.
     */
    private int itemWidth = 0;
    private Context context;

    public SeckillTimeAdapter(Context context) {
        this.context = context;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }


    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SeckillTimeViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_limit_seckill_time, viewGroup, false);
        return new SeckillTimeViewHolder(view);
    }

    /**
     * The list must be non-null. Its size also decides each slot's width, and the full rebind lets
     * every slot recompute that width.
     */
    public void setItems(List<LimitSeckillTimeListBean.DataBean> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public List<LimitSeckillTimeListBean.DataBean> getItems() {
        return this.items;
    }

    @Override
    public void onBindViewHolder(@NonNull final SeckillTimeViewHolder viewHolder, final int position) {

        // Zero-pad single-digit hours
        if (Integer.valueOf(items.get(position).getTime()) < 10) {
            viewHolder.timeView.setText("0" + items.get(position).getTime() + ":00");
        } else {
            viewHolder.timeView.setText(items.get(position).getTime() + ":00");
        }


        // A status other than ing, pre or end, or an empty status, leaves the label text as the
        // holder last had it.
        if (!TextUtils.isEmpty(items.get(position).getStatus())) {
            switch (items.get(position).getStatus()) {
                case "ing":
                    viewHolder.statusView.setText("抢购中");
                    break;
                case "pre":
                    viewHolder.statusView.setText("即将开场");
                    break;
                case "end":
                    viewHolder.statusView.setText("已结束");
                    break;
            }
        }

        // Share the available width among the slots, at most four per row
        ViewGroup.LayoutParams containerParams = viewHolder.container.getLayoutParams();

        // With itemWidth 1080, one slot is 1080 wide, three slots are 360 each and six slots are
        // 270 each. Integer division drops any remainder, so 1000 divided among three slots gives
        // 333 each.
        if (items.size() == 1) {
            containerParams.width = itemWidth;
        } else if (items.size() == 2) {
            containerParams.width = itemWidth / 2;
        } else if (items.size() == 3) {
            containerParams.width = itemWidth / 3;
        } else {
            containerParams.width = itemWidth / 4;
        }
        // Setting the params back on the view is what applies the new width.
        viewHolder.container.setLayoutParams(containerParams);

        // A selected slot gets a filled pill with white text. The pill is gray when the status is
        // end and red otherwise.
        if (selectedPosition == position) {
            if ("end".equals(items.get(position).getStatus())) {
                viewHolder.timeView.setTextColor(context.getResources().getColor(R.color.rgb_B3B3B3));
                viewHolder.statusView.setBackgroundResource(R.drawable.gray_b3_30dp);
                viewHolder.statusView.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                viewHolder.timeView.setTextColor(context.getResources().getColor(R.color.rgb_FE2D33));
                viewHolder.statusView.setBackgroundResource(R.drawable.red_fe2d33_30dp);
                viewHolder.statusView.setTextColor(context.getResources().getColor(R.color.white));
            }
        } else {
            if ("end".equals(items.get(position).getStatus())) {
                viewHolder.timeView.setTextColor(context.getResources().getColor(R.color.rgb_B3B3B3));
                // Resource 0 removes the pill, so after a rebind only the selected slot keeps a
                // background.
                viewHolder.statusView.setBackgroundResource(0);
                viewHolder.statusView.setTextColor(context.getResources().getColor(R.color.rgb_B3B3B3));
            } else {
                viewHolder.timeView.setTextColor(context.getResources().getColor(R.color.rgb_666666));
                viewHolder.statusView.setBackgroundResource(0);
                viewHolder.statusView.setTextColor(context.getResources().getColor(R.color.rgb_666666));
            }
        }
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    // The click only reports the position; the highlight moves once the listener
                    // calls setSelectedPosition.
                    listener.onItemClick(position);
                }
            }
        });
    }

    public class SeckillTimeViewHolder extends RecyclerView.ViewHolder {
        TextView timeView;
        TextView statusView;
        LinearLayout container;

        public SeckillTimeViewHolder(@NonNull View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.tv_time);
            statusView = itemView.findViewById(R.id.tv_status);
            container = itemView.findViewById(R.id.ll_time);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int index);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
