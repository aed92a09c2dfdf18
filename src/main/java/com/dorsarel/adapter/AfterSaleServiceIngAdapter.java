/*
 * Fills rows of the shared item_after_sale_service layout with after-sale service records that
 * have already been submitted. Each bind shows the service number and a type label chosen from
 * applyType. It also shows a status or refund line chosen from status, plus the goods picture and
 * name parsed from the record's order-detail JSON snapshot, next to the applied and ordered
 * quantities. Rows are recycled through a holder kept in the view tag, and the action text is
 * hidden on every bind.
 */
package com.dorsarel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldarex.utils.BigDecimalUtils;
import com.teldarex.utils.JsonUtils;
import com.dorsarel.R;
import com.dorsarel.base.BaseListAdapter;
import com.dorsarel.bean.AfterSaleServiceIngBean;
import com.dorsarel.bean.OrderListSnapshotBean;
import com.dorsarel.util.ImageLoader;

public class AfterSaleServiceIngAdapter extends BaseListAdapter<AfterSaleServiceIngBean.ListBean> {

    private String filterText;
    public AfterSaleServiceIngAdapter(Context context) {
        super(context);
    }

    public void setFilterText(String filterText) {
        this.filterText = filterText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        ViewHolder viewHolder = null;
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

        // Shown on every bind, because this line carries either a status label or, for status "4",
        // the refund amount.
        viewHolder.money.setVisibility(View.VISIBLE);

//        售后单状态 1-审核中,2-待客户寄回商品,3-处理中,4-显示退款金额,5-已拒绝申请,9-已取消
        if (!TextUtils.isEmpty(items.get(position).getStatus())){
            switch (items.get(position).getStatus()){
                case "1":
                    viewHolder.money.setText("审核中");
                    break;
                case "2":
                    viewHolder.money.setText("待客户寄回商品");
                    break;
                case "3":
                    viewHolder.money.setText("处理中");
                    break;
                case "4":
                    viewHolder.money.setText("退款金额：¥ "+BigDecimalUtils.multiplyPercent(items.get(position).getRealityRefundPrice(),"1"));
                    break;
                case "5":
                    viewHolder.money.setText("已拒绝申请");
                    break;
                case "9":
                    viewHolder.money.setText("已取消");
                    break;
                default:
                    break;
            }
        }

        viewHolder.cancelApply.setVisibility(View.GONE);


        viewHolder.serviceNum.setText("服务单号："+items.get(position).getRefundNo());
        // The apply type uses the same guard before switching. "1" shows refund, "2" refund with
        // return of goods, and "3" exchange.
        if (!TextUtils.isEmpty(items.get(position).getApplyType())){
            switch (items.get(position).getApplyType()){
                case "1":
                    viewHolder.serviceType.setText("退款");
                    break;
                case "2":
                    viewHolder.serviceType.setText("退款退货");
                    break;
                case "3":
                    viewHolder.serviceType.setText("换货");
                    break;
                default:
                    break;
            }
        }
        // Removing backslashes turns the escaped snapshot into plain JSON, so the thumbnail and
        // name can be read from the parsed bean.
        OrderListSnapshotBean goodsBean = JsonUtils.fromJson(items.get(position).getOrderDetailSnapshot().replace("\\",""),OrderListSnapshotBean.class);
        ImageLoader.loadResized300(context, goodsBean.getThumbnail(), R.mipmap.default_book, R.mipmap.default_book, viewHolder.bookImage);
        viewHolder.name.setText(goodsBean.getName());
        // Applied quantity and ordered quantity appear side by side. An order detail count of 3 is
        // rendered as "x3".
        viewHolder.applyNum.setText("申请数量："+items.get(position).getApplyNum());
        viewHolder.allNum.setText("x"+items.get(position).getOrderDetailNum());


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
