/*
 * Bottom sheet popup for picking a refund reason. It is built on the coupon-selection layout with
 * the gift and discount sections hidden and only the list shown. The list gets its rows from the
 * RefundReasonAdapter passed to setAdapter, which is also kept so a tap can mark the chosen row. A
 * tap marks the row, reports its position to the ReasonSelectListener and closes the popup, in
 * that order.
 */
package com.dorsarel.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsarel.R;
import com.dorsarel.adapter.RefundReasonAdapter;
import com.dorsarel.base.SafePopupWindow;

/**
 * 退款原因选择的底部弹窗，原因列表来自服务器
 */
public class ReasonPopupWindow extends SafePopupWindow {

    private View popupView;
    private ListView reasonList;
    /**
     * Null until setAdapter is called; in that case a tap only reports and closes.
     */
    private RefundReasonAdapter adapter;
    private ReasonSelectListener listener;

    public ReasonPopupWindow(Context context, ReasonSelectListener listener) {
        super(context);
        this.listener = listener;
        // Inflated without a parent; setContentView below gives it to the window.
        popupView = LayoutInflater.from(context).inflate(R.layout.pop_select_coupon, null);
        ((TextView) popupView.findViewById(R.id.tv_title)).setText("退款原因");
        ImageView closeButton = (ImageView) popupView.findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        popupView.findViewById(R.id.lv_gift).setVisibility(View.GONE);
        popupView.findViewById(R.id.select_manjian).setVisibility(View.GONE);
        reasonList = (ListView) popupView.findViewById(R.id.select_coupon);
        // A tap marks the row, reports its position and closes the popup.
        reasonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (adapter != null) {
                    adapter.setSelectedIndex(position);
                }
                if (ReasonPopupWindow.this.listener != null) {
                    ReasonPopupWindow.this.listener.onReasonSelected(position);
                }
                dismiss();
            }
        });

        setContentView(popupView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Full screen over a translucent colour, and focusable so the popup takes key events such
        // as back.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.rgb_44666666)));
    }

    public void setAdapter(RefundReasonAdapter adapter) {
        this.adapter = adapter;
        reasonList.setAdapter(adapter);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The slide-in animation starts on the content before the window is shown.
        popupView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.bottom_in));
        super.showAtLocation(parent, gravity, x, y);
    }

    public interface ReasonSelectListener {
        void onReasonSelected(int position);
    }
}
