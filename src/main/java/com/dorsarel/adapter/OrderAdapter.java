/*
 * Renders orders as rows showing the order number, the payment time, the consignee, a masked phone
 * number, a status action and a horizontal strip of the order's products. Each bind builds a new
 * GoodsCenterAdapter from the order's detail records, turning each snapshot JSON into a
 * ProductBean. The status label depends on the adapter-wide status from setStatus and on the
 * order's own status and package flag. A status tap goes to the verify listener when packageStatus
 * is Y and to the pack listener otherwise. Tapping the body or any product opens the order detail
 * screen.
 */
package com.dorsarel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldarex.utils.JsonUtils;
import com.teldarex.utils.ValueFormatter;
import com.dorsarel.R;
import com.dorsarel.activity.OrderDetailActivity;
import com.dorsarel.base.BaseListAdapter;
import com.dorsarel.bean.OrderBean;
import com.dorsarel.bean.ProductBean;
import com.dorsarel.reccyclerview.GoodsCenterAdapter;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends BaseListAdapter<OrderBean> {

    /**
     * Adapter-wide status; "0" makes every row show an action, whatever the order's own status.
     */
    private String status = "0";
    /**
     * Reassigned on each bind, so it refers only to the product strip of the row bound last.
     */
    private GoodsCenterAdapter detailAdapter;
    private OnVerifyClickListener verifyListener;
    private OnPackClickListener packListener;

    public OrderAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_goods_center, null);
            holder.tvOrderNum = convertView.findViewById(R.id.tv_order_num);
            holder.tvName = convertView.findViewById(R.id.tv_name);
            holder.tvPhone = convertView.findViewById(R.id.tv_phone);
            holder.rvBook = convertView.findViewById(R.id.rv_book);
            holder.tvStatus = convertView.findViewById(R.id.tv_status);
            holder.llBody = convertView.findViewById(R.id.ll_body);
            holder.tvTime = convertView.findViewById(R.id.tv_time);
            holder.tvMark = convertView.findViewById(R.id.tv_mark);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvOrderNum.setText("订单编号：" + items.get(position).getOrderNo());
        // Falls back to the creation time when the payment time is empty or null.
        if (TextUtils.isEmpty(items.get(position).getPayTime())) {
            holder.tvTime.setText("付款时间：" + items.get(position).getCreateTime());
        } else {
            holder.tvTime.setText("付款时间：" + items.get(position).getPayTime());
        }
        // Consignee and phone rows are hidden when empty, so a recycled view does not show the
        // previous order's values.
        if (!TextUtils.isEmpty(items.get(position).getName())) {
            holder.tvName.setVisibility(View.VISIBLE);
            holder.tvName.setText("收货人：" + items.get(position).getName());
        } else {
            holder.tvName.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(items.get(position).getMobile())) {
            holder.tvPhone.setVisibility(View.VISIBLE);
            // The phone number goes through maskElevenDigitPhone before it is shown.
            holder.tvPhone.setText("电话：" + ValueFormatter.maskElevenDigitPhone(items.get(position).getMobile()));
        } else {
            holder.tvPhone.setVisibility(View.GONE);
        }

        // A new horizontal layout manager is set on every bind, fresh or recycled.
        holder.rvBook.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        // With status "0", a packed order (Y) shows the verify label and any other order the pack
        // label; otherwise an order whose own status is "1" shows a waiting-to-ship label when
        // packed or the pack label when not; every other case hides the action.
        if ("0".equals(status)) {
            if ("Y".equals(items.get(position).getPackageStatus())) {
                holder.tvStatus.setText("去核销");
            } else {
                holder.tvStatus.setText("去打包");
            }
            holder.tvStatus.setVisibility(View.VISIBLE);
        } else if ("1".equals(items.get(position).getStatus())) {
            if ("Y".equals(items.get(position).getPackageStatus())) {
                holder.tvStatus.setText("待发货");
                holder.tvStatus.setVisibility(View.VISIBLE);
            } else {
                holder.tvStatus.setText("去打包");
                holder.tvStatus.setVisibility(View.VISIBLE);
            }
        } else {
            holder.tvStatus.setVisibility(View.GONE);
        }
        // Only source "9" shows the mark view; any other value hides it.
        if ("9".equals(items.get(position).getSource())) {
            holder.tvMark.setVisibility(View.VISIBLE);
        } else {
            holder.tvMark.setVisibility(View.GONE);
        }


        detailAdapter = new GoodsCenterAdapter(context);
        List<ProductBean> products = new ArrayList<>();
        products.clear();
        // Each detail snapshot is parsed as it is. The id, count and service
        // fields are then set from the detail record, so those values override any in the
        // snapshot.
        for (int i = 0; i < items.get(position).getDetails().size(); i++) {
            ProductBean productBean = JsonUtils.fromJson(items.get(position).getDetails().get(i).getSnapshot(), ProductBean.class);
            productBean.setId(items.get(position).getDetails().get(i).getProductId());
            productBean.setNum(items.get(position).getDetails().get(i).getNum());
            productBean.setIsServiceOverdue(items.get(position).getDetails().get(i).getIsServiceOverdue());
            productBean.setServiceStatus(items.get(position).getDetails().get(i).getServiceStatus());
            productBean.setServiceStatusShow(items.get(position).getDetails().get(i).getServiceStatusShow());
            products.add(productBean);
        }
        detailAdapter.setProducts(products);

        // Setting the new adapter on the recycled RecyclerView replaces the products of whichever
        // order the view showed before.
        holder.rvBook.setAdapter(detailAdapter);
        holder.tvStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // packageStatus is read when the tap happens; if the matching listener is null,
                // the tap does nothing.
                if ("Y".equals(items.get(position).getPackageStatus())) {
                    if (verifyListener != null) {
                        verifyListener.onVerifyClick(position);
                    }
                } else {
                    if (packListener != null) {
                        packListener.onPackClick(position);
                    }
                }
            }
        });


        holder.llBody.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the detail screen for this order's id, with an empty first argument and
                // "2" passed as given.
                OrderDetailActivity.start(context, "", items.get(position).getId(), "2");
            }
        });
        // Taps on products inside the strip open the same detail screen as the body.
        detailAdapter.setOnItemClickListener(new GoodsCenterAdapter.GoodsCenterClickListener() {
            @Override
            public void onClick() {
                OrderDetailActivity.start(context, "", items.get(position).getId(), "2");
            }
        });
        return convertView;
    }

    /**
     * Not followed by a refresh, so rows bound earlier keep their labels until they are bound
     * again.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public void setVerifyListener(OnVerifyClickListener listener) {
        this.verifyListener = listener;
    }

    public void setPackListener(OnPackClickListener listener) {
        this.packListener = listener;
    }

    /**
     * Receives the position of a row whose order is packed.
     */
    public interface OnVerifyClickListener {
        void onVerifyClick(int position);
    }

    /**
     * Receives the position of a row whose order is not packed.
     */
    public interface OnPackClickListener {
        void onPackClick(int position);
    }

    /**
     * Caches the row's child views so recycled rows skip findViewById.
     */
    private class ViewHolder {
        TextView tvOrderNum, tvName, tvPhone,tvStatus,tvTime,tvMark;
        RecyclerView rvBook;
        LinearLayout llBody;

    }
}
