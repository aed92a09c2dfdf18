/*
 * Shows courier companies as item_express_company rows, each with a logo loaded through
 * ImageLoader at size 300 and the company name. Only the name and the logo are bound for each
 * position.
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
import com.dorsarel.bean.ExpressListBean;
import com.dorsarel.util.ImageLoader;

/**
 * 快递公司列表适配器
 *
 */
public class ExpressAdapter extends BaseListAdapter<ExpressListBean.ListBean> {

    /**
     * Starts at 1 until setSelectedIndex replaces it.
     */
    private int selectedIndex = 1;

    /**
     * 构造函数
     *
     * @param context 上下文对象
     */
    public ExpressAdapter(Context context) {
        super(context);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_express_company, null);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.imageEvent = (ImageView) convertView.findViewById(R.id.image_event);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The logo is loaded again on every bind, so a recycled row never keeps the previous
        // company's image.
        ImageLoader.loadImageSized300(context, items.get(position).getImgSrc(), holder.image);
        holder.name.setText(items.get(position).getName());
        return convertView;
    }

    /**
     * Only name, image and imageEvent are filled in when a row is inflated.
     */
    private class ViewHolder {
        TextView name;
        ImageView icon;
        View extraView;
        ImageView image;
        ImageView imageEvent;
    }
}
