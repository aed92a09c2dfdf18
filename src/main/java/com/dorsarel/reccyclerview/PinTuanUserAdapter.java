/*
 * Renders a list of PinTuanUserListBean entries as rows, each with an avatar, a role badge and a
 * name. onBindViewHolder reads the signed-in user from UserManager on every bind to label that
 * user's own row, so that user must be available whenever rows are bound. Content is replaced
 * through setItems or clear, and each rebinds all rows. A tap on a row body passes the row's
 * position to the registered listener.
 */
package com.dorsarel.reccyclerview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorsarel.R;
import com.dorsarel.bean.PinTuanUserListBean;
import com.dorsarel.manager.UserManager;
import com.dorsarel.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PinTuanUserAdapter extends RecyclerView.Adapter<PinTuanUserAdapter.PinTuanUserViewHolder> {

    private List<PinTuanUserListBean> items = new ArrayList<>();
    private Context context;
    private int selectedPosition = 0;
    private OnItemClickListener listener;

    public PinTuanUserAdapter(Context context) {
        this.context = context;
    }

    public List<PinTuanUserListBean> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * newItems must be non-null. Its elements replace the previous rows, and every row is rebound.
     */
    public void setItems(List<PinTuanUserListBean> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PinTuanUserViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_detail_pin, viewGroup, false);
        return new PinTuanUserViewHolder(view);
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull final PinTuanUserViewHolder viewHolder, final int position) {
        // Without a photo, the row shows the wenhao mipmap on white. Both the background and the
        // image are set, so nothing remains from a recycled row.
        if (TextUtils.isEmpty(items.get(position).getUserPhoto())) {
            viewHolder.avatarView.setBackgroundColor(Color.WHITE);
            viewHolder.avatarView.setImageResource(R.mipmap.wenhao);
        } else {
            // The blue oval background sits behind the circular thumbnail, with head_default
            // passed as the fallback image.
            viewHolder.avatarView.setBackgroundResource(R.drawable.blue_oval_56adff);
            ImageLoader.loadThumbnailWithCircle(context, items.get(position).getUserPhoto(), R.mipmap.head_default,
                    R.mipmap.head_default, viewHolder.avatarView);
        }
        // isSponsor "1" gives the 拼主 badge, and any other non-null value gives 成员. A null value
        // leaves the badge empty.
        if (null != items.get(position).getIsSponsor()) {
            if ("1".equals(items.get(position).getIsSponsor())) {
                viewHolder.typeView.setText("拼主");
                viewHolder.typeView.setBackgroundResource(R.drawable.red_30dp);
            } else {
                viewHolder.typeView.setText("成员");
                viewHolder.typeView.setBackgroundResource(R.drawable.blue_btn_normal);
            }
        } else {
            viewHolder.typeView.setText("");
            // Text and background are cleared together so that a reused holder does not show the
            // previous row's badge.
            viewHolder.typeView.setBackground(null);
        }

        // The signed-in user is shown as "me"
        if (UserManager.getInstance(context).getOrLoadUser().getId().equals(items.get(position).getUserId())) {
            viewHolder.nameView.setVisibility(View.VISIBLE);
            viewHolder.nameView.setText("我");
        } else {
            if (!TextUtils.isEmpty(items.get(position).getUserName())) {
                viewHolder.nameView.setVisibility(View.VISIBLE);
                viewHolder.nameView.setText(items.get(position).getUserName());
            } else {
                // A row with no user name hides the name view instead of showing empty text.
                viewHolder.nameView.setVisibility(View.GONE);
            }
        }

        viewHolder.body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    // This reports the position captured at bind time, which each full rebind
                    // refreshes.
                    listener.onItemClick(position);
                }
            }
        });
    }


    public class PinTuanUserViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView typeView;
        ImageView avatarView;
        ImageView eventView;
        LinearLayout body;

        public PinTuanUserViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            typeView = itemView.findViewById(R.id.tv_type);
            avatarView = itemView.findViewById(R.id.image);
            eventView = itemView.findViewById(R.id.image_event);
            body = itemView.findViewById(R.id.ll_body);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int index);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
