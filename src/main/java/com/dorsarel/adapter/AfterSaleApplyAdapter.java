/*
 * Lists after-sale service entries so one product can be picked for an after-sale application.
 * Rows use the shared item_after_sale_service layout and are recycled through a holder kept in the
 * view tag. Each bind parses the entry's JSON snapshot into a product and gives it the entry's own
 * goods price. The row then shows the product's thumbnail, name and available quantity. Tapping a
 * row's action text replaces the contents of selectedProducts with that row's product, so the list
 * holds only the last tapped product.
 */
package com.dorsarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldarex.utils.JsonUtils;
import com.dorsarel.R;
import com.dorsarel.base.BaseListAdapter;
import com.dorsarel.bean.AfterSaleServiceBean;
import com.dorsarel.bean.ProductBean;
import com.dorsarel.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AfterSaleApplyAdapter extends BaseListAdapter<AfterSaleServiceBean.ListBean> {

    private String filterText;
    /**
     * Written only by row taps. Each tap clears it before adding, so it never holds more than one
     * product.
     */
    private List<ProductBean> selectedProducts = new ArrayList<>();
    public AfterSaleApplyAdapter(Context context) {
        super(context);
    }

    public void setFilterText(String filterText) {
        this.filterText = filterText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        ViewHolder viewHolder = null;
        // A new row is inflated and its child views are looked up once. A recycled row reuses the
        // holder stored in its tag, so findViewById runs only for freshly inflated rows.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_after_sale_service, null);

            viewHolder.numLayout = (LinearLayout)convertView.findViewById(R.id.ll_service_num);
            viewHolder.serviceNum = (TextView)convertView.findViewById(R.id.tv_service_num);
            viewHolder.serviceType = (TextView)convertView.findViewById(R.id.tv_service_type);
            viewHolder.name = (TextView)convertView.findViewById(R.id.tv_name);
            viewHolder.applyNum = (TextView)convertView.findViewById(R.id.tv_apply_num);
            viewHolder.cancelApply = (TextView)convertView.findViewById(R.id.tv_cancel_apply);
            viewHolder.allNum = (TextView)convertView.findViewById(R.id.tv_all_num);
            viewHolder.line = (View)convertView.findViewById(R.id.line);
            viewHolder.bookImage = (ImageView) convertView.findViewById(R.id.iv_book);
            viewHolder.money = (TextView) convertView.findViewById(R.id.tv_money);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The shared layout's number bar, divider, total count and amount are hidden on every
        // bind. This list shows only the picture, name, available quantity and action text.
        viewHolder.numLayout.setVisibility(View.GONE);
        viewHolder.line.setVisibility(View.GONE);
        // Backslashes are stripped so an escaped snapshot such as {\"name\":\"A\"} becomes
        // {"name":"A"} before parsing. The entry's goods price then overrides whatever price the
        // snapshot carried.
        ProductBean product = JsonUtils.fromJson(items.get(position).getSnapshot().replace("\\",""),ProductBean.class);
        product.setGoodsPrice(items.get(position).getGoodsPrice());
        ImageLoader.loadResized300(context, product.getThumbnail(), R.mipmap.default_book, R.mipmap.default_book, viewHolder.bookImage);
        viewHolder.name.setText(product.getName());
        // Available quantity follows its label, so num 2 gives "可申请：2".
        viewHolder.applyNum.setText("可申请："+product.getNum());
        viewHolder.cancelApply.setText("申请售后");
        viewHolder.allNum.setVisibility(View.GONE);
        viewHolder.money.setVisibility(View.GONE);

        // The listener is replaced on every bind, so a recycled row acts on the product parsed for
        // its current position, not one from an earlier position.
        viewHolder.cancelApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedProducts.clear();
                selectedProducts.add(product);
            }
        });

        return convertView;
    }

    private class ViewHolder {
        LinearLayout numLayout;
        TextView serviceNum;
        TextView serviceType;
        TextView name;
        TextView applyNum;
        TextView cancelApply;
        TextView allNum;
        TextView money;
        View line;
        ImageView bookImage;
    }
}
