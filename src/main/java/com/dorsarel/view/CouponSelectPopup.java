/*
 * Slides up a full-screen popup listing coupons from an adapter the caller supplies, with a title
 * and a close button. initView runs once from the constructor: it inflates the layout and makes
 * the window full-size and focusable over a tinted background. The caller sets the adapter and
 * title. showAtLocation then caps the list at the height of five measured rows, starts the
 * slide-in animation and shows the window.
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

import com.dorsarel.R;
import com.dorsarel.base.SafePopupWindow;

public class CouponSelectPopup extends SafePopupWindow {

    private ListView couponList;


    private ImageView closeButton;

    private TextView titleText;

    private View popupView;


    private View headView;

    private String title;

    public CouponSelectPopup(Context context) {
        super(context);
        initView(context);
    }


    /**
     * The height cap is worked out later in showAtLocation, so set the adapter before showing the
     * popup.
     */
    public void setCouponAdapter(BaseAdapter adapter) {
        couponList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {

        // Measured before showing so the window opens at the capped height. The animation is
        // started on the content view before super shows it.
        limitListHeight(couponList);
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.bottom_in);
        popupView.startAnimation(anim);
        super.showAtLocation(parent, gravity, x, y);
    }


    /**
     * A null or empty title is stored but leaves the text already on screen.
     */
    public void setTitle(String title) {
        this.title = title;
        if (TextUtils.isEmpty(this.title) == false) {
            titleText.setText(this.title);
        }
    }


    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupView = inflater.inflate(R.layout.pop_select_coupon, null);
        headView = inflater.inflate(R.layout.head_detail_coupon, null);

        closeButton = (ImageView) popupView.findViewById(R.id.close);
        titleText = (TextView) popupView.findViewById(R.id.tv_title);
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
     * Shifts the ListView's own content by pixel offsets through View.scrollTo, not by item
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
        // With no adapter the list keeps its layout height.
        if (adapter == null) {
            // when adapter is null
            return;
        }
        int height = 0;
        // Only the first five rows are measured. For example, 12 coupons give the height of rows 0
        // to 4, and the list scrolls for the rest.
        int count = adapter.getCount() > 5 ? 5 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View listItem = adapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height
            // without regard to the list width.
            listItem.measure(0, 0);
            height += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider for each gap between measured rows. Three rows of 100 px with 2 px
        // dividers give 304. Math.max keeps an empty adapter at 0 rather than subtracting a
        // divider.
        params.height = height + (listView.getDividerHeight() * Math.max(count - 1, 0));

        listView.setLayoutParams(params);
    }
}
