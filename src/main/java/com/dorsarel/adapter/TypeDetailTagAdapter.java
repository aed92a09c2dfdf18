/*
 * Supplies tag views to a FlowLayout and highlights the tag whose text equals selectedValue in
 * blue, with the others in gray. setSelectedValue stores the value and calls notifyDataChanged so
 * the layout builds its tags again with the new styling. getView inflates a new TextView on every
 * call, with no recycled view to reuse.
 */
package com.dorsarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorsarel.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.ArrayList;
import java.util.List;

public class TypeDetailTagAdapter extends TagAdapter<String> {

    private Context context;
    /**
     * Holds the same list reference passed to the superclass constructor, so the two stay in step.
     */
    private List<String> items = new ArrayList<>();
    private String selectedValue;

    public TypeDetailTagAdapter(Context context, List<String> items) {
        super(items);
        this.items = items;
        this.context = context;
    }

    /**
     * A null value matches no tag, so every tag is drawn unselected.
     */
    public void setSelectedValue(String selectedValue) {
        this.selectedValue = selectedValue;
        notifyDataChanged();
    }

    @Override
    public View getView(FlowLayout flowLayout, int i, String s) {
        // Passing the FlowLayout as parent with attachToRoot false gives the tag its layout params
        // while leaving the adding of the view to the library.
        TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.item_type_detail_flowlayout, flowLayout, false);
        tv.setText(s);
        // Tag strings must not be null, since equals is called on s; duplicate strings equal to
        // the selected value are all highlighted.
        if (s.equals(selectedValue)) {
            tv.setBackgroundResource(R.drawable.blue_d3e9ff_4dp);
            tv.setTextColor(context.getResources().getColor(R.color.rgb_51A7FF));
        } else {
            tv.setBackgroundResource(R.drawable.gray_f4_4dp);
            tv.setTextColor(context.getResources().getColor(R.color.rgb_808080));
        }
        return tv;
    }
}
