/*
 * Binds gift note entries into item_gift_note rows, showing the product title and a brokerage
 * amount prefixed with "¥ ", and reuses each row's holder through the view tag.
 */
package com.dorsarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldarex.utils.BigDecimalUtils;
import com.dorsarel.R;
import com.dorsarel.base.BaseListAdapter;
import com.dorsarel.bean.NewGiftBean;

public class NoteAdapter extends BaseListAdapter<NewGiftBean.ListBean> {

    private String filterText;
    public NoteAdapter(Context context) {
        super(context);
    }

    public void setFilterText(String filterText) {
        this.filterText = filterText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gift_note, null);

            viewHolder.title = (TextView)convertView.findViewById(R.id.tv_name);
            viewHolder.money = (TextView)convertView.findViewById(R.id.tv_money);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.title.setText(items.get(position).getProductTitle());

        // The brokerage goes through multiplyPercent with "1" before display. The title and the
        // amount are both rewritten on every bind, so recycled rows carry nothing over.
        viewHolder.money.setText("¥ "+BigDecimalUtils.multiplyPercent(items.get(position).getBrokerage(),"1"));

        return convertView;
    }

    private class ViewHolder {
        TextView title;
        TextView money;
    }
}
