/*
 * Shows member-benefit entries as cells with an icon and a title, and the card category passed to
 * setCategory chooses which of three layouts each cell uses. getView inflates a layout only when
 * there is no view to reuse, caches its title and icon views in a holder kept as the tag, and
 * rebinds both from items on every call.
 */
package com.dorsarel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsarel.R;
import com.dorsarel.base.BaseListAdapter;
import com.dorsarel.bean.VipCardInfoBean;
import com.dorsarel.util.ImageLoader;

public class VipCardAdapter extends BaseListAdapter<VipCardInfoBean.HyqyListBean> {

    /**
     * "1" picks item_vip1, "2" picks item_vip2, and any other value, including null, picks
     * item_vip3.
     */
    private String category;

    public VipCardAdapter(Context context) {
        super(context);
    }

    private class VipCardViewHolder {
        TextView title;
        ImageView icon;
    }


    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        VipCardViewHolder holder;

        // The category is read only when a new view is inflated; reused views keep the layout they
        // were created with.
        if (v == null) {
            holder = new VipCardViewHolder();

            // layout depends on the card category
            if ("1".equals(category)) {
                v = LayoutInflater.from(context).inflate(R.layout.item_vip1, null);
            } else if ("2".equals(category)) {
                v = LayoutInflater.from(context).inflate(R.layout.item_vip2, null);
            } else {
                v = LayoutInflater.from(context).inflate(R.layout.item_vip3, null);
            }
            holder.title = (TextView) v.findViewById(R.id.tv_name);
            holder.icon = (ImageView) v.findViewById(R.id.image);


            v.setTag(holder);
        } else {
            holder = (VipCardViewHolder) v.getTag();
        }


        // With an empty icon the ImageView is cleared, so a recycled cell does not keep the image
        // it showed before.
        if (!TextUtils.isEmpty(items.get(position).getIcon())) {
            ImageLoader.loadImage(context, items.get(position).getIcon(), holder.icon);
        } else {
            holder.icon.setImageDrawable(null);
        }
        holder.title.setText(items.get(position).getTitle());


        return v;
    }


    /**
     * Takes effect only for views inflated afterwards, so it belongs before the list creates its
     * rows.
     */
    public void setCategory(String category) {
        this.category = category;
    }
}
