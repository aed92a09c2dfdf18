/*
 * Renders after-sale service requests as list rows and lets the user cancel one. getView fills
 * each row from its ListBean and parses the order-detail snapshot JSON for the thumbnail and
 * product name. Tapping the cancel label opens a confirm dialog through CancelApplyClickListener.
 * Confirming goes through ConfirmCancelListener, which sends an update request for that row's id.
 * On success, CancelApplyCallback tells the OnRefreshListener registered through
 * setRefreshListener, so the listener must be set before a cancel for the list owner to hear about
 * it.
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

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.JsonUtils;
import com.dorsarel.R;
import com.dorsarel.base.BaseListAdapter;
import com.dorsarel.base.BaseResponse;
import com.dorsarel.bean.AfterSaleServiceIngBean;
import com.dorsarel.bean.OrderListSnapshotBean;
import com.dorsarel.manager.ApiRequests2;
import com.dorsarel.util.ImageLoader;
import com.dorsarel.view.ConfirmDialog2;

public class AfterSaleServiceAdapter extends BaseListAdapter<AfterSaleServiceIngBean.ListBean> {
    private String keyword;
    private AfterSaleServiceAdapter.OnRefreshListener cancelListener;

    /**
     * Called after a cancel request succeeds, so the owner can reload the list.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * Records the row whose cancel was last confirmed, starting at the first row.
     */
    Integer selectedPosition = 0;

    public AfterSaleServiceAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Child views are inflated and looked up only for a fresh row; a recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_after_sale_service, null);
            holder.serviceNumLayout = convertView.findViewById(R.id.ll_service_num);
            holder.tvServiceNum = convertView.findViewById(R.id.tv_service_num);
            holder.tvServiceType = convertView.findViewById(R.id.tv_service_type);
            holder.tvName = convertView.findViewById(R.id.tv_name);
            holder.tvApplyNum = convertView.findViewById(R.id.tv_apply_num);
            holder.tvCancelApply = convertView.findViewById(R.id.tv_cancel_apply);
            holder.tvAllNum = convertView.findViewById(R.id.tv_all_num);
            holder.line = convertView.findViewById(R.id.line);
            holder.ivBook = convertView.findViewById(R.id.iv_book);
            holder.tvMoney = convertView.findViewById(R.id.tv_money);

            convertView.setTag(holder);
        } else {
            holder = (AfterSaleServiceAdapter.ViewHolder) convertView.getTag();
        }
        // The money view is hidden on every bind, whether the row is fresh or recycled.
        holder.tvMoney.setVisibility(View.GONE);
        holder.tvServiceNum.setText("服务单号：" + items.get(position).getRefundNo());
        if (!TextUtils.isEmpty(items.get(position).getApplyType())) {
            switch (items.get(position).getApplyType()) {
                case "1":
                    holder.tvServiceType.setText("退款");
                    break;
                case "2":
                    holder.tvServiceType.setText("退款退货");
                    break;
                case "3":
                    holder.tvServiceType.setText("换货");
                    break;
            }
        }
        // The snapshot is a JSON string with escaped quotes, and the backslashes are removed
        // before parsing, so {\"name\":\"x\"} becomes {"name":"x"}.
        OrderListSnapshotBean snapshotBean = JsonUtils.fromJson(items.get(position).getOrderDetailSnapshot().replace("\\",""),OrderListSnapshotBean.class);
        ImageLoader.loadResized300(context, snapshotBean.getThumbnail(), R.mipmap.default_book, R.mipmap.default_book, holder.ivBook);
        holder.tvName.setText(snapshotBean.getName());
        holder.tvApplyNum.setText("申请数量：" + items.get(position).getApplyNum());
        holder.tvAllNum.setText("x" + items.get(position).getOrderDetailNum());
        holder.tvCancelApply.setText("取消申请");
        holder.tvCancelApply.setVisibility(View.VISIBLE);

        // A new listener on each bind captures this row's position, so a recycled view acts on the
        // item it now shows and not on an earlier one.
        holder.tvCancelApply.setOnClickListener(new AfterSaleServiceAdapter.CancelApplyClickListener(this, position));

        return convertView;
    }

    /**
     * Holds the most recently shown confirm dialog; each click replaces it.
     */
    ConfirmDialog2 dialog;

    /**
     * Click handler for one row's cancel label; keeps the adapter and the position the row was
     * bound with.
     */
    class CancelApplyClickListener implements View.OnClickListener {
        final AfterSaleServiceAdapter adapter;
        final int position;

        CancelApplyClickListener(AfterSaleServiceAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // A new dialog per click so the confirm action targets this row
            adapter.dialog = new ConfirmDialog2(adapter.context,
                    new ConfirmCancelListener(this));
            adapter.dialog.show();
        }
    }

    /**
     * Turns a confirmation into the cancel request; dismissing the dialog does nothing.
     */
    class ConfirmCancelListener implements ConfirmDialog2.ConfirmListener {
        final CancelApplyClickListener clickListener;

        ConfirmCancelListener(CancelApplyClickListener listener) {
            clickListener = listener;
        }

        @Override
        public void confirm() {
            // The position is stored before the request goes out, so it names the row being
            // cancelled while the call is in flight.
            clickListener.adapter.selectedPosition = clickListener.position;
            // Sends the item's id with the code "9" as given; the callback is created on the
            // owning adapter so it can reach that adapter's cancelListener.
            ApiRequests2.updateAfterSale(clickListener.adapter.context, clickListener.adapter.items.get(clickListener.position).getId(), "9", clickListener.adapter.new CancelApplyCallback());
        }

        @Override
        public void cancel() {

        }
    }

    /**
     * Only success has an effect, and that effect is firing the refresh listener; failure and
     * kick-out are ignored here.
     */
    class CancelApplyCallback implements ApiCallback<BaseResponse> {
        @Override
        public void onSuccess(BaseResponse data) {
            if (cancelListener != null) {
                cancelListener.onRefresh();
            }

        }

        @Override
        public void onFailure(BaseResponse data) {

        }

        @Override
        public void onKickOut() {

        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Registers the listener notified after a successful cancel; with null, a cancel still goes
     * through but nothing is refreshed.
     */
    public void setRefreshListener(AfterSaleServiceAdapter.OnRefreshListener listener) {
        cancelListener = listener;
    }

    /**
     * Caches the row's child views so recycled rows skip findViewById.
     */
    private class ViewHolder {
        LinearLayout serviceNumLayout;
        TextView tvServiceNum, tvServiceType, tvName, tvApplyNum, tvCancelApply, tvAllNum, tvMoney;
        View line;
        ImageView ivBook;

    }
}
