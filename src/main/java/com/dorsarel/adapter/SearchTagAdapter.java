/*
 * Turns each string in the list given at construction into a TextView tag for a FlowLayout,
 * inflating a fresh item_search_flowlayout view for every position with no recycling.
 */
package com.dorsarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorsarel.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;

public class SearchTagAdapter extends TagAdapter<String>{

    private Context context;
    private String keyword;
    public SearchTagAdapter(Context context, List<String> datas) {
        super(datas);
        this.context = context;
    }

    public void setKeyword(String keyword){
        this.keyword = keyword;
    }

    @Override
    public View getView(FlowLayout parent, int position, String s) {
        // Inflating with the parent but attachToRoot false gives the view layout params suited to
        // the FlowLayout while leaving it unattached, so the tag layout can add it itself.
        TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.item_search_flowlayout,
                parent, false);
        tv.setText(s);
        return tv;
    }
}
