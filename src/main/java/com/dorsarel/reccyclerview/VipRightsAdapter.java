/*
 * Shows membership benefits in cells a third of a caller-supplied width. Each cell has a
 * description, an icon sized from that width, a title and an optional action button whose taps go
 * to a listener. setItemWidth must be called before binding, since cell and icon sizes come from
 * it. setRights replaces all rows, and getRights returns the backing list so a caller can find the
 * benefit at a reported position.
 */
package com.dorsarel.reccyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorsarel.R;
import com.dorsarel.bean.VipCardInfoBean;
import com.dorsarel.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * vip&权益会员，权益列表
 */
public class VipRightsAdapter extends RecyclerView.Adapter<VipRightsAdapter.RightsViewHolder> {

    private Context context;
    private List<VipCardInfoBean.HyServerBean> rights = new ArrayList<>();
    private int selectedPosition = 0;
    /**
     * Total width for three cells, in pixels; it is 0 until setItemWidth is called.
     */
    private int itemWidth = 0;

    public VipRightsAdapter(Context context) {
        this.context = context;
    }

    public void setItemWidth(int width) {
        itemWidth = width;
    }

    @Override
    public int getItemCount() {
        return rights == null ? 0 : rights.size();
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
    public RightsViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_vip_quanyi, viewGroup, false);
        return new RightsViewHolder(view);
    }

    /**
     * Always replaces the rows; a null list leaves the adapter empty.
     */
    public void setRights(List<VipCardInfoBean.HyServerBean> rights) {
        this.rights.clear();
        if (rights != null) {
            this.rights.addAll(rights);
        }
        notifyDataSetChanged();
    }

    public List<VipCardInfoBean.HyServerBean> getRights() {
        return rights;
    }

    @Override
    public void onBindViewHolder(@NonNull RightsViewHolder viewHolder, final int position) {

        viewHolder.typeNameView.setText(rights.get(position).getInfo());
        ImageLoader.loadImage(context, rights.get(position).getIcon(), viewHolder.icon);
        viewHolder.titleView.setText(rights.get(position).getTitle());
        ViewGroup.LayoutParams containerParams = viewHolder.container.getLayoutParams();
        containerParams.width = itemWidth/3;
        viewHolder.container.setLayoutParams(containerParams);

        ViewGroup.LayoutParams iconParams = viewHolder.icon.getLayoutParams();
        // The icon width is the cell width divided by 1.6, and its height divides that unrounded
        // value again by 1.4. A width of 900 gives a 300 cell, an icon 187.5 truncated to 187
        // wide, and 133.9 truncated to 133 high.
        iconParams.width = (int) ((itemWidth/3)/1.6);
        iconParams.height = (int) ((((itemWidth/3)/1.6)/1.4));
        viewHolder.icon.setLayoutParams(iconParams);

        viewHolder.extraButton.setText(rights.get(position).getExtraTitle());
        // Only clickable benefits show the button and get a tap handler. Others hide it with
        // INVISIBLE, which keeps its space so the cells stay aligned.
        if (rights.get(position).isExtraCanClick()) {
            viewHolder.extraButton.setBackgroundResource(R.drawable.blue_btn3);
            viewHolder.extraButton.setVisibility(View.VISIBLE);
            viewHolder.extraButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (clickListener != null) {
                        // Reports the bound position; nothing happens until a listener is set.
                        clickListener.onItemClick(position);
                    }
                }
            });
        } else {
            viewHolder.extraButton.setBackgroundResource(R.drawable.gray_b3_30dp);
            viewHolder.extraButton.setVisibility(View.INVISIBLE);
        }
    }

    private RightsClickListener clickListener;
    public void setOnItemClickListener(RightsClickListener listener) {
        this.clickListener = listener;
    }

    public interface RightsClickListener {
        void onItemClick(int position);
    }

    public class RightsViewHolder extends RecyclerView.ViewHolder {

        LinearLayout container;
        TextView typeNameView;
        ImageView icon;
        TextView titleView;
        TextView extraButton;

        public RightsViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.ll_root);
            typeNameView = itemView.findViewById(R.id.tv_type_name);
            icon = itemView.findViewById(R.id.iv_quanyi);
            titleView = itemView.findViewById(R.id.tv_name);
            extraButton = itemView.findViewById(R.id.tv_get);
        }
    }

}
