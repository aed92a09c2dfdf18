/*
 * Full-screen popup that slides up from the bottom and lists discounts from an adapter the caller
 * supplies, with a separate "unuse" row and a close button. The constructor inflates pop_discount
 * and wires its clicks: the unuse row goes to the caller's View.OnClickListener, list taps are
 * forwarded as positions through ItemClickListener, and close dismisses. Callers set the adapter
 * before showing, because showAtLocation sizes the list from the adapter attached at that moment
 * and then plays the bottom_in animation.
 */
package com.dorsarel.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsarel.R;
import com.dorsarel.base.SafePopupWindow;

public class DiscountPopup extends SafePopupWindow {

    private ListView discountList;
    private ImageView closeButton;
    private LinearLayout unuseLayout;
    private ImageView unuseCheck;
    private TextView titleView;
    private String titleText;

    private View contentView;

    /**
     * Holds the state of the unuse row; setUnuseSelected keeps the check mark in step with it.
     */
    private boolean unuseSelected = true;

    public DiscountPopup(Context context, View.OnClickListener useRepeatListener, ItemClickListener itemClickListener) {
        super(context);
        initView(context, useRepeatListener, itemClickListener);
    }

    /**
     * Delegates to View.scrollTo, so x and y are pixel offsets of the list content, not item
     * positions.
     */
    public void scrollList(int x, int y){
        discountList.scrollTo(x, y);
    }

    /**
     * The list height changes only at the next showAtLocation, which measures rows from this
     * adapter.
     */
    public void setAdapter(BaseAdapter adapter){
        discountList.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    public void onDismissed() {
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {

        // The height is fixed before super.showAtLocation so the window lays out with the capped
        // list. A null adapter leaves the height unchanged.
        fixListHeight(discountList);
        Animation animation= AnimationUtils.loadAnimation(context, R.anim.bottom_in);
        contentView.startAnimation(animation);
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * Setting true hides unuseCheck and setting false shows it.
     */
    public void setUnuseSelected(boolean unuseSelected) {
        this.unuseSelected = unuseSelected;
        if (this.unuseSelected){
            unuseCheck.setVisibility(View.GONE);
        } else {
            unuseCheck.setVisibility(View.VISIBLE);
        }
    }

    // Sizes the list to show at most three items.
    public void fixListHeight(ListView listView){
        ListAdapter adapter=listView.getAdapter();
        if(adapter==null){
            return;
        }

        int totalHeight=0;
        int maxShow = 3;
        int rowCount=0;
        // Caps the row count: with 5 items rowCount is 3, and with 2 items it is 2.
        if(adapter.getCount() > maxShow){
            rowCount = maxShow;
        }else{
            rowCount = adapter.getCount();
        }

        for(int i=0;i<rowCount;i++){
            // Each row is built fresh with a null convertView and measured with 0,0, which is
            // MeasureSpec.UNSPECIFIED, so it reports its natural height.
            View listItem=adapter.getView(i, null, listView);
            listItem.measure(0,0);
            totalHeight+=listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params=listView.getLayoutParams();
        int divider = listView.getDividerHeight();
        // Dividers sit only between rows, hence rowCount-1 of them. For example, three 120px rows
        // with a 2px divider give 360 + 4 = 364.
        params.height=totalHeight+(divider*(rowCount-1));
        listView.setLayoutParams(params);
    }

    private void initView(Context context, View.OnClickListener useRepeatListener, ItemClickListener itemClickListener){
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView =  inflater.inflate(R.layout.pop_discount, null);
        closeButton = contentView.findViewById(R.id.close);
        unuseCheck = contentView.findViewById(R.id.unuse_xuanzhong);
        unuseLayout = contentView.findViewById(R.id.ll_unuse);
        unuseLayout.setOnClickListener(useRepeatListener);
        titleView = contentView.findViewById(R.id.tv_title);
        discountList = contentView.findViewById(R.id.lv_discount);
        inflater.inflate(R.layout.header_confirm_order_discount, null);
        discountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With a null listener, list taps are ignored.
                if (itemClickListener!=null){
                    itemClickListener.onItemClick(position);
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(contentView);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        // The popup fills the screen so the translucent rgb_44666666 background dims everything
        // around the content, and it is focusable so it takes key input.
        setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.rgb_44666666));
        setBackgroundDrawable(dw);
    }

    public interface ItemClickListener{
        void onItemClick(int position);
    }
}
