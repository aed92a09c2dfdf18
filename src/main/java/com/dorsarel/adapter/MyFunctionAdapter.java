/*
 * Renders function entries, each showing an icon whose drawable resource id comes from the entry's
 * getId() and a name. The layout is chosen when a row is inflated, according to layoutType. Value
 * 1 inflates item_my_function and always uses a dark name colour. Any other value inflates
 * item_shop_manage, where three listed names are greyed and get a visible status icon and divider.
 */
package com.dorsarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsarel.R;
import com.dorsarel.base.BaseListAdapter;
import com.dorsarel.bean.MyFunctionBean;

public class MyFunctionAdapter extends BaseListAdapter<MyFunctionBean>{

    /**
     * Read only when a row is inflated, so it must be set before the first rows are created.
     * Recycled rows keep the layout they were built with.
     */
    private int layoutType = 1;

    public MyFunctionAdapter(Context context) {
        super(context);
    }

    public void setLayoutType(int type){
        this.layoutType = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            if (layoutType == 1){
                convertView = LayoutInflater.from(context).inflate(R.layout.item_my_function, null);
            }else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_shop_manage, null);
                // status and line exist only in the non-1 layout, so they stay null in the holder
                // when layoutType is 1. Only the non-1 branch below touches them.
                viewHolder.status = (ImageView)convertView.findViewById(R.id.tv_status);
                viewHolder.line = (View)convertView.findViewById(R.id.line);
            }

            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
            viewHolder.imageEvent = (ImageView) convertView.findViewById(R.id.image_event);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // 图片
        viewHolder.image.setImageResource(items.get(position).getId());
        viewHolder.name.setText(items.get(position).getName());

        if (layoutType == 1){
            viewHolder.name.setTextColor(context.getResources().getColor(R.color.rgb_333333));

        }else {
            String name = items.get(position).getName();
            // The three listed names get the grey colour with status and divider shown. All other
            // names get the dark colour with both hidden, so every bind resets what a recycled row
            // last showed.
            switch (name){
                case "数据统计":
                case "店铺收益":
                case "售后":
                    viewHolder.name.setTextColor(context.getResources().getColor(R.color.rgb_CCCCCC));
                    viewHolder.status.setVisibility(View.VISIBLE);
                    viewHolder.line.setVisibility(View.VISIBLE);
                    break;
                default:
                    viewHolder.name.setTextColor(context.getResources().getColor(R.color.rgb_333333));
                    viewHolder.status.setVisibility(View.GONE);
                    viewHolder.line.setVisibility(View.GONE);
                    break;
            }
        }



        return convertView;
    }

    private class ViewHolder {
        ImageView image;
        TextView name;
        ImageView imageEvent;
        ImageView status;
        View line;
    }
}
