/*
 * Bottom sheet popup for picking a delivery address. It borrows the coupon-selection layout, hides
 * that layout's gift and discount sections, and shows only its list, which is filled by the
 * adapter passed to setAdapter. Tapping a row hands the row position to the AddressSelectListener
 * and leaves the popup open, so closing is up to the listener or the close icon. showAtLocation
 * starts a slide-in animation on the content just before the window appears.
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
import com.dorsarel.adapter.AddressAdapter2;
import com.dorsarel.base.SafePopupWindow;

/**
 * 商品详情选择配送地址的底部弹窗
 */
public class AddressPopup extends SafePopupWindow {

    /**
     * Root of the inflated layout, kept so showAtLocation can animate it.
     */
    private View popupView;
    private ListView addressList;
    private AddressSelectListener listener;

    public AddressPopup(Context context, AddressSelectListener listener) {
        super(context);
        this.listener = listener;
        // Inflated without a parent because the popup window, not a view tree, hosts it;
        // setContentView below attaches it.
        popupView = LayoutInflater.from(context).inflate(R.layout.pop_select_coupon, null);
        ((TextView) popupView.findViewById(R.id.tv_title)).setText("选择地址");
        ImageView closeButton = (ImageView) popupView.findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Only the address list of this shared layout is used.
        popupView.findViewById(R.id.lv_gift).setVisibility(View.GONE);
        popupView.findViewById(R.id.select_manjian).setVisibility(View.GONE);
        addressList = (ListView) popupView.findViewById(R.id.select_coupon);
        // The tapped row's position goes to the listener, which decides whether to dismiss.
        addressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (AddressPopup.this.listener != null) {
                    AddressPopup.this.listener.onAddressSelected(position);
                }
            }
        });

        // Full-screen window over a translucent colour, so the sheet sits over a dimmed page;
        // being focusable lets the popup take key events such as back.
        setContentView(popupView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.rgb_44666666)));
    }

    /**
     * The list has no rows until this is called; positions reported to the listener index into
     * this adapter.
     */
    public void setAdapter(AddressAdapter2 adapter) {
        addressList.setAdapter(adapter);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The animation is started on the content first, so it runs as soon as the window is
        // shown.
        popupView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.bottom_in));
        super.showAtLocation(parent, gravity, x, y);
    }

    public interface AddressSelectListener {
        void onAddressSelected(int position);
    }
}
