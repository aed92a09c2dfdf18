/*
 * Shows selectable gift products in item_gift_list rows and caps how many may be chosen. Each row
 * displays a thumbnail, name, struck-through previous price, quantity, and an icon picked from the
 * item's select flag. Tapping a row flips that flag and keeps selectedCount in step. It then
 * records or clears a marker in SpHelper config under a key built from the item's id and product
 * id, and redraws the whole list. setMaxAndSelected sets the cap and the starting count that taps
 * compare against.
 */
package com.dorsarel.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldarex.utils.BigDecimalUtils;
import com.teldarex.utils.ToastUtils;
import com.dorsarel.R;
import com.dorsarel.base.BaseListAdapter;
import com.dorsarel.bean.GiftListBean;
import com.dorsarel.manager.SpHelper;
import com.dorsarel.util.ImageLoader;

public class GiftSelectAdapter extends BaseListAdapter<GiftListBean.ListBean> {

    private boolean initialized = false;
    private boolean loading = false;
    private int lastIndex = 0;
    /**
     * Compared against selectedCount on each tap. Because both are unboxed for that comparison,
     * neither may be null when a row is tapped.
     */
    public Integer maxCount = 1; // 最多可选数量
    /**
     * Kept in step with the items' select flags only through row taps. A starting value that
     * differs from the flags is not reconciled here.
     */
    public Integer selectedCount = 0; // 已选数量

    private Integer extraCount;


    public GiftSelectAdapter(Context context) {
        super(context);
    }

    /**
     * The max and the count are stored as given. The next tap compares them directly, so the count
     * should match how many items already carry the select flag.
     */
    public void setMaxAndSelected(Integer max, Integer selected) {
        this.maxCount = max;
        this.selectedCount = selected;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        GiftViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new GiftViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gift_list, null);

            viewHolder.selectIcon = (ImageView)convertView.findViewById(R.id.iv_select);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.iv_book);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.price = (TextView) convertView.findViewById(R.id.tv_price);
            viewHolder.oldPrice = (TextView) convertView.findViewById(R.id.tv_price_old);
            viewHolder.num = (TextView) convertView.findViewById(R.id.tv_num);
            viewHolder.body = (LinearLayout) convertView.findViewById(R.id.ll_body);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GiftViewHolder) convertView.getTag();
        }

        ImageLoader.loadResized300(context, items.get(position).getProductThumbnail(), R.mipmap.default_book, R.mipmap.default_book, viewHolder.image);
        viewHolder.name.setText(items.get(position).getProductName());
        viewHolder.oldPrice.setText("¥ "+BigDecimalUtils.multiplyPercent(items.get(position).getPricePre(),"1"));
        // ORing the strike-through flag into the existing paint flags keeps any other flags
        // already set. The flag persists across recycling, which matches every row because each
        // one shows the old price struck through.
        viewHolder.oldPrice.getPaint().setFlags(viewHolder.oldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        viewHolder.num.setText("x "+items.get(position).getNum());
        // The icon is chosen from the select flag on every bind, so a recycled row always reflects
        // its current item.
        if (items.get(position).isSelect()){
            viewHolder.selectIcon.setImageResource(R.mipmap.xuanzhong);
        }else {
            viewHolder.selectIcon.setImageResource(R.mipmap.xuanzhong2);
        }

        // Deselecting always succeeds and decrements the count. Selecting proceeds only while
        // selectedCount < maxCount. For example, with maxCount 2 and selectedCount 2 another tap
        // shows the toast "最多只能选2件哦" and changes nothing.
        viewHolder.body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (items.get(position).isSelect()) {
                    selectedCount--;
                    items.get(position).setSelect(!items.get(position).isSelect());
                    // Writing an empty string under the same key expression used on selection
                    // clears that gift's stored marker.
                    SpHelper.setConfigString(context, items.get(position).getId()+items.get(position).getProductId(),"");
                    // Redrawing every row lets each icon follow its updated flag.
                    notifyDataSetChanged();
                } else {
                    if (selectedCount < maxCount) {
                        selectedCount++;
                        items.get(position).setSelect(!items.get(position).isSelect());
                        // Stores the key expression as its own value, marking this gift as chosen
                        // in config.
                        SpHelper.setConfigString(context, items.get(position).getId()+items.get(position).getProductId(),items.get(position).getId()+items.get(position).getProductId());
                        notifyDataSetChanged();
                    }else {
                        ToastUtils.show(context,"最多只能选"+maxCount+"件哦");
                    }
                }
            }
        });

        return convertView;
    }

    private class GiftViewHolder {
        ImageView selectIcon;
        ImageView image;
        TextView name;
        TextView hint;
        TextView price;
        TextView oldPrice;
        TextView num;
        LinearLayout body;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.selectListener = listener;
    }

    public void setOnLimitListener(OnLimitListener listener) {
        this.limitListener = listener;
    }

    public interface OnLimitListener {
        void onLimitReached();
    }

    private OnSelectListener selectListener;
    private OnLimitListener limitListener;

    public interface OnSelectListener {
        void onSelectChanged(boolean selected);
    }
}
