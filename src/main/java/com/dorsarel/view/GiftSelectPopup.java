/*
 * Slides up a popup with three lists on one screen: full-cut offers from an adapter the caller
 * supplies, coupons shown only when their adapter has items, and gifts fetched from the network.
 * The constructor inflates the views and attaches a gift adapter that starts empty. setAdapters
 * wires the first two lists. loadGifts requests the gifts for an activity id, and on success the
 * callback hands the response to showGifts, which fills the gift adapter and adds a header stating
 * the selection rule. showAtLocation caps the coupon list at five measured rows and animates the
 * content in.
 */
package com.dorsarel.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.BigDecimalUtils;
import com.dorsarel.R;
import com.dorsarel.adapter.CouponListAdapter3;
import com.dorsarel.adapter.GiftListAdapter;
import com.dorsarel.base.SafePopupWindow;
import com.dorsarel.bean.GiftListBean;
import com.dorsarel.manager.ApiRequests2;

public class GiftSelectPopup extends SafePopupWindow {

    private ListView fullCutList;

    private ListView couponList;
    private ListView giftList;

    private ImageView closeButton;

    private TextView titleText;
    private TextView giftTitleText;

    private View popupView;

    /**
     * The same header layout is inflated twice because a view can have only one parent, so each
     * list needs its own copy.
     */
    private View couponHeader;
    private View giftHeader;

    private GiftListAdapter giftAdapter;

    private String subtitle;

    public GiftSelectPopup(Context context) {
        super(context);
        initView(context);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {

        // Only the coupon list is capped; the full-cut and gift lists keep their layout heights.
        limitListHeight(couponList);
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.bottom_in);
        popupView.startAnimation(anim);
        super.showAtLocation(parent, gravity, x, y);
    }


    /**
     * couponAdapter and its item list must be non-null. With no coupons the coupon list is hidden,
     * keeps whatever adapter it had and gets no header.
     */
    public void setAdapters(BaseAdapter manjianAdapter, CouponListAdapter3 couponAdapter) {
        fullCutList.setAdapter(manjianAdapter);

        if (couponAdapter.getItems().size() > 0) {
            couponList.setAdapter(couponAdapter);
            couponList.addHeaderView(couponHeader);
            couponList.setVisibility(View.VISIBLE);
            // Switches the coupon adapter to mode 1 before refreshing it; what that mode changes
            // is up to CouponListAdapter3.
            couponAdapter.setMode(1);
            couponAdapter.notifyDataSetChanged();
        } else {
            couponList.setVisibility(View.GONE);
        }
        manjianAdapter.notifyDataSetChanged();
    }

    /**
     * Writes into the same title view as the main title. Empty input leaves the old text.
     */
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        if (TextUtils.isEmpty(this.subtitle) == false) {
            titleText.setText(this.subtitle);
        }
    }

    /**
     * Asynchronous: gifts appear only when GiftListCallback.onSuccess calls showGifts. After a
     * failure or a kick-out the gift list stays empty.
     */
    public void loadGifts(String activeId) {
        ApiRequests2.getGiftList(context, activeId, new GiftListCallback());
    }

    public void showGifts(GiftListBean giftList) {
        // Nothing changes unless the response holds at least one gift. When it does, getActive
        // must also be non-null, because the header text reads from it.
        if (giftList.getData() != null && giftList.getData().getList() != null && giftList.getData().getList().size() > 0) {
            giftAdapter.updateData(giftList.getData().getList());
            // Type "5" shows minNum as-is in the item-count wording. Type "6" first passes minNum
            // through BigDecimalUtils.multiplyPercent with "1" and shows it in the amount wording.
            // Any other type shows a generic condition. All three end with fullCatNum as the
            // number of gifts to choose.
            if ("5".equals(giftList.getData().getActive().getActiveType())) {
                giftTitleText.setText("赠品（订单商品总数满" + giftList.getData().getActive().getMinNum() + "件，以下商品任选" + giftList.getData().getActive().getFullCatNum() + "件）");
            } else if ("6".equals(giftList.getData().getActive().getActiveType())) {
                giftTitleText.setText("赠品（订单总金额满" + BigDecimalUtils.multiplyPercent(giftList.getData().getActive().getMinNum(), "1") + "元，以下商品任选" + giftList.getData().getActive().getFullCatNum() + "件）");
            } else {
                giftTitleText.setText("赠品（订单满足活动条件，以下商品任选" + giftList.getData().getActive().getFullCatNum() + "件）");
            }
            // The header is added only after gifts exist, so an empty gift list shows no header.
            this.giftList.addHeaderView(giftHeader);
        }
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupView = inflater.inflate(R.layout.pop_select_coupon, null);
        couponHeader = inflater.inflate(R.layout.head_detail_coupon, null);
        giftHeader = inflater.inflate(R.layout.head_detail_coupon, null);

        closeButton = (ImageView) popupView.findViewById(R.id.close);
        titleText = (TextView) popupView.findViewById(R.id.tv_title);
        fullCutList = (ListView) popupView.findViewById(R.id.select_manjian);
        giftList = (ListView) popupView.findViewById(R.id.lv_gift);
        // The gift title lives in the gift header, not in the main layout, so it is looked up on
        // giftHeader.
        giftTitleText = (TextView) giftHeader.findViewById(R.id.tv_name);
        giftAdapter = new GiftListAdapter(context);
        giftList.setAdapter(giftAdapter);
        couponList = (ListView) popupView.findViewById(R.id.select_coupon);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 设置PopupView的视图
        this.setContentView(popupView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置PopupWindow是否能响应点击事件
        this.setFocusable(true);
        // 设置PopupWindow的背景
        this.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.rgb_44666666)));

    }


    /**
     * Shifts the coupon list's content by pixel offsets through View.scrollTo, not by item
     * position.
     */
    public void scrollListTo(int x, int y) {
        couponList.scrollTo(x, y);
    }

    public interface OnItemSelectedListener {

        void onItemSelected(int pos);
    }

    // 按最多5项计算列表高度
    public void limitListHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            // when adapter is null
            return;
        }
        int height = 0;
        // At most the first five rows are measured, so longer lists scroll inside the capped
        // height.
        int count = adapter.getCount() > 5 ? 5 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View listItem = adapter.getView(i, null, listView);
            // UNSPECIFIED specs let each row report its natural height.
            listItem.measure(0, 0);
            height += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Row heights plus one divider per gap: four rows of 80 px with 1 px dividers give 323.
        params.height = height + (listView.getDividerHeight() * (count - 1));

        listView.setLayoutParams(params);
    }

    /**
     * Only success is acted on; failure and kick-out leave the popup as it was.
     */
    class GiftListCallback implements ApiCallback<GiftListBean> {
        @Override
        public void onSuccess(GiftListBean giftListBean) {
            showGifts(giftListBean);
        }

        @Override
        public void onFailure(GiftListBean giftListBean) {

        }

        @Override
        public void onKickOut() {

        }
    }
}
