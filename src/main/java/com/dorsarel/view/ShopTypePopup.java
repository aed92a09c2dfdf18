/*
 * Shows a popup of selectable shop-type tags laid out in a TagFlowLayout. setTypes copies the
 * given strings, builds a fresh adapter with the first one selected and installs it. A tag tap
 * marks that tag selected in the current adapter and reports its index to the listener. showAt
 * places the popup slightly above and to the left of an anchor view's screen position.
 */
package com.dorsarel.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.teldarex.utils.DensityUtils;
import com.dorsarel.R;
import com.dorsarel.adapter.TypeDetailTagAdapter;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class ShopTypePopup extends PopupWindow {
    private TagFlowLayout tagLayout;
    private TypeDetailTagAdapter adapter;
    private Context context;
    private ShopTypeSelectListener listener;
    private List<String> types = new ArrayList<>();

    public void noOp(String test,String se){}
    public ShopTypePopup(Context context, ShopTypeSelectListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        setContentView(LayoutInflater.from(context).inflate(R.layout.pop_shop_type, null));
        // Uses 75% of the screen width: 1080 px gives 810.
        setWidth((int) (DensityUtils.getScreenWidth(this.context) * 0.75));//设置宽度
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);//设置高度
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        // Together with focusable and outside-touchable, a background drawable lets a tap outside
        // close the popup.
        setBackgroundDrawable(new BitmapDrawable());
        initTagLayout();

    }

    private void initTagLayout() {

        tagLayout = getContentView().findViewById(R.id.flowlayout);
        tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {

                // The adapter is the one last given by setTypes or setAdapter, and position
                // indexes its tags.
                adapter.setSelectedValue(adapter.getItem(position));
                // Assumes a non-null listener; position is the tapped tag's index.
                listener.onSelect(position);
                return false;
            }
        });

    }

    public int getContentWidth() {
        // measure(0, 0) passes UNSPECIFIED specs, so the result is the content's natural size, not
        // its size on screen.
        getContentView().measure(0, 0);
        return getContentView().getMeasuredWidth();
    }

    public int getContentHeight() {
        getContentView().measure(0, 0);
        return getContentView().getMeasuredHeight();
    }

    public void setAdapter(TypeDetailTagAdapter adapter) {
        this.adapter = adapter;
        tagLayout.setAdapter(adapter);

    }

    /**
     * An empty list throws IndexOutOfBoundsException at get(0), because the first type is
     * preselected.
     */
    public void setTypes(List<String> types) {
        this.types.clear();
        this.types.addAll(types);
        adapter=null;
        adapter = new TypeDetailTagAdapter(context, this.types);
        adapter.setSelectedValue(this.types.get(0));
        tagLayout.setAdapter(adapter);
    }

    public void selectType(int position){
        // Indexes the list from setTypes, so it matches adapter positions only when the current
        // adapter came from setTypes.
        adapter.setSelectedValue(types.get(position));
    }

    public void showAt(View view) {
        int[] locations = new int[2];
        view.getLocationOnScreen(locations);

        DensityUtils.getScreenWidth(context);
        // Shifts 4 dp left and 3 dp up: an anchor at (100, 200) on a 3x density screen gives (88,
        // 191).
        int x = locations[0] - DensityUtils.dpToPx(context, 4.0F);
        int y = locations[1] - DensityUtils.dpToPx(context, 3.0F);
        this.showAtLocation(view, Gravity.NO_GRAVITY,x, y);
    }


    public interface ShopTypeSelectListener {
        void onSelect(int position);
    }
}
