/*
 * Binds group-buy product rows and opens the product detail screen on tap. Each row shows an
 * image, name, current price, struck-through old price, sold count and group size. getView reuses
 * rows through a holder kept in the view tag and rewrites the shown fields on each bind. Prices
 * pass through BigDecimalUtils.multiplyPercent with "1" before display. The tap handler checks
 * connectivity before starting ProductDetailPTActivity with the item's id.
 */
package com.dorsarel.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldarex.utils.BigDecimalUtils;
import com.teldarex.utils.DensityUtils;
import com.teldarex.utils.NetworkUtils;
import com.teldarex.utils.ToastUtils;
import com.teldarex.utils.ValueFormatter;
import com.dorsarel.R;
import com.dorsarel.activity.ProductDetailPTActivity;
import com.dorsarel.base.BaseListAdapter;
import com.dorsarel.bean.GroupProductListBean;
import com.dorsarel.util.ImageLoader;
import com.dorsarel.util.StringUtils;

public class GroupProductAdapter extends BaseListAdapter<GroupProductListBean.ListBean> {

    private int clickedPosition = 0;
    private int width;
    private int height;
    private ViewGroup.MarginLayoutParams marginParams;
    private ViewGroup.MarginLayoutParams extraMarginParams;

    public GroupProductAdapter(Context context) {
        super(context);
    }

    /**
     * Both values are truncated to int, e.g. 120.7 becomes 120.
     */
    public void setSize(double width, double height) {
        this.width = (int) width;
        this.height = (int) height;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        GroupProductViewHolder holder;
        if (convertView == null) {
            holder = new GroupProductViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_group_product, null);
            holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.rl_root);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.priceText = (TextView) convertView.findViewById(R.id.tv_price);
            holder.oldPriceText = (TextView) convertView.findViewById(R.id.tv_price_old);
            holder.flagText = (TextView) convertView.findViewById(R.id.iv_flag);
            holder.shopNameText = (TextView) convertView.findViewById(R.id.tv_shop_name);
            holder.soldNumText = (TextView) convertView.findViewById(R.id.tv_sold_num);
            holder.groupNumText = (TextView) convertView.findViewById(R.id.tv_group_num);
            convertView.setTag(holder);
        } else {
            holder = (GroupProductViewHolder) convertView.getTag();
        }

        if (!TextUtils.isEmpty(items.get(index).getThumbnail())) {
            // Loads with the application context and rounds only the top corners. The 2dp radius
            // is converted to pixels for the device density. An empty thumbnail falls back to the
            // default book image, so a recycled row does not keep the old picture.
            ImageLoader.loadCustomTransformSized300(context.getApplicationContext(), items.get(index).getThumbnail(), R.mipmap.default_book, DensityUtils.dp2px(context, 2.0F), jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType.TOP, holder.image);
        } else {
            holder.image.setImageResource(R.mipmap.default_book);
        }
        //商品名
        holder.nameText.setText(items.get(index).getName());
        //现价
        holder.priceText.setText("" + BigDecimalUtils.multiplyPercent(items.get(index).getPriceNow(), "1"));
        // The current price is first written as plain text, then read back from the view and
        // handed to StringUtils.setPriceText with "3". The two steps must stay in this order.
        StringUtils.setPriceText(context, holder.priceText, holder.priceText.getText().toString(), "3");
        //原价
        holder.oldPriceText.getPaint().setFlags(holder.oldPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        holder.oldPriceText.setText("¥" + BigDecimalUtils.multiplyPercent(items.get(index).getPricePre(), "1"));
        //商铺名
        holder.shopNameText.setText("自提");
        //已拼数量
        if (!TextUtils.isEmpty(items.get(index).getSoldNum())) {
            // Visibility depends on soldNum being non-empty, while the number shown comes from
            // virtualSoldNum through ValueFormatter.formatWanCount.
            holder.soldNumText.setText("已拼" + ValueFormatter.formatWanCount(items.get(index).getVirtualSoldNum()) + "件");
            holder.soldNumText.setVisibility(View.VISIBLE);
        } else {
            holder.soldNumText.setVisibility(View.GONE);
        }
        //几人团
        holder.groupNumText.setText(items.get(index).getGroupUserNum() + "人团");

        // Each bind installs a fresh listener that captures this bind's index. Without a network
        // connection it shows the network_unavailable toast instead of opening the detail screen.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkUtils.isNetworkAvailable(context)) {
                    ProductDetailPTActivity.start(context,items.get(index).getId());
                }else {
                    ToastUtils.showRes(context, R.string.network_unavailable);
                }
            }
        });


        return convertView;
    }


    private class GroupProductViewHolder {
        LinearLayout rootLayout;
        ImageView image;
        TextView nameText;
        TextView priceText;
        TextView oldPriceText;
        TextView shopNameText;
        TextView flagText;
        TextView soldNumText;
        TextView groupNumText;

    }
}
