/*
 * A popup that slides in from the right edge and shows a list, passing item taps back by position.
 * The constructor inflates the layout and fills the list through AddressListAdapter. It sizes the
 * window to 100dp wide and to the height of the activity's content view. refreshAdapter can later
 * swap in another adapter. The window does not take focus and closes on outside touches.
 */
package com.dorsarel.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dorsarel.R;
import com.dorsarel.adapter.AddressListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 从右侧滑入的列表弹框
 */

public class RightSidePopup extends PopupWindow {

    private Context context;
    private ListView listView;
    private AddressListAdapter adapter;

    public interface ItemClickCallback {
        void onItemPicked(int position);
    }

    /**
     * The context must be an Activity, since its content view is looked up for the popup height.
     */
    public RightSidePopup(Context context, final ItemClickCallback itemClickCallback) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.popup_dialog_right, null);
        setContentView(view);
        initList(view,itemClickCallback);

        //设置PopupWindow的宽高
        int height = ((Activity) context).findViewById(android.R.id.content).getHeight();
        setWidth(dpToPx(100));
        setHeight(height);
        setFocusable(false); // PW不获取焦点
        setOutsideTouchable(true); // 点击外部消失
    }

    /**
     * 设置适配器
     *
     * @param baseAdapter 适配器
     */
    public void refreshAdapter(BaseAdapter baseAdapter) {
        listView.setAdapter(baseAdapter);
        // The item click listener set in initList stays on the list view after the adapter is
        // swapped.
        baseAdapter.notifyDataSetChanged();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Starts one popup width to the right and moves to 0 over 500 ms, so the list slides in
        // from the edge.
        ObjectAnimator animator = ObjectAnimator.ofFloat(getContentView(), "translationX", getWidth(), 0).setDuration(500);
        animator.start();
    }


    /**
     * 获取屏幕宽高
     */
    private static int[] getScreenSize(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        return new int[]{width, height};
    }

    /**
     * dp转 px
     */
    public static int dpToPx(float dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Rounds to nearest using the system density. For example, 100dp at density 2.75 gives 275
        // + 0.5 = 275.5, truncated to 275.
        return (int) (dp * density + 0.5f);
    }


    private void initList(View view, final ItemClickCallback itemClickCallback) {
        listView = (ListView) view.findViewById(R.id.lv);

        //设置适配器
        adapter = new AddressListAdapter(context);
        listView.setAdapter(adapter);
        //刷新数据
        List<String> list = new ArrayList<>();
        list.add("1");
        list.add("2");
        list.add("3");
        list.add("4");
        list.add("5");

        adapter.updateData(list);
        // With a null callback no click listener is set, so item taps do nothing.
        if (itemClickCallback != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    itemClickCallback.onItemPicked(position);
                }
            });
        }
    }
}
